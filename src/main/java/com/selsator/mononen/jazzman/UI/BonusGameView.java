/*
 * Draws one bonus-game frame: the player bitmap at its position, then each note, either as a
 * bitmap picked by colour and type or, once caught, as a fading points badge that rises a little
 * on each draw. The activity calls initView to set the font and text size, and setPlayer and
 * setNotes to share its objects. onDraw reads those shared objects and also moves caught notes, so
 * the rise speed follows the redraw rate.
 */
package com.selsator.mononen.jazzman.UI;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.selsator.mononen.jazzman.R;
import com.selsator.mononen.jazzman.Game.Note;
import com.selsator.mononen.jazzman.Game.Player;
import com.selsator.mononen.jazzman.Head.ENV;
import com.selsator.mononen.jazzman.Head.Utils;

import java.util.ArrayList;

/**
 *
 * Custom view class which supervises drawing on bonus game canvas.
 *
 */
public class BonusGameView extends View {

    private Paint paint = new Paint();
    private BonusGameActivity activity;
    private int x = -1;
    private int y = -1;
    private Player player;
    private Bitmap yeahFlag = null;
    private int opasity = 0;
    private ArrayList<Note> notes = new ArrayList<>();

    public BonusGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView(Activity activity, int jazzmanType) {
        // Because of the cast, initView must receive a BonusGameActivity, or a ClassCastException
        // is thrown.
        this.activity = (BonusGameActivity) activity;
        paint.setTypeface(Typeface.createFromAsset(this.activity.getAssets(), "prstartk.ttf"));
        paint.setTextSize((int) getResources().getDimension(R.dimen.career_text_size));
    }

    public void setPlayer(Player player){
        this.player = player;
    }

    public void setNotes(ArrayList<Note> notes){
        this.notes = notes;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Per-frame scratch values, reset at the start of each draw.
        x = -1;
        y = -1;
        yeahFlag = null;
        opasity = 0;

        //player
        if (player != null) {
            x = player.getX();
            y = player.getY();
            paint.setColor(Color.argb(255,255,255,255));
            canvas.drawBitmap(Utils.BITMAPS_STORAGE.get("game_jazzman"), x, y, paint);
        }

        for (Note n : notes) {
            x = n.getX();
            y = n.getY();
            paint.setColor(Color.argb(255,255,255,255));
            // An uncaught note picks its bitmap by colour and type; e.g. a blue note of type 2
            // uses the key "blueNotes[2]". A colour outside the four cases draws nothing.
            if (n.getState() != Note.STATE_CATCHED) {
                switch (n.getColor()) {
                    case Note.COLOR_BLUE:
                        canvas.drawBitmap(Utils.BITMAPS_STORAGE.get("blueNotes[" + n.getType() + "]"), x, y, paint);
                        break;
                    case Note.COLOR_GREEN:
                        canvas.drawBitmap(Utils.BITMAPS_STORAGE.get("greenNotes[" + n.getType() + "]"), x, y,
                                paint);
                        break;
                    case Note.COLOR_PINK:
                        canvas.drawBitmap(Utils.BITMAPS_STORAGE.get("pinkNotes[" + n.getType() + "]"), x, y,
                                paint);
                        break;
                    case Note.COLOR_BROWN:
                        canvas.drawBitmap(Utils.BITMAPS_STORAGE.get("brownNotes[" + n.getType() + "]"), x, y,
                                paint);
                        break;
                }
            } else {
                // Draw bonus points
                opasity = (int) (n.getFadeOutFrames() * 255);
                yeahFlag = Utils.adjustOpacity(Utils.BITMAPS_STORAGE.get("bonusPointsBackground"), opasity);
                // After the text is drawn, the note moves up by 1% of the view height on each
                // draw; e.g. a view 1920 pixels tall gives 19 pixels per frame.
                canvas.drawBitmap(yeahFlag, x, y, paint);

                paint.setColor(Color.argb(opasity,0,0,0));
                // The shared paint keeps size 25 after this, in place of the size set in initView.
                paint.setTextSize(25);
                // The text starts a quarter of the splash width and 60% of the splash height from
                // the note's corner; e.g. a 200 by 100 splash puts it at x+50, y+60.
                canvas.drawText("$" + n.getPoints(), (int) (x + ENV.BONUS_SMALL_SPLASH_WIDTH * 0.25),
                        (int) (y + ENV.BONUS_SMALL_SPLASH_HEIGHT * 0.6), paint);

                // Move the points upwards to animate them
                n.setY(y - (int) (ENV.VIEW_HEIGHT * 0.01));

            }
        }
    }
}
