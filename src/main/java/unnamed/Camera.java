/*
 * Builds one 3×3 transform from a diagonal projection part and an accumulated rotation, and uses
 * it to map a single position into an output vector. initBase or setFieldOfView fill baseMatrix,
 * rotateX compounds into rotation, and setPosition stores the point; each of these only raises
 * dirty flags. getMatrix rebuilds resultMatrix when needed, and getOutput calls it before
 * transforming, so a stale matrix is refreshed before the output is recomputed. Both getters
 * return the same cached objects on every call, so anyone holding a returned reference sees later
 * recomputations.
 */
package unnamed;

/**
 * Combines a projection (baseMatrix) with accumulated rotations (rotation). The matrix and the
 * transformed position are cached behind two separate dirty flags.
 */
public final class Camera
{
    private Matrix3 resultMatrix;
    private Matrix3 baseMatrix;
    private Matrix3 rotation;
    private Vec3 position;
    private Vec3 outputVector;
    private boolean outputDirty;
    private boolean matrixDirty;
    /**
     * Scratch matrix reused by rotateX for each step's rotation, so no matrix is allocated per
     * call.
     */
    private Matrix3 deltaMatrix;
    
    /**
     * width and height give the aspect ratio, e.g. 240 and 320 give 0.75, with a 45 degree field of view.
     */
    public Camera(final int width, final int height) {
        this.resultMatrix = new Matrix3();
        this.baseMatrix = new Matrix3();
        this.rotation = new Matrix3();
        this.deltaMatrix = new Matrix3();
        this.position = new Vec3();
        this.outputVector = new Vec3();
        final int aspect = FixedMath.divide(FixedMath.toFixed(width), FixedMath.toFixed(height));
        this.initBase(FixedMath.toFixed(45), aspect);
        // Only element 8 of rotation is set here; the other entries keep whatever new Matrix3()
        // gave them.
        this.rotation.elements[8] = -FixedMath.fixedOne;
    }
    
    /**
     * tan(90 - fov/2) is the cotangent of half the field; 45 degrees gives about 2.414. This form
     * scales y by the aspect, while setFieldOfView divides x by it. Both keep the same x-to-y ratio.
     */
    private void initBase(final int fov, final int aspect) {
        // Shifting the fixed angle right by one halves it, so 45 gives 22.5 and tan is taken at
        // 67.5 degrees.
        final int cotHalfFov = FixedMath.tan(FixedMath.toFixed(90) - (fov >> 1));
        this.baseMatrix.elements[0] = cotHalfFov;
        this.baseMatrix.elements[1] = 0;
        this.baseMatrix.elements[2] = 0;
        this.baseMatrix.elements[3] = 0;
        this.baseMatrix.elements[4] = FixedMath.multiply(cotHalfFov, aspect);
        this.baseMatrix.elements[5] = 0;
        this.baseMatrix.elements[6] = 0;
        this.baseMatrix.elements[7] = 0;
        this.baseMatrix.elements[8] = -FixedMath.fixedOne;
        this.matrixDirty = true;
        this.outputDirty = true;
    }
    
    public final void setFieldOfView(final int fov, final int aspect) {
        final int cotHalfFov = FixedMath.tan(FixedMath.toFixed(90) - (fov >> 1));
        // With 45 degrees and aspect 0.75, element 0 becomes about 2.414 / 0.75 ≈ 3.219 while
        // element 4 stays about 2.414.
        this.baseMatrix.elements[0] = FixedMath.divide(cotHalfFov, aspect);
        this.baseMatrix.elements[1] = 0;
        this.baseMatrix.elements[2] = 0;
        this.baseMatrix.elements[3] = 0;
        this.baseMatrix.elements[4] = cotHalfFov;
        this.baseMatrix.elements[5] = 0;
        this.baseMatrix.elements[6] = 0;
        this.baseMatrix.elements[7] = 0;
        this.baseMatrix.elements[8] = -FixedMath.fixedOne;
        this.matrixDirty = true;
        this.outputDirty = true;
    }
    
    public final void setPosition(final int x, final int y, final int z) {
        this.position.x = x;
        this.position.y = y;
        this.position.z = z;
        // Position does not enter resultMatrix, so matrixDirty is left alone and only the output
        // is recomputed.
        this.outputDirty = true;
    }
    
    /**
     * Each call compounds on the rotations already held in rotation.
     */
    public final void rotateX(final int degrees) {
        this.deltaMatrix.setRotation(degrees);
        // Multiplies in place, so rotation keeps every earlier call's turn; no method here resets
        // it.
        this.rotation.multiply(this.deltaMatrix);
        this.matrixDirty = true;
        this.outputDirty = true;
    }
    
    public final Matrix3 getMatrix() {
        // baseMatrix only ever has entries 0, 4 and 8 nonzero, so the full product reduces to
        // scaling each rotation entry i by base entry 4 × (i mod 3): entries 0, 3, 6 by base[0],
        // entries 1, 4, 7 by base[4], entries 2, 5, 8 by base[8].
        if (this.matrixDirty) {
            this.resultMatrix.elements[0] = FixedMath.multiply(this.baseMatrix.elements[0], this.rotation.elements[0]);
            this.resultMatrix.elements[1] = FixedMath.multiply(this.baseMatrix.elements[4], this.rotation.elements[1]);
            this.resultMatrix.elements[2] = FixedMath.multiply(this.baseMatrix.elements[8], this.rotation.elements[2]);
            this.resultMatrix.elements[3] = FixedMath.multiply(this.baseMatrix.elements[0], this.rotation.elements[3]);
            this.resultMatrix.elements[4] = FixedMath.multiply(this.baseMatrix.elements[4], this.rotation.elements[4]);
            this.resultMatrix.elements[5] = FixedMath.multiply(this.baseMatrix.elements[8], this.rotation.elements[5]);
            this.resultMatrix.elements[6] = FixedMath.multiply(this.baseMatrix.elements[0], this.rotation.elements[6]);
            this.resultMatrix.elements[7] = FixedMath.multiply(this.baseMatrix.elements[4], this.rotation.elements[7]);
            this.resultMatrix.elements[8] = FixedMath.multiply(this.baseMatrix.elements[8], this.rotation.elements[8]);
            this.matrixDirty = false;
        }
        return this.resultMatrix;
    }
    
    public final Vec3 getOutput() {
        if (this.outputDirty) {
            this.getMatrix().transform(this.position, this.outputVector);
            // Negated in place after the transform, so outputVector ends up holding the negative
            // of the transformed position.
            this.outputVector.negate();
            this.outputDirty = false;
        }
        return this.outputVector;
    }
}
