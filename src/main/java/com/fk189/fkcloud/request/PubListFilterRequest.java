/*
 * Carries the filter for a paged query over publish records: play and program type codes, a device
 * name, a publishing user name, a publish time range as strings, and lists of publishing user IDs
 * and device IDs. Each field is read and written only through its plain accessor, with no copying
 * or checks.
 */
package com.fk189.fkcloud.request;

import java.util.ArrayList;
import java.util.List;

public class PubListFilterRequest extends PageFilterRequest {

  private static final long serialVersionUID = -3642241224588863782L;

  // 播放方式
  private int playType = 0;
  // 节目类型
  private int programType = 0;
  // 设备名称
  private String deviceName = "";
  // 发布用户名
  private String pubSubUserName = "";

  // 发布时间最小值
  private String pubMinDate = "";
  // 发布时间最大值
  private String pubMaxDate = "";

  // 发布时的用户ID列表
  private List<String> pubUserIDList = new ArrayList<String>();
  // 设备ID列表
  private List<String> deviceIDList = new ArrayList<String>();

  /**
   * Returns the stored list itself; it starts empty, so callers may add device IDs to it directly,
   * and it is null only if null was set.
   */
  public List<String> getDeviceIDList() {
    return deviceIDList;
  }

  public String getDeviceName() {
    return deviceName;
  }

  public int getPlayType() {
    return playType;
  }

  public int getProgramType() {
    return programType;
  }

  /**
   * Returns the upper publish time bound exactly as stored, with no format check.
   */
  public String getPubMaxDate() {
    return pubMaxDate;
  }

  public String getPubMinDate() {
    return pubMinDate;
  }

  public String getPubSubUserName() {
    return pubSubUserName;
  }

  public List<String> getPubUserIDList() {
    return pubUserIDList;
  }

  public void setDeviceIDList(List<String> deviceIDList) {
    this.deviceIDList = deviceIDList;
  }

  public void setDeviceName(String deviceName) {
    this.deviceName = deviceName;
  }

  public void setPlayType(int playType) {
    this.playType = playType;
  }

  public void setProgramType(int programType) {
    this.programType = programType;
  }

  public void setPubMaxDate(String pubMaxDate) {
    this.pubMaxDate = pubMaxDate;
  }

  public void setPubMinDate(String pubMinDate) {
    this.pubMinDate = pubMinDate;
  }

  public void setPubSubUserName(String pubSubUserName) {
    this.pubSubUserName = pubSubUserName;
  }

  public void setPubUserIDList(List<String> pubUserIDList) {
    this.pubUserIDList = pubUserIDList;
  }
}
