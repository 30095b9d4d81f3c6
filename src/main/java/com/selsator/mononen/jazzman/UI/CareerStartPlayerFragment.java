/*
 * Player picker page of the career start pager. Left and right step a shared selectedPlayer index
 * around the roster, and setPlayerData redraws the name, the animated speed and agility bars, the
 * talent text, the image and the locked label for that index. Tapping the image or the unlock
 * button calls selectPlayer. For a player the user may pick, it stores the unlocked status, lives
 * and talents for the game's difficulty and the player type, then hides the host's selection
 * overlay and starts the albums animation. When the page becomes visible the index is reset to 0.
 */
package com.selsator.mononen.jazzman.UI;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsator.mononen.jazzman.Data.GameDatabase;
import com.selsator.mononen.jazzman.Data.OptionsManager;
import com.selsator.mononen.jazzman.Game.GameEngine;
import com.selsator.mononen.jazzman.Game.Player;
import com.selsator.mononen.jazzman.Head.Utils;
import com.selsator.mononen.jazzman.Media.NoiseManager;
import com.selsator.mononen.jazzman.R;

import java.util.ArrayList;

// Choose Jazzman
public class CareerStartPlayerFragment extends Fragment {

    /**
     * Talent descriptions indexed by player index, in the same order as playerImages.
     * setPlayerData reads both with the same index, so the two lists must stay aligned.
     */
    public static final String[] JAZZMAN_TALENTS = {
            "Gets a short immunity",
            "Throws a beat that knock-outs metalheadz on the way",
            "Drops a super beat that knocks-out all the metalheadz",
            "Metalheadz run away to the opposite corner",
            "Drops a beat to knock-out the metalheadz"
    };

    private Activity careerActivity;
    private ImageButton leftButton, rightButton, unlockImageButton;
    private TextView playerTypeTitle, playerAgility, playerSpeed, playerTalent, playerTalentDescription, playerStatusLabel, title;
    private ImageView playerImageView, barSpeed, blackBarSpeed, barAgility, blackBarAgility, talentStar;
    /**
     * Image resources indexed by player index, filled in onCreateView before any click can call
     * setPlayerData.
     */
    private ArrayList<Integer> playerImages;
    /**
     * Index of the player being viewed. Left, right and setUserVisibleHint change it, and
     * selectPlayer stores it.
     */
    private int selectedPlayer = 0;
    private ValueAnimator speedAnimator, agilityAnimator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        careerActivity = getActivity();
        View v = inflater.inflate(R.layout.fragment_career_player_selector, container, false);

        blackBarSpeed = (ImageView) v.findViewById(R.id.speedBlacbarImageView);
        blackBarAgility = (ImageView) v.findViewById(R.id.agilityBlacbarImageView);
        barSpeed = (ImageView) v.findViewById(R.id.speedbarImageView);
        barAgility = (ImageView) v.findViewById(R.id.agilityBarImageView);
        talentStar = (ImageView) v.findViewById(R.id.talentStarImageView);

        playerTypeTitle = (TextView) v.findViewById(R.id.backstagePlayerTitleTextView);
        playerAgility = (TextView) v.findViewById(R.id.backstageAgilityBarLabel);
        playerSpeed = (TextView) v.findViewById(R.id.backstageSpeedBarLabel);
        playerTalent = (TextView) v.findViewById(R.id.backstageTalentTextView);
        playerTalentDescription = (TextView) v.findViewById(R.id.backstageTalentDescriptionTextView);
        playerStatusLabel = (TextView) v.findViewById(R.id.backstageUnlockedTextView2);
        title = (TextView) v.findViewById(R.id.career_start_player_title);

        playerTypeTitle.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"prstartk.ttf"));
        playerAgility.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"prstartk.ttf"));
        playerSpeed.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"prstartk.ttf"));
        playerTalent.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"prstartk.ttf"));
        playerTalentDescription.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"prstartk.ttf"));
        title.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"prstartk.ttf"));
        playerStatusLabel.setTypeface(Typeface.createFromAsset(getActivity().getAssets(),"prstartk.ttf"));

        playerImageView = (ImageView) v.findViewById(R.id.playerImageView);
        rightButton = (ImageButton) v.findViewById(R.id.playerRightImageButton);
        leftButton = (ImageButton) v.findViewById(R.id.playerLeftImageButton);
        unlockImageButton = (ImageButton) v.findViewById(R.id.unlockImageButton);

        speedAnimator = new ValueAnimator();
        agilityAnimator = new ValueAnimator();

        Glide.with(careerActivity).load(R.drawable.button_8bit_left).into(leftButton);
        Glide.with(careerActivity).load(R.drawable.button_8bit_release).into(unlockImageButton);
        Glide.with(careerActivity).load(R.drawable.button_8bit_right).into(rightButton);
        Glide.with(careerActivity).load(R.drawable.green_backstage_bar).into(barSpeed);
        Glide.with(careerActivity).load(R.drawable.green_backstage_bar_overlay).into(blackBarSpeed);
        Glide.with(careerActivity).load(R.drawable.red_backstage_bar).into(barAgility);
        Glide.with(careerActivity).load(R.drawable.red_backstage_bar_overlay).into(blackBarAgility);
        Glide.with(careerActivity).load(R.drawable.red_backstage_bar_overlay).into(blackBarAgility);
        Glide.with(careerActivity).load(R.drawable.career_star).into(talentStar);

        // The order sets the index of each player: 0 jazzman, 1 bassman, 2 drumman, 3 pianoman, 4
        // trumpetman. It matches the TYPE cases in setPlayerData.
        playerImages = new ArrayList<>();
        playerImages.add(R.drawable.backstage_jazzman);
        playerImages.add(R.drawable.backstage_bassman);
        playerImages.add(R.drawable.backstage_drumman);
        playerImages.add(R.drawable.backstage_pianoman);
        playerImages.add(R.drawable.backstage_trumpetman);

        // Tapping the picture has the same effect as the unlock button: it tries to pick the
        // player shown.
        playerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NoiseManager.playClick();
                selectPlayer();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NoiseManager.playClick();
                // Wraps around: with five names, pressing right on index 4 goes back to 0.
                if(selectedPlayer < Player.JAZZMAN_NAMES.length - 1) {
                    selectedPlayer++;
                } else {selectedPlayer = 0; }
                setPlayerData(selectedPlayer);
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NoiseManager.playClick();
                // Wraps the other way: pressing left on index 0 jumps to the last index.
                if(selectedPlayer > 0) {
                    selectedPlayer--;
                } else { selectedPlayer = Player.JAZZMAN_NAMES.length - 1;}
                setPlayerData(selectedPlayer);
            }
        });

        unlockImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NoiseManager.playClick();
                selectPlayer();
            }
        });

        return v;
    }

    /**
     * Picks selectedPlayer for the active game. The database is opened for the whole method and
     * closed at the end on both branches.
     */
    public void selectPlayer() {

        GameDatabase db = new GameDatabase(careerActivity);
        boolean isPremium = OptionsManager.getIsPremium();

        // Premium users may pick anyone. Other users may pick only players whose PREMIUM_JAZZMEN
        // flag is false.
        if(isPremium || !Player.PREMIUM_JAZZMEN[selectedPlayer] ){

            db.setJazzmanStatus(selectedPlayer, Player.JAZZMAN_STATUS_UNLOCKED);

            // Only EASY gets the easy lives and talents; any other stored difficulty gets the hard
            // values.
            if(db.getGameDifficulty(OptionsManager.getActiveGame())==GameEngine.GAME_DIFFICULTY_EASY) {
                db.setJazzmanLifes(selectedPlayer, Player.EASY_LIFES);
                db.setJazzmanTalents(selectedPlayer, Player.EASY_TALENTS);
            } else {
                db.setJazzmanLifes(selectedPlayer, Player.HARD_LIFES);
                db.setJazzmanTalents(selectedPlayer, Player.HARD_TALENTS);
            }

            // Redraws the page, stores the player type for the active game and then hands control
            // to the host by hiding the overlay and starting the albums animation.
            setPlayerData(selectedPlayer);
            db.setGamePlayerType(OptionsManager.getActiveGame(), selectedPlayer);
            Utils.showToast(careerActivity, Player.getPlayerTitle(selectedPlayer) + " is selected!!", Utils.TOAST_TYPE_NORMAL);
            ((CareerActivity) careerActivity).difficultyPlayerSelectorView.setVisibility(View.INVISIBLE); // remove player selection -window
            ((CareerActivity) careerActivity).careerAlbumsFragment.initAnimation(); // start albums fragment animation

        }else{
            Utils.showToast(careerActivity, "You need the full game! Get it from main menu -> Options/About", 3);
        }

        db.close();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getActivity() is null while the fragment is not yet attached, and setPlayerData needs
        // the activity and views. Becoming visible always shows and selects player 0.
        if (isVisibleToUser && getActivity() != null) {
            selectedPlayer = 0;
            setPlayerData(0);
        }
    }

    /**
     * Draws the player at the given index. The index must fall within the five-entry talent and
     * image lists. The lock label shows only for a premium player when the user is not premium.
     */
    public void setPlayerData(int player) {

        new GameDatabase(careerActivity).close();
        boolean isPremium = OptionsManager.getIsPremium();
        if(!isPremium && Player.PREMIUM_JAZZMEN[player]) {
            playerStatusLabel.setVisibility(View.VISIBLE);
        }else{
            playerStatusLabel.setVisibility(View.INVISIBLE);
        }

        // Both start at 0, so an index with no matching case draws empty bars and leaves the
        // previous name in the title.
        double speed = 0, agility = 0;
        switch(player) {
            // For each type, speed comes from entry 0 of its DEFS array and agility from entry 2,
            // and the name comes from the matching JAZZMAN_NAMES slot.
            case Player.TYPE_SAXMAN:
                speed = Player.SAXMAN_DEFS[0];
                agility = Player.SAXMAN_DEFS[2];
                playerTypeTitle.setText(Player.JAZZMAN_NAMES[0]);
                break;
            case Player.TYPE_BASSMAN:
                speed = Player.BASSMAN_DEFS[0];
                agility = Player.BASSMAN_DEFS[2];
                playerTypeTitle.setText(Player.JAZZMAN_NAMES[1]);
                break;
            case Player.TYPE_DRUMMAN:
                speed = Player.DRUMMAN_DEFS[0];
                agility = Player.DRUMMAN_DEFS[2];
                playerTypeTitle.setText(Player.JAZZMAN_NAMES[2]);
                break;
            case Player.TYPE_PIANOMAN:
                speed = Player.PIANOMAN_DEFS[0];
                agility = Player.PIANOMAN_DEFS[2];
                playerTypeTitle.setText(Player.JAZZMAN_NAMES[3]);
                break;
            case Player.TYPE_TRUMPETMAN:
                speed = Player.TRUMPETMAN_DEFS[0];
                agility = Player.TRUMPETMAN_DEFS[2];
                playerTypeTitle.setText(Player.JAZZMAN_NAMES[4]);
                break;
            default:
        }

        // The stat scales the measured bar width; for example a speed of 0.5 on a 400 px bar gives
        // 200 px of left padding on the overlay. Before the first layout the measured width is 0,
        // so both lengths are 0.
        int speedLength = (int) (speed * barSpeed.getMeasuredWidth()), agilityLength = (int) (agility * barAgility.getMeasuredWidth());

        // Each call makes new animators that run from the overlay's current padding to the new
        // length, so the bars move from the previous player's values.
        speedAnimator = ValueAnimator.ofInt(blackBarSpeed.getPaddingLeft(), speedLength);
        speedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                blackBarSpeed.setPadding((Integer) animation.getAnimatedValue(), 0, 0, 0);
            }
        });
        agilityAnimator = ValueAnimator.ofInt(blackBarAgility.getPaddingLeft(), agilityLength);
        agilityAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                blackBarAgility.setPadding((Integer) animation.getAnimatedValue(), 0, 0, 0);
            }
        });
        speedAnimator.setDuration(200);
        speedAnimator.start();
        agilityAnimator.setDuration(200);
        agilityAnimator.start();
        // Sets the final padding at once. The running animator then sets each frame's value and
        // ends on this same length.
        blackBarSpeed.setPadding(speedLength, 0 , 0 , 0);
        blackBarAgility.setPadding(agilityLength, 0 , 0 , 0);

        playerTalentDescription.setText(JAZZMAN_TALENTS[player]);
        // Tells the host the viewed index, so its counters follow the player being browsed.
        Glide.with(careerActivity).load(playerImages.get(player)).into(playerImageView);
        ((CareerActivity) careerActivity).updatePlayerCounters(player);
    }

}
