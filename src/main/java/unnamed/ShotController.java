package unnamed;

public final class ShotController
{
    private int stepScale;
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
        this.state.driftTimer = 0;
        this.state.driftSpeed = 0;
    }
    
    /**
     * offsetY is chosen per mode. stepScale is first set from defaultMode, and modes 1, 6 and 7 then
     * replace it. An unknown mode falls back to mode 0.
     */
    public final void setMode(final int mode) {
        this.state.offsetX = mode;
        this.setSpeedFactor(Timing.defaultMode);
        switch (this.state.offsetX) {
            case 0: {
                this.state.offsetY = Timing.slowSpeed;
                break;
            }
            case 1: {
                this.state.offsetY = Timing.mediumSpeed;
                this.setSpeedFactor(Timing.speedFactorHigh);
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
                this.setSpeedFactor(Timing.speedFactorMid);
                break;
            }
            case 7: {
                this.state.offsetY = Timing.minCurve;
                this.setSpeedFactor(Timing.speedFactorLow);
                break;
            }
            default: {
                this.setMode(0);
                break;
            }
        }
    }
    
    /**
     * Stores the reciprocal of factor, so a factor of 1.5 gives about 0.667 and shortens every later
     * step by that ratio.
     */
    private void setSpeedFactor(final int factor) {
        this.stepScale = FixedMath.divide(FixedMath.fixedOne, factor);
    }
    
    /**
     * Clamps to plus or minus maxLateral only on the side that delta pushes toward.
     */
    public final void addSpin(final int delta) {
        this.state.cursor.x += delta;
        if (delta < 0 && this.state.cursor.x < -Timing.maxLateral) {
            this.state.cursor.x = -Timing.maxLateral;
        }
        else if (delta > 0 && this.state.cursor.x > Timing.maxLateral) {
            this.state.cursor.x = Timing.maxLateral;
        }
    }
    
    /**
     * Movement per call is cursor scaled by stepScale times dt, so a larger dt gives a
     * proportionally longer step.
     */
    public final void update(final int dt) {
        if (this.state.gameOver) {
            // After the ball has left the lane bounds, except in mode 7, it is pushed further
            // outward by 600 per step and forward by 100 per step.
            if (!this.state.ready && this.state.offsetX != 7) {
                if (this.state.cursor.x < 0) {
                    this.state.cursor.x -= 600 * dt;
                }
                else if (this.state.cursor.x > 0) {
                    this.state.cursor.x += 600 * dt;
                }
                this.state.cursor.y += 100 * dt;
            }
            this.state.target.copy(this.state.cursor);
            this.state.target.scale(FixedMath.multiply(this.stepScale, dt));
            if (this.state.driftTimer > 0) {
                this.state.driftTimer -= dt;
                this.state.target.x += FixedMath.multiply(this.state.driftSpeed, dt);
            }
            else {
                // Rolls are distance divided by the circumference 2·pi·offsetY, times 5. They stop
                // counting while driftTimer is running.
                this.state.frameCount += FixedMath.divide(this.state.target.length() * 5, FixedMath.multiply(this.state.offsetY, FixedMath.fixedPi) << 1);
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
    public final void updatePins(final int dt) {
        switch (this.state.offsetX) {
            case 2: {
                this.state.ticks += 10 * dt;
                break;
            }
            case 3: {
                this.state.ticks += 10 * dt;
                break;
            }
            case 4: {
                this.state.ticks += 6 * dt;
                break;
            }
            case 6: {
                this.state.ticks += 33 * dt;
                break;
            }
            case 7: {
                this.state.ticks += 50 * dt;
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
