package app.led.encode;

import app.util.bytes.ByteConverter;

import java.io.ByteArrayOutputStream;

/**
 * 帧编码类，用于数据的帧化和校验
 * 实现自定义的帧格式编码和校验和计算功能
 */
public class FrameCodec {

    /**
     * 计算16位校验和
     * @param data 需要计算校验和的数据字节数组
     * @param offset 数据起始偏移量
     * @param length 数据长度
     * @return 计算得到的16位校验和
     */
    public static int checksum16(byte[] data, int offset, int length) {
        // Sums unsigned bytes and keeps 16 bits, so the sum wraps: 0xFFFF plus a 0x01 byte gives
        // 0. An empty range returns 0.
        int checksum = 0;

        // 遍历所有字节，累加计算校验和
        for (int i = 0; i < length; ++i) {
            // 将当前字节转换为无符号整数后与校验和相加
            checksum = (checksum & 0xffff) + (data[offset + i] & 0xff) & 0xffff;
        }

        return checksum;
    }

    /**
     * 对数据进行帧化处理
     * 在数据前后添加帧头、帧尾和校验和
     * @param data 原始数据字节数组
     * @return 帧化后的字节数组
     */
    public static byte[] frame(byte[] data) {
        // 创建字节数组输出流用于构建帧数据
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            // 写入帧头 (0x46 = 'F')
            out.write(0x46);

            // 写入数据长度（双字节）
            out.write(ByteConverter.shortToBytes((short)(data.length & '\uffff')));

            // 写入原始数据
            out.write(data);

            // 计算并写入校验和（双字节）
            int sum = checksum16(data, 0, data.length);
            // The checksum goes low byte first, then high byte.
            out.write(sum & 255);
            out.write(sum >> 8 & 255);

            // 写入帧尾 (0x4b = 'K')
            out.write(0x4b);
        } catch (Exception e) {
            // 异常处理：打印堆栈跟踪
            e.printStackTrace();
        }

        // 获取帧数据数组并关闭流
        byte[] bytes = null;
        try {
            bytes = out.toByteArray();
            out.close();
        } catch (Exception e) {
            // 处理关闭流异常
        }

        // A complete frame is the payload length plus 6 bytes, so a 3-byte payload gives 9. Above
        // 65535, only the low 16 bits of the length are kept.
        return bytes;
    }
}
