/*
 * Public-field serializable record that defaults to a 32 by 16 size, UiHeight 32 and ScanNum 16,
 * with zero parameters and empty strings.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;

public class UISmartDetailModel implements Serializable {
    public UISmartDetailModel() {

    }

    public String Phone = "";
    public String Name = "";
    public int Width = 32;
    public int Height = 16;
    public int UiHeight = 32;
    public int ScanNum = 16;
    public int Param1 = 0;
    public int Dummy1 = 0;
    public int Dummy2 = 0;
    public int Dummy3 = 0;
    public String ScanData = "";
}
