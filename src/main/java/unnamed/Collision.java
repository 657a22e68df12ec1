package unnamed;

/**
 * Swept sphere test in fixed point. BOUNCE is how far along the last step, from its start, a hit
 * is taken to happen: one half puts the impact point in the middle of the step.
 */
public final class Collision
{
	public static final int BOUNCE = FixedMath.fixedHalf;
	
	/**
	 * True when a sphere of radius ra moving from a - step to a passes closer than ra + rb to
	 * b. No argument is changed.
	 */
	public static final boolean overlaps(Vec3 a, int ra, Vec3 step, Vec3 b, int rb) {
		long r = (long) ra + rb;
		if (r <= 0) return false;
		long vx = step.x;
		long vy = step.y;
		long vz = step.z;
		// w runs from the start of the step to b.
		long wx = (long) b.x - a.x + vx;
		long wy = (long) b.y - a.y + vy;
		long wz = (long) b.z - a.z + vz;
		// Box reject: b must lie within r of the step's bounding box on every axis.
		if (!near(wx, vx, r) || !near(wy, vy, r) || !near(wz, vz, r)) return false;
		// Everything left is at most |step| + r per axis; scale it below 2^20 so the products
		// below stay inside a long.
		long m = max(max(abs(vx), abs(vy)), max(abs(vz), r));
		m = max(m, max(max(abs(wx), abs(wy)), abs(wz)));
		int k = 0;
		while ((m >> k) >= (1 << 20)) k++;
		vx >>= k; vy >>= k; vz >>= k;
		wx >>= k; wy >>= k; wz >>= k;
		// Rounded up so a small radius does not vanish.
		r = (r + (1L << k) - 1) >> k;
		long vv = vx * vx + vy * vy + vz * vz;
		long wv = wx * vx + wy * vy + wz * vz;
		if (vv > 0 && wv > 0) {
			if (wv >= vv) {
				// Closest to the end of the step, a itself.
				wx -= vx; wy -= vy; wz -= vz;
			} else {
				wx -= vx * wv / vv;
				wy -= vy * wv / vv;
				wz -= vz * wv / vv;
			}
		}
		return wx * wx + wy * wy + wz * wz < r * r;
	}
	
	/**
	 * Whether w lies within r of the span from 0 to v.
	 */
	private static boolean near(long w, long v, long r) {
		return w >= (v < 0 ? v : 0) - r && w <= (v > 0 ? v : 0) + r;
	}
	
	private static long abs(long n) {
		return n < 0 ? -n : n;
	}
	
	private static long max(long a, long b) {
		return a > b ? a : b;
	}
}
