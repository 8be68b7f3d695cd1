/*
 * Holds one FPGA command's settings together with the data blocks decoded from its payload text.
 * loadModel copies each field of the given FpgaCmdModel into a new model and empties packets. When
 * the payload string is non-empty, it turns the string into bytes through parseData and passes
 * them, with the packets list, to FrameParser.parseBytes. The payload text is a set of chunks
 * separated by ';', and each chunk is a set of comma-separated decimal numbers. parseChunk
 * converts one chunk and parseData joins the chunks in order. Subclasses read the protected
 * packets after loadModel returns.
 */
package app.led.encode;

import com.fk189.fkcloud.model.FpgaCmdModel;
import com.fk189.fkcloud.utility.StringUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CommandSequence {
    protected FpgaCmdModel command;
    /**
     * Data blocks built from the payload; cleared at the start of each loadModel so repeated loads
     * do not pile up.
     */
    protected List<DataBlock> packets;

    public CommandSequence()
    {
        command = new FpgaCmdModel();
        packets = new ArrayList<>();
    }

    // 解析命令
    private byte[] parseData(String text)
    {
        // Null or empty text gives null, not an empty array.
        if (StringUtils.isNullOrEmpty(text)) return null;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] cmdData = null;

        try
        {
            // Example: "1,2;3" splits into chunks "1,2" and "3", which are written as bytes 1, 2,
            // 3 in that order.
            String[] data = text.split(";");
            if (data != null && data.length > 0)
            {
                for (String item : data)
                {
                    byte[] bytes = parseChunk(item);
                    // A chunk that yields null, such as the empty one between ";;", adds nothing.
                    if (bytes != null) baos.write(bytes);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        try
        {
            // 转成字节数组
            cmdData = baos.toByteArray();
            baos.close();
        }
        catch (Exception ex1) { }

        return cmdData;
    }

    private byte[] parseChunk(String text)
    {
        if (StringUtils.isNullOrEmpty(text)) return null;

        byte[] buffer = null;

        try
        {
            // Each field must be a decimal integer and only its low 8 bits are kept, so 255 and -1
            // both become byte 0xFF and 256 becomes 0.
            String[] data = text.split(",");
            if (data != null && data.length > 0)
            {
                buffer = new byte[data.length];
                for (int i = 0; i < data.length; i++)
                {
                    String item = data[i];
                    int b = Integer.parseInt(item);
                    buffer[i] = (byte)(b & 0xFF);
                }
            }
        }
        catch (Exception ex)
        {
            // If a field is not a number, the loop stops and the buffer already allocated is
            // returned, with the remaining positions left at zero.
            ex.printStackTrace();
        }

        return buffer;
    }

    public boolean loadModel(FpgaCmdModel cmdModel)
    {
        boolean success = false;

        try
        {
            // A new model is filled field by field, so this sequence does not keep the caller's
            // FpgaCmdModel object.
            command = new FpgaCmdModel();

            command.setCmd(cmdModel.getCmd());
            command.setCmdData(cmdModel.getCmdData());
            command.setCmdRsp(cmdModel.getCmdRsp());
            command.setCmdType(cmdModel.getCmdType());
            command.setDstId(cmdModel.getDstId());
            command.setNetId(cmdModel.getNetId());
            command.setRecvInterval(cmdModel.getRecvInterval());
            command.setRspFlag(cmdModel.getRspFlag());
            command.setRspTimeout(cmdModel.getRspTimeout());
            command.setSendInterval(cmdModel.getSendInterval());

            packets.clear();
            // With no payload text, packets stays empty and the load still counts as a success.
            if (!StringUtils.isNullOrEmpty(cmdModel.getCmdData()))
            {
                byte[] data = parseData(cmdModel.getCmdData());
                FrameParser parser = new FrameParser();
                parser.parseBytes(data, packets);
            }
            // Any exception, including one from a null cmdModel, makes the method return false.
            success = true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return success;
    }
}
