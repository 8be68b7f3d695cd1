/*
 * Pairs a detect receive card task model with a task FPGA model in a paged request; both start
 * null and are stored and returned by reference.
 */
package com.fk189.fkcloud.request;

import com.fk189.fkcloud.model.TaskDetectRecvCardModel;
import com.fk189.fkcloud.model.TaskFpgaModel;

public class TaskDetectRecvCardFilterRequest extends PageFilterRequest {

  private static final long serialVersionUID = -1079674331406429983L;

  /**
   * These fields are package-private, so other classes in this package can read or write them
   * directly without the accessors.
   */
  TaskDetectRecvCardModel taskDetectRecvCardModel;
  TaskFpgaModel taskFpgaModel;

  public TaskDetectRecvCardModel getTaskDetectRecvCardModel() {
    return taskDetectRecvCardModel;
  }

  public TaskFpgaModel getTaskFpgaModel() {
    return taskFpgaModel;
  }

  public void setTaskDetectRecvCardModel(TaskDetectRecvCardModel taskDetectRecvCardModel) {
    this.taskDetectRecvCardModel = taskDetectRecvCardModel;
  }

  public void setTaskFpgaModel(TaskFpgaModel taskFpgaModel) {
    this.taskFpgaModel = taskFpgaModel;
  }
}
