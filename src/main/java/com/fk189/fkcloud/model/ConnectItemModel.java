package com.fk189.fkcloud.model;

import java.io.Serializable;

/**
 * One receiving card in a connection diagram: its place and size in pixels, the network port it
 * hangs on (netId) and its order on that port (id).
 */
public class ConnectItemModel implements Serializable {
    private static final long serialVersionUID = 2809418745196340517L;

    private int id;
    private int netId;
    private int x;
    private int y;
    private int width;
    private int height;
    private boolean selected;

    public int getHeight() {
        return height;
    }

    public int getId() {
        return id;
    }

    public int getNetId() {
        return netId;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNetId(int netId) {
        this.netId = netId;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
