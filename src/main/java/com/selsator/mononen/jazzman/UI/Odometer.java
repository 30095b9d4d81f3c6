package com.selsator.mononen.jazzman.UI;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsator.mononen.jazzman.R;

/**
 * Six-digit counter that shows a number at once or rolls its digits up to it.
 */
public class Odometer extends LinearLayout {

    private static final int MAX_VALUE = 999999;
    private static final int ROLL_STEPS = 20;
    private static final long ROLL_STEP_MS = 40;

    // Ones first, hundred thousands last
    private final TextView[] digits = new TextView[6];
    private int shownValue;

    // Rolling
    private final Handler rollHandler = new Handler(Looper.getMainLooper());
    private int targetValue;
    private int stepsLeft;
    private final Runnable rollStep = new Runnable() {
        @Override
        public void run() {
            // Each step covers the remaining distance split over the steps left, rounded up, so a
            // change of 1 shows at the first step and the last step lands on the target.
            int diff = targetValue - shownValue;
            int step = (Math.abs(diff) + stepsLeft - 1) / stepsLeft;
            showDigits(shownValue + Integer.signum(diff) * step);
            stepsLeft--;
            if (shownValue != targetValue)
                rollHandler.postDelayed(this, ROLL_STEP_MS);
        }
    };

    public Odometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.helper_odometer, this);

        digits[0] = (TextView) findViewById(R.id.widget_odometer_spinner_1);
        digits[1] = (TextView) findViewById(R.id.widget_odometer_spinner_10);
        digits[2] = (TextView) findViewById(R.id.widget_odometer_spinner_100);
        digits[3] = (TextView) findViewById(R.id.widget_odometer_spinner_1k);
        digits[4] = (TextView) findViewById(R.id.widget_odometer_spinner_10k);
        digits[5] = (TextView) findViewById(R.id.widget_odometer_spinner_100k);

        if (!isInEditMode()) {
            Typeface font = Typeface.createFromAsset(context.getAssets(), "prstartk.ttf");
            for (TextView digit : digits)
                digit.setTypeface(font);
        }
        showDigits(0);
    }

    /**
     * Shows the value at once, stopping any roll in progress.
     */
    public void setValue(int value) {
        rollHandler.removeCallbacks(rollStep);
        showDigits(clamp(value));
    }

    /**
     * Rolls the digits from the shown value to the given one in at most ROLL_STEPS steps. A roll
     * in progress stops where it is and the new one starts from there; the last step shows the
     * value itself.
     */
    public void shuffleToDigit(int value) {
        rollHandler.removeCallbacks(rollStep);
        targetValue = clamp(value);
        stepsLeft = ROLL_STEPS;
        if (targetValue != shownValue)
            rollHandler.postDelayed(rollStep, ROLL_STEP_MS);
    }

    /**
     * @param color a resolved colour, not a resource id
     */
    public void setColor(int color) {
        for (TextView digit : digits)
            digit.setTextColor(color);
    }

    /**
     * @param dimenId an R.dimen id, resolved here to pixels
     */
    public void setSize(int dimenId) {
        float px = getResources().getDimension(dimenId);
        for (TextView digit : digits)
            digit.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    private void showDigits(int value) {
        shownValue = value;
        for (int i = 0; i < digits.length; i++) {
            digits[i].setText(String.valueOf(value % 10));
            value /= 10;
        }
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(MAX_VALUE, value));
    }
}
