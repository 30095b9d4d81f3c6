/*
 * Builds a high-score table in code for one difficulty. onCreateView picks FirebaseManager's easy
 * or hard list from the "gameDifficulty" argument. It then fills the inflated TableLayout with one
 * row per entry, up to HIGHSCORE_LIST_MAX_SIZE rows, or with a single "NO INTERNET" row when the
 * list is null or empty. The list is read each time the view is created, so a rebuilt view shows
 * what the static lists hold at that moment.
 */
package com.selsator.mononen.jazzman.UI;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.selsator.mononen.jazzman.Data.FirebaseManager;
import com.selsator.mononen.jazzman.Data.FirebaseManager.HighscoreEntry;
import com.selsator.mononen.jazzman.Game.GameEngine;
import com.selsator.mononen.jazzman.Head.Utils;
import com.selsator.mononen.jazzman.R;

import java.util.ArrayList;
import java.util.List;

public class HighScoresListFragment extends Fragment {

    public static ArrayList<HighscoreEntry> list;

    public HighScoresListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        TableLayout rootView = (TableLayout) inflater.inflate(R.layout.fragment_hiscores_list, container, false);

        List<HighscoreEntry> hiScoreList;

        // A missing argument defaults to easy; any value other than easy selects the hard list.
        if(getArguments().getInt("gameDifficulty", GameEngine.GAME_DIFFICULTY_EASY) == GameEngine.GAME_DIFFICULTY_EASY) {
            hiScoreList = FirebaseManager.easyList;
        } else {
            hiScoreList = FirebaseManager.hardList;
        }

        // Rows are added only when the inflated table has no children yet, so the layout must
        // declare the table empty for any rows to appear.
        if(rootView.getChildCount() == 0) {

            // A null or empty list is treated as no data and shown as the "NO INTERNET" message.
            if (hiScoreList == null || hiScoreList.size() == 0) {
                TextView tv_none = new TextView(getActivity());

                tv_none.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
                tv_none.setTextSize(26);
                tv_none.setTextColor(Color.RED);
                tv_none.setText("NO INTERNET");

                TableRow tr = new TableRow(getActivity());

                tr.addView(tv_none);
                rootView.addView(tr);
            } else {

                // i is the 1-based rank shown in the row, and entry i-1 is its list index. The
                // loop stops at whichever is smaller, the list size or the maximum; for example, 3
                // entries give rows "1." to "3.".
                for (int i = 1; i <= Math.min(hiScoreList.size(), FirebaseManager.HIGHSCORE_LIST_MAX_SIZE); i++) {

                    HighscoreEntry entry = hiScoreList.get(i-1);

                    TableRow tableRow = new TableRow(getActivity());

                    TextView tv_position = new TextView(getActivity());
                    tv_position.setText(i + ".");
                    TextView tv_name = new TextView(getActivity());
                    tv_name.setText(entry.getName());
                    TextView tv_space = new TextView(getActivity());
                    tv_space.setText(".....");
                    TextView tv_score = new TextView(getActivity());
                    // The score is turned into a string first, and then Utils pads it with zeros
                    // for display.
                    tv_score.setText("" + Utils.zeroPaddedScore("" + entry.getScore()));

                    tv_position.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
                    tv_name.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
                    tv_space.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
                    tv_score.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));

                    tv_position.setTextColor(Color.BLACK);
                    tv_name.setTextColor(Color.BLACK);
                    tv_space.setTextColor(Color.BLACK);
                    tv_score.setTextColor(Color.BLACK);

                    tv_position.setTextSize(12.0f);
                    tv_name.setTextSize(12.0f);
                    tv_space.setTextSize(12.0f);
                    tv_score.setTextSize(12.0f);

                    // Right-aligns the rank text, and the name's 15-pixel left padding separates
                    // it from the rank.
                    tv_position.setGravity(Gravity.RIGHT);
                    tv_name.setPadding(15, 0, 0, 0);

                    tableRow.addView(tv_position);
                    tableRow.addView(tv_name);
                    tableRow.addView(tv_space);
                    tableRow.addView(tv_score);

                    rootView.addView(tableRow);
                }
            }
        }

        return rootView;
    }
}
