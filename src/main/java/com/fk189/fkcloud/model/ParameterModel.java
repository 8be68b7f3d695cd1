package com.fk189.fkcloud.model;

/**
 * One display parameter set, keyed by user, group and parameter ID. Every field except bootParams,
 * outputExchange, extendSetting and displayDutyCycle has an explicit initializer, so a fresh
 * instance already describes a complete configuration. Setters store what they are given with no
 * range or null check, so the coded ranges in the field comments are kept only by callers.
 */
public class ParameterModel extends BaseModel
{
    /**
     * Keep this value fixed across field changes, so that instances serialized earlier can still
     * be read back. Changing it makes Java deserialization reject old data with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 7632650587130937594L;

    /**
     * 用户编号
     */
    private String userID = "";
    /**
     * 参数组编号
     */
    private String groupID = "";
    /**
     * 参数编号
     */
    private String parameterID = "";
    /**
     * 参数名称
     */
    private String name = "";
    /**
     * 厂商编号
     */
    private String factoryID = "100002";

    /**
     * 模组编号
     */
    private String moduleID = "100001";
    /**
     * 颜色配置(0-RG, 1-RB, 2-GB, 3-单色, 4-三基色)
     */
    private byte colorType = 4;
    /**
     * 模组宽(/128像素)
     */
    private int width = 256;
    /**
     * 模组高(/128像素)
     */
    private int height = 256;
    /**
     * 灰度等级
     */
    private int grayLevel = 8;
    /**
     * 显示方式(0-逐行扫描, 1-隔行扫描, 2-隔点扫描)
     */
    private int displayMode = 0;
    /**
     * 刷新率
     */
    private int refreshRate = 240;
    /**
     * 扫描比例(1/n)
     */
    private int refreshMultiple = 2;
    /**
     * 时钟频率(值*10MHz)
     */
    private int clockFreq = 6;
    /**
     * 亮度调节方式(0-LAT时控), 1-直接给定亮度控制, 2-最大亮度控制
     */
    private int brightnessMode = 0;
    /**
     * 亮度值
     */
    private int brightness = 16;
    /**
     * Gamma校正的数值
     */
    private int gammaCorrection = 220;
    /**
     * 红色校正的数值
     */
    private int redCorrection = 100;
    /**
     * 蓝色校正的数值
     */
    private int blueCorrection = 100;
    /**
     * 绿色校正的数值
     */
    private int greenCorrection = 100;
    /**
     * 是否使用Gamma校正
     */
    private boolean useGammaTab = false;
    /**
     * 是否使用红色校正
     */
    private boolean useRedCorrectionTab = false;
    /**
     * 是否使用蓝色校正
     */
    private boolean useBlueCorrectionTab = false;
    /**
     * 是否使用绿色校正
     */
    private boolean useGreenCorrectionTab = false;
    /**
     * 是否使用逐点校正
     */
    private boolean useDotCorrectionTab = false;
    /**
     * 消隐信号极性
     */
    private boolean oePolarity = false;
    /**
     * 数据极性标志
     */
    private boolean dataPolarity = true;
    /**
     * 恒流方式(0-大恒流, 1-小恒流)
     */
    private byte currentType = 0;
    /**
     * 接收卡型号ID(测试用)
     */
    private int recvCardType = 0;
    /**
     * Gamma校正表
     */
    private String gammaTable = "";
    /**
     * 红色校正表
     */
    private String redCorrectionTable = "";
    /**
     * 蓝色校正表
     */
    private String blueCorrectionTable = "";
    /**
     * 绿色校正表
     */
    private String greenCorrectionTable = "";
    /**
     * 逐点校正表
     */
    private String dotCorrectionTable = "";
    /**
     * FPGA文件
     */
    private String fpgaFile = "";
    /**
     * 接口类型(0-曼彻斯特解码数据加密, 1-曼彻斯特解码数据未加密, 2-差分控制, 3-单端控制)
     */
    private byte hubType = 0;
    /**
     * DRAM刷新校正
     */
    private int timeOffset = 0;
    /**
     * 是否高级设置界面的参数
     */
    private boolean advancedSetView = false;
    /**
     * 显示宽
     */
    private int displayWidth = 1024;
    /**
     * 显示高
     */
    private int displayHeight = 512;
    /**
     * 界面显示宽
     */
    private int uiDisplayWidth = 1024;
    /**
     * 界面显示高
     */
    private int uiDisplayHeight = 512;
    /**
     * 接收卡标志(0-计数, 1-非计数)
     */
    private int recvCardFlag = 1;
    /**
     * 网络数据包间的延时
     */
    private int netPacketDelay = 10;
    /**
     * 网络数据包的字节数
     */
    private int netPacketBytes = 960;
    /**
     * 连接设置信息
     */
    private String connectSetting = "";
    /**
     * 多屏同步(0-不同步, 1-同步GCLK, 2-同步时钟)
     */
    private int mulDisplaySync = 0;
    /**
     * 对时方式(0-不对时, 1-服务器对时, 2-GPS模块对时, 3-北斗模块对时, 4-DCF77, 5-BPC(网络授时), 6-UTC)
     */
    private int syncTimeType = 0;
    /**
     * GCLK频率(值*10MHz)
     */
    private int gclkFreq = 2;
    /**
     * 消隐时间
     */
    private int blankingTime = 25;
    /**
     * 帧等待时间
     */
    private int lineOffset = 0;
    /**
     * 跳行间的等待时间
     */
    private int lineChangeTime = 0;
    /**
     * 扫描信号输出模式(0-同行输出, 1-隔行输出, 2-两两行输出, 3-隔行输出1/2显示内容, 4-隔行输出2/2显示内容)
     */
    private int outputMode = 0;
    /**
     * 输出层数(目前只支持0-双层)
     */
    private int outputCount = 1;
    /**
     * 物理方式(0-小屏, 1-长屏, 2-软件扩展)
     */
    private int longScreen = 0;
    /**
     * 最大宽
     */
    private int maxWidth = 1024;
    /**
     * 最大高
     */
    private int maxHeight = 512;
    /**
     * eep
     */
    private String bootParams;
    /**
     * 曲线校正
     */
    private int correctMode = 0;
    /**
     * 灯带走线方向
     */
    private int outputDirection = 0;
    /**
     * 输出管脚交换
     */
    private String outputExchange;
    /**
     * 重影控制位
     */
    private int afterGlowControl = 0;
    /**
     * 消隐信号间隔
     */
    private int afterGlowPolarity = 0;
    /**
     * 选择模式下回
     */
    private int lastNoSignalMode = 0;
    /**
     * 低灰加强
     */
    private int lowGrayAdd = 0;
    /**
     * 扩展设置
     */
    private String extendSetting;

    /**
     * 显示占空比
     */
    private int displayDutyCycle;
    /**
     * 数据选择状态
     */
    private boolean selected = false;

    /**
     * @return the advancedSetView
     */
    public boolean getAdvancedSetView()
    {
        return advancedSetView;
    }

    /**
     * @return the afterGlowControl
     */
    public int getAfterGlowControl()
    {
        return afterGlowControl;
    }

    /**
     * @return the afterGlowPolarity
     */
    public int getAfterGlowPolarity()
    {
        return afterGlowPolarity;
    }

    /**
     * @return the blankingTime
     */
    public int getBlankingTime()
    {
        return blankingTime;
    }

    /**
     * @return the blueCorrection
     */
    public int getBlueCorrection()
    {
        return blueCorrection;
    }

    /**
     * @return the blueCorrectionTable
     */
    public String getBlueCorrectionTable()
    {
        return blueCorrectionTable;
    }

    /**
     * @return the bootParams
     */
    public String getBootParams()
    {
        // bootParams has no initializer, unlike most String fields here, so this returns null
        // until a setter runs. outputExchange and extendSetting behave the same way.
        return bootParams;
    }

    /**
     * @return the brightness
     */
    public int getBrightness()
    {
        return brightness;
    }

    /**
     * @return the brightnessMode
     */
    public int getBrightnessMode()
    {
        return brightnessMode;
    }

    /**
     * @return the clockFreq
     */
    public int getClockFreq()
    {
        // Stored in units of 10 MHz. The default 6 means 60 MHz, and a stored 12 would mean 120
        // MHz.
        return clockFreq;
    }

    /**
     * @return the colorType
     */
    public byte getColorType()
    {
        // Only codes 0 to 4 are defined. The default 4 is the three-primary-colour mode. The field
        // is a byte, so int values must be cast before calling the setter.
        return colorType;
    }

    /**
     * @return the connectSetting
     */
    public String getConnectSetting()
    {
        return connectSetting;
    }

    /**
     * @return the correctMode
     */
    public int getCorrectMode()
    {
        return correctMode;
    }

    /**
     * @return the currentType
     */
    public byte getCurrentType()
    {
        // Code 0 is large constant current and 1 is small. The field is a byte, like colorType and
        // hubType.
        return currentType;
    }

    /**
     * @return the dataPolarity
     */
    public boolean getDataPolarity()
    {
        // The two polarity flags have opposite defaults: data polarity starts true, OE polarity
        // starts false.
        return dataPolarity;
    }

    /**
     * @return the displayDutyCycle
     */
    public int getDisplayDutyCycle()
    {
        // No initializer, so this reads 0 until it is set.
        return displayDutyCycle;
    }

    /**
     * @return the displayHeight
     */
    public int getDisplayHeight()
    {
        // Starts equal to maxHeight and uiDisplayHeight, at 512. No setter keeps these in step or
        // checks this value against maxHeight.
        return displayHeight;
    }

    /**
     * @return the displayMode
     */
    public int getDisplayMode()
    {
        return displayMode;
    }

    /**
     * @return the displayWidth
     */
    public int getDisplayWidth()
    {
        // Display, UI display and max sizes all start at 1024 x 512. Nothing here links them, so
        // changing one leaves the others at their old values.
        return displayWidth;
    }

    /**
     * @return the dotCorrectionTable
     */
    public String getDotCorrectionTable()
    {
        return dotCorrectionTable;
    }

    /**
     * @return the extendSetting
     */
    public String getExtendSetting()
    {
        return extendSetting;
    }

    /**
     * @return the factoryID
     */
    public String getFactoryID()
    {
        // factoryID and moduleID start with non-empty default identifiers, not blank. An instance
        // that is never assigned one still carries these values.
        return factoryID;
    }

    /**
     * @return the fpgaFile
     */
    public String getFpgaFile()
    {
        return fpgaFile;
    }

    /**
     * @return the gammaCorrection
     */
    public int getGammaCorrection()
    {
        // The number is kept independently of useGammaTab and gammaTable. Setting the flag does
        // not change this value, and setting this value does not change the flag.
        return gammaCorrection;
    }

    /**
     * @return the gammaTable
     */
    public String getGammaTable()
    {
        // Correction tables are held as strings and default to empty rather than null. Nothing in
        // this class parses or validates their content.
        return gammaTable;
    }

    /**
     * @return the gclkFreq
     */
    public int getGclkFreq()
    {
        // Same units as clockFreq, 10 MHz per step. The default 2 means 20 MHz.
        return gclkFreq;
    }

    /**
     * @return the grayLevel
     */
    public int getGrayLevel()
    {
        return grayLevel;
    }

    /**
     * @return the greenCorrection
     */
    public int getGreenCorrection()
    {
        return greenCorrection;
    }

    /**
     * @return the greenCorrectionTable
     */
    public String getGreenCorrectionTable()
    {
        return greenCorrectionTable;
    }

    /**
     * @return the groupID
     */
    public String getGroupID()
    {
        return groupID;
    }

    /**
     * @return the height
     */
    public int getHeight()
    {
        return height;
    }

    /**
     * @return the hubType
     */
    public byte getHubType()
    {
        // Codes 0 to 3 are defined. The default 0 is the Manchester-decoded encrypted interface.
        // The field is a byte, so callers must cast.
        return hubType;
    }

    /**
     * @return the lastNoSignalMode
     */
    public int getLastNoSignalMode()
    {
        return lastNoSignalMode;
    }

    /**
     * @return the lineChangeTime
     */
    public int getLineChangeTime()
    {
        return lineChangeTime;
    }

    /**
     * @return the lineOffset
     */
    public int getLineOffset()
    {
        return lineOffset;
    }

    /**
     * @return the longScreen
     */
    public int getLongScreen()
    {
        return longScreen;
    }

    /**
     * @return the lowGrayAdd
     */
    public int getLowGrayAdd()
    {
        return lowGrayAdd;
    }

    /**
     * maxHeight defaults to 512, the same as displayHeight. The setter does not clamp
     * displayHeight to it.
     */
    public int getMaxHeight()
    {
        return maxHeight;
    }

    /**
     * maxWidth defaults to 1024, the same as displayWidth. Nothing here keeps displayWidth within
     * it.
     */
    public int getMaxWidth()
    {
        return maxWidth;
    }

    /**
     * @return the moduleID
     */
    public String getModuleID()
    {
        return moduleID;
    }

    /**
     * @return the mulDisplaySync
     */
    public int getMulDisplaySync()
    {
        // Codes 0 to 2: no sync, GCLK sync, or clock sync. The default is 0.
        return mulDisplaySync;
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @return the netPacketBytes
     */
    public int getNetPacketBytes()
    {
        // The default packet size is 960 bytes, and the default delay is 10. The two values are
        // stored independently.
        return netPacketBytes;
    }

    /**
     * @return the netPacketDelay
     */
    public int getNetPacketDelay()
    {
        return netPacketDelay;
    }

    /**
     * @return the oePolarity
     */
    public boolean getOePolarity()
    {
        return oePolarity;
    }

    /**
     * @return the outputCount
     */
    public int getOutputCount()
    {
        return outputCount;
    }

    /**
     * @return the outputDirection
     */
    public int getOutputDirection()
    {
        return outputDirection;
    }

    /**
     * @return the outputExchange
     */
    public String getOutputExchange()
    {
        return outputExchange;
    }

    /**
     * @return the outputMode
     */
    public int getOutputMode()
    {
        // Codes 0 to 4 select how scan signals are output. The default is 0.
        return outputMode;
    }

    /**
     * @return the parameterID
     */
    public String getParameterID()
    {
        return parameterID;
    }

    /**
     * @return the recvCardFlag
     */
    public int getRecvCardFlag()
    {
        // 0 means counting and 1 means non-counting. The default is 1.
        return recvCardFlag;
    }

    /**
     * @return the recvCardType
     */
    public int getRecvCardType()
    {
        return recvCardType;
    }

    /**
     * @return the redCorrection
     */
    public int getRedCorrection()
    {
        return redCorrection;
    }

    /**
     * @return the redCorrectionTable
     */
    public String getRedCorrectionTable()
    {
        return redCorrectionTable;
    }

    /**
     * @return the refreshMultiple
     */
    public int getRefreshMultiple()
    {
        // Holds n of a 1/n scan ratio. The default 2 means 1/2 scan. Zero or negative values are
        // accepted here.
        return refreshMultiple;
    }

    /**
     * @return the refreshRate
     */
    public int getRefreshRate()
    {
        return refreshRate;
    }

    /**
     * @return the selected
     */
    public boolean getSelected()
    {
        // The selection state is stored in the same object as the configuration. Because the field
        // is not transient, it is serialized with it.
        return selected;
    }

    /**
     * @return the syncTimeType
     */
    public int getSyncTimeType()
    {
        // Codes 0 to 6 select the time source. The default 0 means no time sync.
        return syncTimeType;
    }

    /**
     * @return the timeOffset
     */
    public int getTimeOffset()
    {
        return timeOffset;
    }

    /**
     * @return the uiDisplayHeight
     */
    public int getUiDisplayHeight()
    {
        return uiDisplayHeight;
    }

    /**
     * @return the uiDisplayWidth
     */
    public int getUiDisplayWidth()
    {
        return uiDisplayWidth;
    }

    /**
     * @return the useBlueCorrectionTab
     */
    public boolean getUseBlueCorrectionTab()
    {
        return useBlueCorrectionTab;
    }

    /**
     * @return the useDotCorrectionTab
     */
    public boolean getUseDotCorrectionTab()
    {
        return useDotCorrectionTab;
    }

    /**
     * @return the useGammaTab
     */
    public boolean getUseGammaTab()
    {
        return useGammaTab;
    }

    /**
     * @return the useGreenCorrectionTab
     */
    public boolean getUseGreenCorrectionTab()
    {
        return useGreenCorrectionTab;
    }

    /**
     * @return the useRedCorrectionTab
     */
    public boolean getUseRedCorrectionTab()
    {
        return useRedCorrectionTab;
    }

    /**
     * @return the userID
     */
    public String getUserID()
    {
        return userID;
    }

    /**
     * @return the width
     */
    public int getWidth()
    {
        return width;
    }

    /**
     * @param advancedSetView the advancedSetView to set
     */
    public void setAdvancedSetView(boolean advancedSetView)
    {
        this.advancedSetView = advancedSetView;
    }

    /**
     * @param afterGlowControl the afterGlowControl to set
     */
    public void setAfterGlowControl(int afterGlowControl)
    {
        this.afterGlowControl = afterGlowControl;
    }

    /**
     * @param afterGlowPolarity the afterGlowPolarity to set
     */
    public void setAfterGlowPolarity(int afterGlowPolarity)
    {
        this.afterGlowPolarity = afterGlowPolarity;
    }

    /**
     * @param blankingTime the blankingTime to set
     */
    public void setBlankingTime(int blankingTime)
    {
        this.blankingTime = blankingTime;
    }

    /**
     * @param blueCorrection the blueCorrection to set
     */
    public void setBlueCorrection(int blueCorrection)
    {
        this.blueCorrection = blueCorrection;
    }

    /**
     * @param blueCorrectionTable the blueCorrectionTable to set
     */
    public void setBlueCorrectionTable(String blueCorrectionTable)
    {
        this.blueCorrectionTable = blueCorrectionTable;
    }

    /**
     * @param bootParams the bootParams to set
     */
    public void setBootParams(String bootParams)
    {
        this.bootParams = bootParams;
    }

    /**
     * @param brightness the brightness to set
     */
    public void setBrightness(int brightness)
    {
        this.brightness = brightness;
    }

    /**
     * @param brightnessMode the brightnessMode to set
     */
    public void setBrightnessMode(int brightnessMode)
    {
        this.brightnessMode = brightnessMode;
    }

    /**
     * @param clockFreq the clockFreq to set
     */
    public void setClockFreq(int clockFreq)
    {
        this.clockFreq = clockFreq;
    }

    /**
     * @param colorType the colorType to set
     */
    public void setColorType(byte colorType)
    {
        // Any byte is accepted, including negative values and codes above 4.
        this.colorType = colorType;
    }

    /**
     * @param connectSetting the connectSetting to set
     */
    public void setConnectSetting(String connectSetting)
    {
        this.connectSetting = connectSetting;
    }

    /**
     * @param correctMode the correctMode to set
     */
    public void setCorrectMode(int correctMode)
    {
        this.correctMode = correctMode;
    }

    /**
     * @param currentType the currentType to set
     */
    public void setCurrentType(byte currentType)
    {
        this.currentType = currentType;
    }

    /**
     * @param dataPolarity the dataPolarity to set
     */
    public void setDataPolarity(boolean dataPolarity)
    {
        this.dataPolarity = dataPolarity;
    }

    /**
     * @param displayDutyCycle the displayDutyCycle to set
     */
    public void setDisplayDutyCycle(int displayDutyCycle)
    {
        this.displayDutyCycle = displayDutyCycle;
    }

    /**
     * @param displayHeight the displayHeight to set
     */
    public void setDisplayHeight(int displayHeight)
    {
        // No check against maxHeight, so a value larger than the maximum is stored as given.
        this.displayHeight = displayHeight;
    }

    /**
     * @param displayMode the displayMode to set
     */
    public void setDisplayMode(int displayMode)
    {
        this.displayMode = displayMode;
    }

    /**
     * @param displayWidth the displayWidth to set
     */
    public void setDisplayWidth(int displayWidth)
    {
        // No check against maxWidth. uiDisplayWidth is not updated by this call.
        this.displayWidth = displayWidth;
    }

    /**
     * @param dotCorrectionTable the dotCorrectionTable to set
     */
    public void setDotCorrectionTable(String dotCorrectionTable)
    {
        this.dotCorrectionTable = dotCorrectionTable;
    }

    /**
     * @param extendSetting the extendSetting to set
     */
    public void setExtendSetting(String extendSetting)
    {
        this.extendSetting = extendSetting;
    }

    /**
     * @param factoryID the factoryID to set
     */
    public void setFactoryID(String factoryID)
    {
        this.factoryID = factoryID;
    }

    /**
     * @param fpgaFile the fpgaFile to set
     */
    public void setFpgaFile(String fpgaFile)
    {
        this.fpgaFile = fpgaFile;
    }

    /**
     * @param gammaCorrection the gammaCorrection to set
     */
    public void setGammaCorrection(int gammaCorrection)
    {
        this.gammaCorrection = gammaCorrection;
    }

    /**
     * @param gammaTable the gammaTable to set
     */
    public void setGammaTable(String gammaTable)
    {
        this.gammaTable = gammaTable;
    }

    /**
     * @param gclkFreq the gclkFreq to set
     */
    public void setGclkFreq(int gclkFreq)
    {
        this.gclkFreq = gclkFreq;
    }

    /**
     * @param grayLevel the grayLevel to set
     */
    public void setGrayLevel(int grayLevel)
    {
        this.grayLevel = grayLevel;
    }

    /**
     * @param greenCorrection the greenCorrection to set
     */
    public void setGreenCorrection(int greenCorrection)
    {
        this.greenCorrection = greenCorrection;
    }

    /**
     * @param greenCorrectionTable the greenCorrectionTable to set
     */
    public void setGreenCorrectionTable(String greenCorrectionTable)
    {
        this.greenCorrectionTable = greenCorrectionTable;
    }

    /**
     * @param groupID the groupID to set
     */
    public void setGroupID(String groupID)
    {
        this.groupID = groupID;
    }

    /**
     * @param height the height to set
     */
    public void setHeight(int height)
    {
        this.height = height;
    }

    /**
     * @param hubType the hubType to set
     */
    public void setHubType(byte hubType)
    {
        this.hubType = hubType;
    }

    /**
     * @param lastNoSignalMode the lastNoSignalMode to set
     */
    public void setLastNoSignalMode(int lastNoSignalMode)
    {
        this.lastNoSignalMode = lastNoSignalMode;
    }

    /**
     * @param lineChangeTime the lineChangeTime to set
     */
    public void setLineChangeTime(int lineChangeTime)
    {
        this.lineChangeTime = lineChangeTime;
    }

    /**
     * @param lineOffset the lineOffset to set
     */
    public void setLineOffset(int lineOffset)
    {
        this.lineOffset = lineOffset;
    }

    /**
     * @param longScreen the longScreen to set
     */
    public void setLongScreen(int longScreen)
    {
        this.longScreen = longScreen;
    }

    /**
     * @param lowGrayAdd the lowGrayAdd to set
     */
    public void setLowGrayAdd(int lowGrayAdd)
    {
        this.lowGrayAdd = lowGrayAdd;
    }

    /**
     * Changing the maximum leaves existing displayHeight and uiDisplayHeight untouched, even if
     * they now exceed it.
     */
    public void setMaxHeight(int maxHeight)
    {
        this.maxHeight = maxHeight;
    }

    /**
     * Same as setMaxHeight: displayWidth and uiDisplayWidth are not adjusted.
     */
    public void setMaxWidth(int maxWidth)
    {
        this.maxWidth = maxWidth;
    }

    /**
     * @param moduleID the moduleID to set
     */
    public void setModuleID(String moduleID)
    {
        this.moduleID = moduleID;
    }

    /**
     * @param mulDisplaySync the mulDisplaySync to set
     */
    public void setMulDisplaySync(int mulDisplaySync)
    {
        this.mulDisplaySync = mulDisplaySync;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * @param netPacketBytes the netPacketBytes to set
     */
    public void setNetPacketBytes(int netPacketBytes)
    {
        // Zero or negative sizes are stored without complaint.
        this.netPacketBytes = netPacketBytes;
    }

    /**
     * @param netPacketDelay the netPacketDelay to set
     */
    public void setNetPacketDelay(int netPacketDelay)
    {
        this.netPacketDelay = netPacketDelay;
    }

    /**
     * @param oePolarity the oePolarity to set
     */
    public void setOePolarity(boolean oePolarity)
    {
        this.oePolarity = oePolarity;
    }

    /**
     * @param outputCount the outputCount to set
     */
    public void setOutputCount(int outputCount)
    {
        this.outputCount = outputCount;
    }

    /**
     * @param outputDirection the outputDirection to set
     */
    public void setOutputDirection(int outputDirection)
    {
        this.outputDirection = outputDirection;
    }

    /**
     * @param outputExchange the outputExchange to set
     */
    public void setOutputExchange(String outputExchange)
    {
        this.outputExchange = outputExchange;
    }

    /**
     * @param outputMode the outputMode to set
     */
    public void setOutputMode(int outputMode)
    {
        this.outputMode = outputMode;
    }

    /**
     * @param parameterID the parameterID to set
     */
    public void setParameterID(String parameterID)
    {
        this.parameterID = parameterID;
    }

    /**
     * @param recvCardFlag the recvCardFlag to set
     */
    public void setRecvCardFlag(int recvCardFlag)
    {
        this.recvCardFlag = recvCardFlag;
    }

    /**
     * @param recvCardType the recvCardType to set
     */
    public void setRecvCardType(int recvCardType)
    {
        this.recvCardType = recvCardType;
    }

    /**
     * @param redCorrection the redCorrection to set
     */
    public void setRedCorrection(int redCorrection)
    {
        this.redCorrection = redCorrection;
    }

    /**
     * @param redCorrectionTable the redCorrectionTable to set
     */
    public void setRedCorrectionTable(String redCorrectionTable)
    {
        this.redCorrectionTable = redCorrectionTable;
    }

    /**
     * @param refreshMultiple the refreshMultiple to set
     */
    public void setRefreshMultiple(int refreshMultiple)
    {
        // Accepts 0, which has no meaning as a 1/n ratio. Callers must supply n of at least 1.
        this.refreshMultiple = refreshMultiple;
    }

    /**
     * @param refreshRate the refreshRate to set
     */
    public void setRefreshRate(int refreshRate)
    {
        this.refreshRate = refreshRate;
    }

    /**
     * @param selected the selected to set
     */
    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    /**
     * @param syncTimeType the syncTimeType to set
     */
    public void setSyncTimeType(int syncTimeType)
    {
        this.syncTimeType = syncTimeType;
    }

    /**
     * @param timeOffset the timeOffset to set
     */
    public void setTimeOffset(int timeOffset)
    {
        this.timeOffset = timeOffset;
    }

    /**
     * @param uiDisplayHeight the uiDisplayHeight to set
     */
    public void setUiDisplayHeight(int uiDisplayHeight)
    {
        this.uiDisplayHeight = uiDisplayHeight;
    }

    /**
     * @param uiDisplayWidth the uiDisplayWidth to set
     */
    public void setUiDisplayWidth(int uiDisplayWidth)
    {
        this.uiDisplayWidth = uiDisplayWidth;
    }

    /**
     * @param useBlueCorrectionTab the useBlueCorrectionTab to set
     */
    public void setUseBlueCorrectionTab(boolean useBlueCorrectionTab)
    {
        this.useBlueCorrectionTab = useBlueCorrectionTab;
    }

    /**
     * @param useDotCorrectionTab the useDotCorrectionTab to set
     */
    public void setUseDotCorrectionTab(boolean useDotCorrectionTab)
    {
        this.useDotCorrectionTab = useDotCorrectionTab;
    }

    /**
     * @param useGammaTab the useGammaTab to set
     */
    public void setUseGammaTab(boolean useGammaTab)
    {
        this.useGammaTab = useGammaTab;
    }

    /**
     * @param useGreenCorrectionTab the useGreenCorrectionTab to set
     */
    public void setUseGreenCorrectionTab(boolean useGreenCorrectionTab)
    {
        this.useGreenCorrectionTab = useGreenCorrectionTab;
    }

    /**
     * @param useRedCorrectionTab the useRedCorrectionTab to set
     */
    public void setUseRedCorrectionTab(boolean useRedCorrectionTab)
    {
        this.useRedCorrectionTab = useRedCorrectionTab;
    }

    /**
     * @param userID the userID to set
     */
    public void setUserID(String userID)
    {
        // Accepts null, which replaces the "" default. getUserID then returns null. The other ID
        // setters behave the same way.
        this.userID = userID;
    }

    /**
     * @param width the width to set
     */
    public void setWidth(int width)
    {
        this.width = width;
    }
}
