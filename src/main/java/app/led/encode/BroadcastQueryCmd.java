package app.led.encode;

/**
 * 广播查询命令类，继承自SessionBase
 * 以广播地址发送查询命令
 */
public class BroadcastQueryCmd extends SessionBase {

    /**
     * 构造函数，初始化广播查询命令
     * 设置为广播模式，查询所有控制卡
     */
    public BroadcastQueryCmd() {
        // 设置会话参数
        session.setId(18);           // 设置命令ID为18 (0x12)
        session.setOrderId(19);      // 设置顺序ID为19 (0x13)
        // These are the same default values Address holds, and Address.isBroadcast accepts them as
        // broadcast.
        session.setNetId(255);       // 设置网络ID为广播地址（0xFF）
        session.setDstId(65535);     // 设置目标ID为广播地址（0xFFFF）
    }

    /**
     * 填充数据包
     * 创建查询命令并设置应答标志
     * @return 数据包填充是否成功
     */
    @Override
    public boolean fillPackets() {
        // 创建FPGA命令：1907 (0x773)
        FpgaCommand recv = new FpgaCommand(
                session.getNetId(),    // 网络ID（广播）
                session.getDstId(),    // 目标ID（广播）
                1907,                  // 0x773
                0,                     // 参数1
                null                   // 数据
        );

        // 设置应答标志
        recv.getCommand().setRspFlag(1);

        // 清空当前数据包列表并添加查询命令
        packets.clear();
        // The response flag is set before the request is added. Afterwards the list holds exactly
        // this one request.
        packets.add(recv);

        // It never reports failure.
        return true;
    }
}
