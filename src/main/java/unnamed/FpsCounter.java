package unnamed;

/**
 * Frame timer. Each tick stores the time since the previous tick in delta, as fixed-point
 * seconds, capped at a fifth of a second so that a stall does not make the game jump.
 */
public final class FpsCounter {

	private static final int MAX_DELTA = FixedMath.fixedOne / 5;

	public int delta;
	private long last;

	public FpsCounter() {
		this.flush();
	}

	public void tick() {
		long now = System.currentTimeMillis();
		long ms = now - this.last;
		this.last = now;
		if (ms < 0) ms = 0;
		this.delta = (int) ((ms << FixedMath.shift) / 1000);
		if (this.delta > MAX_DELTA) this.delta = MAX_DELTA;
	}

	/** Restarts the clock, so the next tick measures from now (after a load or mode change). */
	public void flush() {
		this.last = System.currentTimeMillis();
		this.delta = 0;
	}
}
