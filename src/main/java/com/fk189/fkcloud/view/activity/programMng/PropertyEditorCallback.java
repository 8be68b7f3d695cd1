/*
 * Declares three callbacks: two parameterless notifications and a setter that takes a
 * PartitionPainter element.
 */
package com.fk189.fkcloud.view.activity.programMng;

import app.display.PartitionPainter;

public interface PropertyEditorCallback {
    void onRefresh();
    void onReset();
    void setElement(PartitionPainter element);
}
