package com.selsator.mononen.jazzman;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.selsator.mononen.jazzman.Media.MusicBox;
import com.selsator.mononen.jazzman.UI.MenuActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Does the host's part that Android would do, and starts the game's screens as Android would. */
public final class Host {

    private Host() {
    }

    /** Creates the MusicBox service and hands its binder to whoever binds it; media plays for a minute. */
    public static MusicBox startMusicBox() {
        return bindMusicBox().create().get();
    }

    /** Hands the binder of a MusicBox not yet created to whoever binds it, as Android would. */
    private static ServiceController<MusicBox> bindMusicBox() {
        ShadowMediaPlayer.setMediaInfoProvider(
                (DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<MusicBox> service = Robolectric.buildService(MusicBox.class);
        Intent intent = new Intent(app, MusicBox.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MusicBox.class), service.get().onBind(intent));
        return service;
    }

    /** The launcher's start: the menu created and shown (it binds MusicBox, which Android then creates) and given the window focus. */
    public static ActivityController<MenuActivity> startMenu() {
        ServiceController<MusicBox> musicBox = bindMusicBox();
        ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class).setup();
        musicBox.create();
        return focus(menu);
    }

    public static <T extends Activity> ActivityController<T> focus(ActivityController<T> controller) {
        controller.windowFocusChanged(true);
        settle();
        return controller;
    }

    /** Runs the main looper while Glide's threads hand their images back to it. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The number an Odometer's six digits show. */
    public static int odometer(Activity activity, int odometerId) {
        View odometer = activity.findViewById(odometerId);
        int[] digits = {R.id.widget_odometer_spinner_100k, R.id.widget_odometer_spinner_10k,
                R.id.widget_odometer_spinner_1k, R.id.widget_odometer_spinner_100,
                R.id.widget_odometer_spinner_10, R.id.widget_odometer_spinner_1};
        int value = 0;
        for (int digit : digits)
            value = value * 10 + Integer.parseInt(((TextView) odometer.findViewById(digit)).getText().toString());
        return value;
    }

    /** Draws what the activity's window shows into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
