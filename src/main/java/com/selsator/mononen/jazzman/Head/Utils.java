/*
 * Static helpers for the game: background bitmap decoding with polled progress, a styled toast,
 * score padding, opacity and hue edits on bitmaps, points along a circular arc, and stage
 * ordering. Loading holds state: initLoading must run first to create the thread list and handler,
 * loadBitmap calls then queue decode threads, and executeLoading starts them and begins polling. A
 * handler-posted runnable checks every 200 ms how many threads have finished and reports a
 * Progress to the callback until all are done. Decoded bitmaps land in BITMAPS_STORAGE under the
 * caller's key.
 */
package com.selsator.mononen.jazzman.Head;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Process;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selsator.mononen.jazzman.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Utils {
    /**
     * Keyed by the caller's key; a reload with the same key replaces the stored bitmap. Loader
     * threads put into it at the same time, so every access is synchronized.
     */
    public static Map<String, Bitmap> BITMAPS_STORAGE = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    public static final int TOAST_TYPE_TIME = 0,
                            TOAST_TYPE_DEATH = 2,
                            TOAST_TYPE_NORMAL = 3;


    // BACKGROUND PROCESSES ===========================================================
    private static ProgressCallback progressCallback;
    /**
     * Decode threads queued by loadBitmap and started only by executeLoading; initLoading replaces
     * the list with an empty one, dropping anything queued before.
     */
    private static ArrayList<Thread> threadPool;
    /**
     * Fraction of queued threads that have finished, from 0.0 to 1.0, rewritten by each poll;
     * initLoading sets it to 1.0 before any poll runs.
     */
    public static double loadingProgress = 0.0;
    private static boolean isReady;
    private static Handler handler;
    /**
     * Counts finished threads, stores the fraction, reposts itself after 200 ms while not ready,
     * and reports to the callback on every run, including the final ready one. Example: 4 threads
     * with 3 finished gives 0.75, not ready, so it polls again.
     */
    private static Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            // Applies to whichever thread runs this poll, which is the handler's thread.
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY);
            int doneThreads = 0;
            for (int i = 0 ; i < threadPool.size() ; i++) {
                // A thread counts as done once isAlive is false.
                if (!threadPool.get(i).isAlive()) {
                    doneThreads++;
                }
            }
            // With an empty list this is 0/0, which gives NaN; isReady still counts that case as
            // ready.
            Utils.loadingProgress = (double) doneThreads / threadPool.size();
            Utils.isReady = threadPool.size() == 0 || Utils.loadingProgress == 1.0;
            if (!Utils.isReady) handler.postDelayed(progressRunnable, 200);
            progressCallback.progressCallback(new Progress(Utils.isReady, Utils.loadingProgress));
        }
    };

    /**
     * Both fields are static, so each construction overwrites the values that every Progress
     * reference reads.
     */
    public static class Progress {
        public static boolean isReady;
        public static double progress;

        public Progress(boolean isReady, double progress) {
            Progress.isReady = isReady;
            Progress.progress = progress;
        }

    }
    // ENDOF BG PROCESSES =============================================================

    public static void initLoading(ProgressCallback callback) {
        // Must run before loadBitmap or executeLoading, on a thread with a Looper, since new
        // Handler() binds to the calling thread's looper.
        progressCallback = callback;
        threadPool = new ArrayList<>();
        loadingProgress = 1.0;
        handler = new Handler();
    }

    public static void executeLoading() {
        // When called on the handler's thread, the posted poll cannot run until this method
        // returns, so every thread has been started by the first count.
        handler.post(progressRunnable);
        for (int i = 0 ; i < threadPool.size() ; i++) threadPool.get(i).start();
    }

    /**
     * Queues, without starting, a thread that decodes resource id, optionally scales and fades it,
     * then stores it under key. The cache check happens now, not when the thread runs: if key
     * already holds a bitmap and forceReload is false, nothing is queued.
     */
    public static void loadBitmap(final View view, final int id, final String key, final int width, final int height, final boolean forceReload, final int opacity, final int x) {
        final Bitmap bitmap = BITMAPS_STORAGE.get(key);

        if (forceReload || bitmap == null) {
            threadPool.add(new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap temp = BitmapFactory.decodeResource(view.getResources(), id);
                    // A size of -1 keeps the original size
                    if (width != -1 && height != -1) {
                        // Scaling needs both sizes; if only one of them is -1 the bitmap also
                        // keeps its size.
                        temp = Bitmap.createScaledBitmap(temp, width, height, true);
                    }

                    // -1 skips the opacity pass; adjustOpacity masks any other value to 0–255.
                    if (opacity != -1) {
                        temp = Utils.adjustOpacity(temp, opacity);
                    }
                    BITMAPS_STORAGE.put(key, temp);
                    Log.d("TIME", key + "is ready");
                }
            }));
        }
    }

    /**
     * The shorter overloads pass -1 for the missing sizes and opacity, and false for forceReload.
     */
    public static void loadBitmap(View view, int id, String key) {
       loadBitmap(view, id, key, -1, -1, false, -1, -1);
    }

    public static void loadBitmap(View view, int id, String key, int width, int height) {
        loadBitmap(view, id, key, width, height, false, -1, -1);
    }

    public static void loadBitmap(View view, int id, String key, int width, int height, boolean forceReload) {
        loadBitmap(view, id, key, width, height, forceReload, -1, -1);
    }

    public static void loadBitmap(View view, int id, String key, int width, int height, boolean forceReload, int opacity) {
        loadBitmap(view, id, key, width, height, forceReload, opacity, -1);
    }

    public static void showToast(Activity activity, String text, int type) {
        Toast toast;
        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.helper_custom_toast,
                (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id));

        TextView tv = (TextView) layout.findViewById(R.id.custom_toast_layout_text);
        // The text is upper-cased and drawn in a font loaded from the app's assets on every call.
        tv.setText(text.toUpperCase());
        tv.setTypeface(Typeface.createFromAsset(activity.getAssets(), "prstartk.ttf"));

        ImageView img = (ImageView) layout.findViewById(R.id.ToastImageView);

        // Only TOAST_TYPE_TIME shows a different icon; every other type, known or not, shows the
        // launcher icon.
        switch (type) {
            case TOAST_TYPE_TIME:
                Glide.with(activity).load(R.drawable.game_icon_time).into(img);
                break;
            case TOAST_TYPE_DEATH:
                Glide.with(activity).load(R.drawable.ic_launcher).into(img);
                break;
            case TOAST_TYPE_NORMAL:
                Glide.with(activity).load(R.drawable.ic_launcher).into(img);
                break;
            default:
                Glide.with(activity).load(R.drawable.ic_launcher).into(img);
                break;
        }

        toast = new Toast(activity.getApplicationContext());
        // Shown at the top right, 50 px in from the right edge, for the short duration.
        toast.setGravity(Gravity.TOP | Gravity.RIGHT, 50, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    public static int getUnixTimestamp() {
        // Seconds since the epoch, narrowed to int.
        return (int) (System.currentTimeMillis() / 1000L);
    }

    public static String zeroPaddedScore(String score) {
        String finalScore = "";
        // Pads on the left to five characters: "42" becomes "00042"; a string of five or more
        // characters is returned unchanged.
        for (int i = 0 ; i < 5-score.length() ; i++) finalScore += "0";
        finalScore += score;

        return finalScore;
    }

    public static Bitmap adjustOpacity(Bitmap bitmap, int opacity)
    {
        // Works on a mutable ARGB_8888 copy, since a Canvas needs a mutable bitmap; the input is
        // left as it was.
        Bitmap mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        int colour = (opacity & 0xFF) << 24;
        Canvas canvas = new Canvas(mutableBitmap);
        // DST_IN keeps each pixel's colour and scales its alpha by this colour's alpha, so opacity
        // 128 roughly halves every alpha and 255 leaves it as is.
        canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
        return mutableBitmap;
    }

    /*
     * A class to hold a 2D point.
     */
    public static class PointF
    {
        public float x, y;
        public PointF(float x, float y) { this.x = x; this.y = y; }
        public String toString() { return "(" + x + "," + y + ")"; }
    }

    /**
     * Returns points along a circle of the given radius that passes through start and end, about
     * resolution apart along the arc, ending with one of the two given point objects itself.
     */
    public static List<PointF> generateCurve(PointF start, PointF end, float radius, float resolution, boolean reverse, boolean clockwise)
    {
        List<PointF> results = new ArrayList<>();

        PointF midPoint = new PointF(start.x+end.x,start.y+end.y);
        midPoint.x /= 2;
        midPoint.y /= 2;

        float dist = (float) Math.sqrt((end.x-start.x)*(end.x-start.x)+(end.y-start.y)*(end.y-start.y));
        // Two points farther apart than the diameter cannot both lie on the circle.
        if (2*radius < dist)
            throw new IllegalArgumentException("The radius is too small! The given points wont fall on the circle.");

        // h times the chord length is the distance from the chord's midpoint to the centre.
        // Example: start (0,0), end (2,0), radius √2: 2/4 − 0.25 = 0.25, so h = 0.5.
        float h = (float) Math.sqrt(radius*radius/((end.x-start.x)*(end.x-start.x)+(end.y-start.y)*(end.y-start.y))-0.25f);

        PointF circleCenter = new PointF(0 , 0);
        // The centre is offset along one or the other perpendicular of the chord. In the example,
        // clockwise gives centre (1,−1) and counter-clockwise (1,1).
        if (clockwise)
        {
            circleCenter.x = 0.5f*(start.x + end.x) + (end.y-start.y)*h;
            circleCenter.y = 0.5f*(start.y + end.y) + h*(start.x-end.x);
        }
        else
        {
            circleCenter.x = 0.5f*(start.x + end.x) + (start.y-end.y)*h;
            circleCenter.y = 0.5f*(start.y + end.y) + h*(end.x-start.x);
        }

        // atan2 returns angles in (−π, π]; in the clockwise example start is 3π/4 and end is π/4.
        float startAngle = (float) Math.atan2((start.y-circleCenter.y),(start.x-circleCenter.x));
        float endAngle = (float) Math.atan2((end.y-circleCenter.y),(end.x-circleCenter.x));

        // Arc length equals angle times radius, so this angular step spaces points resolution
        // apart; resolution 0.1 with radius 2 gives 0.05 rad.
        float step = resolution/radius;

        // From here startAngle holds the larger angle.
        if (startAngle < endAngle)
        {
            float buffer = startAngle;
            startAngle = endAngle;
            endAngle = buffer;
        }

        boolean swapped = false;
        // Without reverse the sweep is always at least π: a gap under π is replaced by its
        // complement, so 3π/4 to π/4 becomes 3π/4 to 9π/4. Otherwise the sweep runs from the
        // smaller angle up to the larger.
        if (!reverse && (startAngle - endAngle < Math.PI))
        {
            endAngle += 2*Math.PI;
            swapped = true;
        }
        else
        {
            float buffer = endAngle;
            endAngle = startAngle;
            startAngle = buffer;
        }

        /* Generate circle arc-points */
        for (float i = startAngle; i < endAngle; i += step) {
           results.add(new PointF((float) Math.cos(i) * radius + circleCenter.x, (float) Math.sin(i) * radius + circleCenter.y));
        }

        // The loop stops short of endAngle, so one exact given point is appended, chosen by
        // swapped XOR clockwise.
        if (swapped ^ clockwise) {
            results.add(start);
        }else {
            results.add(end);
        }

        return results;
    }

    /**
     * Sets every pixel's hue to value, in degrees as Color.colorToHSV uses them, keeping its
     * saturation, brightness and alpha.
     */
    public static Bitmap hue(Bitmap bitmap, float value) {
        Bitmap bmps = bitmap.copy(bitmap.getConfig(), true);
        int w = bmps.getWidth();
        int h = bmps.getHeight();

        float[] hsv = new float[3];

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int pixel = bmps.getPixel(x, y);
                Color.colorToHSV(pixel, hsv);
                hsv[0] = value;
                bmps.setPixel(x, y, Color.HSVToColor(Color.alpha(pixel), hsv));
            }
        }
        // The input is recycled, so callers must use only the returned copy.
        bitmap.recycle();
        return bmps;
    }

    public static class StageLevelComparator implements Comparator<StageHolder> {
        @Override
        public int compare(StageHolder stage, StageHolder other) {
            // Ascending by level, then by num within a level; 0 only when both match.
            if (stage.getLevel() > other.getLevel()) return 1;
                else if (stage.getLevel() < other.getLevel()) return -1;
                    else if (stage.getNum() > other.getNum()) return 1;
                        else if (stage.getNum() < other.getNum()) return -1;
                            else return 0;
        }
    }
}
