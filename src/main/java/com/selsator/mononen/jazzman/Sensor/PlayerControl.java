/*
 * Turns accelerometer and magnetic-field readings into pitch and roll in degrees, shifts one axis
 * by a configurable control angle, and smooths each axis with a moving mean over the last few
 * readings. The owner calls onResume to register for sensor events and onPause to stop them.
 * onSensorChanged caches the newest reading of each sensor and recomputes only once both have
 * arrived. The smoothed values go into fixedX and fixedY, which getXAngle and getYAngle read,
 * swapping and negating the axes on tablets.
 */
package com.selsator.mononen.jazzman.Sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.selsator.mononen.jazzman.Data.OptionsManager;
import com.selsator.mononen.jazzman.Head.ENV;

import java.util.concurrent.ArrayBlockingQueue;

/**
 * Class listening accelerometer and magnetic field events and providing smoothed tilt angles
 * for controlling the player.
 */
public class PlayerControl implements SensorEventListener {

    private float[] rotationMatrix = new float[16];
    /**
     * Latest raw readings; each stays null until its sensor reports once, and until both are set
     * no angle is computed.
     */
    private float[] accelVals;
    private float[] magVals;
    private float[] orientationVals = new float[3];
    private SensorManager mSensorManager;
    private Sensor sAcce;
    private Sensor sMag;
    private float xAngle, yAngle;
    /**
     * Smoothed angles in degrees, read by the getters; they stay -1 until both sensors have
     * reported.
     */
    private float fixedX = -1;
    private float fixedY = -1;
    /**
     * Static, so a size set through setAveragingWindowSize is seen by every instance.
     */
    private static int AVERAGING_WINDOW = 3;
    /**
     * Each queue always holds exactly AVERAGING_WINDOW values, oldest at the head. The mean loop
     * relies on this, since polling an empty queue gives null and unboxing it would throw.
     */
    private ArrayBlockingQueue<Float> xQueue = new ArrayBlockingQueue<>(AVERAGING_WINDOW);
    private ArrayBlockingQueue<Float> yQueue = new ArrayBlockingQueue<>(AVERAGING_WINDOW);
    ArrayBlockingQueue<Float> xNewQueue;
    ArrayBlockingQueue<Float> yNewQueue;
    private float xAvg, yAvg;
    private float xOld, yOld;

    public PlayerControl(Context context) {

        // Get an instance of the SensorManager
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        if (mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)!=null) {
            sAcce = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        }
        if (mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)!=null) {
            sMag = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }

        for(int i = 0; i < AVERAGING_WINDOW; i++){
            xQueue.add(0F);
            yQueue.add(0F);
        }
    }

    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                // Copied so that a later event cannot change the cached reading.
                accelVals = event.values.clone();
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                magVals = event.values.clone();
                break;
        }
        if (accelVals != null && magVals != null) {
            SensorManager.getRotationMatrix(rotationMatrix, null, accelVals,
                    magVals);
            SensorManager.getOrientation(rotationMatrix, orientationVals);

            //orientationVals[0] is yaw, orientationsVal[2] is roll, orientationVals[1] is pitch

            xAngle = (float) Math.toDegrees(orientationVals[1]);
            yAngle = (float) Math.toDegrees(orientationVals[2]);

            // The control angle is scaled by 90 and added to x on tablets and to y otherwise,
            // matching the axis swap in the getters; e.g. a control angle of 0.5 turns a reading
            // of -45 into 0, so a device held at that tilt reads as level.
            fixedX = ENV.IS_TABLET ? (xAngle + (float)(OptionsManager.getControlAngle() * 90)) : xAngle;
            fixedY = ENV.IS_TABLET ? yAngle : yAngle + (float)(OptionsManager.getControlAngle() * 90);

            // Dropping the oldest value before adding the newest keeps the queue full without
            // exceeding its capacity.
            xQueue.poll();
            xQueue.offer(fixedX);
            yQueue.poll();
            yQueue.offer(fixedY);

            // Mean
            xAvg = 0;
            yAvg = 0;
            xOld = 0;
            yOld = 0;
            // The queue is drained to sum it and refilled in the same order; e.g. with window 3,
            // [0,0,0] plus a reading of 30 gives [0,0,30] and mean 10, and a second 30 gives mean
            // 20.
            xNewQueue = new ArrayBlockingQueue<>(AVERAGING_WINDOW);
            yNewQueue = new ArrayBlockingQueue<>(AVERAGING_WINDOW);
            for(int i = 0; i < AVERAGING_WINDOW; i++){
                xOld = xQueue.poll();
                xAvg += xOld;
                xNewQueue.offer(xOld);
                yOld = yQueue.poll();
                yAvg += yOld;
                yNewQueue.offer(yOld);
            }
            xAvg = xAvg/AVERAGING_WINDOW;
            yAvg = yAvg/AVERAGING_WINDOW;

            xQueue = xNewQueue;
            yQueue = yNewQueue;

            // The raw offset angles are overwritten, so the getters only ever see the mean.
            fixedX = xAvg;
            fixedY = yAvg;
        }
    }

    public void setAveragingWindowSize(double value){
        // A value of 0 gives 8, 1 gives 1, and 0.5 gives 4, since 8 - 3.5 = 4.5 is truncated.
        AVERAGING_WINDOW = (int)(8-value*7);
        // The queues are rebuilt and filled with zeros, so earlier readings are dropped and the
        // mean ramps up again from zero.
        xQueue = new ArrayBlockingQueue<>(AVERAGING_WINDOW);
        yQueue = new ArrayBlockingQueue<>(AVERAGING_WINDOW);
        for (int i = 0; i < AVERAGING_WINDOW; i++) {
            xQueue.add(0F);
            yQueue.add(0F);
        }
    }

    public float getXAngle() {
        // On tablets the axes swap: screen X comes from the negated fixedY and screen Y from
        // fixedX.
        return ENV.IS_TABLET ? -fixedY : fixedX;
    }

    public float getYAngle() {
        return ENV.IS_TABLET ? fixedX : fixedY;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onResume() {
        mSensorManager.registerListener(this, sAcce,
                SensorManager.SENSOR_DELAY_NORMAL);
        mSensorManager.registerListener(this, sMag,
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void onPause() {
        // A single call removes this listener from both sensors.
        mSensorManager.unregisterListener(this);
    }
}
