/*
 * Reads little-endian values from a classpath resource opened as an InputStream. open closes any
 * previous source, opens the resource, records its available() length and then calls the onOpen
 * hook, whose result becomes open's result. read dispatches on mode: 0 for closed, 1 for a
 * ByteSource, 2 for an InputStream, 3 for another BinaryReader. open only ever sets mode 2.
 * readByte, readShort and readInt all go through read.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class BinaryReader {
	private byte mode = 0;
	
	public Object source = null;
	
	private int sourceLength = 0;
	
	final public boolean open(String path, Object flags) {
		close();
		
		try {
			// Class.getResourceAsStream returns null for a missing resource. The available() call
			// below then throws, so open returns false.
			source = getClass().getResourceAsStream(path);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		try {
			sourceLength = ((InputStream)source).available();
		} catch (Exception e) {
			e.printStackTrace();
			if (source != null) {
				try {
					((InputStream)source).close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			}
			source = null;
			sourceLength = 0;
			return false;
		}
		
		// When marking is supported, the start is marked with the whole length as the read limit.
		if (((InputStream)source).markSupported()) {
			((InputStream)source).mark(sourceLength);
		}
		
		mode = 2;
		
		return onOpen(flags);
	}
	
	final public void close() {
		switch (mode) {
			case 1:
				try {
					((ByteSource)source).stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				((ByteSource)source).stream = null;
				break;
			case 2:
				try {
					((InputStream)source).close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
		}
		
		mode = 0;
		source = null;
		sourceLength = 0;
	}
	
	public boolean onOpen(Object flags) {
		return true;
	}
	
	/**
	 * Returns the byte count the source reports. Closed mode 0 returns 0, and an I/O failure in
	 * mode 2 also leaves 0.
	 */
	final public int read(byte[] buf, int len) {
		int result;
		
		result = 0;
		
		switch (mode) {
			case 1:
				result = ((ByteSource)source).stream.read(buf, ((ByteSource)source).position, len);
				
				if (result > 0) {
					((ByteSource)source).position += result;
				}
				break;
			case 2:
				try {
					result = ((InputStream)source).read(buf, 0, len);
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				result = ((BinaryReader)source).read(buf, len);
				break;
		}
		
		return result;
	}
	
	final public byte readByte() {
		byte[] buf;
		
		buf = new byte[1];
		
		// When nothing is read, buf[0] keeps its initial 0, so readByte returns 0 at end of data.
		read(buf, 1);
		
		return buf[0];
	}
	
	final public short readShort() {
		short result;
		
		// Little-endian
		result = (short)(0 | (readByte() & 255));
		// For example, the bytes 0x34 then 0x12 give 0x1234.
		result = (short)(result | ((readByte() & 255) << 8));
		
		return result;
	}
	
	final public int readInt() {
		int result;
		
		// Little-endian
		result = 0 | (readByte() & 255);
		result = result | ((readByte() & 255) << 8);
		result = result | ((readByte() & 255) << 16);
		// The top byte fills bits 24 to 31, so a top byte of 0x80 or more makes the int negative.
		result = result | ((readByte() & 255) << 24);
		
		return result;
	}
}
