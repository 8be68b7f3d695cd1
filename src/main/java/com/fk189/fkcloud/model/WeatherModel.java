package com.fk189.fkcloud.model;

/**
 * Plain settings holder for a weather display effect. None of the setters validate input: null
 * strings, negative sizes and out-of-range bytes are all stored unchanged, so range checks must
 * happen in the caller or the consumer.
 */
public class WeatherModel extends EffectModel {

	/**
	 * Java serialization checks this value when it reads a stored instance back. Changing it makes
	 * earlier serialized instances fail to load. Renaming, retyping or removing fields also
	 * changes which stored values are restored under default serialization.
	 */
	private static final long serialVersionUID = 581540573142811393L;
	/**
	 * style, pictureStyle, days and alignStyle all default to 1 and are signed bytes. Any code
	 * value above 127 has to be passed as a cast byte and will read back negative from the byte
	 * getters.
	 */
	private byte style = 1;
	private byte pictureStyle = 1; // 天气图标样式
	/**
	 * Stored as a signed byte without any bound check. Zero or a negative count is accepted as-is.
	 */
	private byte days = 1; // 天气预报天数
	private byte alignStyle = 1; // 对齐方式
	/**
	 * An int that starts at 0. Negative values are accepted by the setter.
	 */
	private int space = 0; // 间距
	private String address = "苏州"; // 地址
	/**
	 * Starts as an empty string rather than null, so callers that read it before any set get ""
	 * back. A later call to setSubAddress(null) will still store null.
	 */
	private String subAddress = ""; // 二级地址信息
	private String weather = "天气"; // 天气情况
	private String date = "2020/06/01"; // 日期
	/**
	 * Temperature, wind, humidity and air quality are free text, not numbers. Nothing here parses
	 * them, so units and symbols travel inside the string as entered.
	 */
	private String temperature = "19℃ ~ 24℃"; // 温度
	private String windDirection = "东南风 <2级"; // 风向
	private String humidity = "87%"; // 湿度
	private String filling = "舒适"; // 舒适度
	private String dressingAdvice = "穿衣建议"; // 穿衣建议
	private String ultravioletRays = "最弱"; // 紫外线情况
	private String carWashingAdvice = "不宜"; // 洗车建议
	private String travelAdvice = "较不宜"; // 旅游建议
	private String exerciseAdvice = "较不宜"; // 运动建议
	private String airQuality = "空气质量  57  良"; // 空气质量
	/**
	 * All the extra air readings are held in one string, with entries separated by ";". This class
	 * never splits or parses it, so the format is whatever the producer and consumer agree on.
	 */
	private String airOther = "PM25: 41;PM10: 64;NO2: 46;SO2: 64;O3: 108;CO: 2.3"; // 空气质量其它项
	/**
	 * Holds only a byte, so the valid range is -128 to 127. The default is 0, while the other
	 * style bytes in this class default to 1.
	 */
	private byte airOtherType = 0x00; // 空气质量其它项样式

	/**
	 * 标题相关参数
	 */
	private boolean addressFlag = true;
	/**
	 * Colours are held as long, and every section defaults to the same value. -65536L is
	 * 0xFFFFFFFFFFFF0000 as a long. Its low 32 bits are 0xFFFF0000, so narrowing it to int gives
	 * back -65536 with nothing lost.
	 */
	private long addressRGB = -65536L;
	/**
	 * Font IDs are kept as strings, not numbers, and every section shares this same default ID.
	 * Changing the default here only affects this section. The other sections each repeat the
	 * literal.
	 */
	private String addressFontID = "200001";
	private int addressFontSize = 24;
	private boolean addressFontBold = false;
	private boolean addressFontItalic = false;
	private boolean addressFontUnderline = false;

	/**
	 * 天气情况相关参数
	 */
	private boolean weatherFlag = true;
	private long weatherRGB = -65536L;
	private String weatherFontID = "200001";
	private int weatherFontSize = 12;
	private boolean weatherFontBold = false;
	private boolean weatherFontItalic = false;
	private boolean weatherFontUnderline = false;
	private boolean weatherIconFlag = true; // 是否显示天气图标
	/**
	 * Kept separately from the font sizes, and it does not follow weatherFontSize when that
	 * changes.
	 */
	private int weatherIconSize = 12;

	/**
	 * 日期相关参数
	 */
	private boolean dateFlag = true;
	/**
	 * Separate from dateFlag. Setting one does not change the other.
	 */
	private boolean nongliFlag = false; // 是否显示农历
	private long dateRGB = -65536L;
	private String dateFontID = "200001";
	private int dateFontSize = 12;
	private boolean dateFontBold = false;
	private boolean dateFontItalic = false;
	private boolean dateFontUnderline = false;

	/**
	 * 温度相关参数
	 */
	private boolean temperatureFlag = true;
	private long temperatureRGB = -65536L;
	private String temperatureFontID = "200001";
	private int temperatureFontSize = 24;
	private boolean temperatureFontBold = false;
	private boolean temperatureFontItalic = false;
	private boolean temperatureFontUnderline = false;

	/**
	 * 风力相关参数
	 */
	private boolean windDirectionFlag = true;
	private long windDirectionRGB = -65536L;
	/**
	 * These five fields start with a capital letter, unlike the other sections. Under default
	 * serialization the field name is part of the stored form, so renaming them to lowercase would
	 * stop older stored values from being restored into the renamed fields.
	 */
	private String WindDirectionFontID = "200001";
	private int WindDirectionFontSize = 12;
	private boolean WindDirectionFontBold = false;
	private boolean WindDirectionFontItalic = false;
	private boolean WindDirectionFontUnderline = false;

	/**
	 * 空气质量相关参数
	 */
	private boolean airQualityFlag = true;
	private long airQualityRGB = -65536L;
	private String airQualityFontID = "200001";
	private int airQualityFontSize = 24;
	private boolean airQualityFontBold = false;
	private boolean airQualityFontItalic = false;
	private boolean airQualityFontUnderline = false;

	/**
	 * 生活指数信息相关参数
	 */
	private boolean informationFlag = true; // 是否显示生活指数信息
	/**
	 * Each item has its own flag, and the only link to informationFlag is the field grouping.
	 * Turning informationFlag off does not clear these flags, and turning it on does not set them.
	 * Only humidityFlag and airOtherFlag start as true.
	 */
	private boolean humidityFlag = true;
	private boolean fillingFlag = false;
	private boolean dressingAdviceFlag = false;
	private boolean ultravioletRaysFlag = false;
	private boolean carWashingAdviceFlag = false;
	private boolean travelAdviceFlag = false;
	private boolean exerciseAdviceFlag = false;
	private boolean airOtherFlag = true;
	private long informationRGB = -65536L;
	private String informationFontID = "200001";
	private int informationFontSize = 12;
	private boolean informationFontBold = false;
	private boolean informationFontItalic = false;
	private boolean informationFontUnderline = false;

	/**
	 * Shares the same default colour value as the text sections, but it is set and read on its
	 * own.
	 */
	private long lineRGB = -65536L;
	/**
	 * Starts at 0 and changes only through its setter. Nothing in this class computes or updates
	 * it.
	 */
	private int lastBmpLength = 0;

	/**
	 * Defaults to true. It is independent of every other flag here.
	 */
	private boolean loopFlag = true;

	/**
	 * @return style
	 */
	public byte getStyle() {
		return style;
	}

	/**
	 * @param style 设置 style
	 */
	public void setStyle(byte style) {
		this.style = style;
	}

	/**
	 * @return pictureStyle
	 */
	public byte getPictureStyle() {
		return pictureStyle;
	}

	/**
	 * @param pictureStyle 设置 pictureStyle
	 */
	public void setPictureStyle(byte pictureStyle) {
		this.pictureStyle = pictureStyle;
	}

	/**
	 * @return days
	 */
	public byte getDays() {
		return days;
	}

	/**
	 * @param days 设置 days
	 */
	public void setDays(byte days) {
		this.days = days;
	}

	/**
	 * @return alignStyle
	 */
	public int getAlignStyle() {
		// The field is a byte but it is returned as int, so it is sign-extended. A value stored as
		// (byte) 200 comes back as -56, not 200. Callers comparing against values above 127 must
		// mask with 0xFF.
		return alignStyle;
	}

	/**
	 * @param alignStyle 设置 alignStyle
	 */
	public void setAlignStyle(byte alignStyle) {
		this.alignStyle = alignStyle;
	}

	/**
	 * @return space
	 */
	public int getSpace() {
		return space;
	}

	/**
	 * @param space 设置 space
	 */
	public void setSpace(int space) {
		this.space = space;
	}

	/**
	 * @return address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param address 设置 address
	 */
	public void setAddress(String address) {
		// Any string is accepted, including null and "". The default city text is kept until this
		// is called.
		this.address = address;
	}

	/**
	 * @return weather
	 */
	public String getWeather() {
		return weather;
	}

	/**
	 * @param weather 设置 weather
	 */
	public void setWeather(String weather) {
		this.weather = weather;
	}

	/**
	 * @return date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @param date 设置 date
	 */
	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * @return temperature
	 */
	public String getTemperature() {
		return temperature;
	}

	/**
	 * @param temperature 设置 temperature
	 */
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	/**
	 * @return windDirection
	 */
	public String getWindDirection() {
		return windDirection;
	}

	/**
	 * @param windDirection 设置 windDirection
	 */
	public void setWindDirection(String windDirection) {
		this.windDirection = windDirection;
	}

	/**
	 * @return humidity
	 */
	public String getHumidity() {
		return humidity;
	}

	/**
	 * @param humidity 设置 humidity
	 */
	public void setHumidity(String humidity) {
		this.humidity = humidity;
	}

	/**
	 * @return filling
	 */
	public String getFilling() {
		return filling;
	}

	/**
	 * @param filling 设置 filling
	 */
	public void setFilling(String filling) {
		this.filling = filling;
	}

	/**
	 * @return dressingAdvice
	 */
	public String getDressingAdvice() {
		return dressingAdvice;
	}

	/**
	 * @param dressingAdvice 设置 dressingAdvice
	 */
	public void setDressingAdvice(String dressingAdvice) {
		this.dressingAdvice = dressingAdvice;
	}

	/**
	 * @return ultravioletRays
	 */
	public String getUltravioletRays() {
		return ultravioletRays;
	}

	/**
	 * @param ultravioletRays 设置 ultravioletRays
	 */
	public void setUltravioletRays(String ultravioletRays) {
		this.ultravioletRays = ultravioletRays;
	}

	/**
	 * @return carWashingAdvice
	 */
	public String getCarWashingAdvice() {
		return carWashingAdvice;
	}

	/**
	 * @param carWashingAdvice 设置 carWashingAdvice
	 */
	public void setCarWashingAdvice(String carWashingAdvice) {
		this.carWashingAdvice = carWashingAdvice;
	}

	/**
	 * @return travelAdvice
	 */
	public String getTravelAdvice() {
		return travelAdvice;
	}

	/**
	 * @param travelAdvice 设置 travelAdvice
	 */
	public void setTravelAdvice(String travelAdvice) {
		this.travelAdvice = travelAdvice;
	}

	/**
	 * @return exerciseAdvice
	 */
	public String getExerciseAdvice() {
		return exerciseAdvice;
	}

	/**
	 * @param exerciseAdvice 设置 exerciseAdvice
	 */
	public void setExerciseAdvice(String exerciseAdvice) {
		this.exerciseAdvice = exerciseAdvice;
	}

	/**
	 * @return airQuality
	 */
	public String getAirQuality() {
		return airQuality;
	}

	/**
	 * @param airQuality 设置 airQuality
	 */
	public void setAirQuality(String airQuality) {
		this.airQuality = airQuality;
	}

	/**
	 * @return airOther
	 */
	public String getAirOther() {
		return airOther;
	}

	/**
	 * @param airOther 设置 airOther
	 */
	public void setAirOther(String airOther) {
		this.airOther = airOther;
	}

	/**
	 * @return addressFlag
	 */
	public boolean getAddressFlag() {
		return addressFlag;
	}

	/**
	 * @param addressFlag 设置 addressFlag
	 */
	public void setAddressFlag(boolean addressFlag) {
		this.addressFlag = addressFlag;
	}

	/**
	 * @return addressRGB
	 */
	public long getAddressRGB() {
		return addressRGB;
	}

	/**
	 * @param addressRGB 设置 addressRGB
	 */
	public void setAddressRGB(long addressRGB) {
		this.addressRGB = addressRGB;
	}

	/**
	 * @return addressFontID
	 */
	public String getAddressFontID() {
		return addressFontID;
	}

	/**
	 * @param addressFontID 设置 addressFontID
	 */
	public void setAddressFontID(String addressFontID) {
		this.addressFontID = addressFontID;
	}

	/**
	 * @return addressFontSize
	 */
	public int getAddressFontSize() {
		return addressFontSize;
	}

	/**
	 * @param addressFontSize 设置 addressFontSize
	 */
	public void setAddressFontSize(int addressFontSize) {
		this.addressFontSize = addressFontSize;
	}

	/**
	 * @return addressFontBold
	 */
	public boolean getAddressFontBold() {
		return addressFontBold;
	}

	/**
	 * @param addressFontBold 设置 addressFontBold
	 */
	public void setAddressFontBold(boolean addressFontBold) {
		this.addressFontBold = addressFontBold;
	}

	/**
	 * @return addressFontItalic
	 */
	public boolean getAddressFontItalic() {
		return addressFontItalic;
	}

	/**
	 * @param addressFontItalic 设置 addressFontItalic
	 */
	public void setAddressFontItalic(boolean addressFontItalic) {
		this.addressFontItalic = addressFontItalic;
	}

	/**
	 * @return addressFontUnderline
	 */
	public boolean getAddressFontUnderline() {
		return addressFontUnderline;
	}

	/**
	 * @param addressFontUnderline 设置 addressFontUnderline
	 */
	public void setAddressFontUnderline(boolean addressFontUnderline) {
		this.addressFontUnderline = addressFontUnderline;
	}

	/**
	 * @return weatherFlag
	 */
	public boolean getWeatherFlag() {
		return weatherFlag;
	}

	/**
	 * @param weatherFlag 设置 weatherFlag
	 */
	public void setWeatherFlag(boolean weatherFlag) {
		this.weatherFlag = weatherFlag;
	}

	/**
	 * @return weatherRGB
	 */
	public long getWeatherRGB() {
		return weatherRGB;
	}

	/**
	 * @param weatherRGB 设置 weatherRGB
	 */
	public void setWeatherRGB(long weatherRGB) {
		this.weatherRGB = weatherRGB;
	}

	/**
	 * @return weatherFontID
	 */
	public String getWeatherFontID() {
		return weatherFontID;
	}

	/**
	 * @param weatherFontID 设置 weatherFontID
	 */
	public void setWeatherFontID(String weatherFontID) {
		this.weatherFontID = weatherFontID;
	}

	/**
	 * @return weatherFontSize
	 */
	public int getWeatherFontSize() {
		return weatherFontSize;
	}

	/**
	 * @param weatherFontSize 设置 weatherFontSize
	 */
	public void setWeatherFontSize(int weatherFontSize) {
		this.weatherFontSize = weatherFontSize;
	}

	/**
	 * @return weatherFontBold
	 */
	public boolean getWeatherFontBold() {
		return weatherFontBold;
	}

	/**
	 * @param weatherFontBold 设置 weatherFontBold
	 */
	public void setWeatherFontBold(boolean weatherFontBold) {
		this.weatherFontBold = weatherFontBold;
	}

	/**
	 * @return weatherFontItalic
	 */
	public boolean getWeatherFontItalic() {
		return weatherFontItalic;
	}

	/**
	 * @param weatherFontItalic 设置 weatherFontItalic
	 */
	public void setWeatherFontItalic(boolean weatherFontItalic) {
		this.weatherFontItalic = weatherFontItalic;
	}

	/**
	 * @return weatherFontUnderline
	 */
	public boolean getWeatherFontUnderline() {
		return weatherFontUnderline;
	}

	/**
	 * @param weatherFontUnderline 设置 weatherFontUnderline
	 */
	public void setWeatherFontUnderline(boolean weatherFontUnderline) {
		this.weatherFontUnderline = weatherFontUnderline;
	}

	/**
	 * @return weatherIconFlag
	 */
	public boolean getWeatherIconFlag() {
		return weatherIconFlag;
	}

	/**
	 * @param weatherIconFlag 设置 weatherIconFlag
	 */
	public void setWeatherIconFlag(boolean weatherIconFlag) {
		this.weatherIconFlag = weatherIconFlag;
	}

	/**
	 * @return weatherIconSize
	 */
	public int getWeatherIconSize() {
		return weatherIconSize;
	}

	/**
	 * @param weatherIconSize 设置 weatherIconSize
	 */
	public void setWeatherIconSize(int weatherIconSize) {
		this.weatherIconSize = weatherIconSize;
	}

	/**
	 * @return dateFlag
	 */
	public boolean getDateFlag() {
		return dateFlag;
	}

	/**
	 * @param dateFlag 设置 dateFlag
	 */
	public void setDateFlag(boolean dateFlag) {
		this.dateFlag = dateFlag;
	}

	/**
	 * @return nongliFlag
	 */
	public boolean getNongliFlag() {
		return nongliFlag;
	}

	/**
	 * @param nongliFlag 设置 nongliFlag
	 */
	public void setNongliFlag(boolean nongliFlag) {
		this.nongliFlag = nongliFlag;
	}

	/**
	 * @return dateRGB
	 */
	public long getDateRGB() {
		return dateRGB;
	}

	/**
	 * @param dateRGB 设置 dateRGB
	 */
	public void setDateRGB(long dateRGB) {
		this.dateRGB = dateRGB;
	}

	/**
	 * @return dateFontID
	 */
	public String getDateFontID() {
		return dateFontID;
	}

	/**
	 * @param dateFontID 设置 dateFontID
	 */
	public void setDateFontID(String dateFontID) {
		this.dateFontID = dateFontID;
	}

	/**
	 * @return dateFontSize
	 */
	public int getDateFontSize() {
		return dateFontSize;
	}

	/**
	 * @param dateFontSize 设置 dateFontSize
	 */
	public void setDateFontSize(int dateFontSize) {
		this.dateFontSize = dateFontSize;
	}

	/**
	 * @return dateFontBold
	 */
	public boolean getDateFontBold() {
		return dateFontBold;
	}

	/**
	 * @param dateFontBold 设置 dateFontBold
	 */
	public void setDateFontBold(boolean dateFontBold) {
		this.dateFontBold = dateFontBold;
	}

	/**
	 * @return dateFontItalic
	 */
	public boolean getDateFontItalic() {
		return dateFontItalic;
	}

	/**
	 * @param dateFontItalic 设置 dateFontItalic
	 */
	public void setDateFontItalic(boolean dateFontItalic) {
		this.dateFontItalic = dateFontItalic;
	}

	/**
	 * @return dateFontUnderline
	 */
	public boolean getDateFontUnderline() {
		return dateFontUnderline;
	}

	/**
	 * @param dateFontUnderline 设置 dateFontUnderline
	 */
	public void setDateFontUnderline(boolean dateFontUnderline) {
		this.dateFontUnderline = dateFontUnderline;
	}

	/**
	 * @return temperatureFlag
	 */
	public boolean getTemperatureFlag() {
		return temperatureFlag;
	}

	/**
	 * @param temperatureFlag 设置 temperatureFlag
	 */
	public void setTemperatureFlag(boolean temperatureFlag) {
		this.temperatureFlag = temperatureFlag;
	}

	/**
	 * @return temperatureRGB
	 */
	public long getTemperatureRGB() {
		return temperatureRGB;
	}

	/**
	 * @param temperatureRGB 设置 temperatureRGB
	 */
	public void setTemperatureRGB(long temperatureRGB) {
		this.temperatureRGB = temperatureRGB;
	}

	/**
	 * @return temperatureFontID
	 */
	public String getTemperatureFontID() {
		return temperatureFontID;
	}

	/**
	 * @param temperatureFontID 设置 temperatureFontID
	 */
	public void setTemperatureFontID(String temperatureFontID) {
		this.temperatureFontID = temperatureFontID;
	}

	/**
	 * @return temperatureFontSize
	 */
	public int getTemperatureFontSize() {
		return temperatureFontSize;
	}

	/**
	 * @param temperatureFontSize 设置 temperatureFontSize
	 */
	public void setTemperatureFontSize(int temperatureFontSize) {
		this.temperatureFontSize = temperatureFontSize;
	}

	/**
	 * @return temperatureFontBold
	 */
	public boolean getTemperatureFontBold() {
		return temperatureFontBold;
	}

	/**
	 * @param temperatureFontBold 设置 temperatureFontBold
	 */
	public void setTemperatureFontBold(boolean temperatureFontBold) {
		this.temperatureFontBold = temperatureFontBold;
	}

	/**
	 * @return temperatureFontItalic
	 */
	public boolean getTemperatureFontItalic() {
		return temperatureFontItalic;
	}

	/**
	 * @param temperatureFontItalic 设置 temperatureFontItalic
	 */
	public void setTemperatureFontItalic(boolean temperatureFontItalic) {
		this.temperatureFontItalic = temperatureFontItalic;
	}

	/**
	 * @return temperatureFontUnderline
	 */
	public boolean getTemperatureFontUnderline() {
		return temperatureFontUnderline;
	}

	/**
	 * @param temperatureFontUnderline 设置 temperatureFontUnderline
	 */
	public void setTemperatureFontUnderline(boolean temperatureFontUnderline) {
		this.temperatureFontUnderline = temperatureFontUnderline;
	}

	/**
	 * @return windDirectionFlag
	 */
	public boolean getWindDirectionFlag() {
		return windDirectionFlag;
	}

	/**
	 * @param windDirectionFlag 设置 windDirectionFlag
	 */
	public void setWindDirectionFlag(boolean windDirectionFlag) {
		this.windDirectionFlag = windDirectionFlag;
	}

	/**
	 * @return windDirectionRGB
	 */
	public long getWindDirectionRGB() {
		return windDirectionRGB;
	}

	/**
	 * @param windDirectionRGB 设置 windDirectionRGB
	 */
	public void setWindDirectionRGB(long windDirectionRGB) {
		this.windDirectionRGB = windDirectionRGB;
	}

	/**
	 * @return windDirectionFontID
	 */
	public String getWindDirectionFontID() {
		return WindDirectionFontID;
	}

	/**
	 * @param windDirectionFontID 设置 windDirectionFontID
	 */
	public void setWindDirectionFontID(String windDirectionFontID) {
		// This works without "this." only because the parameter differs from the field by the case
		// of its first letter. If the field is renamed to match the parameter exactly, this line
		// would assign the parameter to itself and the field would never change.
		WindDirectionFontID = windDirectionFontID;
	}

	/**
	 * @return windDirectionFontSize
	 */
	public int getWindDirectionFontSize() {
		return WindDirectionFontSize;
	}

	/**
	 * @param windDirectionFontSize 设置 windDirectionFontSize
	 */
	public void setWindDirectionFontSize(int windDirectionFontSize) {
		WindDirectionFontSize = windDirectionFontSize;
	}

	/**
	 * @return windDirectionFontBold
	 */
	public boolean getWindDirectionFontBold() {
		return WindDirectionFontBold;
	}

	/**
	 * @param windDirectionFontBold 设置 windDirectionFontBold
	 */
	public void setWindDirectionFontBold(boolean windDirectionFontBold) {
		WindDirectionFontBold = windDirectionFontBold;
	}

	/**
	 * @return windDirectionFontItalic
	 */
	public boolean getWindDirectionFontItalic() {
		return WindDirectionFontItalic;
	}

	/**
	 * @param windDirectionFontItalic 设置 windDirectionFontItalic
	 */
	public void setWindDirectionFontItalic(boolean windDirectionFontItalic) {
		WindDirectionFontItalic = windDirectionFontItalic;
	}

	/**
	 * @return windDirectionFontUnderline
	 */
	public boolean getWindDirectionFontUnderline() {
		return WindDirectionFontUnderline;
	}

	/**
	 * @param windDirectionFontUnderline 设置 windDirectionFontUnderline
	 */
	public void setWindDirectionFontUnderline(boolean windDirectionFontUnderline) {
		WindDirectionFontUnderline = windDirectionFontUnderline;
	}

	/**
	 * @return airQualityFlag
	 */
	public boolean getAirQualityFlag() {
		return airQualityFlag;
	}

	/**
	 * @param airQualityFlag 设置 airQualityFlag
	 */
	public void setAirQualityFlag(boolean airQualityFlag) {
		this.airQualityFlag = airQualityFlag;
	}

	/**
	 * @return airQualityRGB
	 */
	public long getAirQualityRGB() {
		return airQualityRGB;
	}

	/**
	 * @param airQualityRGB 设置 airQualityRGB
	 */
	public void setAirQualityRGB(long airQualityRGB) {
		this.airQualityRGB = airQualityRGB;
	}

	/**
	 * @return airQualityFontID
	 */
	public String getAirQualityFontID() {
		return airQualityFontID;
	}

	/**
	 * @param airQualityFontID 设置 airQualityFontID
	 */
	public void setAirQualityFontID(String airQualityFontID) {
		this.airQualityFontID = airQualityFontID;
	}

	/**
	 * @return airQualityFontSize
	 */
	public int getAirQualityFontSize() {
		return airQualityFontSize;
	}

	/**
	 * @param airQualityFontSize 设置 airQualityFontSize
	 */
	public void setAirQualityFontSize(int airQualityFontSize) {
		this.airQualityFontSize = airQualityFontSize;
	}

	/**
	 * @return airQualityFontBold
	 */
	public boolean getAirQualityFontBold() {
		return airQualityFontBold;
	}

	/**
	 * @param airQualityFontBold 设置 airQualityFontBold
	 */
	public void setAirQualityFontBold(boolean airQualityFontBold) {
		this.airQualityFontBold = airQualityFontBold;
	}

	/**
	 * @return airQualityFontItalic
	 */
	public boolean getAirQualityFontItalic() {
		return airQualityFontItalic;
	}

	/**
	 * @param airQualityFontItalic 设置 airQualityFontItalic
	 */
	public void setAirQualityFontItalic(boolean airQualityFontItalic) {
		this.airQualityFontItalic = airQualityFontItalic;
	}

	/**
	 * @return airQualityFontUnderline
	 */
	public boolean getAirQualityFontUnderline() {
		return airQualityFontUnderline;
	}

	/**
	 * @param airQualityFontUnderline 设置 airQualityFontUnderline
	 */
	public void setAirQualityFontUnderline(boolean airQualityFontUnderline) {
		this.airQualityFontUnderline = airQualityFontUnderline;
	}

	/**
	 * @return informationFlag
	 */
	public boolean getInformationFlag() {
		return informationFlag;
	}

	/**
	 * @param informationFlag 设置 informationFlag
	 */
	public void setInformationFlag(boolean informationFlag) {
		this.informationFlag = informationFlag;
	}

	/**
	 * @return humidityFlag
	 */
	public boolean getHumidityFlag() {
		return humidityFlag;
	}

	/**
	 * @param humidityFlag 设置 humidityFlag
	 */
	public void setHumidityFlag(boolean humidityFlag) {
		this.humidityFlag = humidityFlag;
	}

	/**
	 * @return fillingFlag
	 */
	public boolean getFillingFlag() {
		return fillingFlag;
	}

	/**
	 * @param fillingFlag 设置 fillingFlag
	 */
	public void setFillingFlag(boolean fillingFlag) {
		this.fillingFlag = fillingFlag;
	}

	/**
	 * @return dressingAdviceFlag
	 */
	public boolean getDressingAdviceFlag() {
		return dressingAdviceFlag;
	}

	/**
	 * @param dressingAdviceFlag 设置 dressingAdviceFlag
	 */
	public void setDressingAdviceFlag(boolean dressingAdviceFlag) {
		this.dressingAdviceFlag = dressingAdviceFlag;
	}

	/**
	 * @return ultravioletRaysFlag
	 */
	public boolean getUltravioletRaysFlag() {
		return ultravioletRaysFlag;
	}

	/**
	 * @param ultravioletRaysFlag 设置 ultravioletRaysFlag
	 */
	public void setUltravioletRaysFlag(boolean ultravioletRaysFlag) {
		this.ultravioletRaysFlag = ultravioletRaysFlag;
	}

	/**
	 * @return carWashingAdviceFlag
	 */
	public boolean getCarWashingAdviceFlag() {
		return carWashingAdviceFlag;
	}

	/**
	 * @param carWashingAdviceFlag 设置 carWashingAdviceFlag
	 */
	public void setCarWashingAdviceFlag(boolean carWashingAdviceFlag) {
		this.carWashingAdviceFlag = carWashingAdviceFlag;
	}

	/**
	 * @return travelAdviceFlag
	 */
	public boolean getTravelAdviceFlag() {
		return travelAdviceFlag;
	}

	/**
	 * @param travelAdviceFlag 设置 travelAdviceFlag
	 */
	public void setTravelAdviceFlag(boolean travelAdviceFlag) {
		this.travelAdviceFlag = travelAdviceFlag;
	}

	/**
	 * @return exerciseAdviceFlag
	 */
	public boolean getExerciseAdviceFlag() {
		return exerciseAdviceFlag;
	}

	/**
	 * @param exerciseAdviceFlag 设置 exerciseAdviceFlag
	 */
	public void setExerciseAdviceFlag(boolean exerciseAdviceFlag) {
		this.exerciseAdviceFlag = exerciseAdviceFlag;
	}

	/**
	 * @return airOtherFlag
	 */
	public boolean getAirOtherFlag() {
		return airOtherFlag;
	}

	/**
	 * @param airOtherFlag 设置 airOtherFlag
	 */
	public void setAirOtherFlag(boolean airOtherFlag) {
		this.airOtherFlag = airOtherFlag;
	}

	/**
	 * @return informationRGB
	 */
	public long getInformationRGB() {
		return informationRGB;
	}

	/**
	 * @param informationRGB 设置 informationRGB
	 */
	public void setInformationRGB(long informationRGB) {
		this.informationRGB = informationRGB;
	}

	/**
	 * @return informationFontID
	 */
	public String getInformationFontID() {
		return informationFontID;
	}

	/**
	 * @param informationFontID 设置 informationFontID
	 */
	public void setInformationFontID(String informationFontID) {
		this.informationFontID = informationFontID;
	}

	/**
	 * @return informationFontSize
	 */
	public int getInformationFontSize() {
		return informationFontSize;
	}

	/**
	 * @param informationFontSize 设置 informationFontSize
	 */
	public void setInformationFontSize(int informationFontSize) {
		this.informationFontSize = informationFontSize;
	}

	/**
	 * @return informationFontBold
	 */
	public boolean getInformationFontBold() {
		return informationFontBold;
	}

	/**
	 * @param informationFontBold 设置 informationFontBold
	 */
	public void setInformationFontBold(boolean informationFontBold) {
		this.informationFontBold = informationFontBold;
	}

	/**
	 * @return informationFontItalic
	 */
	public boolean getInformationFontItalic() {
		return informationFontItalic;
	}

	/**
	 * @param informationFontItalic 设置 informationFontItalic
	 */
	public void setInformationFontItalic(boolean informationFontItalic) {
		this.informationFontItalic = informationFontItalic;
	}

	/**
	 * @return informationFontUnderline
	 */
	public boolean getInformationFontUnderline() {
		return informationFontUnderline;
	}

	/**
	 * @param informationFontUnderline 设置 informationFontUnderline
	 */
	public void setInformationFontUnderline(boolean informationFontUnderline) {
		this.informationFontUnderline = informationFontUnderline;
	}

	/**
	 * @return subAddress
	 */
	public String getSubAddress() {
		return subAddress;
	}

	/**
	 * @param subAddress 设置 subAddress
	 */
	public void setSubAddress(String subAddress) {
		this.subAddress = subAddress;
	}

	/**
	 * @return airOtherType
	 */
	public byte getAirOtherType() {
		return airOtherType;
	}

	/**
	 * @param airOtherType 设置 airOtherType
	 */
	public void setAirOtherType(byte airOtherType) {
		// Any byte is accepted, not only the values used elsewhere in the program.
		this.airOtherType = airOtherType;
	}

	/**
	 * @return lineRGB
	 */
	public long getLineRGB() {
		return lineRGB;
	}

	/**
	 * @param lineRGB 设置 lineRGB
	 */
	public void setLineRGB(long lineRGB) {
		this.lineRGB = lineRGB;
	}

	/**
	 * @return lastBmpLength
	 */
	public int getLastBmpLength() {
		return lastBmpLength;
	}

	/**
	 * @param lastBmpLength 设置 lastBmpLength
	 */
	public void setLastBmpLength(int lastBmpLength) {
		// Stored directly. A negative length is not rejected here.
		this.lastBmpLength = lastBmpLength;
	}

	/**
	 * @return loopFlag
	 */
	public boolean getLoopFlag() {
		return loopFlag;
	}

	/**
	 * @param loopFlag 设置 loopFlag
	 */
	public void setLoopFlag(boolean loopFlag) {
		this.loopFlag = loopFlag;
	}

}
