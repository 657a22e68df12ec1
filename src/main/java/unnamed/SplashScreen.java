package unnamed;

import Default.FingerBowling;

/**
 * Shows the publisher logo and then the game logo, each for 20 update calls. It then sends event 3
 * when exactly one language is configured and event 2 otherwise.
 */
public final class SplashScreen extends GameBase
{
	public static Sprite logoImage;
	public static Sprite publisherLogoImage;
	public static long frameCounter = 0;
	// 0 shows the publisher logo, 1 the game logo
	public static int state;

	public final void update ()
	{
		GameCore currentScreen = (GameCore)getCurrentScreen();
		switch (state)
		{
		case 0:	
			if(publisherLogoImage == null)
			{
				publisherLogoImage = new Sprite();
				publisherLogoImage.load("/Images/gluLogo.jim", null);
			}
			
			if(publisherLogoImage != null)
			{
				if (frameCounter < 20)
				{
					frameCounter++;
					int posX = (GameCore.screenWidth - publisherLogoImage.width) >> 1;
					int posY = (GameCore.screenHeight - publisherLogoImage.height) >> 1;
					currentScreen.pixelBuffer.fill(0x000000);
					currentScreen.pixelBuffer.drawImage (publisherLogoImage, posX, posY, 0, 0, publisherLogoImage.width, publisherLogoImage.height, 0, 0);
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
				logoImage = new Sprite();
				logoImage.load("/Images/Logo.jim", null);
			}
			
			if(logoImage != null)
			{
				if (frameCounter < 20)
				{
					frameCounter++;
					int posX = (GameCore.screenWidth - logoImage.width) >> 1;
					int posY = (GameCore.screenHeight - logoImage.height) >> 1;
					currentScreen.pixelBuffer.fill(0x000000);
					currentScreen.pixelBuffer.drawImage (logoImage, posX, posY, 0, 0, logoImage.width, logoImage.height, 0, 0);
				}
				else
				{
					// The publisher sprite is loaded only when state 0 ran, so it is released only
					// under the same flag.
					if (Default.FingerBowling.showGluLogo)
					{
						logoImage.release();
						logoImage = null;
						publisherLogoImage.release();
						publisherLogoImage=null;
					}
					else
					{
						logoImage.release();
						logoImage = null;
					}
					// The state is static, so it is reset here for the next run; the constructor
					// also sets it again.
					state = 0;
					if(Default.FingerBowling.getInstance().languages.size() == 1)
						sendEvent(3, true);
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
		listener = true;
		inputHandleFrequency = 100L;
		active = true;
		// Without the logo flag, the splash starts directly at the game logo and the publisher
		// sprite is never loaded.
		if (Default.FingerBowling.showGluLogo)
			state = 0;
		else
			state = 1;
	}
}
