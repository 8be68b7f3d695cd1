/*
 * Holds the complete editable state of one display notice: who owns, edits and reviews it, two
 * separate review outcomes, when and how often it plays, its rectangle on the screen, border and
 * background decoration, font, entry and exit effects, the text itself and its stroke. Nothing is
 * computed here. Each instance field apart from serialVersionUID is read and written through a
 * plain getter and setter, and no setter validates a value or links it to another field. Callers
 * therefore keep every cross-field rule themselves, such as pairing a flag with the values it
 * enables. New instances start from the defaults written on the fields.
 */
package com.fk189.fkcloud.model;

public class NoticeModel extends BaseModel {

    /**
     * Kept fixed so that streams written by an earlier build of the class still deserialize after
     * compatible edits such as adding a field; changing the number makes such streams fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 7447382212185564066L;

    /**
     * String fields start as "" rather than null, but their setters store whatever they receive,
     * so null can appear after any set call and readers must not rely on the empty default.
     */
    private String userID = "";             // 公告所属用户ID
    private String noticeID = "";           // 公告ID
    private String groupID = "";            // 公告所属分组
    private String noticeName = "";         // 公告名称

    private String createUserID = "";       // 公告创建用户
    private String modifyUserID = "";       // 公告修改用户
    private String checkUserID = "";        // 公告审核用户
    /**
     * Dates are kept as text, not parsed types; nothing here checks their format, so the getter
     * returns exactly the string the setter received.
     */
    private String checkDate = "";          // DateTimeStr:审核时间
    /**
     * The local review and the FK review below are stored independently; setting one flag leaves
     * the other review's flag, user, date and reason untouched, so a caller resetting a review
     * must reset all four of its fields itself.
     */
    private boolean checkFlag = false;      // 审核通过标识
    private String failReason = "";         // 审核没通过理由

    private String fkCheckUserID = "";      // FK审核用户
    private String fkCheckDate = "";        // DateTimeStr:FK审核时间
    private boolean fkCheckFlag = false;    // FK审核结果
    private int actStatus = 1;                      // 上下架状态
    private String fkFailReason = "";       // FK审核没通过理由

    private int positionType = 1;           // 公告位置绑定

    private int stopTime = 3000;            // 每条循环播放停留时间
    private boolean playMode = true;        // 播放循环方式
    private int playFreq = 1;               // 播放频率Fequence
    private int playTime = 180;             // 播放时长Length

    /**
     * Nothing clears startDate and endDate when this flag is switched off, so the earlier range
     * stays stored and is still returned by the getters.
     */
    private boolean playDateFlag = false;   // 播放日期设置
    private String startDate = "";          // Start
    private String endDate = "";            // End

    private boolean playTimeFlag = false;   // 播放时间段设置
    /**
     * Times are plain ints with defaults 120000 and 235959; nothing checks that startTime is below
     * endTime or that either value is in range, so callers must validate before storing.
     */
    private int startTime = 120000;         // Start
    private int endTime = 235959;           // End

    private boolean weekFlag = false;       // 播放星期设置
    /**
     * 0x7F is 0111_1111, so by default the low seven week bits are all set and the eighth bit is
     * clear; because the type is a signed byte, a value with the top bit set such as (byte) 0x80
     * reads as -128, so bit tests should mask with 0xFF.
     */
    private byte weekValue = 0x7F;          // 选中的星期位

    private boolean playForeverFlag = true; // 永久播放
    private int grayLevel = 0;              // 灰度

    /**
     * Both flags start true and no method in this class ever clears them; whatever code finishes
     * the work must set them false itself.
     */
    private boolean reCreate = true;        // 公告数据是否需要重新创建
    private boolean generateFlag = true;    // 生成标识
    private int x = 0;
    private int y = 0;
    /**
     * The area defaults to 32 by 16 at origin (0, 0); no bound is enforced, so zero or negative
     * sizes are stored as given.
     */
    private int width = 32;                 // 宽:像素
    private int height = 16;                // 高:像素

    private boolean borderFlag = false;     // 区域边框选择
    private int borderHeight = 0;           // 边框高度(像素)
    private int borderType = 0;             // 边框类型
    private int borderIndex = 0;            // 边框动画类型标识
    private int borderColorIndex = 0;       // 边框颜色标识
    /**
     * borderColorRGB, partitionColorRGB and strokeColorRGB all default to 0, so an unset colour
     * reads with every bit clear.
     */
    private long borderColorRGB = 0x00;     // 边框单色RGB
    private int borderEffectsIndex = 0;     // 边框行进动画标识
    private int borderEffectsValue = 0;     // 边框停留动画值
    private int borderSpeedValue = 0;       // 边框播放速度
    private String borderName = "";         // 边框文件名
    private int borderImgNum = 0;           // 边框图片帧数

    private boolean backgroundFlag = false;             // 区域底纹选择
    private int backgroundEffectsIndex = 0;             // 底纹动画类型
    private int backgroundImageIndex = 0;               // 底纹图片号
    private int backgroundColorIndex = 0;               // 底纹颜色标识
    private int backgroundNumberValue = 0;              // 底纹播放次数
    private int backgroundSpeedValue = 0;               // 底纹播放速度
    /**
     * 0xFF000000 is an int literal, negative as an int, so widening it to long sign-extends: the
     * stored default is 0xFFFFFFFFFF000000L, not 0xFF000000L. Compare this field with a long
     * constant only after masking with 0xFFFFFFFFL.
     */
    private long backgroundColorRGB = 0xFF000000;       // 底纹单色RGB
    private boolean backgroundColorRandom = false;      // 底纹随机颜色
    /**
     * These two start false, unlike generateFlag above, and are set separately from it.
     */
    private boolean backgroundGenerateFlag = false;     // 背景图片生成标识
    private boolean borderGenerateFlag = false;         // 边框图片生成标识

    private int imageNum = 0;               // 区域内容图片个数

    private String fontID = "200001";           // 字体ID
    private int fontSize = 16;              // 字体像素
    private boolean fontBold = false;       // 字体粗体
    private boolean fontItalic = false;     // 字体斜体
    private int fontT = 0;                  // 字体T值
    private boolean fontUnderline = false;  // 字体下划线
    private int fontPositionX = 0;          // 字体显示位置
    private int fontPositionY = 0;
    /**
     * Same widening as backgroundColorRGB: 0xffff0000 is stored as 0xFFFFFFFFFFFF0000L, and
     * masking with 0xFFFFFFFFL gives back 0xFFFF0000.
     */
    private long fontColorRGB = 0xffff0000;  // 字体颜色
    /**
     * Defaults to -1, the only int field here with a negative default, so code reading it must
     * handle a negative value rather than assume zero or more.
     */
    private int fontInterval = -1;          // 字符间隔(FontSpace)

    private long partitionColorRGB = 0x00;  // 分屏隔断线颜色

    // 区域内容特效
    private int inEffectsIndex = 0;         // 入场特技
    private int inEffectsMcuIndex = 0;
    private int inEffectsValue = 0;
    private int inSpeedValue = 2;           // 显示速度
    /**
     * outFlag defaults to false, while the three out-effect values below keep whatever they hold
     * regardless of the flag; the flag decides nothing inside this class.
     */
    private boolean outFlag = false;
    private int outEffectsIndex = 0;        // 出场特技
    private int outEffectsValue = 0;
    private int outSpeedValue = 0;

    private int lastBmpLength = 0;

    private String text = "";

    private boolean loopFlag = true;          // 循环显示

    private int fontScaleY = 0;

    // 文字描边
    private boolean strokeFlag = false;     // 文字描边: 是否有效
    /**
     * strokeValue and strokeColorRGB stay stored whether or not strokeFlag is set.
     */
    private int strokeValue = 0; // 文字描边: 值
    private long strokeColorRGB = 0x00;     // 文字描边: 颜色RGB

    private boolean selected = false;       // 公告是否选中

    /**
     * Only calls BaseModel's constructor; every field keeps its initializer, so a new instance is
     * a 32 by 16 area at (0, 0) with empty strings and font ID "200001".
     */
    public NoticeModel() {
        super();
    }

    public int getActStatus() {
        return actStatus;
    }

    public int getBackgroundColorIndex() {
        return backgroundColorIndex;
    }

    /**
     * Returns the stored long unchanged, including the sign-extended default, so callers needing
     * the 32-bit colour take the low 32 bits.
     */
    public long getBackgroundColorRGB() {
        return backgroundColorRGB;
    }

    /**
     * Boolean getters in this class use the getX form rather than isX; JavaBeans introspection
     * accepts either for a boolean, so a renamed accessor must keep the same property suffix for
     * bean-based mapping to find it.
     */
    public boolean getBackgroundColorRandom() {
        return backgroundColorRandom;
    }

    public int getBackgroundEffectsIndex() {
        return backgroundEffectsIndex;
    }

    public boolean getBackgroundFlag() {
        return backgroundFlag;
    }

    public boolean getBackgroundGenerateFlag() {
        return backgroundGenerateFlag;
    }

    public int getBackgroundImageIndex() {
        return backgroundImageIndex;
    }

    public int getBackgroundNumberValue() {
        return backgroundNumberValue;
    }

    public int getBackgroundSpeedValue() {
        return backgroundSpeedValue;
    }

    public int getBorderColorIndex() {
        return borderColorIndex;
    }

    public long getBorderColorRGB() {
        return borderColorRGB;
    }

    public int getBorderEffectsIndex() {
        return borderEffectsIndex;
    }

    public int getBorderEffectsValue() {
        return borderEffectsValue;
    }

    public boolean getBorderFlag() {
        return borderFlag;
    }

    public boolean getBorderGenerateFlag() {
        return borderGenerateFlag;
    }

    public int getBorderHeight() {
        return borderHeight;
    }

    public int getBorderImgNum() {
        return borderImgNum;
    }

    public int getBorderIndex() {
        return borderIndex;
    }

    public String getBorderName() {
        return borderName;
    }

    public int getBorderSpeedValue() {
        return borderSpeedValue;
    }

    public int getBorderType() {
        return borderType;
    }

    public String getCheckDate() {
        return checkDate;
    }

    public boolean getCheckFlag() {
        return checkFlag;
    }

    public String getCheckUserID() {
        return checkUserID;
    }

    public String getCreateUserID() {
        return createUserID;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getEndTime() {
        return endTime;
    }

    public String getFailReason() {
        return failReason;
    }
    public String getFkCheckDate() {
        return fkCheckDate;
    }

    public boolean getFkCheckFlag() {
        return fkCheckFlag;
    }

    public String getFkCheckUserID() {
        return fkCheckUserID;
    }
    public String getFkFailReason() {
        return fkFailReason;
    }

    public boolean getFontBold() {
        return fontBold;
    }

    /**
     * With the default, this returns 0xFFFFFFFFFFFF0000L; casting it to int yields 0xFFFF0000, the
     * value written in the initializer.
     */
    public long getFontColorRGB() {
        return fontColorRGB;
    }

    public String getFontID() {
        return fontID;
    }

    public int getFontInterval() {
        return fontInterval;
    }

    public boolean getFontItalic() {
        return fontItalic;
    }
    public int getFontPositionX() {
        return fontPositionX;
    }

    public int getFontPositionY() {
        return fontPositionY;
    }

    public int getFontScaleY() {
        return fontScaleY;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getFontT() {
        return fontT;
    }

    public boolean getFontUnderline() {
        return fontUnderline;
    }

    public boolean getGenerateFlag() {
        return generateFlag;
    }

    public int getGrayLevel() {
        return grayLevel;
    }

    public String getGroupID() {
        return groupID;
    }

    public int getHeight() {
        return height;
    }

    public int getImageNum() {
        return imageNum;
    }

    public int getInEffectsIndex() {
        return inEffectsIndex;
    }

    public int getInEffectsMcuIndex() {
        return inEffectsMcuIndex;
    }

    public int getInEffectsValue() {
        return inEffectsValue;
    }

    public int getInSpeedValue() {
        return inSpeedValue;
    }

    public int getLastBmpLength() {
        return lastBmpLength;
    }

    public boolean getLoopFlag() {
        return loopFlag;
    }

    public String getModifyUserID() {
        return modifyUserID;
    }

    public String getNoticeID() {
        return noticeID;
    }

    public String getNoticeName() {
        return noticeName;
    }

    public int getOutEffectsIndex() {
        return outEffectsIndex;
    }

    public int getOutEffectsValue() {
        return outEffectsValue;
    }

    public boolean getOutFlag() {
        return outFlag;
    }

    public int getOutSpeedValue() {
        return outSpeedValue;
    }

    public long getPartitionColorRGB() {
        return partitionColorRGB;
    }

    public boolean getPlayDateFlag() {
        return playDateFlag;
    }

    public boolean getPlayForeverFlag() {
        return playForeverFlag;
    }

    public int getPlayFreq() {
        return playFreq;
    }

    public boolean getPlayMode() {
        return playMode;
    }

    public int getPlayTime() {
        return playTime;
    }

    public boolean getPlayTimeFlag() {
        return playTimeFlag;
    }

    public int getPositionType() {
        return positionType;
    }

    public boolean getReCreate() {
        return reCreate;
    }

    public boolean getSelected() {
        return selected;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getStartTime() {
        return startTime;
    }

    public int getStopTime() {
        return stopTime;
    }

    public long getStrokeColorRGB() {
        return strokeColorRGB;
    }

    public boolean getStrokeFlag() {
        return strokeFlag;
    }

    public int getStrokeValue() {
        return strokeValue;
    }

    public String getText() {
        return text;
    }

    public String getUserID() {
        return userID;
    }

    public boolean getWeekFlag() {
        return weekFlag;
    }

    /**
     * Returns the raw byte; for the default 0x7F, (getWeekValue() & 0x01) is 1 and (getWeekValue()
     * & 0x80) is 0.
     */
    public byte getWeekValue() {
        return weekValue;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setActStatus(int actStatus) {
        this.actStatus = actStatus;
    }

    public void setBackgroundColorIndex(int backgroundColorIndex) {
        this.backgroundColorIndex = backgroundColorIndex;
    }

    /**
     * Stores the long as passed; passing the long literal 0xFF000000L gives a positive value that
     * is not equal to the sign-extended default, although both hold the same low 32 bits.
     */
    public void setBackgroundColorRGB(long backgroundColorRGB) {
        this.backgroundColorRGB = backgroundColorRGB;
    }

    public void setBackgroundColorRandom(boolean backgroundColorRandom) {
        this.backgroundColorRandom = backgroundColorRandom;
    }

    public void setBackgroundEffectsIndex(int backgroundEffectsIndex) {
        this.backgroundEffectsIndex = backgroundEffectsIndex;
    }

    public void setBackgroundFlag(boolean backgroundFlag) {
        this.backgroundFlag = backgroundFlag;
    }

    public void setBackgroundGenerateFlag(boolean backgroundGenerateFlag) {
        this.backgroundGenerateFlag = backgroundGenerateFlag;
    }

    public void setBackgroundImageIndex(int backgroundImageIndex) {
        this.backgroundImageIndex = backgroundImageIndex;
    }

    public void setBackgroundNumberValue(int backgroundNumberValue) {
        this.backgroundNumberValue = backgroundNumberValue;
    }

    public void setBackgroundSpeedValue(int backgroundSpeedValue) {
        this.backgroundSpeedValue = backgroundSpeedValue;
    }

    public void setBorderColorIndex(int borderColorIndex) {
        this.borderColorIndex = borderColorIndex;
    }

    public void setBorderColorRGB(long borderColorRGB) {
        this.borderColorRGB = borderColorRGB;
    }

    public void setBorderEffectsIndex(int borderEffectsIndex) {
        this.borderEffectsIndex = borderEffectsIndex;
    }

    public void setBorderEffectsValue(int borderEffectsValue) {
        this.borderEffectsValue = borderEffectsValue;
    }

    public void setBorderFlag(boolean borderFlag) {
        this.borderFlag = borderFlag;
    }

    public void setBorderGenerateFlag(boolean borderGenerateFlag) {
        this.borderGenerateFlag = borderGenerateFlag;
    }

    public void setBorderHeight(int borderHeight) {
        this.borderHeight = borderHeight;
    }

    public void setBorderImgNum(int borderImgNum) {
        this.borderImgNum = borderImgNum;
    }

    public void setBorderIndex(int borderIndex) {
        this.borderIndex = borderIndex;
    }

    public void setBorderName(String borderName) {
        this.borderName = borderName;
    }

    public void setBorderSpeedValue(int borderSpeedValue) {
        this.borderSpeedValue = borderSpeedValue;
    }

    public void setBorderType(int borderType) {
        this.borderType = borderType;
    }

    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public void setCheckFlag(boolean checkFlag) {
        this.checkFlag = checkFlag;
    }

    public void setCheckUserID(String checkUserID) {
        this.checkUserID = checkUserID;
    }

    public void setCreateUserID(String createUserID) {
        this.createUserID = createUserID;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * No check against startTime is made, so an end earlier than the start is accepted.
     */
    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }

    public void setFkCheckDate(String fkCheckDate) {
        this.fkCheckDate = fkCheckDate;
    }

    public void setFkCheckFlag(boolean fkCheckFlag) {
        this.fkCheckFlag = fkCheckFlag;
    }

    public void setFkCheckUserID(String fkCheckUserID) {
        this.fkCheckUserID = fkCheckUserID;
    }

    public void setFkFailReason(String fkFailReason) {
        this.fkFailReason = fkFailReason;
    }

    public void setFontBold(boolean fontBold) {
        this.fontBold = fontBold;
    }

    public void setFontColorRGB(long fontColorRGB) {
        this.fontColorRGB = fontColorRGB;
    }

    public void setFontID(String fontID) {
        this.fontID = fontID;
    }

    public void setFontInterval(int fontInterval) {
        this.fontInterval = fontInterval;
    }

    public void setFontItalic(boolean fontItalic) {
        this.fontItalic = fontItalic;
    }
    public void setFontPositionX(int fontPositionX) {
        this.fontPositionX = fontPositionX;
    }

    public void setFontPositionY(int fontPositionY) {
        this.fontPositionY = fontPositionY;
    }

    public void setFontScaleY(int fontScaleY) {
        this.fontScaleY = fontScaleY;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setFontT(int fontT) {
        this.fontT = fontT;
    }

    public void setFontUnderline(boolean fontUnderline) {
        this.fontUnderline = fontUnderline;
    }

    public void setGenerateFlag(boolean generateFlag) {
        this.generateFlag = generateFlag;
    }

    public void setGrayLevel(int grayLevel) {
        this.grayLevel = grayLevel;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImageNum(int imageNum) {
        this.imageNum = imageNum;
    }

    public void setInEffectsIndex(int inEffectsIndex) {
        this.inEffectsIndex = inEffectsIndex;
    }

    public void setInEffectsMcuIndex(int inEffectsMcuIndex) {
        this.inEffectsMcuIndex = inEffectsMcuIndex;
    }

    public void setInEffectsValue(int inEffectsValue) {
        this.inEffectsValue = inEffectsValue;
    }

    public void setInSpeedValue(int inSpeedValue) {
        this.inSpeedValue = inSpeedValue;
    }

    public void setLastBmpLength(int lastBmpLength) {
        this.lastBmpLength = lastBmpLength;
    }

    public void setLoopFlag(boolean loopFlag) {
        this.loopFlag = loopFlag;
    }

    public void setModifyUserID(String modifyUserID) {
        this.modifyUserID = modifyUserID;
    }

    public void setNoticeID(String noticeID) {
        this.noticeID = noticeID;
    }

    public void setNoticeName(String noticeName) {
        this.noticeName = noticeName;
    }

    public void setOutEffectsIndex(int outEffectsIndex) {
        this.outEffectsIndex = outEffectsIndex;
    }

    public void setOutEffectsValue(int outEffectsValue) {
        this.outEffectsValue = outEffectsValue;
    }

    public void setOutFlag(boolean outFlag) {
        this.outFlag = outFlag;
    }

    public void setOutSpeedValue(int outSpeedValue) {
        this.outSpeedValue = outSpeedValue;
    }

    public void setPartitionColorRGB(long partitionColorRGB) {
        this.partitionColorRGB = partitionColorRGB;
    }

    public void setPlayDateFlag(boolean playDateFlag) {
        this.playDateFlag = playDateFlag;
    }

    public void setPlayForeverFlag(boolean playForeverFlag) {
        this.playForeverFlag = playForeverFlag;
    }

    public void setPlayFreq(int playFreq) {
        this.playFreq = playFreq;
    }

    public void setPlayMode(boolean playMode) {
        this.playMode = playMode;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public void setPlayTimeFlag(boolean playTimeFlag) {
        this.playTimeFlag = playTimeFlag;
    }

    public void setPositionType(int positionType) {
        this.positionType = positionType;
    }

    public void setReCreate(boolean reCreate) {
        this.reCreate = reCreate;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setStopTime(int stopTime) {
        this.stopTime = stopTime;
    }

    public void setStrokeColorRGB(long strokeColorRGB) {
        this.strokeColorRGB = strokeColorRGB;
    }

    public void setStrokeFlag(boolean strokeFlag) {
        this.strokeFlag = strokeFlag;
    }

    public void setStrokeValue(int strokeValue) {
        this.strokeValue = strokeValue;
    }

    /**
     * Accepts null, which replaces the empty-string default; getText then returns null.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public void setWeekFlag(boolean weekFlag) {
        this.weekFlag = weekFlag;
    }

    /**
     * Takes a byte, so a caller holding an int mask must cast, for example (byte) 0x7F; (byte)
     * 0xFF becomes -1, which still has all eight bits set.
     */
    public void setWeekValue(byte weekValue) {
        this.weekValue = weekValue;
    }

    /**
     * No lower bound: 0 or a negative width is stored, and nothing here keeps x + width inside any
     * screen.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Moving the area through setX or setY leaves width and height unchanged.
     */
    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }
}
