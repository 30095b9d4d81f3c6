/*
 * Unpacks a {column, row} int array into named col and row fields.
 */
package com.selsator.mononen.jazzman.Head;

public class mapColRow {
    public int row, col;

    public mapColRow(int position[]) {
        col = position[0];
        row = position[1];
    }
}
