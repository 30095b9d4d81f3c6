/*
 * Opens the menu through Host under Robolectric and checks a first start: the five image buttons
 * are visible and each ends up holding a Glide-loaded drawable, the team button is shown, and an
 * active game exists on the first level of a 16-stage database.
 */
package com.selsator.mononen.jazzman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageButton;

import com.selsator.mononen.jazzman.Data.GameDatabase;
import com.selsator.mononen.jazzman.Data.OptionsManager;
import com.selsator.mononen.jazzman.UI.MenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuStartTest {

    @Test
    public void firstStartShowsTheButtonsAndCreatesTheActiveGame() {
        MenuActivity menu = Host.startMenu().get();

        int[] buttons = {R.id.gameImageButton, R.id.optionsImageButton, R.id.hiScoresImageButton,
                R.id.restartImageButton, R.id.quitImageButton};
        for (int id : buttons) {
            ImageButton button = menu.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            // Glide decodes on its own threads: a slow machine may need more rounds
            for (int round = 0; round < 30 && button.getDrawable() == null; round++)
                Host.settle();
            // The loop above gives up after 30 settle rounds, so a drawable that never arrives
            // fails here instead of hanging the test.
            assertNotNull("Glide put the button's image in", button.getDrawable());
        }
        assertTrue(menu.findViewById(R.id.teamImageButton).isShown());

        GameDatabase db = new GameDatabase(menu);
        assertTrue(OptionsManager.getActiveGame() > 0);
        // A new career's active game must point at the stage the database names as its first
        // level.
        assertEquals(db.getFirstLevel(), db.getGameStageID(OptionsManager.getActiveGame()));
        assertEquals(16, db.getStages().size());
        db.closeDB();
    }
}
