/*
 * Difficulty page of the career start pager hosted by CareerActivity. Pressing the hard or easy
 * button writes that difficulty for the active game into GameDatabase, resets the stored lives and
 * talents and refreshes the host's counters. It then switches the host pager to page 1, the player
 * picker. Saving comes before the page switch because the player page reads the stored difficulty
 * when a player is chosen.
 */
package com.selsator.mononen.jazzman.UI;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsator.mononen.jazzman.Data.GameDatabase;
import com.selsator.mononen.jazzman.Data.OptionsManager;
import com.selsator.mononen.jazzman.Game.GameEngine;
import com.selsator.mononen.jazzman.Media.NoiseManager;
import com.selsator.mononen.jazzman.R;

//  Choose difficulty
public class CareerStartDifficultyFragment extends Fragment {

    /**
     * Host activity. The click handlers and activateDifficulty cast it to CareerActivity, so this
     * page only works inside that activity.
     */
    private Activity careerActivity;

    private TextView title, text;
    private ImageButton easyButton, hardButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        careerActivity = getActivity();
        View v = inflater.inflate(R.layout.fragment_career_difficulty, container, false);

        title = (TextView) v.findViewById(R.id.career_start_difficulty_title);
        text = (TextView) v.findViewById(R.id.career_start_difficulty_text);
        hardButton = (ImageButton) v.findViewById(R.id.career_start_difficulty_btn_hard);
        easyButton = (ImageButton) v.findViewById(R.id.career_start_difficulty_btn_easy);

        title.setTypeface(Typeface.createFromAsset(careerActivity.getAssets(), "prstartk.ttf"));
        text.setTypeface(Typeface.createFromAsset(careerActivity.getAssets(), "prstartk.ttf"));

        Glide.with(careerActivity).load(R.drawable.button_8bit_haard).into(hardButton);
        Glide.with(careerActivity).load(R.drawable.button_8bit_eezy).into(easyButton);

        hardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NoiseManager.playClick();
                activateDifficulty(GameEngine.GAME_DIFFICULTY_HARD); // 1 == sets hard difficulty
                ((CareerActivity) careerActivity).gameStartPager.setCurrentItem(1);  // change to player select phase
            }
        });

        easyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NoiseManager.playClick();
                activateDifficulty(GameEngine.GAME_DIFFICULTY_EASY); // 0 == sets easy difficulty
                ((CareerActivity) careerActivity).gameStartPager.setCurrentItem(1);  // change to player select phase
            }
        });

        return v;
    }

    /**
     * Opens the database, stores the difficulty for the active game and writes zeros through
     * setJazzmanLifes and setJazzmanTalents for index 0. It then calls updatePlayerCounters with
     * -1, where the player page passes a real player index, and closes the database.
     */
    public void activateDifficulty(int difficulty) {
        GameDatabase db = new GameDatabase(careerActivity);

        // A value that is neither hard nor easy skips every database write, but the counters are
        // still updated and the database is still closed.
        if(difficulty==GameEngine.GAME_DIFFICULTY_HARD) {
            db.setGameDifficulty(OptionsManager.getActiveGame(), GameEngine.GAME_DIFFICULTY_HARD);
            db.setJazzmanLifes(0, 0);
            db.setJazzmanTalents(0, 0);
        }else if(difficulty==GameEngine.GAME_DIFFICULTY_EASY) {
            db.setGameDifficulty(OptionsManager.getActiveGame(), GameEngine.GAME_DIFFICULTY_EASY);
            db.setJazzmanLifes(0, 0);
            db.setJazzmanTalents(0, 0);
        }
        ((CareerActivity) careerActivity).updatePlayerCounters(-1);

        db.close();
    }

}
