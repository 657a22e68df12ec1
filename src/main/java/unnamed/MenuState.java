package unnamed;

/**
 * One menu page of MenuController: its title and text string indices, the soft-key labels, the
 * selected row, the row count and where confirm and back lead. -2 means none.
 */
public final class MenuState
{
	public int titleIndex;
	public int textIndex;
	public int leftLabel;
	public int rightLabel;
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
		this.leftLabel = -2;
		this.rightLabel = -2;
		this.selected = 0;
		this.count = 0;
		this.nextState = -2;
		this.backState = -2;
	}
}
