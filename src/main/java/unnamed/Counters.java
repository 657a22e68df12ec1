package unnamed;

/**
 * Ten frames plus running totals. -2 is the reset value of frameScore and of several frame fields,
 * while counts start at 0.
 */
public final class Counters
{
    public FrameState[] frames;
    public int frameScore;
    public int pinsDown;
    public boolean finished;
    
    /**
     * frames must be filled before reset(), which calls into each one.
     */
    public Counters() {
        this.frames = new FrameState[10];
        for (int i = 9; i >= 0; --i) {
            this.frames[i] = new FrameState();
        }
        this.reset();
    }
    
    /**
     * Copies field by field into this object's own frames, so two Counters never share FrameState
     * instances. The source must also hold ten frames.
     */
    public final void copyFrom(final Counters counters) {
        for (int i = 9; i >= 0; --i) {
            this.frames[i].copyFrom(counters.frames[i]);
        }
        this.frameScore = counters.frameScore;
        this.pinsDown = counters.pinsDown;
        this.finished = counters.finished;
    }
    
    public final void reset() {
        for (int i = 9; i >= 0; --i) {
            this.frames[i].reset();
        }
        this.frameScore = -2;
        this.pinsDown = 0;
        this.finished = false;
    }
    
    /**
     * One frame. roll1, roll2, score and mark reset to -2; bonus and extra reset to 0.
     */
    public static final class FrameState
    {
        public int roll1;
        public int roll2;
        public int bonus;
        public int score;
        public int extra;
        public int mark;
        public boolean strike;
        
        public FrameState() {
            this.reset();
        }
        
        public final void copyFrom(final FrameState frameState) {
            this.roll1 = frameState.roll1;
            this.roll2 = frameState.roll2;
            this.bonus = frameState.bonus;
            this.score = frameState.score;
            this.extra = frameState.extra;
            this.mark = frameState.mark;
            this.strike = frameState.strike;
        }
        
        public final void reset() {
            this.roll1 = -2;
            this.roll2 = -2;
            this.bonus = 0;
            this.score = -2;
            this.extra = 0;
            this.mark = -2;
            this.strike = false;
        }
    }
}
