package com.fk189.fkcloud.response;

import com.fk189.fkcloud.model.AnimationModel;
import com.fk189.fkcloud.model.ClockModel;
import com.fk189.fkcloud.model.CoolModel;
import com.fk189.fkcloud.model.DateModel;
import com.fk189.fkcloud.model.FontModel;
import com.fk189.fkcloud.model.GroupModel;
import com.fk189.fkcloud.model.HolidayModel;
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

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Holds only what the caller sets. A field that is never set keeps its default: null for the
 * lists, map and models, and an empty string for the ID and date strings.
 */
public class ProgramResult implements Serializable
{
	/**
	 * Keep this value fixed. Changing it, or the type of an existing field, stops earlier
	 * serialized instances from loading.
	 */
	private static final long serialVersionUID = 1816529795886119552L;
	
	/**
	 * The limits default to 1024 by 512 until the setters replace them. The setters accept any
	 * int, so zero or negative values are stored as well.
	 */
	private int maxWidth = 1024;
	private int maxHeight = 512;

	/**
	 * The lists start as null, not empty, so a reader must check for null before iterating.
	 */
	private List<GroupModel> groupList = null;

	/**
	 * This is a paged wrapper around the program list, not a plain list, and it stays null until
	 * setProgramList is called.
	 */
	private PageResult<List<ProgramModel>> programList = null;
	private Map<String, String> userListMap = null;

	private ProgramModel programModel = null;
	
	/**
	 * These strings start empty rather than null, but their setters store whatever is passed, null
	 * included.
	 */
	private String programID = "";
	private String partitionID = "";
	private String modifyDate = "";
	private String materialTokenID = "";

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
	private List<HolidayModel> holidayList = null;
	private List<FontModel> fontList = null;
	private List<HtmlModel> htmlList = null;

	/**
	 * @return the animationList
	 */
	public List<AnimationModel> getAnimationList()
	{
		// Like every getter here, this returns the stored reference itself, so changes made
		// through it show up in this object.
		return animationList;
	}

	/**
	 * @return the clockList
	 */
	public List<ClockModel> getClockList()
	{
		return clockList;
	}

	/**
	 * @return the coolList
	 */
	public List<CoolModel> getCoolList()
	{
		return coolList;
	}

	/**
	 * @return the dateList
	 */
	public List<DateModel> getDateList()
	{
		return dateList;
	}

	/**
	 * @return the fontList
	 */
	public List<FontModel> getFontList()
	{
		return fontList;
	}

	/**
	 * @return the groupList
	 */
	public List<GroupModel> getGroupList()
	{
		return groupList;
	}

	/**
	 * @return the holidayList
	 */
	public List<HolidayModel> getHolidayList()
	{
		return holidayList;
	}

	/**
	 * @return the htmlList
	 */
	public List<HtmlModel> getHtmlList()
	{
		return htmlList;
	}

	/**
	 * @return the humidityList
	 */
	public List<HumidityModel> getHumidityList()
	{
		return humidityList;
	}

	/**
	 * @return the materialTokenID
	 */
	public String getMaterialTokenID()
	{
		return materialTokenID;
	}

	/**
	 * @return the maxHeight
	 */
	public int getMaxHeight()
	{
		return maxHeight;
	}

	/**
	 * @return the maxWidth
	 */
	public int getMaxWidth()
	{
		return maxWidth;
	}

	/**
	 * @return the modifyDate
	 */
	public String getModifyDate()
	{
		return modifyDate;
	}

	/**
	 * @return the movieList
	 */
	public List<MovieModel> getMovieList()
	{
		return movieList;
	}

	/**
	 * @return the partitionID
	 */
	public String getPartitionID()
	{
		return partitionID;
	}

	/**
	 * @return the partitionList
	 */
	public List<PartitionModel> getPartitionList()
	{
		return partitionList;
	}

	/**
	 * @return the pictureList
	 */
	public List<PictureModel> getPictureList()
	{
		return pictureList;
	}

	/**
	 * @return the programID
	 */
	public String getProgramID()
	{
		return programID;
	}

	/**
	 * @return the programList
	 */
	public PageResult<List<ProgramModel>> getProgramList()
	{
		return programList;
	}

	/**
	 * @return the programModel
	 */
	public ProgramModel getProgramModel()
	{
		return programModel;
	}

	/**
	 * @return the subtitleList
	 */
	public List<SubtitleModel> getSubtitleList()
	{
		return subtitleList;
	}

	/**
	 * @return the tableList
	 */
	public List<TableModel> getTableList()
	{
		return tableList;
	}

	/**
	 * @return the temperatureList
	 */
	public List<TemperatureModel> getTemperatureList()
	{
		return temperatureList;
	}

	/**
	 * @return the textList
	 */
	public List<TextModel> getTextList()
	{
		return textList;
	}

	/**
	 * @return the timeList
	 */
	public List<TimeModel> getTimeList()
	{
		return timeList;
	}
	
	/**
	 * @return the userListMap
	 */
	public Map<String, String> getUserListMap()
	{
		return userListMap;
	}
	/**
	 * @return the weatherList
	 */
	public List<WeatherModel> getWeatherList()
	{
		return weatherList;
	}

	/**
	 * @param animationList the animationList to set
	 */
	public void setAnimationList(List<AnimationModel> animationList)
	{
		// Like every setter here, this keeps the caller's reference without copying, so later
		// edits to the passed list are visible here.
		this.animationList = animationList;
	}

	/**
	 * @param clockList the clockList to set
	 */
	public void setClockList(List<ClockModel> clockList)
	{
		this.clockList = clockList;
	}

	/**
	 * @param coolList the coolList to set
	 */
	public void setCoolList(List<CoolModel> coolList)
	{
		this.coolList = coolList;
	}

	/**
	 * @param dateList the dateList to set
	 */
	public void setDateList(List<DateModel> dateList)
	{
		this.dateList = dateList;
	}

	/**
	 * @param fontList the fontList to set
	 */
	public void setFontList(List<FontModel> fontList)
	{
		this.fontList = fontList;
	}

	/**
	 * @param groupList the groupList to set
	 */
	public void setGroupList(List<GroupModel> groupList)
	{
		this.groupList = groupList;
	}

	/**
	 * @param holidayList the holidayList to set
	 */
	public void setHolidayList(List<HolidayModel> holidayList)
	{
		this.holidayList = holidayList;
	}

	/**
	 * @param htmlList the htmlList to set
	 */
	public void setHtmlList(List<HtmlModel> htmlList)
	{
		this.htmlList = htmlList;
	}

	/**
	 * @param humidityList the humidityList to set
	 */
	public void setHumidityList(List<HumidityModel> humidityList)
	{
		this.humidityList = humidityList;
	}

	/**
	 * @param materialTokenID the materialTokenID to set
	 */
	public void setMaterialTokenID(String materialTokenID)
	{
		this.materialTokenID = materialTokenID;
	}
	
	/**
	 * @param maxHeight the maxHeight to set
	 */
	public void setMaxHeight(int maxHeight)
	{
		// The value replaces the 512 default with no range check.
		this.maxHeight = maxHeight;
	}

	/**
	 * @param maxWidth the maxWidth to set
	 */
	public void setMaxWidth(int maxWidth)
	{
		this.maxWidth = maxWidth;
	}

	/**
	 * @param modifyDate the modifyDate to set
	 */
	public void setModifyDate(String modifyDate)
	{
		this.modifyDate = modifyDate;
	}

	/**
	 * @param movieList the movieList to set
	 */
	public void setMovieList(List<MovieModel> movieList)
	{
		this.movieList = movieList;
	}

	/**
	 * @param partitionId the partitionId to set
	 */
	public void setPartitionID(String partitionId)
	{
		// The parameter is spelled partitionId and the field partitionID, so the field can be
		// assigned without "this".
		partitionID = partitionId;
	}

	/**
	 * @param partitionList the partitionList to set
	 */
	public void setPartitionList(List<PartitionModel> partitionList)
	{
		this.partitionList = partitionList;
	}

	/**
	 * @param pictureList the pictureList to set
	 */
	public void setPictureList(List<PictureModel> pictureList)
	{
		this.pictureList = pictureList;
	}

	/**
	 * @param programID the programID to set
	 */
	public void setProgramID(String programID)
	{
		this.programID = programID;
	}

	/**
	 * @param programList the programList to set
	 */
	public void setProgramList(PageResult<List<ProgramModel>> programList)
	{
		this.programList = programList;
	}

	/**
	 * @param programModel the programModel to set
	 */
	public void setProgramModel(ProgramModel programModel)
	{
		this.programModel = programModel;
	}

	/**
	 * @param subtitleList the subtitleList to set
	 */
	public void setSubtitleList(List<SubtitleModel> subtitleList)
	{
		this.subtitleList = subtitleList;
	}

	/**
	 * @param tableList the tableList to set
	 */
	public void setTableList(List<TableModel> tableList)
	{
		this.tableList = tableList;
	}

	/**
	 * @param temperatureList the temperatureList to set
	 */
	public void setTemperatureList(List<TemperatureModel> temperatureList)
	{
		this.temperatureList = temperatureList;
	}

	/**
	 * @param textList the textList to set
	 */
	public void setTextList(List<TextModel> textList)
	{
		this.textList = textList;
	}

	/**
	 * @param timeList the timeList to set
	 */
	public void setTimeList(List<TimeModel> timeList)
	{
		this.timeList = timeList;
	}

	/**
	 * @param userListMap the userListMap to set
	 */
	public void setUserListMap(Map<String, String> userListMap)
	{
		this.userListMap = userListMap;
	}

	/**
	 * @param weatherList the weatherList to set
	 */
	public void setWeatherList(List<WeatherModel> weatherList)
	{
		this.weatherList = weatherList;
	}
	
}
