package unnamed;

/**
 * Integer vector whose scale, lengthSquared, length and normalize treat the components as fixed
 * point with FixedMath.shift fraction bits.
 */
public final class Vec3 {

 static {
  Vec3 x = new Vec3();
 }

 public int x;
 public int y;
 public int z;

 public Vec3() {
  this.x = this.y = this.z = 0;
 }
 
 /**
  * Value constructor. Saves us a few lines of code when there's initialization to be done.
  */
 public Vec3(int x, int y, int z) {
  this.x = x;
  this.y = y;
  this.z = z;
 }
 
 /**
  * Copy constructor.
  */
 public Vec3(Vec3 other) {
  this.x = other.x;
  this.y = other.y;
  this.z = other.z;
 }

 public final void set(int x, int y, int z) {
  this.x = x;
  this.y = y;
  this.z = z;
 }

 public final void copy(Vec3 other) {
  this.x = other.x;
  this.y = other.y;
  this.z = other.z;
 }

 public final void negate() {
  this.x = -this.x;
  this.y = -this.y;
  this.z = -this.z;
 }
 
 public final void add(Vec3 v) {
  this.x += v.x;
  this.y += v.y;
  this.z += v.z;
 }
 
 public final void subtract(Vec3 v) {
  this.x -= v.x;
  this.y -= v.y;
  this.z -= v.z;
 }

 public final void scale(int factor) {
  // The multiply is done in long so int products cannot overflow. fixedHalf is added before
  // shifting back so the result is rounded rather than truncated.
  this.x = (int) ( ((long) this.x * (long) factor + FixedMath.fixedHalf) >> FixedMath.shift );
  this.y = (int) ( ((long) this.y * (long) factor + FixedMath.fixedHalf) >> FixedMath.shift );
  this.z = (int) ( ((long) this.z * (long) factor + FixedMath.fixedHalf) >> FixedMath.shift );
 }
 
 /**
  * Gives the "fake" vector length, i.e., the squared one.
  */
 public final int lengthSquared() {
  // Round back to fixed point after multiplication.
  return (int) ( ((long) this.x * (long) this.x + (long) this.y * (long) this.y + (long) this.z * (long) this.z + FixedMath.fixedHalf) >> FixedMath.shift );
 }
 
 /**
  * Vector length in fixed point.
  * Uses Newton-Raphson method with a few iterations for square root operation.
  */
 public final int length() {
  // The square root is taken of the unshifted sum; the shifted one only seeds the iteration.
  long sum = (long) this.x * (long) this.x + (long) this.y * (long) this.y + (long) this.z * (long) this.z + FixedMath.fixedHalf;
  long lengthSq = sum >> FixedMath.shift;
  // Starting guess for the Newton iteration. The loop divides by root, so it must stay nonzero.
  long root = (lengthSq + FixedMath.fixedOne) >> 1;
  for (int i = 0 ; i < 16 ; i++) {
   // Runs a fixed 16 steps with no convergence test. Because sum carries twice the fraction bits,
   // its root comes out in plain fixed point.
   root = (root + sum / root) >> 1;
  }
  return (int) root;
 }
 
 public final void normalize() {
  int len = this.length();
  // Shifting left first keeps the fraction bits in the quotient. A vector whose length() is 0
  // makes the long division throw ArithmeticException.
  this.x = (int) ( ( ((long) this.x << FixedMath.shift) + FixedMath.fixedHalf) / (long) len);
  this.y = (int) ( ( ((long) this.y << FixedMath.shift) + FixedMath.fixedHalf) / (long) len);
  this.z = (int) ( ( ((long) this.z << FixedMath.shift) + FixedMath.fixedHalf) / (long) len);
 }

}
