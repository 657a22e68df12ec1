/*
 * Other classes read these statics directly; ShotController, for one, takes its lane bound, stop
 * bounds, lateral limit, per-mode radii, start velocity and speed factors from here, all assigned
 * in the one static initializer, mostly through FixedMath.toFixed for whole numbers or parseFixed
 * for decimal text.
 */
package unnamed;

/**
 * Game constants in FixedMath form, built when the class first loads. enterLimit, exitPhases,
 * pinCount, pinRack and stepRate are plain numbers. The first three and initialSpeed are not
 * final, so other code can change them.
 */
public final class Timing
{
    public static int initialSpeed;
    public static int enterLimit;
    public static int exitPhases;
    public static int pinCount;
    public static final int laneRowSpacing;
    public static final int pinOffset;
    public static final int laneLength;
    public static final int gutterWidth;
    public static final int normalLaneHalfWidth;
    public static final int cameraHeight;
    public static final int exitAngle;
    public static final int rightAngle;
    public static final int maxBallSpeed;
    public static final int minSpin;
    public static final int startAngle;
    public static final int maxPower;
    public static final int pinSpacing;
    public static final int maxDistance;
    public static final int maxSideDrift;
    public static final int maxLateral;
    public static final int slowSpeed;
    public static final int mediumSpeed;
    public static final int fastSpeed;
    public static final int curveLow;
    public static final int curveHigh;
    public static final int hookSpeed;
    public static final int minCurve;
    public static final int defaultMode;
    public static final int speedFactorHigh;
    public static final int speedFactorMid;
    public static final int speedFactorLow;
    public static final int bonusEnd;
    public static final int bounce;
    public static final int minBallSpeed;
    public static final int pinRack;
    public static final int resetDelay;
    public static final int spinLimit;
    public static final int rollingDrag;
    public static final int slideLimit;
    public static final int bonusLimit;
    public static final int bonusMax;
    public static final int flashLimit;
    public static final int pinDrop;
    public static final int hitLimit;
    public static final int hitMax;
    public static final int leftLimit;
    public static final int rightLimit;
    public static final int step;
    public static final int stepRate;
    public static final int cameraFollowLimit;
    public static final int cameraBack;
    public static final int pinMargin;
    public static final int swingLimit;
    
    static {
        // Order matters. pinSpacing reads normalLaneHalfWidth and pinRack reads maxPower, so each must be
        // assigned after its source or it sees 0.
        Timing.initialSpeed = FixedMath.fixedOne;
        Timing.enterLimit = 3;
        Timing.exitPhases = 5;
        Timing.pinCount = 10;
        laneRowSpacing = FixedMath.toFixed(150);
        pinOffset = FixedMath.toFixed(100);
        // ShotController treats z beyond this as leaving the lane, and acts on that once per shot.
        laneLength = FixedMath.toFixed(1300);
        gutterWidth = FixedMath.toFixed(20);
        normalLaneHalfWidth = FixedMath.toFixed(45);
        cameraHeight = FixedMath.toFixed(60);
        exitAngle = FixedMath.toFixed(70);
        rightAngle = FixedMath.toFixed(90);
        maxBallSpeed = FixedMath.toFixed(1150);
        minSpin = FixedMath.toFixed(5);
        // resetState uses this as the ball's starting z velocity.
        startAngle = FixedMath.toFixed(200);
        maxPower = FixedMath.toFixed(500);
        // Fixed 45 plus fixed 20 gives fixed 65.
        pinSpacing = Timing.normalLaneHalfWidth + FixedMath.toFixed(20);
        // ShotController stops the ball beyond fixed 2000 along z or 300 to either side.
        maxDistance = FixedMath.toFixed(2000);
        maxSideDrift = FixedMath.toFixed(300);
        // Bound for velocity.x in ShotController, both in addSpin and in the lane-exit snap.
        maxLateral = FixedMath.toFixed(80);
        // setMode stores these seven as ballRadius: modes 0 and 5 get slowSpeed, 1 mediumSpeed, 2
        // fastSpeed, 3 curveLow, 4 curveHigh, 6 hookSpeed and 7 minCurve. curveLow and curveHigh
        // are equal, so modes 3 and 4 share a radius.
        slowSpeed = FixedMath.toFixed(10);
        mediumSpeed = FixedMath.toFixed(13);
        fastSpeed = FixedMath.toFixed(18);
        curveLow = FixedMath.toFixed(10);
        curveHigh = FixedMath.toFixed(10);
        hookSpeed = FixedMath.toFixed(20);
        minCurve = FixedMath.toFixed(5);
        // setMode applies this factor first for every mode; its reciprocal makes stepScale
        // fixedOne.
        defaultMode = FixedMath.fixedOne;
        // ShotController stores these as reciprocals for modes 1, 6 and 7: 1.5 gives about 0.667,
        // 0.8 gives 1.25 and 0.6 about 1.667.
        speedFactorHigh = FixedMath.parseFixed("1.5");
        speedFactorMid = FixedMath.parseFixed("0.8");
        speedFactorLow = FixedMath.parseFixed("0.6");
        bonusEnd = FixedMath.toFixed(5);
        bounce = FixedMath.toFixed(5);
        minBallSpeed = FixedMath.toFixed(150);
        // The only value passed through roundToInt, so pinRack is a plain number.
        pinRack = FixedMath.roundToInt(Timing.maxPower);
        resetDelay = FixedMath.toFixed(500);
        spinLimit = FixedMath.toFixed(4);
        rollingDrag = FixedMath.parseFixed("0.2");
        slideLimit = FixedMath.toFixed(5);
        bonusLimit = FixedMath.toFixed(2);
        bonusMax = FixedMath.toFixed(6);
        flashLimit = FixedMath.toFixed(7);
        pinDrop = FixedMath.toFixed(57);
        hitLimit = FixedMath.toFixed(4);
        hitMax = FixedMath.toFixed(6);
        leftLimit = FixedMath.toFixed(-200);
        rightLimit = FixedMath.toFixed(800);
        step = FixedMath.fixedOne;
        // A plain 1, unlike step, which is fixedOne.
        stepRate = 1;
        cameraFollowLimit = FixedMath.toFixed(1000);
        cameraBack = FixedMath.toFixed(150);
        pinMargin = FixedMath.toFixed(10);
        swingLimit = FixedMath.toFixed(35);
    }
}
