package unnamed;

import java.io.ByteArrayInputStream;

/**
 * Holds a byte stream with an offset that BinaryReader.read advances by each byte count read.
 */
public final class ByteSource {
	public ByteArrayInputStream stream;
	public int position;
}
