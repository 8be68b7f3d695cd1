package com.fk189.fkcloud.model;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One entry of a selector list: a shown name (and optional sub name), an int value, a second
 * string value, an image path and the selected flag. Entries go between screens as Serializable
 * extras ("SelectedItem"), so the preview bitmap is transient and does not travel with them.
 */
public class SelectorItemModel implements Serializable {
    private static final long serialVersionUID = 4562311862419836311L;

    private String name = "";
    private String subName = "";
    private int value = 0;
    private String value1 = "";
    private String path = "";
    private boolean selected = false;
    private transient Bitmap bitmap = null;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public boolean getSelected() {
        return selected;
    }

    public String getSubName() {
        return subName;
    }

    public int getValue() {
        return value;
    }

    public String getValue1() {
        return value1;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }
}
