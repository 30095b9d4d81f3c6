/*
 * Keeps the game's saved state in one SQLite database. It holds stage layouts (walls, player start
 * cell, opponents), a done flag per stage, five jazzman rows with lives, talent and status, one
 * app id, and game rows with name, score, level and the current jazzman. On creation, and on any
 * version change, every table is dropped, recreated and seeded from CSV assets, and each stage
 * thumbnail is copied into internal storage. Each getter and setter opens the database through the
 * helper and runs its own query. Only GAME is keyed by game id; stage done flags and jazzman rows
 * are shared by all games.
 */
package com.selsator.mononen.jazzman.Data;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selsator.mononen.jazzman.Game.GameEngine;
import com.selsator.mononen.jazzman.Game.Opponent;
import com.selsator.mononen.jazzman.Game.Wall;
import com.selsator.mononen.jazzman.Head.ENV;
import com.selsator.mononen.jazzman.Head.StageHolder;
import com.selsator.mononen.jazzman.Head.Utils;
import com.selsator.mononen.jazzman.UI.CareerAlbumsFragment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.UUID;

/**
 * Provides methods to store &I/O data from database.
 *
 * IMPORTANT...
 * ATM All methods asks internally database in every call no caching
 */
public class GameDatabase extends SQLiteOpenHelper {

    /**
     * Keeps the asset manager and the app's files directory because the seeding run from onCreate
     * reads CSV files and thumbnail images from assets and writes the thumbnails under that
     * directory.
     */
    public GameDatabase( Context context ) {
        // The version is fixed at 1. A stored database with any other version goes through
        // onUpgrade or onDowngrade, and both rebuild every table from scratch.
        super( context, dbName, null, 1 );

        assetManager = context.getAssets();
        internalDir = context.getFilesDir();
    }


    /**
     * Runs when the helper first opens a database file that has no schema yet. Dropping before
     * creating lets onUpgrade and onDowngrade reuse this path while old tables still exist.
     */
    @Override
    public void onCreate( SQLiteDatabase db ) {

        dropTables( db );

        createTables( db );
    }


    /**
     * Fetches the helper's open database and closes it. A later getReadableDatabase call on this
     * helper opens it again, so every getter still works after this.
     */
    public void closeDB() {

        SQLiteDatabase db = this.getReadableDatabase();
        db.close();

    }




    /**
     * Any version change runs the full onCreate. All saved games, scores, jazzman rows and done
     * flags are lost, and the stages are reseeded from the assets.
     */
    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
        onCreate(db);
    }


    /**
     * Treated the same as an upgrade: everything is dropped, recreated and reseeded.
     */
    @Override
    public void onDowngrade( SQLiteDatabase db, int oldVersion, int newVersion ) {
        onCreate(db);
    }



    /**
     * Creates new tables for empty db
     * @param db
     */
    public void createTables( SQLiteDatabase db ) {

        Log.d( "db", "CREATING TABLES!!!" );

        /**   Stage holder  **/

        // Create blocks table columns
        // 25 cols in width * 11 rows in height
        String blocksTables = "";
        // Column i stands for grid column c, row r with i = c*11+r, giving 275 columns, e.g.
        // col 2, row 3 is BLOCKS_COL_BLOCK_25. Each ends with ", " so the FOREIGN KEY clause can
        // follow directly.
        for ( int i=0; i < (ENV.NUMROWS*ENV.NUMCOLS); i++ ) {
            blocksTables += "BLOCKS_COL_BLOCK_" + i + " INTEGER, ";
        }


        // stage_id is supplied explicitly by the CSV import and is not generated. stage_done stays
        // NULL on import until initGameTable or setStageCompleted writes it.
        String create_STAGE_TABLE = "CREATE TABLE " + STAGE_TABLE +
                " (" + STAGE_ID             + " INTEGER PRIMARY KEY, "
                     + STAGE_THUMBNAIL      + " TEXT" +
                     ", " + STAGE_LEVEL     + " INTEGER" +
                     ", " + STAGE_NUM       + " INTEGER" +
                     ", " + STAGE_DONE      + " INTEGER" +
                     " )";


        // Ids come from AUTOINCREMENT and are returned by db.insert in insertNewGame and
        // initGameTable. GAME_STAGE_ID has the same column name as STAGE_ID, so the foreign key
        // compares like-named columns.
        String create_GAME_TABLE =
                "CREATE TABLE " + GAME_TABLE + " (" +
                GAME_ID                     + " INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", " + GAME_NAME            + " TEXT" +
                ", " + GAME_PLAYER_TYPE     + " INTEGER" +  // JAZZMAN TYPE
                ", " + GAME_DATE            + " INTEGER" +  // unix timestamp
                ", " + GAME_STAGE_ID        + " INTEGER" +
                ", " + GAME_SCORE           + " INTEGER" +
                ", " + GAME_BONUS           + " INTEGER" +
                ", " + GAME_ATTEMPTS        + " INTEGER" +
                ", " + GAME_MODE            + " INTEGER" +
                ", " + GAME_UNLOCK          + " INTEGER" +
                ", " + GAME_DIFFICULTY      + " INTEGER" +
                ", " + GAME_ACTIVE_LEVEL    + " INTEGER" +
                ", " + "FOREIGN KEY( " + GAME_STAGE_ID + " ) REFERENCES " + STAGE_TABLE + "( " + STAGE_ID + " )" +
                " )";


        // There is no key column, so a stage can own any number of opponent rows, and getOpponents
        // returns all of them.
        String create_OPPONENT_TABLE =
                "CREATE TABLE " + OPPONENT_TABLE + " (" +
                OPPONENT_COL_STAGE  + " INTEGER" +
                ", " + OPPONENT_COL_TYPE + " INTEGER" +
                ", " + OPPONENT_COL_ROW + " INTEGER" +
                ", " + OPPONENT_COL_COL + " INTEGER" +
                ", " + OPPONENT_COL_SPEED + " REAL" +
                ", " + "FOREIGN KEY( " + OPPONENT_COL_STAGE + " ) REFERENCES " + STAGE_TABLE + "( " + STAGE_ID + " )" +
                ")";


        // One row per stage: stage_id plus one INTEGER column for each grid cell. getWalls treats
        // a cell as a wall only when it holds 1.
        String create_BLOCKS_TABLE =
                "CREATE TABLE " + BLOCKS_TABLE + " (" +
                BLOCKS_COL_STAGE + " INTEGER, " +
                blocksTables +
                " FOREIGN KEY( " + BLOCKS_COL_STAGE + " ) REFERENCES " + STAGE_TABLE + "( " + STAGE_ID + " )" +
                ")";


        // Holds a start cell per stage. Nothing prevents several rows for one stage;
        // getPlayerColRow reads only the first.
        String create_PLAYER_TABLE =
                "CREATE TABLE " + PLAYER_TABLE + " (" +
                PLAYER_COL_STAGE    + " INTEGER" +
                ", " + PLAYER_COL_COL + " INTEGER" +
                ", " + PLAYER_COL_ROW + " INTEGER" +
                ", " + "FOREIGN KEY( " + PLAYER_COL_STAGE + " ) REFERENCES " + STAGE_TABLE + "( " + STAGE_ID + " )" +
                ")";



        // The ids are the player types 0 to 4 that initJazzman inserts. A game's stored player
        // type selects one of these rows.
        String create_JAZZMAN_TABLE =
                "CREATE TABLE " + JAZZMAN_TABLE + " (" +
                JAZZMAN_ID           + " INTEGER PRIMARY KEY" +
                ", " + JAZZMAN_LIFE   + " INTEGER" +
                ", " + JAZZMAN_TALENT + " INTEGER" +
                ", " + JAZZMAN_STATUS + " INTEGER" +
                ")";



        // Holds the single text id generated by initApp.
        String create_APP_TABLE =
                "CREATE TABLE " + APP_TABLE + " (" +
                APP_ID + " TEXT PRIMARY KEY" +
                " )";



        // All tables are created before any seeding runs. STAGES is created before the four tables
        // whose FOREIGN KEY clauses name it.
        db.execSQL( create_APP_TABLE );
        db.execSQL( create_STAGE_TABLE );
        db.execSQL( create_GAME_TABLE );
        db.execSQL( create_OPPONENT_TABLE );
        db.execSQL( create_BLOCKS_TABLE );
        db.execSQL( create_PLAYER_TABLE );
        db.execSQL( create_JAZZMAN_TABLE );

        // Every seeder receives the db handed to onCreate. getReadableDatabase must not be called
        // on this helper while it is still creating the database.
        initApp(db);

        // Create empty jazzman rows
        initJazzman(db);

        // The stage import runs first because it also creates the thumbnails folder and hands its
        // path to OptionsManager. The later imports only add rows that carry stage ids from their
        // own CSV files.
        init_STAGE_table(db);
        init_PLAYER_table(db);
        init_OPPONENT_table(db);
        init_BLOCKS_table(db);


    }



    /**
     * Emits one line per PLAYER row as "stage","col","row". That is the field order
     * init_PLAYER_table reads, so output saved as PLAYER.csv can be imported again.
     */
    public String get_PLAYER_TABLE_dump() {


        SQLiteDatabase db = this.getReadableDatabase();

        String data = "";


        String query = "SELECT * FROM " + PLAYER_TABLE;
        Cursor cur = db.rawQuery( query, new String[]{} );

        while ( cur.moveToNext() ) {

            data +=
                "\"" + cur.getInt( cur.getColumnIndex( PLAYER_COL_STAGE ) ) + "\"," +
                "\"" + cur.getInt( cur.getColumnIndex( PLAYER_COL_COL   ) ) + "\"," +
                "\"" + cur.getInt( cur.getColumnIndex( PLAYER_COL_ROW   ) ) + "\"" +
                "\n"
            ;

        }

        return data;
    }




    /**
     * Each line is the stage id followed by every cell in col*11+row order, with a comma after
     * every value. The trailing comma is harmless on import because StringTokenizer skips empty
     * tokens.
     */
    public String get_BLOCKS_TABLE_dump() {


        SQLiteDatabase db = this.getReadableDatabase();

        String data = "";


        String query = "SELECT * FROM " + BLOCKS_TABLE;
        Cursor cur = db.rawQuery( query, new String[]{} );

        while ( cur.moveToNext() ) {

            data +=
                            "\"" + cur.getInt( cur.getColumnIndex( BLOCKS_COL_STAGE ) ) + "\"" + ",";

            for (int i = 0; i < (ENV.NUMCOLS*ENV.NUMROWS); i++) {
                data += "\"" + cur.getInt( cur.getColumnIndex( "BLOCKS_COL_BLOCK_" + i) ) + "\"" + ",";
            }

            data += "\n";

        }

        return data;
    }



    /**
     * Writes id, thumbnail path, level and number, but not the done flag. On import,
     * init_STAGE_table skips the thumbnail field and rebuilds the path from the id.
     */
    public String get_STAGE_TABLE_dump() {


        SQLiteDatabase db = this.getReadableDatabase();

        String data = "";


        String query = "SELECT * FROM " + STAGE_TABLE;
        Cursor cur = db.rawQuery( query, new String[]{} );

        while ( cur.moveToNext() ) {

            data += "\"" + cur.getInt( cur.getColumnIndex( STAGE_ID ) ) + "\"," +
                    "\"" + cur.getString(cur.getColumnIndex(STAGE_THUMBNAIL)) + "\"," +
                    "\"" + cur.getInt(cur.getColumnIndex(STAGE_LEVEL)) + "\"," +
                    "\"" + cur.getInt(cur.getColumnIndex(STAGE_NUM)) + "\"" +
                    "\n";

        }

        return data;
    }



    /**
     * OPPONENT_COL_COL is read before OPPONENT_COL_ROW, and through the crossed constants this
     * reproduces the field order of OPPONENT.csv. For example, a file line "3","1","7","2","1.5"
     * is stored with 7 in the "row" column and 2 in "col", and dumps back as
     * "3","1","7","2","1.5".
     */
    public String get_OPPONENT_TABLE_dump() {


        SQLiteDatabase db = this.getReadableDatabase();

        String data = "";


        String query = "SELECT * FROM " + OPPONENT_TABLE;
        Cursor cur = db.rawQuery( query, new String[]{} );

        while ( cur.moveToNext() ) {

            data += "\"" + cur.getInt( cur.getColumnIndex( OPPONENT_COL_STAGE ) ) + "\"," +
                    "\"" + cur.getInt(cur.getColumnIndex(OPPONENT_COL_TYPE)) + "\"," +
                    "\"" + cur.getInt(cur.getColumnIndex(OPPONENT_COL_COL)) + "\"," +
                    "\"" + cur.getInt(cur.getColumnIndex(OPPONENT_COL_ROW)) + "\"," +
                    "\"" + cur.getDouble(cur.getColumnIndex(OPPONENT_COL_SPEED)) + "\"" +
                    "\n";

        }

        return data;
    }









    /**
     * Drops old tables from database
     * @param db
     */
    public void dropTables( SQLiteDatabase db ) {

        // IF EXISTS lets this run on a fresh file that has no tables. Every table that names
        // STAGES in a FOREIGN KEY is dropped before STAGES itself.
        Log.d( "db", "DROPPING!!" );

        db.execSQL( "DROP TABLE IF EXISTS " + APP_TABLE );
        db.execSQL( "DROP TABLE IF EXISTS " + PLAYER_TABLE );
        db.execSQL( "DROP TABLE IF EXISTS " + BLOCKS_TABLE );
        db.execSQL( "DROP TABLE IF EXISTS " + OPPONENT_TABLE );
        db.execSQL( "DROP TABLE IF EXISTS " + GAME_TABLE );
        db.execSQL( "DROP TABLE IF EXISTS " + STAGE_TABLE );
        db.execSQL( "DROP TABLE IF EXISTS " + JAZZMAN_TABLE );

    }


    /**
     * Stores a fresh random UUID as the only APP row. It runs only from createTables, so the id
     * changes only when the tables are rebuilt.
     */
    public void initApp( SQLiteDatabase db ) {

        String id_appid = UUID.randomUUID().toString();

        // Create the app id row
        ContentValues values =  new ContentValues();
        values.put( APP_ID, id_appid );
        db.insert( APP_TABLE, null, values );
    }


    /**
     * Reads STAGE.csv from assets; each record is id, an ignored field, level and stage number,
     * with double quotes optional. Each record is inserted with the thumbnail path <files
     * dir>/stages/<id>.png, and the asset <id>.png is copied there. A missing image is logged and
     * the import continues; a missing CSV is logged and ends the import. A non-numeric field
     * throws NumberFormatException and a short record throws NoSuchElementException, and neither
     * is caught here.
     */
    public void init_STAGE_table( SQLiteDatabase db ) {

        try {

            BufferedReader br = new BufferedReader( new InputStreamReader( assetManager.open("STAGE.csv") ) );

            String line = "";
            File stagesDir = new File( internalDir.toString()  + "/stages/" );
            // mkdirs also creates missing parent folders and does nothing when the folder already
            // exists. The thumbnail writes below need the folder.
            stagesDir.mkdirs();
            String path = stagesDir.getAbsolutePath();
            OptionsManager.setStorePath( path );

            while ((line = br.readLine()) != null) {
                StringTokenizer tok = new StringTokenizer( line, "," );

                // Each pass consumes four tokens. A line with eight tokens therefore yields two
                // stages.
                while ( tok.hasMoreElements() ) {

                    // Quotes are removed before parsing, so both bare numbers and the quoted
                    // output of get_STAGE_TABLE_dump are accepted.
                    Integer   _id = Integer.parseInt( tok.nextElement().toString().replace("\"", "") );
                    String thumb  = path + "/" + _id + ".png";
                               // The second field is discarded; the stored path comes only from
                               // the id and the stages folder.
                               tok.nextElement();
                    Integer level = Integer.parseInt( tok.nextElement().toString().replace("\"", "") );
                    Integer num   = Integer.parseInt( tok.nextElement().toString().replace("\"", "") );
                    insertStageIdLevelNumThumb( db, _id, level, num, thumb );
                    Log.d("import", "INSERT STAGE " + _id + " - " + _id + " - " + thumb + " - " + level + " - " + num );
                    /**
                     *
                     *   SAVE TO INTERNAL STORAGE THUMBNAIL PNG
                     *
                     */
                    try {
                        // The image asset is looked up by the stage id alone, so stage 12 needs an
                        // asset named 12.png.
                        InputStream is = assetManager.open( _id + ".png" );
                        File file = new File( stagesDir, _id + ".png" );

                        FileOutputStream fo = new FileOutputStream( file );
                        copyFile( is, fo );

                        is.close();
                        is = null;

                        fo.flush();
                        fo.close();
                        fo = null;
                    } catch ( IOException e ) {
                        Log.e( "import", e.getMessage() + " " + e.getLocalizedMessage() );
                    }

                }

            }


        } catch ( IOException e ) {
            Log.d("import", "" + e.getMessage());
            e.printStackTrace();
        }


    }


    /**
     * Copies in 1024-byte chunks until read returns -1. Only the bytes actually read are written,
     * so a short last chunk is not padded. Neither stream is closed here; the caller closes both.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
            out.write(buffer, 0, read);
        }
    }


    /**
     * Reads PLAYER.csv, named after the table constant, as records of stage id, col and row, and
     * inserts one PLAYER row for each. Errors are handled the same way as in the stage import.
     */
    public void init_PLAYER_table( SQLiteDatabase db ) {

        try {

            BufferedReader br = new BufferedReader( new InputStreamReader( assetManager.open(PLAYER_TABLE + ".csv") ) );

            String line = "";

            while ((line = br.readLine()) != null) {
                StringTokenizer tok = new StringTokenizer( line, "," );

                while ( tok.hasMoreElements() ) {

                    Integer _id = Integer.parseInt( tok.nextElement().toString().replace("\"", "") );
                    Integer col = Integer.parseInt( tok.nextElement().toString().replace("\"", "") );
                    Integer row = Integer.parseInt( tok.nextElement().toString().replace("\"", "") );
                    Log.d("import", "INSERT PLAYER " + _id + " - " + col + " - " + row );
                    insertPlayer( db, _id, col, row );

                }

            }


        } catch ( IOException e ) {
            Log.d("import", "" + e.getMessage());
            e.printStackTrace();
        }


    }


    /**
     * Reads OPPONENT.csv records of stage id, type, col, row and speed. insertOpponent takes type
     * last, so the arguments are reordered at the call.
     */
    public void init_OPPONENT_table( SQLiteDatabase db ) {

        try {

            BufferedReader br = new BufferedReader( new InputStreamReader( assetManager.open(OPPONENT_TABLE + ".csv") ) );

            String line = "";

            while ( ( line = br.readLine() ) != null) {
                StringTokenizer tok = new StringTokenizer(line, ",");

                while (tok.hasMoreElements()) {

                    Integer _id = Integer.parseInt(tok.nextElement().toString().replace("\"", ""));
                    Integer type = Integer.parseInt(tok.nextElement().toString().replace("\"", ""));
                    Integer col = Integer.parseInt(tok.nextElement().toString().replace("\"", ""));
                    Integer row = Integer.parseInt(tok.nextElement().toString().replace("\"", ""));
                    Double speed = Double.parseDouble(tok.nextElement().toString().replace("\"", ""));

                    Log.d( "import", "INSERT OPPONENT: " + _id + " - " + col + " - " + row + " - " + speed + " - " + type );

                    insertOpponent( db, _id, col, row, speed, type );

                }

            }


        } catch ( IOException e ) {
            Log.d("import", "" + e.getMessage());
            e.printStackTrace();
        }


    }


    public void init_BLOCKS_table( SQLiteDatabase db ) {

        try {

            BufferedReader br = new BufferedReader( new InputStreamReader( assetManager.open(BLOCKS_TABLE + ".csv") ) );

            String line = "";

            while ((line = br.readLine()) != null) {
                StringTokenizer tok = new StringTokenizer(line, ",");

                while (tok.hasMoreElements()) {

                    Integer _id = Integer.parseInt(tok.nextElement().toString().replace("\"", ""));
                    // A record is the stage id followed by 275 cell values by column: column 0 rows
                    // 0..10, then column 1, and so on. This matches index col*11+row in
                    // insertBlocks and in the dump.
                    char[][] value = new char[ENV.NUMCOLS][ENV.NUMROWS];
                    for (int col = 0; col < ENV.NUMCOLS; col++) {

                        for (int row = 0; row < ENV.NUMROWS; row++) {
                            Integer v = Integer.parseInt( tok.nextElement().toString().replace("\"", "") );
                            // Each value is narrowed to a char, so only values from 0 to 65535
                            // come back unchanged when insertBlocks widens them to int again.
                            value[col][row] = (char)v.intValue();
                        }

                    }


                    insertBlocks( db, _id, value );

                }

            }


        } catch ( IOException e ) {
            Log.d("import", "" + e.getMessage());
            e.printStackTrace();
        }


    }




    /**
     * Inserts jazzman rows 0 to 4 with zero lives, talent and status. Later code only updates
     * these rows, so initGameTable and activateAliveJazzman rely on all five existing.
     */
    public void initJazzman( SQLiteDatabase db ) {

        setInitJazzman( db, 0, 0, 0, 0 );
        setInitJazzman( db, 1, 0, 0, 0 );
        setInitJazzman( db, 2, 0, 0, 0 );
        setInitJazzman( db, 3, 0, 0, 0 );
        setInitJazzman( db, 4, 0, 0, 0 );
    }



    /**
     * A plain insert. jazzman_id is the primary key, so inserting an existing id fails, and
     * db.insert returns -1 instead of replacing the row.
     */
    public void setInitJazzman( SQLiteDatabase db, int playerType, int life, int talent, int status ) {

        ContentValues values =  new ContentValues();
        values.put( JAZZMAN_ID     , playerType );
        values.put( JAZZMAN_LIFE   , life );
        values.put( JAZZMAN_TALENT , talent );
        values.put( JAZZMAN_STATUS , status );

        db.insert( JAZZMAN_TABLE, null, values );
    }



    /**
     * Returns the id from the first APP row. It expects the row made by initApp; on an empty table
     * the cursor has no row to read and getString fails.
     */
    public String getAppID() {

        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + APP_ID + " FROM " + APP_TABLE;
        Cursor cur = db.rawQuery( query, new String[]{} );
        cur.moveToFirst();

        return cur.getString( cur.getColumnIndex( APP_ID ) );
    }



    /**
     * Returns total value of passed stages by each level. 
     * @param level
     * @return
     */
    public int getNumOfPassedStages( int level ) {

        // Counts the stage rows of the level whose done flag is non-zero. A NULL flag compares as
        // NULL in SQL and is not counted, and an unknown level yields 0.
        SQLiteDatabase db = this.getReadableDatabase();

        String query =
                "SELECT " + STAGE_ID      +
                " FROM " + STAGE_TABLE +
                " WHERE " + STAGE_LEVEL + " = " + level +
                " AND " + STAGE_DONE + " != " + 0
        ;
        Cursor cur = db.rawQuery( query, new String[]{} );

        Log.d( "STAGES", "DB COUNT LEVEL: " + level + " = " + cur.getCount() );

        return cur.getCount();
    }


    public int insertNewGame() {

        // GAME_ID is the null-column hack, so SQLite fills the autoincrement id and leaves every
        // other column NULL. The row id is cast to int. If the insert fails, -1 comes back and the
        // two updates below match no row.
        SQLiteDatabase db = this.getReadableDatabase();
        int gameid = (int) db.insert( GAME_TABLE, GAME_ID, null );

        // Difficulty -1 and unlock 1 are the same starting values that initGameTable writes.
        setGameDifficulty( gameid, -1 );
        setGameUnlocks( gameid, 1 );

        return gameid;
    }



    /**
     * Initiates fresh game.
     * @return
     */
    public boolean initGameTable( String name, long gameid ) {


        // A gameid of -1 creates a new GAME row first. The game is then pointed at the
        // lowest-numbered stage of level 1. If level 1 has no stages, it returns false without
        // filling the row, so a row created just above stays empty. Otherwise it fills the row,
        // clears every stage's done flag and zeroes all five jazzman rows. Those last two resets
        // affect every saved game, since neither table is per game.
        SQLiteDatabase db =  this.getReadableDatabase();

        if ( gameid == -1 ) {
            gameid = db.insert(GAME_TABLE, GAME_ID, null);
        }

        // SHOW FIRST LEVEL
        int stageid = getFirstStageID( 1 );
        if ( stageid == -1 )
            return  false;

        // Initiate game game table
        int playerType = -1;
        int date       = Utils.getUnixTimestamp();
        int score      = 0;
        int bonus      = 0;
        int mode       = 0;
        int level      = 0;

        ContentValues gtv = new ContentValues();
        gtv.put( GAME_STAGE_ID     , stageid );
        gtv.put(GAME_NAME, name);
        gtv.put( GAME_PLAYER_TYPE  , playerType );
        gtv.put( GAME_DATE         , date );
        gtv.put( GAME_SCORE        , score );
        gtv.put( GAME_BONUS        , bonus );
        gtv.put( GAME_MODE         , mode );
        gtv.put( GAME_ACTIVE_LEVEL     , level );
        gtv.put( GAME_UNLOCK       , 1 );
        gtv.put( GAME_DIFFICULTY   , -1 );

        // The WHERE clause is built from the id. An id that matches no row changes nothing and
        // raises no error.
        db.update( GAME_TABLE, gtv, GAME_ID + "=" + gameid, null );


        // Resets level done status
        ContentValues stages = new ContentValues();
        stages.put( STAGE_DONE, 0 );
        // A null WHERE clause updates every row of STAGES.
        db.update( STAGE_TABLE, stages, null, null );

        // Reset jazzman status
        ContentValues jazz_1 = new ContentValues();
        // JAZZMAN_ID is written with the same value it is filtered on, so the key stays the same
        // and only life, talent and status are reset.
        jazz_1.put( JAZZMAN_ID    , 0 );
        jazz_1.put( JAZZMAN_LIFE  , 0 );
        jazz_1.put( JAZZMAN_TALENT, 0 );
        jazz_1.put( JAZZMAN_STATUS, 0 );
        db.update( JAZZMAN_TABLE, jazz_1, JAZZMAN_ID + "=" + 0, null );

        ContentValues jazz_2 = new ContentValues();
        jazz_2.put( JAZZMAN_ID    , 1 );
        jazz_2.put( JAZZMAN_LIFE  , 0 );
        jazz_2.put( JAZZMAN_TALENT, 0 );
        jazz_2.put( JAZZMAN_STATUS, 0 );
        db.update( JAZZMAN_TABLE, jazz_2, JAZZMAN_ID + "=" + 1, null );

        ContentValues jazz_3 = new ContentValues();
        jazz_3.put( JAZZMAN_ID    , 2 );
        jazz_3.put( JAZZMAN_LIFE  , 0 );
        jazz_3.put( JAZZMAN_TALENT, 0 );
        jazz_3.put( JAZZMAN_STATUS, 0 );
        db.update( JAZZMAN_TABLE, jazz_3, JAZZMAN_ID + "=" + 2, null );

        ContentValues jazz_4 = new ContentValues();
        jazz_4.put( JAZZMAN_ID    ,3 );
        jazz_4.put( JAZZMAN_LIFE  , 0 );
        jazz_4.put( JAZZMAN_TALENT, 0 );
        jazz_4.put( JAZZMAN_STATUS, 0 );
        db.update( JAZZMAN_TABLE, jazz_4, JAZZMAN_ID + "=" + 3, null );

        ContentValues jazz_5 = new ContentValues();
        jazz_5.put( JAZZMAN_ID    , 4 );
        jazz_5.put( JAZZMAN_LIFE  , 0 );
        jazz_5.put( JAZZMAN_TALENT, 0 );
        jazz_5.put( JAZZMAN_STATUS, 0 );
        db.update( JAZZMAN_TABLE, jazz_5, JAZZMAN_ID + "=" + 4, null );


        return true;
    }





    public String getGameName( int gameid ) {

        // Returns null when no GAME row has the id. Each getter here picks its own fallback: -1
        // for date, unlock, score, bonus, mode, level and stage id, and 0 for player type and
        // difficulty.
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + GAME_NAME  + " FROM " + GAME_TABLE + " WHERE " + GAME_ID + " = " + gameid;
        Cursor cur   = db.rawQuery( query, new String[]{} );
        cur.moveToFirst();

        if ( cur.getCount() > 0 )
            return cur.getString( cur.getColumnIndex(GAME_NAME) );
        else
            return null;
    }


    public void setGameName( int gameid, String name ) {

        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues cv = new ContentValues();
        cv.put( GAME_NAME  , name );
        db.update( GAME_TABLE, cv, GAME_ID + "=" + gameid, null );
    }


    public int getGameDate( int gameid ) {

        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + GAME_DATE  + " FROM " + GAME_TABLE + " WHERE " + GAME_ID + " = " + gameid;
        Cursor cur   = db.rawQuery( query, new String[]{} );
        cur.moveToFirst();

        if ( cur.getCount() > 0 )
            return cur.getInt( cur.getColumnIndex( GAME_DATE ) );
        else
            return -1;
    }


    public void setGameDate( int gameid, int date ) {

        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues cv = new ContentValues();
        cv.put( GAME_DATE, date );
        db.update( GAME_TABLE, cv, GAME_ID + "=" + gameid, null );
    }


    public void setGamePlayerType( int gameid, int playerType ) {

        // The stored type selects which jazzman row the getCurrentJazzman* and setCurrentJazzman*
        // methods work on.
        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues cv = new ContentValues();
        cv.put( GAME_PLAYER_TYPE, playerType );
        db.update( GAME_TABLE, cv, GAME_ID + "=" + gameid, null );
    }


    public int getGamePlayerType( int gameid ) {

        // An unknown game returns 0, which is also a valid jazzman id. The current-jazzman methods
        // therefore act on jazzman 0 when the game is missing.
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + GAME_PLAYER_TYPE  + " FROM " + GAME_TABLE + " WHERE " + GAME_ID + " = " + gameid;
        Cursor cur   = db.rawQuery( query, new String[]{} );
        cur.moveToFirst();

        if ( cur.getCount() > 0 ) {
            int type = cur.getInt(cur.getColumnIndex(GAME_PLAYER_TYPE));
            Log.d("type", "type get: " + type );
            cur.close();
            return type;
        }
        else {
            cur.close();
            return 0;
        }
    }


    public void setGameDifficulty( int gameid, int difficulty ) {

        // insertNewGame and initGameTable both start a game at difficulty -1.
        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues cv = new ContentValues();
        cv.put( GAME_DIFFICULTY, difficulty );
        db.update( GAME_TABLE, cv, GAME_ID + "=" + gameid, null );
    }


    public int getGameDifficulty( int gameid ) {

        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + GAME_DIFFICULTY  + " FROM " + GAME_TABLE + " WHERE " + GAME_ID + " = " + gameid;
        Cursor cur   = db.rawQuery( query, new String[]{} );
        cur.moveToFirst();

        if ( cur.getCount() > 0 )
            return cur.getInt( cur.getColumnIndex(GAME_DIFFICULTY) );
        else
            return 0;
    }


    public void setGameUnlocks( int gameid, int unlock ) {

        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues cv = new ContentValues();
        cv.put( GAME_UNLOCK, unlock );
        db.update( GAME_TABLE, cv, GAME_ID + "=" + gameid, null );
    }


    public int getGameUnclock( int gameid ) {

        // Returns -1 for an unknown id; new games hold 1.
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + GAME_UNLOCK  + " FROM " + GAME_TABLE + " WHERE " + GAME_ID + " = " + gameid;
        Cursor cur   = db.rawQuery( query, new String[]{} );
        cur.moveToFirst();

        if ( cur.getCount() > 0 )
            return cur.getInt( cur.getColumnIndex( GAME_UNLOCK ) );
        else
            return -1;
    }

    /***********************************************************************************************
     *
     *                                   JAZZMAN / PLAYER
     *
     */

    public void setJazzmanLifes( int player, int lifes ) {

        // Addresses the jazzman row by id directly, whereas setCurrentJazzmanLifes resolves the id
        // from a game first.
        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues cv = new ContentValues();
        cv.put( JAZZMAN_LIFE, lifes );
        db.update( JAZZMAN_TABLE, cv, JAZZMAN_ID + "=" + player, null );
    }


    public int getCurrentJazzmanLifes( int gameid ) {

        // Resolves the game's player type with a separate query, then reads that jazzman's lives.
        // For example, a fresh game with type -1 finds no jazzman row and returns 0, and an
        // unknown game resolves to type 0 and reads jazzman 0.
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT * FROM " + JAZZMAN_TABLE + " WHERE " + JAZZMAN_ID  + " = " + getGamePlayerType( gameid );
        Cursor cur   = db.rawQuery( query, new String[]{} );
        cur.moveToFirst();

        if ( cur.getCount() > 0 )
            return cur.getInt( cur.getColumnIndex( JAZZMAN_LIFE ) );
        else
            return 0;
    }


    public void setJazzmanStatus( int jazzman, int status ) {

        // isAnyPlayerUnlocked treats status 1 as unlocked.
        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues cv = new ContentValues();
        cv.put( JAZZMAN_STATUS, status );
        db.update( JAZZMAN_TABLE, cv, JAZZMAN_ID + "=" + jazzman, null );
    }


    public int getJazzmanStatus( int jazzman ) {

        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + JAZZMAN_STATUS + " FROM " + JAZZMAN_TABLE + " WHERE " + JAZZMAN_ID  + " = " + jazzman;
        Cursor cur   = db.rawQuery( query, new String[]{} );
        cur.moveToFirst();

        if ( cur.getCount() > 0 )
            return cur.getInt( cur.getColumnIndex( JAZZMAN_STATUS ) );
        else
            return 0;
    }


    public int getCurrentJazzmanTalents( int gameid ) {

        // The id comes from getGamePlayerType, exactly as in getCurrentJazzmanLifes, and the
        // result is 0 when no jazzman row matches.
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + JAZZMAN_TALENT + " FROM " + JAZZMAN_TABLE + " WHERE " + JAZZMAN_ID  + " = " + getGamePlayerType( gameid );
        Cursor cur   = db.rawQuery( query, new String[]{} );
        cur.moveToFirst();

        if ( cur.getCount() > 0 )
            return cur.getInt( cur.getColumnIndex( JAZZMAN_TALENT ) );
        else
            return 0;
    }


    public int activateAliveJazzman( int gameid ) {

        // Picks the lowest id from 0 to 4 whose lives are above 0, stores it as the game's player
        // type and returns it. Each check is its own query; for lives {0, 0, 3, 1, 0} it returns
        // 2. When no jazzman has lives, it returns 0 and leaves the game's type unchanged.
        // isGameEnded can tell that case apart from jazzman 0 being alive.
        int newJazzman = 0;

        if ( getJazzmanLifes( 0 ) > 0 ) {
            newJazzman = 0;
            setGamePlayerType( gameid, 0 );
        }
        else if ( getJazzmanLifes( 1 ) > 0 ) {
            newJazzman = 1;
            setGamePlayerType( gameid, 1 );
        }
        else if ( getJazzmanLifes( 2 ) > 0 ) {
            newJazzman = 2;
            setGamePlayerType( gameid, 2 );
        }
        else if ( getJazzmanLifes( 3 ) > 0 ) {
            newJazzman = 3;
            setGamePlayerType( gameid, 3 );
        }
        else if ( getJazzmanLifes( 4 ) > 0 ) {
            newJazzman = 4;
            setGamePlayerType( gameid, 4 );
        }

        return newJazzman;
    }


    public int getJazzmanLifes( int jazzman ) {

        // Returns -1 for a missing row. That value fails the "> 0" test in activateAliveJazzman.
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + JAZZMAN_LIFE + " FROM " + JAZZMAN_TABLE + " WHERE " + JAZZMAN_ID  + " = " + jazzman;
        Cursor cur   = db.rawQuery( query, new String[]{} );
        cur.moveToFirst();

        if ( cur.getCount() > 0 ) {
            int lifes = cur.getInt( cur.getColumnIndex( JAZZMAN_LIFE ) );
            cur.close();
            return lifes;
        }
        else {
            cur.close();
            return -1;
        }
    }



    public void setCurrentJazzmanStatus( int gameid, int status ) {

        // The target row is resolved through getGamePlayerType, so a game whose type is -1 updates
        // no row.
        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(JAZZMAN_STATUS, status);
        db.update(JAZZMAN_TABLE, cv, JAZZMAN_ID + "=" + getGamePlayerType(gameid), null);
    }



    public void setCurrentJazzmanTalents( int gameid, int talents ) {

        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues cv = new ContentValues();
        cv.put( JAZZMAN_TALENT, talents );
        db.update( JAZZMAN_TABLE, cv, JAZZMAN_ID + "=" + getGamePlayerType( gameid ), null );
    }


    public void setCurrentJazzmanLifes( int gameid, int lifes ) {

        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues cv = new ContentValues();
        cv.put( JAZZMAN_LIFE, lifes );
        db.update( JAZZMAN_TABLE, cv, JAZZMAN_ID + "=" + getGamePlayerType( gameid ), null );
    }


    public void setJazzmanTalents( int player, int talents ) {

        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues cv = new ContentValues();
        cv.put( JAZZMAN_TALENT, talents );
        db.update( JAZZMAN_TABLE, cv, JAZZMAN_ID + "=" + player, null );
    }



    public int getJazzmanTalents( int player ) {

        // Returns -1 for a missing row, unlike getCurrentJazzmanTalents, which returns 0.
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + JAZZMAN_TALENT + " FROM " + JAZZMAN_TABLE + " WHERE " + JAZZMAN_ID  + " = " + player;
        Cursor cur   = db.rawQuery( query, new String[]{} );
        cur.moveToFirst();

        if ( cur.getCount() > 0 )
            return cur.getInt( cur.getColumnIndex( JAZZMAN_TALENT ) );
        else
            return -1;
    }



    public boolean isAnyPlayerUnlocked() {

        // Returns true at the first row whose status is exactly 1. Other non-zero statuses do not
        // count, and an empty table gives false.
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + JAZZMAN_STATUS + " FROM " + JAZZMAN_TABLE;
        Cursor cur   = db.rawQuery( query, new String[]{} );


        while ( cur.moveToNext() ) {
            int activation = cur.getInt( cur.getColumnIndex( JAZZMAN_STATUS ) );
            if ( activation == 1 )
                return true;
        }

        return false;
    }


    public boolean isGameEnded() {

        // True when no jazzman row has lives above 0, including an empty table. Zero or negative
        // lives both count as none left.
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + JAZZMAN_LIFE + " FROM " + JAZZMAN_TABLE;
        Cursor cur   = db.rawQuery( query, new String[]{} );
        boolean isAllZero = true;

        while ( cur.moveToNext() ) {
            if ( cur.getInt( cur.getColumnIndex( JAZZMAN_LIFE ) ) > 0 ) {
                isAllZero = false;
            }
        }

        return isAllZero;
    }



    public void setGameScore( int gameid, int gameScore ) {

        // Overwrites the stored score; nothing is added to the previous value here.
        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues cv = new ContentValues();
        cv.put( GAME_SCORE, gameScore );
        db.update( GAME_TABLE, cv, GAME_ID + "=" + gameid, null );
    }


    public int getGameScore( int gameid ) {

        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + GAME_SCORE + " FROM " + GAME_TABLE + " WHERE " + GAME_ID + " = " + gameid;
        Cursor cur   = db.rawQuery( query, new String[]{} );
        cur.moveToFirst();

        if ( cur.getCount() > 0 )
            return cur.getInt( cur.getColumnIndex( GAME_SCORE ) );
        else
            return -1;
    }


    public void setGameBonus( int gameid, int gameBonus ) {

        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues cv = new ContentValues();
        cv.put( GAME_BONUS, gameBonus );
        db.update( GAME_TABLE, cv, GAME_ID + "=" + gameid, null );
    }


    public int getGameBonus( int gameid ) {

        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + GAME_BONUS + " FROM " + GAME_TABLE + " WHERE " + GAME_ID + " = " + gameid;
        Cursor cur   = db.rawQuery( query, new String[]{} );
        cur.moveToFirst();

        if ( cur.getCount() > 0 )
            return cur.getInt( cur.getColumnIndex( GAME_BONUS ) );
        else
            return -1;
    }


    public void setGameMode( int gameid, int gameMode ) {

        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues cv = new ContentValues();
        cv.put( GAME_MODE, gameMode );
        db.update( GAME_TABLE, cv, GAME_ID + "=" + gameid, null );
    }


    public int getGameMode( int gameid ) {

        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + GAME_MODE + " FROM " + GAME_TABLE + " WHERE " + GAME_ID + " = " + gameid;
        Cursor cur   = db.rawQuery( query, new String[]{} );
        cur.moveToFirst();

        if ( cur.getCount() > 0 )
            return cur.getInt( cur.getColumnIndex( GAME_MODE ) );
        else
            return -1;
    }


    public void setGameLevel( int gameid, int gameLevel ) {

        // Writes the game_level column. initGameTable starts it at 0.
        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues cv = new ContentValues();
        cv.put( GAME_ACTIVE_LEVEL, gameLevel );
        db.update( GAME_TABLE, cv, GAME_ID + "=" + gameid, null );
    }


    public int getGameLevel( int gameid ) {

        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + GAME_ACTIVE_LEVEL + " FROM " + GAME_TABLE + " WHERE " + GAME_ID + " = " + gameid;
        Cursor cur   = db.rawQuery( query, new String[]{} );
        cur.moveToFirst();

        if ( cur.getCount() > 0 )
            return cur.getInt( cur.getColumnIndex(GAME_ACTIVE_LEVEL) );
        else
            return -1;
    }



    public boolean isLevelCompleted( int level ) {

        // True unless some stage of the level has done flag 0. For flags 1, 1, 0 it returns false,
        // and a level with no stages returns true.
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + STAGE_DONE + " FROM " + STAGE_TABLE + " WHERE " + STAGE_LEVEL + " = " + level;
        Cursor cur = db.rawQuery( query, new String[]{} );

        boolean isAllDone = true;

        while ( cur.moveToNext() ) {

            if ( cur.getInt( cur.getColumnIndex( STAGE_DONE ) ) == 0 )
                isAllDone = false;
        }

        return isAllDone;
    }



    public boolean isGameCompleted( boolean allUnlocked ) {

        // With allUnlocked, every stage must be done. Otherwise a stage counts only if its level
        // is not flagged in CareerAlbumsFragment.PREMIUM_ALBUMS. An empty STAGES table returns
        // true.
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + STAGE_LEVEL + ", " + STAGE_DONE + " FROM " + STAGE_TABLE;
        Cursor cur = db.rawQuery( query, new String[]{} );

        boolean isAllDone = true;

        if ( allUnlocked == true ) {

            while ( cur.moveToNext() ) {

                int done = cur.getInt( cur.getColumnIndex(STAGE_DONE) );

                if ( done == 0 )
                    isAllDone = false;
            }

        }
        else {

            while ( cur.moveToNext() ) {

                int level = cur.getInt( cur.getColumnIndex(STAGE_LEVEL) );
                int done = cur.getInt( cur.getColumnIndex(STAGE_DONE) );

                // Levels are 1-based indexes into PREMIUM_ALBUMS: level 1 reads element 0. A level
                // of 0, or one above the array length, throws ArrayIndexOutOfBoundsException.
                if ( CareerAlbumsFragment.PREMIUM_ALBUMS[ level - 1 ] == false ) {

                    if ( done == 0 )
                        isAllDone = false;
                }

            }

        }

        return isAllDone;
    }


    public ArrayList<Integer> getGameIDs() {

        // Returns all game ids in the order SQLite returns them, since there is no ORDER BY.
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Integer> games = new ArrayList<>();

        String query = "SELECT " +
                GAME_ID +
                " FROM " + GAME_TABLE;

        Cursor cur = db.rawQuery( query, new String[] {} );

        while ( cur.moveToNext() ) {

            int gameid = cur.getInt( cur.getColumnIndex( GAME_ID) );

            games.add( gameid );
        }

        return games;
    }



    public int getGameStageID( int gameid ) {

        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + GAME_STAGE_ID + " FROM " + GAME_TABLE + " WHERE " + GAME_ID + " = " + gameid;
        Cursor cur   = db.rawQuery( query, new String[]{} );
        cur.moveToFirst();

        if ( cur.getCount() > 0 )
            return cur.getInt( cur.getColumnIndex( GAME_STAGE_ID ) );
        else
            return -1;
    }


    public void setGameStageID( int stageid, int gameid ) {

        // Takes the stage id first and the game id second, the reverse of the other game setters.
        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues cv = new ContentValues();
        cv.put( GAME_STAGE_ID, stageid );
        db.update( GAME_TABLE, cv, GAME_ID + "=" + gameid, null );
    }



    /************************
     *
     *  INSERT OPERATIONS
     *
     */


    public long insertStage( SQLiteDatabase db ) {

        // A null db makes these insert helpers open the helper's own database. The seeders pass
        // the db they were given instead. The row is inserted through the null-column hack, and
        // SQLite assigns stage_id because it is an INTEGER PRIMARY KEY.
        if ( db == null )
            db = this.getReadableDatabase();


        return db.insert( STAGE_TABLE, STAGE_ID, null );
    }


    public void insertStageLevelNum( SQLiteDatabase db, int stage_id, int stage_level_num, int stage_num ) {

        // Despite its name, this updates an existing stage row. An unknown id changes nothing.
        if ( db == null )
            db = this.getReadableDatabase();


        ContentValues cv = new ContentValues();
        cv.put( STAGE_LEVEL, stage_level_num );
        cv.put(STAGE_NUM, stage_num);
        db.update(STAGE_TABLE, cv, STAGE_ID + "=" + stage_id, null);
    }


    public void insertStageThumbnail( SQLiteDatabase db, int stageid, String thumb_path ) {

        // Also an update; an unknown stage id changes nothing.
        if ( db == null )
            db = this.getReadableDatabase();

        ContentValues cv = new ContentValues();
        cv.put( STAGE_THUMBNAIL, thumb_path );
        db.update(STAGE_TABLE, cv, STAGE_ID + "=" + stageid, null);
    }


    public void insertStageIdLevelNumThumb( SQLiteDatabase db, int _id, int stage_level_num, int stage_num, String thumb_path ) {

        // Inserts with an explicit id. A duplicate id breaks the primary key, and db.insert
        // returns -1 without throwing, so the existing row is kept.
        if ( db == null )
            db = this.getReadableDatabase();

        ContentValues cv = new ContentValues();
        cv.put( STAGE_ID, _id );
        cv.put( STAGE_LEVEL, stage_level_num );
        cv.put( STAGE_NUM, stage_num );
        cv.put( STAGE_THUMBNAIL, thumb_path );

        Log.d("insert", "" + _id + " " + stage_level_num + " " + stage_num );
        db.insert( STAGE_TABLE, null, cv );
    }


    public void insertPlayer( SQLiteDatabase db, int stageid, int col, int row ) {

        // Nothing makes stage rows unique here, so calling this twice for one stage leaves two
        // start rows.
        if ( db == null )
            db = this.getReadableDatabase();

        ContentValues cv = new ContentValues();
        cv.put( PLAYER_COL_STAGE, stageid );
        cv.put( PLAYER_COL_COL, col );
        cv.put( PLAYER_COL_ROW, row );

        db.insert( PLAYER_TABLE, null, cv );
    }


    public void insertOpponent( SQLiteDatabase db, int stageid, int col, int row, double speed, int type ) {

        // col goes into the "row" column and row into the "col" column through the crossed
        // constants. getOpponents reads them back with the same constants, so the pair survives
        // the round trip.
        if ( db == null )
            db = this.getReadableDatabase();

        ContentValues cv = new ContentValues();
        cv.put( OPPONENT_COL_STAGE, stageid );
        cv.put( OPPONENT_COL_TYPE , type    );
        cv.put( OPPONENT_COL_COL  , col     );
        cv.put( OPPONENT_COL_ROW  , row     );
        cv.put( OPPONENT_COL_SPEED, speed   );

        db.insert( OPPONENT_TABLE, null, cv );
    }



    public void insertBlocks( SQLiteDatabase db, int stageid, char[][] blocks ) {

        // blocks must be at least ENV.NUMCOLS by ENV.NUMROWS, or indexing throws
        // ArrayIndexOutOfBoundsException. Each char is stored as its int value.
        if ( db == null )
            db = this.getReadableDatabase();

        ContentValues cv = new ContentValues();
        cv.put( BLOCKS_COL_STAGE, stageid );
        for ( int col=0; col < ENV.NUMCOLS; col++ ) {

            for ( int row=0; row < ENV.NUMROWS; row++ ) {

                // Cell (col, row) goes to column col*11+row, e.g. (24, 10) gives 274, the last one.
                cv.put( "BLOCKS_COL_BLOCK_" + ( col * ENV.NUMROWS + row ), (int)blocks[col][row] );
            }

        }

        db.insert( BLOCKS_TABLE, null, cv );
    }




    /*********************************
     *
     *
     *  ACTIONS
     *
     */

    public ArrayList<StageHolder> getStages() {

        // Builds one StageHolder per stage row, with stage_id aliased as _id. The list follows the
        // order SQLite returns and is not sorted by level or number.
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<StageHolder> stages = new ArrayList<>();
        String query = "SELECT " +
                STAGE_ID + " as _id, " +
                STAGE_LEVEL + ", " +
                STAGE_NUM + ", " +
                STAGE_THUMBNAIL +
                " FROM " + STAGE_TABLE;

        Cursor cur = db.rawQuery( query, new String[] {} );

        while ( cur.moveToNext() ) {

            int  stage_id   = cur.getInt( cur.getColumnIndex( "_id"        ) );
            int  level_num  = cur.getInt(cur.getColumnIndex(STAGE_LEVEL));
            int  stage_num  = cur.getInt(cur.getColumnIndex(STAGE_NUM));
            String thumb    = cur.getString( cur.getColumnIndex(STAGE_THUMBNAIL) );
            stages.add( new StageHolder( stage_id, level_num, stage_num, thumb ) );
        }
        cur.close();

        return stages;
    }


    public void setStageCompleted( int stageid, boolean completed ) {

        // Stores 1 or 0. The flag is global and is not tied to any game.
        SQLiteDatabase db = this.getReadableDatabase();

        ContentValues cv = new ContentValues();
        cv.put( STAGE_DONE, completed ? 1 : 0 );
        db.update( STAGE_TABLE, cv, STAGE_ID + "=" + stageid, null );
    }


    public boolean isStageCompleted( int stageid ) {

        // Only the value 1 counts as completed. An unknown stage returns false.
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + STAGE_DONE + " FROM " + STAGE_TABLE + " WHERE " + STAGE_ID + " = " + stageid;
        Cursor cur   = db.rawQuery( query, new String[]{} );
        cur.moveToFirst();

        if ( cur.getCount() > 0 )
            return cur.getInt( cur.getColumnIndex( STAGE_DONE ) ) == 1 ? true : false;
        else
            return false;
    }


    public int getLevel( int stageid ) {

        // Returns -1 for an unknown stage.
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + STAGE_LEVEL + " FROM " + STAGE_TABLE + " WHERE " + STAGE_ID + " = " + stageid;
        Cursor cur   = db.rawQuery( query, new String[]{} );
        cur.moveToFirst();

        if ( cur.getCount() > 0 )
            return cur.getInt( cur.getColumnIndex( STAGE_LEVEL ) );
        else
            return -1;
    }


    public int getFirstLevel() {

        // Takes the MIN of the level over all stage rows in one aggregate query.
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT MIN( " + STAGE_LEVEL + ") AS min_level FROM " + STAGE_TABLE;
        Cursor cur   = db.rawQuery( query, new String[]{} );
        cur.moveToFirst();

        if ( cur.getCount() > 0 )
            return cur.getInt( cur.getColumnIndex( "min_level" ) );
        else
            return -1;
    }


    public int getFinalLevel() {

        // Takes the MAX of the level over all stage rows in one aggregate query.
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT MAX( " + STAGE_LEVEL + ") AS max_level FROM " + STAGE_TABLE;
        Cursor cur   = db.rawQuery( query, new String[]{} );
        cur.moveToFirst();

        if ( cur.getCount() > 0 )
            return cur.getInt( cur.getColumnIndex( "max_level" ) );
        else
            return -1;
    }


    public ArrayList<Integer> getStageIDs( int level, int startFromNum ) {

        // Returns the stages of the level whose number is at least startFromNum, without ORDER BY.
        // For example, level 2 with startFromNum 3 picks stages numbered 3, 4 and so on.
        ArrayList<Integer> stages = new ArrayList<Integer>();
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + STAGE_ID + " as _id FROM " + STAGE_TABLE +
                       " WHERE " + STAGE_LEVEL + " = " + level +
                       " AND " + STAGE_NUM + " >= " + startFromNum;

        Cursor cur = db.rawQuery( query, new String[] {} );

        while ( cur.moveToNext() ) {

            int stage_id = cur.getInt( cur.getColumnIndex( "_id" ) );
            stages.add( stage_id );
        }

        return stages;
    }



    public int getFirstStageID( int level ) {

        // Returns the stage with the lowest number in the level, or -1 when the level has no
        // stages. initGameTable treats -1 as failure.
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + STAGE_ID + " as _id" +
                       " FROM " + STAGE_TABLE +
                       " WHERE " + STAGE_LEVEL + " = " + level +
                       " ORDER BY " + STAGE_NUM + " ASC";

        Cursor cur = db.rawQuery( query, new String[] {} );
        cur.moveToFirst();

        if ( cur.getCount() > 0 ) {
            return cur.getInt( cur.getColumnIndex("_id") );
        }
        else
            return -1;
    }



    public int[] getPlayerColRow( int stageid ) {

        // Returns {col, row} from the first PLAYER row of the stage, or {1, 1} when the stage has
        // none.
        SQLiteDatabase db = this.getReadableDatabase();

        String query = "SELECT " + PLAYER_COL_STAGE + " as _id, "
                                 + PLAYER_COL_COL + ", "
                                 + PLAYER_COL_ROW +
                       " FROM " + PLAYER_TABLE +
                       " WHERE " + PLAYER_COL_STAGE + " = " + stageid;

        Cursor cur = db.rawQuery( query, new String[] {} );
        cur.moveToFirst();

        if ( cur.getCount() > 0 ) {

            int col = cur.getInt( cur.getColumnIndex(PLAYER_COL_COL) );
            int row = cur.getInt( cur.getColumnIndex(PLAYER_COL_ROW) );
            cur.close();
            return new int[] { col, row };
        }
        else {
            cur.close();
            return new int[] { 1, 1 };
        }
    }



    public ArrayList<Opponent> getOpponents( GameEngine ge, int stageid ) {

        // Builds one Opponent per stored row of the stage, and an empty list when there are none.
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Opponent> opponents = new ArrayList<Opponent>();

        String query = "SELECT " + OPPONENT_COL_STAGE + " as _id, "
                                 + OPPONENT_COL_TYPE  + ", "
                                 + OPPONENT_COL_ROW   + ", "
                                 + OPPONENT_COL_COL   + ", "
                                 + OPPONENT_COL_SPEED +
                       " FROM " + OPPONENT_TABLE +
                       " WHERE " + OPPONENT_COL_STAGE + " = " + stageid;

        Cursor cur = db.rawQuery( query, new String[] {} );

        while ( cur.moveToNext() ) {

            int  type  = cur.getInt(cur.getColumnIndex(OPPONENT_COL_TYPE));
            // The stored "col" column holds the row argument passed to insertOpponent, and the
            // "row" column holds its col argument. Read through the same crossed constants, col
            // here gets the third field of OPPONENT.csv and row gets the fourth, the order the
            // file lists them.
            int  row   = cur.getInt(cur.getColumnIndex(OPPONENT_COL_ROW));
            int  col   = cur.getInt(cur.getColumnIndex(OPPONENT_COL_COL));
            double speed = cur.getDouble( cur.getColumnIndex( OPPONENT_COL_SPEED) );

            opponents.add( new Opponent( col, row, speed, type ) );
        }
        cur.close();


        return opponents;
    }



    public ArrayList<Wall> getWalls( int stageid ) {

        // Selects every cell column of the stage and adds a Wall at (col, row) for each cell
        // holding exactly 1. Other values add nothing, and an unknown stage yields an empty list.
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Wall> walls = new ArrayList<Wall>();

        String columns = "";
        for ( int col=0; col < ENV.NUMCOLS; col++ ) {

            for ( int row=0; row < ENV.NUMROWS; row++ ) {

                columns +=
                        "BLOCKS_COL_BLOCK_" + ( col * ENV.NUMROWS + row );

                // The comma is left out only after the last column (col=24, row=10, index 274), so
                // the SELECT list stays valid.
                if ( !( col == 24 && row == 10 ) ) {
                    columns += ", ";
                }

            }
        }



        String query = "SELECT " + BLOCKS_COL_STAGE + " as _id, " + columns +
                       " FROM " + BLOCKS_TABLE +
                       " WHERE " + BLOCKS_COL_STAGE + " = " + stageid;

        Cursor cur = db.rawQuery( query, new String[] {} );
        cur.moveToFirst();

        if ( cur.getCount() > 0 ) {

            for ( int col=0; col < ENV.NUMCOLS; col++ ) {

                for ( int row=0; row < ENV.NUMROWS; row++ ) {

                    // Values are narrowed to char before the test, the same way init_BLOCKS_table
                    // narrowed them on import.
                    char value = (char)cur.getInt( cur.getColumnIndex( "BLOCKS_COL_BLOCK_" + ( col * ENV.NUMROWS + row ) ) );
                    if ( value == 1 ) {
                        walls.add( new Wall( col, row ) );
                    }
                }
            }

        }
        cur.close();


        return walls;
    }


    public boolean deleteStage( int stageid ) {

        // Removes the stage's PLAYER, BLOCKS and OPPONENT rows, then the stage row itself. It
        // returns true only if each of the four deletes removed at least one row. A stage with no
        // opponents is still deleted but reports false. GAME rows that point at the stage are left
        // as they are.
        SQLiteDatabase db = this.getReadableDatabase();

        // The three child tables name their stage column "stage_id", the same as STAGE_ID, which
        // is why this filter works on them.
        int player      = db.delete( PLAYER_TABLE, STAGE_ID + "=" + stageid, null );
        int blocks      = db.delete( BLOCKS_TABLE, STAGE_ID + "=" + stageid, null );
        int opponent    = db.delete( OPPONENT_TABLE, STAGE_ID + "=" + stageid, null );
        int stage       = db.delete( STAGE_TABLE, STAGE_ID + "=" + stageid, null );

        if ( player != 0 && blocks != 0 && opponent != 0 && stage != 0 )
            return true;
        else
            return false;
    }


    /**
     * The file name passed to SQLiteOpenHelper.
     */
    static final String dbName = "jazzDB";

    static final String APP_TABLE                             = "APP";
    static final String     APP_ID                            = "app_id";

    static final String STAGE_TABLE                           = "STAGES";
    static final String     STAGE_ID                          = "stage_id";
    static final String     STAGE_THUMBNAIL                   = "stage_thumbnail";
    static final String     STAGE_LEVEL                       = "stage_level_num";
    static final String     STAGE_NUM                         = "stage_num";
    static final String     STAGE_DONE                        = "stage_done";

    static final String GAME_TABLE                            = "GAME";
    static final String     GAME_ID                           = "game_id";
    static final String     GAME_NAME                         = "game_name";
    static final String     GAME_PLAYER_TYPE                  = "game_player_type";
    static final String     GAME_DATE                         = "game_date";
    static final String     GAME_SCORE                        = "game_score";
    static final String     GAME_BONUS                        = "game_bonus";
    static final String     GAME_ATTEMPTS                     = "game_attemps";
    static final String     GAME_MODE                         = "game_mode";
    static final String     GAME_ACTIVE_LEVEL                 = "game_level";
    static final String     GAME_UNLOCK                       = "game_unlock";
    static final String     GAME_DIFFICULTY                   = "game_difficulty";
    static final String     GAME_STAGE_ID                     = "stage_id";

    // The col/row constant names are crossed with the stored column names
    static final String OPPONENT_TABLE                        = "OPPONENT";
    static final String     OPPONENT_COL_STAGE                = "stage_id";
    static final String     OPPONENT_COL_TYPE                 = "type";
    static final String     OPPONENT_COL_COL                  = "row";
    static final String     OPPONENT_COL_ROW                  = "col";
    static final String     OPPONENT_COL_SPEED                = "speed";

    static final String BLOCKS_TABLE                          = "BLOCKS";
    /**
     * BLOCKS, PLAYER and OPPONENT all use the column name "stage_id". deleteStage relies on this
     * when it filters them by STAGE_ID.
     */
    static final String     BLOCKS_COL_STAGE                  = "stage_id";

    static final String PLAYER_TABLE                          = "PLAYER";
    static final String     PLAYER_COL_STAGE                  = "stage_id";
    static final String     PLAYER_COL_COL                    = "col";
    static final String     PLAYER_COL_ROW                    = "row";

    static final String JAZZMAN_TABLE                         = "JAZZMAN";
    static final String     JAZZMAN_ID                        = "jazzman_id";
    static final String     JAZZMAN_LIFE                      = "life";
    static final String     JAZZMAN_TALENT                    = "talent";
    static final String     JAZZMAN_STATUS                    = "status";



    /**
     * Set in the constructor and used only by the seeding methods.
     */
    private AssetManager assetManager;
    /**
     * The base folder for the stages folder that the thumbnails are copied into.
     */
    private File internalDir;

}
