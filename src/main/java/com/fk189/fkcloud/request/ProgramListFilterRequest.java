/*
 * Carries the filter for a paged query over program lists, on top of what PageFilterRequest holds:
 * a list name, creator and modifier names, creation and modification time bounds as strings, and
 * creator and modifier user ID lists. Accessors pass references straight through without copying
 * or checking.
 */
package com.fk189.fkcloud.request;

import java.util.ArrayList;
import java.util.List;

public class ProgramListFilterRequest extends PageFilterRequest {

  /**
   * Checked only when this class is deserialized; changing it makes streams written earlier
   * unreadable.
   */
  private static final long serialVersionUID = -3642241224588863782L;

  /**
   * All text criteria start empty, not null; the time bounds are plain strings that this class
   * neither parses nor orders.
   */
  private String programListName = "";
  private String createUserName = "";
  private String createMinTime = "";
  private String createMaxTime = "";
  private String modifyUserName = "";
  private String modifyMinTime = "";
  private String modifyMaxTime = "";

  /**
   * Both start as empty lists; getters return them live, and setters swap in the caller's list,
   * null included.
   */
  private List<String> createUserIDList = new ArrayList<String>();
  private List<String> modifyUserIDList = new ArrayList<String>();

  public String getCreateMaxTime() {
    return createMaxTime;
  }

  public String getCreateMinTime() {
    return createMinTime;
  }

  public List<String> getCreateUserIDList() {
    return createUserIDList;
  }

  public String getCreateUserName() {
    return createUserName;
  }

  public String getModifyMaxTime() {
    return modifyMaxTime;
  }

  public String getModifyMinTime() {
    return modifyMinTime;
  }

  public List<String> getModifyUserIDList() {
    return modifyUserIDList;
  }

  public String getModifyUserName() {
    return modifyUserName;
  }

  public String getProgramListName() {
    return programListName;
  }

  public void setCreateMaxTime(String createMaxTime) {
    this.createMaxTime = createMaxTime;
  }

  public void setCreateMinTime(String createMinTime) {
    this.createMinTime = createMinTime;
  }

  public void setCreateUserIDList(List<String> createUserIDList) {
    this.createUserIDList = createUserIDList;
  }

  public void setCreateUserName(String createUserName) {
    this.createUserName = createUserName;
  }

  public void setModifyMaxTime(String modifyMaxTime) {
    this.modifyMaxTime = modifyMaxTime;
  }

  public void setModifyMinTime(String modifyMinTime) {
    this.modifyMinTime = modifyMinTime;
  }

  public void setModifyUserIDList(List<String> modifyUserIDList) {
    this.modifyUserIDList = modifyUserIDList;
  }

  public void setModifyUserName(String modifyUserName) {
    this.modifyUserName = modifyUserName;
  }

  public void setProgramListName(String programListName) {
    this.programListName = programListName;
  }
}
