package unnamed;

/**
 * Name entry for a new player around a TextInputField: multi-tap on the digit keys or on the
 * touch key grid that GameCanvas hit-tests, at most 8 letters. Confirm stores the player and opens
 * the game-mode menu; with all five player slots taken it opens the player list to choose the one
 * to replace. Back returns to the player menu.
 */
public final class TextEntryScreen extends Screen
{
	/**
	 * Labels of the nine touch cells, in GameCanvas's cell order; cell 0 changes the letter case.
	 */
	private static final String[] cellLabels = { "1\nAa", "2\nabc", "3\ndef", "4\nghi", "5\njkl", "6\nmno", "7\npqrs", "8\ntuv", "9\nwxyz" };

	public GameCanvas2 game;
	public TextInputField field;
	public EditState box;
	public Rect cell;

	public TextEntryScreen()
	{
		input.delay = 30L;
		game = (GameCanvas2) getContext();
		field = new TextInputField();
		box = new EditState();
		cell = new Rect();
	}

	public final void onVisible(boolean resume)
	{
		// On a resume the typed name, the box and the grid are left as they were; only a fresh
		// show resets them.
		if (resume)
		{
			return;
		}
		box.bounds.set(20, 80, GameCanvas2.screenWidth - 40, TextInputField.lineHeight);
		box.color = 0xFFFFFFFF;
		box.maxLength = 8;
		field.bind(box, game);
		// Clears any name left over from an earlier entry.
		field.setText(new char[] { '\0' });
		// The grid is 220 by 79 pixels, centred below the box and its hint line.
		GameCanvas.keyGridX = (GameCanvas2.screenWidth - (GameCanvas.keyCellXOffsets[4] + GameCanvas.keyCellWidth)) >> 1;
		// Two line heights cover the box line and the hint line under it, and 30 more pixels give
		// a gap before the grid.
		GameCanvas.keyGridY = box.bounds.y + (TextInputField.lineHeight << 1) + 30;
		game.frameTimer.flush();
	}

	public final void handleKey(int key)
	{
		// The field takes the keys it edits with; only keys it does not consume reach the soft-key
		// handling below.
		if (field.handleKey(key))
		{
			return;
		}
		String name = field.getText();
		switch (key)
		{
			// Both soft keys confirm, and an empty name is ignored, so the screen stays open.
			case -6:
			case -5:
				if (name.length() > 0)
				{
					confirm(name);
				}
				break;
			// With text, back deletes one letter through the field's delete key; only on an empty
			// name does it leave.
			case -7:
				if (name.length() > 0)
				{
					field.handleKey(65536);
				}
				else
				{
					cancel();
				}
				break;
			case 65536:
				// Reached only when there is nothing to delete before the cursor.
				if (name.length() == 0)
				{
					cancel();
				}
				break;
			default:
				break;
		}
	}

	public final void update()
	{
		game.renderer.fill(0);
		game.textRenderer.drawString(game.lines[38], 0, MenuController.rowHeight, 1, 4, game.textRenderer.fullScreen, game.renderer);
		field.draw(game.renderer);
		for (int i = 0; i < cellLabels.length; i++)
		{
			cell.set(GameCanvas.keyGridX + GameCanvas.keyCellXOffsets[i], GameCanvas.keyGridY + GameCanvas.keyCellYOffsets[i], GameCanvas.keyCellWidth, GameCanvas.keyCellHeight);
			game.renderer.fillRect(cell.x, cell.y, cell.width, cell.height, box.color, false);
			game.textRenderer.drawString(cellLabels[i], 0, 0, 1, 12, cell, game.renderer);
		}
		game.drawChoices(8, 19, game.renderer);
	}

	/**
	 * An existing name selects that player. A new one takes the first free slot and is saved; with
	 * none free, it waits in game.pendingName for the slot the player list replaces.
	 */
	private void confirm(String name)
	{
		SaveStore store = game.saveStore;
		if (store.hasPlayer(name))
		{
			game.playerIndex = store.findPlayer(name);
			// State 12 is the game-mode menu, the same target as a new player that found a free
			// slot.
			game.nextMenuState = 12;
		}
		else
		{
			int index = store.addPlayer(name);
			if (index >= 0)
			{
				game.playerIndex = index;
				// A failed save is only printed; the player keeps the new slot and goes on to the
				// mode menu.
				try
				{
					store.save();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				game.nextMenuState = 12;
			}
			else
			{
				game.pendingName = name.toCharArray();
				// State 10 is the player list, where the slot to replace is chosen.
				game.nextMenuState = 10;
			}
		}
		game.nextMenuSelection = 0;
		// The menu screen opens at nextMenuState with nextMenuSelection highlighted.
		sendEvent(7, true);
	}

	private void cancel()
	{
		game.nextMenuState = 9;
		// Selection 1 puts the highlight back on the player menu entry that opened this screen.
		game.nextMenuSelection = 1;
		sendEvent(7, true);
	}
}
