/*
 * Reads level data from a BinaryReader: a count of pin indices that mark entries of pinsSet, a
 * needed-target count, and target positions converted to fixed point. load first resets everything
 * through clearData. setAllFlags marks every target live and depends on load having run, since
 * targetLive is null until then.
 */
package unnamed;

public final class Level
{
	public short targetsNeeded;
	
	public boolean[] targetLive;
	
	public Vec3[] targets = null;

	public short pinCount;
	public boolean pinsSet[];
	
	public Level()
	{
		this.clearData();
	}
	
	private void clearData()
	{
		this.targetsNeeded = 0;
		
		if ( this.targets != null )
		{
			for ( int i = this.targets.length - 1; i >= 0; i-- )
			{
				this.targets[i] = null;
			}
			
			this.targets = null;
		}
		
		this.targetLive = null;
		
		this.pinCount = 0;
		this.pinsSet = null;
	}
	
	/**
	 * Clears earlier data before reading; item indices from the stream must be below 10, the fixed
	 * size of pinsSet.
	 */
	public final void load( BinaryReader in )
	{
		this.clearData();
		
		this.pinCount=in.readShort();
		
		this.pinsSet = new boolean[10];
		
		for(int i=pinsSet.length-1;i>=0;i--) this.pinsSet[i]=false;
		
		for(int i=0;i<this.pinCount;i++)
		{
			// Each short read here is an index into pinsSet, not a flag value; pinCount of them
			// are read in turn.
			this.pinsSet[in.readShort()]=true;
		}
		
		this.targetsNeeded = in.readShort();
		
		// The target count comes before the coordinates, and each target then takes three shorts
		// in x, y, z order.
		this.targets = new Vec3[in.readShort()];
		
		this.targetLive = new boolean[this.targets.length];
		for ( int i = 0; i < this.targets.length; i++ )
		{
			this.targets[i] = new Vec3();
			
			this.targets[i].x = FixedMath.toFixed(in.readShort());
			this.targets[i].y = FixedMath.toFixed(in.readShort());
			this.targets[i].z = FixedMath.toFixed(in.readShort());
		}
	}
	
	public final void setAllFlags() {
		for(int i=targetLive.length-1;i>=0;i--) {
			targetLive[i] = true;
		}
	}
}
