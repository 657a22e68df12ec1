/*
 * Loads an image and a table of frame rectangles, then draws frames by id. The data file is read
 * little-endian as a short count followed by four shorts per frame. If the image fails to open,
 * nothing is kept. If the data fails, the image stays but frameRects remains null, and the draw
 * methods need it.
 */
package unnamed;

public final class ScoreLoader {
	public int[][] frameRects = null;
	
	public ImageSprite image = null;
	
	final public void load(String imagePath, String dataPath) {
		BinaryReader reader;
		short count;
		int i;
		
		// Releasing first drops any image and table from an earlier load.
		release();
		
		image = new ImageSprite();
		if (!image.open(imagePath, null)) {
			image = null;
			return;
		}
		
		reader = new BinaryReader();
		if (reader.open(dataPath, null)) {
			// The count is a signed short, and each field is sign-extended into an int. A count of
			// 0 gives an empty table, so every non-negative id is skipped when drawing.
			count = reader.readShort();
			frameRects = new int[count][4];
			
			for (i = 0; i < count; i++) {
				frameRects[i][0] = reader.readShort();
				frameRects[i][1] = reader.readShort();
				frameRects[i][2] = reader.readShort();
				frameRects[i][3] = reader.readShort();
			}
			
			reader.close();
		}
	}
	
	final public void release() {
		int i;
		
		if (image != null) {
			image.reset();
			image = null;
		}
		if (frameRects != null) {
			for (i = frameRects.length - 1; i >= 0; i--) {
				frameRects[i] = null;
			}
			frameRects = null;
		}
	}
	
	/**
	 * This needs a loaded image.
	 */
	final public void select(int frame) {
		image.setFrame(frame);
	}
	
	final public void drawFrame(PixelBuffer buffer, int id, int x, int y, int flip, int blendMode) {
		// Only the upper bound is checked; a negative id is not caught here.
		if (id >= frameRects.length) {
			return;
		}
		
		buffer.drawImage(image, x, y, frameRects[id][0], frameRects[id][1], frameRects[id][2], frameRects[id][3], flip, blendMode);
	}
	
	final public void drawFrameSized(PixelBuffer buffer, int id, int x, int y, int width, int height, int flip, int blendMode) {
		if (id >= frameRects.length) {
			return;
		}
		
		buffer.drawScaledImage(image, x, y, width, height, frameRects[id][0], frameRects[id][1], frameRects[id][2], frameRects[id][3], flip, blendMode);
	}
}
