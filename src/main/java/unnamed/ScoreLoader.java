package unnamed;

public final class ScoreLoader {
	public int[][] points = null;
	
	public ImageSprite data = null;
	
	/**
	 * On image failure nothing is loaded; if only the binary fails to open, points stays null and
	 * drawFrame will fail.
	 */
	final public void load(String aImagePath, String aBinPath) {
		BinaryReader reader;
		short count;
		int i;
		
		release();
		
		data = new ImageSprite();
		if (!data.open(aImagePath, null)) {
			data = null;
			return;
		}
		
		reader = new BinaryReader();
		if (reader.open(aBinPath, null)) {
			// A little-endian count, then count records of four shorts: source x, y, width and
			// height.
			count = reader.readShort();
			points = new int[count][4];
			
			for (i = 0; i < count; i++) {
				points[i][0] = reader.readShort();
				points[i][1] = reader.readShort();
				points[i][2] = reader.readShort();
				points[i][3] = reader.readShort();
			}
			
			reader.close2();
		}
	}
	
	final public void release() {
		int i;
		
		if (data != null) {
			data.reset();
			data = null;
		}
		if (points != null) {
			for (i = points.length - 1; i >= 0; i--) {
				points[i] = null;
			}
			points = null;
		}
	}
	
	final public void select(int layer) {
		data.setFrame(layer);
	}
	
	final public void drawFrame(PixelBuffer aBuffer, int aID, int aX, int aY, int aW, int aH) {
		// Only the upper bound is checked; a negative aID is not caught here.
		if (aID >= points.length) {
			return;
		}
		
		aBuffer.drawImage(data, aX, aY, points[aID][0], points[aID][1], points[aID][2], points[aID][3], aW, aH);
	}
	
	final public void drawFrameSized(PixelBuffer aBuffer, int aID, int aX, int aY, int aW, int aH, int aWidth, int aHeight) {
		if (aID >= points.length) {
			return;
		}
		
		aBuffer.drawScaledImage(data, aX, aY, aW, aH, points[aID][0], points[aID][1], points[aID][2], points[aID][3], aWidth, aHeight);
	}
}
