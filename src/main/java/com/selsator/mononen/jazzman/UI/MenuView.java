/*
 * Animated menu background that draws six music notes moving rightward along sine waves. initView
 * queues sixteen note bitmaps for loading and records the view size. When the loader reports ready
 * through progressCallback, the bitmaps are stored and every note slot gets a random picture,
 * position and wave speed. Each onDraw paints the notes, then advances them one step and respawns
 * any that leave the view. Per-note state is kept in parallel arrays indexed by slot number, 0 to
 * NOTES_SIZE - 1.
 */
package com.selsator.mononen.jazzman.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selsator.mononen.jazzman.Head.ENV;
import com.selsator.mononen.jazzman.Head.ProgressCallback;
import com.selsator.mononen.jazzman.Head.Utils;
import com.selsator.mononen.jazzman.R;

import java.util.Random;

/**
 * Menu background showing music notes drifting across the view in a wave.
 */

public class MenuView extends View  implements ProgressCallback {
    private Paint paint = new Paint();
    /**
     * Bitmaps indexed by noteType values; entries stay null until progressCallback fills them.
     */
    private Bitmap[] notes;
    /**
     * Radians added to phase on every draw, set per note by initNote.
     */
    double[] phaseStep;
    double[] phase;
    int[] x;
    int[] y;
    int[] origY;
    private static int NUMBER_OF_BITMAPS = 16;
    private static int NOTES_SIZE = 6;
    int[] noteType;
    private int viewHeight;
    private int viewWidth;
    private Random random;

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        notes = new Bitmap[NUMBER_OF_BITMAPS];
        phaseStep = new double[NOTES_SIZE];
        phase = new double[NOTES_SIZE];
        x = new int[NOTES_SIZE];
        y = new int[NOTES_SIZE];
        origY = new int[NOTES_SIZE];
        noteType = new int[NOTES_SIZE];
        random = new Random();
    }

    /**
     * Order matters: ENV.prepare and Utils.initLoading come before the bitmap requests, and
     * executeLoading comes last. The width and height read here bound every random position chosen
     * later, so a call before layout leaves all notes at 0.
     */
    public void initView() {
        ENV.prepare(this);
        Utils.initLoading(this);
        // Each string key is what progressCallback later looks up, so the resource paired with a
        // key decides which picture appears in that notes slot.
        Utils.loadBitmap(this, R.drawable.game_icon_point_one_blue, "note2_blue", 2 * ENV.FOOD_SIZE, 2 * ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_one_brown, "note2_green", 2 * ENV.FOOD_SIZE, 2 * ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_one_green, "note2_brown", 2 * ENV.FOOD_SIZE, 2 * ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_one_red, "note2_pink", 2 * ENV.FOOD_SIZE, 2 * ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_two_blue, "note3_blue", 2 * ENV.FOOD_SIZE, 2 * ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_two_brown, "note3_green", 2 * ENV.FOOD_SIZE, 2 * ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_two_green, "note3_brown", 2 * ENV.FOOD_SIZE, 2 * ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_two_red, "note3_pink", 2 * ENV.FOOD_SIZE, 2 * ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_three_blue, "note1_blue", 2 * ENV.FOOD_SIZE, 2 * ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_three_brown, "note1_green", 2 * ENV.FOOD_SIZE, 2 * ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_three_green, "note1_brown", 2 * ENV.FOOD_SIZE, 2 * ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_three_red, "note1_pink", 2 * ENV.FOOD_SIZE, 2 * ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_four_blue, "note4_blue", 2 * ENV.FOOD_SIZE, 2 * ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_four_brown, "note4_green", 2 * ENV.FOOD_SIZE, 2 * ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_four_green, "note4_brown", 2 * ENV.FOOD_SIZE, 2 * ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_four_red, "note4_pink", 2 * ENV.FOOD_SIZE, 2 * ENV.FOOD_SIZE);
        viewHeight = getHeight();
        viewWidth = getWidth();
        Utils.executeLoading();
    }

    @Override
    public void progressCallback(Utils.Progress progress) {
        // Acts only once the shared ready flag is set; the passed progress value itself is not
        // read. Slots are grouped four per colour suffix, then all six notes are scattered.
        if (Utils.Progress.isReady) {
            notes[0] = Utils.BITMAPS_STORAGE.get("note1_blue");
            notes[1] = Utils.BITMAPS_STORAGE.get("note2_blue");
            notes[2] = Utils.BITMAPS_STORAGE.get("note3_blue");
            notes[3] = Utils.BITMAPS_STORAGE.get("note4_blue");
            notes[4] = Utils.BITMAPS_STORAGE.get("note1_green");
            notes[5] = Utils.BITMAPS_STORAGE.get("note2_green");
            notes[6] = Utils.BITMAPS_STORAGE.get("note3_green");
            notes[7] = Utils.BITMAPS_STORAGE.get("note4_green");
            notes[8] = Utils.BITMAPS_STORAGE.get("note1_brown");
            notes[9] = Utils.BITMAPS_STORAGE.get("note2_brown");
            notes[10] = Utils.BITMAPS_STORAGE.get("note3_brown");
            notes[11] = Utils.BITMAPS_STORAGE.get("note4_brown");
            notes[12] = Utils.BITMAPS_STORAGE.get("note1_pink");
            notes[13] = Utils.BITMAPS_STORAGE.get("note2_pink");
            notes[14] = Utils.BITMAPS_STORAGE.get("note3_pink");
            notes[15] = Utils.BITMAPS_STORAGE.get("note4_pink");
            for (int i = 0; i < NOTES_SIZE; i++) {
                initNote(i, false);
            }
        }
    }

    public void initNote(int index, boolean respawn) {
        // Math.random() is below 1, so the type is 0 to 15 and always a valid index into notes.
        noteType[index] = (int) (Math.random() * NUMBER_OF_BITMAPS);
        // The step ranges from 0.01π to 0.06π radians per frame. For example, 0.03π completes one
        // sine cycle in about 67 frames.
        phaseStep[index] = Math.PI * (0.01 + Math.random() * 0.05);
        phase[index] = 0;
        origY[index] = (int) (Math.random() * viewHeight);
        // y shares its array with origY from here on
        y = origY;
        y[index] = (int) (Math.random() * viewHeight);
        if (respawn) {
            // A respawned note starts one block left of the view so it slides in from the edge. An
            // initial note instead starts anywhere across the width.
            x[index] = -ENV.BLOCK_WIDTH;
        } else {
            x[index] = (int) (Math.random() * viewWidth);
        }
    }

    /**
     * Each call moves every note one step, so movement follows the redraw rate. Nothing here
     * requests the next frame.
     */
    @Override
    public void onDraw(Canvas canvas) {
        for (int i = 0; i < NOTES_SIZE; i++) {
            // Notes still move while their bitmap is missing, so positions keep changing before
            // loading finishes.
            if (notes[noteType[i]] != null) {
                canvas.drawBitmap(notes[noteType[i]], x[i], y[i], paint);
            }
            phase[i] += phaseStep[i];
            // The horizontal step is truncated. For example, a BLOCK_WIDTH of 25 gives 2.5, which
            // becomes 2 pixels per frame.
            x[i] += (int) (ENV.BLOCK_WIDTH * 0.1);
            // The vertical offset is at most a tenth of BLOCK_WIDTH and follows the sign of
            // sin(phase). The int cast truncates the new y.
            y[i] = (int) (y[i] + ENV.BLOCK_WIDTH * 0.1 * Math.sin(phase[i]));
            // The margins of 100 and 60 let a note drift fully out of sight before it is replaced.
            if (x[i] > viewWidth + 100 || y[i] > viewHeight + 60) {
                initNote(i, true);
            }
        }
    }
}
