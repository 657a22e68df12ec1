package unnamed;

public final class EditState
{
    /**
     * Only ball is allocated; the position and angle fields start at 0.
     */
    public Rect ball;
    public int posX;
    public int posY;
    public int posZ;
    public int angle;
    
    public EditState() {
        this.ball = new Rect();
    }
}
