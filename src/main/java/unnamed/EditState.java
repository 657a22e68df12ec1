package unnamed;

public final class EditState
{
    /**
     * Only bounds is allocated; the other fields start at 0.
     */
    public Rect bounds;
    public int highlight;
    public int style;
    public int color;
    public int maxLength;
    
    public EditState() {
        this.bounds = new Rect();
    }
}
