/*
 * Maps fixed-point 3D points to screen pixels and fills triangles inside a clip box.
 * transformPoints applies only the camera matrix, and projectPoints adds the camera output vector
 * and projects. projectPointsInto does both in one pass. drawTriangle rasterises three projected
 * Vertex2D values by scanline. workVec and sortedVerts are scratch storage reused by every call,
 * so calls on one instance must not overlap.
 */
package unnamed;

public final class Viewport2
{
	public int scaleX;
	public int scaleY;
	public int originX;
	public int originY;
	
	public Camera camera = null;
	
	public int clipX, clipY, clipMaxX, clipMaxY;
	
	public Vec3 workVec = new Vec3();
	
	public Vertex2D[] sortedVerts = new Vertex2D[3];
	
	public Viewport2(int width, int height)
	{
		this.camera = new Camera(width, height);
		this.setViewport(0, 0, width, height);
	}
	
	/**
	 * scale is half the width and height in fixed point and origin is the centre, so coordinates
	 * from -1 to 1 span the box. For 240 by 320 at 0,0 the clip runs 0..239 and 0..319, and the
	 * origin is 120,160 in fixed point.
	 */
	private void setViewport(int x, int y, int width, int height)
	{
		this.clipX = x;
		this.clipY = y;
		
		this.clipMaxX = x + width - 1;
		this.clipMaxY = y + height - 1;
		
		this.scaleX = FixedMath.toFixed(width) >> 1;
		this.scaleY = FixedMath.toFixed(height) >> 1;
		
		this.originX = FixedMath.toFixed(x) + this.scaleX;
		this.originY = FixedMath.toFixed(y) + this.scaleY;
	}
	
	/**
	 * Handles points from the last to the first; a count of 0 does nothing.
	 */
	public final void transformPoints(Vec3[] src, int srcOffset, Vec3[] dst, int dstOffset, int count)
	{
		Matrix3 matrix = this.camera.getMatrix();
		
		while(count > 0) {
			count--;
			matrix.transform(src[srcOffset + count], dst[dstOffset + count]);
		}
	}
	
	public final void projectPoints(Vec3[] src, int srcOffset, Vertex2D[] dst, int dstOffset, int count)
	{		
		// The camera output vector is added as a translation before the perspective divide.
		final Vec3 center = this.camera.getOutput();
		
		while ( count > 0 )
		{
			count--;
			
			workVec.copy(src[srcOffset + count]);
			
			workVec.add(center);
			
			// Depths within one unit of zero are forced to one, so the divide never sees zero or a
			// tiny value that would make x and y huge.
			if ( workVec.z >= -FixedMath.fixedOne && workVec.z <= FixedMath.fixedOne )
			{
				workVec.z = FixedMath.fixedOne;
			}
			
			// For negative depth the divided value is added to the original coordinate rather than
			// used alone, since a plain divide by a negative z flips its sign.
			if ( workVec.z < 0 )
			{
				workVec.x = workVec.x + FixedMath.divide(workVec.x, workVec.z);
				workVec.y = workVec.y + FixedMath.divide(workVec.y, workVec.z);
			}
			else
			{
				workVec.x = FixedMath.divide(workVec.x, workVec.z);
				workVec.y = FixedMath.divide(workVec.y, workVec.z);
			}
			
			//convert to screen coords
			dst[dstOffset + count].x = (int)((((((long)workVec.x * this.scaleX) + FixedMath.fixedHalf) >> FixedMath.shift) + this.originX) + FixedMath.fixedHalf) >> FixedMath.shift;
			// Both axes are scaled with rounding, moved by the origin and rounded again to whole
			// pixels, so 0 lands on the centre (column 120 for a 240-wide view). y is negated so
			// that positive y goes up the screen.
			dst[dstOffset + count].y = (int)((((((long)-workVec.y * this.scaleY) + FixedMath.fixedHalf) >> FixedMath.shift) + this.originY) + FixedMath.fixedHalf) >> FixedMath.shift;
			
			// Keeps the integer depth, which drawTriangle uses to skip triangles with no positive
			// depth.
			dst[dstOffset + count].z = workVec.z >> FixedMath.shift;
		}
	}
	
	public final void projectPointsInto(Vec3[] src, int srcOffset, Vertex2D[] dst, int dstOffset, int count)
	{
		// Unlike projectPoints, each source point first goes through the camera matrix into
		// workVec before the same translate, divide and pixel mapping.
		final Matrix3 matrix = this.camera.getMatrix();
		final Vec3 center = this.camera.getOutput();
		
		while ( count > 0 )
		{
			count--;
			
			matrix.transform(src[srcOffset + count], workVec);
			
			workVec.add(center);
			
			if ( workVec.z >= -FixedMath.fixedOne && workVec.z <= FixedMath.fixedOne )
			{
				workVec.z = FixedMath.fixedOne;
			}
			
			if ( workVec.z < 0 )
			{
				workVec.x = workVec.x + FixedMath.divide(workVec.x, workVec.z);
				workVec.y = workVec.y + FixedMath.divide(workVec.y, workVec.z);
			}
			else
			{
				workVec.x = FixedMath.divide(workVec.x, workVec.z);
				workVec.y = FixedMath.divide(workVec.y, workVec.z);
			}
			
			//convert to screen coords
			dst[dstOffset + count].x = (int)((((((long)workVec.x * this.scaleX) + FixedMath.fixedHalf) >> FixedMath.shift) + this.originX) + FixedMath.fixedHalf) >> FixedMath.shift;
			dst[dstOffset + count].y = (int)((((((long)-workVec.y * this.scaleY) + FixedMath.fixedHalf) >> FixedMath.shift) + this.originY) + FixedMath.fixedHalf) >> FixedMath.shift;
			
			dst[dstOffset + count].z = workVec.z >> FixedMath.shift;
		}
	}
	
	public final void drawTriangle(PixelBuffer canvas, Vertex2D v0, Vertex2D v1, Vertex2D v2, int color) {
		// A triangle is skipped only when all three depths are zero or less.
		if(v0.z <= 0 && v1.z <= 0 && v2.z <= 0) return;
		
		// The sorting below swaps fields of these newly built vertices, not of v0, v1 and v2.
		sortedVerts[0] = new Vertex2D(v0);
		sortedVerts[1] = new Vertex2D(v1);
		sortedVerts[2] = new Vertex2D(v2);
		
		int temp = 0;
		
		// Three compare-swaps order the vertices by y so that index 0 is highest on screen and
		// index 2 lowest; only x and y move.
		if(sortedVerts[0].y > sortedVerts[1].y) {
			temp = sortedVerts[1].y;
			sortedVerts[1].y = sortedVerts[0].y;
			sortedVerts[0].y = temp;

			temp = sortedVerts[1].x;
			sortedVerts[1].x = sortedVerts[0].x;
			sortedVerts[0].x = temp;
		}
		
		if(sortedVerts[0].y > sortedVerts[2].y) {
			temp = sortedVerts[2].y;
			sortedVerts[2].y = sortedVerts[0].y;
			sortedVerts[0].y = temp;

			temp = sortedVerts[2].x;
			sortedVerts[2].x = sortedVerts[0].x;
			sortedVerts[0].x = temp;
		}
		
		if(sortedVerts[1].y > sortedVerts[2].y) {
			temp = sortedVerts[1].y;
			sortedVerts[1].y = sortedVerts[2].y;
			sortedVerts[2].y = temp;

			temp = sortedVerts[1].x;
			sortedVerts[1].x = sortedVerts[2].x;
			sortedVerts[2].x = temp;
		}
		
		// Edge slopes in 16.16 fixed point give the x change per scanline, with a flat edge given
		// slope 0 to avoid dividing by zero. From (0,0) to (10,20), dx02 is (10<<16)/20 = 32768,
		// half a pixel per row.
		int dx02 = ((sortedVerts[2].y - sortedVerts[0].y) == 0) ? 0 : ((sortedVerts[2].x - sortedVerts[0].x) << 16) / (sortedVerts[2].y - sortedVerts[0].y);
		int dx01 = ((sortedVerts[1].y - sortedVerts[0].y) == 0) ? 0 : ((sortedVerts[1].x - sortedVerts[0].x) << 16) / (sortedVerts[1].y - sortedVerts[0].y);
		int dx12 = ((sortedVerts[2].y - sortedVerts[1].y) == 0) ? 0 : ((sortedVerts[2].x - sortedVerts[1].x) << 16) / (sortedVerts[2].y - sortedVerts[1].y);
		
		int dxA, dxB;
		// When the bottom vertex lies right of the middle one, the short edge 0-1 is taken as dxA
		// for the upper half.
		if(sortedVerts[2].x > sortedVerts[1].x) {
			dxA = dx01;
			dxB = dx02;
		} else {
			dxA = dx02;
			dxB = dx01;
		}
		
		int xa = sortedVerts[0].x << 16;
		int xb = xa;
		
		// When the top vertex is above the clip, both edges advance by the skipped rows so filling
		// starts at clipY with matching x.
		if(sortedVerts[0].y < clipY) {//clip y0
			xa += dxA * (clipY - sortedVerts[0].y);
			xb += dxB * (clipY - sortedVerts[0].y);
		}
		
		//handle left and right clip in fill
		for(int yd = ((sortedVerts[0].y > clipY) ? sortedVerts[0].y : clipY); yd <= ((sortedVerts[1].y < clipMaxY) ? sortedVerts[1].y : clipMaxY); yd++) {
			// Each row fills from xa to xb clamped to clipX..clipMaxX, and rows run from the top
			// vertex down to the middle one.
			canvas.drawHorizontalLine(((xa >> 16) > clipX) ? (xa >> 16) : clipX, ((xb >> 16) < clipMaxX) ? (xb >> 16) : clipMaxX, yd, color);
			xa += dxA;
			xb += dxB;
		}

		// The lower half is filled upward from the bottom vertex, so slopes are subtracted, with
		// left and right chosen by comparing the top and middle x.
		if(sortedVerts[0].x < sortedVerts[1].x) {
			dxA = dx02;
			dxB = dx12;
		} else {
			dxA = dx12;
			dxB = dx02;
		}

		xa = xb = sortedVerts[2].x << 16;
		
		// When the bottom vertex is below the clip, both edges step back by the rows past
		// clipMaxY.
		if(sortedVerts[2].y > clipMaxY) {//clip y2
			xa -= dxA * (sortedVerts[2].y - clipMaxY);
			xb -= dxB * (sortedVerts[2].y - clipMaxY);
		}
		
		//handle left and right clip in fill
		for(int yd = (sortedVerts[2].y < clipMaxY) ? sortedVerts[2].y : clipMaxY; yd >= ((sortedVerts[1].y > clipY) ? sortedVerts[1].y : clipY); yd--) {
			// This loop ends at the middle row, which the upper loop has already drawn, so that
			// row is filled twice.
			canvas.drawHorizontalLine(((xa >> 16) > clipX) ? (xa >> 16) : clipX, ((xb >> 16) < clipMaxX) ? (xb >> 16) : clipMaxX, yd, color);
			xa -= dxA;
			xb -= dxB;
		}

		// The scratch slots are cleared so the array holds no vertices between calls.
		sortedVerts[0] = null;
		sortedVerts[1] = null;
		sortedVerts[2] = null;
	}
}
