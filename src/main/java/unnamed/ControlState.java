/*
 * Holds one screen's input settings and key state as public fields; copyFrom overwrites all six
 * fields from another instance, so two screens can hold equal settings in separate objects.
 */
package unnamed;

public final class ControlState
{
	public long delay = 10L;

	public boolean wasDown = false;

	public boolean isDown = true;

	public boolean canFire = true;

	public boolean clearKeysOnEnter = false;

	public boolean enabled = true;
	
	public final void copyFrom(ControlState control)
	{
		this.delay = control.delay;
		
		this.wasDown = control.wasDown;
		this.isDown = control.isDown;
		
		this.canFire = control.canFire;
		
		this.clearKeysOnEnter = control.clearKeysOnEnter;
		
		this.enabled = control.enabled;
	}
}
