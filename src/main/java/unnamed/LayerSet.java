/*
 * Holds an array of Tile layers. copyFrom rebuilds the array with new Tiles filled from the
 * source's triangles, indices and size. translateAll and projectAll apply one offset or one
 * viewport to every layer. layers starts null, so copyFrom or an assignment must come before the
 * other two.
 */
package unnamed;

public final class LayerSet
{
	public Tile[] layers = null;
	
	public final void copyFrom(LayerSet source)
	{
		this.layers = new Tile[source.layers.length];
		
		//deep-copy each layer
		for(int i=source.layers.length-1;i>=0;i--)
		{
			this.layers[i] = new Tile();
			
			this.layers[i].copyRange(source.layers[i].triangles,0,source.layers[i].triangles.length);
			this.layers[i].setIndices(source.layers[i].indices);
			this.layers[i].setSize(source.layers[i].width,source.layers[i].height);
		}
	}
	
	public final void translateAll(Vec3 offset)
	{
		for(int i=this.layers.length-1;i>=0;i--) {
			this.layers[i].translate(offset);
		}
	}
	
	public final void projectAll(Viewport2 viewport)
	{
		for(int i=this.layers.length-1;i>=0;i--) {
			this.layers[i].transform(viewport);
		}
	}
}
