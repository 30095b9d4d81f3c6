/*
 * An enemy block that adds an opponent type, a speed factor and a grooving mode to MovingBlock.
 * setGrooving stores the pixel position when a groove starts and restores it when the groove ends.
 * For the trajectory type it also posts a runnable that raises flowProgress by 0.1 every tenth of
 * grooveTime and ends the groove itself at 1.0. Flow factors and the initial velocities are
 * randomized here, while most other fields are only held for callers through accessors.
 */
package com.selsator.mononen.jazzman.Game;

import android.os.Handler;

import com.selsator.mononen.jazzman.Head.ENV;

public class Opponent extends MovingBlock {
    //Opponent types
    public static final int TYPE_TRASH = 0;
    public static final int TYPE_DEATH = 1;
    public static final int TYPE_HARD = 2;
    public static final int TYPE_GLAM = 3;
    public static final int TYPE_SPEED = 4;

    public static final int GROOVE_TYPE_BOMB = 0;
    public static final int GROOVE_TYPE_TRAJECTORY = 1;
    public static final int GROOVE_TYPE_FLOW = 2;

    //Define the groove.
    public static final int GROOVE_LIFETIME_SHORT = 4000;   //Short 4 sec alive groove

    //The direction vector when grooving
    private double dX;
    private double dY;

    private double flowXFactor;
    private double flowYFactor;

    private int slideFactor;
    private int type;
    private double speedFactor;
    /**
     * This copy is separate from the private velocity in MovingBlock. Both start equal, but
     * getxVelocity and setxVelocity act on the MovingBlock one, so this field is set only in the
     * constructor.
     */
    private float xVelocity;
    private float yVelocity;
    private int grooveAngle;
    private int grooveAngleCounter;
    private int preGrooveX;             //The block pos BEFORE grooving now (works as a reference)
    private int preGrooveY;
    private int grooveType;
    private int grooveTime;
    private Handler flowTerminatorHandler;
    private Food food;
    private boolean reverseXVel;
    private boolean reverseYVel;
    private boolean isGrooving;
    private float initXVelocity;
    private float initYVelocity;
    private float hangindAroundX;
    private float hangindAroundY;
    private int flowDirection;
    private boolean isHangingAround;
    private float flowProgress;

    //Counter for the current groove
    private double grooveCounter;

    private Runnable terminateTrajectoryRunnable = new Runnable() {
        @Override
        public void run() {
            //Terminate groove after its lifetime is over
            if(flowProgress >= 1.0f) {
                // Ending through setGrooving also restores the stored position and resets
                // flowProgress to 0.
                setGrooving(false, 0, GROOVE_TYPE_TRAJECTORY);
            }
            else {
                // The first run happens at once through post in setGrooving, so with 0.1 steps the
                // groove ends after about ten waits of grooveTime/10, truncated to int; grooveTime
                // 4000 gives ten 400 ms waits, roughly 4 s.
                flowProgress += 0.1f;
                flowTerminatorHandler.postDelayed(terminateTrajectoryRunnable, (int) (grooveTime * 0.1));
            }
        }
    };

    public Opponent(int initColumn, int initRow, double difficultyFactor, int opponentType) {
        // Both axes start at the same speed, 2*difficultyFactor*ENV.VIEW_XY_MEASURE_MOVING; a
        // factor of 1.5 gives three of those units per axis.
        super(initColumn, initRow, (float)(2*difficultyFactor*ENV.VIEW_XY_MEASURE_MOVING), (float)(2*difficultyFactor*ENV.VIEW_XY_MEASURE_MOVING));

        xVelocity = (float)(2*difficultyFactor*ENV.VIEW_XY_MEASURE_MOVING);
        yVelocity = (float)(2*difficultyFactor*ENV.VIEW_XY_MEASURE_MOVING);

        // Kept apart from the current velocity so that the revInit methods can flip and jitter
        // them.
        initXVelocity = xVelocity;
        initYVelocity = yVelocity;

        type = opponentType;
        speedFactor = difficultyFactor;
        grooveAngle = 0;
        grooveAngleCounter = 0;
        preGrooveX = 0;
        preGrooveY = 0;
        flowTerminatorHandler = new Handler();
        reverseXVel = false;
        reverseYVel = false;
        slideFactor = -1;
        isGrooving = false;
        grooveCounter = -1;
        flowDirection = -1;
        flowProgress = 0f;

        //Randomize how much opponent will slide..
        resetFlowFactors();
    }

    public void setFlowDir(int dir) {
        flowDirection = dir;
    }

    public int getFlowDir() {
        return flowDirection;
    }

    public void resetFlowFactors() {
        //Randomly init flowFactors:
        double rand = Math.random();
        if(rand > 0.5) {
            rand = Math.random() * 0.5;
        }
        else {
            rand = Math.random() * -0.5;
        }
        rand *= getxVelocity();
        flowXFactor = rand;

        rand = Math.random();
        if(rand > 0.5) {
            rand = Math.random() * 0.5;
        }
        else {
            rand = Math.random() * -0.5;
        }
        rand *= getyVelocity();
        flowYFactor = rand;
    }
    public float getInitXVelocity() { return initXVelocity; }

    /**
     * Flips the sign and scales the magnitude by a random factor within 5% either way, so 4
     * becomes something between -4.2 and -3.8; repeated calls let the magnitude drift from its
     * start.
     */
    public void revInitXVelocity() {
        double rand = Math.random();
        float factor;
        if(rand > 0.5) {
            factor = (float)(1-(Math.random()*0.05));
        }
        else {
            factor = (float)(1+(Math.random()*0.05));
        }
        //Add random small notion of change
        initXVelocity *= -1 * factor;
    }

    public float getInitYVelocity() {
        return initYVelocity;
    }
    /**
     * Applies the same flip and 5% jitter as revInitXVelocity to the y axis.
     */
    public void revInitYVelocity() {
        double rand = Math.random();
        float factor;
        if(rand > 0.5) {
            factor = (float)(1-(Math.random()*0.05));
        }
        else {
            factor = (float)(1+(Math.random()*0.05));
        }
        //Add random small notion of change
        initYVelocity *= -1 * factor;
    }

    public int getType() {
        return type;
    }
    public void setType(int type) {
        this.type = type;
    }
    public double getSpeedFactor() {
        // The factor given at construction; OpponentGenerator adds the difficulty to it.
        return speedFactor;
    }
    public boolean getRevXVel() { return reverseXVel;}
    public void setRevXVel(boolean value) {
        reverseXVel = value;
    }

    public boolean getRevYVel() { return reverseYVel;}
    public void setRevYVel(boolean value) {
        reverseYVel = value;
    }

    public int getSlideFactor() { return slideFactor;}
    public void setSlideFactor(int factor) {
        slideFactor = factor;
    }

    public void setDX(double dX) { this.dX = dX;}
    public double getDX() {
        return dX;
    }

    public void setDY(double dY) { this.dY = dY;
    }
    public double getDY() {
        return dY;
    }

    public void setFood(Food f) { food = f;}
    public Food getFood() {return food;}

    public boolean isGrooving() { return isGrooving;}
    public void setHangingAround(boolean val) { isHangingAround = val;}

    public void setGrooving(boolean val, int grooveTime, int grooveType) {
        isGrooving = val;

        this.grooveType = grooveType;

        this.grooveTime = grooveTime;

        // A true value saves the current pixel coordinates, not the column and row, as the point
        // to return to.
        if(val == true) {

                //Store the position on which the enemy became excited
                preGrooveX = getX();
                preGrooveY = getY();

                if(grooveType == GROOVE_TYPE_TRAJECTORY) {
                    //Initialize the stop-handler so that the trajectory will finish after grooveTime
                    flowTerminatorHandler.post(terminateTrajectoryRunnable);
                }

        } else {
            //Restore pre-groove state
            setX(preGrooveX);
            // Any false call snaps back to the saved position and rewinds flowProgress, so the
            // next trajectory counts up from 0 again.
            setY(preGrooveY);
            flowProgress = 0f;
        }
    }

    /**
     * Only the trajectory type counts; grooving with the bomb or flow type returns false.
     */
    public boolean isHittedByTrajectory() {
        return (isGrooving && grooveType == GROOVE_TYPE_TRAJECTORY);
    }

    public double getFlowProgress() { return flowProgress;}
    public double getGrooveCounter() { return grooveCounter;}
    public void setGrooveCounter(double newValue) { grooveCounter = newValue;}
}
