package unnamed;

import java.io.ByteArrayInputStream;

/**
 * Holds a byte stream with an offset that read2 advances by each byte count read.
 */
public final class ByteSource {
	public ByteArrayInputStream stream;
	public int position;
}
