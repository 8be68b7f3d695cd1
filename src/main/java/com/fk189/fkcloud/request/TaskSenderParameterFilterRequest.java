/*
 * Carries a task sender parameter model and a task FPGA model, plus a server FPGA flag, for a
 * paged request. The flag starts false, the models start null, and accessors pass references
 * through without copying.
 */
package com.fk189.fkcloud.request;

import com.fk189.fkcloud.model.TaskFpgaModel;
import com.fk189.fkcloud.model.TaskSenderParameterModel;

public class TaskSenderParameterFilterRequest extends PageFilterRequest {

  private static final long serialVersionUID = 814772950760555039L;

  /**
   * Read through isServerFpgaFlag, the boolean getter form JavaBeans expects.
   */
  private boolean serverFpgaFlag = false;

  private TaskFpgaModel taskFpgaModel;
  private TaskSenderParameterModel taskSenderParameterModel;

  public TaskFpgaModel getTaskFpgaModel() {
    return taskFpgaModel;
  }

  public TaskSenderParameterModel getTaskSenderParameterModel() {
    return taskSenderParameterModel;
  }

  public boolean isServerFpgaFlag() {
    return serverFpgaFlag;
  }

  public void setServerFpgaFlag(boolean serverFpgaFlag) {
    this.serverFpgaFlag = serverFpgaFlag;
  }

  public void setTaskFpgaModel(TaskFpgaModel taskFpgaModel) {
    this.taskFpgaModel = taskFpgaModel;
  }

  public void setTaskSenderParameterModel(TaskSenderParameterModel taskSenderParameterModel) {
    this.taskSenderParameterModel = taskSenderParameterModel;
  }
}
