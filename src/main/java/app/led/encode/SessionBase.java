/*
 * Holds the session model and the command packets shared by every sending session. buildSession
 * drives the flow: the subclass fillPackets rebuilds packets, and each packet is turned into a
 * command model. Version, a send session id, the command list and the total byte count are then
 * written back into the same session object that is returned. copySession duplicates a model, and
 * isRouteValid and clearSaveFlag drop the save flag when a session targets a specific net or
 * destination.
 */
package app.led.encode;

import android.os.SystemClock;

import com.fk189.fkcloud.model.FpgaCmdModel;
import com.fk189.fkcloud.model.FpgaSessionModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

// 云控制卡发送会话基础类
public class SessionBase {

    protected FpgaSessionModel session = new FpgaSessionModel();
    protected List<FpgaCommand> packets = new ArrayList<FpgaCommand>();

    // 使用 Gson 复制构建 session
    public static FpgaSessionModel copySession(FpgaSessionModel s) {
        // The Gson round trip builds new objects for the whole model. If it throws, the fields are
        // copied one by one into the fresh model, with cmds set from the source's getter.
        FpgaSessionModel result = new FpgaSessionModel();

        // 使用 Gson 的序列化/反序列化来构建
        try {
            Gson gson = new Gson();
            String jsonString = gson.toJson(s, FpgaSessionModel.class);
            result = gson.fromJson(jsonString, FpgaSessionModel.class);
        } catch (Exception e) {
            // 赋值操作
            result.setVersion(s.getVersion());
            result.setSessionType(s.getSessionType());
            result.setId(s.getId());
            result.setOrderId(s.getOrderId());
            result.setCmdInterval(s.getCmdInterval());
            result.setSaveFlag(s.getSaveFlag());

            result.setSendSessionId(s.getSendSessionId());
            result.setSendSessionOrder(s.getSendSessionOrder());
            result.setSendStatus(s.getSendStatus());
            result.setRecvSessionId(s.getRecvSessionId());
            result.setRecvSessionOrder(s.getRecvSessionOrder());
            result.setRecvTotalBytes(s.getRecvTotalBytes());
            result.setRecvStatus(s.getRecvStatus());
            result.setNetId(s.getNetId());
            result.setDstId(s.getDstId());
            result.setCmds(s.getCmds());
            result.setSendProgress(s.getSendProgress());
            result.setRecvProgress(s.getRecvProgress());
            result.setSaveName(s.getSaveName());
            result.setSavePath(s.getSavePath());

            result.setPacketAckFlag(s.getPacketAckFlag());
            result.setPacketTimeout(s.getPacketTimeout());
            result.setPacketResendFlag(s.getPacketResendFlag());
            result.setPacketResendCount(s.getPacketResendCount());
            result.setPacketDiscardTime(s.getPacketDiscardTime());
            result.setPacketAck(s.getPacketAck());
            result.setPacketNak(s.getPacketNak());

            result.setUartBps(s.getUartBps());
        }

        return result;
    }

    // 检查的网络 ID 或目标 ID 指定了具体地址（不为 0 且不为广播值）时返回 false
    public boolean isRouteValid(boolean checkNetId, boolean checkDstId) {
        // 对象空指向，认为不需要校验
        if (session == null)
            return true;

        // 0 and 255 count as unaddressed for the net id, and 0 and 0xffff for the destination. Net
        // id 3 with checkNetId true gives false, net id 255 gives true, and an unchecked id never
        // affects the result.
        boolean bSpecificNetId = checkNetId && (session.getNetId() != 0) && (session.getNetId() != 255);
        boolean bSpecificDstId = checkDstId && (session.getDstId() != 0) && (session.getDstId() != 0xffff);

        if (bSpecificNetId || bSpecificDstId) {
            return false;
        } else {
            return true;
        }
    }

    // 清除保存标记
    public void clearSaveFlag(boolean checkNetId, boolean checkDstId) {
        // 对象空指向，不处理
        if (session == null)
            return;
        // 指定了具体目标地址时清除保存标记
        if (!isRouteValid(checkNetId, checkDstId) && (session.getSaveFlag() != 0)) {
            // Example: destination 5, checked, with save flag 1 becomes save flag 0, while a
            // broadcast destination keeps its flag.
            session.setSaveFlag(0);
        }
    }

    // 组装包序列，由子类实现
    public boolean fillPackets() {
        // Throws NullPointerException here, so buildSession needs a subclass override.
        throw null;
    }

    // 累计包所占用的字节数
    public long totalPacketBytes () {
        long size = 0;
        try {
            // Null packets are skipped; if totalLength throws, the sum so far is returned.
            for (FpgaCommand cmd : packets) {
                if (cmd == null)
                    continue;
                size += cmd.totalLength();
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
        return size;
    }

    public FpgaSessionModel getSession() {
        return session;
    }

    // 来自 FPGA 指令包的封装
    public FpgaSessionModel buildSession() {
        // Returns null without touching the session when there is nothing to send.
        if (!fillPackets())
            return null;

        List<FpgaCmdModel> cmdModels = new ArrayList<>();
        for (int index = 0; index < packets.size(); index++) {
            FpgaCmdModel cmd = packets.get(index).buildCommand();
            cmdModels.add(cmd);
        }

        session.setVersion(0x10001);
        // Milliseconds since boot, cast to int, so only the low 32 bits are kept.
        session.setSendSessionId((int) SystemClock.elapsedRealtime());
        session.setCmds(cmdModels);
        session.setSendTotalBytes(totalPacketBytes());

        // The returned model is the session field itself, so a later build overwrites it; use
        // copySession to keep a snapshot.
        return session;
    }
}
