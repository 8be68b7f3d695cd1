/*
 * Holds a set of width, height, module-size and limit values together with a list of ConnectModel
 * entries, each of which carries its own list of ConnectItemModel, giving a two-level nested
 * structure. All dimensions are plain ints behind getters and setters, and the constructor
 * supplies the non-zero defaults. Nothing here checks that width and height stay within maxWidth
 * and maxHeight, or that list entries fit inside the area.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ConnectSettingModel implements Serializable {
    private int lcdWidth;
    private int lcdHeight;
    private int width;
    private int height;
    private int moduleWidth;
    private int moduleHeight;
    private int longScreen;
    private int maxWidth;
    private int maxHeight;
    private int foldLength;
    private int uiDisplayWidth;
    private int uiDisplayHeight;
    /**
     * Initialised to an empty ArrayList. getConnectList returns the live list and setConnectList
     * keeps the caller's reference, so edits made through either side are shared with the caller.
     */
    private List<ConnectModel> connectList = new ArrayList<ConnectModel>();

    public List<ConnectModel> getConnectList() {
        return connectList;
    }

    public int getFoldLength() {
        return foldLength;
    }

    public int getHeight() {
        return height;
    }

    public int getLcdHeight() {
        return lcdHeight;
    }

    public int getLcdWidth() {
        return lcdWidth;
    }

    public int getLongScreen() {
        return longScreen;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public int getModuleHeight() {
        return moduleHeight;
    }

    public int getModuleWidth() {
        return moduleWidth;
    }

    public int getUiDisplayHeight() {
        return uiDisplayHeight;
    }

    public int getUiDisplayWidth() {
        return uiDisplayWidth;
    }

    public int getWidth() {
        return width;
    }

    public void setConnectList(List<ConnectModel> connectList) {
        this.connectList = connectList;
    }

    public void setFoldLength(int foldLength) {
        this.foldLength = foldLength;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setLcdHeight(int lcdHeight) {
        this.lcdHeight = lcdHeight;
    }

    public void setLcdWidth(int lcdWidth) {
        this.lcdWidth = lcdWidth;
    }

    public void setLongScreen(int longScreen) {
        this.longScreen = longScreen;
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public void setModuleHeight(int moduleHeight) {
        this.moduleHeight = moduleHeight;
    }

    public void setModuleWidth(int moduleWidth) {
        this.moduleWidth = moduleWidth;
    }

    public void setUiDisplayHeight(int uiDisplayHeight) {
        this.uiDisplayHeight = uiDisplayHeight;
    }

    public void setUiDisplayWidth(int uiDisplayWidth) {
        this.uiDisplayWidth = uiDisplayWidth;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Sets width and height to 128, module size to 16 by 16, maxWidth and uiDisplayWidth to 1024,
     * maxHeight and uiDisplayHeight to 512, and the rest to 0. Because the defaults are assigned
     * here rather than at declaration, java.io deserialization, which skips this constructor,
     * restores these fields only from the stream.
     */
    public ConnectSettingModel() {
        this.lcdWidth = 0;
        this.lcdHeight = 0;
        this.width = 128;
        this.height = 128;
        this.moduleWidth = 16;
        this.moduleHeight = 16;
        this.longScreen = 0;
        this.maxWidth = 1024;
        this.maxHeight = 512;
        this.foldLength = 0;
        this.uiDisplayWidth = 1024;
        this.uiDisplayHeight = 512;
    }
}
