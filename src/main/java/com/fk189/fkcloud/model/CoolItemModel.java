package com.fk189.fkcloud.model;

import android.graphics.Bitmap;

/**
 * One character of a cool-text effect while it is rendered: its bitmap, the line it sits on and
 * its horizontal place on that line.
 */
public class CoolItemModel {
    private Bitmap meta;
    private int line;
    private float x;

    public int getLine() {
        return line;
    }

    public Bitmap getMeta() {
        return meta;
    }

    public float getX() {
        return x;
    }

    public void setLine(int line) {
        this.line = line;
    }

    public void setMeta(Bitmap meta) {
        this.meta = meta;
    }

    public void setX(float x) {
        this.x = x;
    }
}
