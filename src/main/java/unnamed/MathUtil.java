package unnamed;

/**
 * Text entry timings in fixed-point seconds: the cursor blink half-period and the multi-tap
 * window.
 */
public final class MathUtil
{
	public static final int blinkPeriod = FixedMath.fixedHalf;
	public static final int multiTapTimeout = FixedMath.fixedOne;
}
