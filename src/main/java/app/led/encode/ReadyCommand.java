/*
 * A session that sends one command, id 0x760 with no data, to the given net and destination.
 * fillPackets empties the inherited packet list and adds that command, built by ResponseCommand
 * with its response flag set to 1.
 */
package app.led.encode;

public class ReadyCommand extends SessionBase {
    class ResponseCommand extends FpgaCommand {
        public ResponseCommand(int netId, int dstId, int cmdId, byte[] data) {
            super(netId, dstId, cmdId, 0, data);

            this.getCommand().setRspFlag(1);
        }
    }

    public ReadyCommand(int netId, int dstId) {
        this.session.setId(4);
        this.session.setOrderId(4);
        this.session.setNetId(netId);
        this.session.setDstId(dstId);
    }

    @Override
    public boolean fillPackets() {
        this.packets.clear();
        this.packets.add(new ResponseCommand(this.session.getNetId(), this.session.getDstId(), 0x760, null));

        return true;
    }
}
