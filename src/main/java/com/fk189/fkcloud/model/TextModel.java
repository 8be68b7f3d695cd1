/*
 * Extends the subtitle model with one int line interval, which starts at 0 and passes through its
 * getter and setter unchanged.
 */
package com.fk189.fkcloud.model;

public class TextModel extends SubtitleModel {
    private static final long serialVersionUID = -5508389132273962973L;

    private int lineInterval;

    public int getLineInterval() {
        return lineInterval;
    }

    public void setLineInterval(int value) {
        lineInterval = value;
    }

    public TextModel() {
        lineInterval = 0;
    }

} // class TextModel
