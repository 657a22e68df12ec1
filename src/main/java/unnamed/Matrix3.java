package unnamed;

/**
 * 3x3 fixed-point matrix, the identity when built. Row r, column c of the matrix is stored at
 * elements[3 * c + r], so each group of three entries is one column.
 */
public final class Matrix3
{
	public int[] elements = new int[9];
	
	private int[] temp = new int[9];
	
	public Matrix3() {
		this.elements[0] = FixedMath.fixedOne;
		this.elements[4] = FixedMath.fixedOne;
		this.elements[8] = FixedMath.fixedOne;
	}
	
	/**
	 * Overwrites every entry with a rotation of deg fixed-point degrees about the x axis:
	 * [[1, 0, 0], [0, cos, -sin], [0, sin, cos]].
	 */
	public final void setRotation(int deg) {
		final int c = FixedMath.cos(deg);
		final int s = FixedMath.sin(deg);
		this.elements[0] = FixedMath.fixedOne;
		this.elements[1] = 0;
		this.elements[2] = 0;
		this.elements[3] = 0;
		this.elements[4] = c;
		this.elements[5] = s;
		this.elements[6] = 0;
		this.elements[7] = -s;
		this.elements[8] = c;
	}
	
	/**
	 * this = this * m. The product is built in a scratch array first, so m may be this.
	 */
	public final void multiply(Matrix3 m) {
		final int[] a = this.elements;
		final int[] b = m.elements;
		for (int c = 0; c < 3; c++) {
			for (int r = 0; r < 3; r++) {
				this.temp[3 * c + r] = (int) (((long) a[r] * b[3 * c] + (long) a[3 + r] * b[3 * c + 1]
						+ (long) a[6 + r] * b[3 * c + 2] + FixedMath.fixedHalf) >> FixedMath.shift);
			}
		}
		System.arraycopy(this.temp, 0, this.elements, 0, 9);
	}
	
	/**
	 * dst = this * src. All three results are worked out before dst is written, so src may be dst.
	 */
	public final void transform(Vec3 src, Vec3 dst) {
		final int[] e = this.elements;
		final long x = src.x;
		final long y = src.y;
		final long z = src.z;
		final int nx = (int) ((e[0] * x + e[3] * y + e[6] * z + FixedMath.fixedHalf) >> FixedMath.shift);
		final int ny = (int) ((e[1] * x + e[4] * y + e[7] * z + FixedMath.fixedHalf) >> FixedMath.shift);
		final int nz = (int) ((e[2] * x + e[5] * y + e[8] * z + FixedMath.fixedHalf) >> FixedMath.shift);
		dst.x = nx;
		dst.y = ny;
		dst.z = nz;
	}
}
