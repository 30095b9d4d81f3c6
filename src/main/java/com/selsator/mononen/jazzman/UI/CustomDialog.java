/*
 * Shows a title-less dialog with message text in a pixel font and two image buttons. The caller
 * passes the message and a type, chains setPositiveButton and setNegativeButton to store the click
 * listeners, then shows it; onCreate inflates the layout and finds the buttons. The stored
 * listeners are attached to the buttons whenever the window's focus changes.
 */
package com.selsator.mononen.jazzman.UI;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selsator.mononen.jazzman.R;

public class CustomDialog extends Dialog {

    public Activity activity;
    public ImageButton yes, no;
    public TextView text;
    public String content;
    public View.OnClickListener yesListener, noListener;

    public int type;

    // This contains Yes and No buttons only.
    public static final int TYPE_YES_NO = 0;

    public CustomDialog(Activity activity, String content, int type) {
        super(activity);
        this.activity = activity;
        this.content = content;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.helper_custom_dialog);


        yes = (ImageButton) findViewById(R.id.custom_dialog_btn_yes);
        no = (ImageButton) findViewById(R.id.custom_dialog_btn_no);

        // Only TYPE_YES_NO sets the button images and lets a tap outside dismiss the dialog; other
        // types keep the layout's defaults.
        if (type == TYPE_YES_NO) {
            // Set picture for buttons
            Glide.with(activity).load(R.drawable.button_8bit_yes).into(yes);
            Glide.with(activity).load(R.drawable.button_8bit_nope).into(no);

            setCanceledOnTouchOutside(true);
        }



        text = (TextView) findViewById(R.id.custom_dialog_text);
        text.setText(content);

        // Pixel font
        text.setTypeface(Typeface.createFromAsset(activity.getAssets(), "prstartk.ttf"));


    }

    /**
     * Only stores the listener and returns this so calls can be chained.
     */
    public CustomDialog setPositiveButton(View.OnClickListener listener) {
        yesListener = listener;
        return this;
    }

    public CustomDialog setNegativeButton(View.OnClickListener listener) {
        noListener = listener;
        return this;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // yes and no are found in onCreate, so this relies on onCreate having run first.
        yes.setOnClickListener(yesListener);
        no.setOnClickListener(noListener);
    }
}
