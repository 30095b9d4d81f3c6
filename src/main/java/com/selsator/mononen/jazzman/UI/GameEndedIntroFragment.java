/*
 * Shows the end-of-game message screen. It reads the end type from its arguments and compares it
 * with CareerDoneActivity.DONE_TYPE_GAME_OVER to pick the text and the sound effect. In either
 * case the background music is stopped before the effect plays.
 */
package com.selsator.mononen.jazzman.UI;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsator.mononen.jazzman.Media.MusicBox;
import com.selsator.mononen.jazzman.Media.NoiseManager;
import com.selsator.mononen.jazzman.R;

public class GameEndedIntroFragment extends Fragment {

    private TextView introMessage;
    private int gameEndType;

    public GameEndedIntroFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        //inflate the layout
        LinearLayout introLayout = (LinearLayout) inflater
                .inflate(R.layout.fragment_game_ended_intro, container, false);

        // The creator must supply an arguments Bundle; a missing key reads as 0.
        gameEndType = getArguments().getInt("gameEndType");
        introMessage = (TextView) introLayout.findViewById(R.id.game_intro_message);
        // The font is loaded from the app's assets each time the view is created.
        introMessage.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
        // end type 0 = player failed
        if (gameEndType == CareerDoneActivity.DONE_TYPE_GAME_OVER) {
            introMessage.setText("YOU FAILED IN GAME!!");
            // The music is stopped in both branches so that only the end sound effect is heard.
            MusicBox.mp.stop();
            NoiseManager.playSound(R.raw.efx_game_over);
        } else {
            introMessage.setText("WOW! YOU BEAT THE GAME!!");
            MusicBox.mp.stop();
            NoiseManager.playSound(R.raw.efx_roundplayed_3);
        }

        return introLayout;
    }

}
