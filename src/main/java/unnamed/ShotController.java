/*
 * Steps a single ball through a shot by reading and writing the PlayerFlags object it is given,
 * which it shares with whatever else holds that object. resetState puts the ball at the origin
 * with only a z velocity of startAngle, setMode picks a ball radius and step scale per mode,
 * addSpin nudges lateral velocity within a limit, and update moves the ball once per call until it
 * passes a distance or side bound. updateSpin separately advances ticks at a per-mode rate. The
 * constructor runs resetState before setMode(0), so a new controller starts rolling in mode 0.
 */
package unnamed;

public final class ShotController
{
    /**
     * Fixed-point multiplier for each step: one for modes 0, 2, 3, 4 and 5, while mode 1's factor
     * of 1.5 gives about 0.667.
     */
    private int stepScale;
    private PlayerFlags state;
    
    public ShotController(final PlayerFlags state) {
        this.state = state;
        this.resetState();
        this.setMode(0);
    }
    
    /**
     * update() advances the ball only while ballRolling is true. onLane stays true until the ball
     * first leaves the lane bounds.
     */
    public final void resetState() {
        this.state.ballRolling = true;
        this.state.onLane = true;
        this.state.ballPosition.set(0, 0, 0);
        this.state.moveStep.set(0, 0, 0);
        this.state.velocity.set(0, 0, Timing.startAngle);
        this.state.frameCount = 0;
        this.state.ticks = 0;
        this.state.driftTimer = 0;
        this.state.driftSpeed = 0;
    }
    
    /**
     * ballRadius is chosen per mode. stepScale is first set from defaultMode, and modes 1, 6 and 7 then
     * replace it. An unknown mode falls back to mode 0.
     */
    public final void setMode(final int mode) {
        this.state.ballType = mode;
        this.setSpeedFactor(Timing.defaultMode);
        switch (this.state.ballType) {
            case 0: {
                this.state.ballRadius = Timing.slowSpeed;
                break;
            }
            case 1: {
                this.state.ballRadius = Timing.mediumSpeed;
                this.setSpeedFactor(Timing.speedFactorHigh);
                break;
            }
            case 2: {
                this.state.ballRadius = Timing.fastSpeed;
                break;
            }
            case 3: {
                this.state.ballRadius = Timing.curveLow;
                break;
            }
            case 4: {
                this.state.ballRadius = Timing.curveHigh;
                break;
            }
            case 5: {
                this.state.ballRadius = Timing.slowSpeed;
                break;
            }
            case 6: {
                this.state.ballRadius = Timing.hookSpeed;
                this.setSpeedFactor(Timing.speedFactorMid);
                break;
            }
            case 7: {
                this.state.ballRadius = Timing.minCurve;
                this.setSpeedFactor(Timing.speedFactorLow);
                break;
            }
            default: {
                // Recursing with 0 also overwrites ballType, so an unknown mode such as 9 is
                // stored as 0.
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
    
    public final void addSpin(final int delta) {
        this.state.velocity.x += delta;
        // Clamps only on the side delta pushes toward: velocity.x at fixed 70 with delta fixed 20
        // ends at maxLateral, fixed 80, while a zero delta leaves any value untouched.
        if (delta < 0 && this.state.velocity.x < -Timing.maxLateral) {
            this.state.velocity.x = -Timing.maxLateral;
        }
        else if (delta > 0 && this.state.velocity.x > Timing.maxLateral) {
            this.state.velocity.x = Timing.maxLateral;
        }
    }
    
    /**
     * Movement per call is velocity scaled by stepScale times dt, so a larger dt gives a
     * proportionally longer step.
     */
    public final void update(final int dt) {
        if (this.state.ballRolling) {
            // Off the lane, lateral speed grows away from zero and y speed grows on each call; a
            // velocity.x of exactly 0 gets no sideways push, and mode 7 is exempt.
            if (!this.state.onLane && this.state.ballType != 7) {
                if (this.state.velocity.x < 0) {
                    this.state.velocity.x -= 600 * dt;
                }
                else if (this.state.velocity.x > 0) {
                    this.state.velocity.x += 600 * dt;
                }
                this.state.velocity.y += 100 * dt;
            }
            // velocity itself stays unscaled; only the copy in moveStep is shortened by stepScale.
            this.state.moveStep.copy(this.state.velocity);
            this.state.moveStep.scale(FixedMath.multiply(this.stepScale, dt));
            if (this.state.driftTimer > 0) {
                // driftTimer counts down by dt and can drop below 0; the next call then takes the
                // else branch.
                this.state.driftTimer -= dt;
                this.state.moveStep.x += FixedMath.multiply(this.state.driftSpeed, dt);
            }
            else {
                // Rolls are distance divided by the circumference 2·pi·ballRadius, times 5. They stop
                // counting while driftTimer is running.
                this.state.frameCount += FixedMath.divide(this.state.moveStep.length() * 5, FixedMath.multiply(this.state.ballRadius, FixedMath.fixedPi) << 1);
            }
            this.state.ballPosition.add(this.state.moveStep);
            // Runs once per shot. velocity.x snaps to the limit on the side the ball left by.
            if (this.state.onLane && (this.state.ballPosition.z > Timing.laneLength || this.state.ballPosition.x < -this.state.laneHalfWidth || this.state.ballPosition.x > this.state.laneHalfWidth)) {
                this.state.onLane = false;
                if (this.state.ballPosition.x > this.state.laneHalfWidth) {
                    this.state.velocity.x = Timing.maxLateral;
                }
                else if (this.state.ballPosition.x < -this.state.laneHalfWidth) {
                    this.state.velocity.x = -Timing.maxLateral;
                }
            }
            if (this.state.ballPosition.z > Timing.maxDistance || this.state.ballPosition.x > Timing.maxSideDrift || this.state.ballPosition.x < -Timing.maxSideDrift) {
                // Once false, update does nothing further until resetState sets ballRolling again;
                // the bounds are fixed 2000 along z and 300 to either side.
                this.state.ballRolling = false;
            }
        }
    }
    
    public final void updateSpin(final int dt) {
        // Modes 0, 1 and 5 leave ticks unchanged.
        switch (this.state.ballType) {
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
                // Mode 7 replaces whatever frameCount update summed with a step chosen by z: 0
                // below fixed 150, fixedOne below 200, else fixed 2; z at fixed 180 gives
                // fixedOne.
                if (this.state.ballPosition.z < FixedMath.toFixed(150)) {
                    this.state.frameCount = 0;
                    break;
                }
                if (this.state.ballPosition.z < FixedMath.toFixed(200)) {
                    this.state.frameCount = FixedMath.fixedOne;
                    break;
                }
                this.state.frameCount = FixedMath.toFixed(2);
                break;
            }
        }
    }
}
