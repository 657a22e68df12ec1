package unnamed;

/**
 * One menu page of MenuController: its title and text string indices, the soft-key labels, the
 * selected row, the row count and where confirm and back lead. -2 means none.
 */
public final class MenuState
{
	public int titleIndex;
	public int textIndex;
	public int choiceX;
	public int choiceY;
	public int selected;
	public int count;
	public int nextState;
	public int backState;

	public MenuState()
	{
		this.reset();
	}

	/**
	 * The selection and row count go to 0, every index and target to -2.
	 */
	public final void reset()
	{
		this.titleIndex = -2;
		this.textIndex = -2;
		this.choiceX = -2;
		this.choiceY = -2;
		this.selected = 0;
		this.count = 0;
		this.nextState = -2;
		this.backState = -2;
	}
}
