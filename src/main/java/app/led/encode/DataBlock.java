/*
 * Holds one decoded frame body; setData stores the given array reference and always returns true.
 */
package app.led.encode;

public class DataBlock {

	private byte[] data;

	public boolean setData(byte[] buf) {
		this.data = buf;
		return true;
	}
	
	public byte[] getData() {
		return data;
	}
}
