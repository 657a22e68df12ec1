package unnamed;

/**
 * Per-round data for three slots plus six extra values; reset returns everything to zero and an
 * empty name.
 */
public final class RoundState 
{
	public String name = new String("");
	
	public int[] slotIds = new int[3];
	public int[] slotLevels = new int[3];
	
	public int[] slotTimers = new int[3];
	public int[] slotFlags = new int[3];
	
	public Counters[] slotCounters = new Counters[3];
	
	public int[] extras = new int[6];
	public int phase;
	public int counter;
	
	public RoundState() 
	{
		for(int i=0;i<3;i++)
		{
			this.slotCounters[i]=new Counters();
		}
		
		this.reset();
	}

	public final void reset() 
	{
		this.name = "";
		
		for(int i=0;i<3;i++)
		{
			this.slotIds[i]=0;
			this.slotLevels[i]=0;
			this.slotTimers[i]=0;
			this.slotFlags[i]=0;
			
			this.slotCounters[i].reset();
		}
		
		for(int i=0;i<6;i++) extras[i]=0;
		
		this.phase = 0;
		this.counter = 0;
	}
}
