/*
 * Runs one round of play. It reads either a career stage id or an editor layout from the launching
 * intent, sets up the HUD, options drawer, tutorial pages and pause overlays, and creates a
 * GameEngine the first time the window gains focus. The engine calls back into the public setters
 * to update score, time, candies, hearts, records and talent progress, and ends the round through
 * setGameEnded, finishAndReturn or launchBonusGame. The field pauseType is shared by the tap
 * handler, onPause, pauseGame and the dialogs; it decides which overlay a pause shows and whether
 * a tap or lifecycle event may resume. Results go back to the caller with code 222 for a status or
 * 999 for bonus totals, and the options drawer values are written to OptionsManager each time the
 * game resumes from a pause.
 */
package com.selsator.mononen.jazzman.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsator.mononen.jazzman.Data.GameDatabase;
import com.selsator.mononen.jazzman.Data.OptionsManager;
import com.selsator.mononen.jazzman.Game.BlockMap;
import com.selsator.mononen.jazzman.Game.Bomb;
import com.selsator.mononen.jazzman.Game.BonusPointWatcher;
import com.selsator.mononen.jazzman.Game.Food;
import com.selsator.mononen.jazzman.Game.GameEngine;
import com.selsator.mononen.jazzman.Game.Opponent;
import com.selsator.mononen.jazzman.Game.Player;
import com.selsator.mononen.jazzman.Game.Wall;
import com.selsator.mononen.jazzman.Head.ENV;
import com.selsator.mononen.jazzman.Head.StageHolder;
import com.selsator.mononen.jazzman.Head.Utils;
import com.selsator.mononen.jazzman.Media.MusicBox;
import com.selsator.mononen.jazzman.Media.NoiseManager;
import com.selsator.mononen.jazzman.Sensor.PlayerControl;
import com.selsator.mononen.jazzman.R;

import java.util.ArrayList;
import java.util.Collections;

public class GameActivity extends Activity {
	
	/**
	 * NORMAL lets taps and onPause pause or resume the game using the pause view. BONUS uses the
	 * continue view while the bonus activity runs. FTU marks a tutorial pause, during which taps
	 * and onPause leave the engine alone.
	 */
	static final int PAUSE_TYPE_NORMAL = 0;
	static final int PAUSE_TYPE_BONUS = 1;
	static final int PAUSE_TYPE_FTU = 2;
	
	private Activity activity;
	
	private GameEngine gameEngine;
	/**
	 * Defaults to 1 when the intent has no extra. getStageMap uses it to collect the stages of the
	 * same level.
	 */
	private int stageID;

	private ArrayList<Opponent> opponents;
	private ArrayList<Wall> walls;
	
	/**
	 * Used only in editor play, where launchGame passes elements 0 and 1 to BlockMap.getBlock to
	 * get the player's block position.
	 */
	private int[] playerCoords;
	private int playerType;
	private boolean editorPlay;
	
	private TextView timeCounterTextView;
	private TextView recordCounterTextView;
	private ImageView saxImage;
	private ImageView heartImage;
	private ImageButton yeahButton;
	private TextView progressTextView;
	private Odometer scoreMeter;
	private ImageButton talentButton;
	
	private NoiseManager noiseManager;
	
	/**
	 * Makes onWindowFocusChanged run setup once. launchBonusGame clears it, so the next focus gain
	 * calls ENV.prepare and launchGame again; launchGame changes nothing while an engine exists.
	 */
	private boolean isInitialized;
	
	private GameView gameView;
	private BackgroundView backgroundView;
	
	private View pauseView;
	private View readyPlayView;
	private View continueView;
	
	private TextView gamePauseTextView;
	private TextView scoreLabelTextView;
	private TextView timeLabelTextView;
	
	private TextView areYouReadyTextView;
	private ImageButton continueButton;
	
	private ImageButton quitButton;
	private ImageButton optionsButton;
	private ImageButton infoButton;
	
	/**
	 * Tracks whether the options drawer is open, so the options button knows which way to animate.
	 */
	private boolean isOptionsVisible;
	private ScrollView optionsView;
	private RelativeLayout optionPremiumLayout;
	private ImageButton vibraButton;
	
	private SeekBar controlSensitivyBar;
	private SeekBar volumeLevelBar;
	private SeekBar musicVolumeLevelBar;
	private SeekBar controlAngleBar;
	
	private TextView controlSensitivyTextView;
	private TextView volumeTextView;
	private TextView musicVolumeTextView;
	private TextView controlAngleTextView;
	private TextView vibraTextView;
	private TextView premiumTextView;

	private TextView optionVolumeHelpTextView;
	private TextView optionMusicHelpTextView;
	private TextView optionSensitivityHelpTextView;
	private TextView optionAngleHelpTextView;
	
	/**
	 * Created in onCreate before the first focus, so launchGame can hand it to the engine. It
	 * follows the activity's onResume and onPause.
	 */
	PlayerControl playerControl;

	private Player player;
	/**
	 * Set to true in onCreate after the bars exist; saveOptions writes nothing while it is false.
	 */
	private boolean optionsLaunched = false;
	
	private LinearLayout gameBarButtonProgress;
	private LinearLayout gameBarButtonOverlay;
	/**
	 * True from the moment a talent's progress bar starts below 1 until it reaches 1. While true,
	 * the talent button ignores clicks.
	 */
	private boolean isTalentActive = false;
	
	private View ftuView;
	
	private TextView ftuTitleTextView1;
	private TextView ftuTitleTextView2;
	private TextView ftuTitleTextView3;
	private TextView ftuTitleTextView4;
	private TextView ftuTitleTextView5;
	private TextView ftuTitleTextView6;
	
	private TextView ftuOKTextView;
	private ImageButton ftuContinueButton;
	private TextView ftuPageTextView;
	
	/**
	 * Index of the tutorial page on screen, 0 for the first. The OK button raises it on every
	 * click and closes the tutorial once it is 5 or more.
	 */
	private int ftuCounter = 0;
	
	/**
	 * Mirrors the vibration setting shown on the button; saveOptions writes it back to
	 * OptionsManager.
	 */
	private boolean vibraOn;
	
	private ImageView bonusSplashImageView;
	private TextView bonusReturnTextView;
	private TextView bonusReturnPausedTitleTextView;
	
	private Handler splashHandler;
	
	private int gameDifficulty;
	
	/**
	 * Which kind of pause is active; see the PAUSE_TYPE constants.
	 */
	private int pauseType;
	
	
	/**
	 * Fades the bonus splash and its point text by 0.05 alpha per tick, reposting itself every 100
	 * ms. Starting from 1 it takes about twenty ticks, roughly two seconds, before both views are
	 * hidden. It reads the current alpha from the image each time, so onActivityResult restarts
	 * the fade by setting alpha back to 1.
	 */
	@SuppressLint("NewApi")
	private Runnable splashRunnable = new Runnable(){
		float alpha=1f;
		@Override
		public void run() {
			alpha = bonusSplashImageView.getAlpha()-0.05f;
			
			if(alpha>0){
				bonusSplashImageView.setAlpha(alpha);
				bonusReturnTextView.setAlpha(alpha);
				splashHandler.postDelayed(splashRunnable,100);
			}else{
				bonusSplashImageView.setVisibility(View.INVISIBLE);
				bonusReturnTextView.setVisibility(View.INVISIBLE);
			}
		}
	};

	
	/**
	 * Builds the screen but does not start play: views are found and styled, stored options are
	 * loaded into the drawer, and listeners are attached. The engine is created later, in
	 * launchGame, once the window has focus.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		// Keeps the display on for as long as this window is shown.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		activity = this;
		isInitialized = false;
		Intent i = getIntent();
		
		pauseType = PAUSE_TYPE_NORMAL;
		
		// In editor play, launchGame reads playerCoords, playerType, walls and opponents, so the
		// caller must supply them. Otherwise only stageID is used.
		editorPlay = i.getBooleanExtra("editorPlay", false);
		stageID = i.getIntExtra("stageID", 1);
		
		playerCoords = i.getIntArrayExtra("playerCoords");
		playerType = i.getIntExtra("playerType", 0);
		
		walls = (ArrayList<Wall>) i.getSerializableExtra("walls");
		opponents = (ArrayList<Opponent>) i.getSerializableExtra("opponents");
		
		
		/** INIT TEXTVIEWS */
		gamePauseTextView = (TextView) findViewById(R.id.pauseGameTextView);
		gamePauseTextView.setTypeface(Typeface.createFromAsset(getAssets(), "prstartk.ttf"));
		recordCounterTextView = (TextView) findViewById(R.id.recordGameCounterTextView);
		recordCounterTextView.setTypeface(Typeface.createFromAsset(getAssets(), "prstartk.ttf"));
		scoreLabelTextView = (TextView) findViewById(R.id.gameScoreLabelTextView);
		scoreLabelTextView.setTypeface(Typeface.createFromAsset(getAssets(), "prstartk.ttf"));
		timeLabelTextView = (TextView) findViewById(R.id.gameTimeLabelTextView);
		timeLabelTextView.setTypeface(Typeface.createFromAsset(getAssets(), "prstartk.ttf"));
		areYouReadyTextView = (TextView) findViewById(R.id.readyOverTextView);
		areYouReadyTextView.setTypeface(Typeface.createFromAsset(getAssets(), "prstartk.ttf"));
		progressTextView = (TextView) findViewById(R.id.progresstextView);
		/** INIT TEXTVIEWS */
		
		progressTextView.setTypeface(Typeface.createFromAsset(getAssets(), "prstartk.ttf"));
		talentButton = (ImageButton) findViewById(R.id.gameDropRecordImageButton);
		
		gameView = (GameView) findViewById(R.id.gameView);
		backgroundView = (BackgroundView) findViewById(R.id.backgroundView);
		
		
		timeCounterTextView = (TextView) findViewById(R.id.timeCounterTextView);
		timeCounterTextView.setTypeface(Typeface.createFromAsset(getAssets(), "prstartk.ttf"));
		
		
		readyPlayView = findViewById(R.id.include_ready);
		yeahButton = (ImageButton) findViewById(R.id.yeahButton);
		// Kept hidden until the engine calls setPlayButtonVisibility; a tap on it is what starts
		// the engine.
		yeahButton.setVisibility(View.INVISIBLE);
		
		continueButton = (ImageButton) findViewById(R.id.gameContinueButton);
		ftuView = findViewById(R.id.include_ftu);
		
		splashHandler = new Handler();
		bonusSplashImageView = (ImageView) findViewById(R.id.bonus_splash_imageView);
		bonusReturnTextView = (TextView) findViewById(R.id.bonusReturnTextView);
		bonusReturnTextView.setTypeface(Typeface.createFromAsset(getAssets(), "prstartk.ttf"));
		
		bonusReturnPausedTitleTextView = (TextView) findViewById(R.id.bonusReturnPausedTitleTextView);
		bonusReturnPausedTitleTextView.setTypeface(Typeface.createFromAsset(getAssets(), "prstartk.ttf"));
		
		
		
		pauseView = findViewById(R.id.include_pause);
		continueView = findViewById(R.id.include_continue);
		
		
		controlSensitivyBar = (SeekBar) findViewById(R.id.optionControlSeekBar);
		volumeLevelBar = (SeekBar) findViewById(R.id.optionVolumeSeekBar);
		musicVolumeLevelBar = (SeekBar) findViewById(R.id.optionMusicSeekBar);
		controlAngleBar = (SeekBar) findViewById(R.id.optionControlAngleSeekBar);
		
		
		
		scoreMeter = (Odometer) findViewById(R.id.odometer);
		
		quitButton = (ImageButton) findViewById(R.id.gameQuitImageButton);
		optionsButton = (ImageButton) findViewById(R.id.gameOptionsButton);
		infoButton = (ImageButton) findViewById(R.id.gameInfoButton);
		
		// The drawer starts closed; its open state is driven by ExpandAnimation changing its
		// layout weight.
		optionsView = (ScrollView) findViewById(R.id.include_game_options);
		isOptionsVisible = false;
		optionsLaunched = true;
		
		
		
		optionPremiumLayout = (RelativeLayout) findViewById(R.id.optionPremiumLayout);
		
		
		
		controlSensitivyTextView = (TextView) findViewById(R.id.optionControlSensitivytextView);
		volumeTextView = (TextView) findViewById(R.id.optionVolumetextView);
		musicVolumeTextView = (TextView) findViewById(R.id.optionMusictextView);
		controlAngleTextView = (TextView) findViewById(R.id.optionControlAngletextView);
		
		
		
		optionVolumeHelpTextView = (TextView) findViewById(R.id.optionVolumeHelpTextView);
		optionMusicHelpTextView = (TextView) findViewById(R.id.optionMusicHelpTextView);
		optionSensitivityHelpTextView = (TextView) findViewById(R.id.optionSensitivityHelpTextView);
		optionAngleHelpTextView = (TextView) findViewById(R.id.optionAngleHelpTextView);
		
		premiumTextView = (TextView) findViewById(R.id.optionPremiumtextView);
		vibraTextView = (TextView) findViewById(R.id.optionVibratextView);
		vibraButton = (ImageButton) findViewById(R.id.menuVibraOnOffImageButton);
		
		
		optionPremiumLayout.setVisibility(View.GONE);

		Glide.with(this).load(R.drawable.drop_record_button).into(talentButton);
		Glide.with(this).load(R.drawable.button_8bit_yeah).into(yeahButton);
		Glide.with(this).load(R.drawable.button_8bit_menu_quit).into(quitButton);
		Glide.with(this).load(R.drawable.button_8bit_menu_options2).into(optionsButton);
		Glide.with(this).load(R.drawable.button_8bit_menu_info).into(infoButton);
		Glide.with(this).load(R.drawable.button_8bit_continue).into(continueButton);
		Glide.with(this).load(R.drawable.bonus_splash_screen).into(bonusSplashImageView);
		
		
		// The button image and vibraOn start from the stored vibration setting.
		if(OptionsManager.getIsVibra()){
			Glide.with(this).load(R.drawable.button_8bit_vibra_on).into(vibraButton);
			vibraOn =true;
		}
		else{
			Glide.with(this).load(R.drawable.button_8bit_vibra_off).into(vibraButton);
			vibraOn = false;
		}
		
		// Stored options are fractions of each bar's maximum. A level of 0.5 on a bar with max 100
		// gives progress 50, and the product is rounded to the nearest step.
		controlSensitivyBar.setProgress((int)Math.round((double)OptionsManager.getControlSensitivy() * (double)controlSensitivyBar.getMax()));
		volumeLevelBar.setProgress((int)Math.round((double)OptionsManager.getVolumeLevel() * (double)volumeLevelBar.getMax()));
		musicVolumeLevelBar.setProgress((int)Math.round((double)OptionsManager.getMusicVolumeLevel() * (double)musicVolumeLevelBar.getMax()));
		controlAngleBar.setProgress((int)Math.round((double)OptionsManager.getControlAngle() * (double)controlAngleBar.getMax()));
		
		
		
		controlSensitivyTextView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "prstartk.ttf"));
		controlSensitivyTextView.setTextSize(15);
		volumeTextView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "prstartk.ttf"));
		volumeTextView.setTextSize(15);
		musicVolumeTextView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "prstartk.ttf"));
		musicVolumeTextView.setTextSize(15);
		controlAngleTextView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "prstartk.ttf"));
		controlAngleTextView.setTextSize(15);
		premiumTextView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "prstartk.ttf"));
		premiumTextView.setTextColor(Color.BLACK);
		premiumTextView.setTextSize(15);
		vibraTextView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "prstartk.ttf"));
		vibraTextView.setTextColor(Color.BLACK);
		vibraTextView.setTextSize(15);
		
		
		optionVolumeHelpTextView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "prstartk.ttf"));
		optionMusicHelpTextView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "prstartk.ttf"));
		optionSensitivityHelpTextView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "prstartk.ttf"));
		optionAngleHelpTextView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "prstartk.ttf"));
		
		ftuTitleTextView1 = (TextView) findViewById(R.id.ftuTitleTextView1);
		ftuTitleTextView2 = (TextView) findViewById(R.id.ftuTitleTextView2);
		ftuTitleTextView3 = (TextView) findViewById(R.id.ftuTitleTextView3);
		ftuTitleTextView4 = (TextView) findViewById(R.id.ftuTitleTextView4);
		ftuTitleTextView5 = (TextView) findViewById(R.id.ftuTitleTextView5);
		ftuTitleTextView6 = (TextView) findViewById(R.id.ftuTitleTextView6);
		
		ftuOKTextView = (TextView) findViewById(R.id.ftuOKTextView);
		ftuContinueButton = (ImageButton) findViewById(R.id.ftuContinueButton);
		ftuPageTextView = (TextView) findViewById(R.id.ftuPageTextView);
		
		ftuTitleTextView1.setTypeface(Typeface.createFromAsset(activity.getAssets(), "prstartk.ttf"));
		ftuTitleTextView2.setTypeface(Typeface.createFromAsset(activity.getAssets(), "prstartk.ttf"));
		ftuTitleTextView3.setTypeface(Typeface.createFromAsset(activity.getAssets(), "prstartk.ttf"));
		ftuTitleTextView4.setTypeface(Typeface.createFromAsset(activity.getAssets(), "prstartk.ttf"));
		ftuTitleTextView5.setTypeface(Typeface.createFromAsset(activity.getAssets(), "prstartk.ttf"));
		ftuTitleTextView6.setTypeface(Typeface.createFromAsset(activity.getAssets(), "prstartk.ttf"));
		ftuOKTextView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "prstartk.ttf"));
		ftuPageTextView.setTypeface(Typeface.createFromAsset(activity.getAssets(), "prstartk.ttf"));
		
		Glide.with(this).load(R.drawable.button_8bit_ok).into(ftuContinueButton);
		gameBarButtonOverlay = (LinearLayout) findViewById(R.id.gameBarButtonOverlay);
		gameBarButtonProgress = (LinearLayout) findViewById(R.id.gameBarButtonProgress);
		
		// Starts with the talent button enabled and its overlay hidden. setRecordCounter changes
		// this as soon as the engine reports a record count.
		showTalentButton(true);
		
		
		// Difficulty is stored per saved game. On hard the fourth heart is removed from the
		// layout, so setPlayerEnergy can light it but it stays hidden.
		GameDatabase db = new GameDatabase(activity);
		gameDifficulty = db.getGameDifficulty(OptionsManager.getActiveGame());
		
		if(gameDifficulty==GameEngine.GAME_DIFFICULTY_HARD)
			findViewById(R.id.heartImage4).setVisibility(View.GONE);
		
		db.close();
		
		// Flips the stored setting directly, not only vibraOn, so the change holds even if
		// saveOptions never runs.
		vibraButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NoiseManager.playClick();
				if(OptionsManager.getIsVibra()){
					OptionsManager.setVibra(false);
					Glide.with(activity).load(R.drawable.button_8bit_vibra_off).into(vibraButton);
					Utils.showToast(activity, "Vibration effect is off", Utils.TOAST_TYPE_NORMAL);
					vibraOn=false;
				}
				else{
					OptionsManager.setVibra(true);
					Glide.with(activity).load(R.drawable.button_8bit_vibra_on).into(vibraButton);
					Utils.showToast(activity, "Vibration effect is on", Utils.TOAST_TYPE_NORMAL);
					vibraOn=true;
				}
			}
		});
		
		
		// pauseGame runs before pauseType is reset because it uses the current type to choose the
		// overlay. After a bonus game it hides the continue view and resumes the engine. Resetting
		// the type first would hide the pause view instead.
		continueButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NoiseManager.playClick();
				pauseGame(false);
				pauseType=PAUSE_TYPE_NORMAL;
			}
		});
		
		
		// Opens the tutorial from the pause view at its first page. Setting the FTU type stops
		// taps and onPause from resuming the engine, which stays paused until the last page is
		// closed.
		infoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pauseType = PAUSE_TYPE_FTU;
				ftuCounter = 0;
				ftuTitleTextView1.setVisibility(View.VISIBLE);
				ftuTitleTextView2.setVisibility(View.GONE);
				ftuTitleTextView3.setVisibility(View.GONE);
				ftuTitleTextView4.setVisibility(View.GONE);
				ftuTitleTextView5.setVisibility(View.GONE);
				ftuTitleTextView6.setVisibility(View.GONE);
				pauseView.setVisibility(View.INVISIBLE);
				ftuView.setVisibility(View.VISIBLE);
			}
		});
		
		// Each click hides the current page and shows the next. For example, counter 0 shows page
		// 2 with the text 2/6, and counter 4 shows page 6. The click after that, at counter 5 or
		// more, hides the tutorial, resumes the engine directly without pauseGame, so no options
		// are saved, and marks the tutorial as seen.
		ftuContinueButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NoiseManager.playClick();
				if(ftuCounter == 0){
					ftuTitleTextView1.setVisibility(View.GONE);
					ftuTitleTextView2.setVisibility(View.VISIBLE);
					ftuPageTextView.setText(2+"/6");
				}
				else if(ftuCounter == 1){
					ftuTitleTextView2.setVisibility(View.GONE);
					ftuTitleTextView3.setVisibility(View.VISIBLE);
					ftuPageTextView.setText(3+"/6");
				}
				else if(ftuCounter == 2){
					ftuTitleTextView3.setVisibility(View.GONE);
					ftuTitleTextView4.setVisibility(View.VISIBLE);
					ftuPageTextView.setText(4+"/6");
				}
				else if(ftuCounter == 3){
					ftuTitleTextView4.setVisibility(View.GONE);
					ftuTitleTextView5.setVisibility(View.VISIBLE);
					ftuPageTextView.setText(5+"/6");
				}
				else if(ftuCounter == 4){
					ftuTitleTextView5.setVisibility(View.GONE);
					ftuTitleTextView6.setVisibility(View.VISIBLE);
					ftuPageTextView.setText(6+"/6");
				}
				else{
					pauseType = PAUSE_TYPE_NORMAL;
					ftuView.setVisibility(View.INVISIBLE);
					gameEngine.unpauseEngine();
					OptionsManager.setIsFtuSeen(true);
				}
				ftuCounter++;
				
			}
		});
		
		
		
		// Every touch event goes to the gesture detector, and all are consumed so it sees whole
		// tap sequences. A single tap or a double tap toggles the pause through pauseGame, but
		// only during normal play.
		gameView.setOnTouchListener(new View.OnTouchListener() {
			private GestureDetector gestureDetector = new GestureDetector(GameActivity.this, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onSingleTapUp(MotionEvent e) {
					if(pauseType == PAUSE_TYPE_NORMAL)
						pauseGame(false);
					return super.onSingleTapUp(e);
				}
				@Override
				public boolean onDoubleTap(MotionEvent e) {
					if(pauseType == PAUSE_TYPE_NORMAL)
						pauseGame(false);
					return super.onDoubleTap(e);
				}
			});
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				gestureDetector.onTouchEvent(event);
				return true;
			}
		});
		
		
		
		// Hides the ready view and starts the engine. The bonus score watcher is set up with this
		// activity's NoiseManager.
		yeahButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NoiseManager.playClick();
				readyPlayView.setVisibility(View.INVISIBLE);
				gameEngine.activateEngine();
				gameEngine.startEngine();
				BonusPointWatcher.initBonusScore(activity, noiseManager);
				
				// Show the first-time tutorial a few seconds into the first game
				if(!OptionsManager.getIsFtuSeen()){
					// The delay of 5000 ms is counted from the tap on the play button.
					new Handler().postDelayed(new Runnable(){
						@Override
						public void run() {
							// Setting the tutorial pause type keeps taps and onPause from resuming
							// the engine until the last tutorial page is closed. A stage quit
							// meanwhile has no engine left.
							if(gameEngine == null) return;
							gameEngine.pauseEngine();
							ftuView.setVisibility(View.VISIBLE);
							pauseType = PAUSE_TYPE_FTU;
						}
					}, 5000);
				}
			}
		});
		
		// Leads to the same confirm dialog as the back key.
		quitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NoiseManager.playClick();
				quitGamePlay();
			}
		});
		
		
		// Animates the drawer's weight between 1 and 0.001 over 500 ms. The flag flips at once, so
		// a second tap during the animation starts the reverse from the far end, not from the
		// current size.
		optionsButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NoiseManager.playClick();
				if(isOptionsVisible)
				{
					Animation a = new ExpandAnimation(1, 0.001f);
				    a.setDuration(500);
				    optionsView.startAnimation(a);
				}
				else
				{
					Animation a = new ExpandAnimation(0.001f, 1);
				    a.setDuration(500);
				    optionsView.startAnimation(a);
				}
				
				isOptionsVisible=!isOptionsVisible;
 			}
		});
		
		
		// Does nothing unless the engine is running and no talent is in progress. The player's
		// type picks one engine action; the bump sound plays before the switch, so it plays even
		// for a type with no case. It relies on player having been set by shareBlocks or
		// launchGame.
		talentButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(gameEngine.isEngineOn() && !isTalentActive){
					NoiseManager.playRandomBomp();
					switch(player.getType())
					{
					case Player.TYPE_SAXMAN:
						gameEngine.giveImmortalityAndSpeed();
						break;
						
					case Player.TYPE_BASSMAN:
						gameEngine.shoot();
						break;
						
					case Player.TYPE_DRUMMAN:
						gameEngine.knockOut();
						break;
						
					case Player.TYPE_PIANOMAN:
						gameEngine.setFlow();
						break;
						
					case Player.TYPE_TRUMPETMAN:
						gameEngine.dropBomb();
						break;
					}
				}
			}
		});
		

		playerControl = new PlayerControl(this);
		
		
		noiseManager = new NoiseManager();

		// Only the music bar applies its value at once. It sets the player's volume to the bar's
		// fraction, for example progress 30 of max 100 gives 0.3. The other bars take effect only
		// through saveOptions.
		musicVolumeLevelBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			float newVal;
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				newVal = (float)((double)musicVolumeLevelBar.getProgress()+0f)/(float)musicVolumeLevelBar.getMax();
				MusicBox.mp.setVolume(newVal, newVal);
			}
		});
	}
	
	
    /**
     * Binds the music service for as long as the activity is started; onStop unbinds the same
     * connection, so the two calls must stay paired.
     */
    @Override
    protected void onStart() {
        super.onStart();
        bindService(new Intent(GameActivity.this, MusicBox.class), MusicBox.mConnection, BIND_AUTO_CREATE);

    }
    
    @Override
    protected void onStop() {
        super.onStop();
        unbindService(MusicBox.mConnection);
    }
	
	
	
	
	/**
	 * Setup waits for the first focus, not onCreate, because by then gameView has been laid out
	 * and has a size for ENV.prepare and the engine to use.
	 */
	public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !isInitialized) {
            ENV.prepare(gameView);
            launchGame();
            isInitialized = true;
        }
    }

	/**
	 * Pauses play if needed and asks for confirmation. Confirming costs the player a life, saves
	 * the new life count, and returns a cancel status. Declining resumes normal play.
	 */
	public void quitGamePlay() {
		// pauseGame(false) only acts when the engine is on or paused, so before the play button is
		// tapped this shows no overlay.
		if(!gameEngine.isEnginePaused())
			pauseGame(false);
		
		final CustomDialog abortDialog = new CustomDialog(activity, "Quitting? You sure?", CustomDialog.TYPE_YES_NO);
		abortDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		
		abortDialog.setPositiveButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NoiseManager.playClick();
				abortDialog.dismiss();
				Intent i = new Intent();
				i.putExtra("GAME_STATUS", CareerActivity.GAME_STATUS_GAME_CANCEL);
				setResult(222, i);
				// The life is taken before it is saved, so quitting a stage costs one life.
				player.takeLife();
				gameEngine.pauseEngine();
				// With the engine cleared, later pauseGame calls, such as the one from onPause
				// while finishing, do nothing.
				gameEngine = null;
				final GameDatabase db = new GameDatabase(activity);
				db.setJazzmanLifes(player.getType(), player.getLifes());
				db.close();
				// At zero lives the career is ended. setGameEnded may replace the cancel result
				// just set, or open the career-done screen, before both calls finish the activity.
				if(player.getLifes()<=0)
					setGameEnded(GAMEOVER_TOTAL);
				finish();
			}
		});
		
		abortDialog.setNegativeButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				NoiseManager.playClick();
				abortDialog.dismiss();
				// Declining in normal play resumes the engine and hides the pause view. A bonus or
				// tutorial pause stays until its own view is closed.
				if(pauseType==PAUSE_TYPE_NORMAL)
					pauseGame(false);
				playerControl.onResume();
			}
		});
		
		abortDialog.show();
	}
	
	
	
	
	/**
	 * Returns the ids of stages that share the level of stageid, as read from the database. Stages
	 * are sorted by level, and level is only known once the matching id is reached. So only
	 * same-level stages at or after the match in sorted order are added. For example, with sorted
	 * ids A(level 1), B(2), C(2), D(3) and target B, the result is [B, C]; with target C it is
	 * [C]. An unknown id gives an empty list unless a stage has level -1.
	 */
	public ArrayList<Integer> getStageMap(int stageid) {
		ArrayList<Integer> result = new ArrayList<Integer>();
		GameDatabase gamedatabase = new GameDatabase(this);
		ArrayList<StageHolder> stages = gamedatabase.getStages();
		int level = -1;
		Collections.sort(stages, new Utils.StageLevelComparator());
		for(int i=0; i<stages.size(); i++) {
			StageHolder s = stages.get(i);
			if(s.getId()==stageid)
				level = s.getLevel();
			if(level == s.getLevel())
				result.add(s.getId());
		}
		gamedatabase.close();
		return result;
	}
	/**
	 * Creates the engine once; later calls do nothing while gameEngine is set. Editor play builds
	 * the player here from the intent with initial lives and easy-level maximum energy, and plays
	 * the given layout. Career play gives the engine the stage list and initializes it. The views
	 * are initialized after the engine, in both cases.
	 */
	public void launchGame() {
		if(gameEngine == null) {
			gameEngine = new GameEngine(this, playerControl, noiseManager);
			gameView.setEditorMode(false);
			if(editorPlay) {
				int[] block = BlockMap.getBlock(playerCoords[0], playerCoords[1]);
				this.player = new Player(playerType, block[0], block[1], Player.INIT_LIFE, Player.MAX_ENERGY_EASY, noiseManager);
				gameEngine.playStageFromEditor(player, opponents, walls);
			} else {
				gameEngine.setStages(getStageMap(stageID));
				gameEngine.initEngine();
				gameView.setPlayer(this.player);
			}
			backgroundView.initView();
			gameView.initView(this);
		}
	}
	
	
	/**
	 * With instant the odometer takes the value at once; otherwise it goes through its
	 * shuffleToDigit path.
	 */
	public void setFood(int food, boolean instant) {
		if(instant)
			scoreMeter.setValue(food);
		else
			scoreMeter.shuffleToDigit(food);
	}

	/**
	 * The engine supplies the finished text; nothing is formatted here.
	 */
	public void setTimeCounter(String string) {
		timeCounterTextView.setText(string);
	}

	/**
	 * All five icons are reset to off first, then one is lit per candy. A count of 0 or less lights
	 * none, and above 5 lights all five.
	 */
	public void setCandyCounter(int candies) {
		
		// saxImage is only a scratch reference that each lookup replaces. For example, 3 candies
		// lights icons 1 to 3 and leaves 4 and 5 off.
		saxImage = (ImageView) findViewById(R.id.saxImage1);
		Glide.with(this).load(R.drawable.game_icon_record_off).into(saxImage);
		
		saxImage = (ImageView) findViewById(R.id.saxImage2);
		Glide.with(this).load(R.drawable.game_icon_record_off).into(saxImage);
		
		saxImage = (ImageView) findViewById(R.id.saxImage3);
		Glide.with(this).load(R.drawable.game_icon_record_off).into(saxImage);
		
		saxImage = (ImageView) findViewById(R.id.saxImage4);
		Glide.with(this).load(R.drawable.game_icon_record_off).into(saxImage);
		
		saxImage = (ImageView) findViewById(R.id.saxImage5);
		Glide.with(this).load(R.drawable.game_icon_record_off).into(saxImage);
		
		
		
		if(candies>=1) {
			saxImage = (ImageView) findViewById(R.id.saxImage1);
			Glide.with(this).load(R.drawable.game_icon_record).into(saxImage);
		}
		if(candies>=2) {
			saxImage = (ImageView) findViewById(R.id.saxImage2);
			Glide.with(this).load(R.drawable.game_icon_record).into(saxImage);
		}
		if(candies>=3) {
			saxImage = (ImageView) findViewById(R.id.saxImage3);
			Glide.with(this).load(R.drawable.game_icon_record).into(saxImage);
		}
		if(candies>=4) {
			saxImage = (ImageView) findViewById(R.id.saxImage4);
			Glide.with(this).load(R.drawable.game_icon_record).into(saxImage);
		}
		if(candies>=5) {
			saxImage = (ImageView) findViewById(R.id.saxImage5);
			Glide.with(this).load(R.drawable.game_icon_record).into(saxImage);
		}
		
	}
	
	
	/**
	 * Same pattern as the candy icons, with four hearts: all are grayed first, then one is filled
	 * per point of energy. Energy 2 fills hearts 1 and 2; 0 or less fills none; above 4 fills all
	 * four. On hard the fourth heart is gone from the layout either way.
	 */
	public void setPlayerEnergy(int energy) {
		
		heartImage = (ImageView) findViewById(R.id.heartImage1);
		Glide.with(this).load(R.drawable.game_icon_large_heart_gray).into(heartImage);
		
		heartImage = (ImageView) findViewById(R.id.heartImage2);
		Glide.with(this).load(R.drawable.game_icon_large_heart_gray).into(heartImage);
		
		heartImage = (ImageView) findViewById(R.id.heartImage3);
		Glide.with(this).load(R.drawable.game_icon_large_heart_gray).into(heartImage);
		
		heartImage = (ImageView) findViewById(R.id.heartImage4);
		Glide.with(this).load(R.drawable.game_icon_large_heart_gray).into(heartImage);
	
		
		
		if(energy>=1) {
			heartImage = (ImageView) findViewById(R.id.heartImage1);
			Glide.with(this).load(R.drawable.game_icon_large_heart).into(heartImage);
		}
		if(energy>=2) {
			heartImage = (ImageView) findViewById(R.id.heartImage2);
			Glide.with(this).load(R.drawable.game_icon_large_heart).into(heartImage);
		}
		if(energy>=3) {
			heartImage = (ImageView) findViewById(R.id.heartImage3);
			Glide.with(this).load(R.drawable.game_icon_large_heart).into(heartImage);
		}
		if(energy>=4) {
			heartImage = (ImageView) findViewById(R.id.heartImage4);
			Glide.with(this).load(R.drawable.game_icon_large_heart).into(heartImage);
		}
	}
	
	
	/**
	 * Shows the count with an X suffix, for example 3X. Any record above zero enables the talent
	 * button; zero disables it and resets its progress bar.
	 */
	public void setRecordCounter(int records) {
		recordCounterTextView.setText((records+"X"));
		if(records>0)
			showTalentButton(true);
		else
			showTalentButton(false);
	}
	
	
	/**
	 * Reasons passed to setGameEnded; TOTAL also comes from quitGamePlay when the last life is
	 * lost.
	 */
	static final int GAMEOVER_TIME = 0;
	static final int GAMEOVER_ENERGY = 1;
	static final int GAMEOVER_TOTAL = 2;
	
	/**
	 * TIME and ENERGY return a stage status with code 222 and finish. TOTAL checks the database:
	 * if the game has ended, it opens the career-done screen with score, bonus, difficulty and a
	 * completed or game-over type, and finishes without setting a result. Otherwise it returns the
	 * gone status. Any other value does nothing.
	 */
	public void setGameEnded(int gameover) {
		Intent i = new Intent();
		switch(gameover) {
		
			case GAMEOVER_TIME:
				i = new Intent();
				i.putExtra("GAME_STATUS", CareerActivity.GAME_STATUS_TIME_OUT);
				setResult(222, i);
				finish();
				break;
				
			case GAMEOVER_ENERGY:
				i = new Intent();
				i.putExtra("GAME_STATUS", CareerActivity.GAME_STATUS_MAN_WOUNDED);
				setResult(222, i);
				finish();
				break;
			
			case GAMEOVER_TOTAL:

				GameDatabase db2 = new GameDatabase(activity);
				boolean arePremiumGamesCompleted = db2.isGameCompleted(OptionsManager.getIsPremium());
				boolean isEnding = db2.isGameEnded();
				db2.close();
				
				int gameOverType;
				
				// The done type depends only on whether the games for the current premium setting
				// are completed.
				if(arePremiumGamesCompleted)
					gameOverType = CareerDoneActivity.DONE_TYPE_COMPLETED;
				else
					gameOverType = CareerDoneActivity.DONE_TYPE_GAME_OVER;
				
				if(isEnding){
					i = new Intent(this, CareerDoneActivity.class);
					i.putExtra("careerScore", player.getFood());
					i.putExtra("careerBonus", player.getBonus());
					i.putExtra("overType", gameOverType);
					i.putExtra("gameDifficulty", gameDifficulty);
					startActivity(i);
				}else{
					i = new Intent();
					i.putExtra("GAME_STATUS", CareerActivity.GAME_STATUS_JAZZMAN_GONE);
					setResult(222, i);
				}
				
				finish();
				break;
			default:
				break;
		}
	}


	/**
	 * Called by the engine to hand over the objects to draw. Storing the player here is what the
	 * talent button, quit dialog and game-over extras rely on in career play.
	 */
	public void shareBlocks(Player player, ArrayList<Opponent> opponents,
			ArrayList<Food> foods, ArrayList<Bomb> bombs, ArrayList<Wall> walls) {
		
		this.player = player;
		gameView.setPlayer(player);
		gameView.setPlayerControl(playerControl);
		gameView.setOpponents(opponents);
		gameView.setFoods(foods);
		gameView.setBombs(bombs);
		backgroundView.setWalls(walls);
	}
	
	/**
	 * Returns 0 until gameView has been laid out.
	 */
	public int getGameViewWidth() {
		return gameView.getWidth();
	}
	
	public int getGameViewHeight() {
		return gameView.getHeight();
	}
	
	/**
	 * Both views must be redrawn, because walls are drawn by the background view and everything
	 * else by the game view.
	 */
	public void refreshGameView() {
		gameView.invalidate();
		backgroundView.invalidate();
	}
	
	/**
	 * Returns the stage's bonus totals with code 999, which the caller can tell apart from the 222
	 * status results.
	 */
	public void finishAndReturn(int bonusCombo, int bonusTime, int bonusBeer,
			int bonusTotal, int bonusExtra) {
		Intent i = new Intent();
		i.putExtra("BONUS_COMBO", bonusCombo);
		i.putExtra("BONUS_TIME", bonusTime);
		i.putExtra("BONUS_BEER", bonusBeer);
		i.putExtra("BONUS_TOTAL", bonusTotal);
		i.putExtra("BONUS_EXTRA", bonusExtra);
		setResult(999, i);
		finish();
	}
	
	/**
	 * Restarts player control; pausing the engine on the way out is left to onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		playerControl.onResume();
	}

	
	/**
	 * Only a normal pause shows the pause view here. During a bonus game or the tutorial the
	 * engine and overlays are left as they are; this is also the path taken when launchBonusGame
	 * opens the bonus activity.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		if(pauseType == PAUSE_TYPE_NORMAL)
			pauseGame(true);
		
		playerControl.onPause();
	}
	
	
	
	/**
	 * With doByBackpress the game is always paused: the pause view is shown and the options drawer
	 * is hidden. Without it the call toggles: a running engine is paused and the overlay for
	 * pauseType is shown, while a paused engine is resumed, that overlay is hidden, and the drawer
	 * values are saved. A tutorial pause shows no overlay either way. A null engine makes the call
	 * do nothing.
	 */
	public void pauseGame(boolean doByBackpress) {
		if(gameEngine!=null) {
			if(doByBackpress) {
				pauseView.setVisibility(View.VISIBLE);
				gameEngine.pauseEngine();
				optionsView.setVisibility(View.GONE);
			} else {
				if(gameEngine.isEngineOn()) {
					if(pauseType==PAUSE_TYPE_BONUS)
						continueView.setVisibility(View.VISIBLE);
					else if(pauseType==PAUSE_TYPE_NORMAL)
						pauseView.setVisibility(View.VISIBLE);
					gameEngine.pauseEngine();
				} else if(gameEngine.isEnginePaused()){
					if(pauseType==PAUSE_TYPE_BONUS)
						continueView.setVisibility(View.INVISIBLE);
					else if(pauseType==PAUSE_TYPE_NORMAL)
						pauseView.setVisibility(View.INVISIBLE);
					gameEngine.unpauseEngine();
					saveOptions();
				}
			}
		}
	}
	
	
	public void setProgress(double progress) {
		// The fraction is cut, not rounded, to a whole percent: 0.456 shows 45%.
		progressTextView.setText((int)(progress*100.0d)+"%");
	}
	
	
	
	/**
	 * Takes a View visibility constant.
	 */
	public void setPlayButtonVisibility(int visibility) {
		yeahButton.setVisibility(visibility);
	}
	
	/**
	 * Hiding puts the overlay over the button and resets the progress bar to zero.
	 * setTalentProgress then finds the overlay already visible and leaves isTalentActive
	 * unchanged.
	 */
	public void showTalentButton(boolean show) {
		if(show) {
			talentButton.setClickable(true);
			gameBarButtonOverlay.setVisibility(View.INVISIBLE);
		} else {
			talentButton.setClickable(false);
			gameBarButtonOverlay.setVisibility(View.VISIBLE);
			setTalentProgress(0.0d);
		}
	}
	
	
	
	/**
	 * The type is set first so pauseGame shows the continue view. Clearing isInitialized makes the
	 * focus gain on return run setup again. The request code 1998 is matched in onActivityResult.
	 */
	public void launchBonusGame() {
		NoiseManager.playRandomGood();
		pauseType = PAUSE_TYPE_BONUS;
		pauseGame(false);
		isInitialized=false;
		Intent i = new Intent(this, BonusGameActivity.class);
		startActivityForResult(i, 1998);
	}
	
	
	/**
	 * Only a successful bonus game changes anything: its points are added to the player's bonus
	 * and shown on a splash that fades out. The engine stays paused behind the continue view until
	 * the continue button is tapped.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 1998) {
			if(resultCode==Activity.RESULT_OK) {
				// A missing BONUSPOINTS extra counts as 0 points.
				int points = data.getIntExtra("BONUSPOINTS", 0);
				player.setBonus(player.getBonus()+points);
				bonusSplashImageView.setAlpha(1f);
				bonusReturnTextView.setAlpha(1f);
				bonusSplashImageView.setVisibility(View.VISIBLE);
				bonusReturnTextView.setVisibility(View.VISIBLE);
				bonusReturnTextView.setText("$"+points);
				splashHandler.postDelayed(splashRunnable,100);
			}
		}
	}
	
	/**
	 * The progress bar's layout weight follows progress from 0 to 1. Below 1 the bar is updated,
	 * and if the overlay was hidden it is shown and the talent counts as active. At 1 or above the
	 * talent ends and the overlay is hidden. For example, 0.5 after a talent starts shows the
	 * overlay with a half-filled bar.
	 */
	public void setTalentProgress(double progress) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gameBarButtonProgress.getLayoutParams();
		params.weight=(float)progress;
		if(progress<1.0d) {
			gameBarButtonProgress.setLayoutParams(params);
			if(gameBarButtonOverlay.getVisibility()==View.INVISIBLE) {
				isTalentActive = true;
				gameBarButtonOverlay.setVisibility(View.VISIBLE);
			}
		} else {
			isTalentActive = false;
			gameBarButtonOverlay.setVisibility(View.INVISIBLE);
		}
	}
	
	
	/**
	 * Animates the options drawer's layout weight from a start value to an end value. At
	 * interpolated time t the weight is start plus (end minus start) times t; for 0.001 to 1 at t
	 * = 0.5 that gives 0.5005.
	 */
	private class ExpandAnimation extends Animation {
		private final float mStartWeight;
		private final float mDeltaWeight;

		public ExpandAnimation(float startWeight, float endWeight) {
			mStartWeight = startWeight;
			mDeltaWeight = endWeight - startWeight;
		}

		protected void applyTransformation(float interpolatedTime, Transformation t) {
			LinearLayout.LayoutParams lp =
				(LinearLayout.LayoutParams) optionsView.getLayoutParams();
			lp.weight = (mStartWeight + (mDeltaWeight * interpolatedTime));
			optionsView.setLayoutParams(lp);
		}

		/**
		 * Returning true makes the animation system treat each step as a change of bounds.
		 */
		public boolean willChangeBounds() {
			return true;
		}
	}
	
	
	/**
	 * The back key does not close the screen directly; it opens the same confirm dialog as the
	 * quit button.
	 */
	@Override
	public void onBackPressed() {
		quitGamePlay();
	}
	
	
	/**
	 * Converts each bar's progress back to a fraction of its maximum, the reverse of what onCreate
	 * does. For example, progress 37 on a bar with max 100 is stored as 0.37.
	 */
	public void saveOptions() {
		if(optionsLaunched)
		{
			// Change options AFTER the optiondrawer has been initialized
			OptionsManager.setVibra(vibraOn);
			
			double newSensitivyVal = controlSensitivyBar.getProgress() +0d;
			OptionsManager.setControlSensitivy(newSensitivyVal/(double)controlSensitivyBar.getMax());
			
			double newVolumeVal = volumeLevelBar.getProgress() +0d;
			OptionsManager.setVolumeLevel(newVolumeVal/(double)volumeLevelBar.getMax());
			
			double newMusicVolumeVal = musicVolumeLevelBar.getProgress() +0d;
			OptionsManager.setMusicVolumeLevel(newMusicVolumeVal/(double)musicVolumeLevelBar.getMax());
			
			double newControlAngleVal = controlAngleBar.getProgress() +0d;
			OptionsManager.setControlAngle(newControlAngleVal/(double)controlAngleBar.getMax());
			
		}
	}
}
