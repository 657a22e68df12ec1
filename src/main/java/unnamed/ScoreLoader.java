package unnamed;

public final class ScoreLoader {
	public int[][] points = null;
	
	public ImageSprite data = null;
	
	/**
	 * On image failure nothing is loaded; if only the binary fails to open, points stays null and
	 * drawFrame will fail.
	 */
	final public void load(String imagePath, String dataPath) {
		BinaryReader reader;
		short count;
		int i;
		
		release();
		
		data = new ImageSprite();
		if (!data.open(imagePath, null)) {
			data = null;
			return;
		}
		
		reader = new BinaryReader();
		if (reader.open(dataPath, null)) {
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
			
			reader.close();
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
	
	final public void select(int frame) {
		data.setFrame(frame);
	}
	
	final public void drawFrame(PixelBuffer buffer, int id, int x, int y, int flip, int blendMode) {
		// Only the upper bound is checked; a negative id is not caught here.
		if (id >= points.length) {
			return;
		}
		
		buffer.drawImage(data, x, y, points[id][0], points[id][1], points[id][2], points[id][3], flip, blendMode);
	}
	
	final public void drawFrameSized(PixelBuffer buffer, int id, int x, int y, int width, int height, int flip, int blendMode) {
		if (id >= points.length) {
			return;
		}
		
		buffer.drawScaledImage(data, x, y, width, height, points[id][0], points[id][1], points[id][2], points[id][3], flip, blendMode);
	}
}
