package unnamed;

import java.util.Vector;

import Default.FingerBowling;

/**
 * Language list, shown when several languages are configured. No string table is loaded yet, so
 * the names are written here. Choosing one loads its table and goes on to the sound prompt
 * (event 3).
 */
public final class GameScreen extends Screen
{
	private static final String[] codes = { "en", "fr", "it", "de", "es", "ptbr" };
	private static final String[] names = { "English", "Fran\u00e7ais", "Italiano", "Deutsch", "Espa\u00f1ol", "Portugu\u00eas" };

	public GameCanvas2 game;
	public Vector languages;
	public int selected;

	public GameScreen()
	{
		input.delay = 40L;
		input.clearKeysOnEnter = true;
		game = (GameCanvas2) getContext();
	}

	public final void onVisible(boolean resume)
	{
		if (!resume)
		{
			languages = FingerBowling.languages;
			selected = 0;
		}
	}

	public final void handleKey(int key)
	{
		if (languages == null || languages.size() == 0)
		{
			return;
		}
		switch (key)
		{
			case -1:
			case 50:
				selected--;
				if (selected < 0)
				{
					selected = languages.size() - 1;
				}
				break;
			case -2:
			case 56:
				selected++;
				if (selected >= languages.size())
				{
					selected = 0;
				}
				break;
			case -5:
			case 53:
			case -6:
				game.loadLines((String) languages.elementAt(selected));
				sendEvent(3, true);
				break;
			default:
				break;
		}
	}

	public final void update()
	{
		game.renderer.fill(0);
		if (languages == null)
		{
			return;
		}
		RandomUtil text = game.textRenderer;
		int rowStep = RandomUtil.fontHeight(1) << 1;
		int y = (GameCanvas2.screenHeight - languages.size() * rowStep) >> 1;
		for (int i = 0; i < languages.size(); i++)
		{
			String name = nameOf((String) languages.elementAt(i));
			text.drawString(name, 0, y, 1, 4, text.fullScreen, game.renderer);
			if (i == selected)
			{
				// Selection markers on both sides of the name, as in the player list.
				int width = text.textWidth(name.toCharArray(), 1);
				int left = ((GameCanvas2.screenWidth - width) >> 1) - 4 - text.textWidth("\u00ad".toCharArray(), 1);
				text.drawString("\u00ad", left, y, 1, 1, text.fullScreen, game.renderer);
				text.drawString("\u00ac", ((GameCanvas2.screenWidth + width) >> 1) + 4, y, 1, 1, text.fullScreen, game.renderer);
			}
			y += rowStep;
		}
		game.drawLabels("OK", null, game.renderer);
		drawArrows();
	}

	/**
	 * The up and down touch buttons, where GameCanvas hit-tests them.
	 */
	private void drawArrows()
	{
		GameCanvas canvas = GameCanvas.getInstance();
		if (canvas == null || GameCanvas.upImage == null || GameCanvas.downImage == null)
		{
			return;
		}
		game.renderer.drawImage(GameCanvas.upImage, (GameCanvas2.screenWidth >> 1) - canvas.buttonMargin, canvas.buttonY, 0, 0, GameCanvas.upImage.width, GameCanvas.upImage.height, 0, 1);
		game.renderer.drawImage(GameCanvas.downImage, GameCanvas2.screenWidth - canvas.buttonMargin, canvas.buttonY, 0, 0, GameCanvas.downImage.width, GameCanvas.downImage.height, 0, 1);
	}

	/**
	 * The language's own name, or its code in capitals when unknown.
	 */
	private static String nameOf(String code)
	{
		for (int i = 0; i < codes.length; i++)
		{
			if (codes[i].equals(code))
			{
				return names[i];
			}
		}
		return code.toUpperCase();
	}
}
