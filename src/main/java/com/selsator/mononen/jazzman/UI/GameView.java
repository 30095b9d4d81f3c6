/*
 * Renders one game frame on an Android View from game objects the caller hands in, and prepares
 * every bitmap that drawing needs. The setters must run before initView, because loading reads the
 * opponent list and the player type to decide which sprite sets to load into the shared
 * Utils.BITMAPS_STORAGE map. onDraw later fetches those images by the same string keys. Each
 * onDraw pass paints opponents, foods, the player, bombs and one bonus splash, in that order, so
 * later layers cover earlier ones. Frame counters kept in fields advance once per draw, which ties
 * the animations to the redraw rate.
 */
package com.selsator.mononen.jazzman.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.selsator.mononen.jazzman.Game.BlockMap;
import com.selsator.mononen.jazzman.Game.Bomb;
import com.selsator.mononen.jazzman.Game.BonusPointWatcher;
import com.selsator.mononen.jazzman.Game.Food;
import com.selsator.mononen.jazzman.Game.GameEngine;
import com.selsator.mononen.jazzman.Game.Opponent;
import com.selsator.mononen.jazzman.Game.Player;
import com.selsator.mononen.jazzman.Head.ENV;
import com.selsator.mononen.jazzman.Head.ProgressCallback;
import com.selsator.mononen.jazzman.Head.Utils;
import com.selsator.mononen.jazzman.Sensor.PlayerControl;
import com.selsator.mononen.jazzman.R;

import java.util.ArrayList;

/**
 * Acts as the ProgressCallback for Utils loading, so loading progress reaches the activity through
 * progressCallback. The many scalar fields below are per-frame scratch values and animation
 * counters. They live on the instance so they persist between onDraw calls and are not declared
 * again each frame.
 */
public class GameView extends View implements ProgressCallback {
    /**
     * A single Paint is reused for every bitmap and text draw. initView sets its text size and
     * typeface. The bonus splash code changes its colour and sets it back to white afterwards, and
     * later draws in the same frame and in following frames inherit that colour.
     */
    private Paint paint = new Paint();
    /**
     * Stays null when the no-argument initView is used. progressCallback then does nothing, so no
     * progress or play button updates reach any activity.
     */
    private GameActivity gameActivity;
    /**
     * The three lists are kept by reference from the setters, so changes the game makes to them
     * between frames show up on the next onDraw. initView iterates opponents, so that list must be
     * set before it runs.
     */
    private ArrayList<Opponent> opponents;
    private ArrayList<Food> foods;
    private ArrayList<Bomb> bombs;
    private Player player;
    /**
     * When true, initView also loads a normal head and the first walking frame for every metalhead
     * type, and drawSpeedBar paints its bar. Both metalhead bitmap lookups also hold
     * headSpinningCounter at 0.
     */
    private boolean editorMode = false;
    private PlayerControl playerControl;
    /**
     * x and y are scratch coordinates rewritten for each object drawn. The other values are copied
     * from the current opponent or food just before its branch uses them.
     */
    private int x, y, opType, foodValue, imageType, sameFoodTypeCounter;
    /**
     * Top-left corner of the bonus splash. setBonusCoords chooses it, and it is kept for as long
     * as the splash stays on screen.
     */
    private int bonusX, bonusY;
    /**
     * comboBonusLifeCycle holds the watcher's lifecycle value seen on the previous frame, so
     * onDraw rebuilds the faded combo image only when that value moves.
     */
    private double opSpeed, comboBonusLifeCycle;
    private float foodProgress;
    /**
     * initBonusCoords is true while no bonus splash is showing. The first frame of a splash picks
     * new coordinates and clears it, and it is set again once all bonuses end.
     */
    private boolean isTimeBonusActive, isBeerBonusActive, initBonusCoords;
    /**
     * headShiftX and headShiftY move the jazzman head to follow the body in the current walking
     * frame. metalheadHeadShiftY is the vertical bob added to every metalhead head in this frame.
     */
    private int comboBonusPoints, timeBonusPoints, beerBonusPoints, headShiftX, headShiftY, metalheadHeadShiftY;
    /**
     * Holds the last bitmap fetched or faded in onDraw. It is also the value written into the
     * storage map under the temporary keys.
     */
    private Bitmap tempBitmap;
    private Bitmap jazzmanBodyBitmap;
    private Bitmap jazzmanHeadBitmap;
    private Bitmap jazzmanEffectBitmap;
    private Bitmap metalheadHeadBitmap;
    private Bitmap metalheadBodyBitmap;
    /**
     * Animation phase of the jazzman walking cycle, kept in the range 0 to 8. Each whole step
     * picks one body frame.
     */
    private double walkingCounter = 0;
    /**
     * Per-frame speed and direction values derived from the control angles. They are fields so
     * that onDraw reuses them rather than declaring them each frame.
     */
    private double totalSpeedRate = 0;
    private double xControlAngle = 0;
    private double yControlAngle = 0;
    private double xDirectionPoint = 0;
    private double yDirectionPoint = 0;
    private double xSpeedRate = 0;
    private double ySpeedRate = 0;
    /**
     * Shared phase, 0 to 8, for the poisoned jazzman head, the metalhead head bob, and the
     * metalhead walking and poisoned frames. Only the player block advances it, by 0.3 per frame,
     * so one cycle lasts about 27 frames: 0, 0.3, up to 7.8, then 8.1 resets to 0.
     */
    private double headSpinningCounter = 0;
    /**
     * Phase of the gold cat animation, 0 to 20. Every bonus special food on screen shares it.
     */
    private int catStepCounter = 0;
    /**
     * Phase of the immortality effect, 0 to 69. Dividing by ten gives effect frames 0 to 6, each
     * shown for ten frames.
     */
    private int effectCounter = 0;

    /**
     * Wall-clock time in milliseconds at which the latest onDraw began. It is static and public,
     * so any code can read it. The constructor zeroes it, so a new view starts without a stale
     * time.
     */
    static public long lastOnDrawTime = 0;

    /**
     * Constructor used when the view is inflated from a layout. It only resets the draw timestamp;
     * initView loads the bitmaps later.
     */
    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        lastOnDrawTime = 0;
    }

    /**
     * Stores the activity that receives loading progress and play button visibility, then runs the
     * full loading sequence.
     */
    public void initView(GameActivity activity){
        gameActivity = activity;
        initView();
    }

    /**
     * Requires opponents and player to be set, since both are dereferenced below, and editorMode
     * to be set beforehand if the editor sprites are wanted. Every image is stored under a string
     * key that onDraw and the two metalhead lookup methods must match exactly, so renaming a key
     * here breaks the lookup there. For metalheads, the ENV sizes are indexed trash 0, death 1,
     * hard 2, glam 3, speed 4.
     */
    public void initView(){
        // Set progress view to 0 % before starting loading
        Utils.initLoading(this);

        Utils.loadBitmap(this, R.drawable.bg_tile, "background_tile", ENV.BACKGROUND_TILE_SIZE, ENV.BACKGROUND_TILE_SIZE);
        Utils.loadBitmap(this, R.drawable.block_8bit2, "blockBitmap", ENV.BLOCK_WIDTH, ENV.BLOCK_HEIGHT);

        // Editor mode needs a still sprite of each metalhead type whichever opponents exist, so it
        // loads the normal head and walking0 for all five. If a type also appears among the
        // opponents, its two images are loaded again below under the same keys.
        if (editorMode){
            Utils.loadBitmap(this, R.drawable.game_metalhead_death_head_normal, "game_metalhead_death_head_normal", ENV.getMetalheadWidth(1), ENV.getMetalheadHeight(1));
            Utils.loadBitmap(this, R.drawable.game_metalhead_death_walking0, "game_metalhead_death_walking0", ENV.getMetalheadWidth(1), ENV.getMetalheadHeight(1));
            Utils.loadBitmap(this, R.drawable.game_metalhead_glam_head_normal, "game_metalhead_glam_head_normal", ENV.getMetalheadWidth(3), ENV.getMetalheadHeight(3));
            Utils.loadBitmap(this, R.drawable.game_metalhead_glam_walking0, "game_metalhead_glam_walking0", ENV.getMetalheadWidth(3), ENV.getMetalheadHeight(3));
            Utils.loadBitmap(this, R.drawable.game_metalhead_hard_head_normal, "game_metalhead_hard_head_normal", ENV.getMetalheadWidth(2), ENV.getMetalheadHeight(2));
            Utils.loadBitmap(this, R.drawable.game_metalhead_hard_walking0, "game_metalhead_hard_walking0", ENV.getMetalheadWidth(2), ENV.getMetalheadHeight(2));
            Utils.loadBitmap(this, R.drawable.game_metalhead_speed_head_normal, "game_metalhead_speed_head_normal", ENV.getMetalheadWidth(4), ENV.getMetalheadHeight(4));
            Utils.loadBitmap(this, R.drawable.game_metalhead_speed_walking0, "game_metalhead_speed_walking0", ENV.getMetalheadWidth(4), ENV.getMetalheadHeight(4));
            Utils.loadBitmap(this, R.drawable.game_metalhead_trash_head_normal, "game_metalhead_trash_head_normal", ENV.getMetalheadWidth(0), ENV.getMetalheadHeight(0));
            Utils.loadBitmap(this, R.drawable.game_metalhead_trash_walking0, "game_metalhead_trash_walking0", ENV.getMetalheadWidth(0), ENV.getMetalheadHeight(0));
        }

        // One flag per type makes the loop below load each sprite set once, however many opponents
        // share that type. An empty opponent list loads no opponent sprites here.
        boolean isTrashLoaded = false;
        boolean isDeathLoaded = false;
        boolean isHardLoaded = false;
        boolean isGlamLoaded = false;
        boolean isSpeedLoaded = false;
        // For each type this loads a normal head, eight poisoned head frames 0 to 7, and walking
        // frames 0, 1, 2, 3, 5, 6 and 7. There is no walking4 key, because the body lookup maps
        // phase 4 to walking0. An opponent whose type matches no case loads nothing.
        for (Opponent opponent : opponents) {
            switch (opponent.getType()) {
                case Opponent.TYPE_TRASH:
                    // break here only leaves the switch, so the loop goes on to the next opponent.
                    if (isTrashLoaded) { break; }
                    Utils.loadBitmap(this, R.drawable.game_metalhead_trash_head_normal, "game_metalhead_trash_head_normal", ENV.getMetalheadWidth(0), ENV.getMetalheadHeight(0));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_trash_head_jazzpoisoned0, "game_metalhead_trash_head_jazzpoisoned0", ENV.getMetalheadWidth(0), ENV.getMetalheadHeight(0));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_trash_head_jazzpoisoned1, "game_metalhead_trash_head_jazzpoisoned1", ENV.getMetalheadWidth(0), ENV.getMetalheadHeight(0));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_trash_head_jazzpoisoned2, "game_metalhead_trash_head_jazzpoisoned2", ENV.getMetalheadWidth(0), ENV.getMetalheadHeight(0));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_trash_head_jazzpoisoned3, "game_metalhead_trash_head_jazzpoisoned3", ENV.getMetalheadWidth(0), ENV.getMetalheadHeight(0));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_trash_head_jazzpoisoned4, "game_metalhead_trash_head_jazzpoisoned4", ENV.getMetalheadWidth(0), ENV.getMetalheadHeight(0));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_trash_head_jazzpoisoned5, "game_metalhead_trash_head_jazzpoisoned5", ENV.getMetalheadWidth(0), ENV.getMetalheadHeight(0));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_trash_head_jazzpoisoned6, "game_metalhead_trash_head_jazzpoisoned6", ENV.getMetalheadWidth(0), ENV.getMetalheadHeight(0));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_trash_head_jazzpoisoned7, "game_metalhead_trash_head_jazzpoisoned7", ENV.getMetalheadWidth(0), ENV.getMetalheadHeight(0));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_trash_walking0, "game_metalhead_trash_walking0", ENV.getMetalheadWidth(0), ENV.getMetalheadHeight(0));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_trash_walking1, "game_metalhead_trash_walking1", ENV.getMetalheadWidth(0), ENV.getMetalheadHeight(0));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_trash_walking2, "game_metalhead_trash_walking2", ENV.getMetalheadWidth(0), ENV.getMetalheadHeight(0));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_trash_walking3, "game_metalhead_trash_walking3", ENV.getMetalheadWidth(0), ENV.getMetalheadHeight(0));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_trash_walking5, "game_metalhead_trash_walking5", ENV.getMetalheadWidth(0), ENV.getMetalheadHeight(0));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_trash_walking6, "game_metalhead_trash_walking6", ENV.getMetalheadWidth(0), ENV.getMetalheadHeight(0));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_trash_walking7, "game_metalhead_trash_walking7", ENV.getMetalheadWidth(0), ENV.getMetalheadHeight(0));
                    isTrashLoaded = true;
                    break;
                case Opponent.TYPE_DEATH:
                    if (isDeathLoaded) { break; }
                    Utils.loadBitmap(this, R.drawable.game_metalhead_death_head_normal, "game_metalhead_death_head_normal", ENV.getMetalheadWidth(1), ENV.getMetalheadHeight(1));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_death_head_jazzpoisoned0, "game_metalhead_death_head_jazzpoisoned0", ENV.getMetalheadWidth(1), ENV.getMetalheadHeight(1));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_death_head_jazzpoisoned1, "game_metalhead_death_head_jazzpoisoned1", ENV.getMetalheadWidth(1), ENV.getMetalheadHeight(1));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_death_head_jazzpoisoned2, "game_metalhead_death_head_jazzpoisoned2", ENV.getMetalheadWidth(1), ENV.getMetalheadHeight(1));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_death_head_jazzpoisoned3, "game_metalhead_death_head_jazzpoisoned3", ENV.getMetalheadWidth(1), ENV.getMetalheadHeight(1));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_death_head_jazzpoisoned4, "game_metalhead_death_head_jazzpoisoned4", ENV.getMetalheadWidth(1), ENV.getMetalheadHeight(1));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_death_head_jazzpoisoned5, "game_metalhead_death_head_jazzpoisoned5", ENV.getMetalheadWidth(1), ENV.getMetalheadHeight(1));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_death_head_jazzpoisoned6, "game_metalhead_death_head_jazzpoisoned6", ENV.getMetalheadWidth(1), ENV.getMetalheadHeight(1));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_death_head_jazzpoisoned7, "game_metalhead_death_head_jazzpoisoned7", ENV.getMetalheadWidth(1), ENV.getMetalheadHeight(1));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_death_walking0, "game_metalhead_death_walking0", ENV.getMetalheadWidth(1), ENV.getMetalheadHeight(1));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_death_walking1, "game_metalhead_death_walking1", ENV.getMetalheadWidth(1), ENV.getMetalheadHeight(1));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_death_walking2, "game_metalhead_death_walking2", ENV.getMetalheadWidth(1), ENV.getMetalheadHeight(1));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_death_walking3, "game_metalhead_death_walking3", ENV.getMetalheadWidth(1), ENV.getMetalheadHeight(1));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_death_walking5, "game_metalhead_death_walking5", ENV.getMetalheadWidth(1), ENV.getMetalheadHeight(1));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_death_walking6, "game_metalhead_death_walking6", ENV.getMetalheadWidth(1), ENV.getMetalheadHeight(1));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_death_walking7, "game_metalhead_death_walking7", ENV.getMetalheadWidth(1), ENV.getMetalheadHeight(1));
                    isDeathLoaded = true;
                    break;
                case Opponent.TYPE_HARD:
                    if (isHardLoaded) { break; }
                    Utils.loadBitmap(this, R.drawable.game_metalhead_hard_head_normal, "game_metalhead_hard_head_normal", ENV.getMetalheadWidth(2), ENV.getMetalheadHeight(2));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_hard_head_jazzpoisoned0, "game_metalhead_hard_head_jazzpoisoned0", ENV.getMetalheadWidth(2), ENV.getMetalheadHeight(2));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_hard_head_jazzpoisoned1, "game_metalhead_hard_head_jazzpoisoned1", ENV.getMetalheadWidth(2), ENV.getMetalheadHeight(2));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_hard_head_jazzpoisoned2, "game_metalhead_hard_head_jazzpoisoned2", ENV.getMetalheadWidth(2), ENV.getMetalheadHeight(2));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_hard_head_jazzpoisoned3, "game_metalhead_hard_head_jazzpoisoned3", ENV.getMetalheadWidth(2), ENV.getMetalheadHeight(2));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_hard_head_jazzpoisoned4, "game_metalhead_hard_head_jazzpoisoned4", ENV.getMetalheadWidth(2), ENV.getMetalheadHeight(2));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_hard_head_jazzpoisoned5, "game_metalhead_hard_head_jazzpoisoned5", ENV.getMetalheadWidth(2), ENV.getMetalheadHeight(2));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_hard_head_jazzpoisoned6, "game_metalhead_hard_head_jazzpoisoned6", ENV.getMetalheadWidth(2), ENV.getMetalheadHeight(2));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_hard_head_jazzpoisoned7, "game_metalhead_hard_head_jazzpoisoned7", ENV.getMetalheadWidth(2), ENV.getMetalheadHeight(2));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_hard_walking0, "game_metalhead_hard_walking0", ENV.getMetalheadWidth(2), ENV.getMetalheadHeight(2));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_hard_walking1, "game_metalhead_hard_walking1", ENV.getMetalheadWidth(2), ENV.getMetalheadHeight(2));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_hard_walking2, "game_metalhead_hard_walking2", ENV.getMetalheadWidth(2), ENV.getMetalheadHeight(2));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_hard_walking3, "game_metalhead_hard_walking3", ENV.getMetalheadWidth(2), ENV.getMetalheadHeight(2));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_hard_walking5, "game_metalhead_hard_walking5", ENV.getMetalheadWidth(2), ENV.getMetalheadHeight(2));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_hard_walking6, "game_metalhead_hard_walking6", ENV.getMetalheadWidth(2), ENV.getMetalheadHeight(2));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_hard_walking7, "game_metalhead_hard_walking7", ENV.getMetalheadWidth(2), ENV.getMetalheadHeight(2));
                    isHardLoaded = true;
                    break;
                case Opponent.TYPE_GLAM:
                    if (isGlamLoaded) { break; }
                    Utils.loadBitmap(this, R.drawable.game_metalhead_glam_head_normal, "game_metalhead_glam_head_normal", ENV.getMetalheadWidth(3), ENV.getMetalheadHeight(3));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_glam_head_jazzpoisoned0, "game_metalhead_glam_head_jazzpoisoned0", ENV.getMetalheadWidth(3), ENV.getMetalheadHeight(3));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_glam_head_jazzpoisoned1, "game_metalhead_glam_head_jazzpoisoned1", ENV.getMetalheadWidth(3), ENV.getMetalheadHeight(3));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_glam_head_jazzpoisoned2, "game_metalhead_glam_head_jazzpoisoned2", ENV.getMetalheadWidth(3), ENV.getMetalheadHeight(3));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_glam_head_jazzpoisoned3, "game_metalhead_glam_head_jazzpoisoned3", ENV.getMetalheadWidth(3), ENV.getMetalheadHeight(3));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_glam_head_jazzpoisoned4, "game_metalhead_glam_head_jazzpoisoned4", ENV.getMetalheadWidth(3), ENV.getMetalheadHeight(3));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_glam_head_jazzpoisoned5, "game_metalhead_glam_head_jazzpoisoned5", ENV.getMetalheadWidth(3), ENV.getMetalheadHeight(3));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_glam_head_jazzpoisoned6, "game_metalhead_glam_head_jazzpoisoned6", ENV.getMetalheadWidth(3), ENV.getMetalheadHeight(3));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_glam_head_jazzpoisoned7, "game_metalhead_glam_head_jazzpoisoned7", ENV.getMetalheadWidth(3), ENV.getMetalheadHeight(3));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_glam_walking0, "game_metalhead_glam_walking0", ENV.getMetalheadWidth(3), ENV.getMetalheadHeight(3));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_glam_walking1, "game_metalhead_glam_walking1", ENV.getMetalheadWidth(3), ENV.getMetalheadHeight(3));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_glam_walking2, "game_metalhead_glam_walking2", ENV.getMetalheadWidth(3), ENV.getMetalheadHeight(3));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_glam_walking3, "game_metalhead_glam_walking3", ENV.getMetalheadWidth(3), ENV.getMetalheadHeight(3));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_glam_walking5, "game_metalhead_glam_walking5", ENV.getMetalheadWidth(3), ENV.getMetalheadHeight(3));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_glam_walking6, "game_metalhead_glam_walking6", ENV.getMetalheadWidth(3), ENV.getMetalheadHeight(3));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_glam_walking7, "game_metalhead_glam_walking7", ENV.getMetalheadWidth(3), ENV.getMetalheadHeight(3));
                    isGlamLoaded = true;
                    break;
                case Opponent.TYPE_SPEED:
                    if (isSpeedLoaded) { break; }
                    Utils.loadBitmap(this, R.drawable.game_metalhead_speed_head_normal, "game_metalhead_speed_head_normal", ENV.getMetalheadWidth(4), ENV.getMetalheadHeight(4));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_speed_head_jazzpoisoned0, "game_metalhead_speed_head_jazzpoisoned0", ENV.getMetalheadWidth(4), ENV.getMetalheadHeight(4));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_speed_head_jazzpoisoned1, "game_metalhead_speed_head_jazzpoisoned1", ENV.getMetalheadWidth(4), ENV.getMetalheadHeight(4));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_speed_head_jazzpoisoned2, "game_metalhead_speed_head_jazzpoisoned2", ENV.getMetalheadWidth(4), ENV.getMetalheadHeight(4));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_speed_head_jazzpoisoned3, "game_metalhead_speed_head_jazzpoisoned3", ENV.getMetalheadWidth(4), ENV.getMetalheadHeight(4));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_speed_head_jazzpoisoned4, "game_metalhead_speed_head_jazzpoisoned4", ENV.getMetalheadWidth(4), ENV.getMetalheadHeight(4));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_speed_head_jazzpoisoned5, "game_metalhead_speed_head_jazzpoisoned5", ENV.getMetalheadWidth(4), ENV.getMetalheadHeight(4));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_speed_head_jazzpoisoned6, "game_metalhead_speed_head_jazzpoisoned6", ENV.getMetalheadWidth(4), ENV.getMetalheadHeight(4));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_speed_head_jazzpoisoned7, "game_metalhead_speed_head_jazzpoisoned7", ENV.getMetalheadWidth(4), ENV.getMetalheadHeight(4));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_speed_walking0, "game_metalhead_speed_walking0", ENV.getMetalheadWidth(4), ENV.getMetalheadHeight(4));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_speed_walking1, "game_metalhead_speed_walking1", ENV.getMetalheadWidth(4), ENV.getMetalheadHeight(4));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_speed_walking2, "game_metalhead_speed_walking2", ENV.getMetalheadWidth(4), ENV.getMetalheadHeight(4));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_speed_walking3, "game_metalhead_speed_walking3", ENV.getMetalheadWidth(4), ENV.getMetalheadHeight(4));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_speed_walking5, "game_metalhead_speed_walking5", ENV.getMetalheadWidth(4), ENV.getMetalheadHeight(4));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_speed_walking6, "game_metalhead_speed_walking6", ENV.getMetalheadWidth(4), ENV.getMetalheadHeight(4));
                    Utils.loadBitmap(this, R.drawable.game_metalhead_speed_walking7, "game_metalhead_speed_walking7", ENV.getMetalheadWidth(4), ENV.getMetalheadHeight(4));
                    isSpeedLoaded = true;
                    break;
            }
        }

        // Load the bitmaps of the selected jazzman type
        switch(player.getType()){
            // Each jazzman type loads its images under the same type-free keys, such as
            // game_jazzman_walking0, so onDraw can fetch the player sprites without checking the
            // type. The ENV size index runs 0 to 4 for sax, bass, drum, piano and trumpet. The
            // extra true argument is passed on every jazzman load and on none of the others.
            case Player.TYPE_SAXMAN:
                Utils.loadBitmap(this, R.drawable.game_jazzman_sax, "game_jazzman", ENV.getJazzmanWidth(0), ENV.getJazzmanHeight(0), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_sax_mushroom, "game_jazzman_green", ENV.getJazzmanWidth(0), ENV.getJazzmanHeight(0), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_sax_walking0, "game_jazzman_walking0", ENV.getJazzmanWidth(0), ENV.getJazzmanHeight(0), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_sax_walking1, "game_jazzman_walking1", ENV.getJazzmanWidth(0), ENV.getJazzmanHeight(0), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_sax_walking2, "game_jazzman_walking2", ENV.getJazzmanWidth(0), ENV.getJazzmanHeight(0), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_sax_walking3, "game_jazzman_walking3", ENV.getJazzmanWidth(0), ENV.getJazzmanHeight(0), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_sax_walking5, "game_jazzman_walking5", ENV.getJazzmanWidth(0), ENV.getJazzmanHeight(0), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_sax_walking6, "game_jazzman_walking6", ENV.getJazzmanWidth(0), ENV.getJazzmanHeight(0), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_sax_walking7, "game_jazzman_walking7", ENV.getJazzmanWidth(0), ENV.getJazzmanHeight(0), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_sax_head_normal, "game_jazzman_head_normal", ENV.getJazzmanWidth(0), ENV.getJazzmanHeight(0), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_sax_metalpoisoned0, "game_jazzman_head_metalpoisoned0", ENV.getJazzmanWidth(0), ENV.getJazzmanHeight(0), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_sax_metalpoisoned1, "game_jazzman_head_metalpoisoned1", ENV.getJazzmanWidth(0), ENV.getJazzmanHeight(0), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_sax_metalpoisoned2, "game_jazzman_head_metalpoisoned2", ENV.getJazzmanWidth(0), ENV.getJazzmanHeight(0), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_sax_metalpoisoned3, "game_jazzman_head_metalpoisoned3", ENV.getJazzmanWidth(0), ENV.getJazzmanHeight(0), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_sax_metalpoisoned4, "game_jazzman_head_metalpoisoned4", ENV.getJazzmanWidth(0), ENV.getJazzmanHeight(0), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_sax_metalpoisoned5, "game_jazzman_head_metalpoisoned5", ENV.getJazzmanWidth(0), ENV.getJazzmanHeight(0), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_sax_metalpoisoned6, "game_jazzman_head_metalpoisoned6", ENV.getJazzmanWidth(0), ENV.getJazzmanHeight(0), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_sax_metalpoisoned7, "game_jazzman_head_metalpoisoned7", ENV.getJazzmanWidth(0), ENV.getJazzmanHeight(0), true);
                // Only this saxophone branch loads the seven effect frames that onDraw uses while
                // the player is immortal. The other player types load no effect frames.
                Utils.loadBitmap(this, R.drawable.game_jazzman_sax_effect0, "game_jazzman_sax_effect0", ENV.JAZZMAN_SAX_EFFECT_WIDTH, ENV.JAZZMAN_SAX_EFFECT_HEIGHT, true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_sax_effect1, "game_jazzman_sax_effect1", ENV.JAZZMAN_SAX_EFFECT_WIDTH, ENV.JAZZMAN_SAX_EFFECT_HEIGHT, true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_sax_effect2, "game_jazzman_sax_effect2", ENV.JAZZMAN_SAX_EFFECT_WIDTH, ENV.JAZZMAN_SAX_EFFECT_HEIGHT, true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_sax_effect3, "game_jazzman_sax_effect3", ENV.JAZZMAN_SAX_EFFECT_WIDTH, ENV.JAZZMAN_SAX_EFFECT_HEIGHT, true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_sax_effect4, "game_jazzman_sax_effect4", ENV.JAZZMAN_SAX_EFFECT_WIDTH, ENV.JAZZMAN_SAX_EFFECT_HEIGHT, true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_sax_effect5, "game_jazzman_sax_effect5", ENV.JAZZMAN_SAX_EFFECT_WIDTH, ENV.JAZZMAN_SAX_EFFECT_HEIGHT, true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_sax_effect6, "game_jazzman_sax_effect6", ENV.JAZZMAN_SAX_EFFECT_WIDTH, ENV.JAZZMAN_SAX_EFFECT_HEIGHT, true);
                break;
            case Player.TYPE_BASSMAN:
                Utils.loadBitmap(this, R.drawable.game_jazzman_bass, "game_jazzman", ENV.getJazzmanWidth(1), ENV.getJazzmanHeight(1), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_bass_mushroom, "game_jazzman_green", ENV.getJazzmanWidth(1), ENV.getJazzmanHeight(1), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_bass_walking0, "game_jazzman_walking0", ENV.getJazzmanWidth(1), ENV.getJazzmanHeight(1), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_bass_walking1, "game_jazzman_walking1", ENV.getJazzmanWidth(1), ENV.getJazzmanHeight(1), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_bass_walking2, "game_jazzman_walking2", ENV.getJazzmanWidth(1), ENV.getJazzmanHeight(1), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_bass_walking3, "game_jazzman_walking3", ENV.getJazzmanWidth(1), ENV.getJazzmanHeight(1), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_bass_walking5, "game_jazzman_walking5", ENV.getJazzmanWidth(1), ENV.getJazzmanHeight(1), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_bass_walking6, "game_jazzman_walking6", ENV.getJazzmanWidth(1), ENV.getJazzmanHeight(1), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_bass_walking7, "game_jazzman_walking7", ENV.getJazzmanWidth(1), ENV.getJazzmanHeight(1), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_bass_head_normal, "game_jazzman_head_normal", ENV.getJazzmanWidth(1), ENV.getJazzmanHeight(1), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_bass_metalpoisoned0, "game_jazzman_head_metalpoisoned0", ENV.getJazzmanWidth(1), ENV.getJazzmanHeight(1), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_bass_metalpoisoned1, "game_jazzman_head_metalpoisoned1", ENV.getJazzmanWidth(1), ENV.getJazzmanHeight(1), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_bass_metalpoisoned2, "game_jazzman_head_metalpoisoned2", ENV.getJazzmanWidth(1), ENV.getJazzmanHeight(1), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_bass_metalpoisoned3, "game_jazzman_head_metalpoisoned3", ENV.getJazzmanWidth(1), ENV.getJazzmanHeight(1), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_bass_metalpoisoned4, "game_jazzman_head_metalpoisoned4", ENV.getJazzmanWidth(1), ENV.getJazzmanHeight(1), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_bass_metalpoisoned5, "game_jazzman_head_metalpoisoned5", ENV.getJazzmanWidth(1), ENV.getJazzmanHeight(1), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_bass_metalpoisoned6, "game_jazzman_head_metalpoisoned6", ENV.getJazzmanWidth(1), ENV.getJazzmanHeight(1), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_bass_metalpoisoned7, "game_jazzman_head_metalpoisoned7", ENV.getJazzmanWidth(1), ENV.getJazzmanHeight(1), true);
                break;
            case Player.TYPE_DRUMMAN:
                Utils.loadBitmap(this, R.drawable.game_jazzman_drum, "game_jazzman", ENV.getJazzmanWidth(2), ENV.getJazzmanHeight(2), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_drum_mushroom, "game_jazzman_green", ENV.getJazzmanWidth(2), ENV.getJazzmanHeight(2), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_drum_walking0, "game_jazzman_walking0", ENV.getJazzmanWidth(2), ENV.getJazzmanHeight(2), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_drum_walking1, "game_jazzman_walking1", ENV.getJazzmanWidth(2), ENV.getJazzmanHeight(2), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_drum_walking2, "game_jazzman_walking2", ENV.getJazzmanWidth(2), ENV.getJazzmanHeight(2), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_drum_walking3, "game_jazzman_walking3", ENV.getJazzmanWidth(2), ENV.getJazzmanHeight(2), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_drum_walking5, "game_jazzman_walking5", ENV.getJazzmanWidth(2), ENV.getJazzmanHeight(2), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_drum_walking6, "game_jazzman_walking6", ENV.getJazzmanWidth(2), ENV.getJazzmanHeight(2), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_drum_walking7, "game_jazzman_walking7", ENV.getJazzmanWidth(2), ENV.getJazzmanHeight(2), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_drum_head_normal, "game_jazzman_head_normal", ENV.getJazzmanWidth(2), ENV.getJazzmanHeight(2), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_drum_metalpoisoned0, "game_jazzman_head_metalpoisoned0", ENV.getJazzmanWidth(2), ENV.getJazzmanHeight(2), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_drum_metalpoisoned1, "game_jazzman_head_metalpoisoned1", ENV.getJazzmanWidth(2), ENV.getJazzmanHeight(2), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_drum_metalpoisoned2, "game_jazzman_head_metalpoisoned2", ENV.getJazzmanWidth(2), ENV.getJazzmanHeight(2), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_drum_metalpoisoned3, "game_jazzman_head_metalpoisoned3", ENV.getJazzmanWidth(2), ENV.getJazzmanHeight(2), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_drum_metalpoisoned4, "game_jazzman_head_metalpoisoned4", ENV.getJazzmanWidth(2), ENV.getJazzmanHeight(2), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_drum_metalpoisoned5, "game_jazzman_head_metalpoisoned5", ENV.getJazzmanWidth(2), ENV.getJazzmanHeight(2), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_drum_metalpoisoned6, "game_jazzman_head_metalpoisoned6", ENV.getJazzmanWidth(2), ENV.getJazzmanHeight(2), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_drum_metalpoisoned7, "game_jazzman_head_metalpoisoned7", ENV.getJazzmanWidth(2), ENV.getJazzmanHeight(2), true);
                break;
            case Player.TYPE_PIANOMAN:
                Utils.loadBitmap(this, R.drawable.game_jazzman_piano, "game_jazzman", ENV.getJazzmanWidth(3), ENV.getJazzmanHeight(3), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_piano_mushroom, "game_jazzman_green", ENV.getJazzmanWidth(3), ENV.getJazzmanHeight(3), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_piano_walking0, "game_jazzman_walking0", ENV.getJazzmanWidth(3), ENV.getJazzmanHeight(3), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_piano_walking1, "game_jazzman_walking1", ENV.getJazzmanWidth(3), ENV.getJazzmanHeight(3), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_piano_walking2, "game_jazzman_walking2", ENV.getJazzmanWidth(3), ENV.getJazzmanHeight(3), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_piano_walking3, "game_jazzman_walking3", ENV.getJazzmanWidth(3), ENV.getJazzmanHeight(3), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_piano_walking5, "game_jazzman_walking5", ENV.getJazzmanWidth(3), ENV.getJazzmanHeight(3), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_piano_walking6, "game_jazzman_walking6", ENV.getJazzmanWidth(3), ENV.getJazzmanHeight(3), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_piano_walking7, "game_jazzman_walking7", ENV.getJazzmanWidth(3), ENV.getJazzmanHeight(3), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_piano_head_normal, "game_jazzman_head_normal", ENV.getJazzmanWidth(3), ENV.getJazzmanHeight(3), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_piano_metalpoisoned0, "game_jazzman_head_metalpoisoned0", ENV.getJazzmanWidth(3), ENV.getJazzmanHeight(3), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_piano_metalpoisoned1, "game_jazzman_head_metalpoisoned1", ENV.getJazzmanWidth(3), ENV.getJazzmanHeight(3), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_piano_metalpoisoned2, "game_jazzman_head_metalpoisoned2", ENV.getJazzmanWidth(3), ENV.getJazzmanHeight(3), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_piano_metalpoisoned3, "game_jazzman_head_metalpoisoned3", ENV.getJazzmanWidth(3), ENV.getJazzmanHeight(3), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_piano_metalpoisoned4, "game_jazzman_head_metalpoisoned4", ENV.getJazzmanWidth(3), ENV.getJazzmanHeight(3), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_piano_metalpoisoned5, "game_jazzman_head_metalpoisoned5", ENV.getJazzmanWidth(3), ENV.getJazzmanHeight(3), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_piano_metalpoisoned6, "game_jazzman_head_metalpoisoned6", ENV.getJazzmanWidth(3), ENV.getJazzmanHeight(3), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_piano_metalpoisoned7, "game_jazzman_head_metalpoisoned7", ENV.getJazzmanWidth(3), ENV.getJazzmanHeight(3), true);
                break;
            case Player.TYPE_TRUMPETMAN:
                Utils.loadBitmap(this, R.drawable.game_jazzman_trumpet, "game_jazzman", ENV.getJazzmanWidth(4), ENV.getJazzmanHeight(4), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_trumpet_mushroom, "game_jazzman_green", ENV.getJazzmanWidth(4), ENV.getJazzmanHeight(4), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_trumpet_walking0, "game_jazzman_walking0", ENV.getJazzmanWidth(4), ENV.getJazzmanHeight(4), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_trumpet_walking1, "game_jazzman_walking1", ENV.getJazzmanWidth(4), ENV.getJazzmanHeight(4), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_trumpet_walking2, "game_jazzman_walking2", ENV.getJazzmanWidth(4), ENV.getJazzmanHeight(4), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_trumpet_walking3, "game_jazzman_walking3", ENV.getJazzmanWidth(4), ENV.getJazzmanHeight(4), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_trumpet_walking5, "game_jazzman_walking5", ENV.getJazzmanWidth(4), ENV.getJazzmanHeight(4), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_trumpet_walking6, "game_jazzman_walking6", ENV.getJazzmanWidth(4), ENV.getJazzmanHeight(4), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_trumpet_walking7, "game_jazzman_walking7", ENV.getJazzmanWidth(4), ENV.getJazzmanHeight(4), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_trumpet_head_normal, "game_jazzman_head_normal", ENV.getJazzmanWidth(4), ENV.getJazzmanHeight(4), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_trumpet_metalpoisoned0, "game_jazzman_head_metalpoisoned0", ENV.getJazzmanWidth(4), ENV.getJazzmanHeight(4), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_trumpet_metalpoisoned1, "game_jazzman_head_metalpoisoned1", ENV.getJazzmanWidth(4), ENV.getJazzmanHeight(4), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_trumpet_metalpoisoned2, "game_jazzman_head_metalpoisoned2", ENV.getJazzmanWidth(4), ENV.getJazzmanHeight(4), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_trumpet_metalpoisoned3, "game_jazzman_head_metalpoisoned3", ENV.getJazzmanWidth(4), ENV.getJazzmanHeight(4), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_trumpet_metalpoisoned4, "game_jazzman_head_metalpoisoned4", ENV.getJazzmanWidth(4), ENV.getJazzmanHeight(4), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_trumpet_metalpoisoned5, "game_jazzman_head_metalpoisoned5", ENV.getJazzmanWidth(4), ENV.getJazzmanHeight(4), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_trumpet_metalpoisoned6, "game_jazzman_head_metalpoisoned6", ENV.getJazzmanWidth(4), ENV.getJazzmanHeight(4), true);
                Utils.loadBitmap(this, R.drawable.game_jazzman_trumpet_metalpoisoned7, "game_jazzman_head_metalpoisoned7", ENV.getJazzmanWidth(4), ENV.getJazzmanHeight(4), true);
                break;
        }

        Utils.loadBitmap(this, R.drawable.game_metalhead_death, "game_deathhead", ENV.getMetalheadWidth(1), ENV.getMetalheadHeight(1));
        Utils.loadBitmap(this, R.drawable.game_metalhead_glam, "game_glamhead", ENV.getMetalheadWidth(3), ENV.getMetalheadHeight(3));
        Utils.loadBitmap(this, R.drawable.game_metalhead_hard, "game_hardhead", ENV.getMetalheadWidth(2), ENV.getMetalheadHeight(2));
        Utils.loadBitmap(this, R.drawable.game_metalhead_speed, "game_speedhead", ENV.getMetalheadWidth(4), ENV.getMetalheadHeight(4));
        Utils.loadBitmap(this, R.drawable.game_metalhead_trash, "game_trashhead", ENV.getMetalheadWidth(0), ENV.getMetalheadHeight(0));

        // bombBitmap is shared by both bomb types that onDraw draws, and is sized like a block.
        Utils.loadBitmap(this, R.drawable.game_icon_bomb, "bombBitmap", ENV.BLOCK_WIDTH, ENV.BLOCK_HEIGHT);

        // Two combo splash images, which onDraw alternates between while the combo splash fades
        // out. The time and beer splashes use one image each.
        Utils.loadBitmap(this, R.drawable.game_combo_bonus, "comboBonusBitmap", ENV.BONUS_SPLASH_WIDTH, ENV.BONUS_SPLASH_HEIGHT);
        Utils.loadBitmap(this, R.drawable.game_combo_bonus2, "comboBonusBitmap2", ENV.BONUS_SPLASH_WIDTH, ENV.BONUS_SPLASH_HEIGHT);
        Utils.loadBitmap(this, R.drawable.game_time_bonus, "timeBonusBitmap", ENV.BONUS_SPLASH_WIDTH, ENV.BONUS_SPLASH_HEIGHT);
        Utils.loadBitmap(this, R.drawable.game_beer_bonus, "beerBonusBitmap", ENV.BONUS_SPLASH_WIDTH, ENV.BONUS_SPLASH_HEIGHT);

        // Food icons all share FOOD_SIZE, so each food bitmap covers the same square at the food's
        // position.
        Utils.loadBitmap(this, R.drawable.game_icon_time, "clockBitmap", ENV.FOOD_SIZE, ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_record, "recordBitmap", ENV.FOOD_SIZE, ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_large_heart, "heartLargeBitmap", ENV.FOOD_SIZE, ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.career_star, "talentBitmap", ENV.FOOD_SIZE, ENV.FOOD_SIZE);

        // Point foods have four colour variants each. The key index 0 to 3 must match the food's
        // image type, which onDraw inserts into the key as a number.
        Utils.loadBitmap(this, R.drawable.game_icon_point_one_blue, "pointsOneBitmaps[0]", ENV.FOOD_SIZE, ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_one_brown, "pointsOneBitmaps[1]", ENV.FOOD_SIZE, ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_one_green, "pointsOneBitmaps[2]", ENV.FOOD_SIZE, ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_one_red, "pointsOneBitmaps[3]", ENV.FOOD_SIZE, ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_two_blue, "pointsTwoBitmaps[0]", ENV.FOOD_SIZE, ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_two_brown, "pointsTwoBitmaps[1]", ENV.FOOD_SIZE, ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_two_green, "pointsTwoBitmaps[2]", ENV.FOOD_SIZE, ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_two_red, "pointsTwoBitmaps[3]", ENV.FOOD_SIZE, ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_three_blue, "pointsThreeBitmaps[0]", ENV.FOOD_SIZE, ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_three_brown, "pointsThreeBitmaps[1]", ENV.FOOD_SIZE, ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_three_green, "pointsThreeBitmaps[2]", ENV.FOOD_SIZE, ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_three_red, "pointsThreeBitmaps[3]", ENV.FOOD_SIZE, ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_four_blue, "pointsFourBitmaps[0]", ENV.FOOD_SIZE, ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_four_brown, "pointsFourBitmaps[1]", ENV.FOOD_SIZE, ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_four_green, "pointsFourBitmaps[2]", ENV.FOOD_SIZE, ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_point_four_red, "pointsFourBitmaps[3]", ENV.FOOD_SIZE, ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_beer, "beerBitmap", ENV.FOOD_SIZE, ENV.FOOD_SIZE);
        Utils.loadBitmap(this, R.drawable.game_icon_beer2, "mushroomBitmap", ENV.FOOD_SIZE, ENV.FOOD_SIZE);
        // Five gold cat frames drive the bonus special animation. onDraw plays them from 0 to 4
        // and back.
        Utils.loadBitmap(this, R.drawable.game_icon_catx0, "goldCatBitmap0", ENV.CAT_WIDTH, ENV.CAT_HEIGHT);
        Utils.loadBitmap(this, R.drawable.game_icon_catx1, "goldCatBitmap1", ENV.CAT_WIDTH, ENV.CAT_HEIGHT);
        Utils.loadBitmap(this, R.drawable.game_icon_catx2, "goldCatBitmap2", ENV.CAT_WIDTH, ENV.CAT_HEIGHT);
        Utils.loadBitmap(this, R.drawable.game_icon_catx3, "goldCatBitmap3", ENV.CAT_WIDTH, ENV.CAT_HEIGHT);
        Utils.loadBitmap(this, R.drawable.game_icon_catx4, "goldCatBitmap4", ENV.CAT_WIDTH, ENV.CAT_HEIGHT);
        Utils.loadBitmap(this, R.drawable.linheavyman, "linHeavymanBitmap", ENV.BLOCK_WIDTH, ENV.BLOCK_HEIGHT);

        // Note images come in four colours and three sizes, each size taken from ENV.NOTES_WIDTH
        // and NOTES_HEIGHT at the same index.
        Utils.loadBitmap(this, R.drawable.note1_blue, "blueNotes[0]", ENV.NOTES_WIDTH[0], ENV.NOTES_HEIGHT[0]);
        Utils.loadBitmap(this, R.drawable.note2_blue, "blueNotes[1]", ENV.NOTES_WIDTH[1], ENV.NOTES_HEIGHT[1]);
        Utils.loadBitmap(this, R.drawable.note3_blue, "blueNotes[2]", ENV.NOTES_WIDTH[2], ENV.NOTES_HEIGHT[2]);
        Utils.loadBitmap(this, R.drawable.note1_green, "greenNotes[0]", ENV.NOTES_WIDTH[0], ENV.NOTES_HEIGHT[0]);
        Utils.loadBitmap(this, R.drawable.note2_green, "greenNotes[1]", ENV.NOTES_WIDTH[1], ENV.NOTES_HEIGHT[1]);
        Utils.loadBitmap(this, R.drawable.note3_green, "greenNotes[2]", ENV.NOTES_WIDTH[2], ENV.NOTES_HEIGHT[2]);
        Utils.loadBitmap(this, R.drawable.note1_pink, "pinkNotes[0]", ENV.NOTES_WIDTH[0], ENV.NOTES_HEIGHT[0]);
        Utils.loadBitmap(this, R.drawable.note2_pink, "pinkNotes[1]", ENV.NOTES_WIDTH[1], ENV.NOTES_HEIGHT[1]);
        Utils.loadBitmap(this, R.drawable.note3_pink, "pinkNotes[2]", ENV.NOTES_WIDTH[2], ENV.NOTES_HEIGHT[2]);
        Utils.loadBitmap(this, R.drawable.note1_brown, "brownNotes[0]", ENV.NOTES_WIDTH[0], ENV.NOTES_HEIGHT[0]);
        Utils.loadBitmap(this, R.drawable.note2_brown, "brownNotes[1]", ENV.NOTES_WIDTH[1], ENV.NOTES_HEIGHT[1]);
        Utils.loadBitmap(this, R.drawable.note3_brown, "brownNotes[2]", ENV.NOTES_WIDTH[2], ENV.NOTES_HEIGHT[2]);

        Utils.loadBitmap(this, R.drawable.bonus_splash_screen_small1, "bonusPointsBackground", ENV.BONUS_SMALL_SPLASH_WIDTH, ENV.BONUS_SMALL_SPLASH_HEIGHT);

        // Scratch values start at -1 or 0 and the bonus state is cleared. A re-run of initView
        // therefore begins with no splash and picks fresh splash coordinates.
        x = -1;
        y = -1;
        opType = -1;
        opSpeed = 0;
        foodValue = -1;
        imageType = 0;
        foodProgress = -1;
        initBonusCoords = true;
        comboBonusPoints = 0;
        timeBonusPoints = 0;
        beerBonusPoints = 0;
        isTimeBonusActive = false;
        isBeerBonusActive = false;

        bonusX = 0;
        bonusY = 0;

        // Text size 30 and the bold font from the assets folder apply to the food value fallback
        // and to the bonus amounts.
        paint.setTextSize(30);

        Typeface face = Typeface.createFromAsset(getContext().getAssets(),"prstartk.ttf");
        Typeface bold = Typeface.create(face, Typeface.BOLD);
        paint.setTypeface(bold);

        // Called last, after every loadBitmap request and the state reset above. Progress then
        // reaches progressCallback.
        Utils.executeLoading();
    }

    /**
     * Called by the loading utility. It reads the static Utils.Progress fields rather than the
     * argument, shows the play button once loading reports ready, and forwards the current
     * progress value on each call.
     */
    @Override
    public void progressCallback(Utils.Progress progress) {
        if (gameActivity != null) {
            if (Utils.Progress.isReady) {
                gameActivity.setPlayButtonVisibility(VISIBLE);
            }
            gameActivity.setProgress(Utils.Progress.progress);
        }
    }

    /**
     * Must be called before initView to load the editor sprites. It also changes drawing from then
     * on.
     */
    public void setEditorMode(boolean value){
        editorMode = value;
    }

    /**
     * The control supplies the tilt angles that drive the walking animation. onDraw skips the
     * player while it is null.
     */
    public void setPlayerControl(PlayerControl control) {
        playerControl = control;
    }

    /**
     * Must be set before initView, which switches on the player type to pick sprites, and before
     * onDraw can draw the player.
     */
    public void setPlayer(Player player) {
        this.player = player;
    }

    /**
     * The list is read in initView to choose sprite sets and in every onDraw. The reference is
     * stored as passed, not copied.
     */
    public void setOpponents(ArrayList<Opponent> opps){
        this.opponents = opps;
    }

    public void setFoods(ArrayList<Food> foods){
        this.foods = foods;
    }

    public void setBombs(ArrayList<Bomb> bombs){
        this.bombs = bombs;
    }

    /**
     * Draws one frame. Every lookup reads the shared map that initView filled. Each of the four
     * object groups is skipped while its list or object is null.
     */
    @Override
    public void onDraw(Canvas canvas) {
        // Stamped before any drawing, so it marks when this frame started.
        lastOnDrawTime = System.currentTimeMillis();

        // Draw opponents
        if(opponents != null) {
            // Opponents are drawn first, so foods, the player and bombs paint over them where they
            // overlap.
            for (Opponent opponent : opponents) {
                x = opponent.getX();
                y = opponent.getY();
                opType = opponent.getType();
                opSpeed = opponent.getSpeedFactor();

                // Vertical head bob from headSpinningCounter, in multiples of
                // VIEW_XY_MEASURE_STATIC: 0, 0.2, 0.5, 0.9, 1.0, 0.9, 0.5, 0.2 over phases 0 to 8,
                // so the head dips and rises once per cycle. For example, a counter of 4.5 gives a
                // shift of 1.0 times that measure. The counter advances later, in the player
                // block, so opponents use the value from the previous frame.
                if (headSpinningCounter <= 1.0){
                    metalheadHeadShiftY = 0;
                }else if (headSpinningCounter > 1.0 && headSpinningCounter <= 2.0){
                    metalheadHeadShiftY = (int) (ENV.VIEW_XY_MEASURE_STATIC* 0.2);
                }else if (headSpinningCounter > 2.0 && headSpinningCounter <= 3.0){
                    metalheadHeadShiftY = (int) (ENV.VIEW_XY_MEASURE_STATIC * 0.5);
                }else if (headSpinningCounter > 3.0 && headSpinningCounter <= 4.0){
                    metalheadHeadShiftY = (int) (ENV.VIEW_XY_MEASURE_STATIC* 0.9);
                }else if (headSpinningCounter > 4.0 && headSpinningCounter <= 5.0){
                    metalheadHeadShiftY = (int) (ENV.VIEW_XY_MEASURE_STATIC* 1.0);
                }else if (headSpinningCounter > 5.0 && headSpinningCounter <= 6.0){
                    metalheadHeadShiftY = (int) (ENV.VIEW_XY_MEASURE_STATIC* 0.9);
                }else if (headSpinningCounter > 6.0 && headSpinningCounter <= 7.0){
                    metalheadHeadShiftY = (int) (ENV.VIEW_XY_MEASURE_STATIC* 0.5);
                }else if (headSpinningCounter > 7.0 && headSpinningCounter <= 8.0){
                    metalheadHeadShiftY = (int) (ENV.VIEW_XY_MEASURE_STATIC* 0.2);
                }

                // The five type branches differ only in the type and the normal-head key. A
                // grooving opponent shows the animated poisoned head; otherwise it shows the still
                // normal head. The body always follows the walking phase.
                if (opType == Opponent.TYPE_DEATH) {
                    if (opponent.isGrooving()) {
                        metalheadHeadBitmap = getMetalheadHeadBitmap(opponent.getType());
                    }else{
                        metalheadHeadBitmap = Utils.BITMAPS_STORAGE.get("game_metalhead_death_head_normal");
                    }
                    metalheadBodyBitmap = getMetalheadBodyBitmap(Opponent.TYPE_DEATH);
                    // The body is drawn first, then the head on top with the bob offset. Both are
                    // anchored at the opponent's top-left corner.
                    canvas.drawBitmap(metalheadBodyBitmap, x, y, paint);
                    canvas.drawBitmap(metalheadHeadBitmap, x, y + metalheadHeadShiftY, paint);
                    // While the opponent is hit by a trajectory, a bar under the sprite shows flow
                    // progress. It starts half a GAME_BAR_HEIGHT below the sprite, ends a full bar
                    // height below, and spans that fraction of the sprite width. Example: a width
                    // of 80 and progress 0.25 give a bar 20 pixels wide.
                    if (opponent.isHittedByTrajectory()) {
                        drawRemainingTimeBar(canvas, x, y + ENV.getMetalheadHeight(opponent) + (int) (ENV.GAME_BAR_HEIGHT * 0.5), (int) (x + opponent.getFlowProgress() * ENV.getMetalheadWidth(opponent)), y + ENV.getMetalheadHeight(opponent) + ENV.GAME_BAR_HEIGHT);
                    }
                    // Speed bar from 5 to 15 pixels below the sprite, its length the speed factor
                    // times the sprite width. drawSpeedBar paints it only in editor mode.
                    drawSpeedBar(canvas, x, y + ENV.getMetalheadHeight(opponent) + 5, (int) (x + opSpeed * ENV.getMetalheadWidth(opponent)), y + ENV.getMetalheadHeight(opponent) + 15);
                }else if (opType == Opponent.TYPE_TRASH) {
                    if (opponent.isGrooving()) {
                        metalheadHeadBitmap = getMetalheadHeadBitmap(opponent.getType());
                    }else{
                        metalheadHeadBitmap = Utils.BITMAPS_STORAGE.get("game_metalhead_trash_head_normal");
                    }
                    metalheadBodyBitmap = getMetalheadBodyBitmap(Opponent.TYPE_TRASH);
                    canvas.drawBitmap(metalheadBodyBitmap, x, y, paint);
                    canvas.drawBitmap(metalheadHeadBitmap, x, y + metalheadHeadShiftY, paint);
                    if (opponent.isHittedByTrajectory()) {
                        drawRemainingTimeBar(canvas, x, y + ENV.getMetalheadHeight(opponent) + (int) (ENV.GAME_BAR_HEIGHT * 0.5), (int) (x + opponent.getFlowProgress() * ENV.getMetalheadWidth(opponent)), y + ENV.getMetalheadHeight(opponent) + ENV.GAME_BAR_HEIGHT);
                    }
                    drawSpeedBar(canvas, x, y + ENV.getMetalheadHeight(opponent) + 5, (int) (x + opSpeed * ENV.getMetalheadWidth(opponent)), y + ENV.getMetalheadHeight(opponent) + 15);
                }else if (opType == Opponent.TYPE_HARD) {
                    if (opponent.isGrooving()) {
                        metalheadHeadBitmap = getMetalheadHeadBitmap(opponent.getType());
                    }else{
                        metalheadHeadBitmap = Utils.BITMAPS_STORAGE.get("game_metalhead_hard_head_normal");
                    }
                    metalheadBodyBitmap = getMetalheadBodyBitmap(Opponent.TYPE_HARD);
                    canvas.drawBitmap(metalheadBodyBitmap, x, y, paint);
                    canvas.drawBitmap(metalheadHeadBitmap, x, y + metalheadHeadShiftY, paint);
                    if (opponent.isHittedByTrajectory()) {
                        drawRemainingTimeBar(canvas, x, y + ENV.getMetalheadHeight(opponent) + (int) (ENV.GAME_BAR_HEIGHT * 0.5), (int) (x + opponent.getFlowProgress() * ENV.getMetalheadWidth(opponent)), y + ENV.getMetalheadHeight(opponent) + ENV.GAME_BAR_HEIGHT);
                    }
                    drawSpeedBar(canvas, x, y + ENV.getMetalheadHeight(opponent) + 5, (int) (x + opSpeed * ENV.getMetalheadWidth(opponent)), y + ENV.getMetalheadHeight(opponent) + 15);
                }else if (opType == Opponent.TYPE_SPEED) {
                    if (opponent.isGrooving()) {
                        metalheadHeadBitmap = getMetalheadHeadBitmap(opponent.getType());
                    }else{
                        metalheadHeadBitmap = Utils.BITMAPS_STORAGE.get("game_metalhead_speed_head_normal");
                    }
                    metalheadBodyBitmap = getMetalheadBodyBitmap(Opponent.TYPE_SPEED);
                    canvas.drawBitmap(metalheadBodyBitmap, x, y, paint);
                    canvas.drawBitmap(metalheadHeadBitmap, x, y + metalheadHeadShiftY, paint);
                    if (opponent.isHittedByTrajectory()) {
                        drawRemainingTimeBar(canvas, x, y + ENV.getMetalheadHeight(opponent) + (int) (ENV.GAME_BAR_HEIGHT * 0.5), (int) (x + opponent.getFlowProgress() * ENV.getMetalheadWidth(opponent)), y + ENV.getMetalheadHeight(opponent) + ENV.GAME_BAR_HEIGHT);
                    }
                    drawSpeedBar(canvas, x, y + ENV.getMetalheadHeight(opponent) + 5, (int) (x + opSpeed * ENV.getMetalheadWidth(opponent)), y + ENV.getMetalheadHeight(opponent) + 15);
                }else if (opType == Opponent.TYPE_GLAM) {
                    if (opponent.isGrooving()) {
                        metalheadHeadBitmap = getMetalheadHeadBitmap(opponent.getType());
                    }else{
                        metalheadHeadBitmap = Utils.BITMAPS_STORAGE.get("game_metalhead_glam_head_normal");
                    }
                    metalheadBodyBitmap = getMetalheadBodyBitmap(Opponent.TYPE_GLAM);
                    canvas.drawBitmap(metalheadBodyBitmap, x, y, paint);
                    canvas.drawBitmap(metalheadHeadBitmap, x, y + metalheadHeadShiftY, paint);
                    if (opponent.isHittedByTrajectory()) {
                        drawRemainingTimeBar(canvas, x, y + ENV.getMetalheadHeight(opponent) + (int) (ENV.GAME_BAR_HEIGHT * 0.5), (int) (x + opponent.getFlowProgress() * ENV.getMetalheadWidth(opponent)), y + ENV.getMetalheadHeight(opponent) + ENV.GAME_BAR_HEIGHT);
                    }
                    drawSpeedBar(canvas, x, y + ENV.getMetalheadHeight(3) + 5, (int) (x + opSpeed * ENV.getMetalheadWidth(3)), y + ENV.getMetalheadHeight(3) + 15);
                }
            }
        }

        // Draw foods
        if(foods != null){
            // Foods are drawn over opponents. Each food's fade comes from its time progress, with
            // opacity = 255 - 255 * progress: progress 0 gives 255 (opaque), 0.5 gives 127, and 1
            // gives 0.
            for (Food food : foods) {
                x = food.getX();
                y = food.getY();
                foodValue = food.getValue();
                foodProgress = food.getTimeProgress();
                imageType = food.getImageType();
                // A collected food is drawn shifted vertically by its post-collected offset for as
                // long as it stays in the list.
                if (food.getStatus() == Food.STATUS_COLLECTED) {
                    y += food.getPostCollectedY();
                }

                // Faded bitmaps are cached per food type, and per colour for points, not per food.
                // When two or more foods share a value, one cached image cannot fit both, so this
                // count forces every such food to rebuild its faded image this frame. The count
                // includes the food itself, so a lone food gives 1.
                sameFoodTypeCounter = 0;
                for (Food searchedFood : foods){
                    if (searchedFood.getValue() == foodValue){
                        sameFoodTypeCounter++;
                    }
                }
                if (sameFoodTypeCounter > 1){
                    food.isProgressChanged = true;
                }

                // For ordinary foods, each branch either rebuilds the faded image from the
                // original and caches it under a Temp key, or reuses that cached image when
                // progress has not changed. A missing cached image is skipped rather than drawn.
                if (!food.isBonusSpecial()) {
                    // Draw all different foods
                    if (foodValue == GameEngine.TYPE_BOMB) {
                        // The bomb food value is shown with the talent star image, faded like the
                        // others.
                        if (food.isProgressChanged) {
                            // Fading yields a bitmap that is put into the map, replacing the
                            // previous faded image for this type.
                            tempBitmap = Utils.adjustOpacity(Utils.BITMAPS_STORAGE.get("talentBitmap"), (int) (255 - (255 * foodProgress)));
                            Utils.BITMAPS_STORAGE.put("talentTempBitmap", tempBitmap);
                        } else {
                            tempBitmap = Utils.BITMAPS_STORAGE.get("talentTempBitmap");
                        }
                        if (tempBitmap != null) {
                            canvas.drawBitmap(tempBitmap, x, y, paint);
                        }
                    } else if (foodValue == GameEngine.TYPE_ENERGY_FULL) {
                        if (food.isProgressChanged) {
                            tempBitmap = Utils.adjustOpacity(Utils.BITMAPS_STORAGE.get("heartLargeBitmap"), (int) (255 - (255 * foodProgress)));
                            Utils.BITMAPS_STORAGE.put("heartLargeTempBitmap", tempBitmap);
                        } else {
                            tempBitmap = Utils.BITMAPS_STORAGE.get("heartLargeTempBitmap");
                        }
                        if (tempBitmap != null) {
                            canvas.drawBitmap(tempBitmap, x, y, paint);
                        }
                    } else if (foodValue == GameEngine.TYPE_MORETIME) {
                        if (food.isProgressChanged) {
                            tempBitmap = Utils.adjustOpacity(Utils.BITMAPS_STORAGE.get("clockBitmap"), (int) (255 - (255 * foodProgress)));
                            Utils.BITMAPS_STORAGE.put("clockTempBitmap", tempBitmap);
                        } else {
                            tempBitmap = Utils.BITMAPS_STORAGE.get("clockTempBitmap");
                        }
                        if (tempBitmap != null) {
                            canvas.drawBitmap(tempBitmap, x, y, paint);
                        }
                    } else if (foodValue == GameEngine.TYPE_CANDY) {
                        if (food.isProgressChanged) {
                            tempBitmap = Utils.adjustOpacity(Utils.BITMAPS_STORAGE.get("recordBitmap"), (int) (255 - (255 * foodProgress)));
                            Utils.BITMAPS_STORAGE.put("recordTempBitmap", tempBitmap);
                        } else {
                            tempBitmap = Utils.BITMAPS_STORAGE.get("recordTempBitmap");
                        }
                        if (tempBitmap != null) {
                            canvas.drawBitmap(tempBitmap, x, y, paint);
                        }
                    } else if (foodValue == GameEngine.TYPE_GIN) {
                        if (food.isProgressChanged) {
                            tempBitmap = Utils.adjustOpacity(Utils.BITMAPS_STORAGE.get("beerBitmap"), (int) (255 - (255 * foodProgress)));
                            Utils.BITMAPS_STORAGE.put("beerTempBitmap", tempBitmap);
                        } else {
                            tempBitmap = Utils.BITMAPS_STORAGE.get("beerTempBitmap");
                        }
                        if (tempBitmap != null) {
                            canvas.drawBitmap(tempBitmap, x, y, paint);
                        }
                    } else if (foodValue == GameEngine.TYPE_MUSHROOM) {
                        if (food.isProgressChanged) {
                            tempBitmap = Utils.adjustOpacity(Utils.BITMAPS_STORAGE.get("mushroomBitmap"), (int) (255 - (255 * foodProgress)));
                            Utils.BITMAPS_STORAGE.put("mushroomTempBitmap", tempBitmap);
                        } else {
                            tempBitmap = Utils.BITMAPS_STORAGE.get("mushroomTempBitmap");
                        }
                        if (tempBitmap != null) {
                            canvas.drawBitmap(tempBitmap, x, y, paint);
                        }
                    } else if (foodValue == 1) {
                        if (food.isProgressChanged) {
                            tempBitmap = Utils.adjustOpacity(Utils.BITMAPS_STORAGE.get("pointsOneBitmaps[" + imageType + "]"), (int) (255 - (255 * foodProgress)));
                            Utils.BITMAPS_STORAGE.put("pointsTempOneBitmaps[" + imageType + "]", tempBitmap);
                        } else {
                            tempBitmap = Utils.BITMAPS_STORAGE.get("pointsTempOneBitmaps[" + imageType + "]");
                        }
                        if (tempBitmap != null) {
                            canvas.drawBitmap(tempBitmap, x, y, paint);
                        }
                    } else if (foodValue == 2) {
                        if (food.isProgressChanged) {
                            tempBitmap = Utils.adjustOpacity(Utils.BITMAPS_STORAGE.get("pointsTwoBitmaps[" + imageType + "]"), (int) (255 - (255 * foodProgress)));
                            Utils.BITMAPS_STORAGE.put("pointsTempTwoBitmaps[" + imageType + "]", tempBitmap);
                        } else {
                            tempBitmap = Utils.BITMAPS_STORAGE.get("pointsTempTwoBitmaps[" + imageType + "]");
                        }
                        if (tempBitmap != null) {
                            canvas.drawBitmap(tempBitmap, x, y, paint);
                        }
                    } else if (foodValue == 3) {
                        if (food.isProgressChanged) {
                            tempBitmap = Utils.adjustOpacity(Utils.BITMAPS_STORAGE.get("pointsThreeBitmaps[" + imageType + "]"), (int) (255 - (255 * foodProgress)));
                            Utils.BITMAPS_STORAGE.put("pointsTempThreeBitmaps[" + imageType + "]", tempBitmap);
                        } else {
                            tempBitmap = Utils.BITMAPS_STORAGE.get("pointsTempThreeBitmaps[" + imageType + "]");
                        }
                        if (tempBitmap != null) {
                            canvas.drawBitmap(tempBitmap, x, y, paint);
                        }
                    } else if (foodValue == 4) {
                        if (food.isProgressChanged) {
                            tempBitmap = Utils.adjustOpacity(Utils.BITMAPS_STORAGE.get("pointsFourBitmaps[" + imageType + "]"), (int) (255 - (255 * foodProgress)));
                            Utils.BITMAPS_STORAGE.put("pointsTempFourBitmaps[" + imageType + "]", tempBitmap);
                        } else {
                            tempBitmap = Utils.BITMAPS_STORAGE.get("pointsTempFourBitmaps[" + imageType + "]");
                        }
                        if (tempBitmap != null) {
                            canvas.drawBitmap(tempBitmap, x, y, paint);
                        }
                    }else{
                        // Any other value is written as text, offset 26% of FOOD_SIZE from the
                        // left and 80% down, which puts the baseline inside the food square.
                        canvas.drawText(foodValue + "", x + (int) (ENV.FOOD_SIZE * 0.26), y + (int) (ENV.FOOD_SIZE * 0.8), paint);
                    }

                    // Clearing the flag after drawing means the cached image is reused until the
                    // food reports new progress or shares its value with another food.
                    if (food.isProgressChanged) {
                        food.isProgressChanged = false;
                    }
                }else{
                    // Draw bonus special
                    if (catStepCounter < 10){
                        // Phases 0 to 9 give frames int(phase / 2), which is 0 to 4. Phases 10 to
                        // 19 give int((19 - phase) / 2), which runs from 4 back down to 0, so the
                        // cat animation plays forward and then in reverse. At phase 20 no frame is
                        // drawn.
                        canvas.drawBitmap(Utils.BITMAPS_STORAGE.get("goldCatBitmap" + (int)(catStepCounter * 0.5)), x, y, paint);
                    }else if (catStepCounter < 20){
                        canvas.drawBitmap(Utils.BITMAPS_STORAGE.get("goldCatBitmap" + (int)((19 - catStepCounter) * 0.5)), x, y, paint);
                    }
                    // Post-increment means the test sees the old value, so at 20 the counter goes
                    // to 21 and then resets to 0, making a 21-frame cycle. Because the counter is
                    // shared, two special foods advance it twice per frame.
                    if (catStepCounter++ >= 20){
                        catStepCounter = 0;
                    }
                }
            }
        }

        // Draw player
        if(player != null && playerControl != null) {
            // The player is drawn only when both player and controls are set, since the walking
            // speed below comes from the control angles.
            x = player.getX();
            y = player.getY();

            // Head choice order: the normal head, replaced by a poisoned frame while wounded, then
            // by the green image while drunk, so drunk wins over wounded.
            jazzmanHeadBitmap = Utils.BITMAPS_STORAGE.get("game_jazzman_head_normal");
            if (player.isWounded()){
                // Eight poisoned head frames follow the shared phase. The final else catches
                // anything above 7.
                if (headSpinningCounter <= 1.0){
                    jazzmanHeadBitmap = Utils.BITMAPS_STORAGE.get("game_jazzman_head_metalpoisoned0");
                }else if (headSpinningCounter > 1.0 && headSpinningCounter <= 2.0){
                    jazzmanHeadBitmap = Utils.BITMAPS_STORAGE.get("game_jazzman_head_metalpoisoned1");
                }else if (headSpinningCounter > 2.0 && headSpinningCounter <= 3.0){
                    jazzmanHeadBitmap = Utils.BITMAPS_STORAGE.get("game_jazzman_head_metalpoisoned2");
                }else if (headSpinningCounter > 3.0 && headSpinningCounter <= 4.0){
                    jazzmanHeadBitmap = Utils.BITMAPS_STORAGE.get("game_jazzman_head_metalpoisoned3");
                }else if (headSpinningCounter > 4.0 && headSpinningCounter <= 5.0){
                    jazzmanHeadBitmap = Utils.BITMAPS_STORAGE.get("game_jazzman_head_metalpoisoned4");
                }else if (headSpinningCounter > 5.0 && headSpinningCounter <= 6.0){
                    jazzmanHeadBitmap = Utils.BITMAPS_STORAGE.get("game_jazzman_head_metalpoisoned5");
                }else if (headSpinningCounter > 6.0 && headSpinningCounter <= 7.0){
                    jazzmanHeadBitmap = Utils.BITMAPS_STORAGE.get("game_jazzman_head_metalpoisoned6");
                }else {
                    jazzmanHeadBitmap = Utils.BITMAPS_STORAGE.get("game_jazzman_head_metalpoisoned7");
                }
            }
            // Advanced here and nowhere else in this class, once per frame while the player is
            // drawn. The metalhead animations therefore also stop while player or controls are
            // null.
            headSpinningCounter += 0.3;
            if (headSpinningCounter > 8){
                headSpinningCounter = 0;
            }

            // While drunk only the head changes. The body frame and head shift stay as set on an
            // earlier frame, although walkingCounter keeps advancing below.
            if (player.isDrunk()){
                jazzmanHeadBitmap = Utils.BITMAPS_STORAGE.get("game_jazzman_green");
            }else{
                // The eight walking phases map to body frames 0, 1, 2, 3, 0, 5, 6, 7, so phase 4
                // reuses walking0. The head shift follows the body: left and down during frames 1
                // to 3 (up to -0.4 and 0.2 of VIEW_XY_MEASURE_STATIC), then right and up during
                // frames 5 to 7.
                if (walkingCounter <= 1.0){
                    jazzmanBodyBitmap = Utils.BITMAPS_STORAGE.get("game_jazzman_walking0");
                    headShiftX = 0;
                    headShiftY = 0;
                }else if (walkingCounter > 1.0 && walkingCounter <= 2.0){
                    jazzmanBodyBitmap = Utils.BITMAPS_STORAGE.get("game_jazzman_walking1");
                    headShiftX = (int) (ENV.VIEW_XY_MEASURE_STATIC* -0.2);
                    headShiftY = (int) (ENV.VIEW_XY_MEASURE_STATIC* 0.1);
                }else if (walkingCounter > 2.0 && walkingCounter <= 3.0){
                    jazzmanBodyBitmap = Utils.BITMAPS_STORAGE.get("game_jazzman_walking2");
                    headShiftX = (int) (ENV.VIEW_XY_MEASURE_STATIC* -0.4);
                    headShiftY = (int) (ENV.VIEW_XY_MEASURE_STATIC* 0.2);
                }else if (walkingCounter > 3.0 && walkingCounter <= 4.0){
                    jazzmanBodyBitmap = Utils.BITMAPS_STORAGE.get("game_jazzman_walking3");
                    headShiftX = (int) (ENV.VIEW_XY_MEASURE_STATIC* -0.4);
                    headShiftY = (int) (ENV.VIEW_XY_MEASURE_STATIC* 0.1);
                }else if (walkingCounter > 4.0 && walkingCounter <= 5.0){
                    jazzmanBodyBitmap = Utils.BITMAPS_STORAGE.get("game_jazzman_walking0");
                    headShiftX = 0;
                    headShiftY = 0;
                }else if (walkingCounter > 5.0 && walkingCounter <= 6.0){
                    jazzmanBodyBitmap = Utils.BITMAPS_STORAGE.get("game_jazzman_walking5");
                    headShiftX = (int) (ENV.VIEW_XY_MEASURE_STATIC* 0.2);
                    headShiftY = (int) (ENV.VIEW_XY_MEASURE_STATIC* -0.1);
                }else if (walkingCounter > 6.0 && walkingCounter <= 7.0){
                    jazzmanBodyBitmap = Utils.BITMAPS_STORAGE.get("game_jazzman_walking6");
                    headShiftX = (int) (ENV.VIEW_XY_MEASURE_STATIC* 0.4);
                    headShiftY = (int) (ENV.VIEW_XY_MEASURE_STATIC* -0.2);
                }else if (walkingCounter > 7.0 && walkingCounter <= 8.0){
                    jazzmanBodyBitmap = Utils.BITMAPS_STORAGE.get("game_jazzman_walking7");
                    headShiftX = (int) (ENV.VIEW_XY_MEASURE_STATIC* 0.2);
                    headShiftY = (int) (ENV.VIEW_XY_MEASURE_STATIC* -0.1);
                }
            }

            // Effect frame = int(effectCounter / 10), so counter values 0 to 9 show effect0 and 60
            // to 69 show effect6 before it wraps at 70. The counter moves only while immortality
            // lasts, so the effect resumes from where it stopped.
            if (player.isImmortality()){
                jazzmanEffectBitmap = Utils.BITMAPS_STORAGE.get("game_jazzman_sax_effect" + ((int)(effectCounter * 0.1)));
                effectCounter++;
                if (effectCounter >= 70) {
                    effectCounter = 0;
                }
            }else{
                jazzmanEffectBitmap = null;
            }

            // While high, body and head are drawn with alpha 255 times the fade-out factor; a
            // factor of 0.4 gives alpha 102.
            if (player.isHigh()){
                jazzmanBodyBitmap = Utils.adjustOpacity(jazzmanBodyBitmap, (int)(255 * player.getFadeOutFrames()));
                jazzmanHeadBitmap = Utils.adjustOpacity(jazzmanHeadBitmap, (int)(255 * player.getFadeOutFrames()));
            }

            // Order matters here: body, then the immortality effect, then the head, so the head
            // stays on top. The effect is offset up and left by its ENV margins.
            canvas.drawBitmap(jazzmanBodyBitmap, x, y, paint);

            if (jazzmanEffectBitmap != null) {
                canvas.drawBitmap(jazzmanEffectBitmap, x - ENV.JAZZMAN_SAX_EFFECT_WIDTH_MARGIN, y - ENV.JAZZMAN_SAX_EFFECT_HEIGHT_MARGIN, paint);
            }
            // A wounded head is drawn at the body's origin, without the walking shift.
            if (player.isWounded()){
                canvas.drawBitmap(jazzmanHeadBitmap, x, y, paint);
            }else {
                canvas.drawBitmap(jazzmanHeadBitmap, x + headShiftX, y + headShiftY, paint);
            }

            // Tilt angles are clamped to plus or minus 65 and keep their sign, so -80 becomes -65
            // and 30 stays 30.
            xControlAngle = Math.abs(playerControl.getXAngle()) > 65 ? Math.copySign(65, playerControl.getXAngle()): playerControl.getXAngle();
            yControlAngle = Math.abs(playerControl.getYAngle()) > 65 ? Math.copySign(65, playerControl.getYAngle()): playerControl.getYAngle();
            // A positive X angle means leftward movement and a positive Y angle means upward
            // movement, so the probes below look at x - 1 or y - 1 in those cases. An angle of
            // exactly 0 picks right and down.
            xDirectionPoint = xControlAngle > 0 ? -1:1;
            yDirectionPoint = yControlAngle > 0 ? 1:-1;

            // Stop the movement when the next pixel in the moving direction is blocked
            if (xDirectionPoint < 0){
                // Moving left probes the column just left of the sprite at its top, middle and
                // bottom, and any blocked pixel zeroes the X angle. These checks only affect the
                // walking animation speed computed below; this method does not move the player.
                if(!BlockMap.isFreePixelOnlyBlocks((int)(player.getX() + xDirectionPoint), player.getY())) {
                    xControlAngle = 0;
                }else if(!BlockMap.isFreePixelOnlyBlocks((int)(player.getX() + xDirectionPoint), (int) (player.getY() + 0.5 * ENV.getJazzmanHeight(player)))){
                    xControlAngle = 0;
                }else if(!BlockMap.isFreePixelOnlyBlocks((int)(player.getX() + xDirectionPoint), player.getY() + ENV.getJazzmanHeight(player))) {
                    xControlAngle = 0;
                }
            }
            if (xDirectionPoint > 0){
                // Moving right probes the column one pixel past the right edge (x + width + 1) at
                // the same three heights.
                if(!BlockMap.isFreePixelOnlyBlocks((int)(player.getX() + ENV.getJazzmanWidth(player) + xDirectionPoint), player.getY())) {
                    xControlAngle = 0;
                }else if(!BlockMap.isFreePixelOnlyBlocks((int)(player.getX() + ENV.getJazzmanWidth(player) + xDirectionPoint), (int) (player.getY() + 0.5 * ENV.getJazzmanHeight(player)))){
                    xControlAngle = 0;
                }else if(!BlockMap.isFreePixelOnlyBlocks((int)(player.getX() + ENV.getJazzmanWidth(player) + xDirectionPoint), player.getY() + ENV.getJazzmanHeight(player))) {
                    xControlAngle = 0;
                }
            }
            // Moving up probes the row one pixel above the top edge, at the left, centre and right
            // of the sprite.
            if (yDirectionPoint > 0){
                if(!BlockMap.isFreePixelOnlyBlocks(player.getX(), (int)(player.getY() - yDirectionPoint))) {
                    yControlAngle = 0;
                }else if(!BlockMap.isFreePixelOnlyBlocks((int)(player.getX() + 0.5 * ENV.getJazzmanWidth(player)), (int)(player.getY() - yDirectionPoint))) {
                    yControlAngle = 0;
                }else if(!BlockMap.isFreePixelOnlyBlocks((int)(player.getX() + ENV.getJazzmanWidth(player)), (int)(player.getY() - yDirectionPoint))) {
                    yControlAngle = 0;
                }
            }
            if (yDirectionPoint < 0){
                // Moving down probes the row one pixel below the bottom edge (y + height + 1),
                // again at the left, centre and right.
                if(!BlockMap.isFreePixelOnlyBlocks(player.getX(), (int)(player.getY() + ENV.getJazzmanHeight(player) - yDirectionPoint))) {
                    yControlAngle = 0;
                }else if(!BlockMap.isFreePixelOnlyBlocks((int)(player.getX() + 0.5 * ENV.getJazzmanWidth(player)), (int)(player.getY() + ENV.getJazzmanHeight(player) - yDirectionPoint))) {
                    yControlAngle = 0;
                }else if(!BlockMap.isFreePixelOnlyBlocks((int)(player.getX() + ENV.getJazzmanWidth(player)), (int)(player.getY() + ENV.getJazzmanHeight(player) - yDirectionPoint))) {
                    yControlAngle = 0;
                }
            }

            // Speed rate maps the angle range 5 to 65 onto 0 to 1. An angle of 65 gives 1.0, and
            // 35 gives 0.5, which means a full 8-phase cycle in 16 frames. Angles under 5,
            // including an axis that was blocked and set to 0, give a negative rate, down to -5/60
            // at 0.
            xSpeedRate = (Math.abs(xControlAngle) - 5.0) / 60;
            ySpeedRate = (Math.abs(yControlAngle) - 5.0) / 60;
            // The faster axis sets the animation speed, so a diagonal tilt animates no faster than
            // its stronger axis alone.
            totalSpeedRate = Math.max(xSpeedRate, ySpeedRate);
            // A negative rate lowers walkingCounter, which restarts at 0 once it passes 8 or drops
            // below 0. The first frame branch (<= 1.0) shows walking0.
            walkingCounter += totalSpeedRate;
            if (walkingCounter > 8 || walkingCounter < 0){
                walkingCounter = 0;
            }
        }

        // Bombs are drawn after the player, so they paint over it.
        if(bombs != null){
            for (Bomb bomb : bombs) {
                x = bomb.getX();
                y = bomb.getY();
                switch(bomb.getType()){
                    // A regular bomb shows a countdown bar under it, starting half a bar height
                    // below the block, with a width of progress times BLOCK_WIDTH. A trajectory
                    // bomb shows only the image.
                    case Bomb.TYPE_BOMP:
                        canvas.drawBitmap(Utils.BITMAPS_STORAGE.get("bombBitmap"), x, y, paint);
                        drawRemainingTimeBar(canvas, x, y + ENV.BLOCK_HEIGHT + (int)(ENV.GAME_BAR_HEIGHT * 0.5), (int) (x + bomb.getProgress() * ENV.BLOCK_WIDTH), y + ENV.BLOCK_HEIGHT + ENV.GAME_BAR_HEIGHT);
                        break;
                    case Bomb.TYPE_TRAJECTORY:
                        canvas.drawBitmap(Utils.BITMAPS_STORAGE.get("bombBitmap"), x, y, paint);
                        break;
                }
            }
        }

        // Bonus state is read from the static BonusPointWatcher each frame. Only one splash is
        // shown, chosen in the order combo, time, beer, so a combo hides an active time or beer
        // bonus.
        comboBonusPoints = BonusPointWatcher.getPointsComboBonus();
        isTimeBonusActive = BonusPointWatcher.isTimeBonusActive();
        isBeerBonusActive = BonusPointWatcher.isBeerBonusActive();
        timeBonusPoints = BonusPointWatcher.getTimeBonus();
        beerBonusPoints = BonusPointWatcher.getBeerBonus();

        if (comboBonusPoints != 0){
            // Coordinates are picked only on the first frame of a splash. Resetting the stored
            // lifecycle to 0 here lets the watcher's first change trigger a fade.
            if (initBonusCoords){
                setBonusCoords();
                comboBonusLifeCycle = 0;
            }
            // A lifecycle of 0 starts a new combo, so the Temp keys are reset to the two unfaded
            // originals.
            if (BonusPointWatcher.comboBonusLifeCycle == 0){
                tempBitmap = Utils.BITMAPS_STORAGE.get("comboBonusBitmap");
                Utils.BITMAPS_STORAGE.put("comboBonusTempBitmap", tempBitmap);
                tempBitmap = Utils.BITMAPS_STORAGE.get("comboBonusBitmap2");
                Utils.BITMAPS_STORAGE.put("comboBonusTempBitmap2", tempBitmap);
            }else if (BonusPointWatcher.comboBonusLifeCycle != comboBonusLifeCycle){
                if ((int)(BonusPointWatcher.comboBonusLifeCycle * 10) % 2 == 0) {
                    tempBitmap = Utils.adjustOpacity(Utils.BITMAPS_STORAGE.get("comboBonusTempBitmap"), (int) (255 - (BonusPointWatcher.comboBonusLifeCycle * 255)));
                }else{
                    tempBitmap = Utils.adjustOpacity(Utils.BITMAPS_STORAGE.get("comboBonusTempBitmap2"), (int) (255 - (BonusPointWatcher.comboBonusLifeCycle * 255)));
                }
                // The result always goes back under comboBonusTempBitmap, so even steps fade that
                // stored image again. comboBonusTempBitmap2 keeps the original second image until
                // the next combo.
                Utils.BITMAPS_STORAGE.put("comboBonusTempBitmap", tempBitmap);
            }
            comboBonusLifeCycle = BonusPointWatcher.comboBonusLifeCycle;

            canvas.drawBitmap(Utils.BITMAPS_STORAGE.get("comboBonusTempBitmap"), bonusX, bonusY, paint);
            // The amount text fades with the same alpha as the image. The colour is then set back
            // to white, so later text is not left translucent.
            paint.setColor(Color.argb((int)(255 - (BonusPointWatcher.comboBonusLifeCycle * 255)), 255, 255, 255));
            canvas.drawText("$" + comboBonusPoints, (int) (bonusX + ENV.BONUS_SPLASH_WIDTH * 0.3), (int) (bonusY + ENV.BONUS_SPLASH_HEIGHT * 0.7), paint);
            paint.setColor(Color.WHITE);
            // Cleared so the splash stays in the same place on later frames.
            initBonusCoords = false;
        }else if (isTimeBonusActive){
            if (initBonusCoords){
                setBonusCoords();
            }
            canvas.drawBitmap(Utils.BITMAPS_STORAGE.get("timeBonusBitmap"), bonusX, bonusY, paint);
            paint.setColor(Color.argb(127, 255, 255, 255));
            canvas.drawText("$" + timeBonusPoints, (int) (bonusX + ENV.BONUS_SPLASH_WIDTH * 0.3), (int) (bonusY + ENV.BONUS_SPLASH_HEIGHT * 0.7), paint);
            paint.setColor(Color.WHITE);
            initBonusCoords = false;
        }else if (isBeerBonusActive){
            if (initBonusCoords){
                setBonusCoords();
            }
            canvas.drawBitmap(Utils.BITMAPS_STORAGE.get("beerBonusBitmap"), bonusX, bonusY, paint);
            paint.setColor(Color.argb(127, 255, 255, 255));
            canvas.drawText("$" + beerBonusPoints, (int) (bonusX + ENV.BONUS_SPLASH_WIDTH * 0.3), (int) (bonusY + ENV.BONUS_SPLASH_HEIGHT * 0.7), paint);
            paint.setColor(Color.WHITE);
            initBonusCoords = false;
        }else{
            // No bonus is active, so the next splash of any kind picks new coordinates.
            initBonusCoords = true;
        }
    }

    /**
     * Paints a filled bar only in editor mode and draws nothing otherwise. A gradient with the
     * same colour at both ends gives a solid fill. A fresh Paint and gradient are created on every
     * call.
     */
    public void drawSpeedBar(Canvas canvas, int startX, int startY, int endX, int endY){
        if(editorMode) {
            LinearGradient linearGradient = new LinearGradient(startX, startY, endX, endY, Color.parseColor("#cf5140"), Color.parseColor("#cf5140"), Shader.TileMode.CLAMP);
            Paint pnt = new Paint();
            pnt.setShader(linearGradient);
            canvas.drawRect(new RectF(startX, startY, endX, endY), pnt);
        }
    }

    // Draw the time bar remaining progress
    public void drawRemainingTimeBar(Canvas canvas, int startX, int startY, int endX, int endY){
        // Same fill as the speed bar, but drawn in every mode. The bar spans startX to endX, so a
        // progress of 0 gives a zero-width bar.
        LinearGradient linearGradient = new LinearGradient(startX, startY, endX, endY, Color.parseColor("#cf5140"), Color.parseColor("#cf5140"), Shader.TileMode.CLAMP);
        Paint pnt = new Paint();
        pnt.setShader(linearGradient);
        canvas.drawRect(new RectF(startX, startY, endX, endY), pnt);
    }

    /**
     * Places the bonus splash on the side away from the player. A player in the left half gets a
     * splash at 60% of the width, one in the right half at 10%. A player in the top half gets 50%
     * of the height, one in the bottom half 20%. Does nothing when player is null, which keeps the
     * previous coordinates.
     */
    public void setBonusCoords(){
        if (player != null) {
            int randomFactor;
            // One random sign is shared by both axes, while each axis draws its own jitter of up
            // to half the splash size. Example: a view width of 1000, a splash width of 200 and a
            // player at x 300 give a bonusX between 500 and 700.
            if (Math.random() > 0.5) {
                randomFactor = 1;
            } else {
                randomFactor = -1;
            }
            // The halves are measured against ENV.VIEW_WIDTH and VIEW_HEIGHT, not this view's
            // measured size.
            if (player.getX() < (ENV.VIEW_WIDTH * 0.5)) {
                if (player.getY() < (ENV.VIEW_HEIGHT * 0.5)) {
                    bonusX = (int) (ENV.VIEW_WIDTH * 0.6 + randomFactor * (0.5 * Math.random()) * ENV.BONUS_SPLASH_WIDTH);
                    bonusY = (int) (ENV.VIEW_HEIGHT * 0.5 + randomFactor * (0.5 * Math.random()) * ENV.BONUS_SPLASH_HEIGHT);
                } else {
                    bonusX = (int) (ENV.VIEW_WIDTH * 0.6 + randomFactor * (0.5 * Math.random()) * ENV.BONUS_SPLASH_WIDTH);
                    bonusY = (int) (ENV.VIEW_HEIGHT * 0.2 + randomFactor * (0.5 * Math.random()) * ENV.BONUS_SPLASH_HEIGHT);
                }
            } else {
                if (player.getY() < (ENV.VIEW_HEIGHT * 0.5)) {
                    bonusX = (int) (ENV.VIEW_WIDTH * 0.1 + randomFactor * (0.5 * Math.random()) * ENV.BONUS_SPLASH_WIDTH);
                    bonusY = (int) (ENV.VIEW_HEIGHT * 0.5 + randomFactor * (0.5 * Math.random()) * ENV.BONUS_SPLASH_HEIGHT);
                } else {
                    bonusX = (int) (ENV.VIEW_WIDTH * 0.1 + randomFactor * (0.5 * Math.random()) * ENV.BONUS_SPLASH_WIDTH);
                    bonusY = (int) (ENV.VIEW_HEIGHT * 0.2 + randomFactor * (0.5 * Math.random()) * ENV.BONUS_SPLASH_HEIGHT);
                }
            }
        }
    }

    /**
     * Returns the walking body frame for a type at the current shared phase. Phases map to
     * walking0, 1, 2, 3, 0, 5, 6, 7, matching the frames initView loads. An unknown type leaves
     * the name empty, giving a key such as game_metalhead__walking0. In editor mode it first sets
     * the shared counter to 0, which also puts the player's poisoned head on frame 0.
     */
    public Bitmap getMetalheadBodyBitmap(int metalheadType){
        Bitmap metalheadBitmap;
        String metalheadName = "";
        switch (metalheadType) {
            case Opponent.TYPE_DEATH:
                metalheadName = "death";
                break;
            case Opponent.TYPE_TRASH:
                metalheadName = "trash";
                break;
            case Opponent.TYPE_HARD:
                metalheadName = "hard";
                break;
            case Opponent.TYPE_SPEED:
                metalheadName = "speed";
                break;
            case Opponent.TYPE_GLAM:
                metalheadName = "glam";
                break;
        }

        if (editorMode){
            headSpinningCounter = 0;
        }
        // Negative values also fall into this first branch. Only a value above 8 reaches the null
        // result.
        if (headSpinningCounter <= 1.0) {
            metalheadBitmap = Utils.BITMAPS_STORAGE.get("game_metalhead_" + metalheadName + "_walking0");
        } else if (headSpinningCounter > 1.0 && headSpinningCounter <= 2.0) {
            metalheadBitmap = Utils.BITMAPS_STORAGE.get("game_metalhead_" + metalheadName + "_walking1");
        } else if (headSpinningCounter > 2.0 && headSpinningCounter <= 3.0) {
            metalheadBitmap = Utils.BITMAPS_STORAGE.get("game_metalhead_" + metalheadName + "_walking2");
        } else if (headSpinningCounter > 3.0 && headSpinningCounter <= 4.0) {
            metalheadBitmap = Utils.BITMAPS_STORAGE.get("game_metalhead_" + metalheadName + "_walking3");
        } else if (headSpinningCounter > 4.0 && headSpinningCounter <= 5.0) {
            metalheadBitmap = Utils.BITMAPS_STORAGE.get("game_metalhead_" + metalheadName + "_walking0");
        } else if (headSpinningCounter > 5.0 && headSpinningCounter <= 6.0) {
            metalheadBitmap = Utils.BITMAPS_STORAGE.get("game_metalhead_" + metalheadName + "_walking5");
        } else if (headSpinningCounter > 6.0 && headSpinningCounter <= 7.0) {
            metalheadBitmap = Utils.BITMAPS_STORAGE.get("game_metalhead_" + metalheadName + "_walking6");
        } else if (headSpinningCounter > 7.0 && headSpinningCounter <= 8.0) {
            metalheadBitmap = Utils.BITMAPS_STORAGE.get("game_metalhead_" + metalheadName + "_walking7");
        }else{
            metalheadBitmap = null;
        }

        return metalheadBitmap;
    }

    /**
     * Returns poisoned head frame 0 to 7 for a type at the current shared phase; onDraw uses it
     * for grooving opponents. The type mapping, the empty-name case and the editor reset work as
     * in getMetalheadBodyBitmap.
     */
    public Bitmap getMetalheadHeadBitmap(int metalheadType){
        Bitmap metalheadBitmap;
        String metalheadName = "";
        switch (metalheadType) {
            case Opponent.TYPE_DEATH:
                metalheadName = "death";
                break;
            case Opponent.TYPE_TRASH:
                metalheadName = "trash";
                break;
            case Opponent.TYPE_HARD:
                metalheadName = "hard";
                break;
            case Opponent.TYPE_SPEED:
                metalheadName = "speed";
                break;
            case Opponent.TYPE_GLAM:
                metalheadName = "glam";
                break;
        }

        if (editorMode){
            headSpinningCounter = 0;
        }
        // Each whole phase step shows the next of the eight poisoned frames, so the head cycles
        // through all eight in about 27 frames.
        if (headSpinningCounter <= 1.0) {
            metalheadBitmap = Utils.BITMAPS_STORAGE.get("game_metalhead_" + metalheadName + "_head_jazzpoisoned0");
        } else if (headSpinningCounter > 1.0 && headSpinningCounter <= 2.0) {
            metalheadBitmap = Utils.BITMAPS_STORAGE.get("game_metalhead_" + metalheadName + "_head_jazzpoisoned1");
        } else if (headSpinningCounter > 2.0 && headSpinningCounter <= 3.0) {
            metalheadBitmap = Utils.BITMAPS_STORAGE.get("game_metalhead_" + metalheadName + "_head_jazzpoisoned2");
        } else if (headSpinningCounter > 3.0 && headSpinningCounter <= 4.0) {
            metalheadBitmap = Utils.BITMAPS_STORAGE.get("game_metalhead_" + metalheadName + "_head_jazzpoisoned3");
        } else if (headSpinningCounter > 4.0 && headSpinningCounter <= 5.0) {
            metalheadBitmap = Utils.BITMAPS_STORAGE.get("game_metalhead_" + metalheadName + "_head_jazzpoisoned4");
        } else if (headSpinningCounter > 5.0 && headSpinningCounter <= 6.0) {
            metalheadBitmap = Utils.BITMAPS_STORAGE.get("game_metalhead_" + metalheadName + "_head_jazzpoisoned5");
        } else if (headSpinningCounter > 6.0 && headSpinningCounter <= 7.0) {
            metalheadBitmap = Utils.BITMAPS_STORAGE.get("game_metalhead_" + metalheadName + "_head_jazzpoisoned6");
        } else if (headSpinningCounter > 7.0 && headSpinningCounter <= 8.0) {
            metalheadBitmap = Utils.BITMAPS_STORAGE.get("game_metalhead_" + metalheadName + "_head_jazzpoisoned7");
        }else{
            metalheadBitmap = null;
        }

        return metalheadBitmap;
    }

}
