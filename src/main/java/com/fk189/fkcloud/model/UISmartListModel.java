/*
 * Serializable pair of a public Index, default 0, and an empty Name.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;

public class UISmartListModel implements Serializable {
    public UISmartListModel() {

    }

    public int Index = 0;
    public String Name = "";
}
