/*
 * Holds a ten-frame score card and its running fields, with reset restoring the sentinel starting
 * values and copyFrom duplicating another card. Frame objects are allocated once in the
 * constructor and afterwards only overwritten, so each Counters owns its own FrameState instances
 * and copies never share them.
 */
package unnamed;

/**
 * Ten frames plus running totals. -2 is the reset value of roll3 and of several frame fields,
 * while counts start at 0.
 */
public final class Counters
{
    public FrameState[] frames;
    public int roll3;
    public int pinsDown;
    public boolean bonusPending;
    
    public Counters() {
        this.frames = new FrameState[10];
        for (int i = 9; i >= 0; --i) {
            this.frames[i] = new FrameState();
        }
        // reset comes after the loop because it calls reset on every frame and would meet null
        // entries otherwise.
        this.reset();
    }
    
    /**
     * Copies values into this card's existing frames; counters must be non-null and its frames
     * array must have ten non-null entries.
     */
    public final void copyFrom(final Counters counters) {
        for (int i = 9; i >= 0; --i) {
            this.frames[i].copyFrom(counters.frames[i]);
        }
        this.roll3 = counters.roll3;
        this.pinsDown = counters.pinsDown;
        this.bonusPending = counters.bonusPending;
    }
    
    public final void reset() {
        for (int i = 9; i >= 0; --i) {
            this.frames[i].reset();
        }
        this.roll3 = -2;
        this.pinsDown = 0;
        this.bonusPending = false;
    }
    
    /**
     * One frame. roll1, roll2, score and pendingRolls reset to -2; pinTotal and rollCount reset to 0.
     */
    public static final class FrameState
    {
        public int roll1;
        public int roll2;
        public int pinTotal;
        public int score;
        public int rollCount;
        public int pendingRolls;
        public boolean scored;
        
        public FrameState() {
            this.reset();
        }
        
        /**
         * Copies field by field; the source object itself is not kept.
         */
        public final void copyFrom(final FrameState frameState) {
            this.roll1 = frameState.roll1;
            this.roll2 = frameState.roll2;
            this.pinTotal = frameState.pinTotal;
            this.score = frameState.score;
            this.rollCount = frameState.rollCount;
            this.pendingRolls = frameState.pendingRolls;
            this.scored = frameState.scored;
        }
        
        public final void reset() {
            this.roll1 = -2;
            this.roll2 = -2;
            this.pinTotal = 0;
            this.score = -2;
            this.rollCount = 0;
            this.pendingRolls = -2;
            this.scored = false;
        }
    }
}
