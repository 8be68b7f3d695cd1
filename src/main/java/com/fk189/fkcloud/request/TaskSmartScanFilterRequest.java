/*
 * Pairs a smart scan task model with a task FPGA model in a paged request; both start null and are
 * stored and returned by reference.
 */
package com.fk189.fkcloud.request;

import com.fk189.fkcloud.model.TaskFpgaModel;
import com.fk189.fkcloud.model.TaskSmartScanModel;

public class TaskSmartScanFilterRequest extends PageFilterRequest {

  private static final long serialVersionUID = 3763852632132407124L;

  /**
   * These fields are package-private, so same-package code can use them directly instead of the
   * accessors.
   */
  TaskFpgaModel taskFpgaModel;
  TaskSmartScanModel taskSmartScanModel;

  public TaskFpgaModel getTaskFpgaModel() {
    return taskFpgaModel;
  }

  public TaskSmartScanModel getTaskSmartScanModel() {
    return taskSmartScanModel;
  }

  public void setTaskFpgaModel(TaskFpgaModel taskFpgaModel) {
    this.taskFpgaModel = taskFpgaModel;
  }

  public void setTaskSmartScanModel(TaskSmartScanModel taskSmartScanModel) {
    this.taskSmartScanModel = taskSmartScanModel;
  }
}
