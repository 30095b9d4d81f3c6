/*
 * Shows four album sleeves as a rotating carousel, where the front album's vinyl record can slide
 * out of its sleeve. onCreateView finds the views and loads images through Glide, using a locked
 * cover for premium-flagged albums unless the user is premium. It then posts a runnable that sizes
 * everything from the measured view and, if the active game has a player type, calls initAnimation
 * to move the four layouts into their slots. The left and right buttons rotate the albums one slot
 * with one-second TranslateAnimations and step recordGalleryPosition when the move ends. The eight
 * position getters map that index to the layout or record filling each slot, and
 * animationInProgress blocks a second move until the first finishes.
 */
package com.selsator.mononen.jazzman.UI;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.selsator.mononen.jazzman.Data.GameDatabase;
import com.selsator.mononen.jazzman.Data.OptionsManager;
import com.selsator.mononen.jazzman.Game.Player;
import com.selsator.mononen.jazzman.Media.NoiseManager;
import com.selsator.mononen.jazzman.R;

/**
 * Slots are offsets from each layout's base place: first (front) is 0.3 of screenWidth to the
 * right and scaled up, second is half of recordSize down, third is half of recordSize left, and
 * fourth is half of recordSize up. Every move animation uses setFillAfter, so a layout stays drawn
 * in its slot, and the next move starts from the offsets the last one left.
 */
public class CareerAlbumsFragment extends Fragment {
    /**
     * Index i marks album i+1. True means its cover is drawn with the locked image unless
     * OptionsManager reports premium, so with these values only the first album shows its normal
     * cover to everyone.
     */
    public static final boolean[] PREMIUM_ALBUMS = {false, true, true, true};
    private ImageView record1ImageView, record2ImageView, record3ImageView, record4ImageView;
    private ImageView cover1ImageView, cover2ImageView, cover3ImageView, cover4ImageView;
    private RelativeLayout record1Layout, record2Layout, record3Layout, record4Layout;
    private ImageButton leftButton, rightButton;
    /**
     * Both stay 0 until the posted runnable measures the view, so any translation computed before
     * then is zero.
     */
    private int screenWidth, recordSize;
    /**
     * Index of the album in the front slot, kept in 0..3. The left button's end listener adds one
     * and wraps 3 to 0, and the right one subtracts one and wraps 0 to 3. Every position getter
     * reads it, so it may only change once a move has ended.
     */
    private int recordGalleryPosition = 0;
    /**
     * Set true when a button starts a move and false in that move's end listener. Both click
     * handlers ignore presses while it is true, because each move's start offsets assume every
     * layout is resting in its slot.
     */
    private boolean animationInProgress = false;
    Animation scaleUp, scaleDown;
    AnimationSet animationSet1, animationSet2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_career_records, container, false);

        // setFillAfter keeps the scaled size after the animation ends. These two instances are
        // loaded once and reused in every AnimationSet built later.
        scaleDown = AnimationUtils.loadAnimation(getContext(), R.anim.scale_down);
        scaleDown.setFillAfter(true);
        scaleUp = AnimationUtils.loadAnimation(getContext(), R.anim.scale_up);
        scaleUp.setFillAfter(true);

        //Find the views
        leftButton = (ImageButton) view.findViewById(R.id.recordsLeftImageButton);
        rightButton = (ImageButton) view.findViewById(R.id.recordsRightImageButton);

        record1Layout = view.findViewById(R.id.record1Layout);
        record2Layout = view.findViewById(R.id.record2Layout);
        record3Layout = view.findViewById(R.id.record3Layout);
        record4Layout = view.findViewById(R.id.record4Layout);

        //Record images
        record1ImageView = view.findViewById(R.id.record1Record);
        record2ImageView = view.findViewById(R.id.record2Record);
        record3ImageView = view.findViewById(R.id.record3Record);
        record4ImageView = view.findViewById(R.id.record4Record);

        //Cover images
        cover1ImageView = view.findViewById(R.id.cover1Record);
        cover2ImageView = view.findViewById(R.id.cover2Record);
        cover3ImageView = view.findViewById(R.id.cover3Record);
        cover4ImageView = view.findViewById(R.id.cover4Record);

        //Draw the UI elements
        Glide.with(this).load(R.drawable.button_8bit_left).into(leftButton);
        Glide.with(this).load(R.drawable.button_8bit_right).into(rightButton);

        Glide.with(this).load(R.drawable.pixels_record_on).into(record1ImageView);
        Glide.with(this).load(R.drawable.pixels_record_on).into(record2ImageView);
        Glide.with(this).load(R.drawable.pixels_record_on).into(record3ImageView);
        Glide.with(this).load(R.drawable.pixels_record_on).into(record4ImageView);

        // The same test repeats for each cover: a non-premium album, or any album for a premium
        // user, gets its normal cover.
        if (OptionsManager.getIsPremium() || !PREMIUM_ALBUMS[0]) {
            Glide.with(this).load(R.drawable.album_cover1).into(cover1ImageView);
        } else {
            Glide.with(this).load(R.drawable.album_cover1_locked).into(cover1ImageView);
        }
        if (OptionsManager.getIsPremium() || !PREMIUM_ALBUMS[1]) {
            Glide.with(this).load(R.drawable.album_cover2).into(cover2ImageView);
        } else {
            Glide.with(this).load(R.drawable.album_cover2_locked).into(cover2ImageView);
        }
        if (OptionsManager.getIsPremium() || !PREMIUM_ALBUMS[2]) {
            Glide.with(this).load(R.drawable.album_cover3).into(cover3ImageView);
        } else {
            Glide.with(this).load(R.drawable.album_cover3_locked).into(cover3ImageView);
        }
        if (OptionsManager.getIsPremium() || !PREMIUM_ALBUMS[3]) {
            Glide.with(this).load(R.drawable.album_cover4).into(cover4ImageView);
        } else {
            Glide.with(this).load(R.drawable.album_cover4_locked).into(cover4ImageView);
        }

        // post runs this later on the UI thread, once the view is expected to have been measured.
        // The sizes read here feed every later animation.
        view.post(new Runnable() {
            @Override
            public void run() {
                int fragmentHeight = view.getMeasuredHeight();
                screenWidth = view.getMeasuredWidth();
                // Example: a fragment 1000 px tall gives recordSize 400, so records slide 120 px
                // (0.3) and the vertical and left slot offsets are 200 px (0.5).
                recordSize = (int) (fragmentHeight * 0.4);

                // Each layout's base place is a fifth of the width to the left, e.g. 216 px at
                // width 1080. The front slot's extra 0.3 move (324 px) then leaves the front album
                // 108 px right of its laid-out place.
                record1Layout.setTranslationX(-(int) (screenWidth * 0.2));
                record2Layout.setTranslationX(-(int) (screenWidth * 0.2));
                record3Layout.setTranslationX(-(int) (screenWidth * 0.2));
                record4Layout.setTranslationX(-(int) (screenWidth * 0.2));

                // Every record and cover gets recordSize as its height, so the slot offsets, which
                // are fractions of recordSize, match the drawn size.
                ViewGroup.LayoutParams layoutParams1 = record1ImageView.getLayoutParams();
                layoutParams1.height = recordSize;
                record1ImageView.setLayoutParams(layoutParams1);

                ViewGroup.LayoutParams layoutParams2 = record2ImageView.getLayoutParams();
                layoutParams2.height = recordSize;
                record2ImageView.setLayoutParams(layoutParams2);

                ViewGroup.LayoutParams layoutParams3 = record3ImageView.getLayoutParams();
                layoutParams3.height = recordSize;
                record3ImageView.setLayoutParams(layoutParams3);

                ViewGroup.LayoutParams layoutParams4 = record4ImageView.getLayoutParams();
                layoutParams4.height = recordSize;
                record4ImageView.setLayoutParams(layoutParams4);

                ViewGroup.LayoutParams layoutParams5 = cover1ImageView.getLayoutParams();
                layoutParams5.height = recordSize;
                cover1ImageView.setLayoutParams(layoutParams5);

                ViewGroup.LayoutParams layoutParams6 = cover2ImageView.getLayoutParams();
                layoutParams6.height = recordSize;
                cover2ImageView.setLayoutParams(layoutParams6);

                ViewGroup.LayoutParams layoutParams7 = cover3ImageView.getLayoutParams();
                layoutParams7.height = recordSize;
                cover3ImageView.setLayoutParams(layoutParams7);

                ViewGroup.LayoutParams layoutParams8 = cover4ImageView.getLayoutParams();
                layoutParams8.height = recordSize;
                cover4ImageView.setLayoutParams(layoutParams8);


                //Start the gallery animation only when the active game has a player type
                GameDatabase gameDatabase = new GameDatabase(getActivity());
                if (gameDatabase.getGamePlayerType(OptionsManager.getActiveGame()) != Player.TYPE_NONE) {
                    initAnimation();
                }
                gameDatabase.close();
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left move: the front album shrinks into the top slot, the bottom album comes to
                // the front and grows, the left album moves to the bottom, and the top album moves
                // to the left.
                if (!animationInProgress) {
                    NoiseManager.playClick();
                    animationInProgress = true;
                    // The front record slides back from 0.3 of recordSize to 0, into its sleeve,
                    // while the record of the album coming to the front slides out the same
                    // distance.
                    TranslateAnimation firstRecordAnim = new TranslateAnimation((int) (recordSize * 0.3), 0, 0, 0);
                    firstRecordAnim.setDuration(1000);
                    firstRecordAnim.setFillAfter(true);
                    getFirstPositionRecordImageView().startAnimation(firstRecordAnim);


                    TranslateAnimation secondRecordAnim = new TranslateAnimation(0, (int) (recordSize * 0.3), 0, 0);
                    secondRecordAnim.setDuration(1000);
                    secondRecordAnim.setFillAfter(true);
                    getSecondPositionRecordImageView().startAnimation(secondRecordAnim);

                    // Goes from the front slot (screenWidth*0.3, 0) to the top slot (0,
                    // -recordSize*0.5). The from-values must equal where the last fillAfter left
                    // the layout, or the layout jumps when the move starts.
                    TranslateAnimation firstAnim = new TranslateAnimation((int) (screenWidth * 0.3), 0, 0, (int) (recordSize * -0.5));
                    firstAnim.setDuration(1000);
                    firstAnim.setFillAfter(true);

                    // AnimationSet(true) makes the translate and scaleDown share one interpolator.
                    // The set is kept in a field and replaced on each move.
                    animationSet1 = new AnimationSet(true);
                    animationSet1.addAnimation(firstAnim);
                    animationSet1.addAnimation(scaleDown);
                    animationSet1.setFillAfter(true);

                    getFirstPositionLayout().startAnimation(animationSet1);

                    // Bottom slot (0, recordSize*0.5) to the front slot, growing through scaleUp.
                    TranslateAnimation secondAnim = new TranslateAnimation(0, (int) (screenWidth * 0.3), (int) (recordSize * 0.5), 0);
                    secondAnim.setDuration(1000);
                    secondAnim.setFillAfter(true);

                    animationSet2 = new AnimationSet(true);
                    animationSet2.addAnimation(secondAnim);
                    animationSet2.addAnimation(scaleUp);
                    animationSet2.setFillAfter(true);

                    getSecondPositionLayout().startAnimation(animationSet2);

                    // Left slot (-0.5, 0) to the bottom slot (0, 0.5), in units of recordSize.
                    TranslateAnimation thirdAnim = new TranslateAnimation((int) (recordSize * -0.5), 0, 0, (int) (recordSize * 0.5));
                    thirdAnim.setDuration(1000);
                    thirdAnim.setFillAfter(true);

                    getThirdPositionLayout().startAnimation(thirdAnim);

                    // Top slot (0, -0.5) to the left slot (-0.5, 0), in units of recordSize.
                    TranslateAnimation fourthAnim = new TranslateAnimation(0, (int) (recordSize * -0.5), -(int) (recordSize * 0.5), 0);
                    fourthAnim.setDuration(1000);
                    fourthAnim.setFillAfter(true);

                    getFourthPositionLayout().startAnimation(fourthAnim);

                    // All eight animations last 1000 ms, so this one's end marks the end of the
                    // move. It advances the index so the getters report the new arrangement, e.g.
                    // index 0 becomes 1 and record2Layout is now first.
                    fourthAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (recordGalleryPosition == 3) {
                                recordGalleryPosition = 0;
                            } else {
                                recordGalleryPosition++;
                            }
                            animationInProgress = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Right move, the mirror of the left one: the front album shrinks into the bottom
                // slot, the bottom album goes left, the left album goes to the top, and the top
                // album comes to the front and grows.
                if (!animationInProgress) {
                    NoiseManager.playClick();
                    animationInProgress = true;
                    TranslateAnimation firstRecordAnim = new TranslateAnimation((int) (recordSize * 0.3), 0, 0, 0);
                    firstRecordAnim.setDuration(1000);
                    firstRecordAnim.setFillAfter(true);
                    getFirstPositionRecordImageView().startAnimation(firstRecordAnim);


                    // Here the record that slides out belongs to the fourth-slot album, which is
                    // the one coming to the front.
                    TranslateAnimation fourthRecordAnim = new TranslateAnimation(0, (int) (recordSize * 0.3), 0, 0);
                    fourthRecordAnim.setDuration(1000);
                    fourthRecordAnim.setFillAfter(true);
                    getFourthPositionRecordImageView().startAnimation(fourthRecordAnim);

                    // Front slot to the bottom slot (0, recordSize*0.5), shrinking through
                    // scaleDown.
                    TranslateAnimation firstAnim = new TranslateAnimation((int) (screenWidth * 0.3), 0, 0, (int) (recordSize * 0.5));
                    firstAnim.setDuration(1000);
                    firstAnim.setFillAfter(true);

                    animationSet1 = new AnimationSet(true);
                    animationSet1.addAnimation(firstAnim);
                    animationSet1.addAnimation(scaleDown);
                    animationSet1.setFillAfter(true);

                    getFirstPositionLayout().startAnimation(animationSet1);

                    // Bottom slot to the left slot (-recordSize*0.5, 0).
                    TranslateAnimation secondAnim = new TranslateAnimation(0, (int) (recordSize * -0.5), (int) (recordSize * 0.5), 0);
                    secondAnim.setDuration(1000);
                    secondAnim.setFillAfter(true);

                    getSecondPositionLayout().startAnimation(secondAnim);

                    // Left slot to the top slot (0, -recordSize*0.5).
                    TranslateAnimation thirdAnim = new TranslateAnimation((int) (recordSize * -0.5), 0, 0, (int) (recordSize * -0.5));
                    thirdAnim.setDuration(1000);
                    thirdAnim.setFillAfter(true);

                    getThirdPositionLayout().startAnimation(thirdAnim);

                    // Top slot to the front slot (screenWidth*0.3, 0), wrapped with scaleUp in
                    // animationSet2.
                    TranslateAnimation fourthAnim = new TranslateAnimation(0, (int) (screenWidth * 0.3), -(int) (recordSize * 0.5), 0);
                    fourthAnim.setDuration(1000);
                    fourthAnim.setFillAfter(true);

                    animationSet2 = new AnimationSet(true);
                    animationSet2.addAnimation(fourthAnim);
                    animationSet2.addAnimation(scaleUp);
                    animationSet2.setFillAfter(true);
                    getFourthPositionLayout().startAnimation(animationSet2);

                    // Its end steps the index back one, e.g. 0 becomes 3 so record4Layout is
                    // first, matching the album that just came to the front.
                    fourthAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            if (recordGalleryPosition == 0) {
                                recordGalleryPosition = 3;
                            } else {
                                recordGalleryPosition--;
                            }
                            animationInProgress = false;
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            }
        });

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // getView() is null before onCreateView or after the view is destroyed. Starting
        // animations then would reach views that were never found. A running move ends where
        // initAnimation would put the records, and its end listener frees the buttons.
        if (visible && getView() != null && !animationInProgress) {
            initAnimation();
        }
    }


    /**
     * Moves the four layouts from their base places into the slots and slides the front record
     * out, all over 1000 ms. Every from-value is 0, so each layout starts drawing at its base
     * place. It does not touch animationInProgress or recordGalleryPosition, so the index keeps
     * naming whichever album it named before.
     */
    public void initAnimation() {
        //Take record out of sleeve to start

        TranslateAnimation recordAnim = new TranslateAnimation(0, (int) (recordSize * 0.3), 0, 0);
        recordAnim.setDuration(1000);
        recordAnim.setFillAfter(true);
        getFirstPositionRecordImageView().startAnimation(recordAnim);

        // Front slot: 0.3 of screenWidth to the right, e.g. 324 px at width 1080, and grown by
        // scaleUp.
        TranslateAnimation animation1 = new TranslateAnimation(0, (int) (screenWidth * 0.3), 0, 0);
        animation1.setDuration(1000);
        animation1.setFillAfter(true);
        animationSet1 = new AnimationSet(true);
        animationSet1.addAnimation(animation1);
        animationSet1.addAnimation(scaleUp);
        animationSet1.setFillAfter(true);
        getFirstPositionLayout().startAnimation(animationSet1);

        // The other three spread from base to the bottom, left and top slots, each half of
        // recordSize away, e.g. 200 px when recordSize is 400.
        TranslateAnimation animation2 = new TranslateAnimation(0, 0, 0, (int) (recordSize * 0.5));
        animation2.setDuration(1000);
        animation2.setFillAfter(true);

        getSecondPositionLayout().startAnimation(animation2);

        TranslateAnimation animation3 = new TranslateAnimation(0, (int) (recordSize * -0.5), 0, 0);
        animation3.setDuration(1000);
        animation3.setFillAfter(true);

        getThirdPositionLayout().startAnimation(animation3);

        TranslateAnimation animation4 = new TranslateAnimation(0, 0, 0, (int) (recordSize * -0.5));
        animation4.setDuration(1000);
        animation4.setFillAfter(true);

        getFourthPositionLayout().startAnimation(animation4);
    }

    /**
     * Slides the front record from its out position, 0.3 of recordSize, to three times recordSize
     * over 500 ms, e.g. from 120 px to 1200 px. Without setFillAfter the translation is dropped
     * when it ends, and the record is drawn at its untranslated place.
     */
    public void takeRecordFromSleeve() {
        TranslateAnimation recordAnim = new TranslateAnimation((int) (recordSize * 0.3), recordSize * 3, 0, 0);
        recordAnim.setDuration(500);
        getFirstPositionRecordImageView().startAnimation(recordAnim);
    }

    //Helper methods to get adjacent views of RelativeLayouts that has the right album covers/record images

    public RelativeLayout getFirstPositionLayout() {
        // Slot n holds layout (recordGalleryPosition + n - 1) mod 4. For example, index 2 puts
        // record3Layout first, record4Layout second, record1Layout third and record2Layout fourth.
        // The default branch is reached only if the index leaves 0..3.
        switch (recordGalleryPosition) {
            case 0:
                return record1Layout;
            case 1:
                return record2Layout;
            case 2:
                return record3Layout;
            case 3:
                return record4Layout;
            default:
                return record1Layout;
        }
    }

    public RelativeLayout getSecondPositionLayout() {
        // One step after the first slot, so index 3 wraps around to record1Layout.
        switch (recordGalleryPosition) {
            case 0:
                return record2Layout;
            case 1:
                return record3Layout;
            case 2:
                return record4Layout;
            case 3:
                return record1Layout;
            default:
                return record1Layout;
        }
    }

    public RelativeLayout getThirdPositionLayout() {
        // Two steps after the first slot, wrapping from index 2 onward.
        switch (recordGalleryPosition) {
            case 0:
                return record3Layout;
            case 1:
                return record4Layout;
            case 2:
                return record1Layout;
            case 3:
                return record2Layout;
            default:
                return record1Layout;
        }
    }

    public RelativeLayout getFourthPositionLayout() {
        // Three steps after the first slot, which is the same as one step before it.
        switch (recordGalleryPosition) {
            case 0:
                return record4Layout;
            case 1:
                return record1Layout;
            case 2:
                return record2Layout;
            case 3:
                return record3Layout;
            default:
                return record1Layout;
        }
    }

    public ImageView getFirstPositionRecordImageView() {
        // Uses the same index mapping as getFirstPositionLayout, returning the record image of
        // that album rather than its layout.
        switch (recordGalleryPosition) {
            case 0:
                return record1ImageView;
            case 1:
                return record2ImageView;
            case 2:
                return record3ImageView;
            case 3:
                return record4ImageView;
            default:
                return record1ImageView;
        }
    }

    public ImageView getSecondPositionRecordImageView() {
        // Same mapping as getSecondPositionLayout; the left move slides this record out as its
        // album comes to the front.
        switch (recordGalleryPosition) {
            case 0:
                return record2ImageView;
            case 1:
                return record3ImageView;
            case 2:
                return record4ImageView;
            case 3:
                return record1ImageView;
            default:
                return record1ImageView;
        }
    }

    public ImageView getThirdPositionRecordImageView() {
        // Same mapping as getThirdPositionLayout, for the record images.
        switch (recordGalleryPosition) {
            case 0:
                return record3ImageView;
            case 1:
                return record4ImageView;
            case 2:
                return record1ImageView;
            case 3:
                return record2ImageView;
            default:
                return record1ImageView;
        }
    }

    public ImageView getFourthPositionRecordImageView() {
        // Same mapping as getFourthPositionLayout; the right move slides this record out as its
        // album comes to the front.
        switch (recordGalleryPosition) {
            case 0:
                return record4ImageView;
            case 1:
                return record1ImageView;
            case 2:
                return record2ImageView;
            case 3:
                return record3ImageView;
            default:
                return record1ImageView;
        }
    }

    /**
     * Index 0..3 of the album in the front slot. During a move it still names the album that was
     * in front when the move began, since it changes only when the move ends.
     */
    public int getActiveRecord() {
        return recordGalleryPosition;
    }

    /**
     * True from a button press until that move's end listener runs.
     */
    public boolean isAnimationInProgress() {
        return animationInProgress;
    }
}
