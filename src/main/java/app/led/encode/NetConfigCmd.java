package app.led.encode;

/**
 * 网络配置命令类，继承自SessionBase
 * 用于配置LED控制卡的网络设置
 */
public class NetConfigCmd extends SessionBase {

    /**
     * 构造函数，初始化网络配置命令
     * @param netId 网络ID
     * @param dstId 目标ID（控制卡ID）
     */
    public NetConfigCmd(int netId, int dstId) {
        // 设置会话参数
        session.setSaveFlag(0);  // 设置保存标志为0
        // Unlike BroadcastQueryCmd, this command is addressed to the netId and dstId passed in.
        session.setId(0x11);     // 设置命令ID为0x11
        session.setOrderId(0x12); // 设置顺序ID为0x12
        session.setNetId(netId);  // 设置网络ID
        session.setDstId(dstId);  // 设置目标ID
    }

    /**
     * 填充数据包
     * @return 数据包填充是否成功
     */
    @Override
    public boolean fillPackets() {
        // 清空当前数据包列表
        packets.clear();

        // 创建FPGA命令 0x772
        packets.add(new FpgaCommand(
                session.getNetId(),    // 网络ID
                session.getDstId(),    // 目标ID（控制卡ID）
                1906,                  // 0x772
                0,                     // 参数1
                null                   // 数据
        ));

        // Always exactly one packet with no payload, and no response flag is set here. It never
        // reports failure.
        return true;
    }
}
