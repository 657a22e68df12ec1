package unnamed;

/**
 * Triangle mesh whose triangles are always allocated here, while indices may also be borrowed
 * through setIndices. The owns flags decide what clear, load and the setters drop.
 */
public final class Tile {

 
 /**
  * The triangles of the tile mesh, three vertices each.
  */
 public Vector3Triple[] triangles = null;
 /**
  * One value per triangle.
  */
 public short[] indices = null;
 private boolean ownsTriangles = false;
 private boolean ownsIndices = false;
 
 public short width;
 public short height;
 
 
 public final void clear() {
  int i;
  if (this.ownsTriangles && this.triangles != null) {
   i = this.triangles.length - 1;
   while (i >= 0) { this.triangles[i].clear(); this.triangles[i] = null; i--; }
   this.triangles = null;
   this.ownsTriangles = false;
  }
  
  // A borrowed indices array is left in place; only an owned one is released.
  if (this.ownsIndices) {
   this.indices = null; 
   this.ownsIndices = false;
   
  }
 }


 
 
  /**
  * Loads a triangular tile mesh; only version 3 files are accepted.
  */
  public final boolean load(String fileName) {
	  BinaryReader reader = new BinaryReader();
	  short version = 0;
	  boolean loaded = false;
	  int i;
	  // Owned triangles are dropped before the file is read, so a failed load leaves the tile with
	  // no triangles.
	  if (this.ownsTriangles) {
	   if (this.triangles != null) {
	    i = this.triangles.length - 1;
	    while (i >= 0) { this.triangles[i] = null; i--; }
	    this.triangles = null;
	    this.ownsTriangles = false;
	   }
	  }
	  if (reader.open(fileName, null)) {
	   version = reader.readShort();
	   // Any other version returns false without reading further, and the file is still closed
	   // below.
	   if (version == 0x0003) {
	    // The triangle count is read as a short, so a negative one throws
	    // NegativeArraySizeException.
	    this.triangles = new Vector3Triple[reader.readShort()];
	    this.ownsTriangles = true;
	    for (int j = 0 ; j < triangles.length ; j++) {
	     this.triangles[j] = new Vector3Triple();
	     // Each vertex is three ints x, y, z, read straight into the triple's existing vectors.
	     Tile.readVertex(reader, this.triangles[j].corners[0]);
	     Tile.readVertex(reader, this.triangles[j].corners[1]);
	     Tile.readVertex(reader, this.triangles[j].corners[2]);
	    }
	    loaded = true;
	   }
	   reader.close();
	  }
	  return loaded;
	 }
   
   /**
	 * Reads a single vertex from the reader into an existing vector.
	 */
	private final static void readVertex(BinaryReader reader, Vec3 v) {
		v.x = reader.readInt();
		v.y = reader.readInt();
		v.z = reader.readInt();
	}
	
	/**
	 * Copies length triangles from the source array, starting at offset.
	 */
	public final void copyRange(Vector3Triple[] source, int offset, int length) {
		if (this.ownsTriangles && this.triangles != null) {
		 int i = this.triangles.length - 1;
		 while (i >= 0) { this.triangles[i] = null; i--; }
		 this.triangles = null;
		}
		// Components are copied into fresh triples, so later changes to source do not reach this
		// tile. source must hold offset + length entries.
		this.triangles = new Vector3Triple[length];
		this.ownsTriangles = true;
		for (int i = length - 1 ; i >= 0 ; i--) {
			this.triangles[i] = new Vector3Triple();
			this.triangles[i].corners[0].copy(source[offset + i].corners[0]);
			this.triangles[i].corners[1].copy(source[offset + i].corners[1]);
			this.triangles[i].corners[2].copy(source[offset + i].corners[2]);
		}
	}
	
	
	/**
	 * Translates every vertex of the tile mesh by the given vector.
	 */
	public final void translate(Vec3 offset) {
		// Requires loaded triangles; a tile with none throws NullPointerException.
		int i = this.triangles.length - 1;
		while (i >= 0) {
		 this.triangles[i].corners[0].add(offset);
		 this.triangles[i].corners[1].add(offset);
		 this.triangles[i].corners[2].add(offset);
		 i--;
		}
	}
	
	/**
	 * Applies the viewport transform to all the triangles in the tile mesh.
	 */
	public final void transform(Viewport2 viewport) {
		int i = this.triangles.length - 1;
		while (i >= 0) {
		 // Transforms the three vertices in place, since source and destination are the same
		 // buffers.
		 viewport.transformPoints(this.triangles[i].corners, 0, this.triangles[i].corners, 0, 3);
		 i--;
		}
	 }
	 
 
 /**
  * Sets the width and the height in a single call.
  */
 public final void setSize(short width, short height) {
  this.width = width;
  this.height = height;
 }

 /**
  * Stores a reference to the given array, releasing an owned one first.
  */
 public final void setIndices(short[] source) {
  if (this.ownsIndices) {
   this.indices = null; 
   this.ownsIndices = false;
  }
  this.indices = source;
 }
 
 /**
  * Copies one value per triangle from the array, starting at offset.
  */
 public final void setIndicesFrom(short[] source, int offset) {
  // Always allocates its own array sized to the triangle count. Triangles must therefore be set
  // first, and source must hold offset plus that many values.
  if (this.ownsIndices) this.indices = null; 
  this.ownsIndices = true;
  this.indices = new short[this.triangles.length];
  System.arraycopy(source, offset, this.indices, 0, this.indices.length);
 }

}
