/*
 * A grid-aligned block that holds a column and row alongside its pixel position, plus a velocity
 * per axis. The constructor and the column and row setters turn grid cells into pixels through
 * BlockMap, so the grid and pixel positions stay in step. Each velocity setter keeps the value it
 * replaces.
 */
package com.selsator.mononen.jazzman.Game;

//A block that moves with x/y velocity
public class MovingBlock extends Block {
    private float xVelocity;
    private float yVelocity;
    private float xPrevVelocity;
    private float yPrevVelocity;
    private final int STAND = 0;
    private final int UP = 1;
    private final int RIGHT = 2;
    private final int DOWN = 3;
    private final int LEFT = 4;
    private int col;
    private int row;
    private int movDir;

    public MovingBlock(int col, int row, float xVelocity, float yVelocity) {
        //Initialize as a block
        super(BlockMap.getX(col), BlockMap.getY(row));
        this.col = col;
        this.row = row;
        this.xVelocity = xVelocity;
        this.yVelocity = yVelocity;
        movDir = UP;
    }

    public int getCol() {
        return col;
    }

    public int getRow() {
        return row;
    }

    /**
     * Updates the column and the pixel x together; setting x alone through the inherited setter
     * would leave col unchanged.
     */
    public void setCol(int col) {
        this.col = col;
        setX(BlockMap.getX(col));
    }

    public void setRow(int row) {
        this.row = row;
        setY(BlockMap.getY(row));
    }

    /**
     * The old value moves to xPrevVelocity before it is overwritten, so one earlier value is kept
     * per axis.
     */
    public void setxVelocity(float xVelocity) {
        xPrevVelocity = this.xVelocity;
        this.xVelocity = xVelocity;
    }

    public void setyVelocity(float yVelocity) {
        yPrevVelocity = this.yVelocity;
        this.yVelocity = yVelocity;
    }

    public float getxVelocity() {
        return xVelocity;
    }

    public float getyVelocity() {
        return yVelocity;
    }
}
