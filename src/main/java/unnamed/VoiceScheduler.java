package unnamed;

public final class VoiceScheduler {
	private PlayerFlags flags;
	
	private GameScene scene;
	
	public VoiceScheduler(PlayerFlags aEngine, GameScene aActor) {
		flags = aEngine;
		scene = aActor;
		
		reset();
	}
	
	final public void reset() {
		int i;
		
		for (i = 9; i >= 0; i--) {
			flags.voices[i].active = true;
			flags.voices[i].done = false;
			flags.voices[i].index = 0;
			flags.voices[i].elapsed = 0;
			flags.voices[i].duration = 0;
		}
	}
	
	final public void resetWith(boolean[] active) {
		int i;
		
		for (i = 9; i >= 0; i--) {
			flags.voices[i].active = active[i];
			flags.voices[i].done = false;
			flags.voices[i].index = 0;
			flags.voices[i].elapsed = 0;
			flags.voices[i].duration = 0;
		}
	}
	
	final public void update(int dt) {
		Vec3 aV;
		int i, j, speed;
		
		// Speed grows by 15 per 1000 whole units of forward speed over SCORE_BASE, starting at 10.
		speed = 10 + (((flags.velocity.z - GameConfig.SCORE_BASE) >> FixedMath.shift) * 15) / 1000;
		
		for (j = 9; j >= 0; j--) {
			if (flags.voices[j].active) {
				// A voice already aimed just advances along its path and goes inactive once
				// elapsed reaches the path length.
				if (flags.voices[j].done) {
					if (flags.voices[j].elapsed >= flags.voices[j].duration) {
						flags.voices[j].active = false;
					} else {
						flags.voices[j].elapsed += speed * dt;
						if (flags.voices[j].elapsed > flags.voices[j].duration) {
							flags.voices[j].elapsed = flags.voices[j].duration;
						}
					}
					continue;
				}
				
				// No pin can be reached until the ball is within radius plus reach of the first
				// pin's depth.
				if (flags.ballPos.z <= scene.pinPositions[0].z - (flags.ballRadius + GameConfig.BALL_REACH)) {
					continue;
				}
				
				if (Collision.overlaps(flags.ballPos, flags.ballRadius, flags.scratch, scene.pinPositions[j], GameConfig.BALL_REACH)) {
					aV = new Vec3(flags.scratch);
					aV.scale(Collision.BOUNCE);
					aV.add(flags.ballPos);
					aV.copyFrom(flags.scratch);
					
					switch (flags.zone)
					{
						// In zones 5..7 one contact ends play and aims all ten pins, not only the
						// one touched.
						case 5:
						case 6:
						case 7:
							flags.inPlay = false;
							flags.pinHit = true;
							flags.hitKind = 1;
							flags.effects.setPosition(flags.ballPos.x, 0, scene.pinPositions[5].z);
							
							for (i = 9; i >= 0; i--) {
								aimAt(i, aV);
							}
							break;
						default:
							aimAt(j, aV);
							break;
					}
				}
			}
		}
	}
	
	final public void fireBelow(int minZ) {
		int i;
		
		for (i = 9; i >= 0; i--) {
			if (flags.voices[i].active) {
				if (scene.pinPositions[i].z <= minZ) {
					scene.drawAimLine(i, flags.voices[i].index, FixedMath.roundToInt(flags.voices[i].elapsed));
				}
			}
		}
	}
	
	final public void fireAbove(int maxZ) {
		int i;
		
		for (i = 9; i >= 0; i--) {
			if (flags.voices[i].active) {
				if (scene.pinPositions[i].z > maxZ) {
					scene.drawAimLine(i, flags.voices[i].index, FixedMath.roundToInt(flags.voices[i].elapsed));
				}
			}
		}
	}
	
	final private int pickIndex(int aAngle) {
		int rand, result;
		
		// The random offset is 0, 1 or 2, so the chosen path shifts by -1, 0 or +1, kept only if
		// still in range.
		rand = flags.random.nextInt() % 3;
		if (rand < 0) rand = -rand;
		
		if (aAngle >= 0 && aAngle <= 120) {
			result = (aAngle / 10) + 1;
			result = result + rand - 1;
			if (result < 1 || result > 13) {
				result = (aAngle / 10) + 1;
			}
		} else {
			if (aAngle > 120 && aAngle <= 180) {
				result = 13;
			} else {
				if (aAngle > 180 && aAngle <= 240) {
					result = 14;
				} else {
					if (aAngle <= 350) {
						// Angles 241..350 map down through 25 to 14, e.g. 300 gives 26 + (-60 /
						// 10) = 20.
						result = 26 + ((aAngle - 360) / 10);
						result = result + rand - 1;
						if (result < 14 || result > 25) {
							result = 26 + ((aAngle - 360) / 10);
						}
					} else {
						result = 1;
					}
				}
			}
		}
		
		return result;
	}
	
	final private void aimAt(int aID, Vec3 aVector) {
		Vec3 aV;
		int i, angle;
		
		aV = new Vec3(scene.pinPositions[aID]);
		aV.copyFrom(aVector);
		
		// A whole-unit x of zero gives angle 0 to avoid dividing by a near-zero x.
		if (aV.x >> FixedMath.shift != 0) {
			i = FixedMath.divide(aV.z, aV.x);
			if (i < 0) i = -i;
			angle = 90 - (FixedMath.atanDegrees((long) i) >> FixedMath.shift);
		} else {
			angle = 0;
		}
		
		// The first-quadrant angle is mirrored into the quadrant given by the signs of x and z,
		// then normalised into 0..359.
		if (aV.x >= 0 && aV.z < 0) {
			angle = 180 - angle;
		} else if (aV.x < 0 && aV.z < 0) {
			angle = 180 + angle;
		} else if (aV.x < 0 && aV.z >= 0) {
			angle = 360 - angle;
		}
		
		angle = angle % 360;
		
		while (angle < 0) {
			angle += 360;
		}
		
		assignAngle(aID, angle);
	}
	
	final private void assignAngle(int order, int angle) {
		int index;
		
		if (order < 0 || order >= 10)
		{
			return;
		}
		
		// A voice is aimed at most once until reset, which also stops the chain of knock-ons from
		// looping.
		if (flags.voices[order].active && !flags.voices[order].done) {
			index = pickIndex(angle);
			
			flags.voices[order].done = true;
			flags.voices[order].index = index;
			flags.voices[order].duration = (scene.lanes[order].paths[index].frames.length - 1) << FixedMath.shift;
			
			// In stage 2 the chain stops here unless the zone is 1.
			if (flags.stage == 2 && !(flags.zone == 1 && flags.stage == 2)) {
				return;
			}
			
			// Knock on into the pin this path hits
			assignAngle(scene.lanes[order].paths[index].targetPin, scene.lanes[order].paths[index].targetAngle);
		}
	}
}
