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
			
			this.layers[i].copyRange(inSet.layers[i].triangles,0,inSet.layers[i].triangles.length);
			this.layers[i].setIndices(inSet.layers[i].indices);
			this.layers[i].setSize(inSet.layers[i].width,inSet.layers[i].height);
		}
	}
	
	public final void transformAll(Vec3 transform)
	{
		for(int i=this.layers.length-1;i>=0;i--) {
			this.layers[i].translate(transform);
		}
	}
	
	public final void projectAll(Viewport2 outViewport)
	{
		for(int i=this.layers.length-1;i>=0;i--) {
			this.layers[i].transform(outViewport);
		}
	}
}
