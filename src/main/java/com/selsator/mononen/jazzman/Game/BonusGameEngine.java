/*
 * Runs a bonus round in which a tilt-steered player catches falling notes for points. The
 * constructor builds the player from the saved game, ten notes of random type, a shuffled release
 * order and a list of release delays. initEngine hands the player and notes to the activity, and
 * startEngine starts two Handler loops. gameEngineThread moves the player and the falling notes,
 * scores catches and redraws every 16 ms, while bonusFeederThread sets one note falling after each
 * delay. When every note is out or caught, killBonusRunnable pauses the engine and returns to the
 * main game.
 */
package com.selsator.mononen.jazzman.Game;

import android.os.Handler;

import com.selsator.mononen.jazzman.Data.GameDatabase;
import com.selsator.mononen.jazzman.Data.OptionsManager;
import com.selsator.mononen.jazzman.Head.ENV;
import com.selsator.mononen.jazzman.Media.NoiseManager;
import com.selsator.mononen.jazzman.Sensor.PlayerControl;
import com.selsator.mononen.jazzman.UI.BonusGameActivity;

import java.util.ArrayList;
import java.util.Collections;

public class BonusGameEngine {

    /**
     * Delay in milliseconds between frames, about 62 frames per second.
     */
    public static final int FRAME_RATE = 16;
    public static final int NOTES_NUMBER = 3;
    public static final int NOTES_SIZE = 10;
    /**
     * Five seconds in nanoseconds; initNoteSchedule divides by 1,000,000 to work in milliseconds.
     */
    public static final long BONUS_GAME_TIMEOUT = 5000000000L;
    /**
     * Bounds for the scaled tilt: magnitudes above 65 are cut to 65, and magnitudes below 5 count
     * as zero, a dead zone.
     */
    public static final int MAX_ANGLE = 65;
    public static final int MIN_ANGLE = 5;
    private boolean enginePause;
    private boolean engineOn;
    private int bonusScore = 0;

    private PlayerControl playerControl;
    private NoiseManager noiseManager;
    private BonusGameActivity gameActivity;
    private Player player;
    private ArrayList<Note> notes;
    private Handler gameHandler;
    private Handler noteHandler;
    private Handler killBonusHandler;

    /**
     * Shuffled note indices; bonusFeederThread takes them from the front, so each note is released
     * once.
     */
    private ArrayList<Integer> noteOrder;

    /**
     * Release delays in milliseconds; startEngine takes the first and bonusFeederThread takes each
     * next one.
     */
    private ArrayList<Integer> noteSchedule;

    public BonusGameEngine(BonusGameActivity gameActivity, PlayerControl playerControl, NoiseManager nm) {
        this.gameActivity = gameActivity;
        this.playerControl = playerControl;
        this.noiseManager = nm;

        // A no-argument Handler binds to the looper of the constructing thread, so all three
        // runnables run there one at a time and share these fields.
        gameHandler = new Handler();
        noteHandler = new Handler();
        killBonusHandler = new Handler();

        // The player's position is overwritten in addPlayer, so the column and row only seed the
        // Player object.
        addPlayer(2, 2, 10, 7, noiseManager);

        noteOrder = initNoteOrder(NOTES_SIZE);
        notes = getRandomNotes(NOTES_SIZE);
        noteSchedule = initNoteSchedule(NOTES_SIZE);
    }

    public void initEngine() {

        gameActivity.shareBlocks(player, notes);
        enginePause = false;
    }

    /**
     * The type, 0, 1 or 2, later picks the note's falling speed and its box size in ENV.
     */
    public ArrayList<Note> getRandomNotes(int number) {
        ArrayList<Note> notes = new ArrayList<Note>();

        for (int i = 0; i < number; i++) {
            int type = (int) (Math.random() * 3);
            notes.add(new Note(type, i));
        }

        return notes;
    }

    public ArrayList<Integer> initNoteOrder(int size) {
        ArrayList<Integer> order = new ArrayList<Integer>(size);
        for (int i = 0; i < size; i++)
            order.add(i);

        Collections.shuffle(order);

        return order;
    }

    /**
     * Worked numbers: meanTime = 5,000,000,000 / (1,000,000 × 10) = 500 ms and noise = 250, so
     * each delay lies in 500..749 ms and the ten releases span about 5 to 7.5 s.
     */
    public ArrayList<Integer> initNoteSchedule(int size) {
        ArrayList<Integer> schedule = new ArrayList<Integer>(size);
        long meanTime = (BONUS_GAME_TIMEOUT / (1000000 * size));
        long noise = meanTime / 2;

        for (int i = 0; i < size; i++) {
            double val = meanTime + (Math.random() * noise);
            schedule.add((int) val);
        }

        return schedule;
    }

    /**
     * The frame loop reposts itself only while engineOn is set, so activateEngine must be called
     * first or it runs a single frame; removing the first delay here leaves nine for the feeder.
     */
    public void startEngine() {
        gameHandler.post(gameEngineThread);
        noteHandler.postDelayed(bonusFeederThread, noteSchedule.remove(0));
    }

    public void addPlayer(int col, int row, float jazzmanXSize, float jazzmanYSize, NoiseManager nm) {
        GameDatabase gamedb = new GameDatabase(gameActivity);
        // Lives and type come from the active saved game, and the database is closed before the
        // Player is built.
        int lifes = gamedb.getCurrentJazzmanLifes(OptionsManager.getActiveGame());
        int playerType = gamedb.getGamePlayerType(OptionsManager.getActiveGame());
        gamedb.close();

        player = new Player(playerType, col, row, lifes, 0, nm);
        player.setX((int) (ENV.VIEW_WIDTH * 0.5));
        player.setY((int) (ENV.VIEW_HEIGHT * 0.75));
    }

    public int getBonusScore() {
        return bonusScore;
    }

    public boolean isEngineOn() {
        return engineOn;
    }

    /**
     * The frame loop stops on its next run, because it reposts only while engineOn is true.
     */
    public void pauseEngine() {
        enginePause = true;
        engineOn = false;
        player.pause();
    }

    public void unpauseEngine() {
        enginePause = false;
        // engineOn must be set before the post, otherwise the frame runs once and stops. A frame
        // still pending from before the pause would go on as a second loop, so it is dropped.
        activateEngine();
        gameHandler.removeCallbacks(gameEngineThread);
        gameHandler.post(gameEngineThread);
    }

    public boolean isEnginePaused() {
        return enginePause;
    }

    public void activateEngine() {
        engineOn = true;
    }

    public int getPlayerType() {
        return player.getType();
    }

    public int getPlayerX() {
        return player.getX();
    }

    public int getPlayerY() {
        return player.getY();
    }

    /* Entry point for game engine logic, rescheduled every FRAME_RATE milliseconds */
    private Runnable gameEngineThread = new Runnable() {

        // These fields keep their values between frames only as scratch; each run overwrites them
        // before use.
        int noteType = 0;
        int x = -1;
        int y = -1;
        float xVelocity = -1;
        float yVelocity = -1;
        int playerX = -1;
        int playerY = -1;
        boolean allNotesOut = false;

        public void run() {


            /* Calculate player new position and velocity */
            playerX = player.getX();
            // The position is taken before moving, so this frame's note collisions test the
            // player's box where it was at the frame's start.
            playerY = player.getY();

            if (player != null) {

                x = player.getX();
                y = player.getY();
                xVelocity = player.getxVelocity();
                yVelocity = player.getyVelocity();

                /* Check if x/y position inside view area */
                if (x > ENV.VIEW_WIDTH)
                    x = 0;

                // A player fully past the left edge wraps to the right edge, just as one past the
                // right edge wraps to 0.
                if (x + ENV.getJazzmanWidth(player) < 0)
                    x = ENV.VIEW_WIDTH - ENV.getJazzmanWidth(player);

                // Example: an angle of 20 at sensitivity 0.25 gives 20; an angle of 80 gives 80,
                // clamped to 65; an angle of 3 falls in the dead zone and becomes 0.
                float turning = (float) (playerControl.getXAngle() * (OptionsManager.getControlSensitivy() + 0.75));

                /* Normalize turn angle */
                if (turning > 0) {
                    if (turning > MAX_ANGLE) turning = MAX_ANGLE;
                    if (turning < MIN_ANGLE) turning = 0;
                } else {
                    if (-turning > MAX_ANGLE) turning = -MAX_ANGLE;
                    if (-turning < MIN_ANGLE) turning = 0;
                }

                // Only when both coordinates are negative is the player reset to its start point.
                if ((x < 0) && (y < 0)) {
                    x = ENV.PLAYER_INIT_X;
                    y = ENV.PLAYER_INIT_Y;
                } else {
                    // The velocity is recomputed only inside the view, otherwise the previous
                    // frame's velocity carries on; yVelocity is always 0, so the player moves only
                    // sideways, with sign opposite to turning.
                    if ((x >= 0) && (y >= 0) && (x <= ENV.VIEW_WIDTH) && (y <= ENV.VIEW_HEIGHT)) {
                        xVelocity = (int) (ENV.VIEW_XY_MEASURE_MOVING * -0.04 * turning);
                        yVelocity = (int) (ENV.VIEW_XY_MEASURE_MOVING * -0.04 * 0);
                    }
                }

                // The compound assignment adds the float velocity and truncates the sum back to
                // int.
                x += xVelocity;
                y += yVelocity;

                player.setX(x);
                player.setY(y);

                player.setxVelocity(xVelocity);
                player.setyVelocity(yVelocity);
            }


            allNotesOut = true;
            for (Note note : notes) {

                y = note.getY();
                x = note.getX();
                noteType = note.getType();

                if (note.getState() == Note.STATE_MOVING) {

                    // The overlap test uses the player's frame-start box and the note's box for
                    // its type; a caught note is shifted left by up to two player widths and up by
                    // up to one player height.
                    if (ENV.isInside(playerX, playerX + ENV.getJazzmanWidth(player), playerY, playerY + ENV.getJazzmanHeight(player), x, x + ENV.NOTES_WIDTH[noteType], y, y + ENV.NOTES_HEIGHT[noteType])) {
                        note.setState(Note.STATE_CATCHED);
                        double fruitRandomizer = Math.random() * 2;
                        note.setX((int) (x - (fruitRandomizer * ENV.getJazzmanWidth(player))));
                        note.setY((int) (y - (Math.random() * ENV.getJazzmanHeight(player))));
                        noiseManager.playRandomNote();
                        bonusScore = bonusScore + note.getPoints();
                        gameActivity.setBonusScore(bonusScore);
                    }
                }

                if (note.getState() == Note.STATE_MOVING) {
                    // Types 0, 1 and 2 fall at 0.7, 1 and 1.3 times VIEW_XY_MEASURE_STATIC per
                    // frame, truncated to int by the compound assignment.
                    switch (note.getType()) {
                        case 0:
                            y += ENV.VIEW_XY_MEASURE_STATIC * 0.7;
                            break;
                        case 1:
                            y += ENV.VIEW_XY_MEASURE_STATIC;
                            break;
                        case 2:
                            y += ENV.VIEW_XY_MEASURE_STATIC * 1.3;
                            break;
                    }
                    note.setY(y);
                }

                if (y > ENV.VIEW_HEIGHT) {
                    note.setState(Note.STATE_OUT);
                }

                // Any note that is neither out nor caught keeps the round going, so it ends only
                // once all ten are resolved.
                if ((note.getState() != Note.STATE_OUT) && (note.getState() != Note.STATE_CATCHED))
                    allNotesOut = false;
            }

            gameActivity.refreshGameView();

            // When all notes are out, the end of the round goes to a separate Handler, so it runs
            // after this frame has returned and no further frame is posted.
            if (engineOn && !allNotesOut)
                gameHandler.postDelayed(this, FRAME_RATE);

            if (allNotesOut)
                killBonusHandler.post(killBonusRunnable);
        }
    };

    private Runnable bonusFeederThread = new Runnable() {

        public void run() {
            // The tenth run finds the schedule empty and stops, so exactly ten runs release all
            // ten shuffled indices.
            notes.get(noteOrder.remove(0)).setState(Note.STATE_MOVING);
            if (noteSchedule.size() > 0)
                noteHandler.postDelayed(this, (noteSchedule.remove(0)));
        }
    };

    private Runnable killBonusRunnable = new Runnable() {
        public void run() {
            // Pausing first clears engineOn, so no frame is posted after the return to the main
            // game.
            pauseEngine();
            gameActivity.returnToMainGame();
        }
    };

}
