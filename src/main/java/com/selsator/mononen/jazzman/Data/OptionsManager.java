/*
 * Holds the game's settings in static fields and keeps each one persisted in the app's default
 * shared preferences. init stores the activity and loads every key, falling back to built-in
 * defaults when a key is missing. From then on, each setter updates its field and immediately
 * commits the new value to storage. init must run before any setter, because every save reaches
 * the preferences through the stored activity.
 */
package com.selsator.mononen.jazzman.Data;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class OptionsManager {
    /**
     * Preference keys: renaming one makes previously saved values unreachable, and the setting
     * falls back to its default on the next load.
     */
    private static final String SETTING_VIBRA = "settingVibra";
    private static final String SETTING_CONTROL = "settingControl";
    private static final String SETTING_CONTROLANGLE = "settingControlAngle";
    private static final String SETTING_VOLUME = "settingVolume";
    private static final String SETTING_VOLUME_MUSIC = "settingVolumeMusic";
    private static final String SETTING_IS_PREMIUM = "settingIsPremium";
    private static final String SETTING_GAME_STORE_PATH = "storePath";
    private static final String SETTING_GAME_PLAY_COUNTER = "gamePlayCounter";
    private static final String SETTING_ACTIVE_GAME = "activeGame";
    private static final String SETTING_IS_FTU_SEEN = "settingIsFtuSeen";

    /**
     * These initial values last only until init, because loadSavedPreferences overwrites every
     * field with the stored value or its own default, such as 0.7 for sensitivity and 0.8 for
     * volume.
     */
    private static double controlAngle= 0.5;
    private static double controlSensitivy = 0.5;
    private static double volumeLevel = 0.5;
    private static double musicVolumeLevel = 0.5;
    private static boolean isVibra = true;
    private static boolean isPremium;
    private static boolean isFtuSeen;
    private static int activeGameID;
    private static long gameplayCounter;
    private static String storePath = "";
    private static Activity context;

    public static void init ( Activity activity ) {
        // Must be assigned before loading, since each setter called during the load saves through
        // this activity.
        context = activity;
        loadSavedPreferences( );
    }

    public static String getStorePath() {
        return storePath;
    }

    public static void setStorePath( String storePath ) {
        OptionsManager.storePath = storePath;
        savePreferences(SETTING_GAME_STORE_PATH, storePath);
    }

    public static int getActiveGame() {
        return activeGameID;
    }

    public static void setActiveGame(int activeGame) {
        OptionsManager.activeGameID = activeGame;
        savePreferences(SETTING_ACTIVE_GAME, activeGame);
    }

    public static void setControlSensitivy( double controlSensitivy ) {
        OptionsManager.controlSensitivy = controlSensitivy;
        // Settings are held as double but stored as float, so a reloaded value can differ
        // slightly; for example, 0.1 comes back as about 0.10000000149.
        savePreferences(SETTING_CONTROL, (float)controlSensitivy);
    }

    public static void setControlAngle( double controlAngle ) {
        OptionsManager.controlAngle = controlAngle;
        savePreferences(SETTING_CONTROLANGLE, (float)controlAngle);
    }

    public static void setVolumeLevel( double volumeLevel ) {
        OptionsManager.volumeLevel = volumeLevel;
        savePreferences(SETTING_VOLUME, (float)volumeLevel);
    }

    public static void setMusicVolumeLevel( double musicVolumeLevel ) {
        OptionsManager.musicVolumeLevel = musicVolumeLevel;
        savePreferences(SETTING_VOLUME_MUSIC, (float)musicVolumeLevel);
    }

    public static double getControlSensitivy() {
        return controlSensitivy;
    }

    public static double getVolumeLevel() {
        return volumeLevel;
    }

    public static double getMusicVolumeLevel() {
        return musicVolumeLevel;
    }

    public static double getControlAngle() {
        return controlAngle;
    }

    public static void setVibra( boolean isVibra ) {
        OptionsManager.isVibra = isVibra;
        savePreferences(SETTING_VIBRA, isVibra);
    }

    public static boolean getIsVibra() {
        return isVibra;
    }

    public static void setIsPremium( boolean isPremium ) {
        OptionsManager.isPremium = isPremium;
        savePreferences(SETTING_IS_PREMIUM, isPremium);
    }

    public static void setGamePlayCounter(long gameplayCounter){
        OptionsManager.gameplayCounter = gameplayCounter;
        savePreferences(SETTING_GAME_PLAY_COUNTER, gameplayCounter);
    }

    public static void setIsFtuSeen( boolean isFtuSeen ) {
        OptionsManager.isFtuSeen = isFtuSeen;
        savePreferences(SETTING_IS_FTU_SEEN, isFtuSeen);
    }

    /**
     * Returns the value from before the increment and saves the new one: if the counter is 4, this
     * returns 4 and stores 5.
     */
    public static long getAndIncreaseGamePlayCounter() {
        long gameplayCounter = OptionsManager.gameplayCounter;
        setGamePlayCounter(gameplayCounter + 1);
        return gameplayCounter;
    }

    public static boolean getIsPremium() {
        return isPremium;
    }

    public static boolean getIsFtuSeen() {
        return isFtuSeen;
    }




    /**
     * Goes through the public setters, so each loaded value, defaults included, is written
     * straight back; after the first run every key exists in storage.
     */
    private static void loadSavedPreferences( ) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

        // A missing key gives game 0 and an empty store path.
        setActiveGame(sharedPreferences.getInt(SETTING_ACTIVE_GAME,0));
        setStorePath(sharedPreferences.getString(SETTING_GAME_STORE_PATH, ""));

        setVibra( sharedPreferences.getBoolean(SETTING_VIBRA, true) );
        setControlSensitivy( sharedPreferences.getFloat(SETTING_CONTROL, 0.7f) );
        setControlAngle( sharedPreferences.getFloat(SETTING_CONTROLANGLE, 0.6f) );
        setVolumeLevel( sharedPreferences.getFloat(SETTING_VOLUME, 0.8f) );
        setMusicVolumeLevel( sharedPreferences.getFloat(SETTING_VOLUME_MUSIC, 0.2f) );
        setIsPremium( sharedPreferences.getBoolean(SETTING_IS_PREMIUM, false) );
        setGamePlayCounter(sharedPreferences.getLong(SETTING_GAME_PLAY_COUNTER, 0));
        setIsFtuSeen( sharedPreferences.getBoolean(SETTING_IS_FTU_SEEN, false) );
    }

    /**
     * One overload per stored type; Java chooses among them by the argument's static type, which
     * is why the double settings are cast to float before the call.
     */
    private static void savePreferences( String key, int value ) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putInt(key, value);
        // commit writes to storage synchronously on the calling thread before it returns.
        editor.commit();
    }

    private static void savePreferences( String key, boolean value ) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putBoolean(key, value);
        editor.commit();
    }

    private static void savePreferences( String key, float value ) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putFloat(key, value);
        editor.commit();
    }

    private static void savePreferences( String key, String value ) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(key, value);
        editor.commit();
    }

    private static void savePreferences( String key, long value ) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putLong(key, value);
        editor.commit();
    }


}
