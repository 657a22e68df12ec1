package unnamed;

/**
 * The three corners of one triangle, allocated when the triple is built so loaders can read
 * straight into them.
 */
public final class Vector3Triple
{
	public Vec3[] buffers = new Vec3[3];
	
	public Vector3Triple() {
		this.buffers[0] = new Vec3();
		this.buffers[1] = new Vec3();
		this.buffers[2] = new Vec3();
	}
	
	/**
	 * Drops the corners; the triple is not used again afterwards.
	 */
	public final void clear() {
		this.buffers[0] = null;
		this.buffers[1] = null;
		this.buffers[2] = null;
	}
}
