/*
 * Holds a name, an int value, an int colour and a selected flag, with a plain getter and setter
 * for each; the name starts empty and the others start at 0 or false.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;

/**
 * A coloured, selectable list entry with an int value (the network ports of a connection
 * diagram).
 */
public class ItemModel implements Serializable {
    private static final long serialVersionUID = -4180357146329830841L;

    private String name = "";
    private int value;
    private int color;
    private boolean selected;

    public int getColor() {
        return color;
    }

    public String getName() {
        return name;
    }

    public boolean getSelected() {
        return selected;
    }

    public int getValue() {
        return value;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Selection is stored per entry; nothing here clears the flag on other entries when one is
     * selected.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
