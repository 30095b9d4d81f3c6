/*
 * Saves a scaled-down PNG snapshot of a game view as a numbered file in a given folder, and
 * deletes such files. Each thumbnail is stored as path/thumbNo with no extension, so save and
 * delete must be given the same folder and number.
 */
package com.selsator.mononen.jazzman.Data;

import android.graphics.Bitmap;
import android.util.Log;

import com.selsator.mononen.jazzman.Head.ENV;
import com.selsator.mononen.jazzman.UI.GameView;

import java.io.File;
import java.io.FileOutputStream;

public class StageThumbnailManager {

    public static String saveViewThumbnail( GameView view, String path, int thumbNo ) {
        Bitmap drawingCache = view.getDrawingCache( false );
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(drawingCache, ENV.THUMB_VIEW_WIDTH, ENV.THUMB_VIEW_HEIGHT, false);
        File f = new File( path );
        // Creates any missing parent folders; if the folder already exists, nothing changes.
        f.mkdirs();
        f = new File( f, ( thumbNo + "" ) );
        String fullPath = f.getAbsolutePath();

        try {
            f.createNewFile();
            FileOutputStream out = new FileOutputStream( f );
            // For PNG the quality value 100 has no effect, since the format is lossless.
            scaledBitmap.compress( Bitmap.CompressFormat.PNG, 100, out );
            out.close();
        } catch ( Exception e ) {
            Log.d( "error", ( e.getMessage() + "" ) );

        }

        // The path is computed before the try, so it is returned even when writing fails.
        return fullPath;
    }

    public static void delViewThumbnail( String path, int thumbNo ) {
        File thumb = new File( path, ( thumbNo + "" ) );
        thumb.delete();
    }
}
