/*
 * Reads bytes, shorts and booleans from ImageLoader's shared stream, turning any read error, end
 * of data included, into zero or false.
 */
package unnamed;

import java.io.IOException;

/**
 * Reads big-endian values from the resource opened by ImageLoader.openResource.
 */
public class DataReader {

	public DataReader() {
	}

	public byte readByte() {
		try {
			return ImageLoader.stream.readByte();
		} catch (IOException e) {
			return 0;
		}
	}

	public short readShort() {
		try {
			return ImageLoader.stream.readShort();
		} catch (IOException e) {
			return 0;
		}
	}

	public boolean readBoolean() {
		try {
			return ImageLoader.stream.readBoolean();
		} catch (IOException e) {
			return false;
		}
	}
}
