/*
 * Shows the career mode's track list for the active game's current level: four labelled rows, a
 * preview image, turntable pictures and a pointer arrow that marks the chosen row. onCreateView
 * finds the views and wires the up/down buttons and label taps, then calls init. init reads the
 * level's stages from GameDatabase into trackImagePaths and stageIDs, and sets label text and
 * strike-through. Later selections go through selectStage, which updates selectedStage, swaps the
 * visible turntable, animates the preview, scrolls the list and calls slidePointerArrow. The arrow
 * offsets in cumulLabelRowHeights are filled only after the first layout pass, when label heights
 * are known.
 */
package com.selsator.mononen.jazzman.UI;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsator.mononen.jazzman.Data.GameDatabase;
import com.selsator.mononen.jazzman.Data.OptionsManager;
import com.selsator.mononen.jazzman.Head.StageHolder;
import com.selsator.mononen.jazzman.Media.NoiseManager;
import com.selsator.mononen.jazzman.R;

import java.util.ArrayList;

/**
 * This class represents the career mode's track selection fragment: CareerTracksFragment.
 */

public class CareerTracksFragment extends Fragment {
    private int gameID;
    private int gameLevel;
    /**
     * Row index 0 to 3 within the current level, not a database ID; getSelectedStageID maps it to
     * one through stageIDs.
     */
    private int selectedStage;
    private ImageView recordOverlayImageView;

    /**
     * Top margin, in pixels, that the pointer arrow needs for each row; the entries stay 0 until
     * the global layout listener in init fills them.
     */
    private int[] cumulLabelRowHeights;
    private ArrayList<Drawable> trackImages;
    private ArrayList<Drawable> recordPlayerImages;
    /**
     * Thumbnail paths and stage IDs for the current level, kept in the order db.getStages()
     * returns them, so index i of both lists belongs to row i.
     */
    private ArrayList<String> trackImagePaths;
    private ArrayList<Integer> stageIDs;

    private LinearLayout layout;
    private ImageView trackPreviewImageView;
    private ImageView trackPointerImageView;
    private ScrollView tracksListView;

    private ImageButton upImageButton;
    private ImageButton downImageButton;

    private TextView trackLabel1;
    private TextView trackLabel2;
    private TextView trackLabel3;
    private TextView trackLabel4;

    private Activity careerActivity;
    private ImageView tracksTurnableImageView0;
    private ImageView tracksTurnableImageView1;
    private ImageView tracksTurnableImageView2;
    private ImageView tracksTurnableImageView3;
    private ImageView tracksTurnableImageView4;
    private RelativeLayout tracksListButtonsView;

    // Track 1, 2, 3 and 4.
    private static final int NUMBER_OF_TRACKS = 4;
    /**
     * Row names by level: the first index is gameLevel - 1 and the second is the row, so gameLevel
     * must lie between 1 and 4.
     */
    private static final String[][] TRACK_NAMES = {
            {"Like a trolling stone", "Glitter beet symphony", "Here comes the pun", "Chips don't lie",},
            {"Smells like tuna spirit", "Little red corolla", "My go-kart will go on", "All along the butterscotch tower",},
            {"Purple brain", "Champagne supercasanova", "Holy screwdriver", "Wanna be fartin' somethin'",},
            {"...Baby one more lime", "Sultans of chicken wing", "Fry me a liver", "Wife on mars?",}
    };

    /**
     * Starts true in init and turns false as soon as one stage of the current level is not
     * completed.
     */
    private boolean isLevelCompleted;

    /**
     * This method initializes the Fragment content.
     *
     * @param showBaseTurntable Whether the base turntable image is shown instead of the
     *                            first track's turntable image.
     */

    public void init(boolean showBaseTurntable) {

        // Needs the label and turntable views from onCreateView to be set first, because it writes
        // to them directly.
        gameID = OptionsManager.getActiveGame();
        GameDatabase db = new GameDatabase(careerActivity);

        // The level comes from the stage stored for the active game; a result of -1 from getLevel
        // means none was found.
        gameLevel = db.getLevel(db.getGameStageID(OptionsManager.getActiveGame()));

        // Fall back to the first level
        if (gameLevel == -1)
            gameLevel = 1;

        // The hosting activity must be a CareerActivity, or this cast throws ClassCastException.
        selectedStage = ((CareerActivity)careerActivity).getPreviouslyPlayedStage();

        // Whether or not level is completed
        isLevelCompleted = true;

        cumulLabelRowHeights = new int[NUMBER_OF_TRACKS];

        trackImages = new ArrayList<>();
        recordPlayerImages = new ArrayList<>();
        stageIDs = new ArrayList<>();
        trackImagePaths = new ArrayList<>(NUMBER_OF_TRACKS);

        ArrayList<StageHolder> stages = db.getStages();

        // Keeps only stages whose level equals gameLevel; for example, with stages at levels
        // 1,1,1,1,2,2,2,2 and gameLevel 2, the last four fill the lists in that order.
        for (int i = 0; i < stages.size(); i++) {
            // Initializing track variables from database.
            int ID = stages.get(i).getId(), level = stages.get(i).getLevel();
            String thumb = stages.get(i).getThumb();
            boolean isCompleted = db.isStageCompleted(ID);
            if (level != gameLevel)
                continue;

            // Whether or not level is completed
            if (!isCompleted)
                isLevelCompleted = false;

            try {
                trackImagePaths.add(thumb);
                stageIDs.add(ID);
            }

            catch (Exception e) {
                e.printStackTrace();
                Log.d("STAGES", "ERROR" + e.getMessage());
            }
        }

        db.close();

        // Setting correct names for tracks
        trackLabel1.setText("1. " + TRACK_NAMES[gameLevel - 1][0]);
        trackLabel2.setText("2. " + TRACK_NAMES[gameLevel - 1][1]);
        trackLabel3.setText("3. " + TRACK_NAMES[gameLevel - 1][2]);
        trackLabel4.setText("4. " + TRACK_NAMES[gameLevel - 1][3]);

        // Set first visible.
        if (showBaseTurntable) {
            // Only view 0 or view 1 is shown here; selectStage later switches views 1 to 4 but
            // never touches view 0.
            tracksTurnableImageView0.setVisibility(View.VISIBLE);
            tracksTurnableImageView1.setVisibility(View.INVISIBLE);
        }

        else {
            tracksTurnableImageView0.setVisibility(View.INVISIBLE);
            tracksTurnableImageView1.setVisibility(View.VISIBLE);
        }


        tracksTurnableImageView2.setVisibility(View.INVISIBLE);
        tracksTurnableImageView3.setVisibility(View.INVISIBLE);
        tracksTurnableImageView4.setVisibility(View.INVISIBLE);

        // Once the labels are laid out, compute the pointer arrow offsets for each row
        ViewTreeObserver vto = trackLabel4.getViewTreeObserver();
        // Label heights are 0 until layout has run, so the offsets are computed in a one-shot
        // listener that removes itself after its first call.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            public void onGlobalLayout() {

                int topMargin = ((ViewGroup.MarginLayoutParams) trackLabel1.getLayoutParams()).topMargin;
                // applyDimension with COMPLEX_UNIT_PX returns the value unchanged, so these values
                // stay in pixels.
                topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, topMargin, getResources().getDisplayMetrics());
                int height1 = trackLabel1.getHeight();
                height1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, height1, getResources().getDisplayMetrics());
                int height2 = trackLabel2.getHeight();
                height2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, height2, getResources().getDisplayMetrics());
                int height3 = trackLabel3.getHeight();
                height3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, height3, getResources().getDisplayMetrics());

                cumulLabelRowHeights[0] = 0;
                // Each row adds its height plus the margin above and below it; with a 10 px top
                // margin and 40 px labels the offsets are 0, 60, 120 and 180. The fourth row's
                // height is not needed because no row follows it.
                cumulLabelRowHeights[1] = height1 + 2 * topMargin;
                cumulLabelRowHeights[2] = cumulLabelRowHeights[1] + height2 + 2 * topMargin;
                cumulLabelRowHeights[3] = cumulLabelRowHeights[2] + height3 + 2 * topMargin;
                // Moves the arrow to selectedStage now that the offsets hold real values.
                slidePointerArrow();
                trackLabel4.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });


        // Strikethrough completed levels
        if (db.isStageCompleted(stageIDs.get(0)))
            trackLabel1.setPaintFlags(trackLabel1.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        else
            trackLabel1.setPaintFlags(trackLabel1.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

        // Each row's completion is looked up by its stage ID, so stageIDs must hold at least four
        // entries or get throws IndexOutOfBoundsException.
        if (db.isStageCompleted(stageIDs.get(1)))
            trackLabel2.setPaintFlags(trackLabel2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        else
            trackLabel2.setPaintFlags(trackLabel2.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

        if (db.isStageCompleted(stageIDs.get(2)))
            trackLabel3.setPaintFlags(trackLabel3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        else
            trackLabel3.setPaintFlags(trackLabel3.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

        if (db.isStageCompleted(stageIDs.get(3)))
            trackLabel4.setPaintFlags(trackLabel4.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        else
            trackLabel4.setPaintFlags(trackLabel4.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored before init and the listeners run, since they all reach the activity through this
        // field.
        careerActivity = getActivity();

        // Inflating view.
        View view = inflater.inflate(R.layout.fragment_career_tracks, container, false);
        layout = ((LinearLayout) view.findViewById(R.id.career_tracks_layout));

        // This database instance is separate from the one init opens; here it serves only the life
        // count and is closed at the end.
        GameDatabase db = new GameDatabase(careerActivity);

        // Add lifecounter
        int lifes = db.getCurrentJazzmanLifes(OptionsManager.getActiveGame());
        ((CareerActivity)careerActivity).setLifeCounter(lifes);

        // Get views

        recordOverlayImageView = (ImageView) view.findViewById(R.id.recordOverlayImageView);

        trackPreviewImageView = (ImageView) view.findViewById(R.id.trackPreviewImageView);
        trackPointerImageView = (ImageView) view.findViewById(R.id.recordArrowPointerImageView);
        tracksListView = (ScrollView) view.findViewById(R.id.trackListView);
        tracksListButtonsView = (RelativeLayout) view.findViewById(R.id.trackListButtonsView2);
        upImageButton = (ImageButton) view.findViewById(R.id.tracksUpImageButton);
        downImageButton = (ImageButton) view.findViewById(R.id.tracksDownImageButton);

        upImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoiseManager.playClick();

                // Up wraps around: from row 0 it jumps to row 3.
                if (selectedStage > 0)
                    selectStage(selectedStage - 1);
                else
                    selectStage(NUMBER_OF_TRACKS - 1);
            }
        });

        downImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoiseManager.playClick();
                // Down wraps too: from row 3 it returns to row 0.
                if (selectedStage < NUMBER_OF_TRACKS - 1)
                    selectStage(selectedStage + 1);

                else
                    selectStage(0);
            }
        });


        // Get labels

        trackLabel1 = (TextView)view.findViewById(R.id.tracksLabel1);
        trackLabel2 = (TextView)view.findViewById(R.id.tracksLabel2);
        trackLabel3 = (TextView)view.findViewById(R.id.tracksLabel3);
        trackLabel4 = (TextView)view.findViewById(R.id.tracksLabel4);

        // Set pixel font
        trackLabel1.setTypeface(Typeface.createFromAsset(careerActivity.getAssets(), "prstartk.ttf"));
        trackLabel2.setTypeface(Typeface.createFromAsset(careerActivity.getAssets(), "prstartk.ttf"));
        trackLabel3.setTypeface(Typeface.createFromAsset(careerActivity.getAssets(), "prstartk.ttf"));
        trackLabel4.setTypeface(Typeface.createFromAsset(careerActivity.getAssets(), "prstartk.ttf"));

        // Get record images from layout
        tracksTurnableImageView0 = (ImageView)view.findViewById(R.id.tracksTurnableImageView0);
        tracksTurnableImageView1 = (ImageView)view.findViewById(R.id.tracksTurnableImageView1);
        tracksTurnableImageView2 = (ImageView)view.findViewById(R.id.tracksTurnableImageView2);
        tracksTurnableImageView3 = (ImageView)view.findViewById(R.id.tracksTurnableImageView3);
        tracksTurnableImageView4 = (ImageView)view.findViewById(R.id.tracksTurnableImageView4);


        // Must follow the findViewById calls above and precede the Glide loads below, which read
        // trackImagePaths filled here.
        init(false);

        // Populate images
        Glide.with(this).load(trackImagePaths.get(0)).into(trackPreviewImageView);
        Glide.with(this).load(R.drawable.pixels_turntable_track0).into(tracksTurnableImageView0);
        Glide.with(this).load(R.drawable.pixels_turntable_track1).into(tracksTurnableImageView1);
        Glide.with(this).load(R.drawable.pixels_turntable_track2).into(tracksTurnableImageView2);
        Glide.with(this).load(R.drawable.pixels_turntable_track3).into(tracksTurnableImageView3);
        Glide.with(this).load(R.drawable.pixels_turntable_track4).into(tracksTurnableImageView4);
        Glide.with(this).load(R.drawable.pixels_turntable_track_overlay).into(recordOverlayImageView);
        Glide.with(this).load(R.drawable.records_arrow).into(trackPointerImageView);
        Glide.with(this).load(R.drawable.button_8bit_up).into(upImageButton);
        Glide.with(this).load(R.drawable.button_8bit_down).into(downImageButton);

        // Tapping a label selects its row directly, without the click sound the arrow buttons
        // play.
        trackLabel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStage(0);
            }
        });
        trackLabel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStage(1);
            }
        });
        trackLabel3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStage(2);
            }
        });
        trackLabel4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectStage(3);
            }
        });
        db.close();
        return (view);
    }

    /**
     *  This method slides the record in the fragment.
     */

    public void slideInRecord() {

        Animation anim = AnimationUtils
                .loadAnimation(careerActivity, R.anim.record_slide_in);

        recordOverlayImageView.startAnimation(anim);

        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the slide-in ends, row 0 is selected, which resets the turntable, preview
                // and arrow, and the overlay is then hidden.
                recordOverlayImageView.clearAnimation();
                selectStage(0);
                recordOverlayImageView.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Returns the row index 0 to 3, not the stage ID.
     */
    public int getSelectedStage() {
        return selectedStage;
    }

    /**
     * This method selects a stage from record.
     *
     * @param stage    Currently chosen stage.
     */
    public void selectStage(int stage) {
        // Values outside 0 to 3 match no case, so selectedStage and the images stay as they were,
        // but the scroll and arrow steps below still run.
        switch (stage) {
            case 0:
                selectedStage = 0;
                tracksTurnableImageView1.setVisibility(View.VISIBLE);
                tracksTurnableImageView2.setVisibility(View.INVISIBLE);
                tracksTurnableImageView3.setVisibility(View.INVISIBLE);
                tracksTurnableImageView4.setVisibility(View.INVISIBLE);
                // Turntable view i + 1 belongs to row i, and the preview slides to the thumbnail
                // at the same index.
                ImageViewAnimatedChange(careerActivity.getApplicationContext(), trackPreviewImageView, trackImagePaths.get(selectedStage));
                break;

            case 1:
                selectedStage = 1;

                tracksTurnableImageView1.setVisibility(View.INVISIBLE);
                tracksTurnableImageView2.setVisibility(View.VISIBLE);
                tracksTurnableImageView3.setVisibility(View.INVISIBLE);
                tracksTurnableImageView4.setVisibility(View.INVISIBLE);
                ImageViewAnimatedChange(careerActivity.getApplicationContext(), trackPreviewImageView, trackImagePaths.get(selectedStage));
                break;
            case 2:
                selectedStage = 2;

                tracksTurnableImageView1.setVisibility(View.INVISIBLE);
                tracksTurnableImageView2.setVisibility(View.INVISIBLE);
                tracksTurnableImageView3.setVisibility(View.VISIBLE);
                tracksTurnableImageView4.setVisibility(View.INVISIBLE);
                ImageViewAnimatedChange(careerActivity.getApplicationContext(), trackPreviewImageView, trackImagePaths.get(selectedStage));
                break;

            case 3:
                selectedStage = 3;
                tracksTurnableImageView1.setVisibility(View.INVISIBLE);
                tracksTurnableImageView2.setVisibility(View.INVISIBLE);
                tracksTurnableImageView3.setVisibility(View.INVISIBLE);
                tracksTurnableImageView4.setVisibility(View.VISIBLE);
                ImageViewAnimatedChange(careerActivity.getApplicationContext(), trackPreviewImageView, trackImagePaths.get(selectedStage));
                break;
        }

        // Posting defers the scroll until the view's queued work has run; rows 0 and 1 show the
        // list at its top, rows 2 and 3 at its bottom.
        if (selectedStage <= 1) {
            tracksListView.post(new Runnable() {
                @Override
                public void run() {
                    tracksListView.fullScroll(View.FOCUS_UP);
                }
            });
        }

        else if (selectedStage >= 2) {
            tracksListView.post(new Runnable() {
                @Override
                public void run() {
                    tracksListView.fullScroll(View.FOCUS_DOWN);
                }
            });

        }

        slidePointerArrow();
    }

    /**
     *  This method returns the selected stage\'s id
     *
     * @return Currently chosen stage\'s id.
     */
    
    public int getSelectedStageID() {
        // Maps the row index to the database stage ID that init stored at the same position.
        return stageIDs.get(selectedStage);
    }

    /**
     * This method slides right pointer arrow when selecting different stage.
     */
    public void slidePointerArrow () {
        // Configure LayoutParams for animation.
        Animation animation = new Animation() {

            // These fields are set when the Animation object is built, so the start and target
            // margins are fixed at call time.
            int margin = cumulLabelRowHeights[selectedStage];
            RelativeLayout.LayoutParams params =  (RelativeLayout.LayoutParams)trackPointerImageView.getLayoutParams();
            int oldMargin = params.topMargin;

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Linear step between start and target: moving from 0 to 60 px, an
                // interpolatedTime of 0.5 gives a top margin of 30.
                params.topMargin = (int) (oldMargin + ((margin - oldMargin) * interpolatedTime));
                // Setting the layout params on each frame moves the view itself, not only its
                // drawing, so the arrow stays at the new margin after the animation.
                trackPointerImageView.setLayoutParams(params);
            }
        };

        animation.setDuration(200); // in ms

        trackPointerImageView.startAnimation(animation);
    }

    // This method makes slight animation when a new image is selected.

    public static void ImageViewAnimatedChange(final Context context, final ImageView imageView, final String image_url) {

        // Runs in two steps of 300 ms each: the view slides out to the right, then its end
        // callback loads the new image with Glide and slides the view back in from the left.
        final Animation anim_out = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right);
        anim_out.setDuration(300);
        final Animation anim_in = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
        anim_in.setDuration(300);
        anim_out.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {}
            public void onAnimationRepeat(Animation animation) {}
            public void onAnimationEnd(Animation animation) {
                Glide.with(context).load(image_url).into(imageView);
                anim_in.setAnimationListener(new Animation.AnimationListener() {
                    public void onAnimationStart(Animation animation) {}
                    public void onAnimationRepeat(Animation animation) {}
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                imageView.startAnimation(anim_in);
            }
        });
        imageView.startAnimation(anim_out);
    }
}
