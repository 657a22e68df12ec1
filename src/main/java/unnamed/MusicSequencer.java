package unnamed;

public final class MusicSequencer {
	public PlayerFlags engine;
	
	public ShotController driver;
	
	public GameScene player;
	
	public ChannelState[] patternsA = null;
	public ChannelState[] patternsB = null;
	
	public boolean reverse;
	
	public MusicSequencer(PlayerFlags aEngine, ShotController aDriver, GameScene aPlayer) {
		engine = aEngine;
		driver = aDriver;
		player = aPlayer;
		
		initPatterns();
		
		resetState();
		
		resetCounters();
	}
	
	private void initPatterns() {
		byte[] aPattern1;
		byte[][] aPattern2;
		
		// Each track entry is its note count followed by that many notes
		aPattern1 = new byte[]{2, 1, 2, 4, 1, 2, 6, 3, 4, 6, 3, 7, 4, 4, 7, 4, 8, 5, 4, 1, 2, 8, 5, 6, 1, 2, 6, 3, 7, 4, 6, 1, 2, 6, 3, 8, 5};
		aPattern2 = new byte[][]{
			{0, 0, 2, 0, 1, 0, 1, 2, 1, 0},
			{2, 2, 1, 2, 2, 2, 0, 1, 2, 0},
			{3, 2, 0, 2, 1, 2, 0, 1, 2, 0},
			{3, 0, 1, 1, 0, 1, 2, 1, 2, 0},
			{3, 0, 1, 1, 2, 2, 0, 2, 2, 0},
			{3, 2, 0, 1, 2, 1, 2, 1, 0, 1},
			{1, 1, 1, 2, 2, 2, 1, 1, 1, 1}
		};
		
		// The index walks both tables in lockstep; 7 entries of count plus notes must exactly
		// consume aPattern1, e.g. first entry 2 then notes 1, 2.
		int i, j, index = 0;
		
		patternsA = new ChannelState[7];
		// Seven tracks are built, so engine.frameIndex must stay within 0..6 for every lookup
		// below.
		for (i = 0; i < 7; i++) {
			patternsA[i] = new ChannelState(this, aPattern1[index++]);
			
			for (j = 0; j < patternsA[i].notes.length; j++) {
				patternsA[i].notes[j] = aPattern1[index++];
			}
			
			// Each track holds 10 volume slots, so engine.step must stay within 0..9.
			for (j = 0; j < 10; j++) {
				patternsA[i].volumes[j] = aPattern2[i][j];
			}
		}
		
		// Same layout as the first table: a note count then that many notes, seven times.
		aPattern1 = new byte[]{2, 1, 6, 4, 1, 6, 5, 3, 4, 5, 3, 7, 2, 4, 7, 2, 4, 8, 4, 1, 6, 4, 8, 6, 1, 6, 7, 2, 9, 10, 6, 1, 6, 5, 3, 4, 8};
		aPattern2 = new byte[][]{
			{0, 0, 0, 1, 0, 0, 1, 0, 1, 0},
			{0, 1, 0, 1, 1, 0, 1, 0, 0, 0},
			{1, 1, 1, 0, 1, 0, 0, 1, 0, 1},
			{0, 1, 0, 1, 1, 1, 1, 0, 1, 0},
			{1, 1, 1, 0, 1, 0, 1, 0, 1, 1},
			{0, 1, 1, 1, 1, 1, 1, 1, 1, 0},
			{1, 1, 1, 0, 1, 1, 1, 1, 1, 1}
		};
		
		index = 0;
		patternsB = new ChannelState[7];
		for (i = 0; i < 7; i++) {
			patternsB[i] = new ChannelState(this, aPattern1[index++]);
			
			for (j = 0; j < patternsB[i].notes.length; j++) {
				patternsB[i].notes[j] = aPattern1[index++];
			}
			
			for (j = 0; j < 10; j++) {
				patternsB[i].volumes[j] = aPattern2[i][j];
			}
		}
	}
	
	final public void resetTracks() {
		// Only the current track is rewound and reshuffled; other tracks keep their cursor and
		// order.
		patternsA[engine.frameIndex].cursor = 0;
		engine.shuffle(patternsA[engine.frameIndex].order, patternsA[engine.frameIndex].notes.length);
		
		patternsB[engine.frameIndex].cursor = 0;
		engine.shuffle(patternsB[engine.frameIndex].order, patternsB[engine.frameIndex].notes.length);
	}
	
	final public void resetState() {
		setMode(0);
		setStep(0);
	}
	
	final public void clearVolumes() {
		int i;
		for (i = 1; i >= 0; i--) {
			engine.keys[i] = 0;
		}
	}
	
	final public void resetCounters() {
		int i;
		engine.eventCount = 1;
		for (i = 5; i >= 0; i--) {
			engine.values[i] = 0;
		}
	}
	
	/**
	 * Zero is never queued and slot 0 is never written, so at most 5 events (slots 1..5) are held.
	 */
	final public void pushEvent(int epc) {
		if (epc != 0 && engine.eventCount < 6) {
			engine.values[engine.eventCount++] = epc;
		}
	}
	
	/**
	 * Clears one slot, then packs the remaining positive events down from slot 1 so eventCount
	 * again counts the used slots plus one.
	 */
	final public void removeEvent(int index) {
		int i;
		
		engine.values[index] = 0;
		
		engine.eventCount = 1;
		for (i = 1; i < 6; i++) {
			if (engine.values[i] > 0) {
				engine.values[engine.eventCount++] = engine.values[i];
				// The moved value's old slot is cleared only once the write position has passed
				// it, so an event already in place is kept.
				if (i >= engine.eventCount) {
					engine.values[i] = 0;
				}
			}
		}
	}
	
	/**
	 * Returns 0 unless in phase 0 with a nonzero volume at this step; otherwise takes the next
	 * shuffled note and advances the cursor.
	 */
	final public int nextValue() {
		int result;
		
		result = 0;
		if (engine.phase == 0 && patternsB[engine.frameIndex].volumes[engine.step] > 0) {
			// The cursor wraps by one track length, so the track repeats in the same shuffled
			// order until resetTracks.
			if (patternsB[engine.frameIndex].cursor >= patternsB[engine.frameIndex].notes.length) {
				patternsB[engine.frameIndex].cursor -= patternsB[engine.frameIndex].notes.length;
			}
			
			result = patternsB[engine.frameIndex].notes[patternsB[engine.frameIndex].order[patternsB[engine.frameIndex].cursor++]];
		}
		
		return result;
	}
	
	final public void emitNotes() {
		int available, emit, i, xPos;
		
		// Emits up to 2 notes, fewer if the event list has less room; e.g. eventCount 5 leaves 1.
		available = 6 - engine.eventCount;
		emit = (2 < available) ? 2 : available;
		// The volume is read as a bit mask: phase 0 tests bit 1, phase 1 tests bit 2.
		if ((patternsA[engine.frameIndex].volumes[engine.step] & (engine.phase + 1)) > 0 && emit > 0) {
			for (i = 0; i < emit; i++) {
				if (patternsA[engine.frameIndex].cursor >= patternsA[engine.frameIndex].notes.length) {
					patternsA[engine.frameIndex].cursor -= patternsA[engine.frameIndex].notes.length;
				}
				
				// The remainder can be negative, so it is folded to its absolute value, giving 0
				// up to twice the half-width minus one; subtracting the half-width centres it on
				// 0.
				xPos = engine.random.nextInt() % ((engine.rows - Timing.pinMargin) << 1);
				if (xPos < 0) xPos = -xPos;
				
				engine.keys[i] = patternsA[engine.frameIndex].notes[patternsA[engine.frameIndex].order[patternsA[engine.frameIndex].cursor++]];
				
				// Notes are placed at increasing depth, 350 then 800 units before fixed-point
				// conversion.
				engine.nodes[i].set(xPos - (engine.rows - Timing.pinMargin), 0, FixedMath.toFixed(350 + i * 450));
			}
		}
	}
	
	/**
	 * Every call first clears the three ball sprites, their active flags and spin timers, then
	 * sets up the given stage; unknown values fall back to stage 0.
	 */
	final public void setMode(int value) {
		int i, j;
		
		player.updatePinSprite(0);
		player.setTargetScore(Timing.pinSpeed);
		engine.stage = value;
		engine.range = 0;
		
		for (i = 2; i >= 0; i--) {
			engine.flags[i] = false;
			engine.anchors[i].set(0, 0, 0);
			engine.indices[i] = 0;
		}
		
		switch (engine.stage) {
			case 0:
				break;
			case 1:
				player.setTargetScore(Timing.gutterWidth);
				break;
			case 2:
				player.updatePinSprite(1);
				break;
			case 3:
				i = engine.random.nextInt() % ((engine.rows - Timing.gutterWidth) << 1);
				if (i < 0) i = -i;
				engine.anchors[0].set(i - (engine.rows - Timing.gutterWidth), 0, 0);
				break;
			case 4:
				engine.anchors[0].set(0, 0, 0);
				reverse = true;
				break;
			case 5:
			case 6:
			case 7:
				engine.range = FixedMath.toFixed(15);
				for (i = 2; i >= 0; i--) {
					j = engine.random.nextInt() % ((engine.rows - Timing.gutterWidth) << 1);
					if (j < 0) j = -j;
					// The offset subtracts engine.rows - range, not the rows - gutterWidth span used
					// for the random value, so the spread is not centred the same way as in case
					// 3.
					engine.anchors[i].set(j - (engine.rows - engine.range), 0, FixedMath.toFixed(150 + 250 * i));
					engine.flags[i] = true;
				}
				break;
			case 8:
			case 9:
				engine.anchors[0].set(0, 0, Timing.resetDelay);
				engine.range = FixedMath.toFixed(150);
				break;
			case 10:
				break;
			default:
				setMode(0);
				break;
		}
	}
	
	/**
	 * Values outside 0..8 only store engine.award and start nothing.
	 */
	final public void setStep(int value) {
		engine.award = value;
		switch (engine.award) {
			case 0:
				driver.setMode(0);
				break;
			case 1:
				if (engine.level == Timing.gutterWidth) {
					player.setTargetScore(Timing.pinSpeed);
				} else {
					player.setTargetScore(Timing.rightAngle);
				}
				break;
			case 2:
				driver.setMode(1);
				break;
			case 3:
				driver.setMode(2);
				break;
			case 4:
				driver.setMode(3);
				break;
			case 5:
				driver.setMode(4);
				break;
			case 6:
				driver.setMode(5);
				break;
			case 7:
				driver.setMode(6);
				break;
			case 8:
				driver.setMode(7);
				break;
		}
	}
	
	final public void updateSounds(int dt) {
		int i, j, k;
		Vec3 aV;
		
		// A pin with a queued note is first drawn toward the ball in zone 3, then tested for a
		// catch with the tighter margin.
		for (i = 1; i >= 0; i--) {
			if (engine.keys[i] > 0 && engine.ready) {
				if (engine.offsetX == 3 && Collision.overlaps(engine.origin, engine.offsetY, engine.target, engine.nodes[i], Timing.pinMargin + Timing.exitAngle)) {
					// Pull the pin towards the ball, limited to a maximum step
					aV = new Vec3(engine.origin);
					aV.subtract(engine.nodes[i]);
					// The pull is capped at MAX_SPIN_STEP per time unit so a far pin does not jump
					// onto the ball in one frame.
					k = Timing.pinRack * dt;
					j = aV.length();
					if (j > k) j = k;
					aV.normalize();
					aV.scale(j);
					engine.nodes[i].add(aV);
				}
				if (Collision.overlaps(engine.origin, engine.offsetY, engine.target, engine.nodes[i], Timing.pinMargin)) {
					// A caught note becomes an event and is cleared so it cannot be pushed twice.
					pushEvent(engine.keys[i]);
					engine.keys[i] = 0;
					engine.noteHit = true;
				}
			}
		}
		
		if (engine.stage != 0) {
			switch (engine.stage) {
				case 3:
				case 4:
					if (engine.stage == 4) {
						i = engine.rows >> 1;
						if (reverse) {
							engine.anchors[0].x += 40 * dt;
						} else {
							engine.anchors[0].x -= 40 * dt;
						}
						// At either edge (width plus half-width) the sprite is reflected back by
						// its overshoot and its direction flips.
						if (engine.anchors[0].x > engine.rows + i) {
							reverse = false;
							engine.anchors[0].x -= engine.anchors[0].x - (engine.rows + i);
						} else if (engine.anchors[0].x < -(engine.rows + i)) {
							reverse = true;
							engine.anchors[0].x -= engine.anchors[0].x + (engine.rows + i);
						}
					}
					
					switch (engine.offsetX) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
							if (engine.ready) {
								// Only a ball between rows 3 and 5 that lies outside the sprite's
								// band of MODE_C is pushed aside, away from the sprite.
								if (engine.origin.z > Timing.pinRadiusLimit * 3 && engine.origin.z < Timing.pinRadiusLimit * 5) {
									if (engine.origin.x < engine.anchors[0].x - Timing.gutterWidth || engine.origin.x > engine.anchors[0].x + Timing.gutterWidth) {
										engine.ready = false;
										if (engine.origin.x > engine.anchors[0].x + Timing.gutterWidth) {
											engine.cursor.x = Timing.maxPower;
										} else {
											engine.cursor.x = -Timing.maxPower;
										}
									}
								}
							}
							break;
					}
					break;
				case 5:
					switch (engine.offsetX) {
						case 0:
						case 1:
						case 3:
							for (i = 2; i >= 0; i--) {
								if (engine.gameOver) {
									if (engine.flags[i]) {
										if (Collision.overlaps(engine.origin, engine.offsetY, engine.target, engine.anchors[i], engine.range)) {
											// The sideways shove is one sixteenth of the forward
											// speed, mirrored to the side the ball is on.
											j = engine.cursor.z >> 4;
											
											engine.origin.subtract(engine.target);
											
											if (engine.origin.x < engine.anchors[i].x) {
												j = -j;
											}
											
											engine.target.set(j, 0, -j);
											engine.origin.add(engine.target);
										}
									}
								}
							}
							break;
						case 2:
						case 5:
						case 6:
						case 7:
							for (i = 2; i >= 0; i--) {
								if (engine.gameOver) {
									if (engine.flags[i]) {
										if (Collision.overlaps(engine.origin, engine.offsetY, engine.target, engine.anchors[i], engine.range)) {
											if (engine.offsetX != 2) {
												engine.gameOver = false;
											}
											engine.flags[i] = false;
											engine.pinHit = true;
											engine.hitKind = 0;
											engine.pivot.copy(engine.anchors[i]);
										}
									}
								}
							}
							break;
						// Zone 4 ends the stage: all three markers are placed where the sprites
						// are and the mode returns to 0.
						case 4:
							for (i = 2; i >= 0; i--) {
								engine.selected[i] = true;
								engine.handles[i].copy(engine.anchors[i]);
							}
							
							setMode(0);
							break;
					}
					break;
				case 6:
					switch (engine.offsetX) {
						case 0:
						case 2:
						case 3:
						case 5:
							for (i = 2; i >= 0; i--) {
								if (engine.gameOver) {
									if (Collision.overlaps(engine.origin, 0, engine.target, engine.anchors[i], engine.range)) {
										engine.gameOver = false;
										engine.bumped = true;
										engine.origin.copy(engine.anchors[i]);
										engine.center.copy(engine.anchors[i]);
									}
								}
							}
							break;
						case 4:
							for (i = 2; i >= 0; i--) {
								engine.selected[i] = true;
								engine.handles[i].copy(engine.anchors[i]);
							}
							
							setMode(0);
							break;
					}
					break;
				case 7:
					switch (engine.offsetX) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 5:
							for (i = 2; i >= 0; i--) {
								if (engine.gameOver) {
									if (Collision.overlaps(engine.origin, 0, engine.target, engine.anchors[i], engine.range)) {
										engine.indices[i] = FixedMath.fixedOne;
										engine.delay = FixedMath.fixedHalf;
										// The forward speed in whole units times dt times 4 shifts
										// the roll toward the side the ball is on.
										j = (engine.cursor.z >> FixedMath.shift) * dt << 2;
										if (engine.origin.x > engine.anchors[i].x) {
											engine.rollOffset += j;
										} else {
											engine.rollOffset -= j;
										}
									}
								}
							}
							break;
						case 4:
							for (i = 2; i >= 0; i--) {
								engine.selected[i] = true;
								engine.handles[i].copy(engine.anchors[i]);
							}
							
							setMode(0);
							break;
					}
					break;
				case 8:
				case 9:
					engine.indices[0] += 20 * dt;
					switch (engine.offsetX) {
						case 0:
						case 1:
						case 5:
						case 6:
						case 7:
							// Drift applies only while the ball is within range of the sprite's
							// depth; stage 9 pushes right, stage 8 left.
							if (engine.gameOver && engine.origin.z > engine.anchors[0].z - engine.range && engine.origin.z < engine.anchors[0].z + engine.range) {
								if (engine.stage == 9) {
									engine.cursor.x += 200 * dt;
								} else {
									engine.cursor.x -= 200 * dt;
								}
							}
							break;
						case 4:
							engine.selected[0] = true;
							engine.handles[0].set(engine.rows, 0, engine.anchors[0].z);
							
							setMode(0);
							break;
					}
					break;
			}
		}
	}
}
