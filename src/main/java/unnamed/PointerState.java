package unnamed;

/**
 * Holds the last pointer position and drag offset; -2 marks that no position has been recorded
 * yet.
 */
public final class PointerState {

	public int lastX, lastY, dragX, dragY;

	public PointerState() {

		reset();
	}

	public final void reset() {

		lastX = lastY = -2;
		dragX = dragY = 0;
	}
}
