package unnamed;

public final class ShotController
{
    private int soundId;
    private PlayerFlags state;
    
    /**
     * state is used directly, not copied, so every other holder sees each change made here.
     */
    public ShotController(final PlayerFlags state) {
        this.state = state;
        this.resetState();
        this.setMode(0);
    }
    
    /**
     * update() advances the ball only while gameOver is true. ready stays true until the ball
     * first leaves the lane bounds.
     */
    public final void resetState() {
        this.state.gameOver = true;
        this.state.ready = true;
        this.state.origin.set(0, 0, 0);
        this.state.target.set(0, 0, 0);
        this.state.cursor.set(0, 0, Timing.startAngle);
        this.state.frameCount = 0;
        this.state.ticks = 0;
        this.state.delay = 0;
        this.state.rollOffset = 0;
    }
    
    /**
     * offsetY is chosen per mode. soundId is first set from defaultMode, and modes 1, 6 and 7 then
     * replace it. An unknown mode falls back to mode 0.
     */
    public final void setMode(final int offsetX) {
        this.state.offsetX = offsetX;
        this.playSound(Timing.defaultMode);
        switch (this.state.offsetX) {
            case 0: {
                this.state.offsetY = Timing.slowSpeed;
                break;
            }
            case 1: {
                this.state.offsetY = Timing.mediumSpeed;
                this.playSound(Timing.speedFactorHigh);
                break;
            }
            case 2: {
                this.state.offsetY = Timing.fastSpeed;
                break;
            }
            case 3: {
                this.state.offsetY = Timing.curveLow;
                break;
            }
            case 4: {
                this.state.offsetY = Timing.curveHigh;
                break;
            }
            case 5: {
                this.state.offsetY = Timing.slowSpeed;
                break;
            }
            case 6: {
                this.state.offsetY = Timing.hookSpeed;
                this.playSound(Timing.speedFactorMid);
                break;
            }
            case 7: {
                this.state.offsetY = Timing.minCurve;
                this.playSound(Timing.speedFactorLow);
                break;
            }
            default: {
                this.setMode(0);
                break;
            }
        }
    }
    
    /**
     * Stores the reciprocal of n, so a factor of 1.5 gives about 0.667 and shortens every later
     * step by that ratio.
     */
    private void playSound(final int n) {
        this.soundId = FixedMath.divide(FixedMath.fixedOne, n);
    }
    
    /**
     * Clamps to plus or minus maxLateral only on the side that delta pushes toward.
     */
    public final void addSpin(final int delta) {
        final Vec3 cursor = this.state.cursor;
        cursor.x += delta;
        if (delta < 0 && this.state.cursor.x < -Timing.maxLateral) {
            this.state.cursor.x = -Timing.maxLateral;
        }
        else if (delta > 0 && this.state.cursor.x > Timing.maxLateral) {
            this.state.cursor.x = Timing.maxLateral;
        }
    }
    
    /**
     * Movement per call is cursor scaled by soundId times n, so a larger n gives a proportionally
     * longer step.
     */
    public final void update(final int n) {
        if (this.state.gameOver) {
            // After the ball has left the lane bounds, except in mode 7, it is pushed further
            // outward by 600 per step and forward by 100 per step.
            if (!this.state.ready && this.state.offsetX != 7) {
                if (this.state.cursor.x < 0) {
                    final Vec3 cursor = this.state.cursor;
                    cursor.x -= 600 * n;
                }
                else if (this.state.cursor.x > 0) {
                    final Vec3 cursor2 = this.state.cursor;
                    cursor2.x += 600 * n;
                }
                final Vec3 cursor3 = this.state.cursor;
                cursor3.y += 100 * n;
            }
            this.state.target.copy(this.state.cursor);
            this.state.target.scale(FixedMath.multiply(this.soundId, n));
            if (this.state.delay > 0) {
                this.state.delay -= n;
                final Vec3 target = this.state.target;
                target.x += FixedMath.multiply(this.state.rollOffset, n);
            }
            else {
                final PlayerFlags state = this.state;
                // Rolls are distance divided by the circumference 2·pi·offsetY, times 5. They stop
                // counting while delay is running.
                state.frameCount += FixedMath.divide(this.state.target.length() * 5, FixedMath.multiply(this.state.offsetY, FixedMath.fixedPi) << 1);
            }
            this.state.origin.add(this.state.target);
            // Runs once per shot. cursor.x snaps to the limit on the side the ball left by.
            if (this.state.ready && (this.state.origin.z > Timing.laneLength || this.state.origin.x < -this.state.rows || this.state.origin.x > this.state.rows)) {
                this.state.ready = false;
                if (this.state.origin.x > this.state.rows) {
                    this.state.cursor.x = Timing.maxLateral;
                }
                else if (this.state.origin.x < -this.state.rows) {
                    this.state.cursor.x = -Timing.maxLateral;
                }
            }
            // Past the far or side limits the shot ends, and later update calls do nothing.
            if (this.state.origin.z > Timing.maxDistance || this.state.origin.x > Timing.maxSideDrift || this.state.origin.x < -Timing.maxSideDrift) {
                this.state.gameOver = false;
            }
        }
    }
    
    /**
     * Modes 0, 1 and 5 leave ticks alone. Mode 7 instead sets frameCount in steps by distance: 0
     * before 150, 1 before 200, 2 beyond.
     */
    public final void updatePins(final int n) {
        switch (this.state.offsetX) {
            case 2: {
                final PlayerFlags state = this.state;
                state.ticks += 10 * n;
                break;
            }
            case 3: {
                final PlayerFlags state2 = this.state;
                state2.ticks += 10 * n;
                break;
            }
            case 4: {
                final PlayerFlags state3 = this.state;
                state3.ticks += 6 * n;
                break;
            }
            case 6: {
                final PlayerFlags state4 = this.state;
                state4.ticks += 33 * n;
                break;
            }
            case 7: {
                final PlayerFlags state5 = this.state;
                state5.ticks += 50 * n;
                if (this.state.origin.z < FixedMath.toFixed(150)) {
                    this.state.frameCount = 0;
                    break;
                }
                if (this.state.origin.z < FixedMath.toFixed(200)) {
                    this.state.frameCount = FixedMath.fixedOne;
                    break;
                }
                this.state.frameCount = FixedMath.toFixed(2);
                break;
            }
        }
    }
}
