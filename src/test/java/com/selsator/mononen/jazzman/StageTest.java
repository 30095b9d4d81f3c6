/*
 * Drives GameActivity under Robolectric in a landscape 640x360 dp configuration, from a career
 * written into the database, through the loading screen, to each way a stage can end. Each test
 * first calls start, which opens the menu through Host, writes difficulty, jazzman type, lives and
 * records for the active game, adds fake accelerometer and magnetic sensors, launches the activity
 * with a stageID extra and waits for the yeah button. Game time moves by idling the main looper in
 * 30 ms frames. The engine, player, opponents, foods, bombs and feeder are reached through
 * reflection on private fields. Results are read from views, from the activity's result code and
 * intent, and from a freshly opened GameDatabase.
 */
package com.selsator.mononen.jazzman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selsator.mononen.jazzman.Data.GameDatabase;
import com.selsator.mononen.jazzman.Data.OptionsManager;
import com.selsator.mononen.jazzman.Game.BlockMap;
import com.selsator.mononen.jazzman.Game.Bomb;
import com.selsator.mononen.jazzman.Game.BonusPointWatcher;
import com.selsator.mononen.jazzman.Game.Food;
import com.selsator.mononen.jazzman.Game.GameEngine;
import com.selsator.mononen.jazzman.Game.Opponent;
import com.selsator.mononen.jazzman.Game.Player;
import com.selsator.mononen.jazzman.Game.Wall;
import com.selsator.mononen.jazzman.Head.ENV;
import com.selsator.mononen.jazzman.UI.CareerDoneActivity;
import com.selsator.mononen.jazzman.UI.CustomDialog;
import com.selsator.mononen.jazzman.UI.GameActivity;
import com.selsator.mononen.jazzman.UI.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** A stage started as the career's tracks page starts it, played to its end. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
public class StageTest {

    /**
     * Set by start: game is the launched activity, engine and player come from its private fields,
     * so every test must call start first.
     */
    private GameActivity game;
    private GameEngine engine;
    private Player player;

    @Test
    public void loadingRunsToYeahWhichStartsTheEngineAndTheTutorialStepsToItsEnd() throws Exception {
        // Stage 2, jazzman type 0, difficulty 0, 2 lives, 3 records, and play false, so it stops
        // at the yeah button with the tutorial still unseen.
        start(2, 0, 0, 2, 3, false);
        // stage 2's own board, not the first of its album
        GameDatabase db = new GameDatabase(game);
        ArrayList<Wall> walls = get(engine, "walls");
        assertEquals(db.getWalls(2).size(), walls.size());
        for (Wall w : walls)
            assertEquals(BlockMap.TYPE_WALL, BlockMap.getBlockType(w.getCol(), w.getRow()));
        assertEquals(db.getOpponents(engine, 2).size(), ((ArrayList<?>) get(engine, "opponents")).size());
        assertEquals(db.getPlayerColRow(2)[0], player.getCol());
        db.close();
        // The loading screen must read 100% once start has seen the yeah button.
        assertEquals("100%", text(R.id.progresstextView));

        click(R.id.yeahButton);
        assertEquals(View.INVISIBLE, shown(R.id.include_ready));
        assertTrue(engine.isEngineOn());
        // the first game opens the tutorial a few seconds in
        frames(170);
        assertEquals(View.VISIBLE, shown(R.id.include_ftu));
        assertTrue(engine.isEnginePaused());
        // In a running stage a tap pauses (see the options drawer test); while the tutorial is up
        // it must not change the paused state.
        tap();
        assertTrue("a tap does not resume the tutorial", engine.isEnginePaused());
        game.onBackPressed();
        CustomDialog quit = quitDialog();
        quit.no.performClick();
        assertTrue("declining a quit does not resume the tutorial", engine.isEnginePaused());
        assertEquals(View.VISIBLE, shown(R.id.include_ftu));
        // The tutorial starts on page 1 of 6, so five continue presses step through pages 2 to 6.
        for (int page = 2; page <= 6; page++) {
            click(R.id.ftuContinueButton);
            assertEquals(page + "/6", text(R.id.ftuPageTextView));
        }
        assertEquals(View.VISIBLE, shown(R.id.ftuTitleTextView6));
        // A continue on the sixth page closes the tutorial, restarts the engine and stores the
        // seen flag.
        click(R.id.ftuContinueButton);
        assertEquals(View.INVISIBLE, shown(R.id.include_ftu));
        assertTrue(engine.isEngineOn());
        assertTrue(OptionsManager.getIsFtuSeen());
    }

    @Test
    public void aFirstGameQuitBeforeTheTutorialComesEndsQuietly() throws Exception {
        start(1, 0, 0, 2, 3, false);
        click(R.id.yeahButton);
        // The quit is accepted before the 5.1 s mark, so the tutorial's delayed step runs on an
        // activity that is already finishing.
        game.onBackPressed();
        CustomDialog quit = quitDialog();
        quit.yes.performClick();
        frames(170); // the tutorial's time comes
        assertTrue(game.isFinishing());
    }

    @Test
    public void tiltSteersTheJazzmanAndAWallStopsHim() throws Exception {
        start(1, 0, 0, 2, 3, true);
        OptionsManager.setControlAngle(0);
        // left of the wall at column 9, rows 1-4 of stage 1
        player.setX(BlockMap.getX(6));
        player.setY(BlockMap.getY(2));
        int x0 = player.getX();
        // the device tilted 20 degrees about its x axis
        SensorManager sm = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        // Eight readings of each sensor alternate, accelerometer on even i. atan2(3.36, 9.22) is
        // about 20 degrees, and the vector's length is about 9.81, one g.
        for (int i = 0; i < 16; i++)
            shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
                    sm.getDefaultSensor(i % 2 == 0 ? Sensor.TYPE_ACCELEROMETER : Sensor.TYPE_MAGNETIC_FIELD),
                    i % 2 == 0 ? new float[]{0f, 3.36f, 9.22f} : new float[]{0f, 20f, -40f}).build());
        frames(2);
        // Two frames, 60 ms, are enough for a first step to the right.
        assertTrue("steered right", player.getX() > x0);
        // 40 more frames, 1.2 s, carry him up to the wall, so his right edge ends inside column 8.
        frames(40);
        assertTrue("stopped by the wall", player.getX() + ENV.getJazzmanWidth(player) <= BlockMap.getX(9));
        assertTrue(player.getX() + ENV.getJazzmanWidth(player) > BlockMap.getX(8));
        // the last pixels of column 8 lie in it, with the board's margin on the left
        assertTrue(BlockMap.marginLeft > 0);
        // getX(9) - 1 is the last pixel before column 9, and getCol must map it back to 8 even
        // though getX includes marginLeft.
        assertEquals(8, BlockMap.getCol(BlockMap.getX(9) - 1, 0));
    }

    @Test
    public void foodAndItemsRaiseTheScoreAndDoWhatTheyAre() throws Exception {
        start(1, 0, 0, 2, 3, true);
        // Energy 1, so the later reading of 4 comes only from the items.
        player.setEnergy(1);
        int[] at = BlockMap.getBlock(player.getX(), player.getY());
        // Seven foods on the player's own cell, so a single frame collects all of them.
        int[] items = {1, GameEngine.TYPE_CANDY, GameEngine.TYPE_BOMB, GameEngine.TYPE_GIN,
                GameEngine.TYPE_MUSHROOM, GameEngine.TYPE_MORETIME, GameEngine.TYPE_ENERGY_FULL};
        for (int value : items)
            engine.addFood(at[0], at[1], value, 3500);
        frames(1);
        // Pausing keeps further frames from changing the counts while the 3 s idle below runs.
        game.pauseGame(false);
        assertEquals(items.length, player.getFood());
        assertEquals(1, (int) get(engine, "candyCollectedThisStage"));
        // The 3 records given by start plus one picked up make 4, shown as "4X".
        assertEquals(4, player.getRecords());
        assertEquals("4X", text(R.id.recordGameCounterTextView));
        assertEquals(4, player.getEnergy());
        assertTrue(player.isDrunk() && player.isHigh());
        assertEquals(5000000000L, (long) get(engine, "bonusTime"));
        // seven quick picks: the third adds 30, the fourth 60 ... the seventh 150
        assertEquals(450, BonusPointWatcher.getPointsComboBonus());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(450, BonusPointWatcher.getComboBonus());
        // Seven foods give a score of 7; the 450 combo bonus is not part of the odometer.
        assertEquals("000007", odometer());
    }

    @Test
    public void anOpponentCostsEnergyUnlessTheTalentMakesHimImmortal() throws Exception {
        // Difficulty 1 is hard, with 2 lives and 2 records.
        start(1, 0, 1, 2, 2, true);
        assertEquals("hard shows three hearts", View.GONE, shown(R.id.heartImage4));
        Opponent opp = opponent();
        assertEquals("hard: 1.5 times stage 1's 0.35", 0.525, opp.getSpeedFactor(), 1e-9);
        // One frame on top of the player takes one energy: from the three shown hearts down to 2.
        onPlayer(opp);
        assertEquals(2, player.getEnergy());
        assertTrue(player.isWounded());

        // The second press, one frame later, spends no second record: 2 less 1 leaves 1.
        click(R.id.gameDropRecordImageButton);
        frames(1);
        click(R.id.gameDropRecordImageButton);
        assertEquals("one record for one use", 1, player.getRecords());
        assertTrue(player.isImmortality());
        // 90 frames, 2.7 s, with the opponent on him, and energy stays at 2.
        for (int i = 0; i < 90; i++)
            onPlayer(opp);
        assertFalse(player.isWounded());
        assertEquals(2, player.getEnergy());
    }

    @Test
    public void aDroppedBombGroovesAnOpponentAndExpiresAlsoAfterAPause() throws Exception {
        // Jazzman type 4: here the drop button lays a bomb and uses one of the 2 records.
        start(1, 4, 0, 2, 2, true);
        click(R.id.gameDropRecordImageButton);
        assertEquals(1, player.getRecords());
        ArrayList<Bomb> bombs = get(engine, "bombs");
        Bomb bomb = bombs.get(0);
        Opponent opp = opponent();
        // the opponent's left side on the bomb, whichever way he steps
        for (int i = 0; i < 5 && !opp.isGrooving(); i++) {
            opp.setX(bomb.getX() + ENV.BLOCK_WIDTH / 2);
            // Top edge = bomb top + half a block - half his height, so his vertical centre lines
            // up with the bomb block's.
            opp.setY(bomb.getY() - ENV.getMetalheadHeight(opp) / 2 + ENV.BLOCK_HEIGHT / 2);
            frames(1);
        }
        assertTrue(opp.isGrooving());

        // Pause, 5 s of looper time, resume: the bomb must still expire after the pause.
        game.pauseGame(false);
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        game.pauseGame(false);
        // a golden cat caught meanwhile would pause the stage for its bonus game
        Object feeder = get(engine, "feeder");
        ((Handler) get(feeder, "handler")).removeCallbacks(get(feeder, "bonusFeederRunnable"));
        // At most 600 frames, 18 s; the loop ends as soon as the bombs list is empty.
        for (int i = 0; i < 600 && !bombs.isEmpty(); i++)
            frames(1);
        assertTrue("the bomb expired", bombs.isEmpty());
        assertFalse(opp.isGrooving());
    }

    @Test
    public void theGoldenCatIsStillOnItsWayAfterAPauseButComesOnce() throws Exception {
        start(1, 0, 0, 2, 3, true);
        Object feeder = get(engine, "feeder");
        Handler handler = get(feeder, "handler");
        Runnable goldenCat = get(feeder, "bonusFeederRunnable");
        // Pause then resume; the golden cat's runnable must still be queued on the feeder's
        // handler.
        game.pauseGame(false);
        game.pauseGame(false);
        assertTrue(handler.hasCallbacks(goldenCat));

        ((ArrayList<?>) get(engine, "opponents")).clear(); // the jazzman lives till the cat comes
        ArrayList<Food> foods = get(engine, "foods");
        boolean came = false;
        // At most 700 steps of 100 ms, 70 s of looper time, each checking whether any food is the
        // special bonus one.
        for (int i = 0; i < 700 && !came; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (Food food : foods)
                came |= food.isBonusSpecial();
        }
        assertTrue("the golden cat came", came);
        // A second pause and resume must not queue the runnable again once the cat has come.
        game.pauseGame(false);
        game.pauseGame(false);
        assertFalse("no second golden cat", handler.hasCallbacks(goldenCat));
    }

    @Test
    public void tapPausesTheOptionsDrawerOpensAndQuitAsksFirst() throws Exception {
        // Written before start so the activity reads it. The seekbar shows hundredths: 0.11
        // becomes progress 11.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putFloat("settingControl", 0.11f).commit();
        start(1, 0, 0, 2, 3, true);
        tap();
        assertTrue(engine.isEnginePaused());
        assertEquals(View.VISIBLE, shown(R.id.include_pause));
        View drawer = game.findViewById(R.id.include_game_options);
        click(R.id.gameOptionsButton);
        // One second lets the drawer finish opening before its weight and width are checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1f, ((LinearLayout.LayoutParams) drawer.getLayoutParams()).weight, 0.01f);
        assertTrue(drawer.getWidth() > 100);
        assertEquals("a stored 0.11", 11, ((SeekBar) game.findViewById(R.id.optionControlSeekBar)).getProgress());
        ((SeekBar) game.findViewById(R.id.optionControlSeekBar)).setProgress(25);
        // The tap ends the pause and stores the seekbar's 25 as 0.25.
        tap();
        assertTrue(engine.isEngineOn());
        assertEquals(View.INVISIBLE, shown(R.id.include_pause));
        assertEquals(0.25, OptionsManager.getControlSensitivy(), 0.001);

        game.onBackPressed();
        assertTrue(engine.isEnginePaused());
        CustomDialog dialog = quitDialog();
        assertEquals("Quitting? You sure?", dialog.text.getText().toString());
        dialog.no.performClick();
        assertTrue(engine.isEngineOn());

        // A tap pauses again before the quit button is pressed.
        tap();
        click(R.id.gameQuitImageButton);
        dialog = quitDialog();
        dialog.yes.performClick();
        // Result 222 with GAME_STATUS 3; the career's 2 lives drop to 1, so quitting costs a life.
        assertEquals(222, shadowOf(game).getResultCode());
        assertEquals(3, shadowOf(game).getResultIntent().getIntExtra("GAME_STATUS", -1));
        assertEquals(1, dbLifes());
        assertTrue(game.isFinishing());
    }

    @Test
    public void fiveCandiesByTheTimeOutWinTheStage() throws Exception {
        start(1, 0, 0, 2, 3, true);
        int[] at = BlockMap.getBlock(player.getX(), player.getY());
        // Five candies on the player's cell, all collected in the next frame.
        for (int i = 0; i < 5; i++)
            engine.addFood(at[0], at[1], GameEngine.TYPE_CANDY, 8000);
        frames(1);
        timeOut();

        // 999 is the win code, where the losing and quitting tests get 222.
        assertEquals(999, shadowOf(game).getResultCode());
        Intent result = shadowOf(game).getResultIntent();
        int combo = result.getIntExtra("BONUS_COMBO", -1);
        int time = result.getIntExtra("BONUS_TIME", -1);
        // Picks three to five add 30 + 60 + 90 = 180.
        assertEquals("the last combo counts", 180, combo);
        assertTrue(time > 0);
        assertEquals(0, result.getIntExtra("BONUS_BEER", -1));
        assertEquals(0, result.getIntExtra("BONUS_EXTRA", -1));
        assertEquals(combo + time, result.getIntExtra("BONUS_TOTAL", -1));
        GameDatabase db = new GameDatabase(game);
        int id = OptionsManager.getActiveGame();
        // One point for each of the five candies.
        assertEquals(5, db.getGameScore(id));
        assertEquals(combo + time, db.getGameBonus(id));
        // A win leaves the 3 records and 2 lives set by start unchanged.
        assertEquals(3, db.getCurrentJazzmanTalents(id));
        assertEquals(2, db.getCurrentJazzmanLifes(id));
        assertTrue(db.isStageCompleted(1));
        db.close();
    }

    @Test
    public void noEnergyLeftLosesALife() throws Exception {
        start(1, 0, 0, 2, 3, true);
        // Energy 1, so a single contact empties it: result 222, GAME_STATUS 1, and lives fall from
        // 2 to 1.
        player.setEnergy(1);
        onPlayer(opponent());
        assertEquals(222, shadowOf(game).getResultCode());
        assertEquals(1, shadowOf(game).getResultIntent().getIntExtra("GAME_STATUS", -1));
        assertEquals(1, dbLifes());
    }

    @Test
    public void tooFewCandiesOnTheLastLifeEndTheCareer() throws Exception {
        // Hard, 1 life, 3 records. The time runs out with no candy, so the last life goes and
        // CareerDoneActivity starts with score 0.
        start(1, 0, 1, 1, 3, true);
        timeOut();
        assertEquals(0, dbLifes());
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(CareerDoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("careerScore", -1));
        assertEquals(1, next.getIntExtra("gameDifficulty", -1));
        assertEquals(0, next.getIntExtra("overType", -1));
        assertTrue(game.isFinishing());
    }

    @Test
    public void uncollectedFoodFreesItsCellWhenItExpires() throws Exception {
        start(1, 0, 0, 2, 3, true);
        // Value 1 at column 12, row 9; the cell stays marked as food until the food reaches
        // STATUS_FINALIZED.
        engine.addFood(12, 9, 1, 3500);
        ArrayList<Food> foods = get(engine, "foods");
        Food food = foods.get(foods.size() - 1);
        assertEquals(BlockMap.TYPE_FOOD, BlockMap.getBlockType(12, 9));
        // At most 200 frames, 6 s.
        for (int i = 0; i < 200 && food.getStatus() != Food.STATUS_FINALIZED; i++)
            frames(1);
        assertEquals(Food.STATUS_FINALIZED, food.getStatus());
        assertEquals(BlockMap.TYPE_EMPTY, BlockMap.getBlockType(12, 9));
    }

    // ---- the career's start of a track, the host's part, and the engine's own state ----

    /** A career with this jazzman, difficulty, lives and records starts the stage; yeah if play. */
    private void start(int stageId, int type, int difficulty, int lives, int records, boolean play)
            throws Exception {
        // The menu's first start creates the active game, so the settings below go to that game.
        MenuActivity menu = Host.startMenu().get();
        GameDatabase db = new GameDatabase(menu);
        int id = OptionsManager.getActiveGame();
        db.setGameDifficulty(id, difficulty);
        db.setGamePlayerType(id, type);
        // Lives and records are set per jazzman type, not per game id.
        db.setJazzmanLifes(type, lives);
        db.setJazzmanTalents(type, records);
        db.close();
        SensorManager sm = (SensorManager) menu.getSystemService(Context.SENSOR_SERVICE);
        // Robolectric's SensorManager has no sensors until some are added, so getDefaultSensor in
        // the tilt test would otherwise give null.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        // as CareerActivity starts a track
        Intent intent = new Intent(menu, GameActivity.class).putExtra("stageID", stageId);
        game = Host.focus(Robolectric.buildActivity(GameActivity.class, intent).setup()).get();
        // Each round sleeps 20 ms of real time for work done off the main looper, then runs 200 ms
        // of looper time; at most 200 rounds.
        for (int i = 0; i < 200 && shown(R.id.yeahButton) != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }
        engine = get(game, "gameEngine");
        player = get(engine, "player");
        if (play) {
            // With the tutorial marked as seen, it cannot pause the played tests at the 5.1 s
            // mark.
            OptionsManager.setIsFtuSeen(true);
            click(R.id.yeahButton);
            frames(1);
        }
    }

    /** The stage clock (System.nanoTime) runs out: the stage started 61 s ago. */
    private void timeOut() throws Exception {
        Field f = GameEngine.class.getDeclaredField("timeAtStart");
        f.setAccessible(true);
        // 61,000,000,000 ns is 61 s, subtracted from the start time the engine keeps.
        f.setLong(engine, f.getLong(engine) - 61000000000L);
        // One frame lets the engine see that the time is over and end the stage.
        frames(1);
    }

    /**
     * Puts the opponent on the player's exact coordinates and runs one frame so the engine sees
     * the contact.
     */
    private void onPlayer(Opponent opp) {
        opp.setX(player.getX());
        opp.setY(player.getY());
        frames(1);
    }

    /** A tap on the board, through the window as a finger gives it. */
    private void tap() {
        View root = game.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at pixel (20, 330), near the bottom left of the 360-high window.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 330, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 330, 0));
        // 400 ms of looper time lets posted touch handling run.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    /** The quit dialog a back press or the quit button opened, with its window focus. */
    private static CustomDialog quitDialog() {
        // Assumes the latest dialog is a CustomDialog; any other kind of dialog makes the cast
        // throw ClassCastException.
        CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
        dialog.onWindowFocusChanged(true);
        return dialog;
    }

    private int dbLifes() {
        GameDatabase db = new GameDatabase(game);
        // Lives are stored per jazzman type, so the player's type selects them.
        int lifes = db.getJazzmanLifes(player.getType());
        db.close();
        return lifes;
    }

    /** The score's digits as the odometer shows them, highest first. */
    private String odometer() {
        // Joins the children's texts in child order, so six digit views and a score of 7 read
        // "000007".
        ViewGroup digits = game.findViewById(R.id.odometer);
        String shown = "";
        for (int i = 0; i < digits.getChildCount(); i++)
            shown += ((TextView) digits.getChildAt(i)).getText();
        return shown;
    }

    private void click(int id) {
        game.findViewById(id).performClick();
    }

    private int shown(int id) {
        return game.findViewById(id).getVisibility();
    }

    private Opponent opponent() throws Exception {
        // First opponent in the engine's list; a stage with none throws IndexOutOfBoundsException.
        return ((ArrayList<Opponent>) get(engine, "opponents")).get(0);
    }

    private String text(int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    private static void frames(int n) {
        // Each frame is 30 ms of main looper time, so n frames advance it 30n ms.
        for (int i = 0; i < n; i++)
            ShadowLooper.idleMainLooper(30, TimeUnit.MILLISECONDS);
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so a field inherited from a
        // superclass throws NoSuchFieldException.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        // Unchecked: a wrong T fails with ClassCastException at the caller's assignment.
        return (T) f.get(o);
    }
}
