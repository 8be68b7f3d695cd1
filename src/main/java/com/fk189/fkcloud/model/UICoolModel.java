/*
 * Serializable holder with public fields; Frame defaults to 50, the strings start empty and the
 * other ints zero.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;

public class UICoolModel implements Serializable {
    public UICoolModel() {

    }

    public String Name = "";
    public String Cover = "";
    public int Type = 0;
    public int Frame = 50;

    public int MetaIndex = 0;
}
