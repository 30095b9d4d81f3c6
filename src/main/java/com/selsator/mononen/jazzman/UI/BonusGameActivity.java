package com.selsator.mononen.jazzman.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsator.mononen.jazzman.R;
import com.selsator.mononen.jazzman.Game.BonusGameEngine;
import com.selsator.mononen.jazzman.Game.BonusPointWatcher;
import com.selsator.mononen.jazzman.Game.Note;
import com.selsator.mononen.jazzman.Game.Player;
import com.selsator.mononen.jazzman.Game.Wall;
import com.selsator.mononen.jazzman.Head.ENV;
import com.selsator.mononen.jazzman.Media.MusicBox;
import com.selsator.mononen.jazzman.Media.NoiseManager;
import com.selsator.mononen.jazzman.Sensor.PlayerControl;

import java.util.ArrayList;

/**
 * Activity in charge of holding game variables and supervising bonus game. Communicates
 * with the rest of the application through intent(s).
 *
 *
 */
public class BonusGameActivity extends Activity {

    private BonusGameEngine gameEngine;
    private BonusGameView gameView;
    private BackgroundView backgroundView;
    private TextView timeCounterTextView;
    private TextView introTextView;
    private Handler introHandler;
    private ImageView backgroundImageView;
    PlayerControl playerControl;
    private NoiseManager noiseManager;

    private Activity activity;
    private int bonusScoreTotal;

    private Player player;

    /**
     * Override to associate variables, initialize player control class and screen background.
     * @param savedInstanceState Bundle of saved instances.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bonus_game);

        // Keep the screen from going to sleep
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        activity = this;
        backgroundView = (BackgroundView) findViewById(R.id.backgroundView);
        backgroundImageView = (ImageView) findViewById(R.id.bonusGameBackgroundImageView);
        gameView = (BonusGameView) findViewById(R.id.bonusGameView);
        timeCounterTextView = (TextView) findViewById(R.id.timeCounterTextView);
        introTextView = (TextView) findViewById(R.id.bonusIntroTextView);

        introTextView.setTypeface(Typeface.createFromAsset(getAssets(), "prstartk.ttf"));
        introHandler = new Handler();
        introHandler.post(introRunnable);

        // Init backgroundimageview
        Glide.with(this).load(R.drawable.bonus_background).into(backgroundImageView);

        playerControl = new PlayerControl(this);
        noiseManager = new NoiseManager();
    }

    private Runnable introRunnable = new Runnable() {

        int introStep = 0;

        @Override
        public void run() {
            // Show the intro texts one per second, then hide the intro
            if (introStep == 0) {
                introTextView.setText("READY...");
                introHandler.postDelayed(introRunnable, 1000);
            } else if (introStep == 1) {
                introTextView.setText("SET...");
                introHandler.postDelayed(introRunnable, 1000);
            } else if (introStep == 2) {
                introTextView.setText("JAZZ!!");
                gameEngine.activateEngine();
                gameEngine.startEngine();
                BonusPointWatcher.initBonusScore(activity, noiseManager); // Start bonus scoring when "JAZZ!!" is shown
                introHandler.postDelayed(introRunnable, 1000);
            } else {
                introTextView.setVisibility(View.INVISIBLE);
            }

            introStep = introStep+1;

        }
    };

    /**
     * Override to detect when window first gains focus, after this create the game.
     * @param hasFocus Flag indicating that window gained focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && gameEngine == null) {
            ENV.prepare(gameView);
            launchGame();
        }
    }

    /**
     * Method to initialize gameEngine, gameView and backgroundView.
     */
    public void launchGame() {
        gameEngine = new BonusGameEngine(this, playerControl, noiseManager);

        // Initialize gameView
        gameView.initView(this, gameEngine.getPlayerType());
        gameEngine.initEngine();

        ArrayList<Wall> blocks = new ArrayList<>();
        backgroundView.setWalls(blocks);
        backgroundView.initView();
    }

    public void setBonusScore(int bonusScore) {
        this.bonusScoreTotal = bonusScore;
    }

    public void shareBlocks(Player player, ArrayList<Note> notes) {
        this.player = player;
        gameView.setPlayer(player);
        gameView.setNotes(notes);
    }

    public void refreshGameView() {
        gameView.invalidate();
        backgroundView.invalidate();
    }

    public void returnToMainGame() {
        // Store the extra bonus score
        BonusPointWatcher.setExtraBonusScore(bonusScoreTotal);

        //add bonus points to the player
        int totalBonus = player.getBonus() + bonusScoreTotal;
        player.setBonus(totalBonus);

        Intent resultIntent = new Intent();
        resultIntent.putExtra("BONUSPOINTS", bonusScoreTotal);
        setResult(RESULT_OK, resultIntent);

        activity.finish();
    }

    /**
     *
     * Resuming state of the application
     *
     */
    @Override
    protected void onResume(){
        super.onResume();
        if (gameEngine!=null && gameEngine.isEnginePaused())
         gameEngine.unpauseEngine();
        playerControl.onResume();

    }

    /**
     *
     * Pausing state of the application
     *
     */
    //when the game is not in focus, pause the engine and the controls; an engine the intro has not
    //started yet is left for the intro to start
    @Override
    protected void onPause() {
        super.onPause();
        if (gameEngine!=null && gameEngine.isEngineOn())
          gameEngine.pauseEngine();
        playerControl.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //bind the music box service
        Intent intent = new Intent(this, MusicBox.class);
        bindService(intent, MusicBox.mConnection, Context.BIND_AUTO_CREATE);
    }

    //unbind the music box
    @Override
    protected void onStop() {
        super.onStop();
        unbindService(MusicBox.mConnection);
    }


}
