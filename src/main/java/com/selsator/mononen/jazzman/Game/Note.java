/*
 * A collectible note with a point type, a random color and a screen position taken from a column
 * index. It also holds a state code and a fade-out counter that shrinks each time it is read.
 */
package com.selsator.mononen.jazzman.Game;

import com.selsator.mononen.jazzman.Head.ENV;

public class Note {
    public static final int COLOR_BLUE = 0;
    public static final int COLOR_GREEN = 1;
    public static final int COLOR_PINK = 2;
    public static final int COLOR_BROWN = 3;

    public static int NUMBER_OF_NOTE_COLORS = 4;

    public static int STATE_STATIC = 0;
    public static int STATE_MOVING = 1;
    public static int STATE_OUT = 2;
    public static int STATE_CATCHED = 3;

    private int type;
    private int x;
    private int y;
    private int color;
    private int state;

    //For fadeOut immediantely after
    private double fadeOutCounter;
    private final int FADE_OUT_FRAMES = 15;

    public Note(int noteType, int xColumn) {
        type = noteType;
        state = STATE_STATIC;

        //Define random color
        color = (int)(Math.random() * NUMBER_OF_NOTE_COLORS);

        //x-position from the column, random y-position
        x = (int)(xColumn * 0.1 * 0.88 * ENV.VIEW_WIDTH + ENV.VIEW_WIDTH * 0.12);
        // Math.random()*8 is not truncated, so y varies continuously from 20% to 36% of the view
        // height; a draw of 0.5 gives 4*0.02+0.2 = 28%.
        y = (int)((Math.random() * 8)*0.02 * ENV.VIEW_HEIGHT + ENV.VIEW_HEIGHT * 0.2);

        //For animation to work before drawn, initialize this non-zero
        fadeOutCounter = 1;
    }

    public void setX(int newX) {
        x = newX;
    }
    public void setY(int newY) {
        y = newY;
    }

    public int getX() {
        return x;
    }
    public int getY() {
        return y;
    }
    public int getType() {
        return type;
    }
    public int getColor() { return color; }

    public int getState() { return state; }
    public void setState(int newState) {
        state = newState;
    }

    /**
     * Types 0, 1 and 2 score 25, 50 and 100; any other type scores 0.
     */
    public int getPoints() {
        switch(type) {
            case 0:
                return 25;
            case 1:
                return 50;
            case 2:
                return 100;
            default:
                return 0;
        }
    }

    public double getFadeOutFrames() {
        if(fadeOutCounter <= 0) return 0;

        // Each call removes a fifteenth of the current value, so from 1 it reads about 0.933, then
        // 0.871, shrinking toward zero without reaching it.
        fadeOutCounter -= fadeOutCounter/FADE_OUT_FRAMES;
        return fadeOutCounter;
    }
}
