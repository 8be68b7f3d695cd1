/*
 * Decodes receive-card information from the results of a session. createCommand builds a
 * RecvCardCommand. Its loadModel lets CommandSequence turn the payload into data blocks and then
 * reads one RecvCardModel from each block. load runs CommandBuilder.load, then casts every entry
 * of the inherited commands list to RecvCardCommand and collects their cards into one list, in
 * command order.
 */
package app.led.encode;

import app.util.bytes.ByteConverter;

import com.fk189.fkcloud.model.FpgaCmdModel;
import com.fk189.fkcloud.model.FpgaSessionModel;
import com.fk189.fkcloud.model.RecvCardModel;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.List;

// 接收卡信息查询
public class RecvCardQuery extends CommandBuilder {
    class RecvCardCommand extends CommandSequence {
        /**
         * Rebuilt on each loadModel call, with one entry for each block that decoded without
         * error.
         */
        List<RecvCardModel> recvCards;

        public RecvCardCommand() {
            super();
            recvCards = new ArrayList<RecvCardModel>();
        }

        @Override
        public boolean loadModel(FpgaCmdModel cmdModel) {
            // Cleared first so a reused command does not keep cards from an earlier model.
            recvCards.clear();
            boolean success = super.loadModel(cmdModel);
            if (success) {
                for (DataBlock block : packets) {
                    RecvCardModel info = new RecvCardModel();
                    DataInputStream dis = null;
                    try {
                        dis = new DataInputStream(new ByteArrayInputStream(block.getData()));

                        // Block layout, read big-endian by DataInputStream: 2 skipped bytes, a
                        // 1-byte net number, five 2-byte fields each passed through
                        // ByteConverter.reverseShort, then three 4-byte fields passed through
                        // reverseInt. That is 25 bytes in all.
                        dis.readUnsignedShort();
                        info.setNetNo(dis.readUnsignedByte());
                        info.setCardNo(ByteConverter.reverseShort((short) dis.readUnsignedShort()));
                        info.setCardType(ByteConverter.reverseShort((short) dis.readUnsignedShort()));
                        info.setHardVer(ByteConverter.reverseShort((short) dis.readUnsignedShort()));
                        info.setSoftVer(ByteConverter.reverseShort((short) dis.readUnsignedShort()));
                        info.setProgramVer(ByteConverter.reverseShort((short) dis.readUnsignedShort()));
                        info.setRunTime(ByteConverter.reverseInt(dis.readInt()));
                        info.setTempe(ByteConverter.reverseInt(dis.readInt()));
                        info.setHum(ByteConverter.reverseInt(dis.readInt()));

                        recvCards.add(info);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    if (dis != null) {
                        try {
                            dis.close();
                        } catch (Exception exception) {
                        }
                    }
                }
            }
            return success;
        }

        public List<RecvCardModel> getRecvCards() {
            return this.recvCards;
        }
    }

    List<RecvCardModel> recvCards;

    public RecvCardQuery() {
        super();
        recvCards = new ArrayList<RecvCardModel>();
    }

    @Override
    public CommandSequence createCommand(FpgaCmdModel cmdModel) {
        RecvCardCommand sequence = new RecvCardCommand();
        // A failed load gives null rather than a half-loaded command.
        return sequence.loadModel(cmdModel) ? sequence : null;
    }

    @Override
    public boolean load(FpgaSessionModel sessionModel) {
        // Cleared first so the list holds only this session's cards; if loading fails, it stays
        // empty.
        recvCards.clear();
        boolean success = super.load(sessionModel);
        if (success) {
            for (CommandSequence commandSequence : commands) {
                // The cast holds only if every sequence in commands came from createCommand above.
                RecvCardCommand command = (RecvCardCommand) commandSequence;
                recvCards.addAll(command.getRecvCards());
            }
        }
        return success;
    }

    public List<RecvCardModel> getRecvCards() {
        return this.recvCards;
    }
}
