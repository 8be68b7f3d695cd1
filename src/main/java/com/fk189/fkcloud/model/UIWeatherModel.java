/*
 * Holds layout results for a weather display: for each item a text or list of texts, their widths,
 * a height and a position, plus overall size bounds. All members are public mutable fields with no
 * methods, so whatever code fills them also gives them meaning and keeps them consistent. Every
 * list and Point is created empty at construction, so none is null unless a caller assigns null.
 */
package com.fk189.fkcloud.model;

import android.graphics.Point;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UIWeatherModel implements Serializable{
	public int addressWidth = 0;
	public int addressHeight = 0;
	public Point addressPosition = new Point();
	/**
	 * Kept beside weatherWidthList and weatherPositionList. Nothing here keeps the three lists the
	 * same length, so code that walks them by one index must fill them together.
	 */
	public List<String> weatherList = new ArrayList<String>();
	public List<Integer> weatherWidthList = new ArrayList<Integer>();
	public int weatherHeight = 0;
	public List<Point> weatherPositionList = new ArrayList<Point>();
	/**
	 * Starts at 0 and is not computed from weatherWidthList here; it changes only when assigned.
	 */
	public int maxWeatherWidth = 0;
	public int weatherBitmapHeight = 0;
	public List<Point> weatherBitmapPositionList = new ArrayList<Point>();

	public List<String> dateList = new ArrayList<String>();
	public List<Integer> dateWidthList = new ArrayList<Integer>();
	public int dateHeight = 0;
	public List<Point> datePositionList = new ArrayList<Point>();
	public int maxDateWidth = 0;

	public List<String> nongliList = new ArrayList<String>();
	public List<Integer> nongliWidthList = new ArrayList<Integer>();
	public int nongliHeight = 0;
	public List<Point> nongliPositionList = new ArrayList<Point>();
	public int maxNongliWidth = 0;

	public List<String> temperatureList = new ArrayList<String>();
	public List<Integer> temperatureWidthList = new ArrayList<Integer>();
	public int temperatureHeight = 0;
	public List<Point> temperaturePositionList = new ArrayList<Point>();
	public int maxTemperatureWidth = 0;

	public List<String> windDirectionList = new ArrayList<String>();
	public List<Integer> windDirectionWidthList = new ArrayList<Integer>();
	public int windDirectionHeight = 0;
	public List<Point> windDirectionPositionList = new ArrayList<Point>();
	public int maxWindDirectionWidth = 0;

	public int humidityWidth = 0;
	public int humidityHeight = 0;
	public Point humidityPosition = new Point();
	
	public int airQualityWidth = 0;
	public int airQualityHeight = 0;
	public Point airQualityPosition = new Point();
	
	public String airOther = "";
	public int airOtherWidth = 0;
	public int airOtherHeight = 0;
	public Point airOtherPosition = new Point();

	public String filling = "";
	public int fillingWidth = 0;
	public int fillingHeight = 0;
	public Point fillingPosition = new Point();

	public int dressingAdviceWidth = 0;
	public int dressingAdviceHeight = 0;
	public Point dressingAdvicePosition = new Point();

	public int ultravioletRaysWidth = 0;
	public int ultravioletRaysHeight = 0;
	public Point ultravioletRaysPosition = new Point();

	public int carWashingAdviceWidth = 0;
	public int carWashingAdviceHeight = 0;
	public Point carWashingAdvicePosition = new Point();

	public int travelAdviceWidth = 0;
	public int travelAdviceHeight = 0;
	public Point travelAdvicePosition = new Point();
	
	public int exerciseAdviceBWidth = 0;
	public int exerciseAdviceHeight = 0;
	public Point exerciseAdvicePosition = new Point();
	
	public List<Point> linePositionList = new ArrayList<Point>();
	
	/**
	 * These three bounds start at 0 and are never derived from the item fields in this class, so a
	 * reader sees 0 until some code sets them.
	 */
	public int minHeight = 0;
	public int maxWidth = 0;
	public int maxHeight = 0;
}
