package com.fk189.fkcloud.model;

/**
 * One partition of a program, keyed by user, program and partition ID. It is placed at x, y with a
 * width and height in pixels. The defaults give a 16 x 8 area at the origin, with border,
 * background and foreground effects all switched off.
 */
public class PartitionModel extends BaseModel
{
    /**
     * Keep this fixed so that serialized partitions stay readable after fields are added or
     * removed.
     */
    private static final long serialVersionUID = 2606942603172777301L;

    /**
     * 用户编号
     */
    private String userID = "";
    /**
     * 节目编号
     */
    private String programID = "";
    /**
     * 分区编号
     */
    private String partitionID = "";
    /**
     * 分区类型(0-文字分区, 1-图片分区, 2-硬件时钟分区, 3-静态时钟分区, 4-动态时钟分区, 5-电子表分区, 6-模拟时钟分区, 7-流数据分区)
     */
    private byte partitionType = 0;
    /**
     * 参数组编号
     */
    private String groupID = "";
    /**
     * 分区名称
     */
    private String partitionName = "Partition";
    /**
     * 颜色配置(0-RG, 1-RB, 2-GB, 3-单色, 4-三基色)(初始化)
     */
    private byte colorType = 4;
    /**
     * 位置X(像素)
     */
    private int x = 0;
    /**
     * 位置Y(像素)
     */
    private int y = 0;
    /**
     * 宽(像素)(初始化)
     */
    private int width = 16;
    /**
     * 高(像素)(初始化)
     */
    private int height = 8;
    /**
     * 选中标志
     */
    private boolean selected = false;
    /**
     * 重新创建标志(重新创建MainPanel, 停止更新)
     */
    private boolean reCreate = true;
    /**
     * 边框标志
     */
    private boolean borderFlag = false;
    /**
     * 边框类型(0-手动, 1-自动)(初始化)
     */
    private byte borderType = 1;
    /**
     * 加载的边框索引号(初始化)
     */
    private int borderIndex = 10010001;
    /**
     * 边框颜色索引号
     */
    private byte borderColorIndex = 0;
    /**
     * 边框颜色(自定义)
     */
    private long borderColorRGB = 0xFFFF0000;
    /**
     * 边框特效索引号(初始化)
     */
    private byte borderEffectsIndex = 1;
    /**
     * 边框停留时间
     */
    private int borderEffectsValue = 0;
    /**
     * 边框特效速度索引号(初始化)
     */
    private byte borderSpeedValue = 5;
    /**
     * 背景标志
     */
    private boolean backgroundFlag = false;
    /**
     * 背景特效索引号(初始化)
     */
    private byte backgroundEffectsIndex = 1;
    /**
     * 背景图片索引号(初始化)
     */
    private byte backgroundImageIndex = 3;
    /**
     * 背景停留时间
     */
    private int backgroundNumberValue = 0;
    /**
     * 背景颜色索引号(初始化)
     */
    private byte backgroundColorIndex = 0;
    /**
     * 背景特效速度索引号(初始化)
     */
    private byte backgroundSpeedValue = 3;
    /**
     * 背景颜色随机
     */
    private boolean backgroundColorRandom = false;
    /**
     * 背景颜色(自定义)
     */
    private long backgroundColorRGB = 0xFFFF0000;
    /**
     * 生成标志
     */
    private boolean generateFlag = true;
    /**
     * 背景素材生成标志
     */
    private boolean backgroundGenerateFlag = true;
    /**
     * 前障素材生成标志
     */
    private boolean foregroundGenerateFlag = true;
    /**
     * 边框素材生成标志
     */
    private boolean borderGenerateFlag = true;
    /**
     * 边框名称
     */
    private String borderName = "SRB10010001.bmp";
    /**
     * 前障标志
     */
    private boolean foregroundFlag = false;
    /**
     * 前障速度 
     */
    private byte foregroundSpeedValue = 3;
    /**
     * 前障停留时间
     */
    private int foregroundStayValue = 0;
    /**
     * 前障内容
     */
    private String foregroundContent = "";
    /**
     * 灰度等级
     */
    private int grayLevel = 8;
    /**
     * 颜色字节
     */
    private byte colorBytes = 0;

    /**
     * 炫彩背景标志
     */
    private boolean coolBackgroundFlag = false;

    /**
     * Defaults to empty, not null, unlike some String fields in ParameterModel.
     */
    private String coolBackgroundContent = "";

    /**
     * The default speed of 3 matches the background and foreground speed defaults.
     */
    private byte coolBackgroundSpeed = 3;

    /**
     * A stay time of 0 by default, like the other stay values in this class.
     */
    private int coolBackgroundStayValue = 0;
    
    /**
     * Special border starts off. Its type and subtype below are stored regardless of this flag.
     */
    private boolean specialBorderFlag=false;
    
    private int specialBorderType=0;
    
    /**
     * The subtype default is 2, while the type default is 0.
     */
    private int specialBorderSubType=2;
    
    /**
     * Starts at 0. It is only changed through setBorderImgNum.
     */
    private int borderImgNum=0;
    public boolean getSpecialBorderFlag()
    {
    	return specialBorderFlag;
    }
    
    public void setSpecialBorderFlag(boolean specialBorderFlag)
    {
    	this.specialBorderFlag=specialBorderFlag;
    }
    
    
    public void setSpecialBorderType(int specialBorderType)
    {
    	this.specialBorderType=specialBorderType;
    }
    
    public void setSpecialBorderSubType(int specialBorderSubType)
    {
    	this.specialBorderSubType=specialBorderSubType;
    }
    
    public int getSpecialBorderType()
    {
    	return specialBorderType;
    }
    
    public int getSpecialBorderSubType()
    {
    	return specialBorderSubType;
    }
    
    

    /**
     * @return the backgroundColorIndex
     */
    public byte getBackgroundColorIndex()
    {
        return backgroundColorIndex;
    }

    /**
     * @return the backgroundColorRGB
     */
    public long getBackgroundColorRGB()
    {
        // The initializer 0xFFFF0000 is an int literal, so it is sign-extended when widened to
        // long. The stored value is -65536 (0xFFFFFFFFFFFF0000), not 4294901760. Only the low 32
        // bits hold the four colour bytes. Comparing against 0xFFFF0000L will not match the
        // default.
        return backgroundColorRGB;
    }

    /**
     * @return the backgroundColorRandom
     */
    public boolean getBackgroundColorRandom()
    {
        return backgroundColorRandom;
    }

    /**
     * @return the backgroundEffectsIndex
     */
    public byte getBackgroundEffectsIndex()
    {
        return backgroundEffectsIndex;
    }

    /**
     * @return the backgroundFlag
     */
    public boolean getBackgroundFlag()
    {
        return backgroundFlag;
    }

    /**
     * @return the backgroundGenerateFlag
     */
    public boolean getBackgroundGenerateFlag()
    {
        return backgroundGenerateFlag;
    }

    /**
     * @return the backgroundImageIndex
     */
    public byte getBackgroundImageIndex()
    {
        return backgroundImageIndex;
    }

    /**
     * @return the backgroundNumberValue
     */
    public int getBackgroundNumberValue()
    {
        // Per its field comment this holds the background stay time, despite its name. The default
        // is 0.
        return backgroundNumberValue;
    }

    /**
     * @return the backgroundSpeedValue
     */
    public byte getBackgroundSpeedValue()
    {
        return backgroundSpeedValue;
    }

    /**
     * @return the borderColorIndex
     */
    public byte getBorderColorIndex()
    {
        return borderColorIndex;
    }

    /**
     * @return the borderColorRGB
     */
    public long getBorderColorRGB()
    {
        // The same sign extension applies as for backgroundColorRGB: the default reads back as
        // -65536.
        return borderColorRGB;
    }

    /**
     * @return the borderEffectsIndex
     */
    public byte getBorderEffectsIndex()
    {
        return borderEffectsIndex;
    }

    /**
     * @return the borderEffectsValue
     */
    public int getBorderEffectsValue()
    {
        return borderEffectsValue;
    }

    /**
     * @return the borderFlag
     */
    public boolean getBorderFlag()
    {
        return borderFlag;
    }

    /**
     * @return the borderGenerateFlag
     */
    public boolean getBorderGenerateFlag()
    {
        return borderGenerateFlag;
    }

    /**
     * @return the borderImgNum
     */
    public int getBorderImgNum()
    {
        return borderImgNum;
    }

    /**
     * @return the borderIndex
     */
    public int getBorderIndex()
    {
        // The default index 10010001 is also embedded in the default borderName "SRB10010001.bmp".
        // Change both defaults together.
        return borderIndex;
    }

    /**
     * @return the borderName
     */
    public String getBorderName()
    {
        return borderName;
    }

    /**
     * @return the borderSpeedValue
     */
    public byte getBorderSpeedValue()
    {
        return borderSpeedValue;
    }

    /**
     * @return the borderType
     */
    public byte getBorderType()
    {
        // 0 means manual and 1 means automatic. The default is 1.
        return borderType;
    }

    /**
     * @return the colorBytes
     */
    public byte getColorBytes()
    {
        // Defaults to 0. Nothing here derives it from colorType or grayLevel.
        return colorBytes;
    }

    /**
     * @return the colorType
     */
    public byte getColorType()
    {
        // This partition keeps its own colour type, defaulting to 4. It is not read from the
        // parameter group named by groupID.
        return colorType;
    }

    /**
     * @return the coolBackgroundContent
     */
    public String getCoolBackgroundContent()
    {
        return coolBackgroundContent;
    }

    /**
     * @return the coolBackgroundFlag
     */
    public boolean getCoolBackgroundFlag()
    {
        return coolBackgroundFlag;
    }

    /**
     * @return the coolBackgroundSpeed
     */
    public byte getCoolBackgroundSpeed()
    {
        return coolBackgroundSpeed;
    }

    /**
     * @return the coolBackgroundStayValue
     */
    public int getCoolBackgroundStayValue()
    {
        return coolBackgroundStayValue;
    }

    /**
     * @return the foregroundContent
     */
    public String getForegroundContent()
    {
        return foregroundContent;
    }

    /**
     * @return the foregroundFlag
     */
    public boolean getForegroundFlag()
    {
        return foregroundFlag;
    }

    /**
     * @return the foregroundGenerateFlag
     */
    public boolean getForegroundGenerateFlag()
    {
        return foregroundGenerateFlag;
    }

    /**
     * @return the foregroundSpeedValue
     */
    public byte getForegroundSpeedValue()
    {
        return foregroundSpeedValue;
    }

    /**
     * @return the foregroundStayValue
     */
    public int getForegroundStayValue()
    {
        return foregroundStayValue;
    }

    /**
     * @return the generateFlag
     */
    public boolean getGenerateFlag()
    {
        // generateFlag and the three material generate flags all start true, so a new partition
        // starts marked for generation.
        return generateFlag;
    }

    /**
     * @return the grayLevel
     */
    public int getGrayLevel()
    {
        // This copy is independent of ParameterModel's grayLevel, though both default to 8.
        return grayLevel;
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
     * @return the partitionID
     */
    public String getPartitionID()
    {
        return partitionID;
    }

    /**
     * @return the partitionName
     */
    public String getPartitionName()
    {
        // The default name "Partition" is not unique. Several new partitions share it until
        // renamed.
        return partitionName;
    }

    /**
     * @return the partitionType
     */
    public byte getPartitionType()
    {
        // Codes 0 to 7 select the content kind, from text (0) to stream data (7). The default 0 is
        // a text partition.
        return partitionType;
    }

    /**
     * @return the programID
     */
    public String getProgramID()
    {
        return programID;
    }

    /**
     * @return the reCreate
     */
    public boolean getReCreate()
    {
        // Defaults to true, so a new partition is flagged for MainPanel recreation until the flag
        // is cleared.
        return reCreate;
    }

    /**
     * @return the selected
     */
    public boolean getSelected()
    {
        return selected;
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
     * @return the x
     */
    public int getX()
    {
        // Position is in pixels. Setters accept negative values and do not check the position
        // against any display size.
        return x;
    }

    /**
     * @return the y
     */
    public int getY()
    {
        return y;
    }

    /**
     * @param backgroundColorIndex the backgroundColorIndex to set
     */
    public void setBackgroundColorIndex(byte backgroundColorIndex)
    {
        this.backgroundColorIndex = backgroundColorIndex;
    }

    /**
     * @param backgroundColorRGB the backgroundColorRGB to set
     */
    public void setBackgroundColorRGB(long backgroundColorRGB)
    {
        // Any long is accepted. Only the low 32 bits carry colour, as with the default.
        this.backgroundColorRGB = backgroundColorRGB;
    }

    /**
     * @param backgroundColorRandom the backgroundColorRandom to set
     */
    public void setBackgroundColorRandom(boolean backgroundColorRandom)
    {
        this.backgroundColorRandom = backgroundColorRandom;
    }

    /**
     * @param backgroundEffectsIndex the backgroundEffectsIndex to set
     */
    public void setBackgroundEffectsIndex(byte backgroundEffectsIndex)
    {
        this.backgroundEffectsIndex = backgroundEffectsIndex;
    }

    /**
     * @param backgroundFlag the backgroundFlag to set
     */
    public void setBackgroundFlag(boolean backgroundFlag)
    {
        this.backgroundFlag = backgroundFlag;
    }

    /**
     * @param backgroundGenerateFlag the backgroundGenerateFlag to set
     */
    public void setBackgroundGenerateFlag(boolean backgroundGenerateFlag)
    {
        this.backgroundGenerateFlag = backgroundGenerateFlag;
    }

    /**
     * @param backgroundImageIndex the backgroundImageIndex to set
     */
    public void setBackgroundImageIndex(byte backgroundImageIndex)
    {
        this.backgroundImageIndex = backgroundImageIndex;
    }

    /**
     * @param backgroundNumberValue the backgroundNumberValue to set
     */
    public void setBackgroundNumberValue(int backgroundNumberValue)
    {
        this.backgroundNumberValue = backgroundNumberValue;
    }

    /**
     * @param backgroundSpeedValue the backgroundSpeedValue to set
     */
    public void setBackgroundSpeedValue(byte backgroundSpeedValue)
    {
        this.backgroundSpeedValue = backgroundSpeedValue;
    }

    /**
     * @param borderColorIndex the borderColorIndex to set
     */
    public void setBorderColorIndex(byte borderColorIndex)
    {
        this.borderColorIndex = borderColorIndex;
    }

    /**
     * @param borderColorRGB the borderColorRGB to set
     */
    public void setBorderColorRGB(long borderColorRGB)
    {
        this.borderColorRGB = borderColorRGB;
    }

    /**
     * @param borderEffectsIndex the borderEffectsIndex to set
     */
    public void setBorderEffectsIndex(byte borderEffectsIndex)
    {
        this.borderEffectsIndex = borderEffectsIndex;
    }

    /**
     * @param borderEffectsValue the borderEffectsValue to set
     */
    public void setBorderEffectsValue(int borderEffectsValue)
    {
        this.borderEffectsValue = borderEffectsValue;
    }

    /**
     * @param borderFlag the borderFlag to set
     */
    public void setBorderFlag(boolean borderFlag)
    {
        this.borderFlag = borderFlag;
    }

    /**
     * @param borderGenerateFlag the borderGenerateFlag to set
     */
    public void setBorderGenerateFlag(boolean borderGenerateFlag)
    {
        this.borderGenerateFlag = borderGenerateFlag;
    }

    /**
     * @param borderImgNum the borderImgNum to set
     */
    public void setBorderImgNum(int borderImgNum)
    {
        this.borderImgNum = borderImgNum;
    }

    /**
     * @param borderIndex the borderIndex to set
     */
    public void setBorderIndex(int borderIndex)
    {
        // Only the index changes here. borderName keeps its previous value and must be set
        // separately.
        this.borderIndex = borderIndex;
    }

    /**
     * @param borderName the borderName to set
     */
    public void setBorderName(String borderName)
    {
        this.borderName = borderName;
    }

    /**
     * @param borderSpeedValue the borderSpeedValue to set
     */
    public void setBorderSpeedValue(byte borderSpeedValue)
    {
        this.borderSpeedValue = borderSpeedValue;
    }

    /**
     * @param borderType the borderType to set
     */
    public void setBorderType(byte borderType)
    {
        this.borderType = borderType;
    }

    /**
     * @param colorBytes the colorBytes to set
     */
    public void setColorBytes(byte colorBytes)
    {
        this.colorBytes = colorBytes;
    }

    /**
     * @param colorType the colorType to set
     */
    public void setColorType(byte colorType)
    {
        this.colorType = colorType;
    }

    /**
     * @param coolBackgroundContent the coolBackgroundContent to set
     */
    public void setCoolBackgroundContent(String coolBackgroundContent)
    {
        this.coolBackgroundContent = coolBackgroundContent;
    }

    /**
     * @param coolBackgroundFlag the coolBackgroundFlag to set
     */
    public void setCoolBackgroundFlag(boolean coolBackgroundFlag)
    {
        this.coolBackgroundFlag = coolBackgroundFlag;
    }

    /**
     * @param coolBackgroundSpeed the coolBackgroundSpeed to set
     */
    public void setCoolBackgroundSpeed(byte coolBackgroundSpeed)
    {
        this.coolBackgroundSpeed = coolBackgroundSpeed;
    }

    /**
     * @param coolBackgroundStayValue the coolBackgroundStayValue to set
     */
    public void setCoolBackgroundStayValue(int coolBackgroundStayValue)
    {
        this.coolBackgroundStayValue = coolBackgroundStayValue;
    }

    /**
     * @param foregroundContent the foregroundContent to set
     */
    public void setForegroundContent(String foregroundContent)
    {
        this.foregroundContent = foregroundContent;
    }

    /**
     * @param foregroundFlag the foregroundFlag to set
     */
    public void setForegroundFlag(boolean foregroundFlag)
    {
        this.foregroundFlag = foregroundFlag;
    }

    /**
     * @param foregroundGenerateFlag the foregroundGenerateFlag to set
     */
    public void setForegroundGenerateFlag(boolean foregroundGenerateFlag)
    {
        this.foregroundGenerateFlag = foregroundGenerateFlag;
    }

    /**
     * @param foregroundSpeedValue the foregroundSpeedValue to set
     */
    public void setForegroundSpeedValue(byte foregroundSpeedValue)
    {
        this.foregroundSpeedValue = foregroundSpeedValue;
    }

    /**
     * @param foregroundStayValue the foregroundStayValue to set
     */
    public void setForegroundStayValue(int foregroundStayValue)
    {
        this.foregroundStayValue = foregroundStayValue;
    }

    /**
     * @param generateFlag the generateFlag to set
     */
    public void setGenerateFlag(boolean generateFlag)
    {
        this.generateFlag = generateFlag;
    }

    /**
     * @param grayLevel the grayLevel to set
     */
    public void setGrayLevel(int grayLevel)
    {
        this.grayLevel = grayLevel;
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
     * @param partitionID the partitionID to set
     */
    public void setPartitionID(String partitionID)
    {
        this.partitionID = partitionID;
    }

    /**
     * @param partitionName the partitionName to set
     */
    public void setPartitionName(String partitionName)
    {
        this.partitionName = partitionName;
    }

    /**
     * @param partitionType the partitionType to set
     */
    public void setPartitionType(byte partitionType)
    {
        // Any byte is accepted, including codes outside 0 to 7.
        this.partitionType = partitionType;
    }

    /**
     * @param programID the programID to set
     */
    public void setProgramID(String programID)
    {
        this.programID = programID;
    }

    /**
     * @param reCreate the reCreate to set
     */
    public void setReCreate(boolean reCreate)
    {
        this.reCreate = reCreate;
    }

    /**
     * @param selected the selected to set
     */
    public void setSelected(boolean selected)
    {
        this.selected = selected;
    }

    /**
     * @param userID the userID to set
     */
    public void setUserID(String userID)
    {
        this.userID = userID;
    }

    /**
     * @param width the width to set
     */
    public void setWidth(int width)
    {
        // Zero or negative widths are stored as given. The same holds for setHeight.
        this.width = width;
    }

    /**
     * @param x the x to set
     */
    public void setX(int x)
    {
        this.x = x;
    }

    /**
     * @param y the y to set
     */
    public void setY(int y)
    {
        this.y = y;
    }
}
