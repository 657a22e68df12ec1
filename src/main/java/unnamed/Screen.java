/*
 * Base for screens whose lifecycle and key hooks do nothing unless overridden. sendEvent and
 * getContext go through static fields shared by every screen.
 */
package unnamed;

public abstract class Screen
{
	public ControlState input;

	public boolean active = true;

	public int keyMask = 0;

	public static SlotController listener;

	public static Object context;

	public Screen()
	{
		this.input=new ControlState();
	}

	public void onEnter() {}

	public void handleKey(int key) {}

	public void onFocus(boolean suspend) {}

	public void onVisible(boolean resume) {}

	public void update() {}

	public void onExit() {}

	public final boolean hasKey(int key)
	{
		// Tests bit key - '0' of keyMask; for '3' that is bit 3, value 8.
		if( ( this.keyMask & 1<<( key-'0' ) ) > 0 )
		{
			return true;
		}

		return false;
	}

	public static void sendEvent(int index, boolean reset)
	{
		// With no listener set, the event is silently dropped.
		if(listener!=null)
		{
			listener.queuePendingIndex(index,reset);
		}
	}
	
	public static Object getContext()
	{
		return context;
	}
}
