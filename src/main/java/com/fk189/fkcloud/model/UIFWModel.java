/*
 * Holds four text fields, a card type, software and hardware versions and a date-time, behind
 * getters and setters whose names drop each field's leading underscore. The constructor sets all
 * four to empty strings, so getters return empty text rather than null until a setter stores null.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;

public class UIFWModel implements Serializable {
    private String _CardType;

    public String getCardType() {
        return _CardType;
    }

    public void setCardType(String value) {
        _CardType = value;
    }

    private String _SWVersion;

    public String getSWVersion() {
        return _SWVersion;
    }

    public void setSWVersion(String value) {
        _SWVersion = value;
    }

    private String _HWVersion;

    public String getHWVersion() {
        return _HWVersion;
    }

    public void setHWVersion(String value) {
        _HWVersion = value;
    }

    private String _DateTime;

    public String getDateTime() {
        return _DateTime;
    }

    public void setDateTime(String value) {
        _DateTime = value;
    }

    public UIFWModel() {
        _CardType = "";
        _SWVersion = "";
        _HWVersion = "";
        _DateTime = "";
    }

} // class UIFWModel
