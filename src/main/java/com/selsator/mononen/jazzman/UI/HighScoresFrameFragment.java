/*
 * Hosts the high-score screen: a title, EASY and HARD labels, and a two-page pager whose pages are
 * HighScoresListFragment instances built with a difficulty argument. Swiping changes the page, and
 * the page-change listener moves the underline to the label of the visible list. Tapping a label
 * only shows a toast telling the user which way to swipe. updateFragments makes the adapter
 * rebuild its pages, so the lists are read again.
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

import com.selsator.mononen.jazzman.Game.GameEngine;
import com.selsator.mononen.jazzman.Head.Utils;
import com.selsator.mononen.jazzman.R;

public class HighScoresFrameFragment extends Fragment {

    /**
     * Page indices in the pager; getItem and the page-change listener both switch on them, so they
     * must cover 0 to getCount() - 1.
     */
    private final int EASY_HISCORES_FRAGMENT = 0;
    private final int HARD_HISCORES_FRAGMENT = 1;

    private TextView hiScoresLabelTextView;
    private TextView hiScoresEasyLabelTextView;
    private TextView hiScoresHardLabelTextView;
    private WrapContentHeightViewPager hiScorePager;
    private HiScorePageAdapter hiScoreAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        ScrollView rootView = (ScrollView) inflater.inflate(R.layout.fragment_hiscores_frame, container, false);

        hiScoresLabelTextView = (TextView) rootView.findViewById(R.id.hiScoresLabelTextView);
        hiScoresLabelTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),  "prstartk.ttf"));
        // setTextSize(float) takes scaled pixels, so these sizes follow the user's font scale
        // setting.
        hiScoresLabelTextView.setTextSize(22.0f);

        hiScoresEasyLabelTextView = (TextView) rootView.findViewById(R.id.hiScoresEasyLabelTextView);
        hiScoresEasyLabelTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),  "prstartk.ttf"));
        hiScoresEasyLabelTextView.setTextSize(14.0f);
        // Page 0 is shown first, so EASY starts underlined. Its flags are built from the title
        // label's paint flags with the underline bit added.
        hiScoresEasyLabelTextView.setPaintFlags(hiScoresLabelTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        hiScoresHardLabelTextView = (TextView) rootView.findViewById(R.id.hiScoresHardLabelTextView);
        hiScoresHardLabelTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),  "prstartk.ttf"));
        hiScoresHardLabelTextView.setTextSize(14.0f);

        hiScorePager = (WrapContentHeightViewPager) rootView.findViewById(R.id.hiScorePager);
        // The child fragment manager ties the page fragments to this fragment's lifecycle instead
        // of the activity's.
        hiScoreAdapter = new HiScorePageAdapter(getChildFragmentManager());
        hiScorePager.setAdapter(hiScoreAdapter);
        hiScorePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // EASY
                if (position == EASY_HISCORES_FRAGMENT) {
                    hiScoresEasyLabelTextView.setPaintFlags(hiScoresLabelTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    hiScoresHardLabelTextView.setPaintFlags(hiScoresHardLabelTextView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                }
                // HARD
                else if (position == HARD_HISCORES_FRAGMENT) {
                    hiScoresEasyLabelTextView.setPaintFlags(hiScoresEasyLabelTextView.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
                    hiScoresHardLabelTextView.setPaintFlags(hiScoresLabelTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        hiScoresEasyLabelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showToast(getActivity(), "Swipe from left to right to see EASY top list", Utils.TOAST_TYPE_NORMAL);
            }
        });

        hiScoresHardLabelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.showToast(getActivity(), "Swipe from right to left to see HARD top list", Utils.TOAST_TYPE_NORMAL);
            }
        });

        return rootView;
    }

    /**
     * Because getItemPosition returns POSITION_NONE, notifying the adapter makes the pager drop
     * and re-add both pages, so each list fragment builds its view again from the current score
     * lists. Any exception, such as a call made before onCreateView has set the adapter, is caught
     * and only logged at debug level.
     */
    public void updateFragments() {

        try{
            hiScoreAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Log.d("error", "YES ERROR!");
        }
    }

    /** Hi-Score Pager **************************************************************/

    private class HiScorePageAdapter extends FragmentPagerAdapter {

        public HiScorePageAdapter(FragmentManager fragManager) {
            super(fragManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets a new fragment whose only argument is the difficulty.
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for that
            // position.
            switch(position) {
                case EASY_HISCORES_FRAGMENT: {

                    // Create fragment and give difficulty as argument
                    HighScoresListFragment hiScoresListFragment = new HighScoresListFragment();
                    Bundle args = new Bundle();
                    args.putInt("gameDifficulty", GameEngine.GAME_DIFFICULTY_EASY);
                    hiScoresListFragment.setArguments(args);

                    return hiScoresListFragment;
                }
                case HARD_HISCORES_FRAGMENT: {

                    HighScoresListFragment hiScoresListFragment = new HighScoresListFragment();
                    Bundle args = new Bundle();
                    args.putInt("gameDifficulty", GameEngine.GAME_DIFFICULTY_HARD);
                    hiScoresListFragment.setArguments(args);
                    return hiScoresListFragment;
                }
                // Cannot be reached while getCount returns 2.
                default: return null;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        /** Make sure notifyDataSetChanged() works */
        @Override
        public int getItemPosition(Object object){
            return POSITION_NONE;
        }
    }
}
