/*
 * A wall block that keeps its map column and row, and gets its pixel position from them through
 * BlockMap.
 */
package com.selsator.mononen.jazzman.Game;

//A wall block in its map cell
public class Wall extends Block {
    private int col;
    private int row;

    public Wall(int col, int row) {
        super(BlockMap.getX(col), BlockMap.getY(row));
        this.col = col;
        this.row = row;
    }

    public int getCol() {
        return col;
    }

    public int getRow() {
        return row;
    }
}
