package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws text into a PixelBuffer with the device's own font. Characters 32 to 255 are drawn once
 * into a mutable Image, read back into a shared two-colour ImageSprite (frame 0 is the style 0
 * palette, frame 1 the style 1 palette) and copied glyph by glyph. \u00fe, \u00ff, \u00ad and
 * \u00ac are drawn as a tick, an empty box and two selection arrows. Text is split on '\n' and
 * word wrapped to the rectangle's width. Each instance keeps a scroll line that only applies to
 * text taller than its rectangle.
 */
public final class RandomUtil {

	private static final int FIRST = 32;
	private static final int LAST = 255;
	private static int lineHeight = 12;
	private static int[] glyphX = new int[LAST + 1];
	private static int[] glyphW = new int[LAST + 1];
	private static ImageSprite glyphs;
	// Start and end of every wrapped line of the last wrap call, as pairs.
	private static int[] breaks = new int[64];

	static {
		RandomUtil.build();
	}

	/** Full-screen bounds for absolute screen coordinates; never publishes scroll arrows. */
	public Rect fullScreen;
	private int scroll;

	public RandomUtil() {
		this.fullScreen = new Rect();
		this.fullScreen.set(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
		this.fullScreen.visible = false;
	}

	/**
	 * Draws every glyph once and reads the pixels back. Without a usable font every character
	 * is 6 px wide and nothing is drawn.
	 */
	private static void build() {
		for (int c = 0; c <= LAST; c++) glyphW[c] = 6;
		try {
			Font f = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			int h = f.getHeight();
			int mark = h * 2 / 3;
			int total = 0;
			for (int c = FIRST; c <= LAST; c++) {
				glyphX[c] = total;
				glyphW[c] = RandomUtil.isMark(c) ? mark + 2 : f.charWidth((char) c);
				total += glyphW[c] + 1;
			}
			Image img = Image.createImage(total, h);
			Graphics g = img.getGraphics();
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, total, h);
			g.setColor(0x000000);
			g.setFont(f);
			int top = (h - mark) / 2;
			for (int c = FIRST; c <= LAST; c++) {
				int x = glyphX[c] + 1;
				switch (c) {
				case 0xfe: // done: a tick
					g.drawLine(x, top + mark / 2, x + mark / 3, top + mark - 1);
					g.drawLine(x + 1, top + mark / 2, x + mark / 3 + 1, top + mark - 1);
					g.drawLine(x + mark / 3 + 1, top + mark - 1, x + mark - 1, top);
					break;
				case 0xff: // not done: an empty box
					g.drawRect(x, top, mark - 1, mark - 1);
					break;
				case 0xad: // left marker, pointing right
					g.fillTriangle(x, top, x, top + mark, x + mark - 1, top + mark / 2);
					break;
				case 0xac: // right marker, pointing left
					g.fillTriangle(x + mark - 1, top, x + mark - 1, top + mark, x, top + mark / 2);
					break;
				default:
					g.drawChar((char) c, glyphX[c], 0, Graphics.TOP | Graphics.LEFT);
				}
			}
			int[] argb = new int[total * h];
			img.getRGB(argb, 0, total, 0, 0, total, h);
			ImageSprite s = new ImageSprite();
			s.width = total;
			s.height = h;
			s.frameCount = 2;
			s.palettes = new int[][] { { 0, 0xFFFFE08C }, { 0, 0xFFFFFFFF } };
			s.indexedPixels = new byte[h][total];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < total; x++) {
					// Dark (inked) pixels become index 1, the rest stay transparent.
					if ((argb[y * total + x] & 0xFF00) < 0xA000) s.indexedPixels[y][x] = 1;
				}
			}
			RandomUtil.lineHeight = h;
			RandomUtil.glyphs = s;
		} catch (Throwable t) {
			RandomUtil.glyphs = null;
		}
	}

	private static boolean isMark(int c) {
		return c == 0xfe || c == 0xff || c == 0xad || c == 0xac;
	}

	/** Glyph slot of a character; tabs and unknown characters become a space or '?'. */
	private static int glyph(char c) {
		if (c >= FIRST && c <= LAST) return c;
		return c == '\t' ? ' ' : '?';
	}

	/** Line height in pixels; both styles share it. */
	public static int fontHeight(int style) {
		return RandomUtil.lineHeight;
	}

	/** Whole lines that fit in height, as drawString counts them. */
	public static int visibleLines(int height, int style) {
		return height / RandomUtil.fontHeight(style);
	}

	/** Width in pixels of one line of characters. */
	public int textWidth(char[] chars, int style) {
		int w = 0;
		for (int i = 0; i < chars.length; i++) w += glyphW[RandomUtil.glyph(chars[i])];
		return w;
	}

	private static int width(String s, int from, int to) {
		int w = 0;
		for (int i = from; i < to; i++) w += glyphW[RandomUtil.glyph(s.charAt(i))];
		return w;
	}

	private static void addLine(int line, int from, int to) {
		if (2 * line + 2 > breaks.length) {
			int[] grown = new int[breaks.length * 2];
			System.arraycopy(breaks, 0, grown, 0, breaks.length);
			breaks = grown;
		}
		breaks[2 * line] = from;
		breaks[2 * line + 1] = to;
	}

	/**
	 * Splits s on '\n' and wraps each paragraph to maxWidth (0 or less: no wrap) at spaces, or
	 * inside a word too long for a line. Fills breaks and returns the line count.
	 */
	private static int wrap(String s, int maxWidth) {
		int n = 0;
		int len = s.length();
		int start = 0;
		while (true) {
			int end = s.indexOf('\n', start);
			if (end < 0) end = len;
			int lineStart = start;
			int w = 0;
			int space = -1;
			int i = start;
			while (i < end) {
				char c = s.charAt(i);
				if (c == ' ') space = i;
				w += glyphW[RandomUtil.glyph(c)];
				if (maxWidth > 0 && w > maxWidth && i > lineStart) {
					if (space > lineStart) {
						RandomUtil.addLine(n++, lineStart, space);
						i = space + 1;
					} else {
						RandomUtil.addLine(n++, lineStart, i);
					}
					lineStart = i;
					space = -1;
					w = 0;
					continue;
				}
				i++;
			}
			RandomUtil.addLine(n++, lineStart, end);
			if (end >= len) break;
			start = end + 1;
		}
		return n;
	}

	/** Number of lines drawString gives s in r. */
	public int countLines(String s, Rect r) {
		return s == null ? 0 : RandomUtil.wrap(s, r.width);
	}

	/**
	 * Draws s relative to r: anchor 1 puts each line x px right of r's left edge, 2 puts its
	 * right end x px from r's right edge, 4 centres it; y counts from r's top, or from the
	 * vertically centred block with 8. Text taller than r shows the lines from the scroll line
	 * on; r.visible then sets GameCanvas2.moreAbove and moreBelow.
	 */
	public void drawString(String s, int x, int y, int style, int anchor, Rect r, PixelBuffer dst) {
		if (s == null) return;
		int h = RandomUtil.fontHeight(style);
		int n = RandomUtil.wrap(s, r.width);
		int vis = RandomUtil.visibleLines(r.height, style);
		if (vis < 1) vis = 1;
		int first = 0;
		if (n > vis) {
			int max = n - vis;
			if (this.scroll > max) this.scroll = max;
			if (this.scroll < 0) this.scroll = 0;
			first = this.scroll;
			n = vis;
			if (r.visible) {
				GameCanvas2.moreAbove = this.scroll > 0;
				GameCanvas2.moreBelow = this.scroll < max;
			}
		}
		int top = r.y + y;
		if ((anchor & 8) != 0) top += (r.height - n * h) / 2;
		ImageSprite img = RandomUtil.glyphs;
		if (img == null) return;
		img.setFrame(style == 0 ? 0 : 1);
		for (int l = first; l < first + n; l++, top += h) {
			int from = breaks[2 * l];
			int to = breaks[2 * l + 1];
			int lx = r.x + x;
			if ((anchor & 4) != 0) lx += (r.width - RandomUtil.width(s, from, to)) / 2;
			else if ((anchor & 2) != 0) lx += r.width - RandomUtil.width(s, from, to);
			for (int i = from; i < to; i++) {
				int c = RandomUtil.glyph(s.charAt(i));
				if (c != ' ') dst.drawImage(img, lx, top, glyphX[c], 0, glyphW[c], h, 0, 1);
				lx += glyphW[c];
			}
		}
	}

	/** Back to the first line; clears the scroll arrows. */
	public void reset() {
		this.scroll = 0;
		GameCanvas2.moreAbove = false;
		GameCanvas2.moreBelow = false;
	}

	/** One line further (auto scroll); drawString clamps it. */
	public void scrollLine() {
		this.scroll++;
	}

	public void rewindScroll() {
		this.scroll = 0;
	}

	public void scrollUp() {
		if (this.scroll > 0) this.scroll--;
	}

	public void scrollDown() {
		this.scroll++;
	}
}
