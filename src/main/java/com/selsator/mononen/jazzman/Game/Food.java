/*
 * Represents a board item that ages on a timer and frees its board block when done. Each Food runs
 * progressRunnable on its own Handler. While the item is active, progress grows by half each step
 * until it reaches 1, which marks it finalized and releases its block. Once collected, the same
 * runnable drives a short rise through postCollectedY before finalizing. Steps are reposted only
 * while the GameEngine reports the engine on, and activateLifecycle starts them again. The fly
 * plan and bonus columns are data the class only stores.
 */
package com.selsator.mononen.jazzman.Game;

import android.os.Handler;

import com.selsator.mononen.jazzman.Head.Utils;

import java.util.ArrayList;
import java.util.List;

public class Food extends MovingBlock {

	public static final int STATUS_ACTIVE		= 0;
	public static final int STATUS_COLLECTED	= 1;
	/**
	 * The status values are 0, 1 and 3.
	 */
	public static final int STATUS_FINALIZED	= 3;
	
	private GameEngine gameEngine;
	
	public int status;
	/**
	 * Self reference read inside progressRunnable; it is the same object as this.
	 */
	private Food food;
	private int value;
	private int timeToStay;
	private float progress;
	private boolean isHunted;
	private int postCollectedY;
	private Handler foodLifecycleHandler = new Handler();
	private List<Utils.PointF> flyPlan;
	private boolean isOnFly;
	
	private boolean isBonusSpecial;
	private int bonusStartCol;
	private int bonusTargetCol;
	
	public int origCol = -1;
	public int origRow = -1;
	
	private int imageType;
	
	public boolean isProgressChanged;
	
	public Food(GameEngine gameEngine, int col, int row, int value, int timeToStay) {
		
		super(col, row, 0, 0);
		this.gameEngine = gameEngine;
		this.food = this;
		this.value = value;
		this.timeToStay = timeToStay;
		origCol = col;
		origRow = row;
		// Since 1.5 to the 20th is about 3325, this start value reaches 1 after about 20 steps of
		// timeToStay × 0.05 ms each, roughly timeToStay in total.
		this.progress = 0.000300729F;
		flyPlan = new ArrayList<Utils.PointF>();
		// One of four images, picked at random.
		imageType = (int)(Math.random()*4);
		isHunted = false;
		isProgressChanged = true;
		status = STATUS_ACTIVE;
		postCollectedY = 0;
		/* Start progressRunnable only if food has a lifetime */
		if (timeToStay > 0)
			foodLifecycleHandler.post(progressRunnable);
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setHunted(boolean hunted) {
		isHunted = hunted;
	}
	
	public boolean isHunted() {
		return isHunted;
	}
	
	public int getPostCollectedY() {
		return postCollectedY;
	}
	
	/**
	 * Since 1.5 to the 10th is about 57.7, progress reaches 1 from here in about 10 steps. For
	 * collected food these steps are 100 ms apart and move postCollectedY by about -50 in all; the
	 * first step runs at once.
	 */
	public void triggerFinalization() {
		isProgressChanged = false;
		progress = 0.01734153F;
		foodLifecycleHandler.removeCallbacks(progressRunnable);
		foodLifecycleHandler.post(progressRunnable);
	}
	
	public boolean isFinalized() {
		if (progress >= 1f)
			return true;
		else
			return false;
	}
	
	public void activateLifecycle() {
		// Resumes the step chain after it stopped because the engine was off, using the same step
		// delay as the active phase.
		foodLifecycleHandler.postDelayed(progressRunnable, (int) (food.getTimeToStay() * 0.05));
	}
	
	private Runnable progressRunnable = new Runnable() {
		
		@Override
		public void run() {
			/* If not collected, advance no_collected status counter */
			if (food.getStatus() == Food.STATUS_ACTIVE) {
				if (progress >= 1f) {
					/* Change status to STATUS_FINALIZED */
					food.status = Food.STATUS_FINALIZED;
					/* Release the block in the game board */
					int block[];
					// If the food is still on its spawn block, that block is freed; otherwise the
					// spawn block is freed, since that is where the board marked it.
					block = BlockMap.getBlock(getX(), getY());
					/* Release the spawn block if the food is no longer there */
					if ( (origCol == block[0]) && (origRow == block[1]) ) {
						BlockMap.releaseNotWallBlock(block[0], block[1]);
					} else {
						BlockMap.releaseNotWallBlock(origCol, origRow);
					}
				} else {
					// The flag is raised only once progress passes 0.1, about 15 steps in from the
					// constructor's start value, so the early tiny changes do not set it.
					if (progress > 0.1 )
						isProgressChanged = true;
					progress = (float) (progress * 1.5);
					if (gameEngine.isEngineOn()) {
						foodLifecycleHandler.postDelayed(progressRunnable, (int) (food.getTimeToStay() * 0.05));
					}
				}

			/* If food collected, switch progress bar */
			} else if (food.getStatus() == Food.STATUS_COLLECTED) {
				if (progress >= 1f) {
					/* Change status to STATUS_FINALIZED */
					food.status = Food.STATUS_FINALIZED;
					
					/* Release the block in the game board */
					int[] block;
					block = BlockMap.getBlock(getX(), getY());
					
					// Collected food frees the block at its current position.
					BlockMap.releaseNotWallBlock(block[0], block[1]);
					
				} else {
					isProgressChanged = true;
					// Each 100 ms step lowers postCollectedY by 5.
					postCollectedY = postCollectedY -5;
					progress = (float) (progress * 1.5);
					if (gameEngine.isEngineOn())
						foodLifecycleHandler.postDelayed(progressRunnable, 100);
				}
			}
		}
	};

	public int getTimeToStay() {
		return timeToStay;
	}

	public int getValue() {
		return value;
	}

	public void setOnFly(boolean onFly) {
		this.isOnFly = onFly;
	}
	
	public boolean isOnFly() {
		return isOnFly;
	}

	public float getTimeProgress() {
		return progress;
	}
	
	public void setFlyPlan(List<Utils.PointF> flyPlan) {
		this.flyPlan = flyPlan;
	}
	
	public List<Utils.PointF> getFlyPlan() {
		return flyPlan;
	}
	
	public boolean isBonusSpecial() {
		return isBonusSpecial;
	}

	public void setBonusSpecial(boolean isBonusSpecial) {
		this.isBonusSpecial = isBonusSpecial;
	}

	public int getBonusStartCol() {
		return bonusStartCol;
	}

	public void setBonusStartCol(int bonusStartCol) {
		this.bonusStartCol = bonusStartCol;
	}

	public int getbonusTargetCol() {
		return bonusTargetCol;
	}

	public void setbonusTargetCol(int bonusTargetCol) {
		this.bonusTargetCol = bonusTargetCol;
	}

	public int getImageType() {
		return imageType;
	}
	
}
