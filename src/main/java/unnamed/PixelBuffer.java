/*
 * Software frame buffer of ARGB ints with one clip rectangle that every drawing method except fill
 * respects. Rectangles, lines and palette-indexed sprites are written straight into the array,
 * sprites optionally flipped, scaled and blended. paint then copies the whole array to a Graphics
 * in one drawRGB call. After release the array and clip are gone, so any further call throws
 * NullPointerException.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PixelBuffer
{
	private int width;
	private int height;
	/**
	 * Holds x, y, width and height in that order, starting as the whole buffer.
	 */
	private int[] clipRect = new int[4];
	private int[] pixels = null;
	
	public PixelBuffer (int width, int height)
	{
		this.width = width;
		this.height = height;
		clipRect[0] = 0;
		clipRect[1] = 0;
		clipRect[2] = width;
		clipRect[3] = height;
		// Row-major layout: pixel (x, y) lives at index x + y * width.
		pixels = new int[this.width * this.height];
	}
	
	public final void release ()
	{
		height = 0;
		width = 0;
		clipRect = null;
		pixels = null;
	}
	
	/**
	 * The origin is clamped into the buffer and the size is clamped so the rectangle ends inside
	 * it. For example, on a 240-wide buffer, setClipRect(200, 0, 100, h) keeps width 40.
	 */
	public final void setClipRect (int x, int y, int width, int height)
	{
		clipRect[0] = x < 0 ? 0 : (x > this.width ? this.width : x);	// x
		clipRect[1] = y < 0 ? 0 : (y > this.height ? this.height : y);	// y
		clipRect[2] = width < 0 ? 0 : width;								// width
		if (clipRect[0] + clipRect[2] > this.width)
			clipRect[2] = this.width - clipRect[0];
		clipRect[3] = height < 0 ? 0 : height;							// height
		if (clipRect[1] + clipRect[3] > this.height)
			clipRect[3] = this.height - clipRect[1];
	}
	
	public final void fill (int argb)
	{
		// Ignores the clip rectangle and overwrites every pixel.
		for (int pos = pixels.length; pos > 0; )
		{
			pixels[--pos] = argb;
		}			
	}
	
	public final void fillRect (int x, int y, int width, int height, int argb, boolean fill)
	{
		// The rectangle is cut to the clip on all four sides first; if nothing is left the method
		// returns before touching any pixel.
		if (x < clipRect[0])
		{
			width -= clipRect[0] - x;
			x = clipRect[0];
		}
		
		if (y < clipRect[1])
		{
			height -= clipRect[1] - y;
			y = clipRect[1];
		}
		
		if (x + width > clipRect[0] + clipRect[2])
			width = clipRect[0] + clipRect[2] - x;
		
		if (y + height > clipRect[1] + clipRect[3])
			height = clipRect[1] + clipRect[3] - y;
		
		if (width <= 0 || height <= 0)
			return;
		
		// Index of the left pixel on the bottom row; filled rows are written bottom-up by stepping
		// back one buffer width each time.
		int offset = x + (y + height - 1) * this.width;
		// When fill is false, the edges are drawn at x + width and y + height from the already
		// clipped values. The outline therefore covers one more column and row than the filled
		// shape, and each edge is clipped again by the line methods.
		if (fill)
		{
			for (int row = height - 1; row >= 0; row--)
			{
				for (int col = width - 1; col >= 0; col--)
					this.pixels[offset + col] = argb;
				offset -= (this.width);
			}			
		}
		else
		{
			// top line
			drawHorizontalLine (x, x + width, y, argb);
			// bottom line
			drawHorizontalLine (x, x + width, y + height, argb);
			// left line
			drawVerticalLine (x, y, y + height, argb);
			// right line
			drawVerticalLine (x + width, y, y + height, argb);
		}
	}
	
	/**
	 * Both end points are inclusive and may be given in either order; e.g. x1 = 5, x2 = 2 writes
	 * columns 2 to 5, four pixels. A row outside the clip draws nothing.
	 */
	public final void drawHorizontalLine (int x1, int x2, int y, int argb)
	{
		if (y < clipRect[1] || y >= clipRect[1] + clipRect[3])
			return;
		
		if (x1 > x2)
		{
			int temp = x1;
			x1 = x2;
			x2 = temp;
		}
		
		if (x1 < clipRect[0])
			x1 = clipRect[0];
		
		if (x2 >= clipRect[0] + clipRect[2])
			x2 = clipRect[0] + clipRect[2] - 1;			

		int offset = x1 + this.width * y;		
		for (int col = (x2 - x1); col >= 0; col--)
			this.pixels[offset + col] = argb;
	}

	/**
	 * Like drawHorizontalLine but vertical; it writes from y2 upward to y1, both inclusive.
	 */
	private void drawVerticalLine (int x, int y1, int y2, int argb)
	{
		if (x < clipRect[0] || x >= clipRect[0] + clipRect[2])
			return;

		if (y1 > y2)
		{
			int temp = y1;
			y1 = y2;
			y2 = temp;
		}
		
		if (y1 < clipRect[1])
			y1 = clipRect[1];
		
		if (y2 >= clipRect[1] + clipRect[3])
			y2 = clipRect[1] + clipRect[3] - 1;			

		int offset = x + this.width * y2;
		for (int row = (y2 - y1); row >= 0; row--)
		{
			this.pixels[offset] = argb;
			offset -= this.width;
		}
	}

	/**
	 * Copies the source rectangle of a palette-indexed sprite to (x, y). Bit 0x1 of flip mirrors
	 * it horizontally and bit 0x2 vertically. blendMode 0 copies colors, 1 skips palette entries
	 * whose alpha byte is zero, 2 blends by alpha, and any other value draws nothing.
	 */
	public final void drawImage
		(ImageSprite img, int x, int y, int srcX, int srcY, int srcW, int srcH, int flip, int blendMode)
	{
		int diff;

		// clip destination rectangle
		if ((diff = clipRect[0] - x) > 0)
		{
			// Destination and source move by the same amount, so the visible pixels stay aligned
			// with the image; a flipped image loses the pixels at the other end of its source.
			x += diff;
			srcX += (flip & 0x1) == 0 ? diff : 0;
			srcW -= diff;
		}
		if ((diff = clipRect[1] - y) > 0)
		{
			y += diff;
			srcY += (flip & 0x2) == 0 ? diff : 0;
			srcH -= diff;
		}
		// Right-edge overflow trims srcW; when mirrored, the right of the destination shows the
		// left of the source, so srcX moves instead. For example, with clip right at 100, x = 90
		// and srcW = 20, diff is -10, so srcW becomes 10 and a flipped image also gets srcX + 10.
		if ((diff = clipRect[0] + clipRect[2] - (x + srcW)) < 0)
		{
			srcX -= (flip & 0x1) == 0 ? 0 : diff;
			srcW += diff;
		}
		if ((diff = clipRect[1] + clipRect[3] - (y + srcH)) < 0)
		{
			srcY -= (flip & 0x2) == 0 ? 0 : diff;
			srcH += diff;
		}
		
		// clip source rectangle
		if ((diff = -srcX) > 0)
		{
			srcX = 0;
			x += diff;
			srcW -= diff;
		}
		if ((diff = -srcY) > 0)
		{
			srcY = 0;
			y += diff;
			srcH -= diff;
		}
		// Source rectangles running past the image edge are shortened to fit.
		if ((diff = img.width - (srcX + srcW)) < 0)
		{
			srcW += diff;
		}
		if ((diff = img.height - (srcY + srcH)) < 0)
		{
			srcH += diff;
		}

		// nothing to draw
		if (x > clipRect[0] + clipRect[2] || y > clipRect[1] + clipRect[3]
			|| srcW <= 0 || srcH <= 0)
			return;

		// calculate starting offset and increments
		int offset = x + (y + srcH - 1) * width;
		int srcXRun, srcXInc;
		int srcYRun, srcYInc;

		// Columns are written right to left, so an unflipped image starts reading at the last
		// source column and steps back, while a flipped one starts at srcX and steps forward. For
		// example, srcX = 4 and srcW = 3 unflipped put source columns 6, 5 and 4 into destination
		// columns 2, 1 and 0.
		if ((flip & 0x1) == 0)
		{
			srcXRun = srcX + (srcW - 1);
			srcXInc = -1;
		}
		else
		{
			srcXRun = srcX;
			srcXInc = 1;
		}

		// Rows are likewise written bottom-up, so vertical flipping picks the starting source row
		// and its direction the same way.
		if ((flip & 0x2) == 0)
		{
			srcYRun = srcY + srcH - 1;
			srcYInc = -1;
		}
		else
		{
			srcYRun = srcY;
			srcYInc = 1;
		}
		
		// start drawing
		byte[][] rows = img.indexedPixels;
		int[] colors = img.getPalette();
		switch (blendMode)
		{
		case 0:
			for (int row = srcH - 1; row >= 0; row--)
			{
				byte[] srcRow = rows[srcYRun];
				diff = srcXRun;
				for (int col = srcW - 1; col >= 0; col--)
				{
					this.pixels[offset + col] = colors[srcRow[diff]];
					diff += srcXInc;
				}
				srcYRun += srcYInc;
				offset -= width;
			}
			break;
			
		case 1:
			for (int row = srcH - 1; row >= 0; row--)
			{
				byte[] srcRow = rows[srcYRun];
				diff = srcXRun;
				for (int col = srcW - 1; col >= 0; col--)
				{
					// Any nonzero alpha byte counts as opaque here; the pixel is copied without
					// blending.
					if ((colors[srcRow[diff]] >> 24) != 0)
						this.pixels[offset + col] = colors[srcRow[diff]];
					diff += srcXInc;
				}
				srcYRun += srcYInc;
				offset -= width;
			}
			break;
			
		case 2:
			int alpha;
			for (int row = srcH - 1; row >= 0; row--)
			{
				byte[] srcRow = rows[srcYRun];
				diff = srcXRun;
				for (int col = srcW - 1; col >= 0; col--)
				{
					if ((alpha = (colors[srcRow[diff]] >> 24) & 0xFF) > 0)
					{
						int src = colors[srcRow[diff]];
						int dst = this.pixels[offset + col];
						// Raising alpha from 0..255 to 1..256 lets 255 give the source full weight
						// 256 and the destination weight 0. Each weighted sum is its channel times
						// 256: red is shifted 8 more to land in bits 16-23, green already sits in
						// bits 8-15, and blue is shifted down 8. For example, source red 200 over
						// 100 at alpha 127 gives (200*128 + 100*128) / 256 = 150. The stored pixel
						// has a zero alpha byte.
						alpha++;
						int r = (((src >> 16) & 0xFF) * alpha + ((dst >> 16) & 0xFF) * (256 - alpha)) << 8;
						int g = (((src >> 8) & 0xFF) * alpha + ((dst >> 8) & 0xFF) * (256 - alpha));
						int b = ((src & 0xFF) * alpha + (dst & 0xFF) * (256 - alpha)) >> 8;	
						this.pixels[offset + col] = r & 0xFF0000;
						this.pixels[offset + col] |= g & 0xFF00; 
						this.pixels[offset + col] |= b & 0xFF;
					}
					diff += srcXInc;
				}
				srcYRun += srcYInc;
				offset -= width;
			}
			break;
		}
	}
	
	/**
	 * Same as drawImage but stretches the source rectangle onto dstW by dstH using 16.16 fixed
	 * point and nearest-pixel sampling. Coordinates and sizes must stay below 32768 so the shifts
	 * fit in an int.
	 */
	public final void drawScaledImage
		(ImageSprite img, int x, int y, int dstW, int dstH, int srcX, int srcY, int srcW, int srcH,
			int flip, int blendMode)
	{
		// if destination scale is zero, then nothing to draw
		if (dstW == 0 || dstH == 0 || srcW == 0 || srcH == 0)
			return;

		int diff;

		// convert integers to 16-bit fixed point
		srcX <<= 16; srcY <<= 16; srcW <<= 16; srcH <<= 16;
		
		// Source step per destination pixel, rounded down; e.g. srcW 32 onto dstW 64 gives 0x8000,
		// half a source pixel per column. The early return keeps these divisions off zero.
		int xInc = srcW / dstW;
		int yInc = srcH / dstH;

		// clip destination rectangle
		if ((diff = clipRect[0] - x) > 0)
		{
			x += diff;
			dstW -= diff;
			// Clipped destination pixels are converted into source units before moving the source
			// rectangle.
			diff *= xInc;
			srcX += (flip & 0x1) == 0 ? diff : 0;
			srcW -= diff;
		}
		if ((diff = clipRect[1] - y) > 0)
		{
			y += diff;
			dstH -= diff;
			diff *= yInc;
			srcY += (flip & 0x2) == 0 ? diff : 0;
			srcH -= diff;
		}
		if ((diff = clipRect[0] + clipRect[2] - (x + dstW)) < 0)
		{
			dstW += diff;
			srcX -= (flip & 0x1) == 0 ? 0 : diff * xInc;
			srcW += diff * xInc;
		}
		if ((diff = clipRect[1] + clipRect[3] - (y + dstH)) < 0)
		{
			dstH += diff;
			srcY -= (flip & 0x2) == 0 ? 0 : diff * yInc;
			srcH += diff * yInc;
		}
		
		// clip source rectangle
		if ((diff = -srcX) > 0)
		{
			srcX = 0;
			srcW -= diff;
			// Source overshoot is turned back into destination pixels by dividing by the step.
			long offs = diff;
			x += offs / xInc;
			dstW -= offs / xInc;
		}
		if ((diff = -srcY) > 0)
		{
			srcY = 0;
			srcH -= diff;
			long offs = diff;
			y += offs / yInc;
			dstH -= offs / yInc;
		}
		if ((diff = (img.width << 16) - (srcX + srcW)) < 0)
		{
			srcW += diff;
			dstW += ((long) diff) / xInc;
		}
		if ((diff = (img.height << 16) - (srcY + srcH)) < 0)
		{
			srcH += diff;
			dstH += ((long) diff) / yInc;
		}

		// nothing to draw
		if (x >= clipRect[0] + clipRect[2] || y >= clipRect[1] + clipRect[3]
			|| dstW <= 0 || dstH <= 0 || srcW <= 0 || srcH <= 0)
			return;

		// calculate starting offset and increments
		int offset = x + (y + dstH - 1) * width;
		int srcXRun, srcYRun;
		
		if ((flip & 0x1) == 0)
		{
			// Starts at the sample for the last destination column and negates the step, because
			// columns are written right to left.
			srcXRun = srcX + (dstW - 1) * xInc;
			xInc = -xInc;
		}
		else
			srcXRun = srcX;

		if ((flip & 0x2) == 0)
		{
			srcYRun = srcY + (dstH - 1) * yInc;
			yInc = -yInc;
		}
		else
			srcYRun = srcY;
		
		// start drawing
		byte[][] rows = img.indexedPixels;
		int[] colors = img.getPalette();
		// Rows are counted in destination pixels, and each one samples the source row at the
		// integer part of srcYRun.
		int rowsLeft = dstH;
		switch (blendMode)
		{
		case 0:
			while (rowsLeft > 0)
			{
				// The shift drops the 16 fraction bits to get the source row index; columns use
				// diff >> 16 the same way.
				byte[] srcRow = rows[srcYRun >> 16];
				diff = srcXRun;
				for (int col = dstW - 1; col >= 0; col--)
				{
					pixels[offset + col] = colors[srcRow[diff >> 16]];
					diff += xInc;
				}
				srcYRun += yInc;
				offset -= width;
				rowsLeft--;
			}
			break;
			
		case 1:
			while (rowsLeft > 0)
			{
				byte[] srcRow = rows[srcYRun >> 16];
				diff = srcXRun;
				for (int col = dstW - 1; col >= 0; col--)
				{
					if ((colors[srcRow[diff >> 16]] >> 24) != 0)
						pixels[offset + col] = colors[srcRow[diff >> 16]];
					diff += xInc;
				}
				srcYRun += yInc;
				offset -= width;
				rowsLeft--;
			}
			break;
			
		case 2:
			int alpha;
			while (rowsLeft > 0)
			{
				byte[] srcRow = rows[srcYRun >> 16];
				diff = srcXRun;
				for (int col = dstW - 1; col >= 0; col--)
				{
					if ((alpha = (colors[srcRow[diff >> 16]] >> 24) & 0xFF) > 0)
					{
						int src = colors[srcRow[diff >> 16]];
						int dst = pixels[offset + col];
						alpha++;
						int r = (((src >> 16) & 0xFF) * alpha + ((dst >> 16) & 0xFF) * (256 - alpha)) << 8;
						int g = (((src >> 8) & 0xFF) * alpha + ((dst >> 8) & 0xFF) * (256 - alpha));
						int b = ((src & 0xFF) * alpha + (dst & 0xFF) * (256 - alpha)) >> 8;	
						pixels[offset + col] = r & 0xFF0000;
						pixels[offset + col] |= g & 0xFF00; 
						pixels[offset + col] |= b & 0xFF;
					}
					diff += xInc;
				}
				srcYRun += yInc;
				offset -= width;
				rowsLeft--;
			}
			break;
		}
	}
	
	/**
	 * Resets the clip to the full buffer and copies every pixel with processAlpha false, so the
	 * alpha bytes are ignored.
	 */
	public final void paint (Graphics g)
	{
		g.setClip (0, 0, width, height);
		g.drawRGB (pixels, 0, width, 0, 0, width, height, false);
	}
}
