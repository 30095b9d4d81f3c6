/*
 * Drives MenuActivity as a user would and checks each menu job by its effect: option bars and
 * stored preferences, the options and about pager, high-score tables read from Firebase Realtime
 * Database references, the premium advert, the restart dialog, CSV export, quitting, and the music
 * and click sounds. Each test starts a menu through Host.startMenu, which registers the MusicBox
 * binder before the menu is set up. Taps go through tap(), which runs Host.settle so posted work
 * finishes before the asserts. State crosses restarts within a test through default
 * SharedPreferences, statics such as MusicBox.mp and OptionsManager, and the local GameDatabase.
 */
package com.selsator.mononen.jazzman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Handler;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.FirebaseDatabase;
import com.selsator.mononen.jazzman.Data.FirebaseManager;
import com.selsator.mononen.jazzman.Data.GameDatabase;
import com.selsator.mononen.jazzman.Data.OptionsManager;
import com.selsator.mononen.jazzman.Media.MusicBox;
import com.selsator.mononen.jazzman.Media.NoiseManager;
import com.selsator.mononen.jazzman.UI.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/** The menu's jobs (issue 3), each driven from MenuActivity as a user would. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    /**
     * Reassigned whenever a test starts or recreates a menu; every helper reads views through it,
     * so it has to point at the current instance.
     */
    private MenuActivity menu;

    /**
     * Writing these keys before start() sets what the new menu loads.
     */
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private MenuActivity start() {
        menu = Host.startMenu().get();
        return menu;
    }

    private void tap(int id) {
        menu.findViewById(id).performClick();
        Host.settle();
    }

    private int progress(int id) {
        return ((SeekBar) menu.findViewById(id)).getProgress();
    }

    /**
     * The speech bubble is the shared panel for options, high scores and the premium advert, so
     * its visibility tells whether any of them is open.
     */
    private boolean bubbleShown() {
        return menu.findViewById(R.id.speechBubleLayout).getVisibility() == View.VISIBLE;
    }

    /**
     * Reads the text from the custom toast layout, and gives null when no toast has been shown
     * since the last reset.
     */
    private static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null
                : ((TextView) toast.getView().findViewById(R.id.custom_toast_layout_text)).getText().toString();
    }

    @Test
    public void optionsBarsStartAtStoredOptionsAndVibraFlips() {
        // Stored floats show as progress value*100: 0.25 becomes 25, 0.75 becomes 75.
        prefs().edit().putFloat("settingControl", 0.25f).putFloat("settingVolume", 0.5f)
                .putFloat("settingVolumeMusic", 0.4f).putFloat("settingControlAngle", 0.75f)
                .putBoolean("settingVibra", true).commit();
        start();
        tap(R.id.optionsImageButton);

        assertTrue(bubbleShown());
        assertEquals(25, progress(R.id.optionControlSeekBar));
        assertEquals(50, progress(R.id.optionVolumeSeekBar));
        assertEquals(40, progress(R.id.optionMusicSeekBar));
        assertEquals(75, progress(R.id.optionControlAngleSeekBar));

        // Each tap flips the flag in OptionsManager, writes it to settingVibra at once and toasts
        // the new state; the second tap sets it back to true.
        tap(R.id.menuVibraOnOffImageButton);
        assertFalse(OptionsManager.getIsVibra());
        assertFalse(prefs().getBoolean("settingVibra", true));
        assertEquals("VIBRATION EFFECT IS OFF", latestToast());
        tap(R.id.menuVibraOnOffImageButton);
        assertTrue(prefs().getBoolean("settingVibra", false));
    }

    @Test
    public void backgroundTapSavesTheBarsAndARestartedMenuShowsThem() {
        // The controller is kept so this menu can be torn down before a second one starts.
        ActivityController<MenuActivity> first = Host.startMenu();
        menu = first.get();
        tap(R.id.optionsImageButton);
        assertEquals("the stored default 0.7", 70, progress(R.id.optionControlSeekBar));
        // 0.11 and 0.9 come back from float storage a little below
        ((SeekBar) menu.findViewById(R.id.optionControlSeekBar)).setProgress(11);
        ((SeekBar) menu.findViewById(R.id.optionVolumeSeekBar)).setProgress(20);
        ((SeekBar) menu.findViewById(R.id.optionMusicSeekBar)).setProgress(30);
        ((SeekBar) menu.findViewById(R.id.optionControlAngleSeekBar)).setProgress(90);
        // The music bar sets the player's volume as it moves, before anything is saved: 30 becomes
        // 0.3.
        assertEquals(0.3f, shadowOf(MusicBox.mp).getLeftVolume(), 1e-6);

        // A tap on the menu background hides the bubble and writes the bars to preferences.
        tap(R.id.menuLayout);
        assertFalse(bubbleShown());
        assertEquals(0.3f, prefs().getFloat("settingVolumeMusic", 0), 1e-6);
        // Destroying the first menu makes the second one read its values from storage, not from
        // live views.
        first.pause().stop().destroy();

        start();
        tap(R.id.optionsImageButton);
        // 11 and 90 are read back although the stored floats come back a little below, so the
        // conversion to progress rounds rather than truncates.
        assertEquals(11, progress(R.id.optionControlSeekBar));
        assertEquals(20, progress(R.id.optionVolumeSeekBar));
        assertEquals(30, progress(R.id.optionMusicSeekBar));
        assertEquals(90, progress(R.id.optionControlAngleSeekBar));
    }

    @Test
    public void aRecreatedMenuShowsAndSavesItsBubblesPages() {
        ActivityController<MenuActivity> run = Host.startMenu();
        menu = run.get();
        tap(R.id.optionsImageButton);
        // recreate() destroys and rebuilds the activity with its saved state; the new instance is
        // read again from the controller and given focus again.
        Host.focus(run.recreate());
        menu = run.get();
        tap(R.id.optionsImageButton);
        ((SeekBar) menu.findViewById(R.id.optionControlSeekBar)).setProgress(11);
        tap(R.id.menuLayout);
        assertEquals(0.11f, prefs().getFloat("settingControl", 0), 1e-6);

        tap(R.id.hiScoresImageButton);
        Host.focus(run.recreate());
        menu = run.get();
        tap(R.id.hiScoresImageButton);
        ViewGroup pages = menu.findViewById(R.id.hiScorePager);
        // After recreation the high-score pager has pages and the first is on screen.
        assertTrue(pages.getChildCount() > 0 && pages.getChildAt(0).isShown());
    }

    @Test
    public void aboutLabelAndSwipeShowTheAboutPage() {
        start();
        tap(R.id.optionsImageButton);
        ViewPager pager = menu.findViewById(R.id.optionsAboutPager);
        TextView options = menu.findViewById(R.id.optionsLabelTextView);
        TextView about = menu.findViewById(R.id.aboutLabelTextView);

        // A label tap turns the pager and underlines only that label.
        tap(R.id.aboutLabelTextView);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(menu.findViewById(R.id.aboutTitletextView).isShown());
        assertTrue((about.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        assertEquals(0, options.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);

        tap(R.id.optionsLabelTextView);
        assertEquals(0, pager.getCurrentItem());
        pager.setCurrentItem(1); // where a swipe ends
        Host.settle();
        // The underline follows a page change in the pager too, not only label taps.
        assertTrue((about.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        assertEquals(0, options.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG);
    }

    /**
     * High-score pages are fragments nested in the bubble's fragment; FragmentPagerAdapter tags
     * each one "android:switcher:<pager id>:<position>", and page 0 holds easy scores, page 1
     * hard.
     */
    private TableLayout hiScoreTable(int page) {
        return (TableLayout) menu.getSupportFragmentManager().findFragmentById(R.id.speechBubleMain)
                .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.hiScorePager + ":" + page).getView();
    }

    /**
     * Column 0 holds the rank, 1 the name and 3 the zero-padded score, as the high-score test
     * reads them.
     */
    private static String cell(TableLayout table, int row, int col) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(col)).getText().toString();
    }

    @Test
    public void highScoresListHighestFirstEasyAndHardApartOrSayNone() {
        start();
        // With both references emptied, each page shows a single NO INTERNET row.
        FirebaseDatabase.getInstance().getReference("easy").setValue(null);
        FirebaseDatabase.getInstance().getReference("hard").setValue(null);
        tap(R.id.hiScoresImageButton);
        assertTrue(bubbleShown());
        assertEquals("NO INTERNET", cell(hiScoreTable(0), 0, 0));
        assertEquals("NO INTERNET", cell(hiScoreTable(1), 0, 0));
        tap(R.id.menuLayout);

        for (int i = 0; i < 31; i++) {
            // Since 17 and 31 are coprime, (i*17) % 31 takes each of 0..30 once, giving 31
            // distinct scores out of order: i=1 gives 180, i=2 gives 40.
            int score = 10 * (1 + (i * 17) % 31); // 10..310, not in order
            FirebaseManager.pushNewHighScoreEntry(0, "E" + score, score);
        }
        FirebaseManager.pushNewHighScoreEntry(1, "LOW", 50);
        FirebaseManager.pushNewHighScoreEntry(1, "TOP", 700);
        tap(R.id.hiScoresImageButton);

        TableLayout easy = hiScoreTable(0);
        // 31 entries go in but the table holds 30, highest first: 310 is row 0 and 20 is row 29,
        // while 10 is left out.
        assertEquals(30, easy.getChildCount());
        assertEquals("1.", cell(easy, 0, 0));
        assertEquals("E310", cell(easy, 0, 1));
        // Scores are padded to five digits: 310 shows as 00310.
        assertEquals("00310", cell(easy, 0, 3));
        assertEquals("E20", cell(easy, 29, 1));
        TableLayout hard = hiScoreTable(1);
        // Hard entries are listed apart and by score, though LOW was pushed first.
        assertEquals(2, hard.getChildCount());
        assertEquals("TOP", cell(hard, 0, 1));
        assertEquals("LOW", cell(hard, 1, 1));
    }

    @Test
    public void premiumAdOffersBillingWhichStaysUnpaidAndNoThanksHides() {
        // A play count of 6 is one for which starting the menu opens the advert in the bubble.
        prefs().edit().putLong("gamePlayCounter", 6).commit();
        start();
        assertTrue(bubbleShown());
        assertNotNull(menu.findViewById(R.id.premiumAdYesImageButton));

        // Yes starts billing, but with no purchase made premium stays off in OptionsManager and in
        // settingIsPremium.
        tap(R.id.premiumAdYesImageButton);
        assertFalse(OptionsManager.getIsPremium());
        assertFalse(prefs().getBoolean("settingIsPremium", true));
        tap(R.id.premiumAdNoImageButton);
        assertFalse(bubbleShown());

        // Options still offer premium to a user without it; tapping it shows no toast and leaves
        // premium off.
        tap(R.id.optionsImageButton);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.optionPremiumLayout).getVisibility());
        tap(R.id.optionPremiumImageButton);
        assertFalse(OptionsManager.getIsPremium());
        assertNull(latestToast());
    }

    @Test
    public void premiumAdOnlyOnEvenCountsAfterFiveAndNeverForPremium() {
        // Only 6 and 8 show the advert: even counts above 5, while 4 is too low; each start also
        // stores the count plus one.
        long[] counts = {4, 5, 6, 7, 8};
        boolean[] shown = {false, false, true, false, true};
        for (int i = 0; i < counts.length; i++) {
            prefs().edit().putLong("gamePlayCounter", counts[i]).putBoolean("settingIsPremium", false).commit();
            start();
            assertEquals("count " + counts[i], shown[i], bubbleShown());
            assertEquals(counts[i] + 1, prefs().getLong("gamePlayCounter", 0));
        }
        // A premium user at count 6 gets no advert, and the options hide the premium row entirely
        // (GONE, not just invisible).
        prefs().edit().putLong("gamePlayCounter", 6).putBoolean("settingIsPremium", true).commit();
        start();
        assertFalse(bubbleShown());
        tap(R.id.optionsImageButton);
        assertEquals(View.GONE, menu.findViewById(R.id.optionPremiumLayout).getVisibility());
    }

    /**
     * Seeds the active game with score 1234, difficulty 1 and stage 1 completed, then opens the
     * restart dialog; the toast log is reset so latestToast reports only what the dialog's buttons
     * cause, and the dialog is given window focus by hand as focus() does for activities.
     */
    private Dialog restartDialog(int game) {
        GameDatabase db = new GameDatabase(menu);
        db.setGameScore(game, 1234);
        db.setGameDifficulty(game, 1);
        db.setStageCompleted(1, true);
        db.closeDB();
        ShadowToast.reset();
        tap(R.id.restartImageButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.onWindowFocusChanged(true);
        return dialog;
    }

    @Test
    public void restartYesResetsTheCareerAndNoOnlyCloses() {
        start();
        int game = OptionsManager.getActiveGame();

        Dialog dialog = restartDialog(game);
        // No closes the dialog with no toast and keeps the seeded score.
        dialog.findViewById(R.id.custom_dialog_btn_no).performClick();
        Host.settle();
        assertFalse(dialog.isShowing());
        assertNull(latestToast());
        GameDatabase db = new GameDatabase(menu);
        assertEquals(1234, db.getGameScore(game));
        db.closeDB();

        dialog = restartDialog(game);
        // Yes resets the score to 0 and the difficulty to -1, clears stage completion and toasts.
        dialog.findViewById(R.id.custom_dialog_btn_yes).performClick();
        Host.settle();
        assertFalse(dialog.isShowing());
        assertEquals("GAME IS RESTARTED!", latestToast());
        db = new GameDatabase(menu);
        assertEquals(0, db.getGameScore(game));
        assertEquals(-1, db.getGameDifficulty(game));
        assertFalse(db.isStageCompleted(1));
        db.closeDB();

        // After a restart, the Game button starts the game as a new one.
        tap(R.id.gameImageButton);
        assertTrue(shadowOf(menu).getNextStartedActivity().getBooleanExtra("isNewGame", false));
    }

    @Test
    public void exportWithNoWritableCardStillOffersTheDump() {
        start();
        // Points external storage at a directory that is never created; export still starts an
        // ACTION_SEND_MULTIPLE share.
        ShadowEnvironment.setExternalStorageDirectory(new File(menu.getCacheDir(), "no-card").toPath());
        menu.exportToCSV();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shadowOf(menu).getNextStartedActivity().getAction());
    }

    @Test
    public void quitFinishesTheMenu() {
        ActivityController<MenuActivity> run = Host.startMenu();
        menu = run.get();
        tap(R.id.quitImageButton);
        assertTrue(menu.isFinishing());
        run.pause().stop().destroy();
        // Read by reflection: once the menu is destroyed its handler holds no pending menuThread
        // callback, so the frame loop has stopped.
        Handler handler = ReflectionHelpers.getField(menu, "menuHandler");
        assertFalse("the menu's frames stop", handler.hasCallbacks(ReflectionHelpers.getField(menu, "menuThread")));
    }

    @Test
    public void boundMusicBoxPlaysTheMenuSongAtTheStoredMusicVolume() {
        // a fresh process: the menu binds, then Android creates the service
        MusicBox.service = null;
        // -1 matches no song, so the id read below comes from this start.
        MusicBox.currentSongId = -1;
        prefs().edit().putFloat("settingVolumeMusic", 0.3f).commit();
        // The menu binds before the service is created, so its musicBox field comes from the
        // binder Host registered.
        MusicBox box = Host.startMenu().get().musicBox;

        // The service the menu holds is the same instance MusicBox stores statically.
        assertSame(MusicBox.service, box);
        assertEquals(R.raw.music_menu_2_fast, MusicBox.currentSongId);
        assertTrue(MusicBox.mp.isPlaying());
        assertEquals(0.3f, shadowOf(MusicBox.mp).getLeftVolume(), 1e-6);
    }

    @Test
    public void buttonsClickThroughNoiseManagerAtTheStoredVolume() throws Exception {
        prefs().edit().putFloat("settingVolume", 0.4f).commit();
        start();
        // NoiseManager's SoundPool is a static field read by reflection so Robolectric's shadow
        // can list what it played.
        Field field = NoiseManager.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        ShadowSoundPool pool = shadowOf((SoundPool) field.get(null));

        tap(R.id.optionsImageButton);
        tap(R.id.hiScoresImageButton);
        tap(R.id.optionsImageButton); // back from the high scores: the options page again
        View bar = menu.findViewById(R.id.optionControlSeekBar);
        assertTrue(bar != null && bar.isShown());
        List<ShadowSoundPool.Playback> clicks = pool.getResourcePlaybacks(R.raw.efx_click_02);
        // Each of the three taps plays efx_click_02 once, and the third click plays at the stored
        // volume of 0.4.
        assertEquals(3, clicks.size());
        assertEquals(0.4f, clicks.get(2).leftVolume, 1e-6);
    }
}
