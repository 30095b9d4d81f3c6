/*
 * Draws the game background. Once walls have been set, it tiles the whole view with a background
 * bitmap and then draws a block bitmap at each wall's position; before setWalls it draws nothing.
 * The owner refreshes it by invalidating it, and its progress callback ignores all progress.
 */
package com.selsator.mononen.jazzman.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selsator.mononen.jazzman.Game.Wall;
import com.selsator.mononen.jazzman.Head.ENV;
import com.selsator.mononen.jazzman.Head.ProgressCallback;
import com.selsator.mononen.jazzman.Head.Utils;

import java.util.ArrayList;

/**
 *
 * View --> Responsible for drawing everything that happens in the background in the game, this
 * view is constantly refreshed by calling its invalidate() method.
 *
 */
public class BackgroundView extends View implements ProgressCallback {

    private Paint paint = new Paint();
    private ArrayList<Wall> walls;

    public BackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initView() {
    }

    public void setWalls(ArrayList<Wall> walls) {
        this.walls = walls;
    }

    @Override
    public void onDraw(Canvas canvas) {

        int x = -1;
        int y = -1;
        if (walls != null) {
            // Tiles start at 0 and step by the tile size, so the last tile may start short of the
            // edge; e.g. a width of 1000 with a tile size of 64 puts the last column at 960.
            for (int i = 0; i < ENV.VIEW_WIDTH; i = i + ENV.BACKGROUND_TILE_SIZE) {
                for (int j = 0; j < ENV.VIEW_HEIGHT; j = j + ENV.BACKGROUND_TILE_SIZE) {
                    canvas.drawBitmap(Utils.BITMAPS_STORAGE.get("background_tile"), i, j, paint);
                }
            }

            // Draw all walls
            for (Wall w : walls) {
                // Walls are drawn after the tiles so they cover them; an empty wall list leaves
                // only the tiled background.
                x = w.getX();
                y = w.getY();

                canvas.drawBitmap(Utils.BITMAPS_STORAGE.get("blockBitmap"), x, y, paint);
            }
        }
    }

    public void progressCallback(Utils.Progress progress) {
        // Do nothing with the progress
    };


}
