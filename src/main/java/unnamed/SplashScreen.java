/*
 * Splash screen stepped one frame per update call: state 0 shows the publisher logo for 20 frames,
 * state 1 the game logo for 20, each loaded on first use and centered on black. After the game
 * logo it frees the images, resets state and sends event 3 or 2. Which one is sent depends on how
 * many languages the MIDlet supports. The images, counter and state are static, so they are shared
 * by all instances.
 */
package unnamed;

import Default.FingerBowling;

public final class SplashScreen extends Screen
{
	public static ImageSprite logoImage;
	public static ImageSprite publisherLogoImage;
	public static long frameCounter = 0;
	// 0 shows the publisher logo, 1 the game logo
	public static int state;

	public final void update ()
	{
		GameCanvas2 game = (GameCanvas2)getContext();
		switch (state)
		{
		case 0:	
			if(publisherLogoImage == null)
			{
				publisherLogoImage = new ImageSprite();
				publisherLogoImage.open("/Images/gluLogo.jim", null);
			}
			
			if(publisherLogoImage != null)
			{
				if (frameCounter < 20)
				{
					frameCounter++;
					// Centered by halving the leftover space; an image larger than the screen gets
					// a negative position, which drawImage clips.
					int posX = (GameCanvas2.screenWidth - publisherLogoImage.width) >> 1;
					int posY = (GameCanvas2.screenHeight - publisherLogoImage.height) >> 1;
					game.renderer.fill(0x000000);
					game.renderer.drawImage (publisherLogoImage, posX, posY, 0, 0, publisherLogoImage.width, publisherLogoImage.height, 0, 0);
				}
				else
				{
					state = 1;
					frameCounter = 0;
				}
			}
			break;	
			
		case 1:	
			if(logoImage == null)
			{
				logoImage = new ImageSprite();
				logoImage.open("/Images/Logo.jim", null);
			}
			
			if(logoImage != null)
			{
				if (frameCounter < 20)
				{
					frameCounter++;
					int posX = (GameCanvas2.screenWidth - logoImage.width) >> 1;
					int posY = (GameCanvas2.screenHeight - logoImage.height) >> 1;
					game.renderer.fill(0x000000);
					game.renderer.drawImage (logoImage, posX, posY, 0, 0, logoImage.width, logoImage.height, 0, 0);
				}
				else
				{
					// Publisher logo is freed only with the flag set, because without it the
					// constructor starts at state 1 and that image is never loaded.
					if (Default.FingerBowling.showGluLogo)
					{
						logoImage.reset();
						logoImage = null;
						publisherLogoImage.reset();
						publisherLogoImage=null;
					}
					else
					{
						logoImage.reset();
						logoImage = null;
					}
					state = 0;
					// With one language its table is loaded here, since the language list is skipped.
					if(Default.FingerBowling.getInstance().languages.size() == 1)
					{
						game.loadLines((String) Default.FingerBowling.languages.elementAt(0));
						sendEvent(3, true);
					}
					else sendEvent(2, true);
				}
			}
			break;	
			
		default: {}
		}
	}
	
	public final void onExit()
	{}
	
	public SplashScreen()
	{
		input.clearKeysOnEnter = true;
		// The constructor starts at state 0 only when the publisher logo is enabled; otherwise the
		// game logo shows first.
		input.delay = 100L;
		active = true;
		if (Default.FingerBowling.showGluLogo)
			state = 0;
		else
			state = 1;
	}
}
