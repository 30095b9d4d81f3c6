/*
 * Hosts a two-page pager holding an options page and an about page beneath two tappable text
 * labels, and keeps the underline on the label of the page being shown. onCreateView styles both
 * labels, attaches an adapter backed by the child fragment manager, and wires both swipes and
 * label taps to move the underline. The adapter stores each options fragment it builds in a field,
 * which saveOptions uses to write the options page's bar values through OptionsFragment.save.
 * updateFragments makes the pager treat its current pages as stale, because getItemPosition
 * reports every page as gone.
 */
package com.selsator.mononen.jazzman.UI;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selsator.mononen.jazzman.Media.NoiseManager;
import com.selsator.mononen.jazzman.R;

/**
 * Frame fragment with options and about labels
 * Shows either options or about fragment
 */
public class OptionsAboutFrameFragment extends Fragment {

    /**
     * Null until the adapter first builds the options page in getItem, which is why saveOptions
     * checks it before saving.
     */
    private OptionsFragment optionsFragment;
    private AboutFragment aboutFragment;

    /**
     * Page indices of the options and about pager.
     */
    private final int OPTIONS_FRAGMENT = 0;
    /**
     * These values are both the pager positions and the cases in getItem, so they must stay within
     * the count of 2 that getCount reports.
     */
    private final int ABOUT_FRAGMENT = 1;

    private OptionsAboutPageAdapter optionsAboutPageAdapter;
    private WrapContentHeightViewPager optionsAboutPager;

    private TextView optionsLabelTextView;
    private TextView aboutLabelTextView;


    public OptionsAboutFrameFragment() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a ScrollView, or this cast throws ClassCastException.
        ScrollView rootView = (ScrollView) inflater.inflate(R.layout.fragment_options_about_frame, container, false);

        //Options label
        optionsLabelTextView = (TextView) rootView.findViewById(R.id.optionsLabelTextView);
        // Typeface.createFromAsset loads the font from the app's assets on every call, and each
        // label here makes its own call.
        optionsLabelTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
        optionsLabelTextView.setTextSize(14);
        // Bold is derived from the font set just above, so it must come after it; setting the
        // plain asset font afterwards would drop the bold style.
        optionsLabelTextView.setTypeface(optionsLabelTextView.getTypeface(), Typeface.BOLD);
        // Options starts underlined because a ViewPager opens on item 0, which is the options
        // page.
        optionsLabelTextView.setPaintFlags(optionsLabelTextView.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);

        //About label
        aboutLabelTextView = (TextView) rootView.findViewById(R.id.aboutLabelTextView);
        aboutLabelTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "prstartk.ttf"));
        // Unlike the options label, this one gets no underline at creation, since its page is not
        // shown first.
        aboutLabelTextView.setTypeface(aboutLabelTextView.getTypeface(), Typeface.BOLD);
        aboutLabelTextView.setTextSize(14);

        //OptionsAndAbout frame pager
        optionsAboutPager = (WrapContentHeightViewPager) rootView.findViewById(R.id.optionsAboutPager);
        // Pages go to this fragment's child manager, so a new frame builds its own pages.
        optionsAboutPageAdapter = new OptionsAboutPageAdapter(getChildFragmentManager());
        optionsAboutPager.setAdapter(optionsAboutPageAdapter);
        // onPageSelected fires both for swipes and for setCurrentItem calls that change the page,
        // so labels stay in step however the page changes.
        optionsAboutPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Keeps the label underline in step with swipes. The other label loses only its
                // underline.
                if (position == OPTIONS_FRAGMENT) {
                    optionsLabelTextView.setPaintFlags(optionsLabelTextView.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
                    // AND with the inverted flag clears just the underline bit and leaves the
                    // label's other paint flags as they were.
                    aboutLabelTextView.setPaintFlags(aboutLabelTextView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                } else if (position == ABOUT_FRAGMENT) {
                    optionsLabelTextView.setPaintFlags(optionsLabelTextView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                    aboutLabelTextView.setPaintFlags(aboutLabelTextView.getPaintFlags() |Paint.UNDERLINE_TEXT_FLAG);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        //Options label on click listener
        optionsLabelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoiseManager.playClick();

                // The underline is also set directly below because tapping the label of the page
                // already shown changes no page and so fires no onPageSelected.
                optionsAboutPager.setCurrentItem(OPTIONS_FRAGMENT);
                optionsLabelTextView.setPaintFlags(optionsLabelTextView.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
                aboutLabelTextView.setPaintFlags(aboutLabelTextView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            }
        });

        //About label on click listener
        aboutLabelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoiseManager.playClick();

                optionsAboutPager.setCurrentItem(ABOUT_FRAGMENT);
                optionsLabelTextView.setPaintFlags(optionsLabelTextView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                aboutLabelTextView.setPaintFlags(aboutLabelTextView.getPaintFlags() |Paint.UNDERLINE_TEXT_FLAG);
            }
        });

        return rootView;
    }

    /**
     * Saves the options if necessary
     */
    public void saveOptions() {
        // Does nothing if the pager has not yet built the options page.
        if (optionsFragment != null) {
            optionsFragment.save();
        }
    }

    /**
     * Updates the fragments
     */
    public void updateFragments() {
        try {
            // If this runs before onCreateView, the adapter is still null; the resulting exception
            // is caught and only logged at debug level, so the call has no effect.
            optionsAboutPageAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.d("error", "YES ERROR!");
        }
    }

    /**
     * Adapter for the options and about pager view
     */
    private class OptionsAboutPageAdapter extends FragmentPagerAdapter {

        /**
         * As a FragmentPagerAdapter, it keeps the fragments it builds in the given manager and
         * reuses them by tag instead of calling getItem again.
         */
        public OptionsAboutPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            //Select fragment based on position
            switch (position) {
                case OPTIONS_FRAGMENT:
                    // Each call replaces the stored reference, so saveOptions always targets the
                    // most recently built options page.
                    optionsFragment = new OptionsFragment();
                    return optionsFragment;
                case ABOUT_FRAGMENT:
                    aboutFragment = new AboutFragment();
                    return aboutFragment;
            }
            // Reached only for positions other than 0 and 1, which a count of 2 does not produce.
            return null;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE marks every page as removed on notifyDataSetChanged, so the pager
            // detaches and re-adds each page and its view is rebuilt.
            return POSITION_NONE;
        }
    }

}
