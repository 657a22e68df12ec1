package unnamed;

/**
 * Title screen: the game logo with the blinking "tap" sign. Any key, or a tap (sent as -5), goes
 * on to the loading screen (event 6). The music started by the sound prompt keeps playing.
 */
public final class SplashScreen2 extends Screen
{
	public GameCanvas2 game;
	public ImageSprite logoImage;
	public int blink;

	public SplashScreen2()
	{
		input.delay = 50L;
		input.clearKeysOnEnter = true;
		game = (GameCanvas2) getContext();
	}

	/**
	 * SplashScreen released the logo, so it is loaded again here and released on leaving.
	 */
	public final void onVisible(boolean resume)
	{
		if (logoImage == null)
		{
			logoImage = new ImageSprite();
			logoImage.open("/Images/Logo.jim", null);
		}
		blink = 0;
		game.frameTimer.flush();
	}

	public final void onFocus(boolean suspend)
	{
		if (!suspend && logoImage != null)
		{
			logoImage.reset();
			logoImage = null;
		}
	}

	public final void handleKey(int key)
	{
		sendEvent(6, true);
	}

	public final void update()
	{
		game.frameTimer.tick();
		game.renderer.fill(0);
		if (logoImage != null)
		{
			game.renderer.drawImage(logoImage, (GameCanvas2.screenWidth - logoImage.width) >> 1, (GameCanvas2.screenHeight - logoImage.height) >> 1, 0, 0, logoImage.width, logoImage.height, 0, 0);
		}
		// Shown for the first half of every second.
		blink += game.frameTimer.delta;
		while (blink >= FixedMath.fixedOne)
		{
			blink -= FixedMath.fixedOne;
		}
		ImageSprite tap = GameCanvas.tapImage;
		if (tap != null && blink < FixedMath.fixedHalf)
		{
			int y = ((GameCanvas2.screenHeight * 3) >> 2) - (tap.height >> 1);
			game.renderer.drawImage(tap, (GameCanvas2.screenWidth - tap.width) >> 1, y, 0, 0, tap.width, tap.height, 0, 1);
		}
	}
}
