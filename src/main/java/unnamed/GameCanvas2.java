package unnamed;

/**
 * Draws frames and text into its own PixelBuffer and scrolls text a line at a time. The buffer is
 * sized from screenWidth and screenHeight when constructed, so later changes to those statics do
 * not resize it.
 */
public final class GameCanvas2 {

 public int nextMenuState;
 

 public SoundManager sound;
 public RandomUtil menuText;
 

 public int nextMenuSelection;
 public int playerIndex;
 public int gameMode;  

 public static int screenHeight = 400;
 public static int screenWidth = 240;
 
 
 public PixelBuffer renderer;

 public SlotController screens;
 
 public Rect top;
 public Rect bottom;
 public Rect left;
 public Rect right;

  public SaveStore saveStore;  public String[] lines;

 public int lineTotal;


 public RandomUtil detailText;
 
 public RandomUtil textRenderer;
 
 public RandomUtil titleText;
 
 public FpsCounter frameTimer;
 
 public char[] pendingName;

 public static boolean moreAbove = false;
 public static boolean moreBelow = false;


 public String awardText;

 public String awardMarks;

 public int delay;

 public int elapsed;

 public int scrollSteps;
 public int scrolledSteps;

 public boolean scrolling;

 public static String charsToString(char[] chars) {
  return new String(chars);
 }

public GameCanvas2() {
	super();
	this.renderer = new PixelBuffer(GameCanvas2.screenWidth, GameCanvas2.screenHeight);
	this.top = new Rect();
	this.bottom = new Rect();
	this.left = new Rect();
	this.right = new Rect();
	this.nextMenuState = 0;
	this.sound = new SoundManager();
	this.menuText = new RandomUtil();
	this.detailText = new RandomUtil();
	this.textRenderer = new RandomUtil();
	this.titleText = new RandomUtil();
	this.frameTimer = new FpsCounter();
	this.pendingName = new char[9];
	this.awardText = new String("");
	this.awardMarks = new String("");
	this.delay = Timing.initialSpeed;
	this.scrollSteps = 0;
	this.scrolledSteps = 0;
	this.scrolling = false;
 }
	
	/**
	 * Fills lines from /Text/<language>.txt (UTF-8, line N is lines[N], backslash-n is a line
	 * break), falling back to en. Missing entries up to 237 are empty strings.
	 */
	public final void loadLines(String language) {
		String text = null;
		try {
			java.io.InputStream in = this.getClass().getResourceAsStream("/Text/" + language + ".txt");
			if (in == null) in = this.getClass().getResourceAsStream("/Text/en.txt");
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] chunk = new byte[1024];
			int n;
			while ((n = in.read(chunk)) > 0) out.write(chunk, 0, n);
			in.close();
			text = new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			text = "";
		}
		if (text.length() > 0 && text.charAt(0) == '\uFEFF') text = text.substring(1);
		java.util.Vector entries = new java.util.Vector();
		int start = 0;
		while (start <= text.length()) {
			int end = text.indexOf('\n', start);
			if (end < 0) end = text.length();
			StringBuffer entry = new StringBuffer();
			for (int i = start; i < end; i++) {
				char c = text.charAt(i);
				if (c == '\\' && i + 1 < end && text.charAt(i + 1) == 'n') {
					entry.append('\n');
					i++;
				} else if (c != '\r') {
					entry.append(c);
				}
			}
			entries.addElement(entry.toString());
			start = end + 1;
		}
		this.lineTotal = entries.size();
		this.lines = new String[this.lineTotal > 238 ? this.lineTotal : 238];
		for (int i = 0; i < this.lines.length; i++) {
			this.lines[i] = (i < this.lineTotal) ? (String) entries.elementAt(i) : "";
		}
	}

	/**
	 * Draws lines[leftIndex] at the bottom left and lines[rightIndex] at the bottom right of the screen,
	 * each on a filled box; -2 means no label.
	 */
	public final void drawChoices(int leftIndex, int rightIndex, PixelBuffer buffer) {
	 int fontHeight = RandomUtil.fontHeight(1);
	 Rect viewport;

	 viewport = new Rect();
	 viewport.x = 0;
	 // The labels sit on the last font line of the screen.
	 viewport.y = GameCanvas2.screenHeight - fontHeight;
	 viewport.width = GameCanvas2.screenWidth;
	 viewport.height = GameCanvas2.screenHeight;

	 // -2 means no label, and a null entry is skipped too. Any other index must be valid for
	 // lines.
	 if (leftIndex != -2 && this.lines[leftIndex] != null) {
	  // Each box is 4 px wider than its text, and the right one ends at the screen edge. Text 50
	  // px wide gives a right box from x 186 to 240.
	  this.renderer.fillRect(0, viewport.y, 4 + this.textRenderer.textWidth(this.lines[leftIndex].toCharArray(), 1), fontHeight, 0xFF654E39, true);
	  this.textRenderer.drawString(this.lines[leftIndex], 2, 0, 1, 1, viewport, buffer);
	 }
	 if (rightIndex != -2 && this.lines[rightIndex] != null) {
	  this.renderer.fillRect(GameCanvas2.screenWidth - this.textRenderer.textWidth(this.lines[rightIndex].toCharArray(), 1) - 4, viewport.y,
	   4 + this.textRenderer.textWidth(this.lines[rightIndex].toCharArray(), 1), fontHeight, 0xFF654E39, true);
	  this.textRenderer.drawString(this.lines[rightIndex], -2, 0, 1, 2, viewport, buffer);
	 }

	 if (leftIndex != -2 && this.lines[leftIndex] != null) this.textRenderer.drawString(this.lines[leftIndex], 2, 0, 1, 1, viewport, buffer);
	 if (rightIndex != -2 && this.lines[rightIndex] != null) this.textRenderer.drawString(this.lines[rightIndex], -2, 0, 1, 2, viewport, buffer);
	}
	
	/**
	 * Draws the given texts at the bottom left and bottom right of the screen.
	 */
	public final void drawLabels(String leftText, String rightText, PixelBuffer buffer) {
	 int fontHeight = RandomUtil.fontHeight(1);
	 Rect viewport;

	 viewport = new Rect();
	 viewport.x = 0;
	 viewport.y = GameCanvas2.screenHeight - fontHeight;
	 viewport.width = GameCanvas2.screenWidth;
	 viewport.height = GameCanvas2.screenHeight;

	 if (leftText != null) {
	  this.textRenderer.drawString(leftText, 2, 0, 1, 1, viewport, buffer);
	 }
	 
	 if (rightText != null) {
	  this.textRenderer.drawString(rightText, -2, 0, 1, 2, viewport, buffer);
	 }
	 
	}
	
	/**
	 * Builds the text of the twelve entries lines[64..75] and a matching column of marks,
	 * one per entry, padded to the entry's line count.
	 */
	public final void buildAwardList() {
		Rect viewport;
		int entryLines = 0;
		// awards is a bit mask in which bit i set marks entry i. Only bits 0 to 11 are read, and
		// lines needs at least 76 entries.
		int awards = this.saveStore.getAwardFlags(this.playerIndex);
		int i = 0;
		
		viewport = new Rect();
		// Lines are counted with the right rectangle's size, so wrapping matches that pane.
		viewport.x = this.right.x;
		viewport.y = this.right.y;
		viewport.width = this.right.width;
		viewport.height = this.right.height;
		
		this.awardText = "";
		this.awardMarks = "";
		for (i = 0 ; i < 12 ; i++) {
			entryLines = this.menuText.countLines(this.lines[64 + i], viewport);
			this.awardText = new StringBuffer().append(this.awardText).append(this.lines[64 + i]).append("\n\n").toString();
			if ((awards & (1 << i)) == 0) { 
				this.awardMarks = new StringBuffer().append(this.awardMarks).append("\u00ff\n\n").toString();
			}
			else {
				this.awardMarks = new StringBuffer().append(this.awardMarks).append("\u00fe\n\n").toString();
			}
			// Adds one extra line per wrapped line, so each mark stays level with the first line
			// of its entry. An entry of 3 lines adds 2.
			for (int j = 1 ; j < entryLines ; j++) {
				this.awardMarks = new StringBuffer().append(this.awardMarks).append("\n").toString();
			}
		}
	}
	
	/**
	 * Clears the inside of the rectangle and draws a border of sprite frames around it.
	 * A rectangle lower than corner frame 3 only gets a row of frame 5 near the bottom of the screen.
	 */
	public final void drawFrame(ScoreLoader spriteSheet, Rect frame) {
		// frameRects[n][2] and frameRects[n][3] serve as frame n's width and height throughout this
		// method.
		if (frame.height >= spriteSheet.frameRects[3][3]) {
			// Clear the inside of the frame, keeping clear of the border.
			this.renderer.fillRect(frame.x + spriteSheet.frameRects[40][2], frame.y + spriteSheet.frameRects[5][3], frame.width - (spriteSheet.frameRects[40][2] << 1),
			 frame.height - (spriteSheet.frameRects[5][3] << 1), 0x00000000, true);
			 
			 
			int i = 0;
			int x = 0, y = 0;
			int cornerSize = 0;
			int tileCount = 0;
			
			
			spriteSheet.drawFrame(this.renderer, 3, frame.x, frame.y, 1, 1);
			spriteSheet.drawFrame(this.renderer, 3, frame.x + frame.width - spriteSheet.frameRects[3][2], frame.y, 0, 1);
			spriteSheet.drawFrame(this.renderer, 2, frame.x, frame.y + frame.height - spriteSheet.frameRects[2][3], 1, 1);
			spriteSheet.drawFrame(this.renderer, 2, frame.x + frame.width - spriteSheet.frameRects[2][2], frame.y + frame.height - spriteSheet.frameRects[2][3], 0, 1);
			// The edges start after the narrower of the top and bottom corners.
			cornerSize = (spriteSheet.frameRects[3][2] <= spriteSheet.frameRects[2][2]) ? spriteSheet.frameRects[3][2] : spriteSheet.frameRects[2][2];
			// Only whole tiles fit. The frame 4 bottom tiles are stepped by frame 5's width, so
			// both frames should share it.
			tileCount = (frame.width - (cornerSize << 1)) / (spriteSheet.frameRects[5][2]);
			// top and bottom edges
			x = frame.x + cornerSize;
			for (i = 0 ; i < tileCount ; i++) {
				y = frame.y;
				spriteSheet.drawFrame(this.renderer, 5, x, y, 0, 1);
				y = frame.y + frame.height - spriteSheet.frameRects[5][3];
				spriteSheet.drawFrame(this.renderer, 4, x, y, 0, 1);
				x += spriteSheet.frameRects[5][2];
			}
			// One more tile flush against the right corner covers the leftover gap and overlaps
			// the last one. Width 100, cornerSize 10 and a tile width of 16 give 5 tiles from 10
			// to 90 and an extra one at 74.
			spriteSheet.drawFrame(this.renderer, 5, frame.x + frame.width - cornerSize - spriteSheet.frameRects[5][2], frame.y, 0, 1);
			spriteSheet.drawFrame(this.renderer, 4, frame.x + frame.width - cornerSize - spriteSheet.frameRects[5][2], frame.y + frame.height - spriteSheet.frameRects[5][3], 0, 1);
			
			
			// left and right edges
			cornerSize = (spriteSheet.frameRects[3][3] <= spriteSheet.frameRects[2][3]) ? spriteSheet.frameRects[3][3] : spriteSheet.frameRects[2][3];
			// The sides follow the same scheme with frame 40, using the shorter corner height.
			tileCount = (frame.height - (cornerSize << 1)) / spriteSheet.frameRects[40][3];
			y = frame.y + cornerSize;
			for (i = 0 ; i < tileCount ; i++) {
				x = frame.x + frame.width - spriteSheet.frameRects[40][2];
				spriteSheet.drawFrame(this.renderer, 40, x, y, 0, 0);
				x = frame.x;
				spriteSheet.drawFrame(this.renderer, 40, x, y, 1, 0);
				y += spriteSheet.frameRects[40][3];
			}
			spriteSheet.drawFrame(this.renderer, 40, frame.x + frame.width - spriteSheet.frameRects[40][2], frame.y + frame.height - cornerSize - spriteSheet.frameRects[40][3], 0, 0);
			spriteSheet.drawFrame(this.renderer, 40, frame.x, frame.y + frame.height - cornerSize - spriteSheet.frameRects[40][3], 1, 0);
		}
		else {
			int x = 0;
			// Too low for the corners, so only a row of frame 5 is drawn, 109 px above the screen
			// bottom whatever the rectangle's position. One extra tile covers any remainder: 240
			// px with 16 px tiles draws 16.
			int y = GameCanvas2.screenHeight - 109;
			int limit = (GameCanvas2.screenWidth / spriteSheet.frameRects[5][2]) + 1;
			for (int i = 0 ; i < limit ; i++) {
				spriteSheet.drawFrame(this.renderer, 5, x, y, 0, 0);
				x += spriteSheet.frameRects[5][2];
			}
		}
	}
	
	/**
	 * Stops the text scrolling and resets its counters.
	 */
	public final void reset() {
		this.delay = Timing.initialSpeed;
		
		this.elapsed = 0;
		this.scrollSteps = 0;
		this.scrolledSteps = 0;
		this.scrolling = false;
	}
	
	/**
	 * Starts scrolling the text; the number of steps is the text's line count
	 * less the lines that fit in the viewport.
	 */
	public final void startText(String rawText, Rect viewport, int style) {
		this.reset();
		// This is zero or negative when the text fits. Then the first expiry in advance goes
		// straight to the rewind and nothing scrolls.
		this.scrollSteps = this.menuText.countLines(rawText, viewport) - RandomUtil.visibleLines(viewport.height, style);
		this.scrolling = true;
	}
	
	/**
	 * Advances the text scrolling by the elapsed interval: one line per delay,
	 * then a pause of twice the delay before starting over.
	 */
	public final void advance(int interval) {
		if (this.scrolling) {
			// Time beyond delay is dropped when elapsed resets, so a long interval advances at most
			// one line. Nothing happens while scrolling is false.
			this.elapsed += interval;
			if (this.elapsed >= this.delay) {
				// Restores the normal delay after a doubled wait.
				this.delay = Timing.initialSpeed;
				this.elapsed = 0;
				this.scrolledSteps++;
				// After scrollSteps scrolls, the next expiry rewinds to the top and the wait after
				// it is doubled, so the first lines stay up longer before the next pass.
				if (this.scrolledSteps <= this.scrollSteps) {
					this.menuText.scrollLine();
				} else {
					this.delay = (Timing.initialSpeed << 1);
					this.scrolledSteps = 0;
					this.elapsed = 0;
					this.menuText.rewindScroll();
				}
			}
		}
	}
 
}
