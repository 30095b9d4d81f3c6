/*
 * Plain value holder for one stage: id, level, number and thumbnail string are set only in the
 * constructor and read through getters, with no setters.
 */
package com.selsator.mononen.jazzman.Head;

public class StageHolder {

    private int id, level, num;
    private String thumb;

    public StageHolder(int id, int level, int num, String thumb) {
        this.id = id;
        this.level = level;
        this.num = num;
        this.thumb = thumb;
    }

    public int getId() {
        return id;
    }

    public int getLevel() {
        return level;
    }

    public int getNum() {
        return num;
    }

    public String getThumb() {
        return thumb;
    }
}
