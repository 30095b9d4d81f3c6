/*
 * Robolectric tests that walk the career from the menu's GAME button. They cover the stage data,
 * the choice of difficulty and jazzman, turning albums, choosing tracks, the results handed back
 * from GameActivity, the bonus page, the backstage shop, and Back and Home. enterCareer builds the
 * CareerActivity from the intent the menu started and opens a GameDatabase on it. The helpers
 * click and then settle the looper, so each assertion sees the screen after its animations.
 * returnFromGame copies Android's order of lifecycle calls around a result, so the activity's
 * resume code sees what the game wrote to the database.
 */
package com.selsator.mononen.jazzman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsator.mononen.jazzman.Data.GameDatabase;
import com.selsator.mononen.jazzman.Data.OptionsManager;
import com.selsator.mononen.jazzman.Game.Opponent;
import com.selsator.mononen.jazzman.Game.Wall;
import com.selsator.mononen.jazzman.UI.CareerActivity;
import com.selsator.mononen.jazzman.UI.CareerDoneActivity;
import com.selsator.mononen.jazzman.UI.GameActivity;
import com.selsator.mononen.jazzman.UI.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/** The career (issue 4): from the menu's GAME button through albums, tracks, results and backstage. */
@RunWith(RobolectricTestRunner.class)
public class CareerTest {

    /**
     * Set by enterCareer, so each test calls startCareer or startChosenCareer before touching
     * them.
     */
    private ActivityController<CareerActivity> controller;
    private CareerActivity career;
    private GameDatabase db;
    private MenuActivity menu;

    @Before
    public void clearPageHistory() {
        CareerActivity.fragmentHistoryStack.clear(); // static: it outlives the activity
    }

    private void startCareer() {
        menu = Host.startMenu().get();
        enterCareer();
    }

    /** MenuActivity's GAME button starts the career. */
    private void enterCareer() {
        menu.findViewById(R.id.gameImageButton).performClick();
        // Built from the intent the menu's button started, so the career gets whatever extras the
        // menu sets.
        controller = Robolectric.buildActivity(CareerActivity.class, shadowOf(menu).getNextStartedActivity()).setup();
        career = controller.get();
        db = new GameDatabase(career);
        Host.settle();
    }

    /** A new career: easy and the free Saxman. */
    private void startChosenCareer() {
        startCareer();
        click(R.id.career_start_difficulty_btn_easy);
        click(R.id.unlockImageButton);
    }

    private void click(int id) {
        career.findViewById(id).performClick();
        Host.settle();
    }

    /**
     * Advances the clock so delayed animation steps run, then settles whatever they posted.
     */
    private void wait(int ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
        Host.settle();
    }

    /**
     * Page 0 is the albums and page 1 the tracks, as the tests below read them.
     */
    private int page() {
        return ((ViewPager) career.findViewById(R.id.viewpager)).getCurrentItem();
    }

    private boolean shown(int id) {
        return career.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) career.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.custom_toast_layout_text))
                .getText().toString();
    }

    /** Albums' Play on album 1: the tracks page after the record's animation. */
    private void openTracks() {
        click(R.id.careerPlayImageButton);
        // The 1500 ms let the record's animation end, which turns the pager to the tracks.
        wait(1500);
    }

    /** Tracks' Play: the GameActivity it starts. */
    private Intent play() {
        // On the tracks page this is the same Play button as on the albums page, and there it
        // starts the chosen stage.
        click(R.id.careerPlayImageButton);
        return shadowOf(career).getNextStartedActivity();
    }

    /** GameActivity's result handed back as Android would. */
    private void returnFromGame(Intent game, int result, Intent data) {
        // Pause and stop come before the result, and restart and resume after it, as when Android
        // returns from an activity started for a result.
        controller.pause().stop();
        shadowOf(career).receiveResult(game, result, data);
        controller.restart().resume();
        Host.settle();
    }


    @Test
    public void stageDataMakesFourAlbumsOfFourPlayableStages() {
        startCareer();
        // Four levels of four stages make 16. The first stage of level L is (L − 1) × 4 + 1, so
        // level 3 starts at stage 9.
        assertEquals(16, db.getStages().size());
        Set<Integer> types = new HashSet<>();
        for (int level = 1; level <= 4; level++) {
            assertEquals((level - 1) * 4 + 1, db.getFirstStageID(level));
            assertEquals(4, db.getStageIDs(level, 1).size());
        }
        for (int id = 1; id <= 16; id++) {
            assertTrue(new File(db.getStages().get(id - 1).getThumb()).isFile());
            // The jazzman takes the 2×2 cells from its start column and row. A wall whose column
            // and row both lie 0 or 1 past the start overlaps him; for example, with a start of
            // (5, 7) a wall at (6, 7) fails.
            int[] start = db.getPlayerColRow(id);
            assertFalse("walls of " + id, db.getWalls(id).isEmpty());
            for (Wall w : db.getWalls(id))
                assertFalse("stage " + id + " starts the jazzman in a wall",
                        w.getCol() - start[0] >= 0 && w.getCol() - start[0] <= 1
                                && w.getRow() - start[1] >= 0 && w.getRow() - start[1] <= 1);
            assertFalse(db.getOpponents(null, id).isEmpty());
            for (Opponent o : db.getOpponents(null, id))
                types.add(o.getType());
        }
        // The five opponent types are counted over all 16 stages together, not per stage.
        assertEquals(5, types.size());
    }

    @Test
    public void newCareerAsksDifficultyThenAFreeJazzmanAndStoresThem() {
        startCareer();
        ViewPager selector = career.findViewById(R.id.careerStartPager);
        assertTrue(shown(R.id.include_start));
        assertEquals(0, selector.getCurrentItem());

        click(R.id.career_start_difficulty_btn_hard);
        // Choosing a difficulty turns the selector to the jazzman page.
        assertEquals(1, selector.getCurrentItem());
        click(R.id.playerRightImageButton);
        click(R.id.playerRightImageButton);
        // Two steps right reach Drumman, who is marked locked without premium. Unlocking him gives
        // a toast and the start screen stays.
        assertEquals("Drumman", text(R.id.backstagePlayerTitleTextView));
        assertTrue(shown(R.id.backstageUnlockedTextView2));
        click(R.id.unlockImageButton);
        assertTrue(toast().startsWith("YOU NEED THE FULL GAME"));
        assertTrue(shown(R.id.include_start));

        // One step left chooses the free jazzman stored as type 1. His lives and talents are kept
        // under that type, which is why the next reads use 1.
        click(R.id.playerLeftImageButton);
        click(R.id.unlockImageButton);
        assertFalse(shown(R.id.include_start));
        int game = OptionsManager.getActiveGame();
        assertEquals(1, db.getGameDifficulty(game));
        assertEquals(1, db.getGamePlayerType(game));
        assertEquals(1, db.getJazzmanLifes(1)); // hard: one life
        assertEquals(3, db.getJazzmanTalents(1));
        assertEquals("1X", text(R.id.lifeCounterTextView));
    }

    @Test
    public void albumsTurnAndOnlyTheFirstPlaysWithoutPremium() {
        startChosenCareer();
        click(R.id.recordsLeftImageButton);
        // Each album turn is given 1200 ms to finish before the next click.
        wait(1200);
        assertEquals(1, career.careerAlbumsFragment.getActiveRecord());
        click(R.id.careerPlayImageButton);
        assertTrue(toast().startsWith("YOU NEED THE FULL GAME"));

        click(R.id.recordsRightImageButton);
        wait(1200);
        click(R.id.recordsRightImageButton);
        wait(1200);
        assertEquals(3, career.careerAlbumsFragment.getActiveRecord());
        click(R.id.recordsLeftImageButton);
        // Turning back lands on the first album, the only one playable without premium, so opening
        // it stores level 1.
        wait(1200);
        assertEquals(0, page());
        openTracks();
        assertEquals(1, page());
        assertEquals(1, db.getGameLevel(OptionsManager.getActiveGame()));
        assertEquals("1. Like a trolling stone", text(R.id.tracksLabel1));
    }

    @Test
    public void tracksSelectAStageAndPlayStartsItOnce() {
        startChosenCareer();
        openTracks();
        click(R.id.tracksDownImageButton);
        assertTrue(shown(R.id.tracksTurnableImageView2));
        click(R.id.tracksUpImageButton);
        // Up from track 2 goes to track 1, and up again from track 1 goes round to track 4.
        click(R.id.tracksUpImageButton); // wraps to track 4
        assertTrue(shown(R.id.tracksTurnableImageView4));
        ImageView preview = career.findViewById(R.id.trackPreviewImageView);
        Drawable thumbnail = preview.getDrawable();
        click(R.id.tracksLabel3);
        // Clicking a label selects its track, and after 700 ms the preview shows a new drawable.
        wait(700);
        assertTrue(shown(R.id.tracksTurnableImageView3));
        assertNotNull(preview.getDrawable());
        assertNotSame(thumbnail, preview.getDrawable());

        click(R.id.careerPlayImageButton);
        Intent game = shadowOf(career).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        // Album 1's first stage is 1, so its third track is stage 3.
        assertEquals(3, game.getIntExtra("stageID", -1));

        db.setStageCompleted(3, true);
        click(R.id.careerPlayImageButton);
        // Once the stage is marked completed, Play shows a toast and starts nothing.
        assertEquals("GEEZ, YOU PLAYED IT ALREADY!!", toast());
        assertNull(shadowOf(career).getNextStartedActivity());
    }

    @Test
    public void lostStageShowsItsToastAndAGoneJazzmanMakesWayForAnAliveOne() {
        startChosenCareer();
        openTracks();
        int game = OptionsManager.getActiveGame();
        returnFromGame(play(), 222, new Intent().putExtra("GAME_STATUS", CareerActivity.GAME_STATUS_MAN_WOUNDED));
        assertEquals("DAMN, YOU LOST A LIFE!", toast());

        // Saxman (type 0) has lost his last life while Pianoman (type 3) still has two.
        // JAZZMAN_GONE has to mark Saxman with status 2, switch the game to Pianoman and show his
        // 2X, with the career still open.
        db.setJazzmanLifes(0, 0); // the engine took Saxman's last life
        db.setJazzmanLifes(3, 2); // while Pianoman still has two
        returnFromGame(play(), 222, new Intent().putExtra("GAME_STATUS", CareerActivity.GAME_STATUS_JAZZMAN_GONE));
        assertEquals("SHIT! YOU LOST A JAZZMAN", toast());
        assertEquals(2, db.getJazzmanStatus(0));
        assertEquals(3, db.getGamePlayerType(game));
        assertEquals("2X", text(R.id.lifeCounterTextView));
        assertFalse(career.isFinishing());
    }

    /** What GameEngine.prepareNextStage writes before GameActivity returns 999. */
    private Intent winStage(int stageID, int bonus) {
        // Writes what a won stage leaves in the database. The extras' total is 120 + 300 + 40 + 0
        // = 460.
        int game = OptionsManager.getActiveGame();
        db.setStageCompleted(stageID, true);
        db.setGameScore(game, 500);
        db.setGameBonus(game, bonus);
        return new Intent().putExtra("BONUS_COMBO", 120).putExtra("BONUS_TIME", 300)
                .putExtra("BONUS_BEER", 40).putExtra("BONUS_TOTAL", 460).putExtra("BONUS_EXTRA", 0);
    }

    @Test
    public void wonStageRollsTheBonusAndOkClosesIt() {
        startChosenCareer();
        openTracks();
        Intent game = play();
        // Result 999 is a won stage, which opens the bonus page.
        returnFromGame(game, 999, winStage(1, 460));
        assertTrue(shown(R.id.include_bonus_score));
        // The 1500 ms cover the odometers' 800 ms roll.
        wait(1500);
        assertEquals(120, Host.odometer(career, R.id.bonus_toast_combo_odometer));
        assertEquals(300, Host.odometer(career, R.id.bonus_toast_time_odometer));
        assertEquals(40, Host.odometer(career, R.id.bonus_toast_toxication_odometer));
        assertEquals(460, Host.odometer(career, R.id.bonus_toast_total_odometer));
        // The bonus is shown zero-padded to eight digits.
        assertEquals("00000460", text(R.id.bonusTextView));
        TextView track1 = career.findViewById(R.id.tracksLabel1);
        // A completed track's label is struck through.
        assertTrue((track1.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        click(R.id.bonusOkButton);
        assertFalse(shown(R.id.include_bonus_score));
        assertEquals(1, page());
        click(R.id.careerPlayImageButton); // track 1 is done now
        assertEquals("GEEZ, YOU PLAYED IT ALREADY!!", toast());
    }

    /** Album 1's first three tracks were won before; its last one is won now. */
    private void winTheLastTrackOfAlbumOne() {
        openTracks();
        // Marking stages 1 to 3 done before winning stage 4 completes album 1.
        for (int id = 1; id <= 3; id++)
            db.setStageCompleted(id, true);
        click(R.id.tracksLabel4);
        Intent game = play();
        returnFromGame(game, 999, winStage(4, 460));
        click(R.id.bonusOkButton);
    }

    @Test
    public void completedLevelReturnsToTheAlbumsWithPremium() {
        startChosenCareer();
        OptionsManager.setIsPremium(true); // after the menu has read the stored options
        winTheLastTrackOfAlbumOne();
        assertEquals("WOW, LEVEL COMPLETED!!", toast());
        assertEquals(0, page());
        // With premium, finishing the level returns to the albums page, with game mode 0 and the
        // career still open.
        assertEquals(0, db.getGameMode(OptionsManager.getActiveGame()));
        assertFalse(career.isFinishing());
        click(R.id.careerPlayImageButton);
        assertEquals("GEEZ, YOU PLAYED IT ALREADY!!", toast());
    }

    @Test
    public void completedFreeCareerStartsCareerDone() {
        startChosenCareer();
        winTheLastTrackOfAlbumOne();
        Intent done = shadowOf(career).getNextStartedActivity();
        assertEquals(CareerDoneActivity.class.getName(), done.getComponent().getClassName());
        assertEquals(500, done.getIntExtra("careerScore", -1));
        assertEquals(460, done.getIntExtra("careerBonus", -1));
        assertEquals(1, done.getIntExtra("overType", -1));
        assertEquals(0, done.getIntExtra("gameDifficulty", -1));
        assertTrue(career.isFinishing());
    }

    @Test
    public void backstageTradesBonusUpToNineAndDoneStoresIt() {
        startChosenCareer(); // Saxman, easy: 2 grooves (lives), 3 singles (talents)
        int game = OptionsManager.getActiveGame();
        db.setGameBonus(game, 2600);
        controller.pause().resume(); // the screen reads the bonus as it comes back
        click(R.id.careerBackstageButton);
        assertTrue(shown(R.id.careerBackstageInclude));
        assertFalse(shown(R.id.careerPlayImageButton));
        // The prices follow from the asserts. Six singles take talents from 3X to 9X, and one
        // groove takes lives from 2X to 3X, leaving 400. Handing one single back makes it 600, so
        // a single costs 200 and a groove 1000: 2600 − 1200 − 1000 = 400.
        for (int i = 0; i < 7; i++)
            click(R.id.getMoreSingleImageButton);
        assertEquals("9 IS MAX...", toast());
        assertEquals("9X", text(R.id.talentsCounterTextView));
        click(R.id.getMooreGrooveImageButton);
        click(R.id.getMooreGrooveImageButton); // 400 left: not affordable
        assertEquals("3X", text(R.id.lifeCounterTextView));
        click(R.id.getLessSinglesImageButton);
        assertEquals("8X", text(R.id.talentsCounterTextView));
        assertEquals("00000600", text(R.id.bonusTextView));
        // Trades are only pending, and the database still holds 2600 until Done stores them.
        assertEquals(2600, db.getGameBonus(game));

        click(R.id.doneShopImageButton);
        assertFalse(shown(R.id.careerBackstageInclude));
        assertEquals(600, db.getGameBonus(game));
        assertEquals(8, db.getJazzmanTalents(0));
        assertEquals(3, db.getJazzmanLifes(0));
    }

    @Test
    public void homeAndBackMoveBetweenTracksAlbumsAndMenu() {
        startChosenCareer();
        openTracks();
        // Back from the tracks page goes to the albums page.
        career.onBackPressed();
        assertEquals(0, page());
        openTracks();
        click(R.id.careerBackstageButton);
        // With the backstage open, Back closes it and stays on the tracks page.
        click(R.id.careerBackButton); // closes the backstage first
        assertFalse(shown(R.id.careerBackstageInclude));
        assertEquals(1, page());
        click(R.id.careerBackButton);
        assertEquals(0, page());
        openTracks();
        // Home from the tracks page goes to the albums page, and Home from the albums page
        // finishes the career.
        click(R.id.careerHomeButton);
        assertEquals(0, page());
        assertFalse(career.isFinishing());
        click(R.id.careerHomeButton);
        assertTrue(career.isFinishing());

        // Entering again opens the tracks page of the album being played, with no start screen,
        // because the career's difficulty and jazzman are already stored.
        enterCareer(); // back in: the album being played
        assertEquals(1, page());
        assertFalse(shown(R.id.include_start));
    }
}
