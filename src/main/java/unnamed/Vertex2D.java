package unnamed;

/**
 * A projected point: x and y in screen pixels, z the whole-unit depth (zero or less is at or
 * behind the eye).
 */
public final class Vertex2D
{
	public int x;
	public int y;
	public int z;
	
	public Vertex2D() {
	}
	
	/**
	 * Copy constructor.
	 */
	public Vertex2D(Vertex2D v) {
		// Plain int copies, so later changes to v leave this vertex alone.
		this.x = v.x;
		this.y = v.y;
		this.z = v.z;
	}
}
