/*
 * Animates the end-of-game tally on three odometers: the game score, the bonus and the grand
 * total, fed from the "careerScore" and "careerBonus" arguments. onCreateView binds and styles the
 * views and creates the Handler. loadPoints must be called after onCreateView, since it posts two
 * delayed steps through that Handler to roll the counters.
 */
package com.selsator.mononen.jazzman.UI;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsator.mononen.jazzman.R;

public class GameEndedScoreFragment extends Fragment {

    // Containers
    private TextView scoreLabel;
    private TextView bonusLabel;
    private TextView grandScoreLabel;
    private Odometer scoreOdo;
    private Odometer bonusOdo;
    private Odometer grandScoreOdo;

    // Career
    private int careerScore;
    private int careerBonus;

    // Animations
    private Handler animHandler;

    public GameEndedScoreFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.fragment_game_ended_scores, container, false);

        scoreLabel = (TextView) rootView.findViewById(R.id.game_score_label);
        bonusLabel = (TextView) rootView.findViewById(R.id.game_bonus_label);
        grandScoreLabel = (TextView) rootView.findViewById(R.id.game_score_total_label);

        scoreOdo = (Odometer) rootView.findViewById(R.id.game_score_odometer);
        bonusOdo = (Odometer) rootView.findViewById(R.id.game_bonus_odometer);
        grandScoreOdo = (Odometer) rootView.findViewById(R.id.game_score_total_odometer);

        scoreLabel.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),  "prstartk.ttf"));
        bonusLabel.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),  "prstartk.ttf"));
        grandScoreLabel.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),  "prstartk.ttf"));

        scoreOdo.setColor(getResources().getColor(R.color.burnedred));
        bonusOdo.setColor(getResources().getColor(R.color.burnedred));
        grandScoreOdo.setColor(getResources().getColor(R.color.burnedred));

        // Passes the dimension resource id rather than an already resolved size.
        scoreOdo.setSize(R.dimen.game_ended_content_text);
        bonusOdo.setSize(R.dimen.game_ended_content_text);
        grandScoreOdo.setSize(R.dimen.game_ended_content_text);

        // Game data
        careerScore = getArguments().getInt("careerScore");
        careerBonus = getArguments().getInt("careerBonus");

        // Animations
        animHandler = new Handler();

        return rootView;
    }

    /**
     * Both delays count from this call. At 0.5 s the score and the total roll to careerScore. At 2
     * s the bonus rolls in and the total rises by a tenth of the bonus, truncated by the int cast.
     * For example, score 1200 and bonus 345 give 1200 + (int)34.5 = 1234. Each call queues another
     * pair of steps.
     */
    public void loadPoints() {

        animHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scoreOdo.shuffleToDigit(careerScore);
                grandScoreOdo.shuffleToDigit(careerScore);
            }
        }, 500);

        animHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                bonusOdo.shuffleToDigit(careerBonus);
                grandScoreOdo.shuffleToDigit(careerScore + (int)(careerBonus * 0.1));
            }
        }, 2000);
    }
}
