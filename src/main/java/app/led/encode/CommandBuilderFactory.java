/*
 * Picks a builder by session id: 4 gives RecvCardQuery and 0x12 gives CardListRequest. It loads
 * the session into that builder and returns null for any other id or when load reports false.
 */
package app.led.encode;

import com.fk189.fkcloud.model.FpgaSessionModel;

// 命令构建器生产工厂类
public class CommandBuilderFactory {

    // 根据会话类型创建对应的命令构建器
    public static CommandBuilder createBuilder(FpgaSessionModel s) {
        CommandBuilder builder = null;
        if (s.getId() == 4) {
            // 查询接收卡
            builder = new RecvCardQuery();
        } else if (s.getId() == 0x12) {
            // 接收卡列表
            builder = new CardListRequest();
        }

        if ((builder != null) && (!builder.load(s))) {
            builder = null;
        }

        return builder;
    }
}
