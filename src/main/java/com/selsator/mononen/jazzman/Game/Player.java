/*
 * Holds one player's character type, counters and timed status effects, and turns those effects
 * off again on a timer. The constructor stores the type, lifes, energy and starting counters, then
 * initPlayer clears every status flag. Turning on wounded, drunk or high stamps System.nanoTime
 * and posts a Runnable that turns the flag off after a fixed delay. The no-argument Handler binds
 * to the Looper of the thread that builds the Player, so construction must happen on such a
 * thread, and the Runnables run there. pause removes the pending Runnables and reActivate reposts
 * each one for the time it still has left, so the two are used as a pair.
 */
package com.selsator.mononen.jazzman.Game;

import android.os.Handler;

import com.selsator.mononen.jazzman.Data.OptionsManager;
import com.selsator.mononen.jazzman.Media.NoiseManager;
import com.selsator.mononen.jazzman.R;
import com.selsator.mononen.jazzman.UI.MenuActivity;

public class Player extends MovingBlock {

	// full player sheet for additional data that cannot be hold in enums..
	// MAX_LIFES - max amount of lifes
	// MAX_*_ENERGY - max amount of health/"energy" on both levelling
	// HARD_TALENTS / EASY_TALENTS - special powers for both levelling
	public static final double[] SAXMAN_DEFS = { 0.5, 0, 0.5 };
	public static final double[] DRUMMAN_DEFS = { 0.1, 0, 0.8 };
	public static final double[] TRUMPETMAN_DEFS = { 0.3, 0, 0.4 };
	public static final double[] BASSMAN_DEFS = { 0.6, 0, 0.1 };
	public static final double[] PIANOMAN_DEFS = { 0.6, 0, 1 };
	public static final int MAX_LIFES = 9;
	public static final int MAX_RECORDS = 9;
	public static final int MAX_ENERGY_EASY = 4;
	public static final int MAX_ENERGY_HARD = 3;
	public static final int HARD_LIFES = 1;
	public static final int EASY_LIFES = 2; 
	public static final int HARD_TALENTS = 3;
	public static final int EASY_TALENTS = 3;
	public static final int INIT_LIFE = 5;
	public static final int INIT_FOOD = 0;
	public static final int INIT_BONUS = 0;
	public static final int INIT_RECORDS = 4;
	/**
	 * Type codes double as indexes into JAZZMAN_NAMES and PREMIUM_JAZZMEN, so their order must
	 * match those arrays.
	 */
	public static final int TYPE_NONE = -1;
	public static final int TYPE_SAXMAN = 0;
	public static final int TYPE_BASSMAN = 1;
	public static final int TYPE_DRUMMAN = 2;
	public static final int TYPE_PIANOMAN = 3;
	public static final int TYPE_TRUMPETMAN = 4;
	public static final int FADE_OUT_FRAMES = 10;
	public static final int JAZZMAN_STATUS_LOCKED = 0;
	public static final int JAZZMAN_STATUS_UNLOCKED = 1;
	public static final int JAZZMAN_STATUS_DEATH = 2;
	public static final String[] JAZZMAN_NAMES = { "Saxman", "Bassman",
			"Drumman", "Pianoman", "Trumpetman" };
	public static final boolean[] PREMIUM_JAZZMEN= {false,false,true,true,true};
	
	// player properties
	private int type;
	private int lifes;
	private int records;
	private int energy;
	private int food;
	private int bonus;
	/**
	 * Running total of food since the last reset; increaseFood sets it back to 0 once it reaches
	 * ONEUP_THRESHOLD.
	 */
	private int oneUpCounter;
	/**
	 * Shrinks by a tenth on each getFadeOutFrames call; setHigh(false) sets it back to 1.
	 */
	private double fadeOutCounter;

	// player statuses
	private boolean isWounded;
	private boolean isDead;
	private boolean isHigh;
	private boolean isDrunk;
	private boolean isImmortality;
	private boolean isOnFlow;
	private boolean isOnTurbo;

	// unholy constants ;)
	private final int RECOVERY_TIMEOFF = 1500;
	private final int FLOW_TIMEOFF = 4000;
	private final int  DRUNK_TIMEOFF= 4000;
	private final int HIGH_TIMEOFF = 4000;
	private final int ONEUP_THRESHOLD = 10;
	

	// data for pausing game
	private long timeOnWoundedOn;
	private long timeOnDrunkOn;
	private long timeOnHighOn;

	// handlerz
	private Handler playerActionHandler;
	private NoiseManager noiseManager;
	/**
	 * Each Runnable is a fixed instance so that pause can remove it from the Handler with
	 * removeCallbacks.
	 */
	private Runnable woundedRunnable = new Runnable() {
		@Override
		public void run() {
			setWounded(false);
		}
	};
	private Runnable drunkRunnable = new Runnable() {
		@Override
		public void run() {
			setDrunk(false);
		}
	};
	
	private Runnable highRunnable = new Runnable() {
		@Override
		public void run() {
			setHigh(false);
		}
	};

	/**
	 * Starting energy is the energy argument as given; the MAX_ENERGY_* limits are not applied here.
	 */
	public Player(int type, int gridX, int gridY, int lifes, int energy, NoiseManager nM) {
		super(gridX, gridY, 0, 0);
		// Created before any setter runs, because setWounded, setDrunk and setHigh post to it when
		// passed true.
		playerActionHandler = new Handler();
		noiseManager=nM;
		setType(type);
		setLifes(lifes);
		setFood(INIT_FOOD);
		setEnergy(energy);
		setRecords(INIT_RECORDS);
		setBonus(INIT_BONUS);
		oneUpCounter=0;
		// Runs last so a new player starts alive with no effects; its setHigh(false) call also
		// sets fadeOutCounter to 1.
		initPlayer();
	}

	public void initPlayer() {
		setAlive();
		setWounded(false);
		setDrunk(false);
		setHigh(false);
		setImmortality(false);
		setFlow(false);
		setOnTurbo(false);
	}

	/**
	 * Values outside TYPE_SAXMAN..TYPE_TRUMPETMAN fall back to TYPE_SAXMAN.
	 */
	public void setType(int type) {
		// For example, TYPE_NONE (-1) or 7 both become TYPE_SAXMAN.
		if (type < TYPE_SAXMAN || type > TYPE_TRUMPETMAN) {
			this.type = TYPE_SAXMAN;
		} else {
			this.type = type;
		}
	}

	public int getType() {
		return type;
	}

	public boolean isOnFlow() {
		return isOnFlow;
	}

	public void setFlow(boolean isOnFlow) {
		this.isOnFlow = isOnFlow;
	}

	public boolean isOnTurbo() {
		return isOnTurbo;
	}

	public void setOnTurbo(boolean isOnTurbo) {
		this.isOnTurbo = isOnTurbo;
	}

	public void setImmortality(boolean immortality) {
		isImmortality = immortality;
	}

	public boolean isImmortality() {
		return isImmortality;
	}

	public static String getPlayerTitle(int gameStyle) {
		String title = "";
		// Values outside 0..4 leave the title at its initial value.
		switch (gameStyle) {
		case 0:
			title = JAZZMAN_NAMES[0];
			break;
		case 1:
			title = JAZZMAN_NAMES[1];
			break;
		case 2:
			title = JAZZMAN_NAMES[2];
			break;
		case 3:
			title = JAZZMAN_NAMES[3];
			break;
		case 4:
			title = JAZZMAN_NAMES[4];
			break;
		}
		return title;
	}

	public double getSpeed() {
		// type is always in range after setType, so one case always matches; for TYPE_DRUMMAN this
		// returns DRUMMAN_DEFS[0], 0.1.
		double speed = 0;
		switch (type) {
		case TYPE_SAXMAN:
			speed = SAXMAN_DEFS[0];
			break;
		case TYPE_BASSMAN:
			speed = BASSMAN_DEFS[0];
			break;
		case TYPE_DRUMMAN:
			speed = DRUMMAN_DEFS[0];
			break;
		case TYPE_PIANOMAN:
			speed = PIANOMAN_DEFS[0];
			break;
		case TYPE_TRUMPETMAN:
			speed = TRUMPETMAN_DEFS[0];
			break;

		}

		return speed;
	}

	public double getAgility() {
		// For TYPE_PIANOMAN this returns PIANOMAN_DEFS[2], which is 1.
		double agility = 0;
		switch (type) {
		case TYPE_SAXMAN:
			agility = SAXMAN_DEFS[2];
			break;
		case TYPE_BASSMAN:
			agility = BASSMAN_DEFS[2];
			break;
		case TYPE_DRUMMAN:
			agility = DRUMMAN_DEFS[2];
			break;
		case TYPE_PIANOMAN:
			agility = PIANOMAN_DEFS[2];
			break;
		case TYPE_TRUMPETMAN:
			agility = TRUMPETMAN_DEFS[2];
			break;
		}
		return agility;
	}

	public void setEnergy(int energy) {
		this.energy = energy;
	}

	public void setFood(int food) {
		this.food = food;
	}

	public void setBonus(int bonus) {
		this.bonus = bonus;
	}

	public int getBonus() {
		return bonus;
	}

	public void setWounded(boolean wounded) {
		isWounded = wounded;

		// Passing false only clears the flag, with no sound, vibration or new timer; the timer
		// ending calls it this way.
		if (wounded) {
			NoiseManager.playRandomBad();
			if(OptionsManager.getIsVibra()){
				MenuActivity.VIBRATOR.vibrate(800);
			}
			// The stamp lets reActivate work out the remaining part of the 1500 ms recovery after
			// a pause.
			timeOnWoundedOn = System.nanoTime();

			// return to normal mode after 1.5 seconds
			playerActionHandler.postDelayed(woundedRunnable, RECOVERY_TIMEOFF);
		}
	}

	public boolean isWounded() {
		return isWounded;
	}

	public boolean isDead() {
		return isDead;
	}

	public int getLifes() {
		return lifes;
	}

	public void setLifes(int lifes) {
		this.lifes = lifes;
	}

	public void takeLife() {
		// No lower bound: lifes can go below zero.
		lifes--;
	}

	public void reduceEnergy() {
		energy -= 1;
		// At 1 energy one call reaches 0 and kills the player; each later call at or below zero
		// calls setDead again and replays the sound.
		if (energy <= 0) {
			setDead();
		}
	}

	public void setDead() {
		NoiseManager.playRandomBad();
		isDead = true;
	}

	public void setAlive() {
		isDead = false;
	}

	public int getEnergy() {
		return energy;
	}

	public void setRecords(int records) {
		this.records = records;
	}

	public int getRecords() {
		return records;
	}

	public void increaseRecords() {
		// Capped at MAX_RECORDS (9).
		if (records < MAX_RECORDS) {
			records++;
		}
	}

	public void decreseRecords() {
		// Floored at 0.
		if (records>=1) {
			records--;
		}
	}
	
	public void increaseFood(int food) {
		this.food += food;
		oneUpCounter+=food;
		// For example, adding 7 and then 5 brings the counter to 12, which resets it to 0, so the
		// extra 2 are not carried over.
		if(oneUpCounter>=ONEUP_THRESHOLD){
			oneUpCounter = 0;
		}		
	}
	
	public int getFood() {
		return food;
	}

	public boolean isDrunk() {
		return isDrunk;
	}
	
	public void setDrunk(boolean drunk) {
		isDrunk = drunk;
		
		if (drunk){
			NoiseManager.playSound(R.raw.efx_poison_01);
			timeOnDrunkOn = System.nanoTime();
			// After DRUNK_TIMEOFF (4000 ms) the Runnable calls setDrunk(false).
			playerActionHandler.postDelayed(drunkRunnable, DRUNK_TIMEOFF);
		}
	}
	
	public boolean isHigh() {
		return isHigh;
	}

	public void setHigh(boolean high) {
		isHigh = high;
		if (high) {
			NoiseManager.playSound(R.raw.efx_poison_01);
			timeOnHighOn = System.nanoTime();
			playerActionHandler.postDelayed(highRunnable, HIGH_TIMEOFF);
		} else {
			// Turning the effect off starts the visual fade that getFadeOutFrames plays down from
			// 1.
			fadeOutCounter = 1;
		}
	}
	
	public void pause() {
		// Removes only pending callbacks; the flags and start stamps stay set so reActivate can
		// resume them.
		playerActionHandler.removeCallbacks(woundedRunnable);
		playerActionHandler.removeCallbacks(drunkRunnable);
		playerActionHandler.removeCallbacks(highRunnable);
	}

	public void reActivate(long currentTime) {
		int timeLeft;
		if (isWounded) {
			// currentTime must come from System.nanoTime like the stamps; for example, 1000 ms
			// after wounding gives 1500 - 1000 = 500 ms left.
			timeLeft = RECOVERY_TIMEOFF - (int) ((currentTime - timeOnWoundedOn) / 1000000);
			playerActionHandler.postDelayed(woundedRunnable, timeLeft);
		}
		
		if (isDrunk) {
			timeLeft = DRUNK_TIMEOFF - (int) ((currentTime - timeOnDrunkOn) / 1000000);
			playerActionHandler.postDelayed(drunkRunnable, timeLeft);
		}
		
		if (isHigh) {
			timeLeft = HIGH_TIMEOFF - (int) ((currentTime - timeOnHighOn) / 1000000);
			playerActionHandler.postDelayed(highRunnable, timeLeft);
		}
	}

	/*
	 * For rendering some frames with illusion (kinda stoner..)
	 */
	public double getFadeOutFrames() {
		if(fadeOutCounter<=0){
			return 0;
		}
		// Each call keeps nine tenths of the value, so a reset to 1 gives 0.9, then 0.81, then
		// 0.729, and so on.
		fadeOutCounter-=(fadeOutCounter/FADE_OUT_FRAMES);
		return fadeOutCounter;
	}
}
