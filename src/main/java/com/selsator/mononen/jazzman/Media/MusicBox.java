/*
 * Service holding one static MediaPlayer that plays raw-resource music on a loop. onCreate sets
 * the static service reference, then starts the remembered song or a default menu track. playSong
 * does nothing while no service exists, because it needs the service's resources. currentSongId
 * outlives the service, so a recreated one resumes the last requested track. mConnection hands the
 * bound instance to MenuActivity, and onDestroy stops and releases the player and clears the
 * reference.
 */
package com.selsator.mononen.jazzman.Media;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.selsator.mononen.jazzman.Data.OptionsManager;
import com.selsator.mononen.jazzman.R;
import com.selsator.mononen.jazzman.UI.MenuActivity;

public class MusicBox extends Service {
    public static MediaPlayer mp;
    public static Service service;
    public static int currentSongId = -1;

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
        public MusicBox getService() {
            return MusicBox.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mp = new MediaPlayer();
        // Must precede playSong, which returns early while service is null.
        service = this;

        if (currentSongId == -1) {
            playSong(R.raw.music_menu_2_fast);
        }
        else {
            playSong(currentSongId);
        }
    }

    public static ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // Binding through this connection hands MenuActivity the running instance.
            MenuActivity.musicBox = ((MusicBox.LocalBinder) binder).getService();
        }

        public void onServiceDisconnected(ComponentName className) {}
    };

    public static void playSong(int song) {
        if (service != null) {
            // Recorded before loading, so a failed load still becomes the song a recreated service
            // retries.
            currentSongId = song;
            AssetFileDescriptor afd = service.getResources().openRawResourceFd(song);

            try {
                // Returns the player to its idle state so a new data source may be set while a
                // song is playing.
                mp.reset();
                mp.setDataSource(
                        afd.getFileDescriptor(),
                        afd.getStartOffset(),
                        afd.getDeclaredLength());

                // The same level goes to both channels.
                float vol = (float) OptionsManager.getMusicVolumeLevel();
                mp.setVolume(vol, vol);
                mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mp.setLooping(true);
                mp.prepare();
                mp.start();
                afd.close();
            }
            catch (Exception e) {
                Log.e("ERROR", String.valueOf(e.getMessage()));
            }
        }
    }

    @Override
    public void onDestroy() {
        mp.stop();
        mp.release();
        service = null;
    }
}
