/*
 * Runs the career screen: a vertical two-page pager switches between a records page and a tracks
 * page, a backstage panel trades bonus money for records and lives, and overlays handle
 * difficulty/player selection and the post-game bonus tally. Almost every handler opens a
 * GameDatabase for the game id from OptionsManager, reads or writes it, and closes it, so the
 * database holds the shared state rather than fields. Pending backstage trades live only in two
 * counters and in the bonus text view, which acts as the running balance until Done writes the
 * trade. Games start through startActivityForResult, and the result code leads either to a loss
 * toast or to the bonus overlay, after which onResume reloads everything through initActivity.
 */
package com.selsator.mononen.jazzman.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsator.mononen.jazzman.Data.GameDatabase;
import com.selsator.mononen.jazzman.Data.OptionsManager;
import com.selsator.mononen.jazzman.Game.GameEngine;
import com.selsator.mononen.jazzman.Game.Player;
import com.selsator.mononen.jazzman.Head.Utils;
import com.selsator.mononen.jazzman.Media.MusicBox;
import com.selsator.mononen.jazzman.Media.NoiseManager;
import com.selsator.mononen.jazzman.R;

import java.util.Stack;

public class CareerActivity extends FragmentActivity {

    //variable definitions
    public final static int DIGITS_IN_SCORE = 8;
    /**
     * Both padding widths are 8, so score and bonus strings always have the same length;
     * prepareStringForBonus pads to this one.
     */
    public final static int DIGITS_IN_BONUS = 8;
    /**
     * Bonus money charged per record unit and per life unit by the backstage checks and by
     * buyRecordsAndLifes; for example 2 records and 1 life cost 2*200 + 1000 = 1400.
     */
    public final static int COST_OF_RECORD_UNIT = 200;
    public final static int COST_OF_ENERGY_UNIT = 1000;
    /**
     * Used only when buyRecordsAndLifes runs with careerDone true: the leftover bonus divided by
     * 10 is added to the score, so 1100 leftover becomes 110 points.
     */
    public final static int CASH_TO_POINTS_RATIO = 10; //1 / n money + default score is used as game score

    /**
     * Values of the "GAME_STATUS" extra that comes back with result code 222; onActivityResult
     * picks a toast for each, and for JAZZMAN_GONE it also swaps the active jazzman.
     */
    public final static int GAME_STATUS_TIME_OUT = 0;
    public final static int GAME_STATUS_MAN_WOUNDED = 1;
    public final static int GAME_STATUS_JAZZMAN_GONE = 2;
    public final static int GAME_STATUS_GAME_CANCEL = 3;
    /**
     * This activity, kept so the anonymous listeners and the posted runnable can call its methods.
     */
    private Activity careerActivity;
    public CareerAlbumsFragment careerAlbumsFragment;
    private CareerTracksFragment careerTracksFragment;

    private CareerPageAdapter pageAdapter;
    private GameStartPageAdapter gameStartPageAdapter;
    /**
     * Static, so code without a reference to the activity can reach the pager; its pages are
     * indexed by RECORDS_FRAGMENT and TRACKS_FRAGMENT.
     */
    public static VerticalViewPager pager;
    public NoSwipeViewPager gameStartPager;

    /**
     * Page indices of pager; they must match the cases in CareerPageAdapter.getItem.
     */
    public final static int RECORDS_FRAGMENT = 0;
    public final static int TRACKS_FRAGMENT = 1;
    /**
     * Pages to return to: play pushes RECORDS_FRAGMENT when it moves to tracks, and the back
     * button and onBackPressed pop it, finishing the activity when it is empty. Being static, it
     * is shared by every instance of this activity in the process.
     */
    public static Stack<Integer> fragmentHistoryStack = new Stack<>();
    /**
     * Stage index selected on the tracks page when the last game was launched; read back through
     * getPreviouslyPlayedStage.
     */
    private int previouslyPlayedStage;

    static private ImageView recordsImage;
    static private ImageView actionsImage;

    private TextView lifeCounterTextView;
    private TextView talentsCounterTextView;
    private TextView gameBonusTextView;
    private TextView gameScoreTextView;
    private TextView gameScoreLabelTextView;
    private TextView gameBonusLabelTextView;
    private ImageButton homeButton;
    private ImageButton backstageButton;
    private ImageButton backstageDoneButton;
    private ImageButton backButton;
    private ImageButton playButton;
    private ImageButton bonusOkButton;
    private TextView titleLabel;
    private TextView comboLabel;
    private TextView timeLabel;
    private TextView extraLabel;
    private TextView beerLabel;
    private TextView totalLabel;

    private Odometer comboText;
    private Odometer timeText;
    private Odometer extraText;
    private Odometer beerText;
    private Odometer totalText;

    private TextView backstageTitle;
    private TextView lifePriceLabel;
    private TextView talentPriceLabel;
    private TextView infoText;

    private ImageView lifesImageView;
    private ImageView talentsImageView;

    private ImageView lifesSmallImageView;
    private ImageView talentsSmallImageView;

    private View BonusScoreView;
    /**
     * Slide-in animations of 200 pixels from the right and from the left, built in onCreate.
     */
    private TranslateAnimation moveRightToLeft;
    private TranslateAnimation moveLeftToRight;
    private int gameID;
    private int gameMode;
    private int gameLevel;
    private ImageButton getLessSinglesButton;
    private ImageButton getMoreSinglesButton;
    private ImageButton getLessGrooveButton;
    private ImageButton getMoreGrooveButton;
    public RelativeLayout careerBackstageInclude;
    private boolean isRecordCompleted;
    private CareerStartDifficultyFragment difficultyFragment;
    private CareerStartPlayerFragment playerFragment;
    public View difficultyPlayerSelectorView;
    /**
     * Units chosen in the backstage but not yet bought; only the Done handler applies them and
     * then resets both to zero.
     */
    private int numberOfSinglesTraded;
    private int numberOfLifesTraded;

    /**
     * Binds views, sets fonts and images, wires every listener, then builds both pagers before
     * calling initActivity, because initActivity moves the pager and shows the selector overlay.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_career);

        careerActivity = this;

        homeButton = (ImageButton)findViewById(R.id.careerHomeButton);
        backstageButton = (ImageButton)findViewById(R.id.careerBackstageButton);
        backButton = (ImageButton)findViewById(R.id.careerBackButton);
        playButton = (ImageButton)findViewById(R.id.careerPlayImageButton);
        bonusOkButton = (ImageButton)findViewById(R.id.bonusOkButton);


        careerBackstageInclude = (RelativeLayout)findViewById(R.id.careerBackstageInclude);

        getLessSinglesButton = (ImageButton)findViewById(R.id.getLessSinglesImageButton);
        getMoreSinglesButton = (ImageButton)findViewById(R.id.getMoreSingleImageButton);
        getLessGrooveButton = (ImageButton)findViewById(R.id.getLessGrooveImageButton);
        getMoreGrooveButton = (ImageButton)findViewById(R.id.getMooreGrooveImageButton);
        backstageDoneButton = (ImageButton)findViewById(R.id.doneShopImageButton);

        lifesImageView = (ImageView)findViewById(R.id.backStageLifesImageView);
        talentsImageView = (ImageView)findViewById(R.id.backstageTalentsImageView);


        lifesSmallImageView = (ImageView)findViewById(R.id.backstageLifeSmallIcon);
        talentsSmallImageView = (ImageView)findViewById(R.id.backstagTalentSmallIcon);

        backstageTitle = (TextView)findViewById(R.id.backstageTitle);
        lifePriceLabel = (TextView)findViewById(R.id.backstageLifePriceTextView);
        talentPriceLabel = (TextView)findViewById(R.id.backstageTalentPriceTextView);
        infoText = (TextView)findViewById(R.id.backstageInfoTextView);


        backstageTitle.setTypeface(Typeface.createFromAsset(getAssets(), "prstartk.ttf"));
        lifePriceLabel.setTypeface(Typeface.createFromAsset(getAssets(), "prstartk.ttf"));
        talentPriceLabel.setTypeface(Typeface.createFromAsset(getAssets(), "prstartk.ttf"));
        infoText.setTypeface(Typeface.createFromAsset(getAssets(), "prstartk.ttf"));

        Glide.with(CareerActivity.this).load(R.drawable.button_8bit_ok).into(backstageDoneButton);
        // Minus buttons start disabled because no units are pending yet.
        Glide.with(CareerActivity.this).load(R.drawable.button_8bit_minus_disabled).into(getLessSinglesButton);
        Glide.with(CareerActivity.this).load(R.drawable.button_8bit_minus_disabled).into(getLessGrooveButton);

        Glide.with(CareerActivity.this).load(R.drawable.jazzman_head).into(lifesImageView);
        Glide.with(CareerActivity.this).load(R.drawable.career_star).into(talentsImageView);
        Glide.with(CareerActivity.this).load(R.drawable.jazzman_head).into(lifesSmallImageView);
        Glide.with(CareerActivity.this).load(R.drawable.career_star).into(talentsSmallImageView);

       numberOfSinglesTraded = 0;
        numberOfLifesTraded = 0;

        // Tapping the panel background closes the backstage and brings back play and back; it
        // neither applies nor clears the pending counts.
        careerBackstageInclude.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                careerBackstageInclude.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);
            }
        });

        backstageDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                NoiseManager.playClick();

                // The database is written only when something is pending; buyRecordsAndLifes
                // checks the total cost against the stored bonus again and, with careerDone false,
                // turns no bonus into score.
                if (numberOfLifesTraded > 0 || numberOfSinglesTraded > 0)
                {
                   ((CareerActivity) careerActivity).buyRecordsAndLifes(numberOfSinglesTraded, numberOfLifesTraded, false);
                }

                ((CareerActivity) careerActivity).careerBackstageInclude.setVisibility(View.INVISIBLE);
                playButton.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.VISIBLE);

                // Cleared after applying so the next opening starts with no pending trade.
                numberOfSinglesTraded = 0;
                numberOfLifesTraded = 0;
            }
        });

        getLessSinglesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NoiseManager.playClick();

                // A refund call (add false, maxPreview false) adds one unit price back to the
                // shown balance and the count then drops; for example shown 600 with 2 pending
                // becomes 800 with 1 pending.
                if (numberOfSinglesTraded > 0)
                {
                    ((CareerActivity)careerActivity).showPriceForRecordUnitTrade(false, false, numberOfSinglesTraded-1);
                    numberOfSinglesTraded--;
                }
                if (numberOfSinglesTraded <= 0)
                {
                    Glide.with(careerActivity).load(R.drawable.button_8bit_minus_disabled).into(getLessSinglesButton);
                }
                // With maxPreview true the call only asks whether one more unit (count + 1) stays
                // within the maximum and the shown balance, leaving the text untouched, so its
                // answer picks the plus icon.
                if (((CareerActivity)careerActivity).showPriceForRecordUnitTrade(true, true, numberOfSinglesTraded + 1))
                {
                    Glide.with(careerActivity).load(R.drawable.button_8bit_plus).into(getMoreSinglesButton);
                }
                else
                {
                    Glide.with(careerActivity).load(R.drawable.button_8bit_plus_disabled).into(getMoreSinglesButton);
                }

                // The counter shows stored singles plus pending ones, so 3 stored and 2 pending
                // reads "5X".
                int curr =  ((CareerActivity)careerActivity).getPlayerSingles() + numberOfSinglesTraded;
                ((CareerActivity)careerActivity).setRecordCounter(curr);


            }
        });

        getMoreSinglesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NoiseManager.playClick();

                // A real add checks the maximum and the balance and deducts one unit price from
                // the shown balance; only then does the count grow and the next unit get
                // previewed. Shown 500: add gives 300 and the preview passes; add again gives 100,
                // the preview fails and plus turns disabled.
                if (((CareerActivity)careerActivity).showPriceForRecordUnitTrade(true, false, numberOfSinglesTraded+1))
                {
                   numberOfSinglesTraded++;
                    if (((CareerActivity)careerActivity).showPriceForRecordUnitTrade(true, true, numberOfSinglesTraded + 1))
                    {
                        Glide.with(careerActivity).load(R.drawable.button_8bit_plus).into(getMoreSinglesButton);
                    }
                    else {
                        Glide.with(careerActivity).load(R.drawable.button_8bit_plus_disabled).into(getMoreSinglesButton);
                    }

                }

                // Any pending unit makes the minus button active again.
                if (numberOfSinglesTraded > 0)
                    {
                        Glide.with(careerActivity).load(R.drawable.button_8bit_minus).into(getLessSinglesButton);

                    }

                int curr =  ((CareerActivity)careerActivity).getPlayerSingles() + numberOfSinglesTraded;
                ((CareerActivity)careerActivity).setRecordCounter(curr);


            }
        });

        getLessGrooveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NoiseManager.playClick();

                // Same refund flow as for singles, using COST_OF_ENERGY_UNIT and the stored lives.
                if (numberOfLifesTraded > 0)
                {
                    ((CareerActivity)careerActivity).showPriceForEnergyUnitTrade(false, false, numberOfLifesTraded-1);
                    numberOfLifesTraded--;
                }

                if (numberOfLifesTraded <= 0)
                {
                    Glide.with(careerActivity).load(R.drawable.button_8bit_minus_disabled).into(getLessGrooveButton);
                }

                if (((CareerActivity)careerActivity).showPriceForEnergyUnitTrade(true, true, numberOfLifesTraded + 1))
                {
                    Glide.with(careerActivity).load(R.drawable.button_8bit_plus).into(getMoreGrooveButton);
                }
                else
                {
                    Glide.with(careerActivity).load(R.drawable.button_8bit_plus_disabled).into(getMoreGrooveButton);
                }


                  int  curr = ((CareerActivity)careerActivity).getPlayerLifes() + numberOfLifesTraded;
                ((CareerActivity)careerActivity).setLifeCounter(curr);
            }
        });

        getMoreGrooveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NoiseManager.playClick();

                // Same add flow as for singles, using the life price and the life maximum.
                if (((CareerActivity)careerActivity).showPriceForEnergyUnitTrade(true, false, numberOfLifesTraded+1))
                {
                   numberOfLifesTraded++;
                    if (((CareerActivity)careerActivity).showPriceForEnergyUnitTrade(true, true, numberOfLifesTraded + 1))
                    {
                        Glide.with(careerActivity).load(R.drawable.button_8bit_plus).into(getMoreGrooveButton);
                    }
                    else {
                        Glide.with(careerActivity).load(R.drawable.button_8bit_plus_disabled).into(getMoreGrooveButton);
                    }

                }


                if (numberOfLifesTraded > 0)
                 {
                     Glide.with(careerActivity).load(R.drawable.button_8bit_minus).into(getLessGrooveButton);

                 }

                int curr =  ((CareerActivity)careerActivity).getPlayerLifes() + numberOfLifesTraded;
                ((CareerActivity)careerActivity).setLifeCounter(curr);
            }
        });



        // Toggles the backstage panel; while it is shown, play and back are hidden so a game can't
        // be started in the middle of a trade.
        backstageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NoiseManager.playClick();

                if (careerBackstageInclude.getVisibility() == View.VISIBLE)
                {
                    careerBackstageInclude.setVisibility(View.INVISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    careerBackstageInclude.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.INVISIBLE);
                    backButton.setVisibility(View.INVISIBLE);

                    // On opening, the first unit of each kind is previewed to set both plus
                    // buttons.
                    if (((CareerActivity)careerActivity).showPriceForRecordUnitTrade(true, true, 1))
                        {
                            Glide.with(careerActivity).load(R.drawable.button_8bit_plus).into(getMoreSinglesButton);
                        }
                        else
                    {
                        Glide.with(careerActivity).load(R.drawable.button_8bit_plus_disabled).into(getMoreSinglesButton);
                    }

                    if (((CareerActivity)careerActivity).showPriceForEnergyUnitTrade(true, true, 1))
                    {
                        Glide.with(careerActivity).load(R.drawable.button_8bit_plus).into(getMoreGrooveButton);
                    }
                    else
                    {
                        Glide.with(careerActivity).load(R.drawable.button_8bit_plus_disabled).into(getMoreGrooveButton);
                    }
                }

            }
        });

        // Closes the bonus overlay after a won game and decides from the database whether the
        // whole story is over, the current level is completed, or play just continues.
        bonusOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                NoiseManager.playClick();

                GameDatabase db = new GameDatabase(careerActivity);

                int ID = OptionsManager.getActiveGame();
                boolean endOfStory = db.isGameCompleted(OptionsManager.getIsPremium());

                int finalScore = db.getGameScore(OptionsManager.getActiveGame());
                int finalBonus = db.getGameBonus(OptionsManager.getActiveGame());
                int finalDifficulty = db.getGameDifficulty(OptionsManager.getActiveGame());
                boolean endOfRecord = db.isLevelCompleted(db.getGameLevel(ID));

                db.close();

                // Story over: CareerDoneActivity gets the final score, bonus, difficulty and the
                // completed type, and finish removes the career screen beneath it.
                if (endOfStory == true)
                {

                    Intent doneActivity = new Intent(careerActivity, CareerDoneActivity.class);
                    doneActivity.putExtra("careerScore", finalScore);
                    doneActivity.putExtra("careerBonus", finalBonus);
                    doneActivity.putExtra("gameDifficulty", finalDifficulty);
                    doneActivity.putExtra("overType", CareerDoneActivity.DONE_TYPE_COMPLETED); //story completed!!
                    careerActivity.startActivity(doneActivity);
                    finish();


                }
                else if(endOfRecord == true)
                {

                    // Level completed: return to the records page, refresh the pages and set game
                    // mode 0 so initActivity opens the records page next time.
                    Utils.showToast(careerActivity, "WOW, LEVEL COMPLETED!!", Utils.TOAST_TYPE_NORMAL);

                    pager.setCurrentItem(RECORDS_FRAGMENT, true);

                    ((CareerActivity)careerActivity).updateFragments();
                    db.setGameMode(gameID, 0);
                    BonusScoreView.setVisibility(View.INVISIBLE);
                }
                else
                {
                    BonusScoreView.setVisibility(View.INVISIBLE);
                }

            }
        });


        // On the tracks page this returns to records and restores the home icon; on the records
        // page it leaves the career screen. The history stack is not popped here.
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoiseManager.playClick();

                if (pager.getCurrentItem() == TRACKS_FRAGMENT)
                {
                    Glide.with(careerActivity).load(R.drawable.button_8bit_career_home).into(homeButton);
                    pager.setCurrentItem(RECORDS_FRAGMENT, true);
                }
                else
                {
                    careerActivity.finish();
                }

            }
        });

        // Closes the backstage first if it is open; otherwise pops the previous page, swaps the
        // home icon when landing on records, and finishes when there is no history.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NoiseManager.playClick();

                if (careerBackstageInclude.getVisibility() == View.VISIBLE)
                {
                    careerBackstageInclude.setVisibility(View.INVISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.VISIBLE);
                }
                else
                {
                    if (fragmentHistoryStack.size() > 0)
                    {
                        pager.setCurrentItem(fragmentHistoryStack.pop(), true);

                        if (pager.getCurrentItem() == RECORDS_FRAGMENT)
                        {
                            Glide.with(careerActivity).load(R.drawable.button_8bit_career_home).into(homeButton);
                        }
                    }
                    else
                    {
                        careerActivity.finish();
                    }
                }
            }
        });

        // What play does depends on the page shown: on records it picks a level, on tracks it
        // starts a stage or asks for a player first.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                NoiseManager.playClick();

                int currentFragment = pager.getCurrentItem();
                GameDatabase db = new GameDatabase(careerActivity);
                int ID = OptionsManager.getActiveGame();

                switch (currentFragment)
                {
                    case RECORDS_FRAGMENT:

                        // Taps while the record animation runs do nothing.
                        if (careerAlbumsFragment.isAnimationInProgress() == false)
                        {
                            int activeRecord = careerAlbumsFragment.getActiveRecord();

                            // Albums flagged in CareerAlbumsFragment.PREMIUM_ALBUMS are refused
                            // with a toast unless the premium option is set.
                            if (OptionsManager.getIsPremium() == false && CareerAlbumsFragment.PREMIUM_ALBUMS[activeRecord] == true)
                            {

                                Utils.showToast(careerActivity, "You need the full game! Get it from main menu -> Options/About", 3);

                            }
                            else
                            {



                                // Records are indexed from 0 and levels from 1, so record 0 is
                                // level 1.
                                int levelToPlay = activeRecord+1;


                                if (db.isLevelCompleted(levelToPlay))
                                {
                                    Utils.showToast(careerActivity, "Geez, you played it already!!", Utils.TOAST_TYPE_NORMAL);
                                }
                                else
                                {
                                    // Stage, mode 1 and level are stored before the animation
                                    // starts, so a reload through initActivity already opens the
                                    // tracks page.
                                    db.setGameStageID(db.getFirstStageID(levelToPlay), ID);
                                    db.setGameMode(ID, 1);
                                    db.setGameLevel(ID, levelToPlay);

                                    careerAlbumsFragment.takeRecordFromSleeve();

                                    // switch to the tracks page once the record animation has run
                                    Handler tracksHandler = new Handler();
                                    // The 1000 ms delay lets takeRecordFromSleeve play; then the
                                    // tracks page is set up, the record slides in, the pager
                                    // moves, the home button becomes the albums button and
                                    // RECORDS_FRAGMENT is pushed so back returns to it.
                                    tracksHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run()
                                        {
                                            careerTracksFragment.init(true);
                                            careerTracksFragment.slideInRecord();

                                            pager.setCurrentItem(TRACKS_FRAGMENT, true);

                                            Glide.with(careerActivity).load(R.drawable.button_8bit_career_albums).into(homeButton);

                                            fragmentHistoryStack.add(RECORDS_FRAGMENT);

                                        }
                                    }, 1000);



                                }


                            }

                        }




                        break;

                    case TRACKS_FRAGMENT:

                        // start player selection!!
                        int type = db.getGamePlayerType(ID);

                        if (type == Player.TYPE_NONE)
                        {

                            difficultyPlayerSelectorView.setVisibility(View.VISIBLE);
                            gameStartPager.setCurrentItem(1);
                        }

                        else
                        {

                            // The selected stage is remembered for getPreviouslyPlayedStage, and
                            // its ID goes into the GameActivity intent.
                            previouslyPlayedStage = careerTracksFragment.getSelectedStage();
                            int stageID = careerTracksFragment.getSelectedStageID();
                            Intent startActivity = new Intent(careerActivity, GameActivity.class);
                            startActivity.putExtra("stageID", stageID);



                            if (db.isStageCompleted(stageID))
                            {
                                Utils.showToast(careerActivity, "Geez, you played it already!!", Utils.TOAST_TYPE_NORMAL);
                            }

                            else
                            {

                                // The fast track of the active record (index 0 to 3) starts only
                                // when it is not already playing, so a running song isn't
                                // restarted; any other index leaves the music as it is.
                                if ((careerAlbumsFragment.getActiveRecord() == 0) && MusicBox.currentSongId != R.raw.music_album1_3_fast)
                                {
                                        MusicBox.playSong(R.raw.music_album1_3_fast);
                                }

                                else if ((careerAlbumsFragment.getActiveRecord() == 1) && MusicBox.currentSongId != R.raw.music_album2_3_fast)
                                {
                                        MusicBox.playSong(R.raw.music_album2_3_fast);
                                }

                                else if ((careerAlbumsFragment.getActiveRecord() == 2) && MusicBox.currentSongId != R.raw.music_album3_3_fast)
                                {
                                        MusicBox.playSong(R.raw.music_album3_3_fast);

                                }

                                else if ((careerAlbumsFragment.getActiveRecord() == 3) && MusicBox.currentSongId != R.raw.music_album4_3_fast)
                                {
                                    MusicBox.playSong(R.raw.music_album4_3_fast);
                                }


                                // Request code 0; onActivityResult decides by the result code
                                // alone.
                                careerActivity.startActivityForResult(startActivity, 0);
                            }



                        }
                        break;

                }

                // Reached from both pages, so the database opened above is closed on every path.
                db.close();
            }
        });


        // Text label views:
        gameScoreTextView = (TextView)findViewById(R.id.scoreTextView);
        gameScoreLabelTextView = (TextView)findViewById(R.id.scoreLabelTextView);
        gameBonusTextView = (TextView)findViewById(R.id.bonusTextView);
        gameBonusLabelTextView = (TextView)findViewById(R.id.bonusLabelTextView);

        lifeCounterTextView = (TextView)findViewById(R.id.lifeCounterTextView);
        talentsCounterTextView = (TextView)findViewById(R.id.talentsCounterTextView);

        gameScoreTextView.setTypeface(Typeface.createFromAsset(getAssets(), "prstartk.ttf"));
        gameScoreLabelTextView.setTypeface(Typeface.createFromAsset(getAssets(), "prstartk.ttf"));
        gameBonusTextView.setTypeface(Typeface.createFromAsset(getAssets(), "prstartk.ttf"));
        gameBonusLabelTextView.setTypeface(Typeface.createFromAsset(getAssets(), "prstartk.ttf"));

        lifeCounterTextView.setTypeface(Typeface.createFromAsset(getAssets(), "prstartk.ttf"));
        talentsCounterTextView.setTypeface(Typeface.createFromAsset(getAssets(), "prstartk.ttf"));

        actionsImage = (ImageView) findViewById(R.id.careerActionsImageView);
        recordsImage = (ImageView)findViewById(R.id.recordInsideImageView);
        BonusScoreView = findViewById(R.id.include_bonus_score);
        difficultyPlayerSelectorView = findViewById(R.id.include_start);

        titleLabel = (TextView)findViewById(R.id.bonus_toast_title);

        comboText = (Odometer)findViewById(R.id.bonus_toast_combo_odometer);
        comboLabel = (TextView)findViewById(R.id.bonus_toast_combo_label);


        timeText = (Odometer)findViewById(R.id.bonus_toast_time_odometer);
        timeLabel = (TextView)findViewById(R.id.bonus_toast_time_label);


        extraText = (Odometer)findViewById(R.id.bonus_toast_freejazz_odometer);
        extraLabel = (TextView)findViewById(R.id.bonus_toast_freejazz_label);

        beerText = (Odometer)findViewById(R.id.bonus_toast_toxication_odometer);
        beerLabel = (TextView)findViewById(R.id.bonus_toast_toxication_label);


        totalText = (Odometer)findViewById(R.id.bonus_toast_total_odometer);
        totalLabel = (TextView)findViewById(R.id.bonus_toast_total_label);


        Glide.with(this).load(R.drawable.button_8bit_career_home).into(homeButton);
        Glide.with(this).load(R.drawable.button_8bit_career_backstage).into(backstageButton);
        Glide.with(this).load(R.drawable.button_8bit_backhome).into(backButton);
        Glide.with(this).load(R.drawable.button_8bit_play).into(playButton);
        Glide.with(this).load(R.drawable.career_star).into(actionsImage);
        Glide.with(this).load(R.drawable.jazzman_head).into(recordsImage);


        Glide.with(this).load(R.drawable.button_8bit_ok).into(bonusOkButton);

        // Category odometers use nightblue and the total uses burnedred, all at the toast font
        // size.
        comboText.setColor(getResources().getColor(R.color.nightblue));
        timeText.setColor(getResources().getColor(R.color.nightblue));
        extraText.setColor(getResources().getColor(R.color.nightblue));
        beerText.setColor(getResources().getColor(R.color.nightblue));

        totalText.setColor(getResources().getColor(R.color.burnedred));

        comboText.setSize(R.dimen.toast_font_size);
        timeText.setSize(R.dimen.toast_font_size);
        extraText.setSize(R.dimen.toast_font_size);
        beerText.setSize(R.dimen.toast_font_size);
        totalText.setSize(R.dimen.toast_font_size);

        titleLabel.setTypeface(Typeface.createFromAsset(getAssets(), "prstartk.ttf"));
        comboLabel.setTypeface(Typeface.createFromAsset(getAssets(), "prstartk.ttf"));
        timeLabel.setTypeface(Typeface.createFromAsset(getAssets(), "prstartk.ttf"));
        extraLabel.setTypeface(Typeface.createFromAsset(getAssets(), "prstartk.ttf"));
        beerLabel.setTypeface(Typeface.createFromAsset(getAssets(), "prstartk.ttf"));
        totalLabel.setTypeface(Typeface.createFromAsset(getAssets(), "prstartk.ttf"));


        // Each animation starts 200 pixels right or left of the view and ends in place over 1 s;
        // with fillAfter false the view keeps its layout position afterwards.
        moveRightToLeft = new TranslateAnimation(200, 0, 0, 0);
        moveLeftToRight = new TranslateAnimation(-200,0,0,0);

        moveRightToLeft.setDuration(1000);
        moveRightToLeft.setFillAfter(false);
        moveLeftToRight.setDuration(1000);
        moveLeftToRight.setFillAfter(false);

        previouslyPlayedStage = 0;

        // Both fragments are created once per activity instance, and CareerPageAdapter hands back
        // these same objects.
        if (careerAlbumsFragment == null)
        {
            careerAlbumsFragment = new CareerAlbumsFragment();
        }

        if (careerTracksFragment == null)
        {
            careerTracksFragment = new CareerTracksFragment();
        }



        // Both pagers must have adapters before initActivity, which calls pager.setCurrentItem and
        // gameStartPager.setCurrentItem.
        pager = (VerticalViewPager) findViewById(R.id.viewpager);
        pageAdapter = new CareerPageAdapter(getSupportFragmentManager());
        pager.setAdapter(pageAdapter);

        gameStartPager = (NoSwipeViewPager) findViewById(R.id.careerStartPager);
        gameStartPageAdapter = new GameStartPageAdapter(getSupportFragmentManager());
        gameStartPager.setAdapter(gameStartPageAdapter);
        gameStartPager.setCurrentItem(0, false);


        // Runs once after the first layout: the player page is set to entry 0 and the listener
        // removes itself. It depends on playerFragment having been assigned by
        // GameStartPageAdapter.getItem when page 1 was created.
        gameStartPager.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        playerFragment.setPlayerData(0);
                        gameStartPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });

        // swallow clicks so they don't reach the views below the overlay
        difficultyPlayerSelectorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });



        // Fills counters and texts from the database and picks the page and the overlay state.
        initActivity();

    }

    /**
     * Sets the home icon for the current page, then either resets a finished career or reloads all
     * state. Android delivers onActivityResult before onResume, so changes made by a returning
     * game show up in this reload.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        int currentFragment = pager.getCurrentItem();

        if (currentFragment == TRACKS_FRAGMENT)
        {
            Glide.with(this).load(R.drawable.button_8bit_career_albums).into(homeButton);
        }
        else
        {
            Glide.with(this).load(R.drawable.button_8bit_career_home).into(homeButton);
        }


        GameDatabase db = new GameDatabase(this);
        boolean isGameOver = db.isGameEnded();


        int gameUnlock = db.getGameUnclock(OptionsManager.getActiveGame());
        // Uses the gameID field set by the last initActivity.
        boolean isDifficultySet = (db.getGameDifficulty(gameID) == GameEngine.GAME_DIFFICULTY_NOT_SET) ? false : true;
        db.close();


        // Only when a difficulty is chosen, the game has ended and the unlock count is zero or
        // less is the game row reset and the screen left.
        if (isDifficultySet == true && isGameOver == true && gameUnlock <= 0)
        {
            restartCareer();
            finish();
        }

        else
        {
            initActivity();
            updateFragments();
        }




    }


    /**
     * Same steps as the back button, except that the home icon is not refreshed.
     */
    @Override
    public void onBackPressed() {

        if (careerBackstageInclude.getVisibility() == View.VISIBLE)
        {
            careerBackstageInclude.setVisibility(View.INVISIBLE);
            playButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.VISIBLE);
        }
        else
        {
            if (fragmentHistoryStack.size() > 0)
            {
                pager.setCurrentItem(fragmentHistoryStack.pop(), true);
            }
            else
            {
                careerActivity.finish();
            }
        }


    }

    /**
     * Left-pads with zeros to DIGITS_IN_SCORE characters, so 1234 becomes "00001234"; text of 8 or
     * more characters is returned unchanged.
     */
    public String prepareStringForScore(int score)
    {
        String temp = "" + score;

        int scoreDiff =  DIGITS_IN_SCORE - temp.length();

        for (int i = 0; i < scoreDiff; i++)
        {
            temp  = "0" + temp;
        }

        return temp;
    }

    /**
     * Pads to DIGITS_IN_BONUS; the backstage reads this text back with Integer.parseInt, which
     * accepts the leading zeros ("00000500" gives 500).
     */
    public String prepareStringForBonus(int score)
    {
        String temp = "" + score;

        int scoreDiff =  DIGITS_IN_BONUS - temp.length();

        for (int i = 0; i < scoreDiff; i++)
        {
            temp  = "0" + temp;
        }

        return temp;
    }



    /**
     * Result code 222 means the game was lost and 999 that it was finished with a bonus; any other
     * code does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode)
        {

            //game lost
            case 222:

                NoiseManager.playRandomLose();


                // The status comes from the extras of the returned intent and selects one of the
                // GAME_STATUS toasts.
                int gameStatus = data.getExtras().getInt("GAME_STATUS");

                switch (gameStatus)
                {
                    case GAME_STATUS_TIME_OUT:
                        Utils.showToast(careerActivity, "Oooops, time out!!", Utils.TOAST_TYPE_DEATH);
                        break;

                    case GAME_STATUS_MAN_WOUNDED:
                        Utils.showToast(careerActivity, "Damn, you lost a life!", Utils.TOAST_TYPE_DEATH);
                        break;

                    case GAME_STATUS_JAZZMAN_GONE:
                        Utils.showToast(careerActivity, "Shit! You lost a jazzman", Utils.TOAST_TYPE_DEATH);

                        // The current jazzman is marked dead and a living one is activated; the
                        // returned ID drives updatePlayerCounters, which shows 0X for a negative
                        // ID.
                        GameDatabase db1 = new GameDatabase(this);
                        int ID = OptionsManager.getActiveGame();
                        db1.setCurrentJazzmanStatus(ID, Player.JAZZMAN_STATUS_DEATH);
                        int playerID = db1.activateAliveJazzman(ID);
                        db1.close();

                        updatePlayerCounters(playerID);



                        break;

                    case GAME_STATUS_GAME_CANCEL:
                        Utils.showToast(careerActivity, "SLACKER!! YOU LOST A LIFE!", Utils.TOAST_TYPE_NORMAL);
                        break;



                }

                break;

            //game finished,-> bonus
            case 999:

                NoiseManager.playRandomWin();

                // Bonus parts sent back by the game are handed straight to showBonus for the tally
                // overlay.
                int comboBonus = data.getExtras().getInt("BONUS_COMBO");
                int remainingTime = data.getExtras().getInt("BONUS_TIME");
                int remainingTalent = data.getExtras().getInt("BONUS_TALENT");
                int remainingGroovy = data.getExtras().getInt("BONUS_BEER");
                int total = data.getExtras().getInt("BONUS_TOTAL");
                int extraMoney = data.getExtras().getInt("BONUS_EXTRA");


                showBonus(comboBonus, remainingTime, remainingTalent, remainingGroovy, total, extraMoney);

                break;
        }
    }


    /**
     * Treats the shown bonus text as the balance. Adding (value = pending count including this
     * unit) succeeds only if stored lives plus value stay within Player.MAX_LIFES and the balance
     * covers one COST_OF_ENERGY_UNIT; removing always succeeds and refunds one unit. With
     * maxPreview false the new balance is written back, with true only the answer is returned.
     * Shown 1500, add 1: 500 is shown, true; next preview: 500 < 1000, false.
     */
    public boolean showPriceForEnergyUnitTrade(boolean add, boolean maxPreview, int value) {

        boolean canBuy = false;
        int score = 0;

        try
        {
            // If the text can't be parsed, score stays 0, so no add is affordable.
            score = Integer.parseInt(gameBonusTextView.getText().toString());
        }

        catch (Exception e)
        {

        }

        if (add)
        {
            if ((getPlayerLifes() + value) <= Player.MAX_LIFES)
            {
                if (score >= COST_OF_ENERGY_UNIT)
                {
                    score -= COST_OF_ENERGY_UNIT;
                    canBuy = true;
                }

            }
            else
            {
                // The over-limit toast is shown only for real presses, not for previews.
                if (maxPreview == false)
                {
                    Utils.showToast(this, "9 is max...", Utils.TOAST_TYPE_NORMAL);
                }
            }
        }
        else //negative
        {
            // The refund path does not check the count; callers invoke it only when at least one
            // unit is pending.
            score += COST_OF_ENERGY_UNIT;
            canBuy = true;
        }

        if (maxPreview == false)
        {
            gameBonusTextView.setText(prepareStringForBonus(score));
        }


        return canBuy;

    }

    /**
     * Same balance logic as showPriceForEnergyUnitTrade, using COST_OF_RECORD_UNIT and
     * Player.MAX_RECORDS against stored singles plus value.
     */
    public boolean showPriceForRecordUnitTrade(boolean add, boolean maxPreview, int value) {

        boolean canBuy = false;
        int score = 0;

        try
        {
            score = Integer.parseInt(gameBonusTextView.getText().toString());
        }

        catch (Exception e)
        {

        }

        if (add)
        {


            if ((getPlayerSingles() + value) <= Player.MAX_RECORDS)
            {
                if (score >= COST_OF_RECORD_UNIT)
                {
                    score -= COST_OF_RECORD_UNIT;
                    canBuy = true;
                }

            }
            else
            {
                if (maxPreview == false)
                {
                    Utils.showToast(this, "9 is max...", Utils.TOAST_TYPE_NORMAL);
                }
            }



        }
        else //negative
        {
            score += COST_OF_RECORD_UNIT;
            canBuy = true;
        }

        if (maxPreview == false)
        {
            gameBonusTextView.setText(prepareStringForBonus(score));
        }

        return canBuy;

    }

    /**
     * Applies a trade to the database using the stored bonus, not the shown one. Negative counts
     * change nothing, and so does a total cost above the stored bonus. Example: bonus 2500, 2
     * singles and 1 life cost 1400, leaving 1100, and the jazzman gains 2 talents and 1 life.
     */
    public void buyRecordsAndLifes(int singles, int grooves, boolean careerDone) {


        GameDatabase db = new GameDatabase(this);
        int ID = OptionsManager.getActiveGame();
        int jazzmanSingles = db.getCurrentJazzmanTalents(ID);
        int jazzmanGrooves = db.getCurrentJazzmanLifes(ID);
        int gameBonus = db.getGameBonus(ID);
        int gameScore = db.getGameScore(ID);

        if (singles >= 0 && grooves >= 0) //this is buy!
        {

            if (((singles * COST_OF_RECORD_UNIT) + (grooves * COST_OF_ENERGY_UNIT)) <= gameBonus)
            {


                int decrement = ((singles * COST_OF_RECORD_UNIT) + (grooves * COST_OF_ENERGY_UNIT));
                gameBonus = gameBonus - decrement;


                // With careerDone the remaining bonus turns into score at CASH_TO_POINTS_RATIO and
                // the bonus drops to zero: 1100 left adds 110 points.
                if (careerDone)
                {
                    gameScore += gameBonus / CASH_TO_POINTS_RATIO;
                    gameBonus = 0;

                    db.setGameScore(ID, gameScore);
                }

                db.setGameBonus(ID, gameBonus);
                db.setCurrentJazzmanTalents(ID, jazzmanSingles + singles);
                db.setCurrentJazzmanLifes(ID, jazzmanGrooves + grooves);


                // The texts now show the stored values, replacing the preview balance.
                gameBonusTextView.setText(prepareStringForBonus(gameBonus));
                gameScoreTextView.setText(prepareStringForScore(gameScore));
            }

        }


        db.close();
    }

    /**
     * Each call opens and closes its own database, so one backstage click leads to several
     * database round trips.
     */
    public int getPlayerSingles() {

        int talents;
        GameDatabase db = new GameDatabase(careerActivity);
        talents = db.getCurrentJazzmanTalents(OptionsManager.getActiveGame());
        db.close();
        return talents;
    }


    public int getPlayerLifes() {

        int lifes;
        GameDatabase db = new GameDatabase(careerActivity);
        lifes = db.getCurrentJazzmanLifes(OptionsManager.getActiveGame());
        db.close();
        return lifes;
    }


    /**
     * Maps page index to the two fragment instances held by the activity; getCount is 2, so only
     * indices 0 and 1 are requested.
     */
    private class CareerPageAdapter extends FragmentPagerAdapter {

        public CareerPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            switch(i)
            {
                case RECORDS_FRAGMENT:
                    return careerAlbumsFragment;
                case TRACKS_FRAGMENT:
                    return careerTracksFragment;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        /**
         * POSITION_NONE marks every page as changed, so updateFragments makes the pager detach and
         * reattach both fragments, which rebuilds their views.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }


    }

    /**
     * Creates a new fragment on each getItem and stores it in a field, so difficultyFragment and
     * playerFragment refer to the most recently created pages.
     */
    private class GameStartPageAdapter extends FragmentPagerAdapter {

        public GameStartPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            switch(i)
            {
                case 0:
                    difficultyFragment = new CareerStartDifficultyFragment();
                    return difficultyFragment;
                case 1:
                    playerFragment = new CareerStartPlayerFragment();
                    return playerFragment;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }


    }

    /**
     * initGameTable resets the row of gameID with "N/A" as player type, then initActivity reads
     * the fresh values.
     */
    public void restartCareer()
    {

        GameDatabase db = new GameDatabase(careerActivity);
        db.initGameTable("N/A", gameID); //player type irrelevant
        initActivity();
        db.close();
    }

    /**
     * Both counters show the number followed by X, so 3 reads "3X".
     */
    public void setLifeCounter(int count)
    {
        lifeCounterTextView.setText(count + "X");
    }

    public void setRecordCounter(int count)
    {
        talentsCounterTextView.setText(count + "X");
    }

    /**
     * Reloads the game id, mode and level, the counters, and the score and bonus texts. Mode 0
     * shows records and mode 1 tracks; any other mode leaves the pager where it is. Without a
     * difficulty the selector opens at its current page, which is the difficulty page after
     * onCreate; with a difficulty but no player it opens on the player page. The overlay is never
     * hidden here.
     */
    public void initActivity()
    {
        isRecordCompleted = false;
        GameDatabase db = new GameDatabase(careerActivity);

        this.gameID = OptionsManager.getActiveGame();
        this.gameMode = db.getGameMode(this.gameID);
        this.gameLevel = db.getGameLevel(this.gameID);

        // Populate values
        updateCurrentPlayerCounters();

        gameScoreTextView.setText(prepareStringForScore(db.getGameScore(this.gameID)));
        // The bonus is padded with the score width, which equals the bonus width of 8.
        gameBonusTextView.setText(prepareStringForScore(db.getGameBonus(this.gameID)));

        // Choose right fragment to appear
        switch (gameMode)
        {

            case 0:
                pager.setCurrentItem(RECORDS_FRAGMENT, true);

                break;

            case 1:
                pager.setCurrentItem(TRACKS_FRAGMENT, true);
                break;
        }

        if (db.getGameDifficulty(this.gameID) == GameEngine.GAME_DIFFICULTY_NOT_SET)
        {

            difficultyPlayerSelectorView.setVisibility(View.VISIBLE);
        }

        else
        {
            if (db.getGamePlayerType(this.gameID) == Player.TYPE_NONE)
            {
                difficultyPlayerSelectorView.setVisibility(View.VISIBLE);
                gameStartPager.setCurrentItem(1);

            }
        }

        db.close();



    }

    /**
     * Shows lives, talents and bonus for the given jazzman ID; a negative ID, meaning no living
     * jazzman was activated, shows 0X for both and leaves the bonus text alone.
     */
    public void updatePlayerCounters(int playerID)
    {

        if (playerID >= 0)
        {
            GameDatabase db = new GameDatabase(careerActivity);
            int lifes = db.getJazzmanLifes(playerID);
            int talents = db.getJazzmanTalents(playerID);
            String tempScore = prepareStringForScore(db.getGameBonus(OptionsManager.getActiveGame()));
            setLifeCounter(lifes);
            setRecordCounter(talents);
            gameBonusTextView.setText("" + tempScore);
            db.close();
        }

        else
        {
            setLifeCounter(0);
            setRecordCounter(0);
        }



    }

    /**
     * Same counters, read for the game's current jazzman instead of a given ID.
     */
    public void updateCurrentPlayerCounters()
    {
        GameDatabase db = new GameDatabase(careerActivity);
        int lifes = db.getCurrentJazzmanLifes(OptionsManager.getActiveGame());
        int talents = db.getCurrentJazzmanTalents(OptionsManager.getActiveGame());
        setLifeCounter(lifes);
        setRecordCounter(talents);
        db.close();
    }

    public int getPreviouslyPlayedStage() {
        return previouslyPlayedStage;
    }


    /**
     * Makes the tally overlay visible and animates each odometer to its value; it stays up until
     * the bonus OK button hides it.
     */
    public void showBonus(final int comboBonus, final int remainingTime, final int remainingTalent, final int remainingGroovy, final int total, int extraMoney) {
        BonusScoreView.setVisibility(View.VISIBLE);

            comboText.shuffleToDigit(comboBonus);
            timeText.shuffleToDigit(remainingTime);
            extraText.shuffleToDigit(extraMoney);
            beerText.shuffleToDigit(remainingGroovy);
            totalText.shuffleToDigit(total);


    }

    /**
     * Rebuilds both career pages through POSITION_NONE; an exception here is only logged, so the
     * screen keeps its old pages.
     */
    public void updateFragments() {

        // failures while refreshing the pages are only logged
        try {
            pageAdapter.notifyDataSetChanged();
        }

        catch (Exception e)
        {
            Log.d("error", "YES ERROR!");
        }
    }

    /**
     * Binds the music service while the activity is visible; onStop unbinds the same connection.
     */
    @Override
    protected void onStart() {
        super.onStart();

        bindService(new Intent(this, MusicBox.class), MusicBox.mConnection, Context.BIND_AUTO_CREATE);




    }

    @Override
    protected void onStop() {
        super.onStop();

        unbindService(MusicBox.mConnection);
    }
}
