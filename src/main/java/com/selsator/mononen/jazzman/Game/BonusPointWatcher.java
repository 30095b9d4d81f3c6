/*
 * Keeps per-stage bonus tallies in static fields shared across the process and times them with one
 * Handler. initBonusScore must run before any other method, since it creates that Handler and
 * stores the sound player the bonus methods use; initBonusAfterStage zeroes the tallies between
 * stages. Combo points build up as a pending amount while hits come within 2 s of each other and
 * are banked when that timer fires or timeOutCollectBonuses is called. The time and beer bonuses
 * raise a flag that a delayed runnable clears after 4 s, and getTotalBonus sums the banked
 * amounts.
 */
package com.selsator.mononen.jazzman.Game;

import android.app.Activity;
import android.os.Handler;

import com.selsator.mononen.jazzman.Media.NoiseManager;
import com.selsator.mononen.jazzman.R;

public class BonusPointWatcher {

	public static Activity hostActivity;
	
	private static Handler comboHandler;
	
	// Bonus types
	private static int timeBonusScore;
	
	private static int pointsComboScore;
	/**
	 * Pending combo points not yet banked; getTotalBonus does not count them.
	 */
	private static int pointsComboBonus;
	private static int pointsComboCounter;

	private static int beerBonusScore;
	private static int beerBonusCounter;
	
	private static int extraBonusScore;
	
	private static boolean isTimeBonusActive;
	private static boolean isBeerBonusActive;
	
	// Static defs
	public static final int TIME_BONUS		= 30;
	public static final int COMBO_BONUS		= 30;
	public static final int COMBO_TIMEOFF	= 2000;
	public static final int BEER_BONUS		= 500;

	/**
	 * Progress of the current combo window, rising from 0 in steps of 0.1.
	 */
	public static double comboBonusLifeCycle;
		
	private static Runnable killPointsComboRunnable = new Runnable() {
		public void run() {
			// Banks the pending combo and zeroes the counter, so the next hit starts a new chain.
			pointsComboScore += pointsComboBonus;
			pointsComboBonus = 0;
			pointsComboCounter = 0;
			comboHandler.removeCallbacks(this);
		}
	};
	
	private static Runnable updateLifecycleComboRunnable = new Runnable() {
		public void run() {
			// Adding 0.1 every 200 ms reaches 1 after about ten ticks, roughly the 2 s
			// COMBO_TIMEOFF window.
			comboBonusLifeCycle = comboBonusLifeCycle + 0.1;
			if (comboBonusLifeCycle < 1f) {
				comboHandler.postDelayed(this, 200);
			}
		}
	};
	
	private static Runnable killTimeBonusRunnable = new Runnable() {
		public void run() {
			isTimeBonusActive = false;
		}
	};
	
	private static Runnable killBeerBonusRunnable = new Runnable() {
		public void run() {
			isBeerBonusActive = false;
		}
	};

	private static NoiseManager hostNoiseManager;
    // Initialization
	public static void initBonusScore(Activity activity, NoiseManager nm) {
		hostActivity = activity;
		hostNoiseManager = nm;
		
		comboHandler = new Handler();
		
		initBonusAfterStage();
	}
	
	public static void initBonusAfterStage() {
		timeBonusScore		= 0;
		
		pointsComboBonus	= 0;
		pointsComboScore	= 0;		
		pointsComboCounter	= 0;

		beerBonusCounter	= 0;
		beerBonusScore		= 0;
		
		extraBonusScore		= 0;
		
		isTimeBonusActive	= false;
		isBeerBonusActive	= false;
	}
	
	// Time Bonus
	public static void addTimeBonus(int multi) {
		// The score is set only on the first call after initBonusAfterStage; for example, multi 2
		// gives 60. Every call renews the 4 s expiry.
		isTimeBonusActive = true;
		comboHandler.removeCallbacks(killTimeBonusRunnable);
		comboHandler.postDelayed(killTimeBonusRunnable, 4000);
		if (timeBonusScore == 0) {
			timeBonusScore = multi * TIME_BONUS;
			hostNoiseManager.playRandomGood();
		}
	}
	
	// Combo Bonus
	public static int getComboBonus() {
		return pointsComboScore;
	}
	
	// Combo Bonus
	public static int getPointsComboBonus() {
		return pointsComboBonus;
	}
	
	// Beer Bonus
	public static int getBeerBonus() {
		return beerBonusScore;
	}
	
	// Time Bonus
	public static int getTimeBonus() {
		return timeBonusScore;
	}
	
	public static boolean isTimeBonusActive() {
		return isTimeBonusActive;
	}
	
	public static boolean isBeerBonusActive() {
		return isBeerBonusActive;
	}
	
	// Total Bonus
	public static int getTotalBonus() {
		return getComboBonus() + getTimeBonus() + getBeerBonus() + getExtraBonusScore();
	}
	
	public static void setExtraBonusScore(int score) {
		extraBonusScore = score;
	}
	
	public static int getExtraBonusScore() {
		return extraBonusScore;
	}
	
	public static void triggerComboBonus() {
		pointsComboCounter++;
		
		// Both timers restart on each hit, so the chain lasts as long as hits keep coming within 2
		// s.
		comboHandler.removeCallbacks(killPointsComboRunnable);
		comboHandler.removeCallbacks(updateLifecycleComboRunnable);
		
		comboBonusLifeCycle = 0f;
		
		comboHandler.postDelayed(killPointsComboRunnable, COMBO_TIMEOFF);
		comboHandler.postDelayed(updateLifecycleComboRunnable, 200);
		
		// + points if multi combo
		if (pointsComboCounter >= 3) {
			// Example: the first two hits add nothing, the third adds 30 and the fourth adds 60,
			// leaving 90 pending after four quick hits.
			pointsComboBonus = pointsComboBonus + ((pointsComboCounter - 2) * BonusPointWatcher.COMBO_BONUS);
			hostNoiseManager.playSound(R.raw.efx_combo);
		}
	}
	
	/**
	 * Banks the pending combo at once instead of waiting for the 2 s timer.
	 */
	public static void timeOutCollectBonuses() {
		comboHandler.removeCallbacks(killPointsComboRunnable);
		killPointsComboRunnable.run();
	}
	
	public static void addBeerBonus() {
		
		beerBonusCounter++;
		
		// Only the third call awards the bonus; later calls push the counter past 3, so it cannot
		// fire again until initBonusAfterStage resets it.
		if (beerBonusCounter == 3) {
			isBeerBonusActive = true;
			comboHandler.postDelayed(killBeerBonusRunnable, 4000);
			beerBonusScore = BEER_BONUS;
			hostNoiseManager.playSound(R.raw.efx_combo);
		}
	}
	
}
