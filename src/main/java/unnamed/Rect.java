package unnamed;

/**
 * A plain screen rectangle in pixels, with the line offset of the text scrolled inside it and a
 * visible flag.
 */
public final class Rect
{
	public int x;
	public int y;
	public int width;
	public int height;
	public int scrollStep;
	public boolean visible = true;
	
	public final void set(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
