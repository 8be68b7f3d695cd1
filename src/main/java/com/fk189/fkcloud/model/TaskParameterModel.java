/*
 * A plain data holder that extends TaskScheduleModel with the settings for one display-controller
 * parameter task: device identity, module size and scan timing, brightness, per-color and gamma
 * correction, network packet tuning and the overall screen size. Each field starts at a default
 * and is reached only through its own getter and setter. There is no constructor, validation or
 * link between fields, so a setter stores its argument exactly and a getter returns whatever was
 * last stored. The range and unit notes on the fields are therefore rules for callers to keep.
 * Boolean properties use get rather than is accessors.
 */
package com.fk189.fkcloud.model;

public class TaskParameterModel extends TaskScheduleModel {
    /**
     * Java serialization checks this fixed value when it reads a stored instance back; changing it
     * makes copies written with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 2792354706512635277L;

    // 厂商编号
    private String factoryID ="100002";
    // 模组编号
    private String moduleID ="100001";
    // 公司编号
    private String companyID = "";
    // 用于显示的选中状态
    private boolean selected = false;
    // 用于标记定时任务是重新创建还是查询得到
    private boolean reCreate = false;

    // 设备名称
    private String deviceName = "";
    // 设备地址
    private String deviceAddr = "";
    // 选中的控制卡ID
    private int cardID = 3;
    // 定时任务支持的颜色类型
    private byte colorType = 4;
    // 屏宽(三个颜色时指单个颜色像素点的宽度)
    private int width = 256;
    // 屏高
    private int height = 256;
    // 灰度
    private int grayLevel = 8;
    // 扫描方式，用于2FDA12和2FDA16时作为行数来用
    private int displayMode = 0;
    // 刷新率
    private int refreshRate = 240;
    // 刷新倍增数设置
    private int refreshMultiple = 2;
    // 时钟频率
    private int clockFreq = 6;
    // 0:内部调光、1:外部调光
    private int brightnessMode = 0;
    // 亮度等级
    private int brightness = 16;
    // 输出路数
    private int outputCount;
    // 数据输出方向（0：正向输出  1：反向输出）
    private int outputDirection;
    // Gamma校正开关
    private boolean useGammaTab = false;
    // Gamma校正值
    private int gammaCorrection = 220;
    // 灰度算法
    private int correctMode;
    // 辅助灰度
    private int lowGrayAdd;
    // OE信号极性
    private boolean oePolarity = false;
    // 数据信号极性
    private boolean dataPolarity = true;
    // 网络延时
    private int netPacketDelay = 10;
    // 网络包大小
    private int netPacketBytes = 960;
    // 电流类型
    private byte currentType = 0;
    // 控制器类型
    private int recvCardType = 0;
    // Gamma校正表文件
    private String gammaTable = "";
    // 红色分量校正
    private int redCorrection = 100;
    // 红色校正表开关
    private boolean useRedCorrectionTab = false;
    // 红色校正表文件
    private String redCorrectionTable = "";
    // 绿色分量校正
    private int greenCorrection = 100;
    // 绿色校正表开关
    private boolean useGreenCorrectionTab = false;
    // 绿色校正表文件
    private String greenCorrectionTable = "";
    // 蓝色分量校正
    private int blueCorrection = 100;
    // 蓝色校正表开关
    private boolean useBlueCorrectionTab = false;
    // 蓝色校正表文件
    private String blueCorrectionTable = "";
    // 点校正表开关
    private boolean useDotCorrectionTab = false;
    // 点校正表文件
    private String dotCorrectionTable = "";
    // 模组行列数据互换定制功能
    private String outputExchange;
    // FPGA文件名
    private String fpgaFile = "";
    // Hub板管理位
    private byte hubType = 0;
    // 扫描延时
    private int timeOffset = 0;
    // 显示当前扫描方式以上的设置项
    private boolean advancedSetView = false;
    // 大屏宽度
    private int displayWidth = 1024;
    // 大屏高度
    private int displayHeight = 512;

    // 界面显示大屏宽度
    private int uiDisplayWidth = 1024;
    // 界面显示大屏高度
    private int uiDisplayHeight = 512;
    // 指示控制卡类型
    private int recvCardFlag = 1;

    // 控制器不亮屏时行为设置
    private int lastNoSignalMode;
    // 模组自定义占空比高4bit
    private int displayDutyCycle;
    // 模组自定义占空比低8bit
    private int afterGlowControl;

    // AfterGlowControl高2位
    private int afterGlowPolarity;
    // 模组自定义23扩展参数
    private String extendSetting;

    // 组网用，记录屏体在网络中的编号
    private int mulDisplaySync = 0;

    // 当前时间同步时区（0:GMT, +8:北京时间，-1~-12:西时区，1~12:东时区）
    private int syncTimeType = 0;
    // GCLK频率（0:10MHz, 1:15MHz, 2:31.25MHz, 3:42.86MHz）
    private int gclkFreq = 2;
    // 消影时间调整,默认25ns
    private int blankingTime = 25;

    // 行偏移值
    private int lineOffset = 0;
    // 扫描换行时间
    private int lineChangeTime = 0;

    // 显示屏输出模式，默认为0（自发光模组），可取值：0、1、2、3、4
    private int outputMode = 0;


    /**
     * Defaults to false, so the settings beyond the scan mode stay hidden until a caller turns
     * this on.
     */
    public boolean getAdvancedSetView() {
        return advancedSetView;
    }

    /**
     * Returned as a full int and never masked, so the 8-bit width in its field note means a caller
     * should keep it within 0 to 255.
     */
    public int getAfterGlowControl() {
        return afterGlowControl;
    }

    /**
     * Likewise unmasked; a 2-bit value fits only 0 to 3.
     */
    public int getAfterGlowPolarity() {
        return afterGlowPolarity;
    }

    /**
     * Starts at 25, in nanoseconds per its field note.
     */
    public int getBlankingTime() {
        return blankingTime;
    }

    /**
     * Starts at 100, the same as the red and green components, so all three channels begin equal.
     */
    public int getBlueCorrection() {
        return blueCorrection;
    }

    /**
     * Returns the stored name without consulting useBlueCorrectionTab; whether the table applies
     * is up to the reader of both values.
     */
    public String getBlueCorrectionTable() {
        return blueCorrectionTable;
    }

    /**
     * Starts at 16; brightnessMode is a separate field and starts at 0.
     */
    public int getBrightness() {
        return brightness;
    }

    public int getBrightnessMode() {
        return brightnessMode;
    }

    /**
     * Starts at 3 rather than 0.
     */
    public int getCardID() {
        return cardID;
    }

    public int getClockFreq() {
        return clockFreq;
    }

    /**
     * Held as a byte, starting at 4.
     */
    public byte getColorType() {
        return colorType;
    }

    public String getCompanyID() {
        return companyID;
    }

    /**
     * Has no initializer, so it reads 0 until set; the same holds for outputCount,
     * outputDirection, lowGrayAdd, lastNoSignalMode, displayDutyCycle, afterGlowControl and
     * afterGlowPolarity.
     */
    public int getCorrectMode() {
        return correctMode;
    }

    public byte getCurrentType() {
        return currentType;
    }

    /**
     * Starts true, the opposite of oePolarity, which starts false.
     */
    public boolean getDataPolarity() {
        return dataPolarity;
    }

    public String getDeviceAddr() {
        return deviceAddr;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getDisplayDutyCycle() {
        return displayDutyCycle;
    }

    /**
     * Independent of height and uiDisplayHeight, so setting one leaves the others unchanged; it
     * defaults to 512 like uiDisplayHeight, while height defaults to 256.
     */
    public int getDisplayHeight() {
        return displayHeight;
    }

    /**
     * Starts at 0; per its field note, certain controller models read the same value as a row
     * count, so its meaning depends on the card in use.
     */
    public int getDisplayMode() {
        return displayMode;
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public String getDotCorrectionTable() {
        return dotCorrectionTable;
    }

    /**
     * Unlike most String fields here it has no initializer, so it returns null until set;
     * outputExchange behaves the same way.
     */
    public String getExtendSetting() {
        return extendSetting;
    }

    /**
     * Starts with a preset non-empty value, as does moduleID, while companyID starts empty.
     */
    public String getFactoryID() {
        return factoryID;
    }

    public String getFpgaFile() {
        return fpgaFile;
    }

    /**
     * Starts at 220 and is stored apart from gammaTable and useGammaTab; no method here chooses
     * between the value and the table.
     */
    public int getGammaCorrection() {
        return gammaCorrection;
    }

    public String getGammaTable() {
        return gammaTable;
    }

    /**
     * Holds an index, not a frequency: per the four choices in its field note, the default of 2
     * selects 31.25 MHz.
     */
    public int getGclkFreq() {
        return gclkFreq;
    }

    public int getGrayLevel() {
        return grayLevel;
    }

    public int getGreenCorrection() {
        return greenCorrection;
    }

    public String getGreenCorrectionTable() {
        return greenCorrectionTable;
    }

    /**
     * Module height, separate from displayHeight; both are plain ints, and nothing relates one to
     * the other.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Held as a byte starting at 0, like currentType.
     */
    public byte getHubType() {
        return hubType;
    }

    public int getLastNoSignalMode() {
        return lastNoSignalMode;
    }

    public int getLineChangeTime() {
        return lineChangeTime;
    }

    public int getLineOffset() {
        return lineOffset;
    }

    public int getLowGrayAdd() {
        return lowGrayAdd;
    }

    public String getModuleID() {
        return moduleID;
    }

    public int getMulDisplaySync() {
        return mulDisplaySync;
    }

    /**
     * Starts at 960; netPacketDelay starts at 10 and is set separately.
     */
    public int getNetPacketBytes() {
        return netPacketBytes;
    }

    public int getNetPacketDelay() {
        return netPacketDelay;
    }

    public boolean getOePolarity() {
        return oePolarity;
    }

    public int getOutputCount() {
        return outputCount;
    }

    public int getOutputDirection() {
        return outputDirection;
    }

    public String getOutputExchange() {
        return outputExchange;
    }

    /**
     * Starts at 0; the field note allows 0 to 4, and setOutputMode does not enforce that range.
     */
    public int getOutputMode() {
        return outputMode;
    }

    /**
     * False by default, so a new instance counts as one obtained by query until setReCreate(true)
     * is called.
     */
    public boolean getReCreate() {
        return reCreate;
    }

    /**
     * Starts at 1, while recvCardType starts at 0; the two are separate fields.
     */
    public int getRecvCardFlag() {
        return recvCardFlag;
    }

    public int getRecvCardType() {
        return recvCardType;
    }

    public int getRedCorrection() {
        return redCorrection;
    }

    public String getRedCorrectionTable() {
        return redCorrectionTable;
    }

    /**
     * Starts at 2, alongside a refreshRate of 240.
     */
    public int getRefreshMultiple() {
        return refreshMultiple;
    }

    public int getRefreshRate() {
        return refreshRate;
    }

    public boolean getSelected() {
        return selected;
    }

    /**
     * A signed offset per its field note, so negative values are valid: 8 and -5 both lie in the
     * -12 to 12 range.
     */
    public int getSyncTimeType() {
        return syncTimeType;
    }

    public int getTimeOffset() {
        return timeOffset;
    }

    /**
     * Starts at 512 and is tracked apart from displayHeight, so the size shown in a UI can differ
     * from the stored screen size.
     */
    public int getUiDisplayHeight() {
        return uiDisplayHeight;
    }

    public int getUiDisplayWidth() {
        return uiDisplayWidth;
    }

    public boolean getUseBlueCorrectionTab() {
        return useBlueCorrectionTab;
    }

    public boolean getUseDotCorrectionTab() {
        return useDotCorrectionTab;
    }

    /**
     * Only the switch; the table file name is read through getGammaTable.
     */
    public boolean getUseGammaTab() {
        return useGammaTab;
    }

    public boolean getUseGreenCorrectionTab() {
        return useGreenCorrectionTab;
    }

    public boolean getUseRedCorrectionTab() {
        return useRedCorrectionTab;
    }

    /**
     * Module width, starting at 256; for three-color modules the field note counts the pixels of
     * one color.
     */
    public int getWidth() {
        return width;
    }

    public void setAdvancedSetView(boolean advancedSetView) {
        this.advancedSetView = advancedSetView;
    }

    public void setAfterGlowControl(int afterGlowControl) {
        this.afterGlowControl = afterGlowControl;
    }

    public void setAfterGlowPolarity(int afterGlowPolarity) {
        this.afterGlowPolarity = afterGlowPolarity;
    }

    public void setBlankingTime(int blankingTime) {
        this.blankingTime = blankingTime;
    }

    public void setBlueCorrection(int blueCorrection) {
        this.blueCorrection = blueCorrection;
    }

    public void setBlueCorrectionTable(String blueCorrectionTable) {
        this.blueCorrectionTable = blueCorrectionTable;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setBrightnessMode(int brightnessMode) {
        this.brightnessMode = brightnessMode;
    }

    public void setCardID(int cardID) {
        this.cardID = cardID;
    }

    public void setClockFreq(int clockFreq) {
        this.clockFreq = clockFreq;
    }

    /**
     * Takes a byte, so a caller holding an int must cast it; (byte) 200 would store -56.
     */
    public void setColorType(byte colorType) {
        this.colorType = colorType;
    }

    public void setCompanyID(String companyID) {
        this.companyID = companyID;
    }

    public void setCorrectMode(int correctMode) {
        this.correctMode = correctMode;
    }

    public void setCurrentType(byte currentType) {
        this.currentType = currentType;
    }

    public void setDataPolarity(boolean dataPolarity) {
        this.dataPolarity = dataPolarity;
    }

    public void setDeviceAddr(String deviceAddr) {
        this.deviceAddr = deviceAddr;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Stores any int; keep it within 0 to 15 so it fits the 4 bits in the field note.
     */
    public void setDisplayDutyCycle(int displayDutyCycle) {
        this.displayDutyCycle = displayDutyCycle;
    }

    public void setDisplayHeight(int displayHeight) {
        this.displayHeight = displayHeight;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setDisplayWidth(int displayWidth) {
        this.displayWidth = displayWidth;
    }

    public void setDotCorrectionTable(String dotCorrectionTable) {
        this.dotCorrectionTable = dotCorrectionTable;
    }

    /**
     * Accepts null as readily as a string, which matches its null default.
     */
    public void setExtendSetting(String extendSetting) {
        this.extendSetting = extendSetting;
    }

    public void setFactoryID(String factoryID) {
        this.factoryID = factoryID;
    }

    public void setFpgaFile(String fpgaFile) {
        this.fpgaFile = fpgaFile;
    }

    public void setGammaCorrection(int gammaCorrection) {
        this.gammaCorrection = gammaCorrection;
    }

    public void setGammaTable(String gammaTable) {
        this.gammaTable = gammaTable;
    }

    /**
     * Stores the index as given; values outside 0 to 3 have no entry in the field note's list.
     */
    public void setGclkFreq(int gclkFreq) {
        this.gclkFreq = gclkFreq;
    }

    public void setGrayLevel(int grayLevel) {
        this.grayLevel = grayLevel;
    }

    public void setGreenCorrection(int greenCorrection) {
        this.greenCorrection = greenCorrection;
    }

    public void setGreenCorrectionTable(String greenCorrectionTable) {
        this.greenCorrectionTable = greenCorrectionTable;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Takes a byte, so an int value must be cast, and anything above 127 wraps negative.
     */
    public void setHubType(byte hubType) {
        this.hubType = hubType;
    }

    public void setLastNoSignalMode(int lastNoSignalMode) {
        this.lastNoSignalMode = lastNoSignalMode;
    }

    public void setLineChangeTime(int lineChangeTime) {
        this.lineChangeTime = lineChangeTime;
    }

    public void setLineOffset(int lineOffset) {
        this.lineOffset = lineOffset;
    }

    public void setLowGrayAdd(int lowGrayAdd) {
        this.lowGrayAdd = lowGrayAdd;
    }

    public void setModuleID(String moduleID) {
        this.moduleID = moduleID;
    }

    /**
     * Stores the screen's number in the network; nothing here checks for duplicates across
     * instances.
     */
    public void setMulDisplaySync(int mulDisplaySync) {
        this.mulDisplaySync = mulDisplaySync;
    }

    public void setNetPacketBytes(int netPacketBytes) {
        this.netPacketBytes = netPacketBytes;
    }

    public void setNetPacketDelay(int netPacketDelay) {
        this.netPacketDelay = netPacketDelay;
    }

    public void setOePolarity(boolean oePolarity) {
        this.oePolarity = oePolarity;
    }

    public void setOutputCount(int outputCount) {
        this.outputCount = outputCount;
    }

    public void setOutputDirection(int outputDirection) {
        this.outputDirection = outputDirection;
    }

    public void setOutputExchange(String outputExchange) {
        this.outputExchange = outputExchange;
    }

    /**
     * Stores the mode as given; keeping it in the 0 to 4 range is up to the caller.
     */
    public void setOutputMode(int outputMode) {
        this.outputMode = outputMode;
    }

    public void setReCreate(boolean reCreate) {
        this.reCreate = reCreate;
    }

    public void setRecvCardFlag(int recvCardFlag) {
        this.recvCardFlag = recvCardFlag;
    }

    public void setRecvCardType(int recvCardType) {
        this.recvCardType = recvCardType;
    }

    public void setRedCorrection(int redCorrection) {
        this.redCorrection = redCorrection;
    }

    public void setRedCorrectionTable(String redCorrectionTable) {
        this.redCorrectionTable = redCorrectionTable;
    }

    public void setRefreshMultiple(int refreshMultiple) {
        this.refreshMultiple = refreshMultiple;
    }

    /**
     * Replaces the rate without touching refreshMultiple.
     */
    public void setRefreshRate(int refreshRate) {
        this.refreshRate = refreshRate;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * For example, 8 stores an eastern offset and -5 a western one; nothing checks the -12 to 12
     * bounds.
     */
    public void setSyncTimeType(int syncTimeType) {
        this.syncTimeType = syncTimeType;
    }

    public void setTimeOffset(int timeOffset) {
        this.timeOffset = timeOffset;
    }

    public void setUiDisplayHeight(int uiDisplayHeight) {
        this.uiDisplayHeight = uiDisplayHeight;
    }

    public void setUiDisplayWidth(int uiDisplayWidth) {
        this.uiDisplayWidth = uiDisplayWidth;
    }

    public void setUseBlueCorrectionTab(boolean useBlueCorrectionTab) {
        this.useBlueCorrectionTab = useBlueCorrectionTab;
    }

    public void setUseDotCorrectionTab(boolean useDotCorrectionTab) {
        this.useDotCorrectionTab = useDotCorrectionTab;
    }

    public void setUseGammaTab(boolean useGammaTab) {
        this.useGammaTab = useGammaTab;
    }

    public void setUseGreenCorrectionTab(boolean useGreenCorrectionTab) {
        this.useGreenCorrectionTab = useGreenCorrectionTab;
    }

    public void setUseRedCorrectionTab(boolean useRedCorrectionTab) {
        this.useRedCorrectionTab = useRedCorrectionTab;
    }

    /**
     * Changes only the module width; displayWidth and uiDisplayWidth keep their own values.
     */
    public void setWidth(int width) {
        this.width = width;
    }
}
