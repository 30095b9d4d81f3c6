/*
 * Shows where the finished game placed on the leaderboard and collects a name to go with it.
 * onCreateView reads the "gamePosition" argument and shows it as an ordinal label. For an unranked
 * result (-1) it blocks typing, so touching the name field only shows a toast. The caller then
 * reads the entry through isNameValid and getName; both use the EditText assigned in onCreateView,
 * so they only work after the view exists.
 */
package com.selsator.mononen.jazzman.UI;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsator.mononen.jazzman.Head.Utils;
import com.selsator.mononen.jazzman.R;

public class GameEndedResultFragment extends Fragment {

    public static final int NAME_EMPTY = 0;
    public static final int NAME_VALID = 1;
    public static final int NAME_TOO_LONG = 2;

    private int gamePosition;

    private TextView resultLabel;
    private TextView resultPosition;
    private TextView nameLabel;
    private EditText nameInput;

    private boolean isInitialized = false;

    public GameEndedResultFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.fragment_game_ended_result, container, false);

        resultLabel = (TextView) rootView.findViewById(R.id.game_result_label);
        resultPosition = (TextView) rootView.findViewById(R.id.game_result_position);
        nameLabel = (TextView) rootView.findViewById(R.id.game_result_name_label);
        nameInput = (EditText) rootView.findViewById(R.id.game_result_name_edittext);

        resultLabel.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),  "prstartk.ttf"));
        resultPosition.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),  "prstartk.ttf"));
        nameLabel.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),  "prstartk.ttf"));
        nameInput.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),  "prstartk.ttf"));

        // Turns letters to upper case as they are typed; the length is not limited here, because
        // isNameValid checks it instead.
        nameInput.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

        gamePosition = getArguments().getInt("gamePosition", 0);

        resultPosition.setText( getPosition(gamePosition) );

        if(gamePosition == -1) {

            // With no key listener the field takes no typed input. The touch listener returns
            // false, so the touch is not consumed and still reaches the field after the toast.
            nameInput.setKeyListener(null);
            nameInput.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Utils.showToast(getActivity(), "Hey! Your result is not good enough!", Utils.TOAST_TYPE_NORMAL);
                    return false;
                }
            });
        }

        isInitialized = true;

        return rootView;
    }

    /**
     * Compares the text length with a 10-character limit: 0 gives NAME_EMPTY, 1 to 10 give
     * NAME_VALID, and 11 or more give NAME_TOO_LONG. Spaces count toward the length.
     */
    public int isNameValid() {

        int nameMaxLen = 10;
        int nameInputLen = nameInput.getText().length();

        if(nameInputLen == 0) return NAME_EMPTY;
        else if(nameInputLen <= nameMaxLen) return NAME_VALID;

        return NAME_TOO_LONG;
    }

    /**
     * Only 1, 2 and 3 get their own suffix; every other value gets "TH.", so 4 becomes "4TH.". The
     * value -1, which onCreateView also treats as unranked, gets the not-in-top-30 text.
     */
    public String getPosition(int position) {

        if(position == -1) return "NOT IN TOP 30!";
        else if(position == 1) return position +"ST.";
        else if(position == 2) return position +"ND.";
        else if(position == 3) return position +"RD.";
        else return position +"TH.";
    }

    public String getName() {
        return nameInput.getText().toString();
    }
}
