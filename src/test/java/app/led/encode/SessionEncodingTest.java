/*
 * Checks how the encoding classes turn display settings into FPGA command sessions, and how
 * replies are decoded back. A command holds its frames as text: frames are split by ';' and bytes
 * are comma-separated unsigned decimals, which frame() parses back for the assertions. Fields are
 * read low byte first, at offsets counted past the 'F' marker and the two length bytes, so a
 * packet starts at offset 3 and its body follows a 16-byte header. Reply tests build frames with
 * FrameCodec, write them into a session's cmdData and let CommandBuilderFactory pick the decoder
 * by session id.
 */
package app.led.encode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.display.DisplayConfig;
import app.display.ScanParamBits;

import com.fk189.fkcloud.model.FpgaCmdModel;
import com.fk189.fkcloud.model.FpgaSessionModel;
import com.fk189.fkcloud.model.ModuleModel;
import com.fk189.fkcloud.model.ParameterModel;
import com.fk189.fkcloud.model.RecvCardModel;
import com.fk189.fkcloud.model.TaskSmartScanModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionEncodingTest {

    /**
     * Every test that calls this gets the same 32x16 module settings; the last three constructor
     * arguments are left null.
     */
    private static DisplayConfig config(ParameterModel params) {
        ModuleModel module = new ModuleModel();
        module.setUnitWidth(32);
        module.setUnitHeight(16);
        module.setScanHeight(16);
        module.setScanType(8);
        module.setColorType((byte) 4);
        Context ctx = RuntimeEnvironment.getApplication();
        return new DisplayConfig(ctx, params, module, null, null);
    }

    // One ';'-separated frame of a command's cmdData, as unsigned bytes.
    private static byte[] frame(FpgaCmdModel cmd, int index) {
        // Throws if index is past the last frame; each value is cast, so 200 becomes the byte -56
        // and reads back as 200 through & 0xff.
        String[] parts = cmd.getCmdData().split(";")[index].split(",");
        byte[] out = new byte[parts.length];
        for (int i = 0; i < parts.length; i++) {
            out[i] = (byte) Integer.parseInt(parts[i]);
        }
        return out;
    }

    /**
     * Bytes 0x34, 0x12 give 0x1234.
     */
    private static int u16(byte[] b, int at) {
        return (b[at] & 0xff) | (b[at + 1] & 0xff) << 8;
    }

    @Test
    public void displaySessionFramesScreenSizeInOnePacket() {
        ParameterModel params = new ParameterModel();
        params.setDisplayWidth(320);
        params.setDisplayHeight(160);
        FpgaSessionModel s = new DisplaySession(config(params)).buildSession();

        assertEquals(5, s.getId());
        assertEquals(1, s.getCmds().size());
        byte[] f = frame(s.getCmds().get(0), 0);
        // 'F', length, packet (16-byte header + 12 bytes padded to 36), checksum, 'K'
        assertEquals('F', f[0]);
        // The packet is 16 header bytes plus a 12-byte body padded to 36, so 52; one marker byte,
        // two length bytes, two checksum bytes and the closing marker add 6, giving 58.
        assertEquals(52, u16(f, 1));
        assertEquals(52 + 6, f.length);
        assertEquals('K', f[f.length - 1]);
        byte[] packet = Arrays.copyOfRange(f, 3, 3 + 52);
        // The checksum covers only the packet, and it sits in the two bytes before the closing
        // 'K'.
        assertEquals(FrameCodec.checksum16(packet, 0, packet.length), u16(f, f.length - 3));
        // Header fields, as the other tests also read them: command at 0, card at 4, unpadded body
        // length at 6, 32-bit flag at 8, net at 12; the body at 16 opens with width and height.
        assertEquals(0x267, u16(packet, 0));
        assertEquals(0xffff, u16(packet, 4));
        assertEquals(12, u16(packet, 6));
        assertEquals(255, packet[12] & 0xff);
        assertEquals(320, u16(packet, 16));
        assertEquals(160, u16(packet, 18));
        // currentType 0 is sent as 1
        assertEquals(1, packet[20]);
        assertEquals(0, packet[40]);
    }

    @Test
    public void saveFlagSelectsVolatileOrStoredCommands() {
        DisplayConfig cfg = config(new ParameterModel());
        FpgaSessionModel reset = new ResetSession(cfg).buildSession();
        assertEquals(0x762, reset.getCmds().get(0).getCmd());
        assertEquals(0x763, reset.getCmds().get(1).getCmd());
        // the first packet carries the 8 KB packet size as its flag
        assertEquals(8192, (int) readInt(frame(reset.getCmds().get(0), 0), 3 + 8));

        FpgaSessionModel stored = new ScreenDataSession(cfg).buildSession();
        // The stored session sends 0x262 and 0x263 where the reset session sends 0x762 and 0x763.
        assertEquals(3, stored.getId());
        assertEquals(0x262, stored.getCmds().get(0).getCmd());
        assertEquals(0x263, stored.getCmds().get(1).getCmd());
    }

    private static long readInt(byte[] b, int at) {
        return (b[at] & 0xffL) | (b[at + 1] & 0xffL) << 8 | (b[at + 2] & 0xffL) << 16 | (b[at + 3] & 0xffL) << 24;
    }

    @Test
    public void longPayloadIsSplitInto960BytePacketsWithOffsets() {
        byte[] data = new byte[2000];
        FpgaCommand cmd = new FpgaCommand(255, 0xffff, 0x262, 8192, data);
        FpgaCmdModel model = cmd.buildCommand();

        // 2000 bytes are split into packets of at most 960 (960, 960 and 80), one frame each.
        assertEquals(3, model.getCmdData().split(";").length);
        assertEquals(960, u16(frame(model, 0), 3 + 6));
        // The flag of each later packet grows by the bytes already sent, so the second packet
        // carries 8192 + 960.
        assertEquals(8192 + 960, readInt(frame(model, 1), 3 + 8));
        assertEquals(80, u16(frame(model, 2), 3 + 6));
        // totalLength counts 20 bytes per packet on top of its payload: 980 + 980 + 100 = 2060.
        assertEquals(980 + 980 + 100, cmd.totalLength());
    }

    @Test
    public void grayTableRepeatsLevelsAboveThreshold() {
        ParameterModel params = new ParameterModel();
        params.setGrayLevel(8);
        params.setBrightnessMode(1);
        params.setRefreshMultiple(5);
        ScreenDataSession session = new ScreenDataSession(config(params));
        // rowCounts and rowCodes are read only after buildSession has run.
        assertNotNull(session.buildSession());

        // 19 levels (0..4 once, 5 twice, 6 four times, 7 eight times) do not fill 32 columns,
        // so 16 are used; columns 0..2 get two levels, each column is reversed.
        assertEquals(2, session.rowCounts[0]);
        assertEquals(2, session.rowCounts[2]);
        assertEquals(1, session.rowCounts[3]);
        assertEquals(7, session.rowCodes[0]);
        assertEquals(0, session.rowCodes[1]);
        assertEquals(7, session.rowCodes[4]);
        assertEquals(2, session.rowCodes[5]);
        assertEquals(3, session.rowCodes[6]);
    }

    @Test
    public void gammaTableFollowsCoefficientAndBrightness() {
        ParameterModel params = new ParameterModel();
        ColorCorrectionSession full = new ColorCorrectionSession(config(params), 0, 0);
        // Three colours of 256 entries, each a 4-byte int stored low byte first; red comes first,
        // then green, then blue from entry 512.
        byte[] table = full.buildPayload();
        assertEquals(3 * 256 * 4, table.length);
        // red entries: gamma 2.2 over 8 bits
        assertEquals(0, readInt(table, 1 * 4));
        // Entry 128 gives 255 * (128 / 255)^2.2 ≈ 255 * 0.2196 ≈ 56; entry 1 comes to about 0.001,
        // so 0.
        assertEquals(56, readInt(table, 128 * 4));
        assertEquals(255, readInt(table, 255 * 4));
        // blue follows red and green
        assertEquals(255, readInt(table, (512 + 255) * 4));

        // Brightness 8 halves the output: 255 becomes 127 and 56 becomes 28.
        params.setBrightness(8);
        byte[] half = new ColorCorrectionSession(config(params), 0, 0).buildPayload();
        assertEquals(127, readInt(half, 255 * 4));
        assertEquals(28, readInt(half, 128 * 4));
    }

    @Test
    public void receiveCardReplyIsDecodedBackFromItsFrame() throws Exception {
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        // The decoder skips these first two payload bytes.
        reply.write(new byte[] {0, 0});
        reply.write(3);                                   // net
        reply.write(new byte[] {0x07, 0x00});             // card number 7, low byte first
        reply.write(new byte[] {0x02, 0x00});             // card type
        reply.write(new byte[] {0x00, 0x01});             // hardware 256
        reply.write(new byte[] {0x05, 0x00});             // software
        reply.write(new byte[] {0x09, 0x00});             // program
        reply.write(new byte[] {100, 0, 0, 0});           // run time
        reply.write(new byte[] {25, 0, 0, 0});            // temperature
        reply.write(new byte[] {40, 0, 0, 0});            // humidity
        byte[] framed = FrameCodec.frame(reply.toByteArray());

        StringBuilder csv = new StringBuilder();
        for (int i = 0; i < framed.length; i++) {
            csv.append(i == 0 ? "" : ",").append(framed[i] & 0xff);
        }
        FpgaCmdModel cmd = new FpgaCmdModel();
        // The same reply appears twice, the first copy behind two stray bytes and the second as
        // its own ';'-separated frame, so both decode to the same card.
        cmd.setCmdData("1,2," + csv + ";" + csv);
        FpgaSessionModel s = new FpgaSessionModel();
        s.setId(4);
        List<FpgaCmdModel> cmds = new ArrayList<>();
        cmds.add(cmd);
        s.setCmds(cmds);

        // The factory picks the builder by session id, and id 4 yields a RecvCardQuery, which the
        // cast needs.
        RecvCardQuery query = (RecvCardQuery) CommandBuilderFactory.createBuilder(s);
        // noise before the first 'F' is skipped, and both frames are read
        assertEquals(2, query.getRecvCards().size());
        RecvCardModel card = query.getRecvCards().get(1);
        assertEquals(3, card.getNetNo());
        assertEquals(7, card.getCardNo());
        assertEquals(256, card.getHardVer());
        assertEquals(100, card.getRunTime());
        assertEquals(40, card.getHum());
    }

    @Test
    public void upgradeCommandIsAddressedToTheChosenCard() {
        // The net comes first and the card second, as header offsets 12 and 4 show.
        FpgaSessionModel s = new NetConfigCmd(1, 3).buildSession();
        byte[] packet = Arrays.copyOfRange(frame(s.getCmds().get(0), 0), 3, 3 + 16);
        assertEquals(0x772, u16(packet, 0));
        assertEquals("card", 3, u16(packet, 4));
        assertEquals("net", 1, packet[12]);
    }

    @Test
    public void cardListReplyKeepsTheCardAfterAnEmptyFrame() {
        // 2 skipped bytes, net 200, card number 7 and card type 2, low byte first
        byte[] card = FrameCodec.frame(new byte[] {0, 0, (byte) 200, 7, 0, 2, 0});
        StringBuilder csv = new StringBuilder();
        // An empty payload still frames to six bytes ('F', zero length, zero checksum, 'K'), and
        // the trailing comma joins it to the card's frame in one cmdData string.
        for (byte b : FrameCodec.frame(new byte[0])) {
            csv.append(b & 0xff).append(',');
        }
        for (int i = 0; i < card.length; i++) {
            csv.append(i == 0 ? "" : ",").append(card[i] & 0xff);
        }
        FpgaCmdModel cmd = new FpgaCmdModel();
        cmd.setCmdData(csv.toString());
        FpgaSessionModel s = new FpgaSessionModel();
        s.setId(0x12);
        s.setCmds(new ArrayList<>(Arrays.asList(cmd)));

        // Session id 0x12 selects CardListRequest; the empty frame must give no card and must not
        // hide the one after it.
        CardListRequest request = (CardListRequest) CommandBuilderFactory.createBuilder(s);
        assertEquals(1, request.cards.size());
        assertEquals(200, request.cards.get(0).getNetNo());
    }

    @Test
    public void smartScanSessionEncodesTheScanModuleWithoutStoring() {
        TaskSmartScanModel scan = new TaskSmartScanModel();
        scan.setWidth(32);
        scan.setHeight(16);
        scan.setScanHeight(16);
        scan.setScanType(4);
        // No module model is given, so the builder takes the module from the scan model, as the
        // scan type on the session input shows.
        DisplayConfig cfg = new DisplayConfig(RuntimeEnvironment.getApplication(), new ParameterModel(), null, null, null);
        FpgaScanBuilder builder = new FpgaScanBuilder(cfg, new ScanParamBits(scan), null, null);
        FpgaSessionModel s = builder.buildSession();

        assertEquals(3, s.getId());
        // The first command is 0x762, as in the reset session, rather than the 0x262 that the
        // stored sessions send.
        assertEquals(0x762, s.getCmds().get(0).getCmd());
        assertEquals(4, builder.getSessionInput().getModuleModel().getScanType());
        // header: unit width 32 and scan type 4 come from the scan model
        byte[] payload = builder.buildPayload();
        assertEquals(32, payload[6]);
        assertEquals(4, payload[8]);
    }

    @Test
    public void connectSettingsCommandSendsTheChosenPortsCards() {
        String json = "{\"connectList\":[{\"receiveList\":[{\"width\":64,\"height\":32}]},"
                + "{\"receiveList\":[{\"x\":64,\"width\":64,\"height\":32},{\"x\":128,\"y\":32,\"width\":64,\"height\":32}]}]}";
        ConnectSettingsCommand command = new ConnectSettingsCommand(json);
        assertEquals(2, command.getConnectCount());
        assertEquals(2, command.getReceiveCount(1));

        command.setSelectedIndex(1);
        // Save flag 1 gives the stored code 0x262, the one the screen data session sends.
        command.getSession().setSaveFlag(1);
        FpgaSessionModel s = command.buildSession();
        assertEquals(0x262, s.getCmds().get(0).getCmd());
        // Cards start at body offset 8 and take 8 bytes each, so the first fills 8..15 and the
        // second 16..23, which is why 24 bytes are copied.
        byte[] payload = Arrays.copyOfRange(frame(s.getCmds().get(0), 0), 3 + 16, 3 + 16 + 24);
        assertEquals(16, u16(payload, 0));                 // 8 bytes per card
        assertEquals("the chosen port", 1, payload[2]);
        assertEquals(2, u16(payload, 4));                  // card count
        assertEquals(128, u16(payload, 16));               // second card x, y, width, height
        assertEquals(32, u16(payload, 18));
        assertEquals(64, u16(payload, 20));
    }
}
