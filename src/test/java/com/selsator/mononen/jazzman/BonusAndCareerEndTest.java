/*
 * Robolectric tests that drive the bonus game and the career's end screen. The bonus game starts
 * from a stage's golden cat, counts in, is steered by tilting, drops its notes and hands the
 * caught points back to the stage. The end screen steps through its odometers, the high-score
 * place and a name check before it pushes to the static FirebaseManager lists and returns to the
 * menu. The tests share state: the GameDatabase, OptionsManager's active game and those static
 * lists. startDone empties both boards and highScorePositionRules restores the lists it swaps, so
 * each test starts from a known board.
 */
package com.selsator.mononen.jazzman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.selsator.mononen.jazzman.Data.FirebaseManager;
import com.selsator.mononen.jazzman.Data.FirebaseManager.HighscoreEntry;
import com.selsator.mononen.jazzman.Data.GameDatabase;
import com.selsator.mononen.jazzman.Data.OptionsManager;
import com.selsator.mononen.jazzman.Game.BonusGameEngine;
import com.selsator.mononen.jazzman.Game.Food;
import com.selsator.mononen.jazzman.Game.GameEngine;
import com.selsator.mononen.jazzman.Game.Note;
import com.selsator.mononen.jazzman.Game.Player;
import com.selsator.mononen.jazzman.UI.BonusGameActivity;
import com.selsator.mononen.jazzman.UI.CareerDoneActivity;
import com.selsator.mononen.jazzman.UI.GameActivity;
import com.selsator.mononen.jazzman.UI.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BonusAndCareerEndTest {

    /**
     * Moves the main looper's clock on by ms, so posted delayed steps (intro texts, odometer
     * rolls, engine ticks) run with no real waiting.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    // ---------------------------------------------------------------- bonus game

    private static void tilt(ShadowSensorManager sensors, Sensor acc, Sensor mag, float gravityY) {
        // PlayerControl averages its last three readings
        for (int i = 0; i < 3; i++) {
            // Picks z so that gravityY² + z² stays at 96.2 and only the direction of the reading
            // changes. For example 4.9 gives z = sqrt(96.2 − 24.01) ≈ 8.50. gravityY has to stay
            // within about ±9.8 or the root is NaN.
            float z = (float) Math.sqrt(96.2f - gravityY * gravityY);
            // Each round sends an accelerometer reading and a fixed magnetic one, so the y tilt is
            // the only input that varies.
            sensors.sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(acc).setValues(new float[] {0f, gravityY, z}).build());
            sensors.sendSensorEventToListeners(
                    SensorEventBuilder.newBuilder().setSensor(mag).setValues(new float[] {0f, 20f, -40f}).build());
        }
    }

    @Test
    public void goldenCatStartsTheBonusGameWhoseCaughtNotesTheStageAdds() throws Exception {
        MenuActivity menu = Host.startMenu().get();
        // Chooses jazzman type 0 for the active game and gives it three lives before the stage
        // starts, so the stage has a living player.
        GameDatabase db = new GameDatabase(menu);
        db.setGamePlayerType(OptionsManager.getActiveGame(), 0);
        db.setJazzmanLifes(0, 3);
        db.close();
        // The sensors are registered on the shadow manager before either game activity starts, so
        // the activities find them when they look them up.
        ShadowSensorManager sensors = shadowOf((SensorManager) menu.getSystemService(Context.SENSOR_SERVICE));
        Sensor acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor mag = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(acc);
        sensors.addSensor(mag);

        // a stage as the career's tracks page starts it, played
        GameActivity game = Host.focus(Robolectric.buildActivity(GameActivity.class,
                new Intent(menu, GameActivity.class).putExtra("stageID", 1)).setup()).get();
        // Alternates real sleeps with looper idling until the yeah button shows. The 200 rounds of
        // 20 ms cap the real wait at about four seconds.
        for (int i = 0; i < 200 && game.findViewById(R.id.yeahButton).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            idle(200);
        }
        // Marked seen before the click, so the click meets the state of a returning player.
        OptionsManager.setIsFtuSeen(true);
        game.findViewById(R.id.yeahButton).performClick();
        GameEngine stage = ReflectionHelpers.getField(game, "gameEngine");
        Player jazzman = ReflectionHelpers.getField(stage, "player");
        // Recorded before the cat is eaten, so the last check can test that the stage adds exactly
        // the caught points.
        int stageBonus = jazzman.getBonus();
        // the feeder's golden cat, on the jazzman
        stage.addSpecialFood(12, 12);
        // The special food just added is the last in foods. Putting it on the jazzman's pixel
        // position lets the next engine tick inside idle(50) find it eaten.
        ArrayList<Food> foods = ReflectionHelpers.getField(stage, "foods");
        foods.get(foods.size() - 1).setX(jazzman.getX());
        foods.get(foods.size() - 1).setY(jazzman.getY());
        idle(50);
        // The bonus game is started for a result, which is how its caught points come back to the
        // stage.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(BonusGameActivity.class.getName(), started.intent.getComponent().getClassName());

        ActivityController<BonusGameActivity> bonusRun = Host.focus(Robolectric.buildActivity(BonusGameActivity.class,
                started.intent).setup());
        BonusGameActivity bonus = bonusRun.get();
        TextView intro = bonus.findViewById(R.id.bonusIntroTextView);
        // The intro steps READY, SET and JAZZ one second apart, and the engine runs only once JAZZ
        // shows.
        assertEquals("READY...", intro.getText().toString());
        BonusGameEngine engine = ReflectionHelpers.getField(bonus, "gameEngine");
        ArrayList<Note> notes = ReflectionHelpers.getField(engine, "notes");
        assertEquals(BonusGameEngine.NOTES_SIZE, notes.size());
        idle(1000);
        assertEquals("SET...", intro.getText().toString());
        idle(1000);
        assertEquals("JAZZ!!", intro.getText().toString());
        assertTrue(engine.isEngineOn());
        bonusRun.windowFocusChanged(false); // a dialog or the notification shade comes and goes
        Host.focus(bonusRun);
        // The same engine instance has to survive the loss and return of focus; a new engine would
        // lose the notes and the count.
        assertSame(engine, ReflectionHelpers.getField(bonus, "gameEngine"));

        // tilt one way, then as long the other way: the jazzman goes and comes back
        int startX = engine.getPlayerX();
        // An equal and opposite tilt for the same 48 ms has to bring the jazzman back to startX
        // exactly. Each tilt call sends three readings, so the average fully takes on the new
        // tilt.
        tilt(sensors, acc, mag, 4.9f);
        idle(48);
        int movedX = engine.getPlayerX();
        assertTrue("tilt moves the jazzman", movedX != startX);
        tilt(sensors, acc, mag, -4.9f);
        idle(48);
        assertEquals(startX, engine.getPlayerX());
        // Levels the device so the jazzman stands still for the catch checks that follow.
        tilt(sensors, acc, mag, 0f);
        // Pausing and resuming must not stop play.
        bonusRun.pause().resume(); // the player leaves and comes back
        assertTrue("play goes on", engine.isEngineOn());

        // Starting heights are snapshotted before the notes are released. A note counts as fallen
        // if it was caught or sits lower than it started.
        int[] startY = new int[notes.size()];
        for (int i = 0; i < startY.length; i++)
            startY[i] = notes.get(i).getY();
        idle(1000);
        assertEquals(View.INVISIBLE, intro.getVisibility());
        boolean fell = false;
        for (int i = 0; i < startY.length; i++)
            fell |= notes.get(i).getState() == Note.STATE_CATCHED || notes.get(i).getY() > startY[i];
        assertTrue("a released note falls", fell);

        // Fifteen seconds is enough for the game to end, and by then every note has to be out or
        // caught.
        idle(15000);
        assertTrue(bonus.isFinishing());
        // Sums the points per caught note: 25 for type 0, 50 for type 1 and 100 for any other
        // type. For example, two type-0 notes and one type-2 note give 150.
        int caught = 0;
        for (Note n : notes) {
            assertTrue(n.getState() == Note.STATE_OUT || n.getState() == Note.STATE_CATCHED);
            if (n.getState() == Note.STATE_CATCHED)
                caught += n.getType() == 0 ? 25 : n.getType() == 1 ? 50 : 100;
        }
        assertTrue("the jazzman standing mid-screen catches a note", caught > 0);
        assertEquals(Activity.RESULT_OK, shadowOf(bonus).getResultCode());
        assertEquals(caught, shadowOf(bonus).getResultIntent().getIntExtra("BONUSPOINTS", -1));
        // If the end ran twice, the player's bonus would be twice caught rather than caught.
        assertEquals("the bonus game ends once", caught, ((Player) ReflectionHelpers.getField(bonus, "player")).getBonus());

        // Hands the bonus game's result back as Android would. The stage adds it to stageBonus and
        // shows it with a dollar sign, for example "$150".
        shadowOf(game).receiveResult(started.intent, shadowOf(bonus).getResultCode(),
                shadowOf(bonus).getResultIntent());
        assertEquals(stageBonus + caught, jazzman.getBonus());
        assertEquals("$" + caught, text(game, R.id.bonusReturnTextView));
    }

    // ---------------------------------------------------------------- career end

    private static Intent doneIntent(int score, int bonus, int overType, int difficulty) {
        // the extras GameActivity (game over) and CareerActivity (career completed) hand on
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CareerDoneActivity.class);
        // overType 0 is a game over and 1 a finished career; gameDifficulty 0 is easy and 1 is
        // hard, as the tests below read them.
        i.putExtra("careerScore", score);
        i.putExtra("careerBonus", bonus);
        i.putExtra("overType", overType);
        i.putExtra("gameDifficulty", difficulty);
        return i;
    }

    /**
     * Both boards are emptied before the screen starts, so a new score ranks first.
     */
    private static CareerDoneActivity startDone(Intent intent) {
        // an empty high-score board
        FirebaseDatabase.getInstance().getReference("easy").setValue(null);
        FirebaseDatabase.getInstance().getReference("hard").setValue(null);
        return Host.focus(Robolectric.buildActivity(CareerDoneActivity.class, intent).setup()).get();
    }

    /**
     * The 4000 ms idle covers an odometer roll of 20 steps of 40 ms, which is 800 ms.
     */
    private static void ok(Activity done) {
        done.findViewById(R.id.gameFinalizedButton).performClick();
        idle(4000);
        Host.settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }


    /**
     * Reads the text of the app's custom toast layout, not a plain toast message.
     */
    private static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.custom_toast_layout_text)).getText().toString();
    }

    @Test
    public void gameOverStepsToScoresAndPushesTheNamedHighScoreThenResetsTheCareer() {
        Host.startMenu();
        GameDatabase db = new GameDatabase(RuntimeEnvironment.getApplication());
        int game = OptionsManager.getActiveGame();
        // The stored score matches the intent's 5000, so the reset to 0 checked later is a real
        // change.
        db.setGameScore(game, 5000);
        db.close();

        CareerDoneActivity done = startDone(doneIntent(5000, 1234, 0, 0));
        assertEquals("GAME OVER!", text(done, R.id.gameEndedTitleTextView));
        assertEquals("YOU FAILED IN GAME!!", text(done, R.id.game_intro_message));

        ok(done);
        assertEquals(5000, Host.odometer(done, R.id.game_score_odometer));
        assertEquals(1234, Host.odometer(done, R.id.game_bonus_odometer));
        // The total is the score plus a tenth of the bonus, using integer division: 5000 + 1234 /
        // 10 = 5000 + 123 = 5123.
        assertEquals(5123, Host.odometer(done, R.id.game_score_total_odometer));

        ok(done);
        // the first score on an empty board
        assertEquals("1ST.", text(done, R.id.game_result_position));
        EditText name = done.findViewById(R.id.game_result_name_edittext);
        // "jazzplayer1" has 11 characters, one over the limit. It is refused and no activity
        // starts.
        name.setText("jazzplayer1");
        ok(done);
        assertEquals("NAME LENGTH IS MAX 10 CHARACTERS!", lastToast());
        assertNull(shadowOf(done).getNextStartedActivity());
        // Exactly 10 characters is accepted, and the name is stored in upper case.
        name.setText("jazzplayer");
        ok(done);

        // Difficulty 0 sends the entry to the easy list only.
        assertEquals(1, FirebaseManager.easyList.size());
        assertEquals("JAZZPLAYER", FirebaseManager.easyList.get(0).getName());
        assertEquals(5123, FirebaseManager.easyList.get(0).getScore());
        Intent menu = shadowOf(done).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        // The menu starts on a cleared task, so Back cannot return to the finished career.
        assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        db = new GameDatabase(done);
        // The career is reset after the push: the score goes to 0 and the name to "N/A".
        assertEquals(0, db.getGameScore(game));
        assertEquals("N/A", db.getGameName(game));
        db.close();

        // the menu opens; its high scores list the new entry
        MenuActivity opened = Host.focus(Robolectric.buildActivity(MenuActivity.class, menu).setup()).get();
        opened.findViewById(R.id.hiScoresImageButton).performClick();
        Host.settle();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages, so position 0 is the easy table. Column 1 of the first row holds the name.
        TableLayout easy = (TableLayout) opened.getSupportFragmentManager().findFragmentById(R.id.speechBubleMain)
                .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.hiScorePager + ":0").getView();
        TableRow first = (TableRow) easy.getChildAt(0);
        assertEquals("JAZZPLAYER", ((TextView) first.getChildAt(1)).getText().toString());
    }

    @Test
    public void aRecreatedCareerEndStillStepsToTheScores() {
        Host.startMenu();
        ActivityController<CareerDoneActivity> run = Host.focus(Robolectric.buildActivity(CareerDoneActivity.class,
                doneIntent(5000, 1234, 0, 0)).setup());
        // After recreation, the first OK must still roll to the same total of 5000 + 123.
        Host.focus(run.recreate());
        ok(run.get());
        assertEquals(5123, Host.odometer(run.get(), R.id.game_score_total_odometer));
    }

    @Test
    public void completedCareerAsksOnceForAnEmptyNameThenLeavesWithoutPushing() {
        Host.startMenu();
        // A finished career (overType 1) on hard, with no bonus, so the total is 300.
        CareerDoneActivity done = startDone(doneIntent(300, 0, 1, 1));
        assertEquals("CONCRATULATIONS!", text(done, R.id.gameEndedTitleTextView));
        assertEquals("WOW! YOU BEAT THE GAME!!", text(done, R.id.game_intro_message));
        ok(done);
        ok(done);
        assertEquals("1ST.", text(done, R.id.game_result_position));

        // An empty name is refused once with a toast, and a second OK skips the entry. The empty
        // hard list shows nothing was pushed.
        ok(done);
        assertEquals("NAME CAN'T BE EMPTY! HIT OK AGAIN TO SKIP THIS.", lastToast());
        assertNull(shadowOf(done).getNextStartedActivity());
        ok(done);
        assertEquals(MenuActivity.class.getName(),
                shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        assertTrue(FirebaseManager.hardList.isEmpty());
    }

    @Test
    public void scoreOutOfTheTop30LocksTheNameAndLeavesWithoutPushing() {
        Host.startMenu();
        FirebaseDatabase.getInstance().getReference("hard").setValue(null);
        // Fills the hard board with scores 1000 to 1029.
        for (int i = 0; i < 30; i++)
            FirebaseManager.pushNewHighScoreEntry(1, "P" + i, 1000 + i);
        // 900 and a tenth of the bonus: 1000, below all thirty
        CareerDoneActivity done = Host.focus(Robolectric.buildActivity(CareerDoneActivity.class,
                doneIntent(900, 1000, 0, 1)).setup()).get();
        ok(done);
        ok(done);
        assertEquals("NOT IN TOP 30!", text(done, R.id.game_result_position));
        // With no key listener, the name field cannot be typed into.
        assertNull(((EditText) done.findViewById(R.id.game_result_name_edittext)).getKeyListener());
        ok(done);
        assertEquals(MenuActivity.class.getName(),
                shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        // The board still holds its thirty entries, so nothing was pushed.
        assertEquals(30, FirebaseManager.hardList.size());
    }

    @Test
    public void highScorePositionRules() {
        // Both static lists are saved and then restored in finally, because other tests read them.
        ArrayList<HighscoreEntry> easy = FirebaseManager.easyList;
        ArrayList<HighscoreEntry> hard = FirebaseManager.hardList;
        try {
            FirebaseManager.easyList = null;
            // A null list means the board never loaded, which is kept apart from an empty board,
            // where any score places first.
            assertEquals(FirebaseManager.HIGHSCORE_LIST_LOAD_FAILED, FirebaseManager.getHighscorePosition(0, 10));
            FirebaseManager.easyList = new ArrayList<>();
            assertEquals(1, FirebaseManager.getHighscorePosition(0, 10));
            int[] scores = {500, 300, 300, 100};
            for (int s : scores)
                FirebaseManager.easyList.add(new HighscoreEntry("A", s));
            // equal scores rank ahead of the new one; a lower one does not
            assertEquals(4, FirebaseManager.getHighscorePosition(0, 300));
            assertEquals(5, FirebaseManager.getHighscorePosition(0, 100));
            assertEquals(1, FirebaseManager.getHighscorePosition(0, 501));
            // any level but 0 reads the hard list
            FirebaseManager.hardList = new ArrayList<>();
            for (int i = 0; i < 30; i++)
                FirebaseManager.hardList.add(new HighscoreEntry("B", 1000 - i));
            // Scores from 1000 down to 971 are on the board. A new 972 has 29 entries at or above
            // it and places 30th. A new 971 has 30 and falls outside the top 30.
            assertEquals(30, FirebaseManager.getHighscorePosition(1, 972));
            assertEquals(FirebaseManager.HIGHSCORE_NOT_IN_TOP, FirebaseManager.getHighscorePosition(2, 971));
        } finally {
            FirebaseManager.easyList = easy;
            FirebaseManager.hardList = hard;
        }
    }
}
