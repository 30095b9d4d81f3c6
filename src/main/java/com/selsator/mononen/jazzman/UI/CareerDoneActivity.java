/*
 * Shows the end-of-career screen as a three-page pager: the intro page (game over or completed),
 * the score page and the result page. onCreate reads the score, bonus, difficulty and end type
 * from the launching intent and works out the grand score and its highscore position once. It then
 * packs these into argument bundles that the adapter hands to the pages it builds. Each OK press
 * advances a shared progress counter through the pages. On the last page the press checks the
 * typed name, may push a highscore, then resets the active game's data and restarts the menu in a
 * cleared task.
 */
package com.selsator.mononen.jazzman.UI;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsator.mononen.jazzman.Data.FirebaseManager;
import com.selsator.mononen.jazzman.Data.GameDatabase;
import com.selsator.mononen.jazzman.Data.OptionsManager;
import com.selsator.mononen.jazzman.Head.Utils;
import com.selsator.mononen.jazzman.Media.MusicBox;
import com.selsator.mononen.jazzman.Media.NoiseManager;
import com.selsator.mononen.jazzman.R;

public class CareerDoneActivity extends FragmentActivity {

    /**
     * Page indices in the pager, and also the values taken by progress; the OK handler moves
     * through them in this order.
     */
    public static final int FIRST_STEP = 0;
    public static final int SECOND_STEP = 1;
    public static final int THIRD_STEP = 2;

    /**
     * Index of the page currently shown. Only the OK handler changes it, and only from FIRST_STEP
     * and SECOND_STEP.
     */
    private int progress = 0;
    /**
     * Becomes true after the first empty-name warning, so a second OK press on the result page
     * exits without saving a name. It is never reset to false.
     */
    private boolean confirmationToExit;
    /**
     * Values of the "overType" intent extra. Any other value leaves the title and image as the
     * layout defines them.
     */
    public static final int DONE_TYPE_GAME_OVER = 0;
    public static final int DONE_TYPE_COMPLETED = 1;


    private TextView mainTitle;
    private ImageView jazzmanImageView;
    private ImageButton okButton;
    private String playerName;

    private NoSwipeViewPager gameEndedPager;
    private GameEndedPageAdapter gameEndedAdapter;
    private Activity thisActivity;
    private RelativeLayout careerEndedLayout;
    private GameEndedIntroFragment introFragment;
    private GameEndedScoreFragment scoreFragment;
    private GameEndedResultFragment resultFragment;

    private int gameEndType;
    private int careerScore;
    private int careerBonus;
    /**
     * Score sent to the highscore list and used to look up the ranking position.
     */
    private int grandScore;
    private Bundle gameEndTypeBundle;
    private Bundle gameScoreBonusBundle;
    private Bundle gameResultBundle;
    private int gameDifficulty;
    /**
     * Ranking position for grandScore at this difficulty. -1 means it is out of the ranking, and
     * then no name is asked for.
     */
    private int gamePosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_career_ended);

        thisActivity = this;
        Intent intent = getIntent();
        // A missing "overType" extra counts as a completed career, not a game over.
        gameEndType = intent.getIntExtra("overType", DONE_TYPE_COMPLETED);
        careerScore = intent.getIntExtra("careerScore", 0);
        careerBonus = intent.getIntExtra("careerBonus", 0);
        gameDifficulty = intent.getIntExtra("gameDifficulty", 0);

        confirmationToExit = false;

        careerEndedLayout = (RelativeLayout) findViewById(R.id.careerEndedLayout);
        gameEndedPager = (NoSwipeViewPager) findViewById(R.id.gameEndedPager);
        gameEndedAdapter = new GameEndedPageAdapter(getSupportFragmentManager());
        gameEndedPager.setAdapter(gameEndedAdapter);

        // The bonus is cut to 10% and truncated by the int cast; for example a score of 5000 and a
        // bonus of 1234 give 5000 + 123 = 5123.
        grandScore = careerScore + (int)(careerBonus * 0.1); // careerScore + 10% of Bonus
        // Looked up once here; both the result page arguments and the exit check on the third OK
        // press use this value.
        gamePosition = FirebaseManager.getHighscorePosition(gameDifficulty, grandScore);

        mainTitle = (TextView) findViewById(R.id.gameEndedTitleTextView);
        mainTitle.setTypeface(Typeface.createFromAsset(getAssets(), "prstartk.ttf"));
        jazzmanImageView = (ImageView) findViewById(R.id.mainJazzmanImageView);
        // Slides the image in from 400 px left of its place over one second. With fillAfter false
        // it is left at its layout position when the animation ends.
        TranslateAnimation animation = new TranslateAnimation(-400,0,0,0);
        animation.setDuration(1000);
        animation.setFillAfter(false);
        jazzmanImageView.startAnimation(animation);

        okButton = (ImageButton) findViewById(R.id.gameFinalizedButton);

        // getItem reads these bundles, so they must be filled before the pager first asks for its
        // pages.
        gameEndTypeBundle = new Bundle();
        gameEndTypeBundle.putInt("gameEndType", gameEndType);
        gameScoreBonusBundle = new Bundle();
        gameScoreBonusBundle.putInt("careerScore", careerScore);
        gameScoreBonusBundle.putInt("careerBonus", careerBonus);
        gameResultBundle = new Bundle();
        gameResultBundle.putInt("gameDifficulty", gameDifficulty);
        gameResultBundle.putInt("gamePosition", gamePosition);
        // A result page is created up front so the OK handler always has a non-null reference to
        // call on the third press.
        resultFragment = new GameEndedResultFragment();
        resultFragment.setArguments(gameResultBundle);
        // A recreated screen gets its pages back from the fragment manager, without getItem.
        scoreFragment = (GameEndedScoreFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.gameEndedPager + ":" + SECOND_STEP);
        // On recreation the manager returns the page actually on screen, so the OK handler reads
        // the name from that page rather than from the unused new instance.
        Fragment restoredResult = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.gameEndedPager + ":" + THIRD_STEP);
        if (restoredResult != null)
            resultFragment = (GameEndedResultFragment) restoredResult;

        Glide.with(this).load(R.drawable.button_8bit_ok).into(okButton);

        // Chooses the title text and the large image from the end type.
        if(gameEndType==DONE_TYPE_GAME_OVER) { // game over
            mainTitle.setText("GAME OVER!");
            Glide.with(this).load(R.drawable.game_ended_big_heavyman).into(jazzmanImageView);

        }else if(gameEndType==DONE_TYPE_COMPLETED) { // game completed
            mainTitle.setText("CONCRATULATIONS!");
            Glide.with(this).load(R.drawable.game_ended_big_jazzman).into(jazzmanImageView);
        }

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NoiseManager.playClick();
                // Stays true for an unranked result, so the third press exits at once without
                // checking any name.
                boolean allowExit = true;
                switch(progress) {
                    case FIRST_STEP:
                        // progress is raised before setCurrentItem so that the page index and the
                        // counter stay equal.
                        progress++;
                        gameEndedPager.setCurrentItem(progress, true);
                        // scoreFragment is assigned in the adapter's getItem, or in onCreate for a
                        // restored page. This relies on page 1 being built before OK is first
                        // pressed.
                        scoreFragment.loadPoints();
                        break;

                    case SECOND_STEP:
                        progress++;
                        gameEndedPager.setCurrentItem(progress, true);
                        break;

                    case THIRD_STEP:  // Allow exit only if name is typed, or if OK is hit again
                        if (gamePosition != -1){  // -1 means there is no valid highscore position, out of ranking.
                            // First press with an empty name: allowExit takes the old false value,
                            // the toast is shown and the flag is set. The second press then reads
                            // true and exits without pushing an entry.
                            if (resultFragment.isNameValid() == GameEndedResultFragment.NAME_EMPTY) { // if name was empty
                                allowExit = confirmationToExit;
                                Utils.showToast(thisActivity, "Name can't be empty! Hit OK again to skip this.", Utils.TOAST_TYPE_NORMAL);
                                confirmationToExit = true;
                            } else if (resultFragment.isNameValid() == GameEndedResultFragment.NAME_TOO_LONG) {
                                allowExit = false;
                                Utils.showToast(thisActivity, "Name length is max 10 characters!", Utils.TOAST_TYPE_NORMAL);
                            } else { // if name was ok
                                // Only a valid name pushes an entry, using the same grandScore
                                // that the position lookup used.
                                playerName = resultFragment.getName();
                                FirebaseManager.pushNewHighScoreEntry(gameDifficulty, playerName, grandScore);
                            }
                        }
                        if (allowExit) {
                            // Clears the active game's saved data before leaving, so the finished
                            // career cannot be resumed.
                            GameDatabase db = new GameDatabase(thisActivity);
                            db.initGameTable("N/A", OptionsManager.getActiveGame());  // reset game data in user db
                            db.close();
                            Intent intent = new Intent(thisActivity, MenuActivity.class);
                            // CLEAR_TASK together with NEW_TASK drops this screen and everything
                            // under it, so the menu becomes the only screen in the task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        }
                        break;

                    default:
                        // Not reached while progress only grows from 0 and 1; it would just show
                        // the last page.
                        gameEndedPager.setCurrentItem(THIRD_STEP, true);
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Bound here and unbound in onStop, so each visible period holds exactly one binding
        // through the shared connection.
        Intent mIntent = new Intent(this, MusicBox.class);
        bindService(mIntent, MusicBox.mConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unbindService(MusicBox.mConnection);
    }

    @Override
    public void onBackPressed() {
    }

    ////////////////  GameEndedPageAdapter  //////////////////
    private class GameEndedPageAdapter extends FragmentPagerAdapter {

        public GameEndedPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {

                case FIRST_STEP:
                    introFragment = new GameEndedIntroFragment();
                    introFragment.setArguments(gameEndTypeBundle);
                    return introFragment;

                case SECOND_STEP:
                    scoreFragment = new GameEndedScoreFragment();
                    scoreFragment.setArguments(gameScoreBonusBundle);
                    return scoreFragment;

                case THIRD_STEP:
                    if(resultFragment!=null) {
                        resultFragment = new GameEndedResultFragment();
                        resultFragment.setArguments(gameResultBundle);
                    }
                    return resultFragment;

                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            // Three pages, one for each step constant.
            return 3;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every existing page as gone and
            // rebuild it whenever the adapter is told that the data changed.
            return POSITION_NONE;
        }
    }

}
