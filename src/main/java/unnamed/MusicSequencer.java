/*
 * Drives the level items and lane hazards, working on the shared PlayerFlags state. It builds
 * seven power-up tracks and seven stage tracks, each a list of note values with ten frame masks.
 * Notes are drawn in shuffled order through a wrapping cursor, and emitNotes places up to two
 * picked notes on the lane. When the ball catches one, its value goes into data.awards through
 * pushEvent. setStage places the markers for a stage, and applyAward turns an award into a lane
 * width or shot mode. Each update call first handles note pickup and then the ball's contact with
 * the current stage's markers.
 */
package unnamed;

public final class MusicSequencer {
	public PlayerFlags data;
	
	public ShotController shot;
	
	public GameScene scene;
	
	public ChannelState[] powerUpTracks = null;
	public ChannelState[] stageTracks = null;
	
	public boolean movingRight;
	
	/**
	 * The tracks must exist before anything indexes them. resetState then needs scene and shot,
	 * which are assigned just above.
	 */
	public MusicSequencer(PlayerFlags gameData, ShotController shotController, GameScene gameScene) {
		data = gameData;
		shot = shotController;
		scene = gameScene;
		
		initTracks();
		
		resetState();
		
		clearAwards();
	}
	
	private void initTracks() {
		byte[] noteTable;
		byte[][] maskTable;
		
		// Each track entry is its note count followed by that many notes
		noteTable = new byte[]{2, 1, 2, 4, 1, 2, 6, 3, 4, 6, 3, 7, 4, 4, 7, 4, 8, 5, 4, 1, 2, 8, 5, 6, 1, 2, 6, 3, 7, 4, 6, 1, 2, 6, 3, 8, 5};
		maskTable = new byte[][]{
			{0, 0, 2, 0, 1, 0, 1, 2, 1, 0},
			{2, 2, 1, 2, 2, 2, 0, 1, 2, 0},
			{3, 2, 0, 2, 1, 2, 0, 1, 2, 0},
			{3, 0, 1, 1, 0, 1, 2, 1, 2, 0},
			{3, 0, 1, 1, 2, 2, 0, 2, 2, 0},
			{3, 2, 0, 1, 2, 1, 2, 1, 0, 1},
			{1, 1, 1, 2, 2, 2, 1, 1, 1, 1}
		};
		
		// The index walks both tables in lockstep; 7 entries of count plus notes must exactly
		// consume noteTable, e.g. first entry 2 then notes 1, 2.
		int i, j, index = 0;
		
		powerUpTracks = new ChannelState[7];
		// Seven tracks are built, so data.levelIndex must stay within 0..6 for every lookup
		// below.
		for (i = 0; i < 7; i++) {
			powerUpTracks[i] = new ChannelState(this, noteTable[index++]);
			
			for (j = 0; j < powerUpTracks[i].notes.length; j++) {
				powerUpTracks[i].notes[j] = noteTable[index++];
			}
			
			// Each track holds 10 frame masks, so data.frame must stay within 0..9.
			for (j = 0; j < 10; j++) {
				powerUpTracks[i].frameMasks[j] = maskTable[i][j];
			}
		}
		
		noteTable = new byte[]{2, 1, 6, 4, 1, 6, 5, 3, 4, 5, 3, 7, 2, 4, 7, 2, 4, 8, 4, 1, 6, 4, 8, 6, 1, 6, 7, 2, 9, 10, 6, 1, 6, 5, 3, 4, 8};
		maskTable = new byte[][]{
			{0, 0, 0, 1, 0, 0, 1, 0, 1, 0},
			{0, 1, 0, 1, 1, 0, 1, 0, 0, 0},
			{1, 1, 1, 0, 1, 0, 0, 1, 0, 1},
			{0, 1, 0, 1, 1, 1, 1, 0, 1, 0},
			{1, 1, 1, 0, 1, 0, 1, 0, 1, 1},
			{0, 1, 1, 1, 1, 1, 1, 1, 1, 0},
			{1, 1, 1, 0, 1, 1, 1, 1, 1, 1}
		};
		
		// The index must restart at 0 because the second table is read from its start. Without
		// this it would continue past the end of the first table's length.
		index = 0;
		stageTracks = new ChannelState[7];
		for (i = 0; i < 7; i++) {
			stageTracks[i] = new ChannelState(this, noteTable[index++]);
			
			for (j = 0; j < stageTracks[i].notes.length; j++) {
				stageTracks[i].notes[j] = noteTable[index++];
			}
			
			for (j = 0; j < 10; j++) {
				stageTracks[i].frameMasks[j] = maskTable[i][j];
			}
		}
	}
	
	/**
	 * Only the current level's tracks are reset. Until this runs for a level, that level's order
	 * arrays hold their initial zeros, so every pick returns notes[0].
	 */
	final public void resetTracks() {
		powerUpTracks[data.levelIndex].cursor = 0;
		data.shuffle(powerUpTracks[data.levelIndex].order, powerUpTracks[data.levelIndex].notes.length);
		
		stageTracks[data.levelIndex].cursor = 0;
		data.shuffle(stageTracks[data.levelIndex].order, stageTracks[data.levelIndex].notes.length);
	}
	
	/**
	 * Stage 0 clears the markers and the lane width. Award 0 sets shot mode 0.
	 */
	final public void resetState() {
		setStage(0);
		applyAward(0);
	}
	
	/**
	 * Two slots are cleared, matching the two notes emitNotes can place.
	 */
	final public void clearNotes() {
		int i;
		for (i = 1; i >= 0; i--) {
			data.notes[i] = 0;
		}
	}
	
	/**
	 * Slot 0 is never filled by pushEvent, so an awardCount of 1 means the list is empty.
	 */
	final public void clearAwards() {
		int i;
		data.awardCount = 1;
		for (i = 5; i >= 0; i--) {
			data.awards[i] = 0;
		}
	}
	
	/**
	 * Events fill slots 1 to 5 in order. A zero value, or any value once five slots are used, is
	 * dropped.
	 */
	final public void pushEvent(int award) {
		if (award != 0 && data.awardCount < 6) {
			data.awards[data.awardCount++] = award;
		}
	}
	
	/**
	 * Clears one slot, then packs the remaining positive events down from slot 1 so awardCount
	 * again counts the used slots plus one.
	 */
	final public void removeEvent(int index) {
		int i;
		
		data.awards[index] = 0;
		
		data.awardCount = 1;
		// Example: slots 1 to 3 hold 4, 0, 6 after the clear. At i=1, 4 stays in slot 1 and the
		// count becomes 2. At i=3, 6 moves to slot 2, the count becomes 3, and since 3 >= 3 slot 3
		// is zeroed.
		for (i = 1; i < 6; i++) {
			if (data.awards[i] > 0) {
				data.awards[data.awardCount++] = data.awards[i];
				if (i >= data.awardCount) {
					data.awards[i] = 0;
				}
			}
		}
	}
	
	/**
	 * Returns 0 unless in phase 0 with a nonzero frame mask at this step; otherwise takes the next
	 * shuffled note and advances the cursor.
	 */
	final public int nextStage() {
		int result;
		
		result = 0;
		if (data.rollInFrame == 0 && stageTracks[data.levelIndex].frameMasks[data.frame] > 0) {
			// The wrap runs before the read because the previous pick can leave the cursor equal
			// to the length. The same order then repeats without reshuffling.
			if (stageTracks[data.levelIndex].cursor >= stageTracks[data.levelIndex].notes.length) {
				stageTracks[data.levelIndex].cursor -= stageTracks[data.levelIndex].notes.length;
			}
			
			result = stageTracks[data.levelIndex].notes[stageTracks[data.levelIndex].order[stageTracks[data.levelIndex].cursor++]];
		}
		
		return result;
	}
	
	/**
	 * Does nothing when the mask test fails or the list is full, so earlier notes stay in place.
	 * Only slots 0 to emit-1 are written.
	 */
	final public void emitNotes() {
		int available, emit, i, xPos;
		
		// Emits up to 2 notes, fewer if the event list has less room; e.g. awardCount 5 leaves 1.
		available = 6 - data.awardCount;
		emit = (2 < available) ? 2 : available;
		// The frame mask is read as bits: phase 0 tests bit 1, phase 1 tests bit 2.
		if ((powerUpTracks[data.levelIndex].frameMasks[data.frame] & (data.rollInFrame + 1)) > 0 && emit > 0) {
			for (i = 0; i < emit; i++) {
				if (powerUpTracks[data.levelIndex].cursor >= powerUpTracks[data.levelIndex].notes.length) {
					powerUpTracks[data.levelIndex].cursor -= powerUpTracks[data.levelIndex].notes.length;
				}
				
				// This requires laneHalfWidth to exceed pinMargin, since a zero span divides by
				// zero. With a span of 100, the remainder is taken modulo 200, made non-negative
				// to 0..199, and shifted below to -100..99.
				xPos = data.random.nextInt() % ((data.laneHalfWidth - Timing.pinMargin) << 1);
				if (xPos < 0) xPos = -xPos;
				
				data.notes[i] = powerUpTracks[data.levelIndex].notes[powerUpTracks[data.levelIndex].order[powerUpTracks[data.levelIndex].cursor++]];
				
				// The two notes are placed at depths toFixed(350) and toFixed(800).
				data.notePositions[i].set(xPos - (data.laneHalfWidth - Timing.pinMargin), 0, FixedMath.toFixed(350 + i * 450));
			}
		}
	}
	
	/**
	 * Every call first restores the default sprite and lane width and clears all three markers, so
	 * each stage starts from the same base. data.stage is stored before the switch, so an unknown
	 * value recurses into setStage(0) and ends with stage 0.
	 */
	final public void setStage(int stage) {
		int i, j;
		
		scene.updatePinSprite(0);
		scene.setTargetLaneHalfWidth(Timing.normalLaneHalfWidth);
		data.stage = stage;
		data.markerRadius = 0;
		
		for (i = 2; i >= 0; i--) {
			data.markerActive[i] = false;
			data.markerPositions[i].set(0, 0, 0);
			data.markerTimers[i] = 0;
		}
		
		switch (data.stage) {
			case 0:
				break;
			case 1:
				scene.setTargetLaneHalfWidth(Timing.gutterWidth);
				break;
			case 2:
				scene.updatePinSprite(1);
				break;
			case 3:
				i = data.random.nextInt() % ((data.laneHalfWidth - Timing.gutterWidth) << 1);
				if (i < 0) i = -i;
				data.markerPositions[0].set(i - (data.laneHalfWidth - Timing.gutterWidth), 0, 0);
				break;
			case 4:
				data.markerPositions[0].set(0, 0, 0);
				movingRight = true;
				break;
			case 5:
			case 6:
			case 7:
				// The three markers sit at depths toFixed(150), toFixed(400) and toFixed(650).
				data.markerRadius = FixedMath.toFixed(15);
				for (i = 2; i >= 0; i--) {
					j = data.random.nextInt() % ((data.laneHalfWidth - Timing.gutterWidth) << 1);
					if (j < 0) j = -j;
					// The offset subtracts data.laneHalfWidth - markerRadius, not the laneHalfWidth - gutterWidth span
					// used for the random value, so the spread is not centred the same way as in
					// case 3.
					data.markerPositions[i].set(j - (data.laneHalfWidth - data.markerRadius), 0, FixedMath.toFixed(150 + 250 * i));
					data.markerActive[i] = true;
				}
				break;
			case 8:
			case 9:
				data.markerPositions[0].set(0, 0, Timing.resetDelay);
				data.markerRadius = FixedMath.toFixed(150);
				break;
			case 10:
				break;
			default:
				setStage(0);
				break;
		}
	}
	
	/**
	 * Values outside 0..8 only store data.award and start nothing.
	 */
	final public void applyAward(int award) {
		data.award = award;
		switch (data.award) {
			case 0:
				shot.setMode(0);
				break;
			case 1:
				// Award 1 toggles the target width: from gutterWidth back to normal, and from any
				// other width to Timing.rightAngle.
				if (data.targetLaneHalfWidth == Timing.gutterWidth) {
					scene.setTargetLaneHalfWidth(Timing.normalLaneHalfWidth);
				} else {
					scene.setTargetLaneHalfWidth(Timing.rightAngle);
				}
				break;
			case 2:
				shot.setMode(1);
				break;
			case 3:
				shot.setMode(2);
				break;
			case 4:
				shot.setMode(3);
				break;
			case 5:
				shot.setMode(4);
				break;
			case 6:
				shot.setMode(5);
				break;
			case 7:
				shot.setMode(6);
				break;
			case 8:
				shot.setMode(7);
				break;
		}
	}
	
	final public void update(int dt) {
		int i, j, maxPull;
		Vec3 pull;
		
		// A note lying on the lane is first drawn toward the ball in zone 3, then tested for a
		// catch with the tighter margin.
		for (i = 1; i >= 0; i--) {
			if (data.notes[i] > 0 && data.onLane) {
				if (data.ballType == 3 && Collision.overlaps(data.ballPosition, data.ballRadius, data.moveStep, data.notePositions[i], Timing.pinMargin + Timing.exitAngle)) {
					// Pull the note towards the ball, limited to a maximum step
					pull = new Vec3(data.ballPosition);
					pull.subtract(data.notePositions[i]);
					// The pull is capped at Timing.pinRack per time unit so a far note does not jump
					// onto the ball in one frame.
					maxPull = Timing.pinRack * dt;
					// For example, a gap of 500 with a maxPull of 300 moves the note 300 along the
					// same direction, because normalize keeps the direction and scale sets the
					// length.
					j = pull.length();
					if (j > maxPull) j = maxPull;
					pull.normalize();
					pull.scale(j);
					data.notePositions[i].add(pull);
				}
				if (Collision.overlaps(data.ballPosition, data.ballRadius, data.moveStep, data.notePositions[i], Timing.pinMargin)) {
					// The note is cleared even when pushEvent drops it because the list is full.
					pushEvent(data.notes[i]);
					data.notes[i] = 0;
					data.noteHit = true;
				}
			}
		}
		
		if (data.stage != 0) {
			switch (data.stage) {
				case 3:
				case 4:
					if (data.stage == 4) {
						// The marker sweeps at 40 per time unit between plus and minus 1.5 times
						// laneHalfWidth.
						i = data.laneHalfWidth >> 1;
						if (movingRight) {
							data.markerPositions[0].x += 40 * dt;
						} else {
							data.markerPositions[0].x -= 40 * dt;
						}
						if (data.markerPositions[0].x > data.laneHalfWidth + i) {
							movingRight = false;
							// An overshoot is clamped onto the bound. With laneHalfWidth 100,
							// x=160 becomes 150, and the branch below turns -160 into -150.
							data.markerPositions[0].x -= data.markerPositions[0].x - (data.laneHalfWidth + i);
						} else if (data.markerPositions[0].x < -(data.laneHalfWidth + i)) {
							movingRight = true;
							data.markerPositions[0].x -= data.markerPositions[0].x + (data.laneHalfWidth + i);
						}
					}
					
					// Ball type 7 is not listed, so it is never pushed off in stages 3 and 4.
					switch (data.ballType) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
							if (data.onLane) {
								// Only a ball between rows 3 and 5 that lies outside the sprite's
								// band of gutterWidth is pushed aside, away from the sprite.
								if (data.ballPosition.z > Timing.laneRowSpacing * 3 && data.ballPosition.z < Timing.laneRowSpacing * 5) {
									if (data.ballPosition.x < data.markerPositions[0].x - Timing.gutterWidth || data.ballPosition.x > data.markerPositions[0].x + Timing.gutterWidth) {
										data.onLane = false;
										if (data.ballPosition.x > data.markerPositions[0].x + Timing.gutterWidth) {
											data.velocity.x = Timing.maxPower;
										} else {
											data.velocity.x = -Timing.maxPower;
										}
									}
								}
							}
							break;
					}
					break;
				case 5:
					switch (data.ballType) {
						case 0:
						case 1:
						case 3:
							for (i = 2; i >= 0; i--) {
								if (data.ballRolling) {
									if (data.markerActive[i]) {
										if (Collision.overlaps(data.ballPosition, data.ballRadius, data.moveStep, data.markerPositions[i], data.markerRadius)) {
											// The last step is undone and replaced by a sideways
											// one. For example, velocity.z 1600 gives j=100. A
											// ball right of the marker then gets step
											// (100,0,-100), and one on its left gets (-100,0,100).
											j = data.velocity.z >> 4;
											
											data.ballPosition.subtract(data.moveStep);
											
											if (data.ballPosition.x < data.markerPositions[i].x) {
												j = -j;
											}
											
											data.moveStep.set(j, 0, -j);
											data.ballPosition.add(data.moveStep);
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
								if (data.ballRolling) {
									if (data.markerActive[i]) {
										if (Collision.overlaps(data.ballPosition, data.ballRadius, data.moveStep, data.markerPositions[i], data.markerRadius)) {
											// Type 2 keeps rolling but still uses up the marker.
											if (data.ballType != 2) {
												data.ballRolling = false;
											}
											data.markerActive[i] = false;
											data.pinHit = true;
											data.hitKind = 0;
											data.hitPosition.copy(data.markerPositions[i]);
										}
									}
								}
							}
							break;
						// Type 4 shows an effect at each marker and then ends the stage. Because
						// data.stage becomes 0, later updates skip this switch.
						case 4:
							for (i = 2; i >= 0; i--) {
								data.effectShown[i] = true;
								data.effectPositions[i].copy(data.markerPositions[i]);
							}
							
							setStage(0);
							break;
					}
					break;
				case 6:
					switch (data.ballType) {
						case 0:
						case 2:
						case 3:
						case 5:
							for (i = 2; i >= 0; i--) {
								if (data.ballRolling) {
									// A ball radius of 0 here means only markerRadius decides the
									// contact.
									if (Collision.overlaps(data.ballPosition, 0, data.moveStep, data.markerPositions[i], data.markerRadius)) {
										data.ballRolling = false;
										data.bumped = true;
										data.ballPosition.copy(data.markerPositions[i]);
										data.bumpPosition.copy(data.markerPositions[i]);
									}
								}
							}
							break;
						case 4:
							for (i = 2; i >= 0; i--) {
								data.effectShown[i] = true;
								data.effectPositions[i].copy(data.markerPositions[i]);
							}
							
							setStage(0);
							break;
					}
					break;
				case 7:
					switch (data.ballType) {
						case 0:
						case 1:
						case 2:
						case 3:
						case 5:
							for (i = 2; i >= 0; i--) {
								if (data.ballRolling) {
									if (Collision.overlaps(data.ballPosition, 0, data.moveStep, data.markerPositions[i], data.markerRadius)) {
										data.markerTimers[i] = FixedMath.fixedOne;
										data.driftTimer = FixedMath.fixedHalf;
										// The whole units of velocity.z times dt times 4. For
										// example, a whole part of 10 with dt=2 gives 80.
										j = (data.velocity.z >> FixedMath.shift) * dt << 2;
										if (data.ballPosition.x > data.markerPositions[i].x) {
											data.driftSpeed += j;
										} else {
											data.driftSpeed -= j;
										}
									}
								}
							}
							break;
						case 4:
							for (i = 2; i >= 0; i--) {
								data.effectShown[i] = true;
								data.effectPositions[i].copy(data.markerPositions[i]);
							}
							
							setStage(0);
							break;
					}
					break;
				case 8:
				case 9:
					// This timer advances in stages 8 and 9 whatever the ball type.
					data.markerTimers[0] += 20 * dt;
					switch (data.ballType) {
						case 0:
						case 1:
						case 5:
						case 6:
						case 7:
							// Drift applies only while the ball is within markerRadius of the
							// sprite's depth; stage 9 pushes right, stage 8 left.
							if (data.ballRolling && data.ballPosition.z > data.markerPositions[0].z - data.markerRadius && data.ballPosition.z < data.markerPositions[0].z + data.markerRadius) {
								if (data.stage == 9) {
									data.velocity.x += 200 * dt;
								} else {
									data.velocity.x -= 200 * dt;
								}
							}
							break;
						case 4:
							data.effectShown[0] = true;
							// The effect is drawn at x = laneHalfWidth, at the marker's depth.
							data.effectPositions[0].set(data.laneHalfWidth, 0, data.markerPositions[0].z);
							
							setStage(0);
							break;
					}
					break;
			}
		}
	}
}
