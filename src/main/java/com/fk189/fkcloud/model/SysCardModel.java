/*
 * Holds one card's description: identity (ID, name, type, version, serial), single-layer and
 * cluster sizes with their maxima and dot limits, storage and memory sizes, and service, player
 * and hardware version numbers. It also holds an order number, FPGA info, an unsupported-format
 * string and eight sensor flags. Every member is a plain accessor with no checks or derived
 * values, so limits such as maximum total dots are stored, not computed, and consistency between
 * related fields is up to the callers.
 */
package com.fk189.fkcloud.model;

public class SysCardModel extends  BaseModel {

    /**
     * Starts at 1, as does version, while cardType starts at 0.
     */
    private int cardID = 1;                        //系统ID
    private String cardName = "";                     //系统名称
    /**
     * cardType, version and t75 are short, so their setters accept -32768 to 32767. An int
     * argument needs a cast, for example (short) 40000 becomes -25536.
     */
    private short cardType = 0;                       //卡类型
    private short version = 1;                        //卡版本
    /**
     * serial, cardName and fpgaInfo default to empty strings, so these getters return non-null
     * strings until a setter stores null.
     */
    private String serial = "";                     //卡序列号
    /**
     * The current single-layer size and the single-layer maxima all start at 0, so every
     * single-layer value reads 0 until set.
     */
    private int singleWidth = 0;                   //单层宽度
    private int singleHeight = 0;                   //单层高度
    private int singleMaxWidth = 0;                //单层最大宽度
    private int singleMaxHeight = 0;               //单层最大高度
    private int singleMaxTotalDot = 0;             //单层最大点数
    /**
     * The current cluster size starts at 0 while its maxima start non-zero. The setters do not
     * check the current size against the maxima, so clusterWidth can exceed clusterMaxWidth.
     */
    private int clusterWidth = 0;                  //集群宽度
    private int clusterHeight = 0;                 //集群高度
    /**
     * The cluster maxima default to 1024 by 512, but clusterMaxTotalDot defaults to 0 rather than
     * their product, 524288; nothing here derives one from the others.
     */
    private int clusterMaxWidth = 1024;              //集群最大宽度
    private int clusterMaxHeight = 512;             //集群最大高度
    private int clusterMaxTotalDot = 0;            //集群最大点数
    private int maxEmmc = 8192;                     //EMMC空间大小
    /**
     * Defaults to 5120 against a maxEmmc of 8192 (62.5%). The setters do not keep maxUsedEmmc at
     * or below maxEmmc.
     */
    private int maxUsedEmmc = 5120;                  //EMMC可用空间大小
    /**
     * The units of these sizes are not fixed by this class, and the setters store any int,
     * including 0 or negative.
     */
    private int memoryDDR3 = 10240;                   //内存大小
    private short t75 = 0;
    /**
     * The three version numbers start at 100 and are stored as plain ints; nothing here formats or
     * compares them.
     */
    private int serviceVersion = 100;               //服务器版本
    private int playerVersion = 100;                //播放器版本
    private int hardVersion = 100;                  //硬件版本
    private int orderNo = 0;                      //OrderNo
    private String fpgaInfo = "";                 //FPGA信息
    /**
     * Kept as one string, empty by default, and this class does not split or parse it.
     */
    private String unSupportMime = "";            //不支持的格式
    /**
     * Eight independent flags, all false by default. Each has its own getter and setter and there
     * is no indexed access, so code looping over sensors must call each accessor by name.
     */
    private boolean sensor0 = false;               //传感器0
    private boolean sensor1 = false;               //传感器1
    private boolean sensor2 = false;               //传感器2
    private boolean sensor3 = false;               //传感器3
    private boolean sensor4 = false;               //传感器4
    private boolean sensor5 = false;               //传感器5
    private boolean sensor6 = false;               //传感器6
    private boolean sensor7 = false;               //传感器7
    /**
     * Fixes the Java serialization version of this class. Changing it stops previously serialized
     * instances from deserializing.
     */
    private static final long serialVersionUID = 2225555975543547337L;


    public int getCardID() {
        return cardID;
    }

    public String getCardName() {
        return cardName;
    }

    public short getCardType() {
        return cardType;
    }

    public int getClusterHeight() {
        return clusterHeight;
    }

    public int getClusterMaxHeight() {
        return clusterMaxHeight;
    }

    public int getClusterMaxTotalDot() {
        return clusterMaxTotalDot;
    }

    public int getClusterMaxWidth() {
        return clusterMaxWidth;
    }

    public int getClusterWidth() {
        return clusterWidth;
    }

    public String getFpgaInfo() {
        return fpgaInfo;
    }

    public int getHardVersion() {
        return hardVersion;
    }

    public int getMaxEmmc() {
        return maxEmmc;
    }

    public int getMaxUsedEmmc() {
        return maxUsedEmmc;
    }

    public int getMemoryDDR3() {
        return memoryDDR3;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public int getPlayerVersion() {
        return playerVersion;
    }

    public boolean getSensor0() {
        return sensor0;
    }

    public boolean getSensor1() {
        return sensor1;
    }

    public boolean getSensor2() {
        return sensor2;
    }

    public boolean getSensor3() {
        return sensor3;
    }

    public boolean getSensor4() {
        return sensor4;
    }

    public boolean getSensor5() {
        return sensor5;
    }

    public boolean getSensor6() {
        return sensor6;
    }

    public boolean getSensor7() {
        return sensor7;
    }

    public String getSerial() {
        return serial;
    }

    public int getServiceVersion() {
        return serviceVersion;
    }

    public int getSingleHeight() {
        return singleHeight;
    }

    public int getSingleMaxHeight() {
        return singleMaxHeight;
    }

    public int getSingleMaxTotalDot() {
        return singleMaxTotalDot;
    }

    public int getSingleMaxWidth() {
        return singleMaxWidth;
    }

    public int getSingleWidth() {
        return singleWidth;
    }

    public short getT75() {
        return t75;
    }

    public String getUnSupportMime() {
        return unSupportMime;
    }

    public short getVersion() {
        return version;
    }

    public void setCardID(int cardID) {
        this.cardID = cardID;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardType(short cardType) {
        this.cardType = cardType;
    }

    public void setClusterHeight(int clusterHeight) {
        this.clusterHeight = clusterHeight;
    }

    public void setClusterMaxHeight(int clusterMaxHeight) {
        this.clusterMaxHeight = clusterMaxHeight;
    }

    public void setClusterMaxTotalDot(int clusterMaxTotalDot) {
        this.clusterMaxTotalDot = clusterMaxTotalDot;
    }

    public void setClusterMaxWidth(int clusterMaxWidth) {
        this.clusterMaxWidth = clusterMaxWidth;
    }

    public void setClusterWidth(int clusterWidth) {
        this.clusterWidth = clusterWidth;
    }

    public void setFpgaInfo(String fpgaInfo) {
        this.fpgaInfo = fpgaInfo;
    }

    public void setHardVersion(int hardVersion) {
        this.hardVersion = hardVersion;
    }

    public void setMaxEmmc(int maxEmmc) {
        this.maxEmmc = maxEmmc;
    }

    public void setMaxUsedEmmc(int maxUsedEmmc) {
        this.maxUsedEmmc = maxUsedEmmc;
    }

    public void setMemoryDDR3(int memoryDDR3) {
        this.memoryDDR3 = memoryDDR3;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public void setPlayerVersion(int playerVersion) {
        this.playerVersion = playerVersion;
    }

    public void setSensor0(boolean sensor0) {
        this.sensor0 = sensor0;
    }

    public void setSensor1(boolean sensor1) {
        this.sensor1 = sensor1;
    }

    public void setSensor2(boolean sensor2) {
        this.sensor2 = sensor2;
    }

    public void setSensor3(boolean sensor3) {
        this.sensor3 = sensor3;
    }

    public void setSensor4(boolean sensor4) {
        this.sensor4 = sensor4;
    }

    public void setSensor5(boolean sensor5) {
        this.sensor5 = sensor5;
    }

    public void setSensor6(boolean sensor6) {
        this.sensor6 = sensor6;
    }

    public void setSensor7(boolean sensor7) {
        this.sensor7 = sensor7;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setServiceVersion(int serviceVersion) {
        this.serviceVersion = serviceVersion;
    }

    public void setSingleHeight(int singleHeight) {
        this.singleHeight = singleHeight;
    }

    public void setSingleMaxHeight(int singleMaxHeight) {
        this.singleMaxHeight = singleMaxHeight;
    }

    public void setSingleMaxTotalDot(int singleMaxTotalDot) {
        this.singleMaxTotalDot = singleMaxTotalDot;
    }

    public void setSingleMaxWidth(int singleMaxWidth) {
        this.singleMaxWidth = singleMaxWidth;
    }

    public void setSingleWidth(int singleWidth) {
        this.singleWidth = singleWidth;
    }

    public void setT75(short t75) {
        this.t75 = t75;
    }

    public void setUnSupportMime(String unSupportMime) { this.unSupportMime = unSupportMime; }

    public void setVersion(short version) {
        this.version = version;
    }
}
