/*
 * Keeps one static grid of cell types, indexed [col][row], and converts between screen pixels and
 * cells for placing walls, food, bombs and opponents. initMap must run first: it sizes the grid
 * from ENV and centers it in the view by splitting the leftover space into margins, which every
 * pixel conversion then subtracts. Cells are written through reserve and release calls that ignore
 * out-of-range indices, and read through the isFree family. The two getRandFreeRowCol methods pick
 * random cells and retry a bounded number of times. Pixel-to-cell math divides the integer offset
 * from the grid's top-left corner by the block size.
 */
package com.selsator.mononen.jazzman.Game;

import com.selsator.mononen.jazzman.Head.ENV;

public class BlockMap {

    /**
     * Cell codes stored in the char grid; only TYPE_EMPTY counts as free for isFree, and only
     * TYPE_WALL blocks the OnlyBlocks checks.
     */
    public static final char TYPE_EMPTY = 0;
    public static final char TYPE_OPP = 3;
    public static final char TYPE_WALL = 1;
    public static final char TYPE_FOOD = 4;
    public static final char TYPE_BOMB = 5;

    // PRIVATE
    private static char[][] map;
    private static int numCols;
    private static int numRows;


    // PUBLIC
    public static boolean isInitialized = false;
    /**
     * Pixel gaps around the centered grid, set by initMap; when the leftover space is odd, the
     * extra pixel goes to the bottom or right side.
     */
    public static int marginTop, marginBottom, marginLeft, marginRight;


    public static void initMap() {
        isInitialized = true;

        numRows = ENV.NUMROWS;
        numCols = ENV.NUMCOLS;

        // Indexed [col][row], the reverse of row-major order; every accessor here follows it.
        map = new char[numCols][numRows];

        // Example: a view height of 1001 with 10 rows of 100 px leaves 1 px, so floor gives
        // marginTop 0 and ceil gives marginBottom 1.
        marginTop = (int) Math.floor(0.5*(ENV.VIEW_HEIGHT - numRows*ENV.BLOCK_HEIGHT));
        marginBottom = (int) Math.ceil(0.5*(ENV.VIEW_HEIGHT - numRows*ENV.BLOCK_HEIGHT));

        marginLeft = (int) Math.floor(0.5*(ENV.VIEW_WIDTH - numCols*ENV.BLOCK_WIDTH));
        marginRight = (int) Math.ceil(0.5*(ENV.VIEW_WIDTH - numCols*ENV.BLOCK_WIDTH));
    }

    public static char[][] getMap() {
        return map;
    }

    public static int getRandRow() {
        return (int) (Math.random()*numRows);
    }

    public static int getRandCol() {
        return (int) (Math.random()*numCols);
    }

    // random free row, col; {-1, -1} if none found
    public static int[] getRandFreeRowCol() {

        int col = -1, row = -1;

        // For a 10 by 20 grid the cap is 100 attempts. The result is {row, col}, the reverse of
        // getBlock and getNeighbor.
        int maxAttempts = (int) (0.5*numRows*numCols); // also ends if not found
        for(int nAttempt = 0; nAttempt < maxAttempts; nAttempt++) {
            row = (int) (Math.random()*numRows);
            col = (int) (Math.random()*numCols);
            if(isFree(col, row)) break;

            // Reset after each miss so that running out of attempts yields {-1, -1} rather than
            // the last occupied guess.
            row = -1;
            col = -1;
        }

        return new int[] {row, col};
    }

    // random free 2x2 slot in the given quarter of the map; {-1, -1} if none found
    public static int[] getRandFreeRowCol(int quarter_num) {

        int r = -1;
        int c = -1;

        int maxAttempts = (int) (0.5*numRows*numCols); // also ends if not found
        for(int nAttempt = 0; nAttempt < maxAttempts; nAttempt++) {

            // Row indices grow downward on screen (getY adds row*BLOCK_HEIGHT), so quarter 0 is
            // bottom-right, 1 bottom-left, 2 top-right and 3 top-left; each range spans half the
            // rows and half the columns.
            switch (quarter_num) {
                case 0:
                    r = (int) (0.5*numRows + Math.random()*0.5*numRows);
                    c = (int) (0.5*numCols + Math.random()*0.5*numCols);
                    break;
                case 1:
                    r = (int) (0.5*numRows + Math.random()*0.5*numRows);
                    c = (int) (0 + Math.random()*0.5*numCols);
                    break;
                case 2:
                    r = (int) (0 + Math.random()*0.5*numRows);
                    c = (int) (0.5*numCols + Math.random()*0.5*numCols);
                    break;
                case 3:
                    r = (int) (0 + Math.random()*0.5*numRows);
                    c = (int) (0 + Math.random()*0.5*numCols);
                    break;
                default:
                    // isFree rejects -1, so with an unknown quarter every attempt fails and the
                    // method returns {-1, -1}.
                    r = -1;
                    c = -1;
                    break;
            }

            // The pick is the top-left of a 2x2 slot; c+1 or r+1 past the grid edge fails isFree,
            // so a pick on the last row or column is retried.
            if(isFree(c, r)
                    && isFree(c+1, r)
                    && isFree(c, r+1)
                    && isFree(c+1, r+1)) {
                break;
            }

            r = -1;
            c = -1;
        }

        return new int[] {r, c};
    }

    /**
     * Indices outside the grid are ignored, as in both release methods.
     */
    public static void reserveBlock(int col, int row, char type) {
        if(col >= 0 && col < numCols && row >= 0 && row < numRows) {
            map[col][row] = type;
        }
    }

    public static void releaseBlock(int col, int row) {
        if(col >= 0 && col < numCols && row >= 0 && row < numRows) {
            map[col][row] = TYPE_EMPTY;
        }
    }

    /**
     * Clears anything except a wall, so callers such as the bomb countdown can empty a cell
     * without erasing a wall.
     */
    public static void releaseNotWallBlock(int col, int row) {
        if(col >= 0 && col < numCols && row >= 0 && row < numRows) {
            if(map[col][row] != TYPE_WALL) {
                map[col][row] = TYPE_EMPTY;
            }
        }
    }

    /**
     * Has no range check, unlike the writers; callers must pass indices inside the grid or the
     * array access throws.
     */
    public static int getBlockType(int col, int row) {
        return map[col][row];
    }

    /**
     * x and y are relative to the grid's top-left corner; the four sampled corners sit at offsets
     * 0 and a full block width or height, and all four must be free.
     */
    public static boolean isFreeBlock(int x, int y) {

        return isFreePixel(marginLeft + x, marginTop + y)
                && isFreePixel(x + ENV.BLOCK_WIDTH + marginLeft, marginTop + y)
                && isFreePixel(marginLeft + x, ENV.BLOCK_HEIGHT + y + marginTop)
                && isFreePixel(x + ENV.BLOCK_WIDTH + marginLeft, y + ENV.BLOCK_HEIGHT + marginTop);
    }

    /**
     * Same corner test, but x and y are already view pixels.
     */
    public static boolean isFreeBlockNoMargins(int x, int y) {

        return isFreePixel(x, y)
                && isFreePixel(x + ENV.BLOCK_WIDTH, y)
                && isFreePixel(x, y + ENV.BLOCK_HEIGHT)
                && isFreePixel(x + ENV.BLOCK_WIDTH, y + ENV.BLOCK_HEIGHT);
    }

    /**
     * Pixels outside the view count as blocked, while pixels in the margin around the grid count
     * as free.
     */
    public static boolean isFreePixel(int x, int y) {
        if(x < 0 || y < 0 || x >= ENV.VIEW_WIDTH || y >= ENV.VIEW_HEIGHT) return false;

        // Integer division truncates toward zero, so with marginLeft 50 and width 100, x = 275
        // gives col 2 and x = 30 gives col 0, not -1.
        int col = (int) Math.ceil((x - marginLeft)/ENV.BLOCK_WIDTH);
        int row = (int) Math.ceil((y - marginTop)/ENV.BLOCK_HEIGHT);

        if(col < 0 || row < 0
                || row > numRows - 1
                || col > numCols - 1) {
            return true;
        }

        return isFree(col, row);
    }

    /**
     * Same mapping as isFreePixel, but only walls block; cells holding food, bombs or opponents
     * count as free.
     */
    public static boolean isFreePixelOnlyBlocks(int x, int y) {
        if(x < 0 || y < 0 || x >= ENV.VIEW_WIDTH || y >= ENV.VIEW_HEIGHT) return false;

        int col = (int) Math.ceil((x - marginLeft)/ENV.BLOCK_WIDTH);
        int row = (int) Math.ceil((y - marginTop)/ENV.BLOCK_HEIGHT);

        if(col < 0 || row < 0
                || row > numRows - 1
                || col > numCols - 1) {
            return true;
        }

        return isFreeOnlyBlocks(col, row);
    }

    /**
     * Expects {col, row}; cells outside the grid are not free here, unlike in the pixel checks.
     */
    public static boolean isFree(int[] coordinates) {
        int col = coordinates[0];
        int row = coordinates[1];
        if(col < 0 || col > numCols - 1
                || row < 0 || row > numRows - 1) {
            return false;
        }
        return map[col][row] == TYPE_EMPTY;
    }

    public static boolean isFree(int col, int row) {
        if(col < 0 || col > numCols - 1
                || row < 0 || row > numRows - 1) {
            return false;
        }
        return map[col][row] == TYPE_EMPTY;
    }

    public static boolean isFreeOnlyBlocks(int col, int row) {
        if(col < 0 || col > numCols - 1
                || row < 0 || row > numRows - 1) {
            return false;
        }
        return map[col][row] != TYPE_WALL;
    }

    /**
     * Tests the 2x2 slot with (col, row) as its top-left and needs all four cells empty.
     */
    public static boolean isFreeSlotforOpp(int col, int row) {
        return isFree(col, row) && isFree(col + 1, row)
                && isFree(col, row + 1) && isFree(col + 1, row + 1);
    }

    /**
     * Unlike the two-int overload, this one only rejects walls, so cells holding food, bombs or
     * opponents still pass.
     */
    public static boolean isFreeSlotforOpp(int[] coordinates) {
        int col = coordinates[0];
        int row = coordinates[1];
        return isFreeOnlyBlocks(col, row) && isFreeOnlyBlocks(col + 1, row)
                && isFreeOnlyBlocks(col, row + 1) && isFreeOnlyBlocks(col + 1, row + 1);
    }

    // 0: up, then clockwise to 7: up left; returns {col, row}
    public static int[] getNeighbor(int col, int row, int type) {
        int nCol;
        int nRow;

        // Only up and up-right return null at an edge; every other direction, and any unknown
        // type, returns {0, 0} instead (e.g. right from the last column), so callers must handle
        // both results.
        switch(type) {
            case 0: // up
                if(row <= 0) return null;
                nRow = row - 1;
                nCol = col;
                break;
            case 1: // up right
                if(row <= 0 || col >= numCols - 1) return null;
                nRow = row - 1;
                nCol = col + 1;
                break;
            case 2: // right
                if(col >= numCols - 1){
                    nRow = 0;
                    nCol = 0;
                } else {
                    nRow = row;
                    nCol = col + 1;
                }
                break;
            case 3: // below right
                if(row >= numRows - 1 || col >= numCols - 1) {
                    nRow = 0;
                    nCol = 0;
                } else {
                    nRow = row + 1;
                    nCol = col + 1;
                }
                break;
            case 4: // below
                if(row >= numRows - 1) {
                    nRow = 0;
                    nCol = 0;
                } else {
                    nRow = row + 1;
                    nCol = col;
                }
                break;
            case 5: // below left
                if(col <= 0 || row >= numRows - 1) {
                    nRow = 0;
                    nCol = 0;
                } else {
                    nRow = row + 1;
                    nCol = col - 1;
                }
                break;
            case 6: // left
                if(col <= 0) {
                    nRow = 0;
                    nCol = 0;
                } else {
                    nCol = col - 1;
                    nRow = row;
                }
                break;
            case 7: // up left
                if(row <= 0 || col <= 0) {
                    nRow = 0;
                    nCol = 0;
                } else {
                    nRow = row - 1;
                    nCol = col - 1;
                }
                break;
            default:
                    nRow = 0;
                    nCol = 0;
        }

        return new int[]{ nCol, nRow };
    }

    /**
     * Top-left pixel of a cell, e.g. col 2 with marginLeft 50 and width 100 gives 250; getCol maps
     * that pixel back to 2.
     */
    public static int getX(int col) { return marginLeft + col*ENV.BLOCK_WIDTH; }
    public static int getY(int row) { return marginTop + row*ENV.BLOCK_HEIGHT; }

    /**
     * Returns {col, row}, unlike getRandFreeRowCol.
     */
    public static int[] getBlock(int x, int y) {
        int col = (int) Math.ceil((x - marginLeft)/ENV.BLOCK_WIDTH);
        int row = (int) Math.ceil((y - marginTop)/ENV.BLOCK_HEIGHT);

        return new int[]{col, row};
    }

    /**
     * The y argument here, and x in getRow, is not used.
     */
    public static int getCol(int x, int y) {
        return (int) Math.ceil((x - marginLeft)/ENV.BLOCK_WIDTH);
    }

    public static int getRow(int x, int y) {
        return (int) Math.ceil((y - marginTop)/ENV.BLOCK_HEIGHT);
    }

    /**
     * Offset of x from the left edge of its cell: with marginLeft 50 and width 100, x = 275 gives
     * 25; inside the left margin the offset is taken from the view edge instead.
     */
    public static int distNextBlockLeft(int x) {
        if(x <= marginLeft) return x%ENV.BLOCK_WIDTH;
        else return (x - marginLeft)%ENV.BLOCK_WIDTH;
    }

    public static int distNextBlockUp(int y) {
        if(y <= marginTop) return y%ENV.BLOCK_HEIGHT;
        else return (y - marginTop)%ENV.BLOCK_HEIGHT;
    }

    /**
     * Distance from x to the grid's right edge modulo the block width: view 1100, marginRight 50
     * and x = 275 give 775 % 100 = 75; inside the right margin it is measured to the view edge.
     */
    public static int distNextBlockRight(int x) {
        if(x >= ENV.VIEW_WIDTH - marginRight) return (ENV.VIEW_WIDTH - x)%ENV.BLOCK_WIDTH;
        else return (ENV.VIEW_WIDTH - x - marginRight)%ENV.BLOCK_WIDTH;
    }

    /**
     * Vertical counterpart of distNextBlockRight, measured against marginBottom.
     */
    public static int distNextBlockDown(int y) {
        if(y >= ENV.VIEW_HEIGHT - marginBottom) return (ENV.VIEW_HEIGHT - y)%ENV.BLOCK_HEIGHT;
        else return (ENV.VIEW_HEIGHT - y - marginBottom)%ENV.BLOCK_HEIGHT;
    }
}
