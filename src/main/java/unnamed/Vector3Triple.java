package unnamed;

/**
 * The three corners of one triangle, allocated when the triple is built so loaders can read
 * straight into them.
 */
public final class Vector3Triple
{
	public Vec3[] corners = new Vec3[3];
	
	public Vector3Triple() {
		this.corners[0] = new Vec3();
		this.corners[1] = new Vec3();
		this.corners[2] = new Vec3();
	}
	
	/**
	 * Drops the corners; the triple is not used again afterwards.
	 */
	public final void clear() {
		// Any corner read after this throws NullPointerException, so a cleared triple stays out of
		// use.
		this.corners[0] = null;
		this.corners[1] = null;
		this.corners[2] = null;
	}
}
