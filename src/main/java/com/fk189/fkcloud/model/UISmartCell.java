/*
 * Serializable cell with public fields: a name, an int value, and selected and colored flags that
 * start false.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;

public class UISmartCell implements Serializable {
    public UISmartCell() {

    }

    public String name = "";
    public int value = 0;
    public boolean selected = false;
    public boolean colored = false;
}
