package unnamed;

public final class Level
{
	public short count;
	
	public boolean[] flags;
	
	public Vec3[] points = null;

	public short numItems;
	public boolean itemSeen[];
	
	public Level()
	{
		this.clearData();
	}
	
	private void clearData()
	{
		this.count = 0;
		
		if ( this.points != null )
		{
			for ( int i = this.points.length - 1; i >= 0; i-- )
			{
				this.points[i] = null;
			}
			
			this.points = null;
		}
		
		this.flags = null;
		
		this.numItems = 0;
		this.itemSeen = null;
	}
	
	/**
	 * Clears earlier data before reading; item indices from the stream must be below 10, the fixed
	 * size of itemSeen.
	 */
	public final void load( BinaryReader in )
	{
		this.clearData();
		
		this.numItems=in.readShort();
		
		this.itemSeen = new boolean[10];
		
		for(int i=itemSeen.length-1;i>=0;i--) this.itemSeen[i]=false;
		
		for(int i=0;i<this.numItems;i++)
		{
			this.itemSeen[in.readShort()]=true;
		}
		
		this.count = in.readShort();
		
		this.points = new Vec3[in.readShort()];
		
		this.flags = new boolean[this.points.length];
		for ( int i = 0; i < this.points.length; i++ )
		{
			this.points[i] = new Vec3();
			
			// Coordinates are stored as shorts and widened to fixed point.
			this.points[i].x = FixedMath.toFixed(in.readShort());
			this.points[i].y = FixedMath.toFixed(in.readShort());
			this.points[i].z = FixedMath.toFixed(in.readShort());
		}
	}
	
	public final void setAllFlags() {
		for(int i=flags.length-1;i>=0;i--) {
			flags[i] = true;
		}
	}
}
