/*
 * Carries the inputs for a paged task parameter request: four boolean flags for receiver
 * parameters, sender parameters, connection and server FPGA, plus a task FPGA model, a module
 * model and a parameter model. The flags start false and the models start null. Accessors store
 * and return values as given, and nothing here links the flags to which models are set.
 */
package com.fk189.fkcloud.request;

import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.model.TaskFpgaModel;

public class TaskParameterFilterRequest extends PageFilterRequest {

  private static final long serialVersionUID = -2232827751140340631L;

  /**
   * Each flag is independent; more than one may be true at once, since no setter clears another.
   */
  private boolean recverParamSetFlag = false;
  private boolean senderParamSetFlag = false;
  private boolean connectSetFlag = false;
  private boolean serverFpgaFlag = false;

  private TaskFpgaModel taskFpgaModel = null;

  /**
   * With no initializer, these two start null, just like taskFpgaModel, which is set to null
   * explicitly.
   */
  private ModuleModel moduleModel;
  private ParameterModel parameterModel;

  public ModuleModel getModuleModel() {
    return moduleModel;
  }

  public ParameterModel getParameterModel() {
    return parameterModel;
  }

  public TaskFpgaModel getTaskFpgaModel() {
    return taskFpgaModel;
  }

  public boolean isConnectSetFlag() {
    return connectSetFlag;
  }

  public boolean isRecverParamSetFlag() {
    return recverParamSetFlag;
  }

  public boolean isSenderParamSetFlag() {
    return senderParamSetFlag;
  }

  public boolean isServerFpgaFlag() {
    return serverFpgaFlag;
  }

  public void setConnectSetFlag(boolean connectSetFlag) {
    this.connectSetFlag = connectSetFlag;
  }

  public void setModuleModel(ModuleModel moduleModel) {
    this.moduleModel = moduleModel;
  }

  public void setParameterModel(ParameterModel parameterModel) {
    this.parameterModel = parameterModel;
  }

  public void setRecverParamSetFlag(boolean recverParamSetFlag) {
    this.recverParamSetFlag = recverParamSetFlag;
  }

  public void setSenderParamSetFlag(boolean senderParamSetFlag) {
    this.senderParamSetFlag = senderParamSetFlag;
  }

  public void setServerFpgaFlag(boolean serverFpgaFlag) {
    this.serverFpgaFlag = serverFpgaFlag;
  }

  public void setTaskFpgaModel(TaskFpgaModel taskFpgaModel) {
    this.taskFpgaModel = taskFpgaModel;
  }
}
