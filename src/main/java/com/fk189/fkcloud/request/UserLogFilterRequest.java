/*
 * Carries the filter for a paged user log query: result and type codes, a time range as strings, a
 * sub-user ID and name, a group ID, and a list of sub-user IDs. Codes start at 0, strings start
 * empty and the list starts as an empty ArrayList.
 */
package com.fk189.fkcloud.request;

import java.util.ArrayList;
import java.util.List;

public class UserLogFilterRequest extends PageFilterRequest {

  private static final long serialVersionUID = 7037287782907672145L;

  /**
   * Both codes default to 0; any meaning of 0 is left to the code that reads them.
   */
  private int actionResult = 0;
  private int actionType = 0;
  private String minTime = "";
  private String maxTime = "";

  private String subUserId = "";
  private String subUserName = "";
  private String groupID = "";

  /**
   * Returned live by the getter and replaced, not copied, by the setter.
   */
  private List<String> subUserIDList = new ArrayList<String>();

  public int getActionResult() {
    return actionResult;
  }

  public int getActionType() {
    return actionType;
  }

  public String getGroupID() {
    return groupID;
  }

  public String getMaxTime() {
    return maxTime;
  }

  public String getMinTime() {
    return minTime;
  }

  public List<String> getSubUserIDList() {
    return subUserIDList;
  }

  public String getSubUserId() {
    return subUserId;
  }

  public String getSubUserName() {
    return subUserName;
  }

  public void setActionResult(int actionResult) {
    this.actionResult = actionResult;
  }

  public void setActionType(int actionType) {
    this.actionType = actionType;
  }

  public void setGroupID(String groupID) {
    this.groupID = groupID;
  }

  public void setMaxTime(String maxTime) {
    this.maxTime = maxTime;
  }

  public void setMinTime(String minTime) {
    this.minTime = minTime;
  }

  public void setSubUserIDList(List<String> subUserIDList) {
    this.subUserIDList = subUserIDList;
  }

  public void setSubUserId(String subUserId) {
    this.subUserId = subUserId;
  }

  public void setSubUserName(String subUserName) {
    this.subUserName = subUserName;
  }
}
