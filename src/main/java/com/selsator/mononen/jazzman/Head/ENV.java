/*
 * Derives every on-screen size the game uses from one view's width and height and keeps them in
 * static fields, so any class can read them without passing a context around. All these fields
 * stay zero until prepare(View) runs, and it must run once the view has been laid out, since the
 * Android getWidth/getHeight report zero before then. The lookup methods turn a Player or Opponent
 * type code into the matching private sprite size. isInside tests two rectangles for overlap, and
 * the time helpers format nanosecond counts into minutes and seconds.
 */
package com.selsator.mononen.jazzman.Head;

import android.content.res.Configuration;
import android.view.View;

import com.selsator.mononen.jazzman.Game.Opponent;
import com.selsator.mononen.jazzman.Game.Player;

public class ENV {

    public static int GAMEMODE = 0;

    /**
     * The playfield grid: the view is split into 25 columns and 11 rows, which sets BLOCK_WIDTH
     * and BLOCK_HEIGHT.
     */
    public static final int NUMCOLS = 25,
						    NUMROWS = 11;

	/**
	 * Size of the measured view in pixels, written only by prepare.
	 */
	public static int VIEW_WIDTH = 0,
                      VIEW_HEIGHT = 0;

    /**
     * Speed and spacing measures taken from the view area; the ORIG field keeps MOVING as prepare
     * computed it.
     */
    public static double VIEW_XY_MEASURE_STATIC = 0,
    					 VIEW_XY_MEASURE_MOVING = 0,
    					 VIEW_XY_MEASURE_MOVING_ORIG = 0;

	public static int BACKGROUND_TILE_SIZE = 0,
					  BACKGROUND_IMAGE_SIZE = 0,
                      THUMB_VIEW_WIDTH = 0,
                      THUMB_VIEW_HEIGHT = 0,
    				  BLOCK_WIDTH = 0,
					  BLOCK_HEIGHT = 0,
                      CAT_WIDTH = 0,
					  CAT_HEIGHT = 0,
					  BIG_BLOCK_WIDTH = 0,
					  BIG_BLOCK_HEIGHT = 0,
					  GAME_BAR_HEIGHT = 0,
                      UNIT_WIDTH = 0,
                      UNIT_HEIGHT = 0,
                      JAZZMAN_SAX_EFFECT_HEIGHT = 0,
                      JAZZMAN_SAX_EFFECT_WIDTH = 0,
                      JAZZMAN_SAX_EFFECT_HEIGHT_MARGIN = 0,
                      JAZZMAN_SAX_EFFECT_WIDTH_MARGIN = 0,
                      FOOD_SIZE = 0,
                      HOME_SIZE = 0,
                      MAN_GROOVE = 0,
                      GROOVE_X_MARGIN = 0,
                      GROOVE_Y_MARGIN = 0,
                      HOME_X = 0,
                      HOME_Y = 0,
                      BONUS_SPLASH_WIDTH = 0,
                      BONUS_SPLASH_HEIGHT = 0,
                      BONUS_SMALL_SPLASH_WIDTH = 0,
                      BONUS_SMALL_SPLASH_HEIGHT = 0,
                      PLAYER_INIT_X = 0,
                      PLAYER_INIT_Y = 0;

    /**
     * Per-type sprite sizes, private so callers go through the getters below, which pick one by
     * type code.
     */
    private static int JAZZMAN_SAX_HEIGHT = 0,
                       JAZZMAN_SAX_WIDTH = 0,
                       JAZZMAN_BASS_HEIGHT = 0,
                       JAZZMAN_BASS_WIDTH = 0,
                       JAZZMAN_DRUM_HEIGHT = 0,
                       JAZZMAN_DRUM_WIDTH = 0,
                       JAZZMAN_PIANO_HEIGHT = 0,
                       JAZZMAN_PIANO_WIDTH = 0,
                       JAZZMAN_TRUMPET_HEIGHT = 0,
                       JAZZMAN_TRUMPET_WIDTH = 0,
                       METALHEAD_TRASH_WIDTH = 0,
                       METALHEAD_TRASH_HEIGHT = 0,
                       METALHEAD_DEATH_WIDTH = 0,
                       METALHEAD_DEATH_HEIGHT = 0,
                       METALHEAD_HARD_WIDTH = 0,
                       METALHEAD_HARD_HEIGHT = 0,
                       METALHEAD_GLAM_WIDTH = 0,
                       METALHEAD_GLAM_HEIGHT = 0,
                       METALHEAD_SPEED_WIDTH = 0,
                       METALHEAD_SPEED_HEIGHT = 0;

    /**
     * One width and height per note image; prepare gives every note the same height and scales
     * each width by its own ratio.
     */
    public static int[] NOTES_WIDTH = new int[4];
    public static int[] NOTES_HEIGHT = new int[4];

    public static boolean IS_TABLET = false;

    public static void prepare(View view) {
		VIEW_WIDTH = view.getWidth();
		VIEW_HEIGHT = view.getHeight();
		// With a 1920x1080 view, sqrt(2073600) = 1440, so STATIC = 14.4 and MOVING = 17.28;
		// area-based so it scales on either axis.
		VIEW_XY_MEASURE_STATIC = Math.sqrt(VIEW_WIDTH * VIEW_HEIGHT) * 0.01d;
        VIEW_XY_MEASURE_MOVING = Math.sqrt(VIEW_WIDTH * VIEW_HEIGHT) * 0.012d;
        VIEW_XY_MEASURE_MOVING_ORIG = VIEW_XY_MEASURE_MOVING;
		BACKGROUND_TILE_SIZE = (int)(VIEW_WIDTH * 0.04d);
        BACKGROUND_IMAGE_SIZE = VIEW_HEIGHT;
        THUMB_VIEW_WIDTH = (int)(VIEW_WIDTH * 0.25d);
        THUMB_VIEW_HEIGHT = (int)(VIEW_HEIGHT * 0.25d);
        // Integer division drops the remainder, so 1920/25 = 76 and 1080/11 = 98; the blocks can
        // leave a few pixels uncovered at the edge.
        BLOCK_WIDTH = VIEW_WIDTH / NUMCOLS;
        BLOCK_HEIGHT = VIEW_HEIGHT / NUMROWS;
        // Character sprites scale from BLOCK_HEIGHT alone, so their proportions stay fixed
        // whatever the screen's aspect ratio.
        CAT_WIDTH = (int)(BLOCK_HEIGHT * 1.2000000000000002d);
        CAT_HEIGHT = (int)(BLOCK_HEIGHT * 1.87d);
        // A block 40% bigger than the grid block: 1920*1.4/25 = 107.
        BIG_BLOCK_WIDTH = (int)(VIEW_WIDTH * 1.40d / NUMCOLS);
        BIG_BLOCK_HEIGHT = (int)(VIEW_HEIGHT * 1.40d / NUMROWS);
        GAME_BAR_HEIGHT = (int)(BLOCK_HEIGHT * 0.25d);
        // 1920x1080 gives UNIT_WIDTH 3000/30 = 100 and UNIT_HEIGHT 150.
        UNIT_WIDTH = (VIEW_WIDTH + VIEW_HEIGHT) / 30;
        UNIT_HEIGHT = (int)(UNIT_WIDTH * 1.5d);

        JAZZMAN_SAX_HEIGHT = (int)(BLOCK_HEIGHT * 1.50d);
        JAZZMAN_SAX_WIDTH = (int)(BLOCK_HEIGHT * 0.8800000000000001d);
        JAZZMAN_SAX_EFFECT_HEIGHT = (int)(BLOCK_HEIGHT * 2.20d);
        JAZZMAN_SAX_EFFECT_WIDTH = (int)(BLOCK_HEIGHT * 2.20d);
        // Centres the sax sprite inside its larger effect box: with BLOCK_HEIGHT 98, the effect is
        // 215 and the sax 147, so the margin is 34; widths 215 and 86 give 64.
        JAZZMAN_SAX_EFFECT_HEIGHT_MARGIN = (int)((JAZZMAN_SAX_EFFECT_HEIGHT - JAZZMAN_SAX_HEIGHT) * 0.5d);
        JAZZMAN_SAX_EFFECT_WIDTH_MARGIN = (int)((JAZZMAN_SAX_EFFECT_WIDTH - JAZZMAN_SAX_WIDTH) * 0.5d);
        JAZZMAN_BASS_HEIGHT = (int)(BLOCK_HEIGHT * 2.00d);
        JAZZMAN_BASS_WIDTH = (int)(BLOCK_HEIGHT * 0.79d);
        JAZZMAN_DRUM_HEIGHT = (int)(BLOCK_HEIGHT * 1.50d);
        JAZZMAN_DRUM_WIDTH = (int)(BLOCK_HEIGHT * 1.26d);
        JAZZMAN_PIANO_HEIGHT = (int)(BLOCK_HEIGHT * 1.2000000000000002d);
        JAZZMAN_PIANO_WIDTH = (int)(BLOCK_HEIGHT * 0.80d);
        JAZZMAN_TRUMPET_HEIGHT = (int)(BLOCK_HEIGHT * 1.7000000000000002d);
        JAZZMAN_TRUMPET_WIDTH = (int)(BLOCK_HEIGHT * 1.1800000000000002d);

        METALHEAD_DEATH_HEIGHT = (int)(BLOCK_HEIGHT * 1.80d);
        METALHEAD_DEATH_WIDTH = (int)(BLOCK_HEIGHT * 1.04d);
        METALHEAD_TRASH_HEIGHT = (int)(BLOCK_HEIGHT * 1.4000000000000001d);
        METALHEAD_TRASH_WIDTH = (int)(BLOCK_HEIGHT * 0.90d);
        METALHEAD_HARD_HEIGHT = (int)(BLOCK_HEIGHT * 1.50d);
        METALHEAD_HARD_WIDTH = (int)(BLOCK_HEIGHT * 0.87d);
        METALHEAD_GLAM_HEIGHT = (int)(BLOCK_HEIGHT * 1.7000000000000002d);
        METALHEAD_GLAM_WIDTH = (int)(BLOCK_HEIGHT * 1.08d);
        METALHEAD_SPEED_HEIGHT = (int)(BLOCK_HEIGHT * 1.7000000000000002d);
        METALHEAD_SPEED_WIDTH = (int)(BLOCK_HEIGHT * 0.9800000000000001d);

        MAN_GROOVE = UNIT_WIDTH * 2;
        // MAN_GROOVE is two units, so with UNIT 100x150 the margins are 50 and 25, which centre a
        // unit inside the groove square.
        GROOVE_X_MARGIN = (int)((MAN_GROOVE - UNIT_WIDTH) * 0.5);
        GROOVE_Y_MARGIN = (int)((MAN_GROOVE - UNIT_HEIGHT) * 0.5);

        BONUS_SPLASH_WIDTH = (VIEW_WIDTH + VIEW_HEIGHT) / 5;
        // Multiplying before dividing keeps the precision of the 26:20 ratio: 600*20/26 = 461.
        BONUS_SPLASH_HEIGHT = BONUS_SPLASH_WIDTH * 20 / 26;
        BONUS_SMALL_SPLASH_WIDTH = BLOCK_WIDTH * 3;
        BONUS_SMALL_SPLASH_HEIGHT = BLOCK_WIDTH * 3;

        NOTES_HEIGHT[0] = UNIT_HEIGHT;
        // Each note width keeps its image's aspect ratio: 150*260/280 = 139.
        NOTES_WIDTH[0] = UNIT_HEIGHT * 260 / 280;
        NOTES_HEIGHT[1] = UNIT_HEIGHT;
        NOTES_WIDTH[1] = UNIT_HEIGHT * 92 / 249;
        NOTES_HEIGHT[2] = UNIT_HEIGHT;
        NOTES_WIDTH[2] = UNIT_HEIGHT * 167 / 249;
        NOTES_HEIGHT[3] = UNIT_HEIGHT;
        NOTES_WIDTH[3] = UNIT_HEIGHT * 260 / 576;

        FOOD_SIZE = (VIEW_WIDTH + VIEW_HEIGHT) / NUMCOLS;
        HOME_SIZE = VIEW_WIDTH / 3;
        // Centres the square home box: HOME_SIZE 640 on 1920x1080 gives HOME_X 640 and HOME_Y 220.
        HOME_X = (VIEW_WIDTH / 2) - (HOME_SIZE / 2);
        HOME_Y = (VIEW_HEIGHT / 2) - (HOME_SIZE / 2);

        // The masked size class counts as a tablet when it is LARGE or any larger class.
        int screenSize = view.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        IS_TABLET = (screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    public static int getJazzmanWidth(Player p) {
        return getJazzmanWidth(p.getType());
    }

    public static int getJazzmanHeight(Player p) {
        return getJazzmanHeight(p.getType());
    }

    /**
     * Unknown type codes match no case and give 0, as does every type before prepare has run.
     */
    public static int getJazzmanWidth(int n) {
        int width = 0;
        switch (n) {
            case Player.TYPE_SAXMAN:
                width = JAZZMAN_SAX_WIDTH;
                break;
            case Player.TYPE_BASSMAN:
                width = JAZZMAN_BASS_WIDTH;
                break;
            case Player.TYPE_DRUMMAN:
                width = JAZZMAN_DRUM_WIDTH;
                break;
            case Player.TYPE_PIANOMAN:
                width = JAZZMAN_PIANO_WIDTH;
                break;
            case Player.TYPE_TRUMPETMAN:
                width = JAZZMAN_TRUMPET_WIDTH;
                break;
        }
        return width;
    }

    public static int getJazzmanHeight(int n) {
        int height = 0;
        switch (n) {
            case Player.TYPE_SAXMAN:
                height = JAZZMAN_SAX_HEIGHT;
                break;
            case Player.TYPE_BASSMAN:
                height = JAZZMAN_BASS_HEIGHT;
                break;
            case Player.TYPE_DRUMMAN:
                height = JAZZMAN_DRUM_HEIGHT;
                break;
            case Player.TYPE_PIANOMAN:
                height = JAZZMAN_PIANO_HEIGHT;
                break;
            case Player.TYPE_TRUMPETMAN:
                height = JAZZMAN_TRUMPET_HEIGHT;
                break;
        }
        return height;
    }

    public static int getMetalheadWidth(Opponent o) {
        return getMetalheadWidth(o.getType());
    }

    public static int getMetalheadHeight(Opponent o) {
        return getMetalheadHeight(o.getType());
    }

    /**
     * As with the jazzman getters, an unmatched type or a call before prepare returns 0.
     */
    public static int getMetalheadWidth(int n) {
        int width = 0;
        switch (n) {
            case Opponent.TYPE_TRASH:
                width = METALHEAD_TRASH_WIDTH;
                break;
            case Opponent.TYPE_DEATH:
                width = METALHEAD_DEATH_WIDTH;
                break;
            case Opponent.TYPE_HARD:
                width = METALHEAD_HARD_WIDTH;
                break;
            case Opponent.TYPE_GLAM:
                width = METALHEAD_GLAM_WIDTH;
                break;
            case Opponent.TYPE_SPEED:
                width = METALHEAD_SPEED_WIDTH;
                break;
        }
        return width;
    }

    public static int getMetalheadHeight(int n) {
        int height = 0;
        switch (n) {
            case Opponent.TYPE_TRASH:
                height = METALHEAD_TRASH_HEIGHT;
                break;
            case Opponent.TYPE_DEATH:
                height = METALHEAD_DEATH_HEIGHT;
                break;
            case Opponent.TYPE_HARD:
                height = METALHEAD_HARD_HEIGHT;
                break;
            case Opponent.TYPE_GLAM:
                height = METALHEAD_GLAM_HEIGHT;
                break;
            case Opponent.TYPE_SPEED:
                height = METALHEAD_SPEED_HEIGHT;
                break;
        }
        return height;
    }

    /**
     * Rectangle A spans x1..x2 and y1..y2, B spans x3..x4 and y3..y4, and the argument order is x
     * then y for each. Returns true if any of eight points of A (four corners, the top and bottom
     * midpoints, the left and right edge midpoints) lies in B, with bounds inclusive so touching
     * edges count. Example: A 0..10 x 0..10 and B 5..20 x 8..30 give true through the bottom-right
     * corner (10,10).
     */
    public static boolean isInside(
    		int x1, int x2,
    		int y1, int y2,
    		int x3, int x4,
    		int y3, int y4) {
    	
    	// TOP LEFT
    	if (x1 >= x3 && x1 <= x4 && y1 >= y3 && y1 <= y4)
    		return true;
    	// TOP RIGHT
    	if (x2 >= x3 && x2 <= x4 && y1 >= y3 && y1 <= y4)
    		return true;
    	// BOTTOM LEFT
    	if (x1 >= x3 && x1 <= x4 && y2 >= y3 && y2 <= y4)
    		return true;
    	// BOTTOM RIGHT
    	if (x2 >= x3 && x2 <= x4 && y2 >= y3 && y2 <= y4)
    		return true;
    	// MIDDLE TOP
    	double xMid = x1 + (x2 - x1) * 0.5d;
    	// Midpoints are doubles, so a half-pixel midpoint is compared exactly rather than
    	// truncated.
    	if (xMid >= x3 && xMid <= x4 && y1 >= y3 && y1 <= y4)
    		return true;
    	// MIDDLE RIGHT
    	if (x2 >= x3 && x2 <= x4) {
    		// Right edge midpoint: the x test is shared and only the mid y is checked.
    		double yMid = y1 + (y2- y1) * 0.5d;
    		if (yMid >= y3 && yMid <= y4)
    			return true;
    	}
    	// MIDDLE LEFT
    	if (x1 >= x3 && x1 <= x4) {
    		double yMid = y1 + (y2 - y1) * 0.5d;
    		if (yMid  >= y3 && yMid <= y4)
    			return true;
    	}
    	// MIDDLE BOTTOM
    	if (xMid >= x3 && xMid <= x4 && y2 >= y3 && y2 <= y4)
    		return true;

    	return false;
    }

    /**
     * Divides by 10^9 to get whole seconds, then splits into minutes and seconds, each mod 60, so
     * hours are dropped: 125 s gives "2:05" and 3725 s also gives "2:05".
     */
    public static String makeTimePretty(long nsec) {
        int seconds = (int)(nsec / (1000L * 1000000L)) % 60;
        int minutes = (int)(nsec / (1000L * 1000000L * 60)) % 60;

        // Seconds are zero-padded to two digits while minutes are not.
        String secs = seconds < 10 ? "0"+seconds : String.valueOf(seconds);

        return minutes + ":" + secs;
    }

    /**
     * Returns only the seconds part, 0 to 59, not the total elapsed seconds.
     */
    public static int getSeconds(long nsec) {
        return (int)(nsec / (1000L * 1000000L)) % 60;
    }
}
