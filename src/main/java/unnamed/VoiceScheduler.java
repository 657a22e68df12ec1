/*
 * Tracks ten pins through the slots in data.slots. Each slot records whether it is active, whether
 * it has been aimed, a path index, and its elapsed and total duration. update checks the ball
 * against scene.pinPositions. On contact, aimAt turns the direction from the impact point to the
 * pin into an angle, and assignAngle picks a path. The chosen path layer's width and height then
 * name the next pin and angle, so one hit can knock on through several pins. The draw methods
 * split the active pins by depth.
 */
package unnamed;

public final class VoiceScheduler {
	private PlayerFlags data;
	
	private GameScene scene;
	
	public VoiceScheduler(PlayerFlags gameData, GameScene gameScene) {
		data = gameData;
		scene = gameScene;
		
		reset();
	}
	
	final public void reset() {
		int i;
		
		for (i = 9; i >= 0; i--) {
			data.slots[i].active = true;
			data.slots[i].done = false;
			data.slots[i].index = 0;
			data.slots[i].elapsed = 0;
			data.slots[i].duration = 0;
		}
	}
	
	final public void resetWith(boolean[] active) {
		int i;
		
		for (i = 9; i >= 0; i--) {
			data.slots[i].active = active[i];
			data.slots[i].done = false;
			data.slots[i].index = 0;
			data.slots[i].elapsed = 0;
			data.slots[i].duration = 0;
		}
	}
	
	final public void update(int dt) {
		Vec3 impact;
		int i, j, speed;
		
		// Speed grows by 15 per 1000 whole units of forward speed over Timing.minBallSpeed, from 10.
		speed = 10 + (((data.velocity.z - Timing.minBallSpeed) >> FixedMath.shift) * 15) / 1000;
		
		for (j = 9; j >= 0; j--) {
			if (data.slots[j].active) {
				// A pin already aimed just advances along its path and goes inactive once
				// elapsed reaches the path length.
				if (data.slots[j].done) {
					if (data.slots[j].elapsed >= data.slots[j].duration) {
						data.slots[j].active = false;
					} else {
						data.slots[j].elapsed += speed * dt;
						if (data.slots[j].elapsed > data.slots[j].duration) {
							data.slots[j].elapsed = data.slots[j].duration;
						}
					}
					continue;
				}
				
				// No pin is tested until the ball comes within ballRadius + bounce of pin 0's
				// depth.
				if (data.ballPosition.z <= scene.pinPositions[0].z - (data.ballRadius + Timing.bounce)) {
					continue;
				}
				
				if (Collision.overlaps(data.ballPosition, data.ballRadius, data.moveStep, scene.pinPositions[j], Timing.bounce)) {
					// The impact point lies along the last step: ballPosition minus moveStep, plus
					// moveStep scaled by Collision.BOUNCE.
					impact = new Vec3(data.moveStep);
					impact.scale(Collision.BOUNCE);
					impact.add(data.ballPosition);
					impact.subtract(data.moveStep);
					
					switch (data.ballType)
					{
						// Ball types 5 to 7 aim every pin from the same impact point. Other types
						// aim only the pin that was hit.
						case 5:
						case 6:
						case 7:
							data.ballRolling = false;
							data.pinHit = true;
							data.hitKind = 1;
							data.hitPosition.set(data.ballPosition.x, 0, scene.pinPositions[5].z);
							
							for (i = 9; i >= 0; i--) {
								aimAt(i, impact);
							}
							break;
						default:
							aimAt(j, impact);
							break;
					}
				}
			}
		}
	}
	
	final public void drawPinsUpTo(int depth) {
		int i;
		
		for (i = 9; i >= 0; i--) {
			if (data.slots[i].active) {
				if (scene.pinPositions[i].z <= depth) {
					scene.drawPinStep(i, data.slots[i].index, FixedMath.roundToInt(data.slots[i].elapsed));
				}
			}
		}
	}
	
	final public void drawPinsBeyond(int depth) {
		int i;
		
		for (i = 9; i >= 0; i--) {
			if (data.slots[i].active) {
				if (scene.pinPositions[i].z > depth) {
					scene.drawPinStep(i, data.slots[i].index, FixedMath.roundToInt(data.slots[i].elapsed));
				}
			}
		}
	}
	
	final private int pickPath(int angle) {
		int rand, result;
		
		rand = data.random.nextInt() % 3;
		if (rand < 0) rand = -rand;
		
		// Angles 0 to 120 map to angle/10+1 with a jitter of -1, 0 or +1, which is kept only
		// within 1..13. Angle 45 gives 4, 5 or 6.
		if (angle >= 0 && angle <= 120) {
			result = (angle / 10) + 1;
			result = result + rand - 1;
			if (result < 1 || result > 13) {
				result = (angle / 10) + 1;
			}
		} else {
			if (angle > 120 && angle <= 180) {
				result = 13;
			} else {
				if (angle > 180 && angle <= 240) {
					result = 14;
				} else {
					if (angle <= 350) {
						// Truncating division gives 15 for 241, 20 for 300 and 25 for 350. Jitter
						// is kept only within 14..25.
						result = 26 + ((angle - 360) / 10);
						result = result + rand - 1;
						if (result < 14 || result > 25) {
							result = 26 + ((angle - 360) / 10);
						}
					} else {
						result = 1;
					}
				}
			}
		}
		
		return result;
	}
	
	final private void aimAt(int pin, Vec3 impact) {
		Vec3 offset;
		int slope, angle;
		
		offset = new Vec3(scene.pinPositions[pin]);
		offset.subtract(impact);
		
		// A whole-unit x offset of 0 means the pin lies straight along z, so the angle is 0.
		if (offset.x >> FixedMath.shift != 0) {
			slope = FixedMath.divide(offset.z, offset.x);
			if (slope < 0) slope = -slope;
			angle = 90 - (FixedMath.atanDegrees(slope) >> FixedMath.shift);
		} else {
			angle = 0;
		}
		
		// The remaining branches move the angle into its quadrant. For example, 30 with both
		// offsets negative becomes 210.
		if (offset.x >= 0 && offset.z < 0) {
			angle = 180 - angle;
		} else if (offset.x < 0 && offset.z < 0) {
			angle = 180 + angle;
		} else if (offset.x < 0 && offset.z >= 0) {
			angle = 360 - angle;
		}
		
		angle = angle % 360;
		
		while (angle < 0) {
			angle += 360;
		}
		
		assignAngle(pin, angle);
	}
	
	final private void assignAngle(int pin, int angle) {
		int path;
		
		if (pin < 0 || pin >= 10)
		{
			return;
		}
		
		// A pin is aimed at most once until reset, which also stops the chain of knock-ons from
		// looping.
		if (data.slots[pin].active && !data.slots[pin].done) {
			path = pickPath(angle);
			
			data.slots[pin].done = true;
			data.slots[pin].index = path;
			// The duration is the path's triangle count minus one, in fixed point.
			data.slots[pin].duration = (scene.pinPaths[pin].layers[path].triangles.length - 1) << FixedMath.shift;
			
			// In stage 2 the chain stops here unless ballType is 1.
			if (data.stage == 2 && !(data.ballType == 1 && data.stage == 2)) {
				return;
			}
			
			// Knock on into the pin this path hits
			assignAngle(scene.pinPaths[pin].layers[path].width, scene.pinPaths[pin].layers[path].height);
		}
	}
}
