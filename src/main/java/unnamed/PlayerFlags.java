package unnamed;

import java.util.Random;

/**
 * Every slot, note position, marker position and effect position set up in the constructor is
 * filled with its own instance, so callers can write into them without allocating.
 */
public final class PlayerFlags {

 public boolean paused;

 public int frame;

 public Vec3 ballPosition = null;
 
 public Vec3 moveStep = null;
 
 public int lives;
 public int score;

 public boolean ballRolling;

 public short menuIndex;
 public short menuCount;

 public int columns;
 public int laneHalfWidth;
 public int ballType;
 public int ballRadius;

 public int speed;

 public int frameCount;
 public int ticks;

 public Vec3 velocity = null;

 public int driftTimer;

 public int[] notes = null;
 public Vec3[] notePositions = null;

 public int limit;

 public boolean[] markerActive = null;
 public Vec3[] markerPositions = null;

 public int reserve;

 public Vec3 bumpPosition;

 public boolean visible;

 public boolean[] effectShown = null;
 public Vec3[] effectPositions = null;

 public short[] levelTargets = null;

 public short[] menuItems = null;
 public boolean muted;

 public Random random = null;

 public Level[] challenges;
 public Slot[] slots = null;

 public int[] awards = null;
 public Vec3[] nodes2 = null;
 public int[] markerTimers = null;
 public Vec3 hitPosition = null;
  public Counters scoreCard = null;
 public int[] effectTimers = null;
 public Vec3[] handles2 = null;

 public int targetLaneHalfWidth;
 public int stage;
 public int round;
 public int moves;
 public int bonus;
 public int combo;
 public int timer;
 public int state;
 public int rollInFrame;

 public boolean started;
 public boolean finished;
 public boolean won;
 public boolean onLane;
 public boolean dirty;
 public boolean locked;

 public int levelIndex;
 public int driftSpeed;
 public int markerRadius;
 public int hitKind;
 public int awardCount;
 public int award;
 public int challengeCount;
 public int challengeIndex;
 public int selectedIndex;
 public int pinHitTimer;
 public int bumpTimer;
 public int noteHitTimer;

 public boolean pinHit;
 public boolean bumped;
 public boolean noteHit;
 public boolean aimEnabled;
 public boolean menuOpen;
 public boolean quitPromptOpen;
 public boolean showInfo;
 public boolean showDetails;
 public boolean showSettings;
 public boolean pinsChanged;

 public PlayerFlags() {
  super();
  this.random = new Random();
  this.ballPosition = new Vec3();
  this.moveStep = new Vec3();
  this.velocity = new Vec3();

  this.slots = new Slot[10];
  int i = this.slots.length - 1;
  while (i >= 0) { this.slots[i] = new Slot(); i--; }

  this.awards = new int[6];
  this.notes = new int[2];
  this.notePositions = new Vec3[2];
  i = this.notePositions.length - 1;
  while (i >= 0) { this.notePositions[i] = new Vec3(); i--; }

  this.markerActive = new boolean[3];
  this.markerPositions = new Vec3[3];
  i = this.markerPositions.length - 1;
  while (i >= 0) { this.markerPositions[i] = new Vec3(); i--; }

  this.markerTimers = new int[3];
  this.hitPosition = new Vec3();
  this.bumpPosition = new Vec3();

  this.effectShown = new boolean[3];
  this.effectPositions = new Vec3[3];
  i = this.effectPositions.length - 1;
  while (i >= 0) { this.effectPositions[i] = new Vec3(); i--; }
  this.effectTimers = new int[3];
  this.scoreCard = new Counters();
  this.levelTargets = new short[7];
  this.menuItems = new short[6];
  this.paused = false;
 
 }

 
 
 /**
  * Fills the array with a random permutation of the indices 0 .. length - 1.
  */
 public final void shuffle(short[] array, int length) {
		// available marks the indices not yet placed, and all of them start out available. With
		// length 0 nothing is written. Otherwise array needs at least length entries.
		boolean[] available = new boolean[length];
		short i = 0;
		int pick = 0;
		int x = 0;
		for (i = 0 ; i < length ; i++) available[i] = true;
		for (i = 0 ; i < length ; i++) {
			// pick chooses one of the length - i indices still available. Random.nextInt() may be
			// negative and the remainder keeps that sign, hence the negation below.
			pick = this.random.nextInt() % (length - i);
			if (pick < 0) pick = -pick; // we do not want negative numbers...
			int seen = 0;
			for (x = 0 ; x < length ; x++) {
				// Stops on the (pick + 1)-th index still available. Example: with length 4, i = 1
				// and index 2 already taken, pick = 2 chooses x = 3.
				if (available[x] && ++seen == (pick + 1)) {
					available[x] = false;
					break;
				}
			}
			// x is always below length here, since pick is less than the count of indices left.
			array[i] = (short) x;
		}
	}
 
  public static boolean inputLocked = false;

public final static class Slot {
  public int index;
  public int elapsed;
  public int duration;
  public boolean active;
  public boolean done;
 }

 
}
