package app.led.encode;

/**
 * 地址管理类，用于存储和管理网络地址信息
 * 包含网络ID和目标ID的静态变量，以及相关的地址操作方法
 */
public class Address {

    /**
     * 网络ID，默认值为255（广播地址）
     */
    public static int netId = 255;

    /**
     * 目标ID，默认值为65535（广播地址）
     */
    public static int dstId = 65535;

    /**
     * 检查当前地址是否为广播地址
     * @return 如果是广播地址返回true，否则返回false
     */
    public static boolean isBroadcast() {
        // 广播地址的判断条件：
        // netId为255或0，且dstId为65535或0
        return (netId == 255 || netId == 0)
                && (dstId == 65535 || dstId == 0);
    }

    /**
     * 重置地址为默认值（广播地址）
     */
    public static void resetAddress() {
        // These are the values isBroadcast accepts; it also accepts 0 for either ID.
        netId = 255;      // 重置网络ID为广播地址
        dstId = 65535;    // 重置目标ID为广播地址
    }

    /**
     * 设置网络地址
     * @param netId 要设置的网络ID
     * @param dstId 要设置的目标ID
     */
    public static void setAddress(int netId, int dstId) {
        // There is no range check. The fields are static, so every user of Address sees the
        // change.
        Address.netId = netId;  // 设置网络ID
        Address.dstId = dstId;  // 设置目标ID
    }
}
