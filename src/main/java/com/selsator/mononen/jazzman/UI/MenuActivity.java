/*
 * Runs the game's main menu: it slides the buttons and character in, starts career or editor
 * screens, and shows one of three panels inside a shared speech-bubble container. The
 * activeFragment field records which panel is in the bubble, so a fragment replace is committed
 * only when switching to a different panel, and closing the bubble resets the field to none. A
 * billing client connects at creation and caches the premium product's purchase parameters and
 * price. When the window gains or loses focus, a 10 ms redraw loop is posted and an active game
 * record is created if it has none. Separately, exportToCSV writes table dumps and stage
 * thumbnails to external storage and offers them to a share intent.
 */
package com.selsator.mononen.jazzman.UI;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.bumptech.glide.Glide;
import com.selsator.mononen.jazzman.Data.FirebaseManager;
import com.selsator.mononen.jazzman.Data.GameDatabase;
import com.selsator.mononen.jazzman.Data.OptionsManager;
import com.selsator.mononen.jazzman.Head.ENV;
import com.selsator.mononen.jazzman.Head.StageHolder;
import com.selsator.mononen.jazzman.Head.Utils;
import com.selsator.mononen.jazzman.Media.MusicBox;
import com.selsator.mononen.jazzman.Media.NoiseManager;
import com.selsator.mononen.jazzman.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class MenuActivity extends FragmentActivity implements PurchasesUpdatedListener
{
    public static MusicBox musicBox;
    /**
     * Static, so it is set in onCreate and can be reached without a reference to this activity.
     */
    public static Vibrator VIBRATOR;

    /**
     * Sent to CareerActivity as the "isNewGame" extra; it starts false and is set true only after
     * a confirmed restart, then stays true while this instance lives.
     */
    public boolean isNewGame;

    private OptionsAboutFrameFragment optionsAboutFrameFragment;
    private PremiumAdFragment premiumAdFragment;
    private HighScoresFrameFragment hiScoresFrameFragment;
    private ImageView menuSpeechBubleImageView;
    private ImageView mainJazzmanImageView;

    Intent stageIntent;
    private Activity menuActivity;

    private BillingClient mBillingClient;
    private BillingFlowParams flowParams;
    private RelativeLayout menuLayout;
    private RelativeLayout speechBubleLayout;
    private RelativeLayout speechBubleMain;

    private MenuView menuView;
    private Handler menuHandler;

    private ImageButton gameButton;
    private ImageButton optionsButton;
    private ImageButton restartButton;
    private ImageButton quitButton;
    private ImageButton hiScoresButton;
    private ImageButton teamButton;

    /**
     * Values for activeFragment; the NONE value means the bubble is closed or holds no tracked
     * panel.
     */
    private final int SPEECH_BUBLE_FRAGMENT_NONE = 0;
    private final int SPEECH_BUBLE_FRAGMENT_HISCORES = 1;
    private final int SPEECH_BUBLE_FRAGMENT_OPTIONS = 2;
    private final int SPEECH_BUBLE_FRAGMENT_PREMIUM_AD = 3;

    private int activeFragment;

    /**
     * Idle delay in milliseconds, 7.5 s, before noActionRunnable runs.
     */
    private final int NO_ACTION_TIMELIMIT = 7500;

    /**
     * True between onResume and onPause; noActionRunnable also clears it after the idle delay.
     */
    private boolean activityActive;
    private Handler noActionHandler;
    /**
     * Empty until the billing query returns details for the premium product.
     */
    private String premiumPrice = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);

        // Permitting everything on this thread means the database and file work done later on the
        // main thread, as in onWindowFocusChanged and exportToCSV, is not flagged by a stricter
        // policy.
        if (Build.VERSION.SDK_INT > 9)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        FirebaseManager.initialize(this);
        menuActivity = this;
        VIBRATOR = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        activeFragment = SPEECH_BUBLE_FRAGMENT_NONE;

        setContentView(R.layout.activity_menu);

        NoiseManager.initNoises(this);

        isNewGame = false;

        mainJazzmanImageView = (ImageView) findViewById(R.id.mainJazzmanImageView);
        menuSpeechBubleImageView = (ImageView) findViewById(R.id.menuSpeechBubleImageView);
        menuLayout = (RelativeLayout) findViewById(R.id.menuLayout);
        speechBubleLayout = (RelativeLayout) findViewById(R.id.speechBubleLayout);
        speechBubleMain = (RelativeLayout) findViewById(R.id.speechBubleMain);

        menuView = (MenuView) findViewById(R.id.menuview);
        gameButton = (ImageButton) findViewById(R.id.gameImageButton);
        optionsButton = (ImageButton) findViewById(R.id.optionsImageButton);
        hiScoresButton = (ImageButton) findViewById(R.id.hiScoresImageButton);
        quitButton = (ImageButton) findViewById(R.id.quitImageButton);
        teamButton = (ImageButton) findViewById(R.id.teamImageButton);
        restartButton = (ImageButton) findViewById(R.id.restartImageButton);

        optionsAboutFrameFragment = new OptionsAboutFrameFragment();
        hiScoresFrameFragment = new HighScoresFrameFragment();
        premiumAdFragment = new PremiumAdFragment();

        // Tapping the menu background closes the bubble, matching onBackPressed, and saves options
        // first if the options panel was open.
        menuLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                speechBubleLayout.setVisibility(View.INVISIBLE);
                if (activeFragment == SPEECH_BUBLE_FRAGMENT_OPTIONS) optionsAboutFrameFragment.saveOptions();
                activeFragment = SPEECH_BUBLE_FRAGMENT_NONE;
            }
        });

        // Career screen gets the current isNewGame value, so a restart done earlier in this menu
        // is passed on.
        gameButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NoiseManager.playClick();
                ENV.GAMEMODE = 0;
                stageIntent = new Intent(MenuActivity.this, CareerActivity.class);
                stageIntent.putExtra("isNewGame", isNewGame);
                startActivity(stageIntent);
            }
        });
        optionsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NoiseManager.playClick();
                optionsAboutFrameFragment.updateFragments();
                // Replace only when another panel or none is tracked; pressing Options while it is
                // already shown skips the transaction and just keeps the bubble visible.
                if (activeFragment == SPEECH_BUBLE_FRAGMENT_NONE || activeFragment == SPEECH_BUBLE_FRAGMENT_HISCORES
                        || activeFragment == SPEECH_BUBLE_FRAGMENT_PREMIUM_AD)
                {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.speechBubleMain, optionsAboutFrameFragment);
                    fragmentTransaction.commit();
                }
                activeFragment = SPEECH_BUBLE_FRAGMENT_OPTIONS;
                speechBubleLayout.setVisibility(View.VISIBLE);
            }
        });

        hiScoresButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NoiseManager.playClick();
                hiScoresFrameFragment.updateFragments();
                // Same switching rule as the options button, here for the high scores panel.
                if (activeFragment == SPEECH_BUBLE_FRAGMENT_NONE || activeFragment == SPEECH_BUBLE_FRAGMENT_OPTIONS
                        || activeFragment == SPEECH_BUBLE_FRAGMENT_PREMIUM_AD)
                {
                    FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.speechBubleMain, hiScoresFrameFragment);
                    fragmentTransaction.commit();
                }
                activeFragment = SPEECH_BUBLE_FRAGMENT_HISCORES;
                speechBubleLayout.setVisibility(View.VISIBLE);
            }
        });
        teamButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent editorIntent = new Intent(MenuActivity.this, EditorActivity.class);
                startActivity(editorIntent);
            }
        });

        quitButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NoiseManager.playClick();
                finish();
            }
        });

        activityActive = true;
        menuHandler = new Handler();
        noActionHandler = new Handler();
        // Starts the idle timer; onUserInteraction later cancels and reposts it on every touch or
        // key.
        noActionHandler.postDelayed(noActionRunnable, NO_ACTION_TIMELIMIT);

        restartButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                NoiseManager.playClick();
                // The dialog is final so the button listeners below can dismiss it.
                final CustomDialog restartDialog = new CustomDialog(menuActivity, "Are you sure you want to quit the game and start a new one?", 0);
                restartDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                restartDialog.setPositiveButton(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        NoiseManager.playClick();
                        // Set before restartCareer so the next Game press tells CareerActivity to
                        // start fresh.
                        isNewGame = true;
                        restartCareer();
                        Utils.showToast(menuActivity, "GAME IS RESTARTED!", Utils.TOAST_TYPE_NORMAL);
                        restartDialog.dismiss();
                    }
                });

                restartDialog.setNegativeButton(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        NoiseManager.playClick();
                        restartDialog.dismiss();
                    }
                });
                restartDialog.show();
            }
        });
        Glide.with(this).load(R.drawable.jazzman_big).into(mainJazzmanImageView);

        // Slides the character in from 400 px to the right of its layout position over one second;
        // with fill-after false it ends at its normal place.
        TranslateAnimation mainJazzmanAnimation = new TranslateAnimation(400, 0, 0, 0);
        mainJazzmanAnimation.setDuration(1000);
        mainJazzmanAnimation.setFillAfter(false);
        mainJazzmanImageView.startAnimation(mainJazzmanAnimation);

        Glide.with(this).load(R.drawable.speech_buble_8bit).into(menuSpeechBubleImageView);
        Glide.with(this).load(R.drawable.button_8bit_menu_game).into(gameButton);
        Glide.with(this).load(R.drawable.button_8bit_menu_options).into(optionsButton);
        Glide.with(this).load(R.drawable.button_8bit_menu_high_scores).into(hiScoresButton);
        Glide.with(this).load(R.drawable.button_8bit_menu_restart).into(restartButton);
        Glide.with(this).load(R.drawable.button_8bit_menu_quit).into(quitButton);

        // All buttons animate for the same 1000 ms but start further left the lower they sit (-300
        // up to -1000 px), so the far ones travel faster and the column arrives together in a
        // fanned motion.
        TranslateAnimation gameButtonAnimation = new TranslateAnimation(-300, 0, 0, 0);
        gameButtonAnimation.setDuration(1000);
        gameButtonAnimation.setFillAfter(false);
        gameButton.startAnimation(gameButtonAnimation);

        TranslateAnimation restartButtonAnimation = new TranslateAnimation(-500, 0, 0, 0);
        restartButtonAnimation.setDuration(1000);
        restartButtonAnimation.setFillAfter(false);
        restartButton.startAnimation(restartButtonAnimation);

        TranslateAnimation optionsButtonAnimation = new TranslateAnimation(-700, 0, 0, 0);
        optionsButtonAnimation.setDuration(1000);
        optionsButtonAnimation.setFillAfter(false);
        optionsButton.startAnimation(optionsButtonAnimation);

        TranslateAnimation hiScoresButtonAnimation = new TranslateAnimation(-900, 0, 0, 0);
        hiScoresButtonAnimation.setDuration(1000);
        hiScoresButtonAnimation.setFillAfter(false);
        hiScoresButton.startAnimation(hiScoresButtonAnimation);

        TranslateAnimation quitButtonAnimation = new TranslateAnimation(-1000, 0, 0, 0);
        quitButtonAnimation.setDuration(1000);
        quitButtonAnimation.setFillAfter(false);
        quitButton.startAnimation(quitButtonAnimation);

        // This activity is the purchases listener, so completed purchases arrive in
        // onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(menuActivity).setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener()
        {
            @Override
            public void onBillingSetupFinished(int responseCode)
            {
                // Product details are requested only once setup reports OK; otherwise flowParams
                // stays null and premiumPrice stays empty.
                if (responseCode == BillingClient.BillingResponse.OK)
                {
                    List<String> skuList = new ArrayList<>();
                    skuList.add("jazzman_premium");
                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    mBillingClient.querySkuDetailsAsync(params.build(),
                            new SkuDetailsResponseListener() {
                                @Override
                                public void onSkuDetailsResponse(int responseCode,
                                                                 List<SkuDetails> skuDetailsList) {
                                    // Only one product id is queried, so the first entry is used
                                    // both to build the purchase flow for purchasePremium and to
                                    // get the price for getPremiumPrice.
                                    if (skuDetailsList != null && skuDetailsList.size() > 0)
                                    {
                                        flowParams = BillingFlowParams.newBuilder()
                                                .setSkuDetails(skuDetailsList.get(0))
                                                .build();
                                        premiumPrice = skuDetailsList.get(0).getPrice();
                                    }
                                }
                            });
                }
            }

            @Override
            public void onBillingServiceDisconnected()
            {

            }
        });
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Options are initialised here, before the play counter is read and premium status is
        // checked.
        OptionsManager.init(this);
        long countPlays = OptionsManager.getAndIncreaseGamePlayCounter();
        // The ad appears for non-premium users once the returned count is above 5 and even: counts
        // 6, 8 and 10 show it, while 5 and 7 do not.
        if (!OptionsManager.getIsPremium() && countPlays > 5 && countPlays%2 == 0)
        {
            showPremiumAd();
        }
        // The music service is bound here and unbound in onStop, so the binding matches the
        // visible lifetime.
        bindService(new Intent(this, MusicBox.class), MusicBox.mConnection, BIND_AUTO_CREATE);
        // The menu track is restarted only if another song is current, so returning from another
        // screen does not restart it mid-play.
        if (MusicBox.currentSongId != R.raw.music_menu_2_fast) MusicBox.playSong(R.raw.music_menu_2_fast);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        unbindService(MusicBox.mConnection);
    }

    @Override
    public void onUserInteraction()
    {
        // Removing before reposting keeps a single pending idle callback, so the delay restarts
        // from the last interaction.
        noActionHandler.removeCallbacks(noActionRunnable);
        noActionHandler.postDelayed(noActionRunnable, NO_ACTION_TIMELIMIT);
    }

    @Override
    public void onBackPressed()
    {
        // Back only closes an open bubble; because super is not called, Back never closes this
        // activity, which leaves the Quit button for that.
        if (speechBubleLayout.getVisibility() == View.VISIBLE)
        {
            speechBubleLayout.setVisibility(View.INVISIBLE);
            if (activeFragment == SPEECH_BUBLE_FRAGMENT_OPTIONS) optionsAboutFrameFragment.saveOptions();
            activeFragment = SPEECH_BUBLE_FRAGMENT_NONE;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        activityActive = true;
        // Re-arms the idle timer each time the menu returns to the foreground.
        noActionHandler.postDelayed(noActionRunnable, NO_ACTION_TIMELIMIT);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        activityActive = false;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops the redraw loop, which otherwise reposts itself indefinitely through menuHandler.
        menuHandler.removeCallbacks(menuThread);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // The menu view is initialised only on gaining focus, when the window and view sizes are
        // laid out.
        if (hasFocus) menuView.initView();
        menuHandler.post(menuThread);
        GameDatabase gdb = new GameDatabase(this);
        // A stage id of -1 for the stored active game means no usable game record exists, so one
        // is created.
        long currentActiveGame = gdb.getGameStageID(OptionsManager.getActiveGame());
        if (currentActiveGame == -1)
        {
            // The new row id is cast to int, stored as the active game, its table is initialised
            // with "N/A", and its stage is set to the first level so the career can start.
            int activeGame = (int)gdb.insertNewGame();
            OptionsManager.setActiveGame(activeGame);
            gdb.initGameTable("N/A", activeGame);
            gdb.setGameStageID(gdb.getFirstLevel(), activeGame);
        }
        gdb.closeDB();
    }

    /**
     * Only clears activityActive after the idle delay; onResume sets it back to true.
     */
    private Runnable noActionRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (activityActive)
            {
                activityActive = false;
            }
        }
    };

    /**
     * Redraws the menu view about every 10 ms by reposting itself; started from
     * onWindowFocusChanged and stopped in onDestroy.
     */
    private Runnable menuThread = new Runnable()
    {
        public void run()
        {
            menuView.invalidate();
            menuHandler.postDelayed(menuThread, 10);
        }
    };

    // CSV export of the database tables and stage thumbnails
    public void exportToCSV()
    {
        GameDatabase gdb = new GameDatabase(this);

        // Each dump becomes a CSV file in PersonData; a null Uri is returned when storage cannot
        // be written, and it is added to the list unchanged.
        Uri blocksUri = getDataStream("BLOCKS", gdb.get_BLOCKS_TABLE_dump());
        Uri opponentUri = getDataStream("OPPONENT", gdb.get_OPPONENT_TABLE_dump());
        Uri playerUri = getDataStream("PLAYER", gdb.get_PLAYER_TABLE_dump());
        Uri stageUri = getDataStream("STAGE", gdb.get_STAGE_TABLE_dump());
        ArrayList<Uri> dbDumpUri = new ArrayList<>();
        dbDumpUri.add(blocksUri);
        dbDumpUri.add(opponentUri);
        dbDumpUri.add(playerUri);
        dbDumpUri.add(stageUri);

        ArrayList<StageHolder> stages = gdb.getStages();
        // Thumbnails go to the same PersonData directory that getDataStream creates, named by
        // stage id, e.g. stage 12 becomes 12.png.
        File sd = Environment.getExternalStorageDirectory();
        File dir = new File(sd.getAbsolutePath()+"/PersonData");

        for (StageHolder stage: stages)
        {
            File temp;

            // A stage whose thumbnail copy fails is logged and left out of the attachments; the
            // other stages still go through.
            try
            {
                temp = new File(dir, stage.getId() + ".png");
                File source = new File(stage.getThumb());
                copy(source, temp);
                dbDumpUri.add(Uri.fromFile(temp));
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

        // SEND_MULTIPLE with a Uri list in EXTRA_STREAM lets the user choose one app to receive
        // all CSV and PNG files together.
        Intent i = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
        i.putExtra(Intent.EXTRA_SUBJECT, "Database dump");
        i.putExtra(Intent.EXTRA_STREAM, dbDumpUri);
        i.setType("*/*");
        startActivity(i);

        gdb.closeDB();
    }

    /**
     * Writes dump to PersonData/<filename>.csv on external storage and returns its file Uri. It
     * returns null if storage is not writable or the file cannot be opened; a failed write still
     * returns the Uri of a possibly partial file.
     */
    public Uri getDataStream(String filename, String dump)
    {
        File sd = Environment.getExternalStorageDirectory();
        File source = null;
        if (sd.canWrite())
        {
            File dir = new File(sd.getAbsolutePath()+"/PersonData");
            // mkdirs creates any missing parent directories and does nothing if the directory
            // already exists.
            dir.mkdirs();
            source = new File(dir, filename + ".csv");

            FileOutputStream fos = null;
            try
            {
                fos = new FileOutputStream(source);
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
                return null;
            }
            try
            {
                // getBytes uses the platform default charset for the CSV text.
                fos.write(dump.getBytes());
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            try
            {
                fos.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return source == null ? null : Uri.fromFile(source);
    }

    /**
     * Copies src to dst byte for byte, overwriting dst; a missing src throws FileNotFoundException
     * to the caller.
     */
    public void copy(File src, File dst) throws IOException
    {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        // Reads up to 1024 bytes per pass and writes only the len bytes actually read, stopping
        // when read returns -1 at end of file.
        while ((len = in.read(buf)) > 0)
        {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * Resets the current active game's table with "N/A" rather than creating a new game, so the
     * active game id stays the same.
     */
    public void restartCareer()
    {
        GameDatabase gdb = new GameDatabase(menuActivity);
        gdb.initGameTable("N/A", OptionsManager.getActiveGame());
        gdb.close();
    }

    /**
     * Uses the flowParams built from the queried product details in onCreate; it is set only after
     * a successful query.
     */
    public void purchasePremium()
    {
        mBillingClient.launchBillingFlow(this, flowParams);
    }

    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases)
    {
        // Any OK response with a purchase list marks premium, which stops showPremiumAd from being
        // triggered in onStart.
        if (responseCode == BillingClient.BillingResponse.OK && purchases != null)
        {
            OptionsManager.setIsPremium(true);
            Utils.showToast(menuActivity,"Yay! You got the full game!! Enjoy!!", 3);
        }
    }

    /**
     * Hides the bubble and clears the tracked panel without saving options, unlike the back and
     * background-tap paths.
     */
    public void hideSpeechBubble()
    {
        speechBubleLayout.setVisibility(View.INVISIBLE);
        activeFragment = SPEECH_BUBLE_FRAGMENT_NONE;
    }

    public void showPremiumAd()
    {
        // Same switching rule as the buttons: the premium fragment replaces the bubble content
        // only when it is not already tracked as shown.
        if (activeFragment == SPEECH_BUBLE_FRAGMENT_NONE || activeFragment == SPEECH_BUBLE_FRAGMENT_HISCORES
                || activeFragment == SPEECH_BUBLE_FRAGMENT_OPTIONS)
        {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.speechBubleMain, premiumAdFragment);
            fragmentTransaction.commit();
        }
        activeFragment = SPEECH_BUBLE_FRAGMENT_PREMIUM_AD;
        speechBubleLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the formatted price from the product details, or an empty string if the billing
     * query has not returned it.
     */
    public String getPremiumPrice()
    {
        return premiumPrice;
    }
}
