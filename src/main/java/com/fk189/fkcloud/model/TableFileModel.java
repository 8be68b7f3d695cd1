/*
 * Holds a cell-style list and a cell list as one serializable pair. Both lists start null, and the
 * setters store the caller's list reference directly, so later changes to that list show through
 * the getters.
 */
package com.fk189.fkcloud.model;

import java.io.Serializable;
import java.util.List;

public class TableFileModel implements Serializable {

    private List<CellStyleModel> styleList = null;
    private List<CellModel> cellList = null;

    public List<CellModel> getCellList() {
        return cellList;
    }

    public List<CellStyleModel> getStyleList() {
        return styleList;
    }

    public void setCellList(List<CellModel> cellModels) {
        this.cellList = cellModels;
    }

    public void setStyleList(List<CellStyleModel> styteModels) {
        this.styleList = styteModels;
    }
}
