/*
 * Builds the about screen from its layout, gives each of its fourteen text views the same font
 * loaded from the app's assets, and attaches a hidden tap counter to the first author's name.
 * Every fifteenth tap on that name flips the premium flag held by OptionsManager and shows the new
 * value in a toast.
 */
package com.selsator.mononen.jazzman.UI;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selsator.mononen.jazzman.R;
import com.selsator.mononen.jazzman.Data.OptionsManager;
import com.selsator.mononen.jazzman.Head.Utils;

/**
 * Fragment displaying application information.
 *
 */
public class AboutFragment extends Fragment {

    /**
     * Taps on the first author's name since the last toggle. It is reset to 0 each time the view
     * is created and after each toggle.
     */
    private int tabbingCounter;

    private TextView titleTextView;
    private TextView helpTextView;
    private TextView firstAuthorNameTextView;
    private TextView firstAuthorDescTextView;
    private TextView secondAuthorNameTextView;
    private TextView secondAuthorDescTextView;
    private TextView thirdAuthorNameTextView;
    private TextView thirdAuthorDescTextView;
    private TextView fourthAuthorNameTextView;
    private TextView fifthAuthorNameTextView;
    private TextView sixthAuthorNameTextView;
    private TextView seventhAuthorNameTextView;
    private TextView privacyPolicyTextView;
    private TextView privacyPolicyLink;

    /**
     * Override to create view and assign variables.
     *
     * @param inflater The inflater for XML.
     * @param container The container for the view.
     * @param savedInstanceState Bundle for instance state.
     * @return The view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, because the fragment manager
        // adds the returned view itself. The cast means the layout's root must be a ScrollView, or
        // a ClassCastException is thrown.
        ScrollView v = (ScrollView) inflater.inflate(
                R.layout.fragment_about, container, false);

        // Each cast expects this id to exist in the layout as a TextView. A missing id yields
        // null, and the setTypeface call below would then throw a NullPointerException.
        titleTextView = (TextView) v.findViewById(R.id.aboutTitletextView);
        helpTextView = (TextView) v.findViewById(R.id.aboutHelptextView);
        firstAuthorDescTextView = (TextView) v.findViewById(R.id.aboutFirstAuthorDescriptionTextView);
        firstAuthorNameTextView = (TextView) v.findViewById(R.id.aboutFirstAuthorNameTextView);
        secondAuthorDescTextView = (TextView) v.findViewById(R.id.aboutSecondAuthorDescriptionTextView);
        secondAuthorNameTextView = (TextView) v.findViewById(R.id.aboutSecondAuthorNameTextView);
        thirdAuthorDescTextView = (TextView) v.findViewById(R.id.aboutThirdAuthorDescriptionTextView);
        thirdAuthorNameTextView = (TextView) v.findViewById(R.id.aboutThirdAuthorNameTextView);
        fourthAuthorNameTextView = (TextView) v.findViewById(R.id.aboutFourthAuthorNameTextView);
        fifthAuthorNameTextView = (TextView) v.findViewById(R.id.aboutFifthAuthorNameTextView);
        sixthAuthorNameTextView = (TextView) v.findViewById(R.id.aboutSixthAuthorNameTextView);
        seventhAuthorNameTextView = (TextView) v.findViewById(R.id.aboutSeventhAuthorNameTextView);
        privacyPolicyTextView = (TextView) v.findViewById(R.id.privacyPolicyTextView);
        privacyPolicyLink = (TextView) v.findViewById(R.id.privacyPolicyLink);

        // Set typefaces
        titleTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
        // getActivity() is non-null here because onCreateView runs while the fragment is attached.
        // Each call loads the font from assets again.
        helpTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
        firstAuthorDescTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
        firstAuthorNameTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
        secondAuthorDescTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
        secondAuthorNameTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
        thirdAuthorDescTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
        thirdAuthorNameTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
        fourthAuthorNameTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
        fifthAuthorNameTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
        sixthAuthorNameTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
        seventhAuthorNameTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
        privacyPolicyTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
        privacyPolicyLink.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));

        // Starting at zero here means a recreated view never inherits a partial count.
        tabbingCounter = 0;
        firstAuthorNameTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabbingCounter++;
                // Only the exact fifteenth tap toggles, after which the count starts over; e.g.
                // thirty taps switch premium on and then back off.
                if (tabbingCounter == 15) {
                    // Toggle premium status
                    boolean isPremium = OptionsManager.getIsPremium();
                    // The current flag is read and its negation stored, so the toggle works in
                    // both directions.
                    OptionsManager.setIsPremium(!isPremium);

                    // The toast shows the value just stored, not the one read before.
                    Utils.showToast(getActivity(), "PREMIUM: " + !isPremium, 3);
                    tabbingCounter = 0;
                }
            }
        });

        return v;
    }
}
