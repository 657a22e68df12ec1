package unnamed;

public final class TimerController
{
	public PlayerFlags state;

	public TimerController(PlayerFlags state)
	{
		this.state = state;
		
		this.resetState();
	}
	
	public final void resetState()
	{
		this.state.pinHit = false;
		this.state.pinHitTimer = 0;
		
		this.state.bumped = false;
		this.state.bumpTimer = 0;
		
		this.state.noteHit = false;
		this.state.noteHitTimer = 0;
		
		for(int i=2;i>=0;i--) {
			this.state.effectShown[i] = false;
			this.state.effectTimers[i] = 0;
		}
	}
	
	/**
	 * Timers grow by a step times the elapsed frames; bumpTimer grows at half the rate of the others.
	 */
	public final void advanceTimers(int frames)
	{
		for(int i=2;i>=0;i--) {
			if(this.state.effectShown[i])
			{
				this.state.effectTimers[i]+=10*frames;
				// Each effect ends once its timer passes two units in fixed point; the pin hit
				// below ends after three units.
				if(this.state.effectTimers[i] > 2<<FixedMath.shift)
				{
					this.state.effectShown[i] = false;
					this.state.effectTimers[i] = 0;
				}
			}
		}
		
		if(this.state.bumped)
		{
			this.state.bumpTimer+=5*frames;
			if(this.state.bumpTimer > 2<<FixedMath.shift)
			{
				this.state.bumped = false;
				this.state.bumpTimer = 0;
			}
		}
		
		if(this.state.noteHit)
		{
			this.state.noteHitTimer+=10*frames;
			if(this.state.noteHitTimer > 2<<FixedMath.shift)
			{
				this.state.noteHit = false;
				this.state.noteHitTimer = 0;
			}
		}
		
		if(this.state.pinHit)
		{
			this.state.pinHitTimer+=10*frames;
			if(this.state.pinHitTimer > 3<<FixedMath.shift)
			{
				this.state.pinHit = false;
				this.state.pinHitTimer = 0;
			}
		}
	}
}
