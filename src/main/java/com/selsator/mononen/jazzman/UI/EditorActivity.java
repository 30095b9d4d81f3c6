/*
 * Runs a touch-driven stage editor on a block grid. A touch is snapped to a cell of the static
 * BlockMap, which records which cells hold walls or opponents. The player, opponent and wall
 * objects are kept in fields that are shared by reference with GameView and BackgroundView, so
 * both views redraw the edited stage directly. The play button hands the stage to GameActivity
 * through an Intent. Save and delete open a dialog and then poll every 500 ms until it closes,
 * before writing to or removing from GameDatabase.
 */
package com.selsator.mononen.jazzman.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.selsator.mononen.jazzman.Data.GameDatabase;
import com.selsator.mononen.jazzman.Data.StageThumbnailManager;
import com.selsator.mononen.jazzman.Game.BlockMap;
import com.selsator.mononen.jazzman.Game.Opponent;
import com.selsator.mononen.jazzman.Game.Player;
import com.selsator.mononen.jazzman.Game.Wall;
import com.selsator.mononen.jazzman.Head.ENV;
import com.selsator.mononen.jazzman.Head.StageHolder;
import com.selsator.mononen.jazzman.Media.MusicBox;
import com.selsator.mononen.jazzman.Media.NoiseManager;
import com.selsator.mononen.jazzman.Sensor.PlayerControl;
import com.selsator.mononen.jazzman.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Also acts as the touch listener of gameView, so every edit arrives through onTouch.
 */
public class EditorActivity extends Activity implements OnTouchListener {

    private GameView gameView;
    private BackgroundView backgroundView;

    /**
     * The same list objects are handed to the views in shareBlocks, so replacing a list requires
     * calling shareBlocks again, as initEditor does.
     */
    private Player player;
    private ArrayList<Opponent> opponents;
    private ArrayList<Wall> walls;


    private Intent stageIntent;

    /**
     * Kept so inner listeners and the database helpers can use the activity as a Context.
     */
    private Activity editorActivity;

    private Gallery blockGallery;
    /**
     * Holds the gallery position, which is compared in onTouch with the TYPE_ constants below; it
     * reads 0 (TYPE_WALL) until a selection arrives.
     */
    private int blockSelected;

    private Button clearAllButton;
    private Button saveButton;
    private Button delButton;
    private Spinner playerTypeSpinner;
    private SeekBar speedBar;
    private ImageButton playButton;

    /**
     * The last opponent placed by an ACTION_DOWN; ACTION_MOVE drags it to new cells, and delOpp
     * resets it to null so a later drag cannot move a removed opponent.
     */
    private Opponent recentyAddedOpp;


    /**
     * Touch coordinates, overwritten in onTouch with the pixel origin of the touched cell.
     */
    private int x;
    private int y;


    //block types selectable in the gallery
    private static final char TYPE_WALL = 0;
    private static final char TYPE_JAZZMAN = 1;
    private static final char TYPE_TRASH = 2;
    private static final char TYPE_DEATH = 3;
    private static final char TYPE_HARD = 4;
    private static final char TYPE_SPEED = 5;
    private static final char TYPE_GLAM = 6;

    /**
     * Posts the polling runnables on the UI thread; dialogOpen is true from the moment a dialog is
     * shown until its OK or Cancel is pressed.
     */
    private Handler dialogHandler = new Handler();
    private boolean dialogOpen = false;

    /**
     * A value of -1 means the dialog was cancelled or its input did not parse, which makes both
     * runnables skip the database step.
     */
    private int stageLevel = -1;
    private int stageNum = -1;


    /**
     * Dialog.show does not block, so this runnable stands in for waiting. While the dialog is open
     * it re-posts itself every 500 ms, and after it closes it inserts the stage only when a level
     * was entered.
     */
    final Runnable dialogReturnInsertRunnable = new Runnable() {
        public void run() {
            if (dialogOpen) {
                dialogHandler.postDelayed(this, 500);
            } else {
                if (stageLevel != -1) {
                    insertNewStageToDB();
                }

            }
        }
    };

    /**
     * Same polling pattern as the insert runnable, but it ends in deleteStageFromDB.
     */
    final Runnable dialogReturnDelRunnable = new Runnable() {
        public void run() {
            if (dialogOpen) {
                dialogHandler.postDelayed(this, 500);
            } else {
                if (stageLevel != -1) {
                    deleteStageFromDB();
                }

            }
        }
    };


    // the activity lifecycle

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        editorActivity = this;

        opponents = new ArrayList<Opponent>();
        walls = new ArrayList<Wall>();
        player = null;

        gameView = (GameView) findViewById(R.id.editorGameView);
        gameView.setDrawingCacheEnabled(true);
        backgroundView = (BackgroundView) findViewById(R.id.editorBackgroundView);
        backgroundView.setDrawingCacheEnabled(true);

        // The player is still null here; addPlayer below creates it and sets it on gameView
        // itself.
        shareBlocks(player, opponents, walls);
        gameView.setOnTouchListener(this);


        speedBar = (SeekBar) findViewById(R.id.speedBar);
        playerTypeSpinner = (Spinner) findViewById(R.id.playerTypeSpinner);

        playButton = (ImageButton) findViewById(R.id.playStage);
        clearAllButton = (Button) findViewById(R.id.clearEditorButton);
        saveButton = (Button) findViewById(R.id.saveStageButton);
        delButton = (Button) findViewById(R.id.editorDelButton);
        blockGallery = (Gallery) findViewById(R.id.blockGallery);


        blockGallery.setSpacing(1);
        // The adapter's image order fixes which gallery position means which block type.
        blockGallery.setAdapter(new EditorImageAdapter(this));


        // create JazzMan as default at 0,0
        addPlayer(0, 0, 0, 0, 0, null);

        blockGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent,
                                       View v, int position, long id) {
                // The char cast does not change the value: positions 0 to 6 fit in a char and are
                // widened back to int.
                blockSelected = (char) position;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        playButton.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                stageIntent = new Intent(EditorActivity.this, GameActivity.class);

                int[] playerCoords = {player.getX(), player.getY()};
                // The spinner's selected text must be an integer string, otherwise parseInt throws
                // a NumberFormatException.
                int playerType = Integer.parseInt(playerTypeSpinner.getSelectedItem().toString());


                stageIntent.putExtra("editorPlay", true);
                stageIntent.putExtra("playerCoords", playerCoords);
                stageIntent.putExtra("playerType", playerType);
                // The lists travel as Serializable extras, so Wall and Opponent must be
                // serializable for startActivity to succeed.
                stageIntent.putExtra("walls", walls);
                stageIntent.putExtra("opponents", opponents);
                startActivity(stageIntent);

            }
        });

        clearAllButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                initEditor();
            }
        });

        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showStageLevelNumDialog();
                // The first check runs 500 ms after the dialog opens and keeps repeating until it
                // is closed.
                dialogHandler.postDelayed(dialogReturnInsertRunnable, 500);

            }
        });
        delButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelDialog();
                dialogHandler.postDelayed(dialogReturnDelRunnable, 500);
            }
        });


    }


    @Override
    protected void onStart() {
        super.onStart();
        //music
        Intent playMusic = new Intent(this, MusicBox.class);
        // Binding here and unbinding in onStop keeps the bind and unbind calls paired for each
        // visible period.
        bindService(playMusic, MusicBox.mConnection, Context.BIND_AUTO_CREATE);

    }

    @Override
    protected void onStop() {
        super.onStop();
        //end music
        unbindService(MusicBox.mConnection);
    }

    public void showStageLevelNumDialog() {
        dialogOpen = true;
        final Dialog dialog = new Dialog(EditorActivity.this);
        dialog.setContentView(R.layout.helper_editor_dialog_stage);
        dialog.setTitle("Set stage level/num");

        Button dialogButton = (Button) dialog.findViewById(R.id.dialogOKButton);
        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogCancelButton);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new OnClickListener() {
            // Both fields are looked up once, when the listener is created, and are read on each
            // click.
            TextView levelText = (TextView) dialog.findViewById(R.id.levelEditText);
            TextView numText = (TextView) dialog.findViewById(R.id.numEditText);

            @Override
            public void onClick(View v) {
                try {
                    // Any parse failure, such as empty or non-numeric text, sets stageLevel to -1
                    // so nothing is saved; stageNum then keeps whatever value it had before.
                    stageLevel = Integer.parseInt(levelText.getText().toString());
                    stageNum = Integer.parseInt(numText.getText().toString());
                } catch (Exception exp) {
                    stageLevel = -1;
                }
                dialog.dismiss();
                // Clearing the flag lets the polling runnable go ahead on its next tick, up to 500
                // ms later, so the toast appears before the insert actually runs.
                dialogOpen = false;
                if (stageLevel != -1)
                    Toast.makeText(editorActivity, "New stage is added", Toast.LENGTH_SHORT).show();
            }
        });
        dialogButtonCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting -1 makes the pending runnable finish without touching the database.
                stageLevel = -1;
                dialog.dismiss();
                dialogOpen = false;
            }
        });

        dialog.show();

    }

    /**
     * Reuses the stage dialog layout; the toast below reports a deletion whenever the input
     * parsed, even if no stage matches.
     */
    public void showDelDialog() {
        dialogOpen = true;
        final Dialog dialog = new Dialog(EditorActivity.this);
        dialog.setContentView(R.layout.helper_editor_dialog_stage);
        dialog.setTitle("Del stage level/num");

        Button dialogButton = (Button) dialog.findViewById(R.id.dialogOKButton);
        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.dialogCancelButton);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new OnClickListener() {
            TextView levelText = (TextView) dialog.findViewById(R.id.levelEditText);
            TextView numText = (TextView) dialog.findViewById(R.id.numEditText);

            @Override
            public void onClick(View v) {
                try {
                    stageLevel = Integer.parseInt(levelText.getText().toString());
                    stageNum = Integer.parseInt(numText.getText().toString());
                } catch (Exception exp) {
                    stageLevel = -1;
                }
                dialog.dismiss();
                dialogOpen = false;
                if (stageLevel != -1)
                    Toast.makeText(editorActivity, "Stage is deleted", Toast.LENGTH_SHORT).show();
            }
        });
        dialogButtonCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                stageLevel = -1;
                dialog.dismiss();
                dialogOpen = false;
            }
        });

        dialog.show();

    }


    /**
     * Writes rows in this order: a new stage row first, whose returned id (cast from long) keys
     * every later insert. Then come the level and number, a thumbnail saved from gameView under
     * files/stages, the player's cell and one row per opponent with its speed and type.
     */
    public void insertNewStageToDB() {
        GameDatabase db = new GameDatabase(editorActivity);

        int stageId = (int) db.insertStage(null);

        db.insertStageLevelNum(null, stageId, stageLevel, stageNum);
        String filesDir = getFilesDir().getPath() + File.separator + "stages";
        db.insertStageThumbnail(null, stageId, StageThumbnailManager.saveViewThumbnail(gameView, filesDir, stageId));

        db.insertPlayer(null, stageId, player.getCol(), player.getRow());

        for (int i = 0; i < opponents.size(); i++) {
            Opponent tempOp = opponents.get(i);
            db.insertOpponent(null, stageId, tempOp.getCol(), tempOp.getRow(), tempOp.getSpeedFactor(), tempOp.getType());
        }

        // walls are loaded always with the blockmap
        db.insertBlocks(null, stageId, BlockMap.getMap());
        db.close();
    }

    public void deleteStageFromDB() {
        GameDatabase db = new GameDatabase(editorActivity);
        // Scans every stage; if several share the level and number, the last one found wins. When
        // there is no match, id stays -1 and nothing is deleted.
        ArrayList<StageHolder> stages = db.getStages();

        int id = -1;
        for (StageHolder stage : stages) {
            if (stage.getLevel() == stageLevel && stage.getNum() == stageNum) {
                id = stage.getId();
            }
        }
        if (id != -1) {
            db.deleteStage(id);
            // The thumbnail file is removed from the same folder that insertNewStageToDB writes
            // to, keyed by the stage id.
            StageThumbnailManager.delViewThumbnail(editorActivity.getFilesDir().getPath() + File.separator + "stages", id);
        }
        db.close();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change, both gain and loss, for example after a dialog closes or on
        // return from GameActivity, so the grid is rebuilt each time from the current lists.
        super.onWindowFocusChanged(hasFocus);
        //add the device constraints
        ENV.prepare(gameView);

        gameView.setEditorMode(true);

        gameView.initView();
        backgroundView.initView();

        // build the block map
        BlockMap.initMap();

        // init walls if found
        if (walls != null) {
            for (int i = 0; i < walls.size(); i++) {
                Wall tempWall = walls.get(i);
                int col = tempWall.getCol();
                int row = tempWall.getRow();

                // block type 1 = wall
                BlockMap.reserveBlock(col, row, BlockMap.TYPE_WALL);

                // Pixel positions are derived from col and row here, so they follow any change to
                // the cell size that ENV.prepare sets up.
                tempWall.setX(BlockMap.getX(col));
                tempWall.setY(BlockMap.getY(row));

            }
        }

        // init opponents if found
        if (opponents != null) {
            for (int i = 0; i < opponents.size(); i++) {
                Opponent tempOpp = opponents.get(i);

                int col = tempOpp.getCol();
                int row = tempOpp.getRow();

                // block type 3 = opponent
                BlockMap.reserveBlock(col, row, BlockMap.TYPE_OPP);

                tempOpp.setX(BlockMap.getX(col));
                tempOpp.setY(BlockMap.getY(row));
            }
        }
        gameView.invalidate();
        backgroundView.invalidate();


    }


    /**
     * Discards the old lists, so they must be handed to the views again below.
     */
    public void initEditor() {
        //set empty blockmap
        BlockMap.initMap();

        opponents = new ArrayList<Opponent>();
        walls = new ArrayList<Wall>();
        player = null;

        // create default player
        addPlayer(0, 0, 0, 0, 0, null);
        shareBlocks(player, opponents, walls);
        gameView.invalidate();
        backgroundView.invalidate();

    }

    public void shareBlocks(Player player, ArrayList<Opponent> opponents, ArrayList<Wall> walls) {
        gameView.setPlayer(player);
        // A new PlayerControl is created on every call, including each clear.
        gameView.setPlayerControl(new PlayerControl(this));
        gameView.setOpponents(opponents);
        backgroundView.setWalls(walls);
    }

    /**
     * Returns true to consume the event so the view keeps delivering ACTION_MOVE. ACTION_DOWN
     * toggles a cell: a free cell gets the selected block, and a cell of the same kind is cleared.
     * ACTION_MOVE only adds: walls are painted along the drag, and the player or the last placed
     * opponent follows the finger.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        x = (int) event.getX();
        y = (int) event.getY();

        // The result holds the column at index 0 and the row at index 1 for the pixel point.
        int[] block = BlockMap.getBlock(x, y);

        int col = block[0];
        int row = block[1];

        x = BlockMap.getX(col);
        y = BlockMap.getY(row);


        // block types: 1 = wall, 3 = opponent; opponent types passed to addOpponent are 0..4
        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
            switch (blockSelected) {

                case TYPE_WALL:

                    if (BlockMap.isFree(col, row)) {
                        BlockMap.reserveBlock(col, row, BlockMap.TYPE_WALL);
                        addWall(col, row);
                    } else {
                        if (BlockMap.getBlockType(col, row) == BlockMap.TYPE_WALL) {
                            BlockMap.releaseBlock(col, row);
                            delWall(col, row);
                        }
                    }
                    break;

                case TYPE_JAZZMAN:

                    // Each placement creates a new Player object that replaces the previous one,
                    // so the stage has a single player.
                    if (BlockMap.isFreeSlotforOpp(col, row)) {
                        addPlayer(0, col, row, 0, 0, null);
                    }
                    break;
                case TYPE_TRASH:

                    if (BlockMap.isFreeSlotforOpp(col, row)) {
                        BlockMap.reserveBlock(col, row, BlockMap.TYPE_OPP);
                        // The speed factor is the seek bar progress scaled by 0.01; for example,
                        // progress 50 gives 0.5.
                        recentyAddedOpp = addOpponent(col, row, speedBar.getProgress() * 0.01, Opponent.TYPE_TRASH);
                    } else {
                        // Only an opponent cell is cleared; pressing on a wall with an opponent
                        // type selected does nothing.
                        if (BlockMap.getBlockType(col, row) == BlockMap.TYPE_OPP) {
                            //delete opp
                            delOpp(col, row);
                            BlockMap.releaseBlock(col, row);
                        }
                    }
                    break;
                case TYPE_DEATH:

                    if (BlockMap.isFreeSlotforOpp(col, row)) {
                        BlockMap.reserveBlock(col, row, BlockMap.TYPE_OPP);
                        recentyAddedOpp = addOpponent(col, row, speedBar.getProgress() * 0.01, Opponent.TYPE_DEATH);
                    } else {
                        if (BlockMap.getBlockType(col, row) == BlockMap.TYPE_OPP) {
                            //delete opp
                            delOpp(col, row);
                            BlockMap.releaseBlock(col, row);
                        }
                    }
                    break;
                case TYPE_HARD:

                    if (BlockMap.isFreeSlotforOpp(col, row)) {
                        BlockMap.reserveBlock(col, row, BlockMap.TYPE_OPP);
                        recentyAddedOpp = addOpponent(col, row, speedBar.getProgress() * 0.01, Opponent.TYPE_HARD);
                    } else {
                        if (BlockMap.getBlockType(col, row) == BlockMap.TYPE_OPP) {
                            delOpp(col, row);
                            BlockMap.releaseBlock(col, row);
                        }
                    }
                    break;
                case TYPE_SPEED:
                    if (BlockMap.isFreeSlotforOpp(col, row)) {
                        BlockMap.reserveBlock(col, row, BlockMap.TYPE_OPP);
                        recentyAddedOpp = addOpponent(col, row, speedBar.getProgress() * 0.01, Opponent.TYPE_SPEED);

                    } else {
                        if (BlockMap.getBlockType(col, row) == BlockMap.TYPE_OPP) {
                            delOpp(col, row);
                            BlockMap.releaseBlock(col, row);
                        }
                    }
                    break;
                case TYPE_GLAM:
                    if (BlockMap.isFreeSlotforOpp(col, row)) {
                        BlockMap.reserveBlock(col, row, BlockMap.TYPE_OPP);
                        recentyAddedOpp = addOpponent(col, row, speedBar.getProgress() * 0.01, Opponent.TYPE_GLAM);
                    } else {
                        if (BlockMap.getBlockType(col, row) == BlockMap.TYPE_OPP) {
                            delOpp(col, row);
                            BlockMap.releaseBlock(col, row);
                        }
                    }
            }
        } else if (event.getAction() == android.view.MotionEvent.ACTION_MOVE) {

            switch (blockSelected) {

                case TYPE_WALL:

                    // Unlike ACTION_DOWN, no removal happens here, so dragging across existing
                    // walls leaves them in place.
                    if (BlockMap.isFree(col, row)) {
                        BlockMap.reserveBlock(col, row, BlockMap.TYPE_WALL);
                        addWall(col, row);
                    }
                    break;

                case TYPE_JAZZMAN:

                    if (BlockMap.isFreeSlotforOpp(col, row)) {
                        addPlayer(0, col, row, 0, 0, null);
                    }
                    break;
                case TYPE_TRASH:

                    if (BlockMap.isFreeSlotforOpp(col, row)) {
                        // Moving the opponent releases its old cell before reserving the new one,
                        // so the grid keeps exactly one reservation for it. If it was cleared by
                        // delOpp, or none was placed, the drag does nothing.
                        if (recentyAddedOpp != null) {
                            BlockMap.releaseBlock(recentyAddedOpp.getCol(), recentyAddedOpp.getRow());
                            recentyAddedOpp.setCol(col);
                            recentyAddedOpp.setRow(row);
                            BlockMap.reserveBlock(col, row, BlockMap.TYPE_OPP);
                        }

                    }
                    break;
                case TYPE_DEATH:

                    if (BlockMap.isFreeSlotforOpp(col, row)) {
                        if (recentyAddedOpp != null) {
                            BlockMap.releaseBlock(recentyAddedOpp.getCol(), recentyAddedOpp.getRow());
                            recentyAddedOpp.setCol(col);
                            recentyAddedOpp.setRow(row);
                            BlockMap.reserveBlock(col, row, BlockMap.TYPE_OPP);
                        }
                    }
                    break;
                case TYPE_HARD:

                    if (BlockMap.isFreeSlotforOpp(col, row)) {
                        if (recentyAddedOpp != null) {
                            BlockMap.releaseBlock(recentyAddedOpp.getCol(), recentyAddedOpp.getRow());
                            recentyAddedOpp.setCol(col);
                            recentyAddedOpp.setRow(row);
                            BlockMap.reserveBlock(col, row, BlockMap.TYPE_OPP);
                        }
                    }
                    break;
                case TYPE_SPEED:
                    if (BlockMap.isFreeSlotforOpp(col, row)) {

                        if (recentyAddedOpp != null) {
                            BlockMap.releaseBlock(recentyAddedOpp.getCol(), recentyAddedOpp.getRow());
                            recentyAddedOpp.setCol(col);
                            recentyAddedOpp.setRow(row);
                            BlockMap.reserveBlock(col, row, BlockMap.TYPE_OPP);
                        }
                    }

                    break;
                case TYPE_GLAM:
                    if (BlockMap.isFreeSlotforOpp(col, row)) {

                        if (recentyAddedOpp != null) {
                            BlockMap.releaseBlock(recentyAddedOpp.getCol(), recentyAddedOpp.getRow());
                            recentyAddedOpp.setCol(col);
                            recentyAddedOpp.setRow(row);
                            BlockMap.reserveBlock(col, row, BlockMap.TYPE_OPP);
                        }
                    }

                    break;
            }
        }

        // Both views are redrawn after every event, whether or not anything changed.
        gameView.invalidate();
        backgroundView.invalidate();

        return true;


    }

    /**
     * Only adds to the list; the caller reserves the BlockMap cell first.
     */
    public void addWall(int col, int row) {
        walls.add(new Wall(col, row));
    }

    /**
     * Returns the new opponent so onTouch can remember it for dragging.
     */
    public Opponent addOpponent(int col, int row, double speedFactor, int type) {
        Opponent tempOpp = new Opponent(col, row, speedFactor, type);
        opponents.add(tempOpp);
        return tempOpp;
    }

    /**
     * Returns false when no player exists yet.
     */
    public boolean isSeatedByPlayer(int col, int row) {
        if (player == null) {
            return false;
        }
        return player.getCol() == col && player.getRow() == row;
    }

    /**
     * Removes every opponent on the given cell; the caller releases the BlockMap cell.
     */
    public void delOpp(int col, int row) {

        for (int i = 0; i < opponents.size(); i++) {
            Opponent seekOpp = opponents.get(i);
            if (seekOpp.getCol() == col && seekOpp.getRow() == row) {
                opponents.remove(i);
                recentyAddedOpp = null;
            }
        }

    }

    /**
     * Creates the player with INIT_LIFE and MAX_ENERGY_EASY and passes it straight to gameView, so
     * the view always draws the current one.
     */
    public void addPlayer(int type, int col, int row, float x, float y, NoiseManager noiseManager) {
        player = new Player(type, col, row, Player.INIT_LIFE, Player.MAX_ENERGY_EASY, noiseManager);
        gameView.setPlayer(player);
    }

    /**
     * Removes list entries on the given cell; the caller releases the BlockMap cell.
     */
    public void delWall(int col, int row) {
        for (int i = 0; i < walls.size(); i++) {
            Wall seekWall = walls.get(i);
            if (seekWall.getCol() == col && seekWall.getRow() == row) {
                walls.remove(i);
            }
        }
    }

}
