/*
 * Loads a fixed set of raw audio resources into one shared SoundPool and plays them on request,
 * either one named clip or a random pick from a themed group. initNoises must run first: it
 * creates the pool, the resource-to-sample map and the group lists, and every play method reads
 * those static fields, so calling one beforehand throws NullPointerException. The groups store
 * R.raw resource ids, not pool ids, and each play method turns its chosen resource id into the
 * pool's sample id through the map. Every play call reads the current volume from OptionsManager
 * and uses it for both channels.
 */
package com.selsator.mononen.jazzman.Media;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.selsator.mononen.jazzman.Data.OptionsManager;
import com.selsator.mononen.jazzman.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class NoiseManager {

    /**
     * Keys are R.raw resource ids and values are the sample ids returned by SoundPool.load, so
     * callers can refer to sounds by resource id.
     */
    private static HashMap<Integer, Integer> soundPoolMap;
    /**
     * Shared by all play methods and created with room for four simultaneous streams on the music
     * stream.
     */
    private static SoundPool soundPool;

    /**
     * Each id in these group lists is also loaded as a key in soundPoolMap, which the random-pick
     * methods rely on when they look up their pick.
     */
    private static List<Integer> goodSounds;
    private static List<Integer> badSounds;
    private static List<Integer> noteSounds;
    private static List<Integer> winSounds;
    private static List<Integer> loseSounds;
    private static List<Integer> bombSounds;
    /**
     * One generator serves every random-pick method.
     */
    private static Random random;

    /**
     * Calling this again builds a new pool, map and lists and replaces the static references. Each
     * load returns a sample id at once while decoding goes on in the background, so a play issued
     * right after init can stay silent until that sample is ready.
     */
    public static void initNoises(Context ctx) {
        //Init
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        // Capacity 1 is only a starting size; the map grows as the 44 entries below are added.
        soundPoolMap = new HashMap<>(1);
        goodSounds = new ArrayList<>();
        badSounds = new ArrayList<>();
        noteSounds = new ArrayList<>();
        winSounds = new ArrayList<>();
        loseSounds = new ArrayList<>();
        bombSounds = new ArrayList<>();
        random = new Random();

        //Add sounds
        // EFX
        soundPoolMap.put(R.raw.efx_click_02, soundPool.load(ctx, R.raw.efx_click_02, 1));
        soundPoolMap.put(R.raw.efx_bass_01, soundPool.load(ctx, R.raw.efx_bass_01, 1));
        soundPoolMap.put(R.raw.efx_bass_02, soundPool.load(ctx, R.raw.efx_bass_02, 1));
        soundPoolMap.put(R.raw.efx_bass_03, soundPool.load(ctx, R.raw.efx_bass_03, 1));
        soundPoolMap.put(R.raw.efx_bass_04, soundPool.load(ctx, R.raw.efx_bass_04, 1));
        soundPoolMap.put(R.raw.efx_bass_05, soundPool.load(ctx, R.raw.efx_bass_05, 1));
        soundPoolMap.put(R.raw.efx_bass_06, soundPool.load(ctx, R.raw.efx_bass_06, 1));
        soundPoolMap.put(R.raw.efx_bass_07, soundPool.load(ctx, R.raw.efx_bass_07, 1));
        soundPoolMap.put(R.raw.efx_combo, soundPool.load(ctx, R.raw.efx_combo, 1));
        soundPoolMap.put(R.raw.efx_poison_01, soundPool.load(ctx, R.raw.efx_poison_01, 1));
        soundPoolMap.put(R.raw.efx_lose_01, soundPool.load(ctx, R.raw.efx_lose_01, 1));
        soundPoolMap.put(R.raw.efx_lose_02, soundPool.load(ctx, R.raw.efx_lose_02, 1));
        soundPoolMap.put(R.raw.efx_lose_03, soundPool.load(ctx, R.raw.efx_lose_03, 1));
        soundPoolMap.put(R.raw.efx_lose_04, soundPool.load(ctx, R.raw.efx_lose_04, 1));
        soundPoolMap.put(R.raw.efx_win_01, soundPool.load(ctx, R.raw.efx_win_01, 1));
        soundPoolMap.put(R.raw.efx_win_02, soundPool.load(ctx, R.raw.efx_win_02, 1));
        soundPoolMap.put(R.raw.efx_win_03, soundPool.load(ctx, R.raw.efx_win_03, 1));
        soundPoolMap.put(R.raw.efx_win_04, soundPool.load(ctx, R.raw.efx_win_04, 1));
        soundPoolMap.put(R.raw.efx_bomb_01, soundPool.load(ctx, R.raw.efx_bomb_01, 1));
        soundPoolMap.put(R.raw.efx_bomb_02, soundPool.load(ctx, R.raw.efx_bomb_02, 1));
        soundPoolMap.put(R.raw.efx_bomb_03, soundPool.load(ctx, R.raw.efx_bomb_03, 1));
        soundPoolMap.put(R.raw.efx_reaction_001, soundPool.load(ctx, R.raw.efx_reaction_001, 1));
        soundPoolMap.put(R.raw.efx_reaction_003, soundPool.load(ctx, R.raw.efx_reaction_003, 1));
        soundPoolMap.put(R.raw.efx_reaction_005, soundPool.load(ctx, R.raw.efx_reaction_005, 1));
        soundPoolMap.put(R.raw.efx_reaction_006, soundPool.load(ctx, R.raw.efx_reaction_006, 1));
        soundPoolMap.put(R.raw.efx_reaction_008, soundPool.load(ctx, R.raw.efx_reaction_008, 1));
        soundPoolMap.put(R.raw.efx_reaction_009, soundPool.load(ctx, R.raw.efx_reaction_009, 1));
        soundPoolMap.put(R.raw.efx_reaction_010, soundPool.load(ctx, R.raw.efx_reaction_010, 1));
        soundPoolMap.put(R.raw.efx_reaction_012, soundPool.load(ctx, R.raw.efx_reaction_012, 1));
        soundPoolMap.put(R.raw.efx_reaction_100, soundPool.load(ctx, R.raw.efx_reaction_100, 1));
        soundPoolMap.put(R.raw.efx_reaction_101, soundPool.load(ctx, R.raw.efx_reaction_101, 1));
        soundPoolMap.put(R.raw.efx_reaction_102, soundPool.load(ctx, R.raw.efx_reaction_102, 1));
        soundPoolMap.put(R.raw.efx_reaction_103, soundPool.load(ctx, R.raw.efx_reaction_103, 1));
        soundPoolMap.put(R.raw.efx_reaction_104, soundPool.load(ctx, R.raw.efx_reaction_104, 1));
        soundPoolMap.put(R.raw.efx_reaction_105, soundPool.load(ctx, R.raw.efx_reaction_105, 1));
        soundPoolMap.put(R.raw.efx_reaction_106, soundPool.load(ctx, R.raw.efx_reaction_106, 1));
        soundPoolMap.put(R.raw.efx_reaction_111, soundPool.load(ctx, R.raw.efx_reaction_111, 1));
        soundPoolMap.put(R.raw.efx_reaction_112, soundPool.load(ctx, R.raw.efx_reaction_112, 1));
        soundPoolMap.put(R.raw.efx_reaction_113, soundPool.load(ctx, R.raw.efx_reaction_113, 1));
        soundPoolMap.put(R.raw.efx_reaction_115, soundPool.load(ctx, R.raw.efx_reaction_115, 1));
        soundPoolMap.put(R.raw.efx_reaction_116, soundPool.load(ctx, R.raw.efx_reaction_116, 1));
        soundPoolMap.put(R.raw.efx_supercat, soundPool.load(ctx, R.raw.efx_supercat, 1));
        soundPoolMap.put(R.raw.efx_game_over, soundPool.load(ctx, R.raw.efx_game_over, 1));
        soundPoolMap.put(R.raw.efx_roundplayed_3, soundPool.load(ctx, R.raw.efx_roundplayed_3, 1));

        //Store good sounds into list
        goodSounds.add(R.raw.efx_reaction_100);
        // Only the reaction clips numbered 100 and above form the good group.
        goodSounds.add(R.raw.efx_reaction_101);
        goodSounds.add(R.raw.efx_reaction_102);
        goodSounds.add(R.raw.efx_reaction_103);
        goodSounds.add(R.raw.efx_reaction_104);
        goodSounds.add(R.raw.efx_reaction_105);
        goodSounds.add(R.raw.efx_reaction_106);
        goodSounds.add(R.raw.efx_reaction_111);
        goodSounds.add(R.raw.efx_reaction_112);
        goodSounds.add(R.raw.efx_reaction_113);
        goodSounds.add(R.raw.efx_reaction_115);
        goodSounds.add(R.raw.efx_reaction_116);

        // The bad group is the eight reaction clips numbered below 100, kept apart from the good
        // ones.
        badSounds.add(R.raw.efx_reaction_001);
        badSounds.add(R.raw.efx_reaction_003);
        badSounds.add(R.raw.efx_reaction_005);
        badSounds.add(R.raw.efx_reaction_006);
        badSounds.add(R.raw.efx_reaction_008);
        badSounds.add(R.raw.efx_reaction_009);
        badSounds.add(R.raw.efx_reaction_010);
        badSounds.add(R.raw.efx_reaction_012);

        // Seven bass clips, one of which playRandomNote picks each time.
        noteSounds.add(R.raw.efx_bass_01);
        noteSounds.add(R.raw.efx_bass_02);
        noteSounds.add(R.raw.efx_bass_03);
        noteSounds.add(R.raw.efx_bass_04);
        noteSounds.add(R.raw.efx_bass_05);
        noteSounds.add(R.raw.efx_bass_06);
        noteSounds.add(R.raw.efx_bass_07);

        winSounds.add(R.raw.efx_win_01);
        winSounds.add(R.raw.efx_win_02);
        winSounds.add(R.raw.efx_win_03);
        winSounds.add(R.raw.efx_win_04);

        loseSounds.add(R.raw.efx_lose_01);
        loseSounds.add(R.raw.efx_lose_02);
        loseSounds.add(R.raw.efx_lose_03);
        loseSounds.add(R.raw.efx_lose_04);

        // The combo, poison, supercat, game over and round-played clips belong to no group and
        // play only through playSound.
        bombSounds.add(R.raw.efx_bomb_01);
        bombSounds.add(R.raw.efx_bomb_02);
        bombSounds.add(R.raw.efx_bomb_03);

    }

    //Plays specific sound
    public static void playSound(int id) {
        // The option value is cast and used unchanged as both channel volumes, which SoundPool
        // reads on a 0.0 to 1.0 scale.
        float volume = (float) OptionsManager.getVolumeLevel();
        // The map value is unboxed, so an id that was never loaded throws
        // NullPointerException here. The arguments are equal left and right volume, priority 1, no
        // loop (0) and normal rate (1f).
        soundPool.play(soundPoolMap.get(id), volume, volume, 1, 0, 1f);
    }

    //Plays random good sound
    public static void playRandomGood() {
        float volume = (float) OptionsManager.getVolumeLevel();
        // nextInt(12) gives 0 to 11, so each of the twelve good clips is equally likely; for
        // example 3 selects efx_reaction_103, which the map turns into its sample id. The stream
        // id that play returns is discarded, so the sound cannot be stopped or changed later from
        // this class.
        soundPool.play(soundPoolMap.get(goodSounds.get(random.nextInt(goodSounds.size()))), volume, volume, 1, 0, 1f);
    }

    //Plays random bad sound
    public static void playRandomBad() {
        float volume = (float) OptionsManager.getVolumeLevel();
        // nextInt(8) picks one of the eight bad clips with equal chance, then the map gives its
        // sample id.
        soundPool.play(soundPoolMap.get(badSounds.get(random.nextInt(badSounds.size()))), volume, volume, 1, 0, 1f);
    }

    //Plays random note sound
    public static void playRandomNote() {
        float volume = (float) OptionsManager.getVolumeLevel();
        // nextInt(7) picks one of the seven bass clips, so repeated calls can repeat the same
        // note.
        soundPool.play(soundPoolMap.get(noteSounds.get(random.nextInt(noteSounds.size()))), volume, volume, 1, 0, 1f);
    }

    //Plays click sound
    public static void playClick() {
        float volume = (float) OptionsManager.getVolumeLevel();
        // The click uses a fixed key rather than a group, so it always plays the same sample.
        soundPool.play(soundPoolMap.get(R.raw.efx_click_02), volume, volume, 1, 0, 1f);
    }

    //Play random win sound
    public static void playRandomWin() {
        float volume = (float) OptionsManager.getVolumeLevel();
        // nextInt(4) picks one of the four win clips with equal chance.
        soundPool.play(soundPoolMap.get(winSounds.get(random.nextInt(winSounds.size()))), volume, volume, 1, 0, 1f);
    }

    //Play random lose sound
    public static void playRandomLose() {
        float volume = (float) OptionsManager.getVolumeLevel();
        // nextInt(4) picks one of the four lose clips with equal chance.
        soundPool.play(soundPoolMap.get(loseSounds.get(random.nextInt(loseSounds.size()))), volume, volume, 1, 0, 1f);
    }

    //Play random bomb sound
    public static void playRandomBomp() {
        float volume = (float) OptionsManager.getVolumeLevel();
        // nextInt(3) picks one of the three bomb clips; like the other players it uses priority 1,
        // no loop and normal rate.
        soundPool.play(soundPoolMap.get(bombSounds.get(random.nextInt(bombSounds.size()))), volume, volume, 1, 0, 1f);
    }
}
