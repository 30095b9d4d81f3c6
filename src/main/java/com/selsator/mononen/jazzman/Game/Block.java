/*
 * Holds a board item's pixel position, which setX and setY can move, and keeps the position it was
 * built with, so the start stays readable after any move.
 */
package com.selsator.mononen.jazzman.Game;

import java.io.Serializable;

//A thing on the board at pixel position x/y
public class Block implements Serializable {
    private int x;
    private int y;
    /**
     * Final and set only in the constructor, so moves never change the starting position.
     */
    private final int initX;
    private final int initY;

    public Block(int x, int y) {
        this.x = x;
        this.y = y;
        this.initX = x;
        this.initY = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getInitX() {
        return initX;
    }

    public int getInitY() {
        return initY;
    }
}
