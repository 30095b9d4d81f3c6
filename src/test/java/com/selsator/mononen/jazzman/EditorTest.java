/*
 * Drives the stage editor under Robolectric the way a user would: the menu's Team button starts
 * it, gallery selections pick a tool, synthesized touches land on board cells, and button clicks
 * save, delete, clear or play the stage. Results are read back three ways: the static BlockMap
 * grid, the extras of the intent the Play button sends, and the GameDatabase the dialogs write to.
 * Helpers turn column and row into pixels with BlockMap.getX and getY, so touches, expected
 * coordinates and pixel samples all refer to the same cells.
 */
package com.selsator.mononen.jazzman;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.selsator.mononen.jazzman.Data.GameDatabase;
import com.selsator.mononen.jazzman.Game.BlockMap;
import com.selsator.mononen.jazzman.Game.GameEngine;
import com.selsator.mononen.jazzman.Game.Opponent;
import com.selsator.mononen.jazzman.Game.Wall;
import com.selsator.mononen.jazzman.Head.ENV;
import com.selsator.mononen.jazzman.Head.StageHolder;
import com.selsator.mononen.jazzman.Head.Utils;
import com.selsator.mononen.jazzman.UI.EditorActivity;
import com.selsator.mononen.jazzman.UI.GameActivity;
import com.selsator.mononen.jazzman.UI.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Native graphics mode makes view.draw produce real pixels for pixel() to compare, and the
 * qualifier fixes a 640x360 dp landscape screen, so the layout is the same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land")
public class EditorTest {

    // gallery positions, in the order EditorImageAdapter shows them
    private static final int WALL = 0, JAZZMAN = 1, TRASH = 2, DEATH = 3, HARD = 4, SPEED = 5, GLAM = 6;

    private EditorActivity editor;
    /**
     * The editor's game view; touches are dispatched to it directly, so no parent view gets to
     * intercept them.
     */
    private View board;

    /** The editor as the menu's Team button starts it. */
    @Before
    public void startEditorFromMenu() {
        GameEngine.gameDifficulty = 0; // static: a hard game would scale the speeds read back
        // The menu comes up with MusicBox bound through Host; clicking Team yields the exact
        // intent the menu would send to the editor.
        MenuActivity menu = Host.startMenu().get();
        menu.findViewById(R.id.teamImageButton).performClick();
        // Robolectric only records the started intent and does not launch it, so the next line
        // builds the editor from it by hand.
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // setup() runs create, start, resume and visible; Host.focus then gives window focus and
        // drains the main looper.
        editor = Host.focus(Robolectric.buildActivity(EditorActivity.class, intent).setup()).get();
        board = editor.findViewById(R.id.editorGameView);
        awaitBitmaps();
    }

    /**
     * Each pass lets loader threads post back (Host.settle sleeps 30 ms ten times) and then
     * advances the looper clock 200 ms so delayed posts also run; the loop has no cap and ends
     * only when loadingProgress reaches 1.0.
     */
    private static void awaitBitmaps() {
        while (Utils.loadingProgress < 1.0) { // the boards' bitmaps load on threads
            Host.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /**
     * idle() runs whatever the selection posts to the main looper, so the new tool is active
     * before the next touch.
     */
    private void tool(int position) {
        ((Gallery) editor.findViewById(R.id.blockGallery)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a single-pointer event at BlockMap's pixel origin for the cell (pixel() adds half a
     * block to that to reach the centre), with equal down and event times, and recycles it after
     * dispatch because MotionEvents are pooled.
     */
    private void touch(int action, int col, int row) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, BlockMap.getX(col), BlockMap.getY(row), 0);
        board.dispatchTouchEvent(e);
        e.recycle();
    }

    /**
     * Down then up on one cell with no move in between; aTapThatRemovesAMetalheadDragsNoOther adds
     * the move a real finger makes.
     */
    private void tap(int col, int row) {
        touch(MotionEvent.ACTION_DOWN, col, row);
        touch(MotionEvent.ACTION_UP, col, row);
    }

    /**
     * Clicking Play is how the tests read the board: getNextStartedActivity consumes the intent,
     * so each helper below clicks again and reflects the board at the moment it is called.
     */
    private Intent play() {
        editor.findViewById(R.id.playStage).performClick();
        return shadowOf(editor).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    private ArrayList<Opponent> opponents() {
        return (ArrayList<Opponent>) play().getSerializableExtra("opponents");
    }

    @SuppressWarnings("unchecked")
    private ArrayList<Wall> walls() {
        return (ArrayList<Wall>) play().getSerializableExtra("walls");
    }

    private int[] player() {
        return play().getIntArrayExtra("playerCoords");
    }

    /**
     * Expected player coordinates are pixels, not cells: at(4, 4) is {BlockMap.getX(4),
     * BlockMap.getY(4)}.
     */
    private static int[] at(int col, int row) {
        return new int[] {BlockMap.getX(col), BlockMap.getY(row)};
    }

    /**
     * Renders the whole view into a fresh ARGB bitmap and samples the centre of a cell, so a test
     * sees whether something is drawn there; a fully transparent pixel reads as 0.
     */
    private static int pixel(View view, int col, int row) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(b));
        return b.getPixel(BlockMap.getX(col) + ENV.BLOCK_WIDTH / 2, BlockMap.getY(row) + ENV.BLOCK_HEIGHT / 2);
    }

    /** Opens the Save or Del dialog, enters level and number, presses OK; the editor acts 500 ms later. */
    private void dialog(int button, String level, String num) {
        editor.findViewById(button).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // Fails fast if the button did not open a dialog.
        assertTrue(d.isShowing());
        ((TextView) d.findViewById(R.id.levelEditText)).setText(level);
        ((TextView) d.findViewById(R.id.numEditText)).setText(num);
        d.findViewById(R.id.dialogOKButton).performClick();
        assertFalse(d.isShowing());
        // 600 ms of looper time passes the editor's 500 ms delay, so the save or delete has run
        // before the caller reads the database.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void boardShowsAndGalleryPicksTheTool() {
        assertEquals(board.getWidth(), ENV.VIEW_WIDTH);
        assertEquals(7, ((Gallery) editor.findViewById(R.id.blockGallery)).getAdapter().getCount());
        View background = editor.findViewById(R.id.editorBackgroundView);
        // Sampled before any tap, so it is the background's colour for an empty cell; the check at
        // 2,2 below shows that walls are drawn on this background view.
        int empty = pixel(background, 2, 2);
        assertNotEquals("the jazzman stands at 0,0", pixel(board, 0, 0), pixel(board, 5, 5));

        // No tool has been picked yet and the gallery starts at position 0, WALL, so this tap
        // places a wall.
        tap(2, 2);
        assertEquals(BlockMap.TYPE_WALL, BlockMap.getBlockType(2, 2));
        assertNotEquals("the wall is drawn", empty, pixel(background, 2, 2));

        tool(JAZZMAN);
        tap(4, 4);
        assertArrayEquals(at(4, 4), player());

        int[] tools = {TRASH, DEATH, HARD, SPEED, GLAM};
        int[] types = {Opponent.TYPE_TRASH, Opponent.TYPE_DEATH, Opponent.TYPE_HARD, Opponent.TYPE_SPEED, Opponent.TYPE_GLAM};
        // Each type goes in its own column 3*i+8 (8, 11, 14, 17, 20) on row 1 so none overlap;
        // opponents() lists them in placement order, so index i is the one just placed.
        for (int i = 0; i < tools.length; i++) {
            tool(tools[i]);
            tap(3 * i + 8, 1);
            assertEquals(BlockMap.TYPE_OPP, BlockMap.getBlockType(3 * i + 8, 1));
            assertEquals(types[i], opponents().get(i).getType());
        }
    }

    @Test
    public void touchPlacesAndRemovesWallsAndDragPaintsThem() {
        // A first tap on an empty cell adds a wall; a second tap on the same cell removes it from
        // BlockMap and from the wall list.
        tap(5, 5);
        assertEquals(1, walls().size());
        tap(5, 5);
        assertTrue(BlockMap.isFree(5, 5));
        assertTrue(walls().isEmpty());

        // A drag that starts on an empty cell paints: the down on 1,7 and the moves over 2,7 and
        // 3,7 each add one wall, and the list keeps the painted order, columns 1, 2, 3.
        touch(MotionEvent.ACTION_DOWN, 1, 7);
        touch(MotionEvent.ACTION_MOVE, 2, 7);
        touch(MotionEvent.ACTION_MOVE, 3, 7);
        touch(MotionEvent.ACTION_MOVE, 2, 7); // dragging back over a wall keeps it
        touch(MotionEvent.ACTION_UP, 2, 7);
        ArrayList<Wall> walls = walls();
        assertEquals(3, walls.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(i + 1, walls.get(i).getCol());
            assertEquals(7, walls.get(i).getRow());
            assertEquals(BlockMap.TYPE_WALL, BlockMap.getBlockType(i + 1, 7));
        }
    }

    @Test
    public void jazzmanGoesOnlyToAFree2x2Slot() {
        // The wall at 10,5 lies inside the 2x2 slot anchored at 9,4 (columns 9..10, rows 4..5),
        // which the tap at 9,4 tries.
        tap(10, 5); // a wall
        tool(JAZZMAN);
        // The jazzman takes a 2x2 block anchored at the tapped cell; 6..7 x 3..4 is free, so he
        // moves there.
        tap(6, 3);
        assertArrayEquals(at(6, 3), player());
        tap(9, 4); // the slot 9..10 x 4..5 holds the wall
        tap(24, 2); // the slot runs off the board
        // Also refused, since the position stays at 6,3 after it.
        tap(3, 10);
        assertArrayEquals(at(6, 3), player());
        // With the JAZZMAN tool active, a move event carries him to 12,6 even though no down came
        // after the last up.
        touch(MotionEvent.ACTION_MOVE, 12, 6);
        assertArrayEquals("dragged", at(12, 6), player());
    }

    @Test
    public void metalheadTakesTheSpeedBarsSpeedIsRemovedByATapAndTheLastIsDragged() {
        tool(DEATH);
        ((SeekBar) editor.findViewById(R.id.speedBar)).setProgress(30);
        tap(3, 3);
        Opponent placed = opponents().get(0);
        assertEquals(0.3, placed.getSpeedFactor(), 1e-9);
        assertEquals(3, placed.getCol());
        assertEquals(3, placed.getRow());

        // With an opponent tool, tapping an occupied opponent cell removes that opponent instead
        // of placing a second one.
        tap(3, 3);
        assertTrue(opponents().isEmpty());
        assertTrue(BlockMap.isFree(3, 3));

        // 3,3 is filled again; the down then places a new opponent at 10,2 and the moves carry
        // only that one to 14,6 and on to 15,7, freeing each cell it leaves while the 3,3 opponent
        // stays.
        tap(3, 3);
        touch(MotionEvent.ACTION_DOWN, 10, 2);
        touch(MotionEvent.ACTION_MOVE, 14, 6);
        touch(MotionEvent.ACTION_MOVE, 15, 7);
        ArrayList<Opponent> opps = opponents();
        assertEquals(2, opps.size());
        assertEquals(3, opps.get(0).getCol());
        assertEquals(15, opps.get(1).getCol());
        assertEquals(7, opps.get(1).getRow());
        // The opponent's pixel position follows its cell as well.
        assertArrayEquals(at(15, 7), new int[] {opps.get(1).getX(), opps.get(1).getY()});
        assertTrue(BlockMap.isFree(10, 2));
        assertTrue(BlockMap.isFree(14, 6));
        assertEquals(BlockMap.TYPE_OPP, BlockMap.getBlockType(15, 7));
    }

    @Test
    public void aTapThatRemovesAMetalheadDragsNoOther() {
        // Two trash opponents, 9,5 placed last; the down on 2,2 removes the first, and the test
        // checks that the move on the same spot neither puts it back nor drags the 9,5 one there.
        tool(TRASH);
        tap(2, 2);
        tap(9, 5);
        touch(MotionEvent.ACTION_DOWN, 2, 2); // a finger's tap: down, a move on the spot, up
        touch(MotionEvent.ACTION_MOVE, 2, 2);
        touch(MotionEvent.ACTION_UP, 2, 2);
        ArrayList<Opponent> opps = opponents();
        assertEquals(1, opps.size());
        assertEquals(9, opps.get(0).getCol());
        assertEquals(BlockMap.TYPE_OPP, BlockMap.getBlockType(9, 5));
        assertTrue(BlockMap.isFree(2, 2));
    }

    @Test
    public void clearEmptiesTheBoard() {
        tap(1, 1);
        tool(GLAM);
        tap(6, 6);
        tool(JAZZMAN);
        tap(12, 4);
        // Clear empties walls and opponents in BlockMap and puts the jazzman back at 0,0, which
        // the play intent then reports.
        editor.findViewById(R.id.clearEditorButton).performClick();
        Intent intent = play();
        assertTrue(((ArrayList<?>) intent.getSerializableExtra("walls")).isEmpty());
        assertTrue(((ArrayList<?>) intent.getSerializableExtra("opponents")).isEmpty());
        assertArrayEquals(at(0, 0), intent.getIntArrayExtra("playerCoords"));
        assertTrue(BlockMap.isFree(1, 1));
        assertTrue(BlockMap.isFree(6, 6));
    }

    @Test
    public void saveAsksLevelAndNumberAndWritesTheStage() {
        // Two walls, a HARD opponent at speed 0.7 and the jazzman at 20,8 are saved as level 5,
        // number 2.
        tap(2, 5);
        tap(3, 5);
        tool(HARD);
        ((SeekBar) editor.findViewById(R.id.speedBar)).setProgress(70);
        tap(8, 2);
        tool(JAZZMAN);
        tap(20, 8);
        dialog(R.id.saveStageButton, "5", "2");

        GameDatabase db = new GameDatabase(editor);
        // Found by level and number; if nothing was saved, saved stays null and getId throws,
        // failing the test.
        StageHolder saved = null;
        for (StageHolder s : db.getStages()) {
            if (s.getLevel() == 5 && s.getNum() == 2) saved = s;
        }
        int id = saved.getId();
        // The database keeps the player as column and row, unlike the pixel coordinates in the
        // play intent.
        assertArrayEquals(new int[] {20, 8}, db.getPlayerColRow(id));
        Opponent opp = db.getOpponents(null, id).get(0);
        assertEquals(Opponent.TYPE_HARD, opp.getType());
        assertEquals(8, opp.getCol());
        assertEquals(2, opp.getRow());
        assertEquals(0.7, opp.getSpeedFactor(), 1e-9);
        ArrayList<Wall> walls = db.getWalls(id);
        assertEquals(2, walls.size());
        // Walls come back in placement order: index 1 is the second tap, at 3,5.
        assertEquals(3, walls.get(1).getCol());
        assertEquals(5, walls.get(1).getRow());
        // Saving also writes a thumbnail image file whose path the stage record holds.
        Bitmap thumb = BitmapFactory.decodeFile(saved.getThumb());
        assertEquals(ENV.THUMB_VIEW_WIDTH, thumb.getWidth());
        db.close();
    }

    @Test
    public void cancelSavesNothing() {
        GameDatabase db = new GameDatabase(editor);
        int before = db.getStages().size();
        editor.findViewById(R.id.saveStageButton).performClick();
        // Cancel closes the dialog without saving.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogCancelButton).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(before, db.getStages().size());
        // A number of "x" is not a number, so nothing is saved and, as the toast count shows, no
        // toast appears.
        dialog(R.id.saveStageButton, "5", "x");
        assertEquals("a number that is none saves nothing", before, db.getStages().size());
        assertEquals(0, ShadowToast.shownToastCount());
        db.close();
    }

    @Test
    public void delAsksLevelAndNumberAndDeletesThatStage() {
        GameDatabase db = new GameDatabase(editor);
        // Stays -1 if there is no level 1, number 2 stage, and then the size check below fails.
        int id = -1;
        for (StageHolder s : db.getStages()) {
            if (s.getLevel() == 1 && s.getNum() == 2) id = s.getId();
        }
        int before = db.getStages().size();
        dialog(R.id.editorDelButton, "1", "2");
        assertEquals(before - 1, db.getStages().size());
        for (StageHolder s : db.getStages()) {
            assertNotEquals(id, s.getId());
        }
        // Deleting the stage also removes its wall and opponent rows.
        assertTrue(db.getWalls(id).isEmpty());
        assertTrue(db.getOpponents(null, id).isEmpty());
        dialog(R.id.editorDelButton, "2", "x");
        assertEquals("a number that is none deletes nothing", before - 1, db.getStages().size());
        // One toast in total across the delete and the refused "x" input.
        assertEquals(1, ShadowToast.shownToastCount());
        db.close();
    }

    @Test
    public void playStartsTheGameOnTheEditedBoard() {
        tap(4, 4);
        tool(SPEED);
        tap(10, 3);
        tool(JAZZMAN);
        tap(15, 6);
        ((Spinner) editor.findViewById(R.id.playerTypeSpinner)).setSelection(3);
        Intent intent = play();
        // Play targets GameActivity and flags the start as coming from the editor.
        assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("editorPlay", false));
        assertEquals(3, intent.getIntExtra("playerType", -1));
        int[] coords = intent.getIntArrayExtra("playerCoords");
        assertArrayEquals(at(15, 6), coords);
        // BlockMap.getBlock maps the pixel coordinates back to cell 15,6, so the game can find the
        // cell from what the editor sends.
        assertArrayEquals("the game finds the jazzman's cell", new int[] {15, 6}, BlockMap.getBlock(coords[0], coords[1]));
        assertEquals(4, ((Wall) ((ArrayList<?>) intent.getSerializableExtra("walls")).get(0)).getCol());
        assertEquals(Opponent.TYPE_SPEED, ((Opponent) ((ArrayList<?>) intent.getSerializableExtra("opponents")).get(0)).getType());

        // The game is built from that same intent, then its bitmaps are awaited as setup does for
        // the editor.
        GameActivity game = Host.focus(Robolectric.buildActivity(GameActivity.class, intent).setup()).get();
        awaitBitmaps();
        View gameBoard = game.findViewById(R.id.gameView);
        assertNotEquals("the game shows the jazzman where he was put", 0, pixel(gameBoard, 15, 6));
        // Cell 0,0 samples as 0, fully transparent: the jazzman is not drawn at the default spot.
        assertEquals(0, pixel(gameBoard, 0, 0));
    }
}
