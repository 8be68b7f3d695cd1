/*
 * Holds, as public fields, a step number starting at 1 together with module and chip settings,
 * working lists and counters, and a grid of SmartCell objects from the view package. Nothing here
 * encapsulates or synchronizes these fields, so any code holding the instance can change them
 * directly.
 */
package com.fk189.fkcloud.model;

import com.fk189.fkcloud.view.user.SmartTable.SmartCell;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UISmartStepModel implements Serializable {
    public UISmartStepModel() {

    }

    public int Step = 1;
    public int DisplayType = 4;
    public byte HubType = 0;
    public int ModuleWidth = 32;
    public int ModuleHeight = 16;
    public int RowDecode = 0;
    public int RowDecodeChipType = 0;
    public int NullDoc = 0;
    public int ICType = 0;
    public int ModuleCascadeDirection = 0;
    public int ScanType = 8;
    public byte DataPolarity = 1;
    public byte OEPolarity = 0;
    public int ChangeRG = 0;
    public int SelectValue1 = 0;
    public int SelectValue2 = 1;
    public int SelectValue3 = 2;
    public int SelectValue4 = 3;
    public int ControlRow = 8;
    /**
     * This field and tableData start null while the lists start empty, so readers must check for
     * null before using either one.
     */
    public byte[] ICParams = null;

    public int BreakRow = 1;
    public int SelectBreakRow = 1;

    public int DataGroupCount = 2;

    /**
     * The lists are raw ArrayList types, so elements come back as Object and need a cast; only
     * mBreakRowRecodeCount is typed, mapping Integer to Integer.
     */
    public ArrayList CellArrayList = new ArrayList();

    public boolean COMStatus = false;

    public SmartCell[][] tableData = null;

    public int mScanRow = 1;
    public int mPointCount = 0;
    public int mTotalCount = 0;
    public int mAllLightClickCount = 0;
    public ArrayList mBreakRowRecodeList = new ArrayList();
    public ArrayList mAllLightRowRecodeList = new ArrayList();
    public Map<Integer, Integer> mBreakRowRecodeCount = new HashMap<Integer, Integer>();

    public String FpgaFileName = "";
    public ArrayList EmptyDotArrayList = new ArrayList();

    public int ProgramId = 1;
}
