/*
 * Carries a task connect model and a task FPGA model, plus a server FPGA flag, as a paged request.
 * The flag starts false and both models start null until set; accessors store and return
 * references without copying.
 */
package com.fk189.fkcloud.request;

import com.fk189.fkcloud.model.TaskConnectModel;
import com.fk189.fkcloud.model.TaskFpgaModel;

public class TaskConnectFilterRequest extends PageFilterRequest {

  private static final long serialVersionUID = 629342807186754132L;

  private boolean serverFpgaFlag = false;

  private TaskConnectModel taskConnectModel;
  private TaskFpgaModel taskFpgaModel;

  public TaskConnectModel getTaskConnectModel() {
    return taskConnectModel;
  }

  public TaskFpgaModel getTaskFpgaModel() {
    return taskFpgaModel;
  }

  /**
   * Read through isServerFpgaFlag, the getter form JavaBeans uses for a boolean.
   */
  public boolean isServerFpgaFlag() {
    return serverFpgaFlag;
  }

  public void setServerFpgaFlag(boolean serverFpgaFlag) {
    this.serverFpgaFlag = serverFpgaFlag;
  }

  public void setTaskConnectModel(TaskConnectModel taskConnectModel) {
    this.taskConnectModel = taskConnectModel;
  }

  public void setTaskFpgaModel(TaskFpgaModel taskFpgaModel) {
    this.taskFpgaModel = taskFpgaModel;
  }
}
