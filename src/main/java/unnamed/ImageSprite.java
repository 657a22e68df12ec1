package unnamed;

/**
 * Reads a file that starts with the HEADER text, followed by chunks that each begin with an int
 * size and a short code. 0x484a gives size, frame count and index bits. 0x504a holds one frame of
 * RGB bytes, and 0x544a holds alpha for the frame before it. 0x444a holds the packed index pixels
 * and ends the file.
 */
public final class ImageSprite extends BinaryReader {
	
	private static final String HEADER = new String("Jump Image v1.0");
	public int width;
	public int height;
	public int frameCount;
	public int currentFrame;
	public int paletteSize;
	public int[][] palettes = null;
	public byte[][] indexedPixels = null;
	
	public ImageSprite() {
		super();
		this.indexedPixels = null;
		this.palettes = null;
		this.reset();
	}
	
	public final void reset() {
		this.width = 0;
		this.height = 0;
		this.indexedPixels = null;
		if (this.palettes != null) {
			int i = this.frameCount - 1;
			while (i >= 0) { this.palettes[i] = null; i--; }
			this.palettes = null;
		}
		this.frameCount = 0;
		this.currentFrame = 0;
		this.paletteSize = 0;
	}
	
	public final int[] getPalette() {
		return this.palettes[this.currentFrame];
	}
	
	public final void setFrame(int index) {
		// An index at or past frameCount leaves the current frame unchanged.
		if (index < this.frameCount) this.currentFrame = index;
	}
	
	public final boolean onOpen(Object flags) {
		boolean parsed = false;
		int itemCount = (flags != null) ? ((Integer) flags).intValue() : 0;
		parsed = this.parseFrames();    
		// A failed parse resets the fields so no partial frames remain, and the reader is closed
		// either way.
		if (!parsed) this.reset();
		super.close();
		return parsed;
	}
	
	/**
	 * Checks the header, then reads chunks until the pixel data chunk.
	 * Returns false on malformed data.
	 */
	private final boolean parseFrames() {
	 int chunkSize = 0;
	 short chunkCode = 0;
	 byte indexBits = 0;
	 String header = new String();
	 byte[] headerBuffer;
	 int frameIndex = 0;

	 // Clears any earlier image so its frames do not mix with the new one.
	 this.reset();

	 headerBuffer = new byte[ImageSprite.HEADER.length()];
	 this.read(headerBuffer, ImageSprite.HEADER.length());
	 header = new String(headerBuffer);

	 if (!header.equals(ImageSprite.HEADER)) return false;

	 // Only the 0x444a chunk ends the loop. It must come after a 0x484a chunk, since indexBits
	 // starts at 0 and would fail the range check.
	 do {
	  // read chunk size
	  chunkSize = this.readInt();
	  chunkCode = this.readShort();
	  switch (chunkCode) {
	   // pixel data, the last chunk
	   case 0x444a: {
	    if (chunkSize > (this.width * this.height)) return false;
	    if (indexBits < 1 || indexBits > 8) return false;
	    this.unpackPixels(indexBits);
	   }
	   break;
	   case 0x484a: {
	    this.width = this.readShort();
	    this.height = this.readShort();
	    this.frameCount = this.readShort();
	    indexBits = this.readByte();
	    // Values are read as signed shorts, so negative ones are rejected here.
	    if (this.width < 0 || this.height < 0 || this.frameCount < 0) return false;
	    this.palettes = new int[this.frameCount][];
	   } 
	   break;
	   case 0x504a: {
	    if (this.palettes == null || frameIndex >= this.frameCount || chunkSize < 0) return false;
	    if (frameIndex == 0) {
	     // Three bytes per color, so a 48-byte chunk gives 16 colors. Every later frame must give
	     // the same count.
	     this.paletteSize = chunkSize / 3;
	    } else {
	     if (this.paletteSize != (chunkSize / 3)) return false;
	    }
	    this.palettes[frameIndex] = new int[this.paletteSize];
	    for (int j = 0 ; j < this.paletteSize ; j++) {
	     // Each color starts opaque, and a following 0x544a chunk may replace the alpha. Color
	     // bytes come in red, green, blue order.
	     this.palettes[frameIndex][j] = 0xff000000;
	     this.palettes[frameIndex][j] |= (this.readByte() & 0xff) << 16;
	     this.palettes[frameIndex][j] |= (this.readByte() & 0xff) << 8;
	     this.palettes[frameIndex][j] |= (this.readByte() & 0xff);
	    }
	    frameIndex++;
	   }
	   break;
	   case 0x544a:
	   {
	    if (frameIndex <= 0 || (chunkSize > this.paletteSize)) return false;
	    // Remember, those alphas need to be next to previously loaded rgb values.
	    for (int j = 0 ; j < chunkSize ; j++) {
	     // ANDing with alpha << 24 | 0x00ffffff keeps the RGB bits and swaps the opaque alpha for
	     // the read one. For example, alpha 0x80 turns 0xff123456 into 0x80123456. Colors past
	     // chunkSize stay opaque.
	     this.palettes[frameIndex - 1][j] &= (this.readByte() & 0xff) << 24 | 0x00ffffff;
	    }
	   }
	   break;
	 }
	 }
	 while (chunkCode != 0x444a);
	 return true;
	}

	/**
	 * Fills the indexedPixels matrix with pixel data.
	 * 8-bit pixels are read directly; smaller ones are unpacked from each packed row.
	 */
	private final void unpackPixels(byte indexBits) {
		this.indexedPixels = new byte[this.height][this.width];
		if (indexBits == 8) {
			for (int y = 0 ; y < this.height ; y++) {
				this.read(this.indexedPixels[y], this.width);
			}
		} else {
			byte[] row;
			byte mask = 0, pixel = 0;
			int j = 0, k = 0, i = 0, pixelCount = 0;
			// Each byte holds 8 / indexBits whole pixels and rows are rounded up to whole bytes:
			// width 10 at 2 bits (4 a byte) takes 3 bytes, at 3 bits (2 a byte) 5 bytes.
			int nRead = this.width / (8 / indexBits);
			if (this.width % (8 / indexBits) > 0) nRead++;
			row = new byte[nRead];
			// nRead now counts pixels per byte, which is 4 at 2 bits.
			nRead = 8 / indexBits;
			
			// mask gets the low indexBits bits set, giving 0x03 at 2 bits.
			for (i = 0 ; i < indexBits ; i++) {
				mask <<= 1;
				mask |= 1;
			}
			for (i = 0 ; i < this.height ; i++) {
				this.read(row, row.length);                
				for (j = 0 ; j < this.width ; j += nRead) {
					// pixel is a signed byte, so shifts can bring in sign bits; the mask keeps
					// only the wanted ones.
					pixel = row[j / nRead];
					pixelCount = this.width - j;
					if (pixelCount >= nRead) {
						pixelCount = nRead;
					} else {
						// The last byte of a row may hold fewer pixels, and they sit in its high
						// bits, so the unused low bits are shifted out. At width 10 and 2 bits, 2
						// pixels are left and the shift is 4.
						pixel >>= (nRead - pixelCount) * indexBits;
					}
					// The rightmost pixel of a byte is in its low bits, so pixels are stored from
					// the last one backward.
					for (k = pixelCount - 1 ; k >= 0 ; k--) {
						this.indexedPixels[i][j + k] = (byte) (pixel & mask);
						pixel >>= indexBits;
					}
				}
			}
		}
	}
	
	
	
	

 
}
