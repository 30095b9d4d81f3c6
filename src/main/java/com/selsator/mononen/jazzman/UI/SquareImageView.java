/*
 * An image button that is measured as a square whose side is the width it was given.
 */
package com.selsator.mononen.jazzman.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Image button extended to a square
 */
public class SquareImageView extends ImageButton {

    public SquareImageView(Context context) {
        super(context);
    }

    /**
     * Used when the view is inflated from layout XML.
     */
    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent runs first so a measured width exists; the height is then replaced by that
        // width, e.g. 120×80 becomes 120×120.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
    }
}
