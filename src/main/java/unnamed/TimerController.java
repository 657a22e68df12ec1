package unnamed;

public final class TimerController
{
	public PlayerFlags state;

	public TimerController(PlayerFlags args)
	{
		this.state = args;
		
		this.resetState();
	}
	
	public final void resetState()
	{
		this.state.frozen = false;
		this.state.frozenTimer = 0;
		
		this.state.hasteActive = false;
		this.state.hasteTimer = 0;
		
		this.state.rageActive = false;
		this.state.rageTimer = 0;
		
		for(int i=2;i>=0;i--) {
			this.state.slotActive[i] = false;
			this.state.slotTimer[i] = 0;
		}
	}
	
	/**
	 * Timers grow by a step times the elapsed frames; haste grows at half the rate of the others.
	 */
	public final void advanceTimers(int frames)
	{
		for(int i=2;i>=0;i--) {
			if(this.state.slotActive[i])
			{
				this.state.slotTimer[i]+=10*frames;
				// Each effect ends once its timer passes two units in fixed point; freeze ends
				// after three units.
				if(this.state.slotTimer[i] > 2<<FixedMath.shift)
				{
					this.state.slotActive[i] = false;
					this.state.slotTimer[i] = 0;
				}
			}
		}
		
		if(this.state.hasteActive)
		{
			this.state.hasteTimer+=5*frames;
			if(this.state.hasteTimer > 2<<FixedMath.shift)
			{
				this.state.hasteActive = false;
				this.state.hasteTimer = 0;
			}
		}
		
		if(this.state.rageActive)
		{
			this.state.rageTimer+=10*frames;
			if(this.state.rageTimer > 2<<FixedMath.shift)
			{
				this.state.rageActive = false;
				this.state.rageTimer = 0;
			}
		}
		
		if(this.state.frozen)
		{
			this.state.frozenTimer+=10*frames;
			if(this.state.frozenTimer > 3<<FixedMath.shift)
			{
				this.state.frozen = false;
				this.state.frozenTimer = 0;
			}
		}
	}
}
