/*
 * Carries the criteria for one paged program query, or a program with its content, to whatever
 * code reads it. On top of what PageFilterRequest holds, it adds name, user and time filters, size
 * bounds, and a ProgramModel with one list for each content kind. Every getter returns the stored
 * reference and every setter stores the given one, so nothing is copied or checked. Numbers start
 * at 0, isFirstLoad starts true, strings start empty, the two user ID lists start empty, and the
 * program model and content lists start null, so readers must handle null for those.
 */
package com.fk189.fkcloud.request;

import com.fk189.fkcloud.model.AnimationModel;
import com.fk189.fkcloud.model.ClockModel;
import com.fk189.fkcloud.model.CoolModel;
import com.fk189.fkcloud.model.DateModel;
import com.fk189.fkcloud.model.HtmlModel;
import com.fk189.fkcloud.model.HumidityModel;
import com.fk189.fkcloud.model.MovieModel;
import com.fk189.fkcloud.model.PartitionModel;
import com.fk189.fkcloud.model.PictureModel;
import com.fk189.fkcloud.model.ProgramModel;
import com.fk189.fkcloud.model.SubtitleModel;
import com.fk189.fkcloud.model.TableModel;
import com.fk189.fkcloud.model.TemperatureModel;
import com.fk189.fkcloud.model.TextModel;
import com.fk189.fkcloud.model.TimeModel;
import com.fk189.fkcloud.model.WeatherModel;

import java.util.ArrayList;
import java.util.List;

public class ProgramFilterRequest extends PageFilterRequest {

  /**
   * Compared when an instance of this class is deserialized; a stream written with a different
   * value fails with InvalidClassException, so change it only when the serialized form is meant to
   * break.
   */
  private static final long serialVersionUID = -3642241224588863782L;

  /**
   * Starts true on every new instance and changes only through setIsFirstLoad.
   */
  private boolean isFirstLoad = true;

  /**
   * Exact size values and the status code all default to 0, and the class gives 0 no special
   * treatment, so any meaning of 0 rests on the code that reads it.
   */
  private int sizeWidth = 0;
  private int sizeHeight = 0;
  private int actStatus = 0;
  /**
   * Width and height bounds all default to 0, and nothing here requires min to be at most max, so
   * minWidth 100 with maxWidth 50 is stored as given.
   */
  private int minWidth = 0;
  private int maxWidth = 0;
  private int minHeight = 0;
  private int maxHeight = 0;

  /**
   * Text criteria start as the empty string rather than null, so readers can call String methods
   * on them until a setter stores null.
   */
  private String programName = "";
  private String createUserName = "";
  /**
   * Time bounds are kept as strings; no format is parsed or checked here, and min and max are not
   * compared.
   */
  private String createMinTime = "";
  private String createMaxTime = "";
  private String modifyUserName = "";
  private String modifyMinTime = "";
  private String modifyMaxTime = "";

  /**
   * Both start as empty mutable lists, so a fresh request can take IDs through the getter; the
   * setter replaces the list, and passing null makes the getter return null.
   */
  private List<String> createUserIDList = new ArrayList<String>();
  private List<String> modifyUserIDList = new ArrayList<String>();

  /**
   * Null until set; unlike the ID lists, the program model and every content list below have no
   * default instance.
   */
  private ProgramModel programModel = null;

  /**
   * One list per content kind, each stored by reference, so later changes the caller makes to a
   * passed list show through the getter.
   */
  private List<PartitionModel> partitionList = null;
  private List<SubtitleModel> subtitleList = null;
  private List<TextModel> textList = null;
  private List<AnimationModel> animationList = null;
  private List<ClockModel> clockList = null;
  private List<DateModel> dateList = null;
  private List<HumidityModel> humidityList = null;
  private List<MovieModel> movieList = null;
  private List<PictureModel> pictureList = null;
  private List<TemperatureModel> temperatureList = null;
  private List<WeatherModel> weatherList = null;
  private List<CoolModel> coolList = null;
  private List<TimeModel> timeList = null;
  private List<TableModel> tableList = null;
  private List<HtmlModel> htmlList = null;

  public int getActStatus() {
    return actStatus;
  }

  public List<AnimationModel> getAnimationList() {
    return animationList;
  }

  public List<ClockModel> getClockList() {
    return clockList;
  }

  public List<CoolModel> getCoolList() {
    return coolList;
  }

  public String getCreateMaxTime() {
    return createMaxTime;
  }

  public String getCreateMinTime() {
    return createMinTime;
  }

  /**
   * Returns the live list, not a copy, so adding to it changes this request.
   */
  public List<String> getCreateUserIDList() {
    return createUserIDList;
  }

  public String getCreateUserName() {
    return createUserName;
  }

  public List<DateModel> getDateList() {
    return dateList;
  }

  public List<HtmlModel> getHtmlList() {
    return htmlList;
  }

  public List<HumidityModel> getHumidityList() {
    return humidityList;
  }

  /**
   * The pair getIsFirstLoad and setIsFirstLoad gives the JavaBeans property name isFirstLoad;
   * renaming either method changes the name that bean-based tools see.
   */
  public boolean getIsFirstLoad() {
    return isFirstLoad;
  }

  public int getMaxHeight() {
    return maxHeight;
  }

  public int getMaxWidth() {
    return maxWidth;
  }

  public int getMinHeight() {
    return minHeight;
  }

  public int getMinWidth() {
    return minWidth;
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

  public List<MovieModel> getMovieList() {
    return movieList;
  }

  public List<PartitionModel> getPartitionList() {
    return partitionList;
  }

  public List<PictureModel> getPictureList() {
    return pictureList;
  }

  public ProgramModel getProgramModel() {
    return programModel;
  }

  public String getProgramName() {
    return programName;
  }

  public int getSizeHeight() {
    return sizeHeight;
  }

  public int getSizeWidth() {
    return sizeWidth;
  }

  public List<SubtitleModel> getSubtitleList() {
    return subtitleList;
  }

  public List<TableModel> getTableList() {
    return tableList;
  }

  public List<TemperatureModel> getTemperatureList() {
    return temperatureList;
  }

  public List<TextModel> getTextList() {
    return textList;
  }

  public List<TimeModel> getTimeList() {
    return timeList;
  }

  public List<WeatherModel> getWeatherList() {
    return weatherList;
  }

  public void setActStatus(int actStatus) {
    this.actStatus = actStatus;
  }

  public void setAnimationList(List<AnimationModel> animationList) {
    this.animationList = animationList;
  }

  public void setClockList(List<ClockModel> clockList) {
    this.clockList = clockList;
  }

  public void setCoolList(List<CoolModel> coolList) {
    this.coolList = coolList;
  }

  public void setCreateMaxTime(String createMaxTime) {
    this.createMaxTime = createMaxTime;
  }

  public void setCreateMinTime(String createMinTime) {
    this.createMinTime = createMinTime;
  }

  /**
   * Swaps out the default empty list for the caller's list, which is shared rather than copied.
   */
  public void setCreateUserIDList(List<String> createUserIDList) {
    this.createUserIDList = createUserIDList;
  }

  public void setCreateUserName(String createUserName) {
    this.createUserName = createUserName;
  }

  public void setDateList(List<DateModel> dateList) {
    this.dateList = dateList;
  }

  public void setHtmlList(List<HtmlModel> htmlList) {
    this.htmlList = htmlList;
  }

  public void setHumidityList(List<HumidityModel> humidityList) {
    this.humidityList = humidityList;
  }

  public void setIsFirstLoad(boolean isFirstLoad) {
    this.isFirstLoad = isFirstLoad;
  }

  public void setMaxHeight(int maxHeight) {
    this.maxHeight = maxHeight;
  }

  public void setMaxWidth(int maxWidth) {
    this.maxWidth = maxWidth;
  }

  public void setMinHeight(int minHeight) {
    this.minHeight = minHeight;
  }

  public void setMinWidth(int minWidth) {
    this.minWidth = minWidth;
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

  public void setMovieList(List<MovieModel> movieList) {
    this.movieList = movieList;
  }

  public void setPartitionList(List<PartitionModel> partitionList) {
    this.partitionList = partitionList;
  }

  public void setPictureList(List<PictureModel> pictureList) {
    this.pictureList = pictureList;
  }

  public void setProgramModel(ProgramModel programModel) {
    this.programModel = programModel;
  }

  public void setProgramName(String programName) {
    this.programName = programName;
  }

  public void setSizeHeight(int sizeHeight) {
    this.sizeHeight = sizeHeight;
  }

  public void setSizeWidth(int sizeWidth) {
    this.sizeWidth = sizeWidth;
  }

  public void setSubtitleList(List<SubtitleModel> subtitleList) {
    this.subtitleList = subtitleList;
  }

  public void setTableList(List<TableModel> tableList) {
    this.tableList = tableList;
  }

  public void setTemperatureList(List<TemperatureModel> temperatureList) {
    this.temperatureList = temperatureList;
  }

  public void setTextList(List<TextModel> textList) {
    this.textList = textList;
  }

  public void setTimeList(List<TimeModel> timeList) {
    this.timeList = timeList;
  }

  public void setWeatherList(List<WeatherModel> weatherList) {
    this.weatherList = weatherList;
  }
}
