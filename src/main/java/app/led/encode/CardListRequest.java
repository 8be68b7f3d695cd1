/*
 * Collects control-card entries from a session's reply. createCommand wraps each command model in
 * a CardListResponse that parses its data blocks into RecvCardModel objects. load runs the parent
 * loader, then merges the cards from every such response into one list. Both lists are cleared at
 * the start of each load.
 */
package app.led.encode;

import com.fk189.fkcloud.model.FpgaCmdModel;
import com.fk189.fkcloud.model.FpgaSessionModel;
import com.fk189.fkcloud.model.RecvCardModel;

import app.util.bytes.ByteConverter;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 卡列表请求类，继承自CommandBuilder
 * 用于查询LED控制卡的列表信息
 */
public class CardListRequest extends CommandBuilder {

    // 存储卡模型列表的集合
    List<RecvCardModel> cards = new ArrayList<>();

    /**
     * 根据命令模型创建卡列表应答对象
     * @param cmd FPGA命令模型
     * @return 卡列表应答对象，加载失败返回null
     */
    @Override
    public CommandSequence createCommand(FpgaCmdModel cmd) {
        // A response that fails to load is returned as null.
        CardListResponse recv = new CardListResponse();
        if (recv.loadModel(cmd)) {
            return recv;
        }

        return null;
    }

    @Override
    public boolean load(FpgaSessionModel session) {
        // Cleared first, so cards from an earlier load are never kept, even when this load fails.
        cards.clear();

        if (super.load(session)) {
            // Only CardListResponse entries add cards; other command types in the list are passed
            // over.
            for (CommandSequence r : commands) {
                if (r instanceof CardListResponse) {
                    CardListResponse response = (CardListResponse) r;
                    cards.addAll(response.getCards());
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Inner class, so each response is tied to the request that created it.
     */
    class CardListResponse extends CommandSequence {
        List<RecvCardModel> cards = new ArrayList<>();

        @Override
        public boolean loadModel(FpgaCmdModel cmd) {
            // Each parse starts from an empty list.
            cards.clear();

            if (super.loadModel(cmd)) {
                for (DataBlock d : packets) {
                    // One model per data block; a block too short for 7 bytes throws EOFException,
                    // is printed and skipped, and the loop moves on to the next block.
                    RecvCardModel model = new RecvCardModel();

                    DataInputStream inputStream = null;
                    try {
                        // Block layout: 2 skipped bytes, then 1 unsigned net byte (0 to 255).
                        // Then come the card number and card type, each 2
                        // bytes passed through reverseShort.
                        inputStream = new DataInputStream(new ByteArrayInputStream(d.getData()));

                        // 跳过两个字节
                        inputStream.readUnsignedShort();

                        // 子网号
                        model.setNetNo(inputStream.readUnsignedByte());

                        // 序号，控制卡地址
                        model.setCardNo(ByteConverter.reverseShort((short) inputStream.readUnsignedShort()));

                        // 控制卡类型
                        model.setCardType(ByteConverter.reverseShort((short) inputStream.readUnsignedShort()));

                        cards.add(model);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 关闭输入流
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {

                        }
                    }
                }

                // true once the parent model loads, even if some blocks were skipped.
                return true;
            }

            return false;
        }

        public List<RecvCardModel> getCards() {
            // Returns the list itself, which load copies with addAll.
            return cards;
        }
    }
}
