/*
 * Connects the MIDP canvas to the game core. The constructor builds the shared GameCanvas2 core,
 * opens the save store, loads the touch-button sprites, sizes the buttons and fills the screen
 * slots, then starts a frame loop by queueing itself with Display.callSerially. Each run updates
 * the current screen once and requests a repaint, and paint clears frameDrawn so the next run may
 * step again, keeping updates and paints in lockstep. Pointer presses and releases are hit-tested
 * against fixed zones and buttons and turned into synthetic key codes for the slot controller.
 * hideNotify suspends the screen and can set pendingReset, so that a later release resumes it.
 */
package unnamed;

import Default.FingerBowling;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStoreException;

public final class GameCanvas extends Canvas implements Runnable {

	/**
	 * Slot index of the current screen, refreshed on each pointer press; handleRelease and the
	 * center and right button tests reuse the value from the last press.
	 */
	public static int currentState;
	/**
	 * These defaults are overwritten by layoutButtons during construction.
	 */
	public int buttonY = 291, buttonMargin = 70;
	public static ImageSprite leftImage; // Left Button Before
	public static ImageSprite rightImage; // Right Button Before
	public static ImageSprite upImage; // Up Button Before
	public static ImageSprite downImage; // Down Button Before
	public static ImageSprite tapImage; // Tap Screen Logo
	public static ImageSprite rolloverImage;
	/**
	 * Set by the draw methods and checked on a press to decide whether the rollover highlight is
	 * drawn over a button.
	 */
	private boolean upVisible, downVisible;
	public static boolean showButtons = false;
	public static GameCanvas instance;
	public FingerBowling midlet = null;
	public Display display = null;

	/**
	 * Set by hideNotify when a screen other than slots 10 and 6 is suspended; while set,
	 * keyPressed drops keys, and the next key or pointer release resumes the screen.
	 */
	public boolean pendingReset;
	public static boolean running;
	/**
	 * True from the moment run updates a frame until paint draws it, so run never updates twice
	 * without a paint in between.
	 */
	public static boolean frameDrawn;
	public GameCanvas2 core;
	/**
	 * Last synthetic key sent; handleRelease resets it to -1 after every release.
	 */
	public int pendingKey = 0;
	

	// Touch screen-related fields-- Start--------------- >//
	// Touch screen-related fields-- Start--------------- >//
	// Touch screen-related fields-- Start--------------- >//
	public static int leftZoneWidth = 75;
	public static int rightZoneWidth = 75;
	/**
	 * Both corner zones cover the bottom 40 pixels. On a 240x320 screen, for example, the left
	 * zone is x 0..75 by y 280..320 and the right zone is x 165..240.
	 */
	public static int bottomZoneHeight = 40;
	public static int buttonWidth = 60;
	public static int buttonHeight = 60;
	/**
	 * The center key is centered horizontally, 20 pixels above the bottom edge; on 240x320 it
	 * spans x 92..148 and y 245..300.
	 */
	public static int centerKeyWidth = 56;
	public static int centerKeyHeight = 55;
	public static int keyCellWidth = 36;
	public static int keyCellHeight = 33;
	public static int keyGridX = 0;
	public static int keyGridY = 0;

	/**
	 * Nine key cells of 36x33 in two rows: five cells at y 0 spaced 46 pixels apart, and four at y
	 * 46 shifted right by 23 pixels. Indices 0..8 match the letter order in handlePress and
	 * handleRelease.
	 */
	public static int[] keyCellXOffsets = { 0, 46, 92, 138, 184, 23, 69, 115, 161 };
	public static int[] keyCellYOffsets = { 0, 0, 0, 0, 0, 46, 46, 46, 46 };

	// Touch screen-related fields-- End--------------- ||
	// Touch screen-related fields-- End--------------- ||
	// Touch screen-related fields-- End--------------- ||

	public GameCanvas(FingerBowling midlet) {

		this.midlet = midlet;
		this.setFullScreenMode(true);
		display = Display.getDisplay(this.midlet);
		// layoutButtons and every hit test read these static sizes.
		GameCanvas2.screenWidth = this.getWidth();
		GameCanvas2.screenHeight = this.getHeight();
		core = new GameCanvas2();
		
		// A failed store open is only logged, so the store can stay null; dispose then skips the
		// save.
		try {
			core.saveStore = SaveStore.getInstance();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}

		GameCanvas.tapImage = new ImageSprite();
		GameCanvas.rightImage = new ImageSprite();
		GameCanvas.leftImage = new ImageSprite();
		GameCanvas.upImage = new ImageSprite();
		GameCanvas.downImage = new ImageSprite();
		GameCanvas.rolloverImage = new ImageSprite();
		// One shared catch: an exception stops the remaining opens at the image that failed.
		try {
			GameCanvas.tapImage.open("/Images/touchTap.jim", null);
			GameCanvas.rightImage.open("/Images/touchRight.jim", null);
			GameCanvas.leftImage.open("/Images/touchLeft.jim", null);
			GameCanvas.upImage.open("/Images/touchUp.jim", null);
			GameCanvas.downImage.open("/Images/touchDown.jim", null);
			GameCanvas.rolloverImage.open("/Images/touchRollover.jim", null);
			System.out.println("load successfull");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reads the leftImage and upImage sizes, so it must come after the opens.
		layoutButtons();

		core.nextMenuState = 0;
		core.nextMenuSelection = 0;

		// Thirteen slots; slots 7 and 10 stay empty here and are filled by LoadingScreen.onExit.
		// setPendingIndex queues slot 0 as the first screen.
		core.screens = new SlotController();
		core.screens.initialize(13, core);
		core.screens.setSlot(0, new SplashScreen(), null);
		core.screens.setSlot(2, new GameScreen(), null);
		core.screens.setSlot(3, new PlayScreen(), null);
		core.screens.setSlot(5, new SplashScreen2(), null);
		core.screens.setSlot(6, new LoadingScreen(), null);
		core.screens.setSlot(11, new TextEntryScreen(), null);
		core.screens.setPendingIndex(0, true);

		display.setCurrent(this);
		
		// running must be true before callSerially, or the first run would do nothing and the loop
		// would never start.
		pendingReset = false;
		GameCanvas.running = true;
		GameCanvas.frameDrawn = false;
		display.callSerially(this);

		// Assigned last, so getInstance returns null until construction finishes.
		instance = this;
	}
	
	public static GameCanvas getInstance() {

		return instance;
	}

	public final void dispose() {

		// Cleared first so that paint stops using the renderer and run stops rescheduling before
		// the renderer is released and nulled below.
		GameCanvas.running = false;
		try {
			if (core.saveStore != null) {
				core.saveStore.save();
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		}
		core.sound.stopTrack();
		core.renderer.release();
		core.renderer = null;

		display = null;

	}

	public final void paint(Graphics g) {

		// Clearing frameDrawn after drawing lets the next run step. If no paint arrives, run keeps
		// rescheduling without updating.
		if (GameCanvas.running) {
			core.renderer.paint(g);
			GameCanvas.frameDrawn = false;
		}
	}

	public final void run() {
		if (GameCanvas.running) {
			if (!GameCanvas.frameDrawn) {
				GameCanvas.frameDrawn = true;
				core.screens.update();
				this.repaint();
			}
			// An update may have quit (dispose clears running and display).
			if (GameCanvas.running) {
				display.callSerially(this);
			}
		}

	}

	public final void pointerPressed(int x, int y) {

		handlePress(x, y);
	}

	public final void pointerReleased(int x, int y) {

		handleRelease(x, y);
	}

	/**
	 * The checks below are not exclusive, so one tap can send several keys. inUpButton and
	 * inCenterButton test the same rectangle, so in slot 10 (outside mode 11) a tap there sends -3
	 * and then -1; the down and right buttons likewise send -2 and then -4.
	 */
	private void handlePress(int x, int y) {

		try {

			currentState = core.screens.getCurrentIndex();

			// If in SplashScreen2 state, any tap sends key -5
			if (currentState == 5 && inScreen(x, y)) {
				pendingKey = -5;
				core.screens.pressKey(pendingKey);
			}

			// The three checks below differ only in the previousMode they accept (9, 8, 10); each
			// sends -5 for a center-key tap while input is unlocked.
			if (currentState == 10) {

				System.out.println("2222222222222222222");

				if (InGameController.instance != null
					&& !PlayerFlags.inputLocked && InGameController.previousMode == 9
					&& inCenterKey(x, y)) {
					pendingKey = -5;
					core.screens.pressKey(pendingKey); // center key input
				}

				if (InGameController.instance != null && !PlayerFlags.inputLocked && InGameController.previousMode == 8 && inCenterKey(x, y)) {
					pendingKey = -5;
					core.screens.pressKey(pendingKey); // center key input
				}

				if (InGameController.instance != null && !PlayerFlags.inputLocked && InGameController.previousMode == 10 && inCenterKey(x, y)) {
					pendingKey = -5;
					core.screens.pressKey(pendingKey); // center key input
				}

				// In mode 11 the rollover is drawn at once through the renderer, before the key
				// reaches the screen.
				if (InGameController.previousMode == 11) {
					if (inCenterButton(x, y)) {
						pendingKey = -3;
						if (showButtons) // draw button
							core.renderer.drawImage(GameCanvas.rolloverImage, (GameCanvas2.screenWidth >> 1) - buttonMargin - 1, buttonY - 1, 0, 0, GameCanvas.rolloverImage.width, GameCanvas.rolloverImage.height, 0, 1);

						core.screens.pressKey(pendingKey); // center button input
					}

					if (inRightButton(x, y)) {
						pendingKey = -4;
						if (showButtons) // draw button
							core.renderer.drawImage(GameCanvas.rolloverImage, GameCanvas2.screenWidth - buttonMargin - 1, buttonY - 1, 0, 0, GameCanvas.rolloverImage.width, GameCanvas.rolloverImage.height, 0, 1);

						core.screens.pressKey(pendingKey); // right button input
					}
				}
			}

			// Left touch zone
			if (inLeftZone(x, y)) {
				pendingKey = -6;
				core.screens.pressKey(pendingKey); // left zone input
			}

			// Right touch zone
			if (inRightZone(x, y)) {
				pendingKey = -7;
				// In slot 11 the right zone is sent by the text-entry block below, so it arrives
				// only once.
				if (currentState != 11) {
					core.screens.pressKey(pendingKey); // right zone input
				}
			}

			// Down-arrow button -> right input
			if (inDownButton(x, y)) {
				pendingKey = -2;
				// Slot 3 gets the key without any rollover drawing.
				if (currentState != 3) {
					if (downVisible && showButtons) // draw button
						core.renderer.drawImage(GameCanvas.rolloverImage, GameCanvas2.screenWidth - buttonMargin - 1, buttonY - 1, 0, 0, GameCanvas.rolloverImage.width, GameCanvas.rolloverImage.height, 0, 1);
				}
				core.screens.pressKey(pendingKey); // right button input
			}

			// Middle button -> center input (in mode 11 the block above has sent it)
			if (inCenterButton(x, y) && InGameController.previousMode != 11) {
				pendingKey = -3;
				if (currentState != 3) {
					if (upVisible && showButtons) // draw button
						core.renderer.drawImage(GameCanvas.rolloverImage, (GameCanvas2.screenWidth >> 1) - buttonMargin - 1, buttonY - 1, 0, 0, GameCanvas.rolloverImage.width, GameCanvas.rolloverImage.height, 0, 1);
				}
				core.screens.pressKey(pendingKey); // center button input
			}

			// Up-arrow button -> left input
			if (inUpButton(x, y)) {

				pendingKey = -1;
				if (currentState != 3) {
					if (upVisible && showButtons) // draw button
						core.renderer.drawImage(GameCanvas.rolloverImage, (GameCanvas2.screenWidth >> 1) - buttonMargin - 1, buttonY - 1, 0, 0, GameCanvas.rolloverImage.width, GameCanvas.rolloverImage.height, 0, 1);
				}
				core.screens.pressKey(pendingKey); // LEFT button input
			}

			// Right-arrow button -> right input (in mode 11 the block above has sent it)
			if (inRightButton(x, y) && InGameController.previousMode != 11) {
				pendingKey = -4;
				if (currentState != 3) {
					if (downVisible && showButtons) // draw button
						core.renderer.drawImage(GameCanvas.rolloverImage, GameCanvas2.screenWidth - buttonMargin - 1, buttonY - 1, 0, 0, GameCanvas.rolloverImage.width, GameCanvas.rolloverImage.height, 0, 1);
				}
				core.screens.pressKey(pendingKey); // right button input
			}

			// In TextEntryScreen -> keyboard emulation
			if (currentState == 11) {
				// -1 means no cell was hit. Letters are sent as lowercase character codes, e.g.
				// 119 is 'w'.
				pendingKey = -1;

				if (inKeyCell(x, y, 0))
					pendingKey = 119; // W
				else if (inKeyCell(x, y, 1))
					pendingKey = 101; // E
				else if (inKeyCell(x, y, 2))
					pendingKey = 114; // R
				else if (inKeyCell(x, y, 3))
					pendingKey = 115; // S
				else if (inKeyCell(x, y, 4))
					pendingKey = 100; // D
				else if (inKeyCell(x, y, 5))
					pendingKey = 102; // F
				else if (inKeyCell(x, y, 6))
					pendingKey = 122; // Z
				else if (inKeyCell(x, y, 7))
					pendingKey = 120; // X
				else if (inKeyCell(x, y, 8))
					pendingKey = 99; // C
				else if (inRightZone(x, y))
					pendingKey = -7; // right zone

				if (pendingKey != -1) {
					core.screens.pressKey(pendingKey);
				}
			}
		} catch (Exception e) {
			// An exception anywhere drops the rest of this tap without any trace.
			return;
		}
	}

	private void handleRelease(int x, int y) {
		try {
			// If in SplashScreen2, any tap also releases
			if (currentState == 5 && inScreen(x, y)) {
				pendingKey = -5;
				core.screens.releaseKey(pendingKey);
			}

			// In mode 9 the last key is released even outside the center key
			if (InGameController.previousMode == 9 && currentState == 10) {
				if (inCenterKey(x, y))
				pendingKey = -5;
				core.screens.releaseKey(pendingKey);

				if (inCenterButton(x, y)) {
					pendingKey = -3; // center button input
				}
				if (inRightButton(x, y)) {
					pendingKey = -4; // right button input
				}
				
			}
			
			 if (InGameController.previousMode == 10 &&  currentState == 10) {
				if (inCenterKey(x, y))
				pendingKey = -5;
				core.screens.releaseKey(pendingKey);

			}
			
			 if (InGameController.previousMode == 8 && currentState == 10) {
			if (inCenterKey(x, y))
			pendingKey = -5;
			core.screens.releaseKey(pendingKey);
			}
			 
			 // This check reads mode rather than previousMode; a release that misses both buttons
			 // re-releases the last pendingKey.
			 if (InGameController.instance != null && InGameController.mode == 11 && currentState == 10){
			 
			if (inCenterButton(x, y)) {
				pendingKey = -3; // center button input
			}else if (inRightButton(x, y)) {
				pendingKey = -4; // right button input
			}
			core.screens.releaseKey(pendingKey);
			}
			
			// Left touch zone
			if (inLeftZone(x, y)) {
				pendingKey = -6;
				core.screens.releaseKey(pendingKey);
			}

			// Right touch zone
			if (inRightZone(x, y)) {
				pendingKey = -7;
				core.screens.releaseKey(pendingKey);
			}

			// Touch event on down arrow
			if (inDownButton(x, y)) {
				pendingKey = -2;
				core.screens.releaseKey(pendingKey);
			}

			if (inUpButton(x, y)) {
				pendingKey = -1;
				core.screens.releaseKey(pendingKey);
			}

			// Touch event on middle button
			if (inCenterButton(x, y)) {
				pendingKey = -3;
				core.screens.releaseKey(pendingKey);
			}

			// Touch event on right arrow
			if (inRightButton(x, y)) {
				pendingKey = -4;
				core.screens.releaseKey(pendingKey);
			}
			// If in TextEntryScreen, handle key presses for letters
			else if (currentState == 11) {
				// As on the press, -1 marks "no cell hit", and nothing is released then.
				pendingKey = -1;

				if (inKeyCell(x, y, 0))
					pendingKey = 119; // W
				else if (inKeyCell(x, y, 1))
					pendingKey = 101; // E
				else if (inKeyCell(x, y, 2))
					pendingKey = 114; // R
				else if (inKeyCell(x, y, 3))
					pendingKey = 115; // S
				else if (inKeyCell(x, y, 4))
					pendingKey = 100; // D
				else if (inKeyCell(x, y, 5))
					pendingKey = 102; // F
				else if (inKeyCell(x, y, 6))
					pendingKey = 122; // Z
				else if (inKeyCell(x, y, 7))
					pendingKey = 120; // X
				else if (inKeyCell(x, y, 8))
					pendingKey = 99; // C

				if (pendingKey != -1) {
					core.screens.releaseKey(pendingKey);
				}
			}

			// A pointer release also ends a pending reset, after the key releases above have been
			// sent.
			if (pendingReset) {
				core.screens.resumeCurrent();
				pendingReset = false;
			}

		} catch (Exception e) {

		}
		// Runs even after an exception, so the next release starts from -1.
		pendingKey = -1;
	}

	/**
	 * Centers each button in its half of the screen. For example, with a 240x320 screen and 60x60
	 * images: buttonY = 320-60-30 = 230 and buttonMargin = 120-((120-60)>>1) = 90, so the left
	 * button starts at x 30 and the right one at x 150.
	 */
	private void layoutButtons() {

		buttonWidth = GameCanvas.leftImage.width;
		buttonHeight = GameCanvas.upImage.height;

		buttonY = GameCanvas2.screenHeight - buttonHeight - 30;

		buttonMargin = (GameCanvas2.screenWidth >> 1) - (((GameCanvas2.screenWidth >> 1) - buttonWidth) >> 1);
	}

	/**
	 * Both edges are inclusive, so a rectangle of width w covers w+1 pixels.
	 */
	private static boolean inRect(int x, int y, int rx, int ry, int rw,
			int rh) {

		return ((x >= rx && x <= rx + rw) && (y >= ry && y <= ry + rh));
	}

	/**
	 * Only the upper bounds are tested.
	 */
	private static boolean inScreen(int x, int y) {

		return (x <= GameCanvas2.screenWidth && y <= GameCanvas2.screenHeight);
	}

	private static boolean inLeftZone(int x, int y) {

		return (x <= GameCanvas.leftZoneWidth && y >= GameCanvas2.screenHeight - GameCanvas.bottomZoneHeight);
	}

	private static boolean inRightZone(int x, int y) {

		return (x >= GameCanvas2.screenWidth - GameCanvas.rightZoneWidth && y >= GameCanvas2.screenHeight - GameCanvas.bottomZoneHeight);
	}

	private boolean inUpButton(int x, int y) {

		return inRect(x, y, (GameCanvas2.screenWidth >> 1) - buttonMargin, buttonY, buttonWidth, buttonHeight);
	}

	private boolean inDownButton(int x, int y) {

		return inRect(x, y, GameCanvas2.screenWidth - buttonMargin, buttonY, buttonWidth, buttonHeight);
	}

	private boolean inCenterButton(int x, int y) {

		// Outside slot 10 the center and right buttons never match, even though their rectangles
		// overlap the up and down buttons.
		if (currentState == 10) {
			return inRect(x, y, (GameCanvas2.screenWidth >> 1) - buttonMargin, buttonY, buttonWidth, buttonHeight);
		} else
			return false;
	}

	private boolean inRightButton(int x, int y) {

		if (currentState == 10) {
			return inRect(x, y, GameCanvas2.screenWidth - buttonMargin, buttonY, buttonWidth, buttonHeight);
		} else
			return false;
	}

	private static boolean inCenterKey(int x, int y) {

		return inRect(x, y, (GameCanvas2.screenWidth / 2) - (GameCanvas.centerKeyWidth / 2), GameCanvas2.screenHeight - GameCanvas.centerKeyHeight - 20, GameCanvas.centerKeyWidth, GameCanvas.centerKeyHeight);
	}

	public final void drawLeftRight() {

		if (InGameController.previousMode == 2 && currentState == 10)
			;

		// Marking both visible lets presses on either button draw the rollover.
		upVisible = true;
		downVisible = true;
		core.renderer.drawImage(GameCanvas.leftImage, (GameCanvas2.screenWidth >> 1) - buttonMargin, buttonY, 0, 0, GameCanvas.leftImage.width, GameCanvas.leftImage.height, 0, 1);
		core.renderer.drawImage(GameCanvas.rightImage, GameCanvas2.screenWidth - buttonMargin, buttonY, 0, 0, GameCanvas.rightImage.width, GameCanvas.rightImage.height, 0, 1);
	}

	public final void drawUpDown() {

		// When not paused, only the arrows with more content are drawn, and the method returns
		// unless both are drawn. When paused, or when both arrows apply, it falls through and
		// draws both.
		if (!InGameController.paused) {
			if (GameCanvas2.moreAbove) {
				core.renderer.drawImage(GameCanvas.upImage, (GameCanvas2.screenWidth >> 1) - buttonMargin, buttonY, 0, 0, GameCanvas.upImage.width, GameCanvas.upImage.height, 0, 1);
				upVisible = true;
				downVisible = false;
			}
			if (GameCanvas2.moreBelow) {
				core.renderer.drawImage(GameCanvas.downImage, GameCanvas2.screenWidth - buttonMargin, buttonY, 0, 0, GameCanvas.downImage.width, GameCanvas.downImage.height, 0, 1);
				upVisible = false;
				downVisible = true;
			}
			if (GameCanvas2.moreBelow && GameCanvas2.moreAbove) {
			} else {
				return;
			}
		}
		core.renderer.drawImage(GameCanvas.upImage, (GameCanvas2.screenWidth >> 1) - buttonMargin, buttonY, 0, 0, GameCanvas.upImage.width, GameCanvas.upImage.height, 0, 1);
		core.renderer.drawImage(GameCanvas.downImage, GameCanvas2.screenWidth - buttonMargin, buttonY, 0, 0, GameCanvas.downImage.width, GameCanvas.downImage.height, 0, 1);
		upVisible = true;
		downVisible = true;
	}

	public final void drawButtons() {

		// && binds tighter than ||, so the currentState == 10 test applies only to modes 0 and 1;
		// menu states 5 and 6 match in any slot.
		if (MenuController.state == 6 || MenuController.state == 5 || (InGameController.previousMode == 1 || InGameController.previousMode == 0) && currentState == 10) {
			System.out.println("drawUpDownButton If");
			if (GameCanvas2.moreAbove) {
				showButtons = true;
				System.out.println("bUp");
				upVisible = true;
				downVisible = false;
				core.renderer.drawImage(GameCanvas.upImage, (GameCanvas2.screenWidth >> 1) - buttonMargin, buttonY, 0, 0, GameCanvas.upImage.width, GameCanvas.upImage.height, 0, 1);
			}
			if (GameCanvas2.moreBelow) {
				showButtons = true;
				System.out.println("bDown");
				upVisible = false;
				downVisible = true;
				core.renderer.drawImage(GameCanvas.downImage, GameCanvas2.screenWidth - buttonMargin, buttonY, 0, 0, GameCanvas.downImage.width, GameCanvas.downImage.height, 0, 1);
			}
			if (GameCanvas2.moreBelow && GameCanvas2.moreAbove) {
				showButtons = true;
				System.out.println("bUp && bDown");
				upVisible = true;
				downVisible = true;
				core.renderer.drawImage(GameCanvas.upImage, (GameCanvas2.screenWidth >> 1) - buttonMargin, buttonY, 0, 0, GameCanvas.upImage.width, GameCanvas.upImage.height, 0, 1);
				core.renderer.drawImage(GameCanvas.downImage, GameCanvas2.screenWidth - buttonMargin, buttonY, 0, 0, GameCanvas.downImage.width, GameCanvas.downImage.height, 0, 1);
			} else {
				return;
			}
		} else {
			System.out.println("drawUpDownButton Else");
			// This branch also sets showButtons, so later presses can draw rollovers.
			if (InGameController.previousMode == 8 && currentState == 10) {
				showButtons = true;
				System.out.println("CIngameController.state_new");
				upVisible = true;
				downVisible = true;
				core.renderer.drawImage(GameCanvas.upImage, (GameCanvas2.screenWidth >> 1) - buttonMargin, buttonY, 0, 0, GameCanvas.upImage.width, GameCanvas.upImage.height, 0, 1);
				core.renderer.drawImage(GameCanvas.downImage, GameCanvas2.screenWidth - buttonMargin, buttonY, 0, 0, GameCanvas.downImage.width, GameCanvas.downImage.height, 0, 1);
			} else if (!InGameController.paused) {
				showButtons = true;
				System.out.println("CIngameController.pauseHofHelp");
				upVisible = true;
				downVisible = true;
				core.renderer.drawImage(GameCanvas.upImage, (GameCanvas2.screenWidth >> 1) - buttonMargin, buttonY, 0, 0, GameCanvas.upImage.width, GameCanvas.upImage.height, 0, 1);
				core.renderer.drawImage(GameCanvas.downImage, GameCanvas2.screenWidth - buttonMargin, buttonY, 0, 0, GameCanvas.downImage.width, GameCanvas.downImage.height, 0, 1);
			}
		}
	}

	/**
	 * index must be 0..8; anything else throws from the offset arrays, and handlePress's catch
	 * absorbs it.
	 */
	private static boolean inKeyCell(int x, int y, int index) {

		return inRect(x, y, GameCanvas.keyGridX + GameCanvas.keyCellXOffsets[index], 
				GameCanvas.keyGridY + GameCanvas.keyCellYOffsets[index], GameCanvas.keyCellWidth, GameCanvas.keyCellHeight);
	}

	public final void keyPressed(int keyCode) {
		// Codes -10, -12 and -8 are ignored on press, repeat and release alike.
		if (keyCode != -10 && keyCode != -12
				&& keyCode != -8) {

			// While a reset is pending, presses are dropped so that only the release, which
			// resumes the screen, has an effect.
			if (!pendingReset) {
				core.screens.pressKey(keyCode);
			}
		}
	}

	public final void keyRepeated(int keyCode) {
		if (keyCode != -10 && keyCode != -12
				&& keyCode != -8) {

		}
	}

	/**
	 * When a reset is pending, this release triggers resumeCurrent in place of a key release.
	 */
	public final void keyReleased(int keyCode) {
		if (keyCode != -10 && keyCode != -12
				&& keyCode != -8) {

			if (!pendingReset) {
				core.screens.releaseKey(keyCode);
			} else {
				core.screens.resumeCurrent();
				pendingReset = false;
			}

		}
	}

	public final void showNotify() {

		// The screen is resumed only when no reset is pending.
		core.sound.stopTrack();
		// With a reset pending, the paused message stays up and the next release resumes.
		if (!pendingReset) {
			core.screens.resumeCurrent();
		}
	}

	public final void hideNotify() {

		
		core.sound.stopTrack();
		if (GameCanvas.running) {
			// Slots 10 and 6 are suspended without the message and without setting pendingReset,
			// so showNotify resumes them at once.
			if (core.screens.getCurrentIndex() != 10
					&& core.screens.getCurrentIndex() != 6) {

				core.sound.stopTrack();
				String message = new String();

				// Before a string table is loaded (splash, language list) there is no message to draw.
				if (core.lines != null) {
					message = core.lines[228];

					core.renderer.fill(0);
					core.textRenderer.drawString(message, 0, 0, 1, 12, core.textRenderer.fullScreen, core.renderer);
				}

				pendingReset = true;

			}
			// Every hide suspends the current screen while running, with or without the message.
			core.screens.suspendCurrent();

		}
	}
}
