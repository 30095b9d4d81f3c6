/*
 * Models a placed or thrown bomb with its start pixel, the target cell and pixel it lands on, and
 * a travel direction. A TYPE_BOMP bomb runs a countdown on an Android Handler that raises progress
 * by 0.1 every 1.3 s. When progress reaches 1, the bomb stops being fresh, ends the grooving of
 * any opponent attached through playSong, and clears the non-wall cell under it in BlockMap. The
 * countdown pauses while the GameEngine is off, and activateBomb restarts it.
 */
package com.selsator.mononen.jazzman.Game;

import android.os.Handler;

public class Bomb extends Block {
    private GameEngine gameEngine;

    private int col, row;
    private int type;

    private boolean isFresh = true;
    private boolean isJustInitialized = true;

    private int initX;
    private int initY;
    private int targetX;
    private int targetY;

    private float progress = 0f;
    /**
     * new Handler() binds to the Looper of the thread that creates the bomb, so bombs must be
     * built on a Looper thread such as the main thread, where the countdown then runs.
     */
    private Handler bombTerminatorHandler = new Handler();

    private Opponent oppGrooving = null;

    public static final int TYPE_BOMP = 0;
    public static final int TYPE_TRAJECTORY = 1;

    // direction of travel
    private float xDir = 0.0f;
    private float yDir = 0.0f;

    public Bomb(GameEngine gameEngine, int type, int initX, int initY, int col, int row, float xDir, float yDir) {
        super(initX, initY);
        this.gameEngine = gameEngine;
        this.type = type;
        this.initX = initX;
        this.initY = initY;
        // The target pixel is the top-left of the target cell, from BlockMap's current margins.
        this.targetX = BlockMap.getX(col);
        this.targetY = BlockMap.getY(row);
        this.col = col;
        this.row = row;
        this.xDir = xDir;
        this.yDir = yDir;

        // Only TYPE_BOMP starts a countdown, here and in activateBomb.
        if(this.type == Bomb.TYPE_BOMP) {
            bombTerminatorHandler.post(terminatorRunnable);
        }
    }

    public int getType() {
        return type;
    }

    public float getXDir() {
        return this.xDir;
    }

    public float getYDir() {
        return this.yDir;
    }

    /**
     * The stored opponent is released with setGrooving(false, ...) when the countdown finishes.
     */
    public void playSong(Opponent opp) {
        this.oppGrooving = opp;
    }

    private Runnable terminatorRunnable = new Runnable() {
        @Override
        public void run() {
            // 0.1 is added per tick, so this branch is reached after roughly ten 1.3 s ticks,
            // about 13 s, matching getRemainingTime.
            if(progress >= 1f) {
                setFresh(false);
                if(oppGrooving != null) {
                    oppGrooving.setGrooving(false, 0, type);
                }
                if(type == Bomb.TYPE_BOMP) {
                    // The cell is found from the bomb's current pixel position, not from the
                    // stored col and row.
                    int[] colRow = BlockMap.getBlock(getX(), getY());
                    BlockMap.releaseNotWallBlock(colRow[0], colRow[1]);
                }
            } else {
                progress += 0.1f;
                // If the engine is off, no repost happens and the chain stops with progress where
                // it is. activateBomb restarts it when the engine runs again.
                if(gameEngine.isEngineOn()) {
                    bombTerminatorHandler.postDelayed(this, 13*100);
                }
            }
        }
    };

    /**
     * Milliseconds left on the 13000 ms countdown, e.g. progress 0.3 gives 9100.
     */
    public int getRemainingTime() {
        return (int) ((1 - progress)*13000);
    }

    public float getProgress() {
        return progress;
    }

    public boolean isOppGrooving() {
        return this.oppGrooving != null;
    }

    public int getCol() {
        return col;
    }

    public int getRow() {
        return row;
    }

    /**
     * Updates only col and row; targetX and targetY keep the values computed in the constructor.
     */
    public void setCol(int col) {
        this.col = col;
    }

    public void setRow(int row) {
        this.row = row;
    }

    @Override
    public int getInitX() {
        return initX;
    }

    @Override
    public int getInitY() {
        return initY;
    }

    public int getTargetX() {
        return targetX;
    }

    public int getTargetY() {
        return targetY;
    }

    public void setFresh(boolean isFresh) {
        this.isFresh = isFresh;
    }

    public boolean isFresh() {
        return isFresh;
    }

    public boolean isJustInitialized() {
        return isJustInitialized;
    }

    /**
     * Removing pending callbacks first keeps a single chain running; two chains would each add 0.1
     * per tick and finish the bomb twice as fast.
     */
    public void activateBomb() {
        if(this.type == Bomb.TYPE_BOMP) {
            bombTerminatorHandler.removeCallbacks(terminatorRunnable);
            bombTerminatorHandler.post(terminatorRunnable);
        }
    }
}
