/*
 * Holds three integer codes, result, action and back, that filter a paged task log query; each
 * defaults to 0.
 */
package com.fk189.fkcloud.request;

public class TaskLogFilterRequest extends PageFilterRequest {

  private static final long serialVersionUID = 7937287782907672145L;

  // 成功或失败
  protected int result = 0;

  // 日志类型
  protected int action = 0;

  // 返回码
  protected int back = 0;

  /**
   * The fields are protected, so subclasses such as TaskPlayLogFilterRequest can reach them
   * without this getter.
   */
  public int getAction() {
    return action;
  }

  public int getBack() {
    return back;
  }

  public int getResult() {
    return result;
  }

  public void setAction(int action) {
    this.action = action;
  }

  public void setBack(int back) {
    this.back = back;
  }

  public void setResult(int result) {
    this.result = result;
  }
}
