package unnamed;

public final class LayerSet
{
	public Tile[] layers = null;
	
	/**
	 * Builds new Tiles from the source data rather than sharing the source tiles.
	 */
	public final void copyFrom(LayerSet inSet)
	{
		this.layers = new Tile[inSet.layers.length];
		
		//deep-copy each layer
		for(int i=inSet.layers.length-1;i>=0;i--)
		{
			this.layers[i] = new Tile();
			
			this.layers[i].copyData(inSet.layers[i].data,0,inSet.layers[i].data.length);
			this.layers[i].setExtra(inSet.layers[i].extra);
			this.layers[i].setFlags(inSet.layers[i].flags,inSet.layers[i].count);
		}
	}
	
	public final void transformAll(Vec3 transform)
	{
		for(int i=this.layers.length-1;i>=0;i--) {
			this.layers[i].transform(transform);
		}
	}
	
	public final void projectAll(Viewport2 outViewport)
	{
		for(int i=this.layers.length-1;i>=0;i--) {
			this.layers[i].project(outViewport);
		}
	}
}
