package unnamed;

/**
 * Holds the screens by slot and runs the current one. A requested switch waits for the next
 * update, so a screen may send an event from any of its hooks. Key presses and releases are
 * queued and handed to the current screen at the start of update, which then runs the screen at
 * most once per input.delay milliseconds; it never sleeps.
 */
public final class SlotController
{
	private static final int QUEUE_SIZE = 32;

	public Screen[] slots;

	private Screen current = null;
	private int currentIndex = -1;

	private int pendingIndex = -1;
	private boolean pendingReset = true;

	private boolean suspended = false;

	// Updates run since the current screen was entered, and whether its load hook has run.
	private int frames = 0;
	private boolean loaded = false;
	private long lastUpdate = 0L;

	// The current screen's settings, copied when it is entered.
	private final ControlState control = new ControlState();

	private final int[] keyCodes = new int[QUEUE_SIZE];
	private final boolean[] keyPresses = new boolean[QUEUE_SIZE];
	private int keyHead = 0;
	private int keyCount = 0;

	/**
	 * Makes count empty slots and hands context to every screen through Screen.getContext.
	 * Must run before the screens are built, since their constructors read it.
	 */
	public final void initialize(int count, Object context)
	{
		this.slots = new Screen[count];
		Screen.context = context;
		Screen.listener = this;
		this.current = null;
		this.currentIndex = -1;
		this.pendingIndex = -1;
		this.suspended = false;
		this.clearKeys();
	}

	/**
	 * A different screen already in the slot is told it is replaced through onEnter.
	 */
	public final void setSlot(int index, Screen screen, Object unused)
	{
		Screen old = this.slots[index];
		if (old != null && old != screen)
		{
			old.onEnter();
		}
		this.slots[index] = screen;
	}

	public final void setPendingIndex(int index, boolean reset)
	{
		this.queuePendingIndex(index, reset);
	}

	/**
	 * The last request before the next update wins. reset true leaves and enters the screens in
	 * full; false suspends the old one and resumes the new one.
	 */
	public final void queuePendingIndex(int index, boolean reset)
	{
		this.pendingIndex = index;
		this.pendingReset = reset;
	}

	public final void pressKey(int code)
	{
		this.queueKey(code, true);
	}

	public final void releaseKey(int code)
	{
		this.queueKey(code, false);
	}

	public final int getCurrentIndex()
	{
		return this.currentIndex;
	}

	/**
	 * Suspends the current screen: it gets onFocus(true) and no more updates until resumeCurrent.
	 */
	public final void suspendCurrent()
	{
		if (this.suspended)
		{
			return;
		}
		this.suspended = true;
		if (this.current != null)
		{
			this.current.keyMask = 0;
			this.current.onFocus(true);
		}
	}

	/**
	 * Resumes after suspendCurrent; does nothing when not suspended or before the first screen.
	 */
	public final void resumeCurrent()
	{
		if (!this.suspended)
		{
			return;
		}
		this.suspended = false;
		this.clearKeys();
		if (this.current != null)
		{
			this.current.onVisible(true);
		}
		if (Screen.context instanceof GameCanvas2 && ((GameCanvas2) Screen.context).frameTimer != null)
		{
			((GameCanvas2) Screen.context).frameTimer.flush();
		}
		this.lastUpdate = 0L;
	}

	/**
	 * Called once per painted frame: a pending switch, then the queued keys, then the current
	 * screen's load hook after its first painted frame, then its update when its delay has passed.
	 */
	public final void update()
	{
		if (this.suspended)
		{
			this.clearKeys();
			return;
		}
		if (this.pendingIndex >= 0)
		{
			this.switchTo(this.pendingIndex, this.pendingReset);
		}
		if (this.current == null)
		{
			this.clearKeys();
			return;
		}
		this.dispatchKeys();
		// A key may have quit the application (GameCanvas.dispose releases the renderer).
		if (this.pendingIndex >= 0 || !GameCanvas.running)
		{
			return;
		}
		if (this.frames >= 1 && !this.loaded)
		{
			this.loaded = true;
			this.current.onExit();
			if (this.pendingIndex >= 0)
			{
				return;
			}
		}
		long now = System.currentTimeMillis();
		if (this.lastUpdate == 0L || now - this.lastUpdate >= this.control.delay)
		{
			this.lastUpdate = now;
			this.current.update();
			this.frames++;
		}
	}

	/**
	 * The old screen leaves (onFocus) before the new one enters (onVisible). An empty slot is
	 * ignored and the current screen stays.
	 */
	private void switchTo(int index, boolean reset)
	{
		this.pendingIndex = -1;
		if (index >= this.slots.length || this.slots[index] == null)
		{
			return;
		}
		Screen old = this.current;
		if (old != null)
		{
			old.keyMask = 0;
			old.active = false;
			old.onFocus(!reset);
		}
		this.current = this.slots[index];
		this.currentIndex = index;
		this.control.copyFrom(this.current.input);
		this.current.keyMask = 0;
		this.current.active = true;
		// A screen that asks for it starts without the keys still queued from the last one.
		if (this.control.clearKeysOnEnter)
		{
			this.clearKeys();
		}
		this.frames = 0;
		this.loaded = false;
		this.lastUpdate = 0L;
		this.current.onVisible(!reset);
	}

	/**
	 * Stops early when a key asks for a switch; the rest wait for the next screen.
	 */
	private void dispatchKeys()
	{
		while (this.pendingIndex < 0)
		{
			int code;
			boolean press;
			synchronized (this.keyCodes)
			{
				if (this.keyCount == 0)
				{
					return;
				}
				code = this.keyCodes[this.keyHead];
				press = this.keyPresses[this.keyHead];
				this.keyHead = (this.keyHead + 1) % QUEUE_SIZE;
				this.keyCount--;
			}
			// The same bit expression as Screen.hasKey.
			if (press)
			{
				this.current.keyMask |= 1 << (code - '0');
				if (this.control.enabled)
				{
					this.current.handleKey(code);
				}
			}
			else
			{
				this.current.keyMask &= ~(1 << (code - '0'));
			}
		}
	}

	/**
	 * A full queue drops the new key.
	 */
	private void queueKey(int code, boolean press)
	{
		synchronized (this.keyCodes)
		{
			if (this.keyCount >= QUEUE_SIZE)
			{
				return;
			}
			int tail = (this.keyHead + this.keyCount) % QUEUE_SIZE;
			this.keyCodes[tail] = code;
			this.keyPresses[tail] = press;
			this.keyCount++;
		}
	}

	private void clearKeys()
	{
		synchronized (this.keyCodes)
		{
			this.keyHead = 0;
			this.keyCount = 0;
		}
	}
}
