package unnamed;

/**
 * One menu row: the lines index of its label, the state it leads to and its drawing position; -2
 * marks no label or no target.
 */
public final class PointerState {

	public int labelIndex, targetState, x, y;

	public PointerState() {

		reset();
	}

	public final void reset() {

		labelIndex = targetState = -2;
		x = y = 0;
	}
}
