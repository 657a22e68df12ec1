package unnamed;

/**
 * Contains all the rendering information the game
 * needs.
 */
public final class GameScene
{
	/*
	 * Fields
	 */
	public GameCanvas2 game;
	public PlayerFlags data;
	
	public Viewport2 viewport;
	public Camera camera;
	
	/*
	 * Lane surface
	 */
	public Vec3[] laneVertices;
	public Vertex2D[] laneScreenPoints;
	public int[] colors;

	public static ImageSprite wonderSprite;

	public ImageSprite mapImage;
	public ImageSprite highlightImage;
	public ImageSprite winImage;
	
	/** Current scroll offset of the map. */
	public int scrollOffset;
	/** Target scroll offset of the map. */
	public int targetScroll;
	/** Counter advanced once the map scroll has settled. */
	public int bounceTimer;
	
	/** Animations for ball, powerups, pins, lanes. */
	public Tile ballAnim;
	public ScoreLoader ballSprite;
	public ScoreLoader pinSprite;
	public Tile powerUpAnim;
	public ScoreLoader powerUpSprite;
	public ScoreLoader powerUpIconSprite;
	public ScoreLoader sfxSprite;
	
	/** Space ship image. */
	public ImageSprite shipImage;
	/** Spark image used by the flash animation. */
	public ImageSprite sparkImage;
	/** Finger face image. */
	public ImageSprite fingerImage;
	
	/** Enemy face image. */
	public ImageSprite enemyImage;
	/** Image of the alien face for the current level. */
	public ImageSprite alienImage;
	/** Flags image. */
	public ImageSprite flagsImage;
	/** Source rects for cropping the enemy face image. */
	public int[][] faceRects;
	/** Source rects for cropping the alien face
	 * of the current level. */
	public int[][] alienRects;
	
	/** Animation for the HUD elements. */
	public ScoreLoader hudSprite;
	/** Screen rect of the last drawn bonus segment. */
	public int[] bonusRect;
	
	/** Animation timers for various parts of the transition. */
	public int spinTimer;
	public int slideTimer;
	public int bonusTimer;
	public int flashTimer;
	public int hitTimer;
	
	/** Scratch points for segment drawing. */
	public Vec3[] scratchPoints;
	public Vertex2D[] scratchVertices;
	
	/*
	 * Track layout
	 */
	
	/** Base positions of the ten pins. */
	public Vec3[] pinPositions;
	/** Layer sets of the ten pins. */
	public LayerSet[] pinPaths;
	
	/*
	 * Temporaries
	 */
	public Vec3 tmpVec;
	public int[] tmpRect;
	
	public int frameCounter = 0;
	/*
	 * Constructor
	 */
	public GameScene(GameCanvas2 canvas, PlayerFlags playerData)
	{
		/*
		 * Init. fields
		 */
		game = null;
		data = null;
	
		pinPositions = null;
		pinPaths = null;
		
		mapImage = null;
		highlightImage = null;
		winImage = null;
		
		colors = null;
		
		laneVertices = null;
		laneScreenPoints = null;
		
		ballAnim = null;
		ballSprite = null;
		pinSprite = null;
		powerUpAnim = null;
		powerUpSprite = null;
		powerUpIconSprite = null;
		sfxSprite = null;
		
		shipImage = null;
		sparkImage = null;
		fingerImage = null;
		
		enemyImage = null;
		alienImage = null;
		flagsImage = null;
		faceRects = new int[2][4];
		alienRects = new int[2][4];
		
		hudSprite = null;
		bonusRect = new int[4];
		
		scratchPoints = null;
		scratchVertices = null;
		
		camera = null;
		
		tmpVec = new Vec3();
		tmpRect = new int[4];
		
		/*
		 * Ref. data objects
		 */
		game = canvas;
		data = playerData;
		
		/*
		 * Load sprites
		 */
		loadImages();
		
		/*
		 * Create engine
		 */
		int[] screenSize;
		int angle;
		
		viewport = new Viewport2(GameCanvas2.screenWidth, GameCanvas2.screenHeight);
		camera = viewport.camera;
		
		//Position engine's camera
		angle = FixedMath.parseFixed("54.122");
		screenSize = new int[] {
			FixedMath.toFixed(GameCanvas2.screenWidth),
			FixedMath.toFixed(GameCanvas2.screenHeight)
		};
		// Width divided by height in fixed point gives the screen aspect ratio passed to the
		// camera. For example, 240 by 320 gives 0.75.
		screenSize[1] = FixedMath.divide(screenSize[0], screenSize[1]);
		
		camera.setFieldOfView(angle, screenSize[1]);
		camera.rotateX(FixedMath.toFixed(-13));
		
		//Create 3D shapes
		scratchPoints = new Vec3[6];
		scratchVertices = new Vertex2D[6];
		
		for(int i = 5; i >= 0; --i)
		{
			scratchPoints[i] = new Vec3();
			scratchVertices[i] = new Vertex2D();
		}
		
		laneVertices = new Vec3[20];
		laneScreenPoints = new Vertex2D[20];
		for(int i = 19; i >= 0; --i)
		{
			laneVertices[i] = new Vec3();
			laneScreenPoints[i] = new Vertex2D();
		}
		
		/*
		 * Create track layout
		 */
		playerData.laneHalfWidth = Timing.normalLaneHalfWidth;
		playerData.targetLaneHalfWidth = playerData.laneHalfWidth;
		
		layoutLane(playerData.laneHalfWidth);
		
		//Default colors
		colors = new int[9];
		
		colors[0] = 0xf60509;
		colors[1] = 0xdd1420;
		colors[2] = 0xc5233a;
		colors[3] = 0xa5365a;
		colors[4] = 0x804c7f;
		colors[5] = 0x635d9c;
		colors[6] = 0x4173bf;
		colors[7] = 0x148deb;
		colors[8] = 0x169dff;
		
		// The back row sits at 9 * laneRowSpacing - (laneRowSpacing - pinOffset), which is 8 * laneRowSpacing
		// + pinOffset. This matches the z that layoutLane gives laneVertices[18] and laneVertices[19].
		// Every pin row below is measured back from this line.
		angle = (Timing.laneRowSpacing * 9);
		angle -= Timing.laneRowSpacing - Timing.pinOffset;
		
		//Pin positions
		pinPositions = new Vec3[10];
		
		// There are ten pins in rows of 1, 2, 3 and 4. Rows are 20 units apart in z and pins are
		// 12 or 24 units apart in x. initPinPaths reads this array, so it must be filled first.
		pinPositions[0] = new Vec3(0, 0,
			angle - FixedMath.toFixed(80));
		pinPositions[1] = new Vec3(FixedMath.toFixed(-12), 0,
			angle - FixedMath.toFixed(60));
		pinPositions[2] = new Vec3(FixedMath.toFixed(12), 0,
			angle - FixedMath.toFixed(60));
		pinPositions[3] = new Vec3(FixedMath.toFixed(-24), 0,
			angle - FixedMath.toFixed(40));
		pinPositions[4] = new Vec3(0, 0,
			angle - FixedMath.toFixed(40));
		pinPositions[5] = new Vec3(FixedMath.toFixed(24), 0,
			angle - FixedMath.toFixed(40));
		pinPositions[6] = new Vec3(FixedMath.toFixed(-36), 0,
			angle - FixedMath.toFixed(20));
		pinPositions[7] = new Vec3(FixedMath.toFixed(-12), 0,
			angle - FixedMath.toFixed(20));
		pinPositions[8] = new Vec3(FixedMath.toFixed(12), 0,
			angle - FixedMath.toFixed(20));
		pinPositions[9] = new Vec3(FixedMath.toFixed(36), 0,
			angle - FixedMath.toFixed(20));
		
		//Init pin paths
		initPinPaths();
		
		//Init. face rects
		faceRects[0][0] = 0;
		faceRects[0][1] = 0;
		faceRects[0][2] = 53;
		faceRects[0][3] = 62;
		
		faceRects[1][0] = 0;
		faceRects[1][1] = 62;
		faceRects[1][2] = 21;
		faceRects[1][3] = 17;
	}
	
	//Disposes of the scene
	public final void dispose()
	{
		if(ballAnim != null)
		{
			ballAnim.clear();
			ballAnim = null;
		}
		if(powerUpAnim != null)
		{
			powerUpAnim.clear();
			powerUpAnim = null;
		}
		
		// These releases are not null-checked, so dispose expects loadImages to have run.
		// alienImage is guarded because only loadAlienImage creates it.
		sparkImage.reset();
		sparkImage = null;
		ballSprite.release();
		ballSprite = null;
		pinSprite.release();
		pinSprite = null;
		powerUpSprite.release();
		powerUpSprite = null;
		powerUpIconSprite.release();
		powerUpIconSprite = null;
		sfxSprite.release();
		sfxSprite = null;
		
		//Wonder sprites
		mapImage = null;
		highlightImage = null;
		winImage = null;
		
		fingerImage.reset();
		fingerImage = null;
		
		enemyImage.reset();
		enemyImage = null;
		
		if(alienImage != null)
		{
			alienImage.reset();
			alienImage = null;
		}
		
		hudSprite.release();
		hudSprite = null;
	}
	
	/**
	 * Only levels 0 to 6 and 10 load a file. For any other level a new sprite is created and
	 * nothing is loaded into it.
	 */
	public static void loadWonderImage(int level) {
		wonderSprite = new ImageSprite();
		System.out.println("pGameData.levelID : " + level);
		switch (level) {
		case 0:
			wonderSprite.open("/Wonders/chichen_itza.jim", null);
			break;
			
		case 1:
			wonderSprite.open("/Wonders/machu_picchu.jim",null);
			break;
			
		case 2:
			wonderSprite.open("/Wonders/christ_redeemer.jim", null);
			break;
			
		case 3:
			wonderSprite.open("/Wonders/colosseum.jim", null);
			break;
			
		case 4:
			wonderSprite.open("/Wonders/petra.jim", null);
			break;
			
		case 5:
			wonderSprite.open("/Wonders/china_wall.jim", null);
			break;
			
		case 6:
			wonderSprite.open("/Wonders/tajmahal.jim", null);
			break;
		
		case 10:
			wonderSprite.open("/Wonders/pyramid_of_giza.jim",null);
			break;
		}
	}
	
	/**
	 * Loads all the gameplay images.
	 */
	public final void loadImages()
	{

		// data.levelIndex selects the wonder image. The same index is used by drawMap for the
		// highlight and finished marks.
		GameScene.loadWonderImage(data.levelIndex);
		
		// The null checks let loadImages run again without reloading these sprites. The map,
		// highlight and win images below are always replaced.
		if(ballAnim == null) {
			ballAnim = new Tile();
			ballAnim.load("/Data/Ball.anix");
		}
		
		if(powerUpAnim == null) {
			powerUpAnim = new Tile();
			powerUpAnim.load("/Data/PowerUp.anix");
		}
		
		if(sparkImage == null) {
			sparkImage = new ImageSprite();
			sparkImage.open("/Images/NPSpark.jim", null);
		}
		
		/*
		 * Load ball and pins
		 */
		if(ballSprite == null) {
			ballSprite = new ScoreLoader();
			ballSprite.load("/Images/Ball.jim", "/Data/Ball.spd");
		}
		
		if(pinSprite == null)
		{
			pinSprite = new ScoreLoader();
			pinSprite.load("/Images/Pin.jim", "/Data/Pin.spd");
			pinSprite.select(0);
		}
		
		/*
		 * Load power-ups and icons
		 */
		if(powerUpSprite == null)
		{
			powerUpSprite = new ScoreLoader();
			powerUpSprite.load("/Images/PowerUp.jim", "/Data/PowerUp.spd");
		}
		
		if(powerUpIconSprite == null)
		{
			powerUpIconSprite = new ScoreLoader();
			powerUpIconSprite.load("/Images/PowerUpIcons.jim",
								   "/Data/PowerUpIcons.spd");
		}
		
		if(sfxSprite == null)
		{
			sfxSprite = new ScoreLoader();
			sfxSprite.load("/Images/Sfx.jim", "/Data/Sfx.spd");
		}
		
		if(fingerImage == null) {
			fingerImage = new ImageSprite();
			fingerImage.open("/Images/Finger.jim", null);
		}
		
		if(fingerImage == null) {
			fingerImage = new ImageSprite();
			fingerImage.open("/Images/Finger.jim", null);
		}
		
		if(enemyImage == null) {
			enemyImage = new ImageSprite();
			enemyImage.open("/Images/AlienEnemy.jim", null);
		}
		
		if(hudSprite == null) {
			hudSprite = new ScoreLoader();
			hudSprite.load("/Images/Hud.jim", "/Data/Hud.spd");
		}
		
		if(flagsImage == null) {
			flagsImage = new ImageSprite();
			flagsImage.open("/Images/flags.jim", null);
		}
		mapImage = new ImageSprite();
		mapImage.open("/Images/Map.jim", null);
		highlightImage = new ImageSprite();
		highlightImage.open("/Images/wonder_Highlight.jim", null);
		winImage = new ImageSprite();
		winImage.open("/Images/wonder_win.jim", null);
	}
	
	/**
	 * Loads an alien face image for the given level.
	 */
	public final void loadAlienImage(int index)
	{
		// Only indices 0 to 6 are accepted, and they load Alien1 to Alien7. Any other index
		// returns and leaves the previous image and rects in place.
		if(index < 0 || index >= 7) {
			return;
		}
		
		if(alienImage == null) {
			alienImage = new ImageSprite();
		}
		
		// The existing sprite object is reused, so a later call replaces the image of the earlier
		// one.
		alienImage.open("/Images/Alien"+(index + 1)+".jim", null);
		
		//Crop the image as needed
		switch(index)
		{
			case 0:
				alienRects[0][0] = 0;
				alienRects[0][1] = 8;
				alienRects[0][2] = 52;
				alienRects[0][3] = 60;
				
				alienRects[1][0] = 0;
				alienRects[1][1] = 0;
				alienRects[1][2] = 8;
				alienRects[1][3] = 8;
				break;
				
			case 1:
				alienRects[0][0] = 0;
				alienRects[0][1] = 4;
				alienRects[0][2] = 50;
				alienRects[0][3] = 61;
				
				alienRects[1][0] = 0;
				alienRects[1][1] = 0;
				alienRects[1][2] = 11;
				alienRects[1][3] = 4;
				break;
				
			case 2:
				alienRects[0][0] = 0;
				alienRects[0][1] = 9;
				alienRects[0][2] = 48;
				alienRects[0][3] = 59;
				
				alienRects[1][0] = 0;
				alienRects[1][1] = 0;
				alienRects[1][2] = 11;
				alienRects[1][3] = 9;
				break;
				
			case 3:
				alienRects[0][0] = 0;
				alienRects[0][1] = 0;
				alienRects[0][2] = 55;
				alienRects[0][3] = 59;
				
				alienRects[1][0] = 55;
				alienRects[1][1] = 0;
				alienRects[1][2] = 11;
				alienRects[1][3] = 7;
				break;
				
			case 4:
				alienRects[0][0] = 0;
				alienRects[0][1] = 0;
				alienRects[0][2] = 68;
				alienRects[0][3] = 56;
				
				alienRects[1][0] = 68;
				alienRects[1][1] = 46;
				alienRects[1][2] = 10;
				alienRects[1][3] = 10;
				break;
				
			case 5:
				alienRects[0][0] = 0;
				alienRects[0][1] = 0;
				alienRects[0][2] = 56;
				alienRects[0][3] = 57;
				
				alienRects[1][0] = 56;
				alienRects[1][1] = 9;
				alienRects[1][2] = 12;
				alienRects[1][3] = 10;
				break;
				
			case 6:
				alienRects[0][0] = 0;
				alienRects[0][1] = 9;
				alienRects[0][2] = 48;
				alienRects[0][3] = 61;
				
				alienRects[1][0] = 0;
				alienRects[1][1] = 0;
				alienRects[1][2] = 11;
				alienRects[1][3] = 9;
				break;
		}
	}
	
	/**
	 * Loads the ship image.
	 */
	public final void loadShipImage()
	{
		shipImage = new ImageSprite();
		shipImage.open("/Images/SpaceShip.jim", null);
	}
	
	/**
	 * Unloads the ship image.
	 */
	public final void unloadShipImage()
	{
		if(shipImage != null) {
			shipImage.reset();
			shipImage = null;
		}
	}
	
	/**
	 * Builds the layer sets of all ten pins.
	 */
	public final void initPinPaths()
	{
		short[] frames = new short[]{
			0,7,7,7,6,5,5,5,4,3,3,3,
			6,1,0,0,7,7,6,7,7,7,6,5,
			5,5,4,3,3,3,6,1,0,0,7,7,
			6,
			
			20,20,24,11,
			23,6,20,24,
			3,11,5,6,
			19,21,22,17,
			23,11,10,24,
			20,14,0,19,
			21,22,17,23,
			11,10,24,21,
			22,17,23,4,
			10,16,20,1,
			13,12,2,24,
			9,21,22,6,
			9,24,2,12,
			22,22,6,9,
			24,2,12,22,
			22,6,19,21,
			18,22,17,23,
			4,10,16,9,
			15,8,14,19,
			
			22,23,4,10,
			9,14,19,21,
			21,18,22,22,
			22,17,17,17,
			17,17,19,21,18,
			22,17,23,4,
			10,19,22,23,
			4,10,9,14,
			21,22,6,9,
			24,2,12,22,
			22,6,9,24,
			2,12,22,22,
			6,19,21,22,
			17,23,11,10,
			24,20,14,0,
			19,21,22,17,
			23,11,10,24,
			14,8,9,16,
			
			10,11,23,12,
			13,19,0,14,
			8,9,16,10,
			11,23,12,8,
			9,6,22,12,
			2,24,2,2,
			9,6,22,12,
			2,24,9,9,
			6,14,9,10,
			4,23,22,19,
			14,8,15,9,
			
			16,10,4,23,
			14,8,8,15,
			9,9,9,16,
			16,16,16,16,
			14,9,10,4,
			23,22,19,14,
			8,15,9,16,
			10,4,23,17,
			22,18,21,19,
			8,9,6,22,
			
			12,2,24,9,
			9,6,22,12,
			2,24,9,9,
			6,8,9,16,
			10,4,23,17,
			13,1,20,24,
			2,12,22,14,
			8,9,16,10,
			11,23,12,13,
			19,0,14,8,
			
			9,16,10,11,
			23,12,13,13,
			12,11,10,6,
			
			13,12,3,11,
			5,6,
			
			7,7,7,6,
			5,5,5,4,
			3,3,3,6,
			1,0,0,7,
			7,6
		};
		
		short[] pathData = new short[]{
			0,1,0,0,
			1,18,1,0,
			19,18,2,60,
			37,12,2,40,
			49,19,2,30,
			68,14,2,10,
			82,17,2,350,
			99,13,0,0,
			112,7,4,120,
			119,12,4,100,
			131,8,4,90,
			139,7,4,80,
			146,17,4,60,
			163,19,4,70,
			182,19,7,290,
			201,17,7,300,
			218,7,7,280,
			225,8,7,270,
			233,12,7,260,
			245,7,7,240,
			252,13,0,0,
			265,17,9,10,
			282,14,9,350,
			296,19,9,330,
			315,12,9,320,
			327,18,9,300
		};
		
		short[][] knockOnPins = new short[][]{
			{-1, 4, 2, -1, -1, -1, -1, -1, -1, 1},
			{-1, 7, 4, 5, 2, 0, -1, -1, -1, 3},
			{-1, 8, 5, -1, -1, -1, 0, 1, 3, 4},
			{-1, -1, 7, 8, 4, 1, -1, -1, -1, 6},
			{-1, -1, 8, 9, 5, 2, 1, 3, 6, 7},
			{-1, -1, 9, -1, -1, -1, 2, 4, 7, 8},
			{-1, -1, -1, -1, 7, 3, -1, -1, -1, -1},
			{-1, -1, -1, -1, 8, 4, 3, 6, -1, -1},
			{-1, -1, -1, -1, 9, 5, 4, 7, -1, -1},
			{-1, -1, -1, -1, -1, -1, 5, 8, -1, -1}
		};
		
		/*
		 * Create 3D pin
		 */
		Tile pinAnim;
		
		pinAnim = new Tile();
		pinAnim.load("/Data/Pin.anix");
		
		pinPaths = new LayerSet[10];
		
		pinPaths[0] = new LayerSet();
		// pathData holds four shorts per fall path: the start point, the point count, the
		// knock-on slot and the knock-on angle. Its 104 entries therefore give 26 paths.
		pinPaths[0].layers = new Tile[pathData.length >> 2];
		
		for(int i = pinPaths[0].layers.length - 1; i >= 0; --i)
		{
			int index = i << 2;
			
			pinPaths[0].layers[i] = new Tile();
			// Each layer copies its run of points from the shared pin model. The same start index
			// also selects where its frame list begins in frames.
			pinPaths[0].layers[i].copyRange(pinAnim.triangles, pathData[index],
										pathData[index + 1]);
			
			pinPaths[0].layers[i].setIndicesFrom(frames, pathData[index]);
			pinPaths[0].layers[i].setSize(pathData[index + 2],
										 pathData[index + 3]);
		}
		
		/*
		 * Copy the paths to all pins
		 */
		for(int i = 9; i >= 1; --i)
		{
			pinPaths[i] = new LayerSet();
			
			// Pins 1 to 9 copy pin 0 before pin 0 is transformed. This way every copy starts
			// from the untransformed model. Pin 0 is moved last.
			pinPaths[i].copyFrom(pinPaths[0]);
			
			pinPaths[i].translateAll(pinPositions[i]);
			pinPaths[i].projectAll(viewport);
		}
		
		/*
		 * Place pin 0
		 */
		pinPaths[0].translateAll(pinPositions[0]);
		pinPaths[0].projectAll(viewport);
		
		//Remap knock-on slots per pin
		for(int i = 9; i >= 0; --i)
		{
			for(int j = pinPaths[i].layers.length - 1; j >= 0; --j) {
				// The stored slot is used as a column index 0 to 9 into the pin's row of knockOnPins.
				// The pin ID found replaces it, and -1 marks a slot with no pin to knock on.
				pinPaths[i].layers[j].width = knockOnPins[i][pinPaths[i].layers[j].width];
			}
		}
	}
	
	/**
	 * Sets the target half-width of the lane.
	 */
	public final void setTargetLaneHalfWidth(int halfWidth) {
		data.targetLaneHalfWidth = halfWidth;
	}
	
	/**
	 * Makes the camera follow the ball and moves the lane width toward its target.
	 */
	public final void updateCamera(int timeframe)
	{
		//Follow the ball with the camera
		if(data.onLane) {
			placeCamera(data.ballPosition.x, data.ballPosition.y, data.ballPosition.z);
		}
			
		// The half-width moves 100 units per time step toward the target and is clamped so it
		// never passes the target. The lane is laid out again only while it changes.
		if(data.laneHalfWidth > data.targetLaneHalfWidth)
		{
			data.laneHalfWidth -= 100*timeframe;
			if(data.laneHalfWidth < data.targetLaneHalfWidth) {
				data.laneHalfWidth = data.targetLaneHalfWidth;
			}
			
			layoutLane(data.laneHalfWidth);
		}
		else if(data.laneHalfWidth < data.targetLaneHalfWidth)
		{
			data.laneHalfWidth += 100*timeframe;
			if(data.laneHalfWidth > data.targetLaneHalfWidth) {
				data.laneHalfWidth = data.targetLaneHalfWidth;
			}
			
			layoutLane(data.laneHalfWidth);
		}
	}
	
	/**
	 * Lays out the lane vertices
	 * for the given half-width.
	 */
	private void layoutLane(int halfWidth)
	{
		int edgeX;
		int backShift;
		
		for(int i = 19; i >= 0; --i)
		{
			// Odd indices form the right edge (+halfWidth) and even indices the left edge
			// (-halfWidth). Each pair shares one z, so vertices 2k and 2k+1 span a row of the lane.
			edgeX = (i & 1) > 0 ? halfWidth : -halfWidth;
			
			laneVertices[i].x = edgeX;
			laneVertices[i].y = 0;
			// For example, i = 5 gives z = 2 * laneRowSpacing, the same as i = 4.
			laneVertices[i].z = (i >> 1)*Timing.laneRowSpacing;
		}
		
		//Move the first row back
		laneVertices[0].z = -FixedMath.toFixed(10);
		laneVertices[1].z = -FixedMath.toFixed(10);
		
		//Pull in the last row
		backShift = (Timing.laneRowSpacing - Timing.pinOffset);
		
		// The last pair moves forward by laneRowSpacing - pinOffset to end at 8 * laneRowSpacing +
		// pinOffset. This matches the back pin row set in the constructor.
		laneVertices[19].z -= backShift;
		laneVertices[18].z -= backShift;
		
		//Keep the far end at the normal width when the lane is narrower
		if(halfWidth < Timing.normalLaneHalfWidth)
		{
			laneVertices[19].x = Timing.normalLaneHalfWidth;
			laneVertices[18].x = -Timing.normalLaneHalfWidth;
		}
		
		//Add camera offset
		viewport.transformPoints(laneVertices,
								0,
								laneVertices,
								0,
								20);
	}
	
	/**
	 * Positions the camera relative to the given 3D point.
	 */
	public final void placeCamera(int x, int y, int z)
	{
		// z is capped at cameraFollowLimit, so the camera stops following the ball past that depth.
		z = z < Timing.cameraFollowLimit ? z : Timing.cameraFollowLimit;
		
		z -= Timing.cameraBack;
		
		y += Timing.cameraHeight;
		
		camera.setPosition(x, y, z);
	}
	
	/**
	 * Selects a pin animation frame.
	 */
	public final void updatePinSprite(int subFrame) {
		pinSprite.select(subFrame);
	}
	/**
	 * Selects a ball animation frame.
	 */
	public final void updateBallSprite(int subFrame) {
		ballSprite.select(subFrame);
	}
	
	/**
	 * Draws the current level's wonder image.
	 */
	public final void drawWonder() {
		game.renderer.fillRect(
			0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight,
			0x000000, true);
		game.renderer.drawImage(wonderSprite, (GameCanvas2.screenWidth-wonderSprite.width)>>1, 40, 0, 0, wonderSprite.width, wonderSprite.height, 0, 2);
	}
	
	/**
	 * Draws the lane.
	 */
	public final void drawLane()
	{
		viewport.projectPoints(laneVertices, 0, laneScreenPoints, 0, 20);
		
		// In stages 3 and 4 the lane is split into two strips: quads 0 to 2 use colors 0 to 2, and
		// quads starting at vertex 10 use colors 5 to 8. The middle stays open.
		if(data.stage == 3 || data.stage == 4)
		{
			drawLaneStrip(laneScreenPoints, 0, 0, 3);
			drawLaneStrip(laneScreenPoints, 10, 5, 4);
		}
		else {
			//Draw the lane as colored polygons
			drawLaneStrip(laneScreenPoints, 0, 0, 9);
		}
	}
	
	/**
	 * Draws a colored part of the lane.
	 */
	private void drawLaneStrip(Vertex2D[] points,
							 int start,
							 int colorOffset,
							 int count)
	{
		int first;
		
		// Each quad takes two consecutive vertex pairs, so count quads need 2 * count + 2 vertices
		// after start. For example, start 10 with count 4 reaches index 19.
		for(int i = count - 1; i >= 0; --i)
		{
			first = start + (i << 1);
			
			// A quad of vertices first to first+3 is filled as two triangles that share the
			// diagonal from first to first+3.
			viewport.drawTriangle(game.renderer, points[first],
								 points[first + 1], points[first + 3],
								 colors[colorOffset + i]);
			viewport.drawTriangle(game.renderer, points[first],
								 points[first + 2], points[first + 3],
								 colors[colorOffset + i]);
		}
	}
	
	/**
	 * Draws one step of a pin's fall path. Pin ID, path ID, then step.
	 */
	public final void drawPinStep(int pin, int path, int step)
	{
		viewport.projectPoints(pinPaths[pin].layers[path].triangles[step].corners,
							  0,
							  scratchVertices,
							  0,
							  3);
		
		//Get offsets from first point
		scratchVertices[1].x -= scratchVertices[0].x;
		if(scratchVertices[1].x < 2) {
			scratchVertices[1].x = 2;
		}
		
		scratchVertices[1].y = scratchVertices[0].y - scratchVertices[2].y;
		
		pinSprite.drawFrameSized(game.renderer,
								 pinPaths[pin].layers[path].indices[step],
								 scratchVertices[2].x,
								 scratchVertices[2].y,
								 scratchVertices[1].x,
								 scratchVertices[1].y,
								 0,
								 1);
	}
	
	/**
	 * Draws active power-up.
	 */
	public final void drawPowerUp(Vec3 pos) {
		drawSegment(powerUpAnim.triangles[42].corners, pos, powerUpSprite, 35, 0, 1, null);
	}
	
	/**
	 * Draws the current bonus entity at the ball position.
	 * The values "frameCount" and "ticks" select the
	 * animation frames.
	 */
	public final void drawBall()
	{
		if(!data.ballRolling)
		{
			return;
		}
		
		int frame;
		int extraFrame;
		
		frame = FixedMath.roundToInt(data.frameCount);
		extraFrame = FixedMath.roundToInt(data.ticks);
		
		//Copy ball point for offset manip. later
		tmpVec.copy(data.ballPosition);
		
		switch(data.ballType)
		{
			case 0:
			{
				// The ball sprite has four rolling frames, so the rounded value wraps: 5 becomes 1.
				frame %= 4;
				
				drawSegment(ballAnim.triangles[1].corners, tmpVec, powerUpSprite, 18, 0, 2, null);
				drawSegment(ballAnim.triangles[0].corners, tmpVec, ballSprite, frame, 0, 1, bonusRect);
			}
			break;
			
			case 1:
			{
				frame %= 4;
				
				drawSegment(ballAnim.triangles[21].corners, tmpVec, powerUpSprite, 18, 0, 2, null);
				drawSegment(ballAnim.triangles[20].corners, tmpVec, ballSprite, frame, 0, 1, bonusRect);
			}
			break;
			
			case 2:
			{
				frame %= 4;
				extraFrame %= 3;
				
				drawSegment(ballAnim.triangles[1].corners, tmpVec, powerUpSprite, 18, 0, 2, null);
				drawSegment(ballAnim.triangles[0].corners, tmpVec, ballSprite, frame, 0, 1, bonusRect);
				drawSegment(ballAnim.triangles[18].corners, tmpVec, powerUpSprite, 8 + extraFrame, 0, 1, null);
			}
			break;
			
			case 3:
			{
				frame %= 4;
				extraFrame %= 4;
				
				drawSegment(ballAnim.triangles[1].corners, tmpVec, powerUpSprite, 18, 0, 2, null);
				drawSegment(ballAnim.triangles[0].corners, tmpVec, ballSprite, frame, 0, 1, bonusRect);
				drawSegment(ballAnim.triangles[19].corners, tmpVec, powerUpSprite, 4 + extraFrame, 0, 1, null);
			}
			break;
			
			case 4:
			{
				extraFrame %= 4;
				
				drawSegment(ballAnim.triangles[2].corners, tmpVec, powerUpSprite, extraFrame, 0, 1, bonusRect);
			}
			break;
			
			case 5:
			{
				frame %= 4;
				
				drawSegment(ballAnim.triangles[1].corners, tmpVec, powerUpSprite, 18, 0, 2, null);
				drawSegment(ballAnim.triangles[16].corners, tmpVec, powerUpSprite, 11, 0, 1, bonusRect);
				drawSegment(ballAnim.triangles[17].corners, tmpVec, powerUpSprite, 12 + frame, 0, 1, tmpRect);
				
				//Widen the rect by the second part
				bonusRect[2] += tmpRect[2];
			}
			break;
			
			case 6:
			{
				frame %= 4;
				extraFrame %= 2;
				
				drawSegment(ballAnim.triangles[1].corners, tmpVec, powerUpSprite, 18, 0, 2, null);
				drawSegment(ballAnim.triangles[14].corners, tmpVec, powerUpSprite, 17, 0, 2, null);
				drawSegment(ballAnim.triangles[15].corners, tmpVec, powerUpSprite, 17, 1, 2, null);
				drawSegment(ballAnim.triangles[0].corners, tmpVec, ballSprite, frame, 0, 1, bonusRect);
				drawSegment(ballAnim.triangles[10].corners, tmpVec, powerUpSprite, 16, 0, 1, tmpRect);
				drawSegment(ballAnim.triangles[13].corners, tmpVec, powerUpSprite, 22 + extraFrame, 0, 1, null);
				drawSegment(ballAnim.triangles[11].corners, tmpVec, powerUpSprite, 16, 1, 1, null);
				drawSegment(ballAnim.triangles[12].corners, tmpVec, powerUpSprite, 22 + extraFrame, 1, 1, null);
				
				//Widen the rect by the mirrored side parts
				bonusRect[0] -= tmpRect[0];
				bonusRect[2] += tmpRect[2] << 1;
			}
			break;
			
			case 7:
			{
				extraFrame %= 2;
				
				// In case 7, a frame of 0 or 1 picks a fixed pair of segments. Any larger
				// value uses segment 7 or 8 with frame 24 or 25, chosen by extraFrame.
				drawSegment(ballAnim.triangles[5].corners, tmpVec, powerUpSprite, 20, 0, 2, null);
				
				if(frame == 0)
				{
					drawSegment(ballAnim.triangles[3].corners, tmpVec, powerUpSprite, 19, 0, 1, null);
					drawSegment(ballAnim.triangles[4].corners, tmpVec, powerUpSprite, 22 + extraFrame, 0, 1, null);
				}
				else if(frame == 1)
				{
					drawSegment(ballAnim.triangles[6].corners, tmpVec, powerUpSprite, 21, 0, 1, null);
					drawSegment(ballAnim.triangles[7].corners, tmpVec, powerUpSprite, 22 + extraFrame, 0, 1, null);
				}
				else
				{
					drawSegment(ballAnim.triangles[6].corners, tmpVec, powerUpSprite, 21, 0, 1, null);
					drawSegment(ballAnim.triangles[7 + extraFrame].corners, tmpVec, powerUpSprite, 24 + extraFrame, 0, 1, null);
				}
			}
			break;
		}
	}
	
	/**
	 * Draws the markers of the current stage.
	 * Live counts are drawn as well.
	 */
	public final void drawLaneMarkers()
	{
		int step;
		int tmpA;
		
		step = FixedMath.roundToInt(data.markerTimers[0]);
		
		switch(data.stage)
		{
			case 3:
			case 4:
				//Draw the moving lane section
				tmpA = data.laneHalfWidth >> 1;
				
				for(int i = 5; i >= 0; --i)
				{
					scratchPoints[i].x = (i & 1) > 0 ? tmpA : -tmpA;
					scratchPoints[i].x += data.markerPositions[0].x;
					
					scratchPoints[i].y = 0;
					
					// Because of operator precedence this is (6 + i) >> 1, so i = 0 to 5 gives
					// rows 3, 3, 4, 4, 5 and 5 times laneRowSpacing.
					scratchPoints[i].z = (6 + i >> 1)*Timing.laneRowSpacing;
				}
				
				viewport.projectPointsInto(scratchPoints,
										  0,
										  scratchVertices,
										  0,
										  6);
				
				//Draw line
				drawLaneStrip(scratchVertices, 0, 3, 2);
				break;
				
			case 5:
				for(int i = 2; i >= 0; --i)
				{
					if(data.markerActive[i])
					{
						drawSegment(powerUpAnim.triangles[3].corners,
									data.markerPositions[i],
									powerUpSprite,
									26,
									0,
									1,
									null);
					}
				}
				break;
				
			case 6:
				for(int i = 2; i >= 0; --i)
				{
					drawSegment(powerUpAnim.triangles[0].corners,
								data.markerPositions[i],
								powerUpSprite,
								27,
								0,
								1,
								null);
				}
				break;
				
			case 7:
				for(int i = 2; i >= 0; --i)
				{
					tmpA = FixedMath.roundToInt(data.markerTimers[i]);
					
					drawSegment(powerUpAnim.triangles[1 + tmpA].corners,
								data.markerPositions[i],
								powerUpSprite,
								28 + tmpA,
								0,
								1,
								null);
				}
				break;
				
			case 8:
			case 9:
				tmpVec.set(data.laneHalfWidth,0,data.markerPositions[0].z);

				tmpA = data.laneHalfWidth - FixedMath.toFixed(10);
				
				drawSegment(powerUpAnim.triangles[27].corners,
							tmpVec,
							powerUpSprite,
							30,
							0,
							1,
							null);
				
				int mirror;
				
				if(data.stage == 8)
				{
					step %= 9;
					mirror = 0;
				}
				else
				{
					// Stage 9 counts the same 0 to 8 range backward: 2 becomes 6. The parts are
					// drawn mirrored.
					step %= 9;
					step = 8 - step;
					mirror = 1;
				}
				
				// Each step moves the first part 10 units left of the lane edge - 10. For example, 3
				// gives the edge - 40, and the next part sits 20 units to the right.
				tmpA -= (step * 10 << FixedMath.shift);
				tmpVec.x = tmpA;
				
				// A step of 0 draws only the end part, 1 one full part, 2 a full part followed by
				// an end part, and 3 and up two full parts.
				if(step > 0)
				{
					drawSegment(powerUpAnim.triangles[29].corners,
								tmpVec,
								powerUpSprite,
								31,
								mirror,
								1,
								null);
					
					tmpVec.x += (20 << FixedMath.shift);
					
					if(step > 2)
					{
						drawSegment(powerUpAnim.triangles[29].corners,
									tmpVec,
									powerUpSprite,
									31,
									mirror,
									1,
									null);
					}
					else if(step == 2)
					{
						drawSegment(powerUpAnim.triangles[28].corners,
									tmpVec,
									powerUpSprite,
									31,
									mirror,
									1,
									null);
					}
				}
				else
				{
					drawSegment(powerUpAnim.triangles[28].corners,
								tmpVec,
								powerUpSprite,
								31,
								mirror,
								1,
								null);
				}
				break;
		}
		
		//Draw live count icons
		for(int i = 1; i >= 0; --i)
		{
			// A count of 0 hides the icon. A count n shows frame n - 1.
			if(data.notes[i] > 0) {
				drawSegment(powerUpAnim.triangles[4].corners, data.notePositions[i], powerUpIconSprite, data.notes[i] - 1, 0, 1, null);
			}
		}
	}
	
	/**
	 * Draws bonus markers during stage transition.
	 */
	public final void drawBonusMarkers()
	{
		int frame;
		int segment;
		
		for(int i = 2; i >= 0; --i)
		{
			if(!data.effectShown[i])
			{
				continue;
			}
			
			frame = FixedMath.roundToInt(data.effectTimers[i]);
			
			//Draw flare
			drawSegment(powerUpAnim.triangles[5 + frame].corners, data.effectPositions[i], sfxSprite, 4 + (frame >> 1), 0, 1, null);
			drawSegment(powerUpAnim.triangles[8 + frame].corners, data.effectPositions[i], sfxSprite, 4 + (frame >> 1), 1, 1, null);
		}
		
		//Draw extra markers
		if(data.bumped)
		{
			segment = FixedMath.roundToInt(data.bumpTimer);
			
			drawSegment(powerUpAnim.triangles[30 + segment].corners,
						data.bumpPosition,
						powerUpSprite,
						32 + segment,
						0,
						1,
						null);
			
			drawSegment(powerUpAnim.triangles[33 + segment].corners,
						data.bumpPosition,
						powerUpSprite,
						32 + segment,
						1,
						1,
						null);
		}
		
		if(data.noteHit)
		{
			frame = FixedMath.roundToInt(data.noteHitTimer);
			segment = 5 + frame;
			
			// Bonus type 1 uses a segment set 31 entries further on.
			if(data.ballType == 1) {
				segment += 31;
			}
			
			//Draw flares
			drawSegment(powerUpAnim.triangles[segment].corners, data.ballPosition, sfxSprite, 4 + (frame >> 1), 0, 1, null);
			drawSegment(powerUpAnim.triangles[segment + 3].corners, data.ballPosition, sfxSprite, 4 + (frame >> 1), 1, 1, null);
		}
		
		if(data.pinHit)
		{
			frame = FixedMath.roundToInt(data.pinHitTimer);
			// Power-up kind 0 uses segments 11 and up, and any other kind uses 19 and up. The
			// mirrored half is 4 segments later.
			segment = (data.hitKind == 0) ? 11 : 19;
			segment += frame;
			
			
			//Draw flares
			drawSegment(powerUpAnim.triangles[segment].corners, data.hitPosition, sfxSprite, frame, 0, 1, null);
			drawSegment(powerUpAnim.triangles[segment + 4].corners, data.hitPosition, sfxSprite, frame, 1, 1, null);
		}
	}
	
	/**
	 * Transforms a component segment, then draws the transformed
	 * points using the given sprite.
	 * If the segment is fully behind the camera, it will be ignored.
	 * 
	 * @param src    Source segment to transform and draw.
	 * @param offset Translation offset.
	 * @param sprite Sprite to draw with.
	 * @param frame  Frame to draw.
	 * @param mirror Mirror flags.
	 * @param anchor Anchor point for sprite.
	 * @param out    Other buffer for coordinates, can be null.
	 */
	private void drawSegment(Vec3[] src, Vec3 offset, ScoreLoader sprite, int frame, int mirror, int anchor, int[] out)
	{
		for(int i = 2; i >= 0; --i)
		{
			// Only the first three points of a segment are used: point 0 is the origin, point 1
			// sets the width and point 2 sets the height and anchor.
			scratchPoints[i].copy(src[i]);
			scratchPoints[i].add(offset);
		}
		
		//Transform points, also project w/out modifying current set
		viewport.projectPointsInto(scratchPoints, 0, scratchVertices, 0, 3);
		
		//Skip segments fully behind the camera
		if(scratchVertices[0].z <= 0 && scratchVertices[1].z <= 0 && scratchVertices[2].z <= 0)
		{
			return;
		}
		
		scratchVertices[1].x -= scratchVertices[0].x;
		scratchVertices[1].y = scratchVertices[0].y - scratchVertices[2].y;
		
		// out receives x, y, width and height of the drawn segment in that order. bonusRect is
		// filled this way and read later by drawScoreboard.
		if(out != null)
		{
			out[0] = scratchVertices[2].x;
			out[1] = scratchVertices[2].y;
			out[2] = scratchVertices[1].x;
			out[3] = scratchVertices[1].y;
		}
		
		sprite.drawFrameSized(game.renderer,
							  frame,
							  scratchVertices[2].x,
							  scratchVertices[2].y,
							  scratchVertices[1].x,
							  scratchVertices[1].y,
							  mirror,
							  anchor);
	}
	
	/**
	 * Clears the screen.
	 */
	public final void clearScreen() {
		game.renderer.fillRect(
			0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight,
			0x000000, true);
	}
	
	/**
	 * Resets the map scroll and bounce counters.
	 */
	public final void resetCounters()
	{
		//Reset animation counters
		scrollOffset = 0;
		bounceTimer = 0;
	}
	
	/**
	 * Adjusts the target map scroll value.
	 */
	public final void moveMapScroll(int offset)
	{
		// The target is kept within 0 to screenWidth. moveMapScroll(0) only clamps it.
		targetScroll += offset;
		
		if(targetScroll < 0)
		{
			targetScroll = 0;
			return;
		}
		else if(targetScroll > GameCanvas2.screenWidth)
		{
			targetScroll = GameCanvas2.screenWidth;
			return;
		}
	}
	/**
	 * Scrolls the map toward the mark of the given level.
	 */
	public final void scrollMapToLevel(int level)
	{
		// This table is indexed 0 to 7, and 6 and 7 share an x. Subtracting half the screen
		// centers that mark. For example, level 3 on a 240-wide screen gives 215 - 120 = 95.
		targetScroll = (new int[]{65, 89, 129, 215, 254, 355, 312, 312})[level];
		targetScroll -= GameCanvas2.screenWidth >> 1;
		
		moveMapScroll(0);
	}
	
	/**
	 * Updates the map scroll and bounce counters.
	 * 
	 * @param timeframe Elapsed time
	 */
	public final void updateMapScroll(float timeframe)
	{
		int move;
		
		//Adjust scroll offset
		if(scrollOffset < targetScroll)
		{
			move = GameCanvas2.screenWidth >> 1;
			// The scroll moves half a screen per unit of time, truncated to an int, so a very
			// small time step moves nothing.
			move = (int)(move * timeframe);
			
			scrollOffset += move;
			
			if(scrollOffset > targetScroll) {
				scrollOffset = targetScroll;
			}
		}
		else if(scrollOffset > targetScroll)
		{
			move = GameCanvas2.screenWidth >> 1;
			move = (int)(move * timeframe);
			
			scrollOffset -= move;
			
			if(scrollOffset < targetScroll) {
				scrollOffset = targetScroll;
			}
		}
		//Scroll fully completed
		else
		{
			// The bounce counter only runs once the scroll has reached its target. The float
			// result is truncated into the int field and capped at 5.
			if(bounceTimer < 5)
			{
				bounceTimer += 20 * timeframe;
			}
			
			if(bounceTimer > 5) {
				bounceTimer = 5;
			}
		}
	}
	
	/**
	 * Draws the scrolling world map.
	 */
	public final void drawMap()
	{
		int scroll = scrollOffset;
		
		int mapY = GameCanvas2.screenHeight - 320;
		
		// These arrays are indexed by level. The eighth entry is there so levelIndex 7 still has
		// a highlight position.
		int[] markX = new int[]{65, 89, 129, 215, 254, 355, 312, 0};
		int[] markY = new int[]{178, 232, 243, 141, 157, 156, 168, 0};
		int[] labelY = new int[]{178, 232, 243, 141, 157, 156, 171, 0};
		
		/*
		 * Clear screen
		 */
		game.renderer.fillRect(0, 0, GameCanvas2.screenWidth,
				GameCanvas2.screenHeight, 0xFF0064C8, true);
		
		/*
		 * Draw background
		 */
		game.renderer.drawImage(mapImage, -scroll, mapY, 0, 0,
					mapImage.width, mapImage.height, 0, 1);
		
		/*
		 * Mark finished levels
		 */
		for(int i = 0; i < data.levelIndex; ++i)
		{
			game.renderer.drawImage(winImage, markX[i] - scroll, markY[i] + mapY, 0, 0,
						 winImage.width, winImage.height, 0,
						 1);
		}
		/*
		 * Draw blinking highlight
		 */
		frameCounter++;
		// The highlight is hidden on every seventh frame. The counter is reset only on such a
		// hidden frame once it has passed 100.
		if(frameCounter % 7 != 0) {
			game.renderer.drawImage(highlightImage, markX[data.levelIndex] - scroll, markY[data.levelIndex] + mapY, 0, 0,
					 	highlightImage.width, highlightImage.height, 0,
					 	1);
		} else {
			if(frameCounter > 100) {
				frameCounter = 0;
			}
		}
		/*
		 * Draw level labels
		 */
		for(int i = 0; i < 7; ++i)
		{
			// Level names are strings 85 to 91, drawn right of the win mark. They use labelY,
			// which differs only for level 6.
			game.textRenderer.drawString(game.lines[85 + i], winImage.width + 5 + markX[i] - scroll,
								   labelY[i] + mapY, 0, 1, game.textRenderer.fullScreen,
								   game.renderer);
		}
		
	}
	/**
	 * Resets the growing ship animation.
	 */
	public final void resetSpinTimer()
	{
		spinTimer = 0;
	}
	
	/**
	 * Advances the growing ship animation by the given delta.
	 */
	public final void advanceSpinTimer(int timeframe)
	{
		if(spinTimer < Timing.spinLimit) {
			spinTimer += 20*timeframe;
		}
	}
	
	
	/**
	 * Draws the growing ship animation.
	 */
	public final void drawShip()
	{
		clearScreen();
		
		int step;
		
		step = FixedMath.roundToInt(spinTimer);
		
		// The ship grows in four cropped steps as the rounded timer goes from 0 to 3. At 4 and
		// beyond, the full image is drawn.
		if(step < 1)
		{
			game.renderer.drawScaledImage(shipImage,
										141, 19,
										29, 19,
										0, 0, shipImage.width, shipImage.height,
										0,
										1);
		}
		else if(step < 2)
		{
			game.renderer.drawScaledImage(shipImage,
										104, 19,
										57, 37,
										0, 0, shipImage.width, shipImage.height,
										0,
										1);
		}
		else if(step < 3)
		{
			game.renderer.drawScaledImage(shipImage,
										68, 20,
										86, 56,
										0, 0, shipImage.width, shipImage.height,
										0,
										1);
		}
		else if(step < 4)
		{
			game.renderer.drawScaledImage(shipImage,
										31, 20,
										114, 71, 
										0, 0, shipImage.width, shipImage.height,
										0,
										1);
		}
		else
		{
			game.renderer.drawImage(shipImage,
										31, 20,
										0, 0, shipImage.width, shipImage.height,
										0,
										1);
		}
	}
	
	/**
	 * Draws the score card as it scrolls up.
	 */
	public final void drawScoreboard()
	{
		int step;
		int sx;
		int sy;
		
		// The range from minBallSpeed to maxBallSpeed is split into 9 fixed-point steps. Row i appears
		// once velocity.z reaches minBallSpeed + (i + 1) * step.
		step = Timing.maxBallSpeed - Timing.minBallSpeed;
		step = FixedMath.divide(step, FixedMath.toFixed(9));
		
		sx = GameCanvas2.screenWidth >> 1;
		// The banner sits 10 pixels above the HUD rect recorded by the last bonus draw, so
		// drawBall must have filled bonusRect.
		sy = bonusRect[1] - hudSprite.frameRects[17][3] - 10;
		
		//Draw banner
		hudSprite.drawFrame(game.renderer,
							17,
							sx - (hudSprite.frameRects[17][2] >> 1),
							sy,
							0,
							1);
		
		//Draw scores
		sy += 24;
		int threshold = Timing.minBallSpeed;

		for(int i = 0; i < 8; ++i)
		{
			threshold += step;
			
			//Only rows the card position has reached are drawn
			if(data.velocity.z < threshold)
			{
				break;
			}
			
			hudSprite.drawFrame(game.renderer,
					25 - i,
					sx - (hudSprite.frameRects[25 - i][2] >> 1),
					sy,
					0,
					1);
			
			// Rows stack upward, and each step uses the height of the next frame to be drawn.
			sy -= hudSprite.frameRects[24 - i][3];
		}
	}
	
	/**
	 * Resets slide animation before entering the score card.
	 */
	public final void resetSlide(boolean animate)
	{
		if(animate)
		{
			//Start the slide
			slideTimer = 0;
		}
		else
		{
			//Skip the slide
			slideTimer = Timing.slideLimit;
		}
	}
	
	/**
	 * Advances the slide animation by the given delta.
	 */
	public final void advanceSlideTimer(int timeframe)
	{
		if(slideTimer < Timing.slideLimit) {
			slideTimer += 10*timeframe;
		}
	}
	
	/**
	 * Draws background frame and other borders.
	 */
	public final void drawFrames()
	{
		int x;
		
		// The slide builds in stages: first a single frame, then the side guards from 1, the side
		// frames from 4, and the full header once slideTimer reaches slideLimit.
		if(slideTimer >= Timing.slideLimit)
		{
			x = 32;
			
			game.renderer.fillRect(32,
								   hudSprite.frameRects[5][3],
								   hudSprite.frameRects[5][2] * 6,
								   53 - hudSprite.frameRects[5][3],
								   0,
								   true);
			
			//Draw header
			for(int i = 0; i < 6; ++i)
			{
				hudSprite.drawFrame(game.renderer,
									5,
									x,
									0,
									0,
									0);
				
				hudSprite.drawFrame(game.renderer,
									4,
									x,
									53,
									0,
									0);
				
				// After six header tiles, the end caps are placed 4 pixels back so they overlap
				// the last tile.
				x += hudSprite.frameRects[5][2];
			}
			
			//Draw end cap frames
			x -= 4;
			
			hudSprite.drawFrame(game.renderer,
								3,
								x,
								0,
								0,
								1);
			
			hudSprite.drawFrame(game.renderer,
								2,
								x,
								hudSprite.frameRects[3][3],
								0,
								1);
			//Draw side guards next for proper layering
			hudSprite.drawFrame(game.renderer,
								0,
								-11,
								-12,
								0,
								1);
			
			hudSprite.drawFrame(game.renderer,
								0,
								-11 + hudSprite.frameRects[0][2],
								-12,
								1,
								1);
		}
		else if(slideTimer >= 4 << FixedMath.shift)
		{
			//Draw side frames
			x = 66;
			
			for(int i = 0; i < 4; ++i)
			{
				hudSprite.drawFrame(game.renderer,
									1,
									x,
									26,
									0,
									0);
				
				x += hudSprite.frameRects[1][2];
			}
			
			//Draw side guards next for proper layering
			hudSprite.drawFrame(game.renderer,
								0,
								-11,
								-12,
								0,
								1);
			
			hudSprite.drawFrame(game.renderer,
								0,
								-11 + hudSprite.frameRects[0][2],
								-12,
								1,
								1);
		}
		else if(slideTimer >= FixedMath.fixedOne)
		{
			//Draw side guards next for proper layering
			hudSprite.drawFrame(game.renderer,
								0,
								-11,
								-12,
								0,
								1);
			
			hudSprite.drawFrame(game.renderer,
								0,
								-11 + hudSprite.frameRects[0][2],
								-12,
								1,
								1);
		}
		else
		{
			hudSprite.drawFrame(game.renderer, 41, 21, 20, 0, 1);
		}
	}
	/**
	 * Resets face animation.
	 */
	public final void resetBonusTimer()
	{
		bonusTimer = 0;
	}
	
	/**
	 * Advances the face animation by the given delta.
	 */
	public final void advanceBonusTimer(int timeframe)
	{
		// The timer is clamped to the limit and then stays there. It advances again only if
		// something else has already pushed it to limit + 1 or more.
		if(bonusTimer < Timing.bonusLimit)
		{
			bonusTimer += 10*timeframe;
			
			//Prevent limit from being missed
			if(bonusTimer > Timing.bonusLimit) {
				bonusTimer = Timing.bonusLimit;
			}
		}
		else if(bonusTimer >= Timing.bonusLimit + 1) {
			bonusTimer += 10*timeframe;
		}
	}
	/**
	 * Draws the face animation. Nothing is drawn once
	 * the animation has run past its end.
	 * 
	 * @param faceID  ID of main face.
	 * @param drawSecondPart Indicates whether the second face part is drawn.
	 */
	public final void drawFaces(int faceID, boolean drawSecondPart)
	{
		/*
		 * Draw faces
		 */
		if(bonusTimer > Timing.bonusMax - FixedMath.fixedOne)
		{
			return;
		}
		else if(bonusTimer < FixedMath.fixedOne
			 || bonusTimer > Timing.bonusMax - (2 << FixedMath.shift))
		{
			short[] x_data = new short[]{34,20,31,14,26,36,19};
			short[] y_data = new short[]{13,18,21,26,29,36,41};
			
			for(int i = x_data.length - 1; i >= 0; --i)
			{
				hudSprite.drawFrame(game.renderer,
									6,
									x_data[i],
									y_data[i],
									0,
									1);
			}
		}
		else if(bonusTimer < 2 << FixedMath.shift
			 || bonusTimer > 3 << FixedMath.shift)
		{
			short[] x_data = new short[]{36,14,33,23,15,38};
			short[] y_data = new short[]{12,19,25,31,39,399};
			
			for(int i = x_data.length - 1; i >= 0; --i)
			{
				hudSprite.drawFrame(game.renderer,
									7,
									x_data[i],
									y_data[i],
									0,
									1);
			}
		}
		else
		{
			int[] x_data;
			int[] y_data;
			int[] x_data2;
			int[] y_data2;
			
			x_data = new int[]{4,4,5,3,-4,1,4,4,9,0,0};				
			y_data = new int[]{3,2,4,4,8,6,2,7,13,12,0};
			x_data2 = new int[] {20,25,34,23,20,26,25,19,0,15};
			y_data2 = new int[] {30,31,29,27,26,32,34,28,0,32};
			System.out.println("imgFido.getWidth(), imgFido.getHeight()," + "" + fingerImage.width + fingerImage.height);
			
			// faceID indexes the offset tables: 0 to 8 are alien faces, 9 is the enemy and 10 is
			// the finger.
			switch(faceID)
			{
				//Enemy images first
				case 9://FACE_ENEMY:
				{
					//Draw main image
					System.out.println("GameData.FaceType.FACE_ENEMY:");
					game.renderer.drawImage(enemyImage,
							x_data[faceID],
							y_data[faceID],
							faceRects[0][0],faceRects[0][1],faceRects[0][2],faceRects[0][3],
							0,
							1);
					
					if(drawSecondPart) {
						game.renderer.drawImage(enemyImage,
							x_data2[faceID],
							y_data2[faceID],
							faceRects[1][0],faceRects[1][1],faceRects[1][2],faceRects[1][3],
							0,
							1);
					}
					break;
				}
				case 10:
				{
					game.renderer.drawImage(fingerImage,
											x_data[faceID],
											y_data[faceID],
											0,0,fingerImage.width,fingerImage.height,
											0,
											1);
					break;
				}
				default:
				{
					//Draw alien faces
					System.out.println("default:");
					game.renderer.drawImage(alienImage,
											x_data[faceID],
											y_data[faceID],
											alienRects[0][0],alienRects[0][1],alienRects[0][2],alienRects[0][3],
											0,
											1);
					
					if(drawSecondPart) {
						game.renderer.drawImage(alienImage,
											x_data2[faceID],
											y_data2[faceID],
											alienRects[1][0],alienRects[1][1],alienRects[1][2],alienRects[1][3],
											0,
											1);
					}
					break;
				}
			}
		}
	}
	
	/**
	 * Draws the frame markers.
	 */
	public final void drawFrameMarkers()
	{
		short[] x_data;
		short[] y_data;
		
		/*
		 * Markers
		 */
		x_data = new short[]{25,21,29,17,25,33,13,21,29,37};
		y_data = new short[]{40,32,32,24,24,24,16,16,16,16};
		
		for(int i = 9; i >= 0; --i)
		{
			// A marker shows frame 14 only when its lane is lit and not done. Otherwise it shows
			// frame 30.
			if(!data.slots[i].active || data.slots[i].done)
			{
				hudSprite.drawFrame(game.renderer,
									30,
									x_data[i],
									y_data[i],
									0,
									1);
			}
			else
			{
				hudSprite.drawFrame(game.renderer,
									14,
									x_data[i],
									y_data[i],
									0,
									1);
			}
		}
	}
	
	/**
	 * Draws score card images.
	 */
	public final void drawScoreCard()
	{
		Rect nameRect = new Rect();
		Rect firstRollRect = new Rect();
		Rect firstTotalRect = new Rect();
		
		nameRect.set(4, 11, 50, 35);
		
		Rect textRect = new Rect();
		textRect.x = nameRect.x;
		textRect.y = nameRect.y;
		textRect.width = nameRect.width;
		textRect.height = nameRect.height;
		
		String cellText = null;
		
		int x = 78;
		for(int i = 0; i < 4; ++i) {
			hudSprite.drawFrame(game.renderer, 26, x, 6, 0, 1);
			hudSprite.drawFrame(game.renderer, 26, x, 30, 0, 1);
			x += 32;
		}
		hudSprite.drawFrame(game.renderer, 29, 197, 6, 0, 1);
		hudSprite.drawFrame(game.renderer, 28, 197, 31, 0, 1);
		
		for(int i = 0; i < 17; ++i)
		{
			hudSprite.drawFrame(game.renderer, 27, 61 + 8*i, 6, 0, 1);
			hudSprite.drawFrame(game.renderer, 27, 61 + i*8, 53, 2, 1);
		}
		
		for(int i = 0; i < 20; ++i)
		{
			hudSprite.drawFrame(game.renderer, 27, 64 + 8*i, 30, 0, 1);
		}
		
		String nameStr;
		
		if(game.gameMode == 0)
		{
			nameStr = game.saveStore.players[game.playerIndex].name + "/" + game.lines[85 + data.levelIndex];
		}
		else
		{
			nameStr = "" + game.saveStore.players[game.playerIndex].name;
		}
		game.textRenderer.drawString(nameStr, 0, 0, 1, 12, textRect, game.renderer);
		
		//Draw scores
		firstRollRect.set(70, 8, 16, 9);
		firstTotalRect.set(65, 19, 25, 9);
		
		Rect rollRect = new Rect();
		Rect totalRect = new Rect();
		
		rollRect.set(firstRollRect.x,
					 firstRollRect.y,
					 firstRollRect.width,
					 firstRollRect.height);
		
		totalRect.set(firstTotalRect.x,
						   firstTotalRect.y,
						   firstTotalRect.width,
						   firstTotalRect.height);
		
		/*
		 * Draw individual frame scores
		 */
		for(int i = 0; i < 10; ++i)
		{
			//Detect new row
			if(i == 5)
			{
				//Adjust rows
				rollRect.x = firstRollRect.x;
				rollRect.y += 24;
				totalRect.x = firstTotalRect.x - 5;
				totalRect.y += 24;
			}
			
			//Align text viewport
			textRect.x = rollRect.x;
			textRect.y = rollRect.y;
			textRect.width = rollRect.width;
			textRect.height = rollRect.height;
			
			//Draw first roll
			cellText = null;
			
			// -2 marks a roll not yet played, so that cell is left empty. A first roll of 10 is
			// shown as X.
			if(data.scoreCard.frames[i].roll1 != -2)
			{
				if(data.scoreCard.frames[i].roll1 < 10)
				{
					cellText = "" + data.scoreCard.frames[i].roll1;
				}
				else {
					cellText = "X";
				}
				
				game.textRenderer.drawString(cellText,
											-2,
											0,
											1,
									 1,
									 textRect,
									 game.renderer);
			}
			
			//Draw second roll
			if(data.scoreCard.frames[i].roll2 != -2)
			{
				if(i != 9)
				{
					// Outside the tenth frame, two rolls that sum to 10 or more are shown as a
					// spare.
					if(data.scoreCard.frames[i].roll1 + data.scoreCard.frames[i].roll2 < 10)
					{
						cellText = "" + data.scoreCard.frames[i].roll2;
					}
					else {
						cellText = "/";
					}
				}
				else if(i == 9)
				{
					if(data.scoreCard.frames[i].roll1 < 10)
					{
						if(data.scoreCard.frames[i].roll1 + data.scoreCard.frames[i].roll2 < 10)
						{
							cellText = "" + data.scoreCard.frames[i].roll2;
						}
						else {
							cellText = "/";
						}
					}
					else
					{
						// In the tenth frame after a strike, the second roll stands alone, so a 10
						// is shown as X and not as a spare.
						if(data.scoreCard.frames[9].roll2 == 10)
						{
							cellText = "X";
						}
						else {
							cellText = "" + data.scoreCard.frames[i].roll2;
						}
					}
				}
				
				game.textRenderer.drawString(cellText,
											0,
											0,
											1,
						2,
						textRect,
						game.renderer);
			}
			
			/*
			 * Do extra roll on last frame
			 */
			if(i == 9 && data.scoreCard.roll3 != -2)
			{
				// This spare check reads the frame at data.frame, not frame 9.
				if(data.scoreCard.frames[data.frame].roll1 == 10
					&& data.scoreCard.frames[data.frame].roll2 != 0
					&& data.scoreCard.frames[data.frame].roll2 < 10
					&& data.scoreCard.frames[data.frame].roll2 + data.scoreCard.roll3 == 10)
				{
					cellText = "/";
				}
				else if(data.scoreCard.roll3 < 10)
				{
					cellText = "" + data.scoreCard.roll3;
				}
				else if(data.scoreCard.roll3 == 10)
				{
					cellText = "X";
				}
				
				// The bonus roll is drawn 18 pixels right, and then the cell moves back 17, so the
				// next column starts 1 pixel further right.
				rollRect.x = rollRect.x + 17 + 1;
				textRect.x = rollRect.x;
				
				game.textRenderer.drawString(cellText,
										0,
										0,
										1,
										1,
										textRect,
										game.renderer);
				
				rollRect.x -= 17;
				textRect.x = rollRect.x;
			}
			
			/*
			 * Draw total score
			 */
			if(data.scoreCard.frames[i].score != -2)
			{
				textRect.x = totalRect.x;
				textRect.y = totalRect.y;
				textRect.width = totalRect.width + 1;
				textRect.height = totalRect.height;
				
				cellText = "" + data.scoreCard.frames[i].score;
				
				game.textRenderer.drawString(cellText,
											0,
											0,
											1,
						4,
						textRect,
						game.renderer);
			}
			
			// Each frame column is 32 pixels wide.
			rollRect.x += 32;
			totalRect.x += 32;
		}
	
	}
	
	/**
	 * Resets flash timer for the transition.
	 */
	public final void resetFlashTimer()
	{
		flashTimer = 0;
	}
	
	/**
	 * Advances the flash animation by the given time delta.
	 */
	public final void advanceFlashTimer(int timeframe)
	{
		if(flashTimer < Timing.flashLimit)
		{
			flashTimer += 10*timeframe;
			
			//Prevent limit from being missed
			if(flashTimer > Timing.flashLimit) {
				flashTimer = Timing.flashLimit;
			}
		}
		else if(flashTimer >= Timing.flashLimit + FixedMath.fixedOne) {
			flashTimer += 10*timeframe;
		}
	}
	
	/**
	 * Draws scratch flash animation.
	 */
	public final void drawSpark()
	{
		int step;
		
		step = FixedMath.roundToInt(flashTimer);
		
		switch(step)
		{
			//Flash spark
			case 2:
			case 4:
			case 6:
			{
				game.renderer.drawImage(sparkImage,
										33,
										63,
										0, 0, sparkImage.width, sparkImage.height,
										0,
										1);
				break;
			}
			
			//Flash white
			case 3:
			case 5:
			{
				game.renderer.fill(0xFFFFFF);
				break;
			}
		}
	}
	
	/**
	 * Resets list animation for the transition.
	 */
	public final void resetHitTimer()
	{
		hitTimer = 0;
		
		//Reset the selection
		data.selectedIndex = 0;
	}
	
	/**
	 * Advances the hit animation by the given time delta.
	 */
	public final void advanceHitTimer(int timeframe)
	{
		if(hitTimer < Timing.hitLimit)
		{
			hitTimer += 10*timeframe;
			
			//Prevent limit from being missed
			if(hitTimer > Timing.hitLimit) {
				hitTimer = Timing.hitLimit;
			}
		}
		else if(hitTimer >= Timing.hitLimit + FixedMath.fixedOne) {
			hitTimer += 10*timeframe;
		}
	}
	
	/**
	 * Draws all the HUD rows that are flying in and out.
	 */
	public final void drawHudRows()
	{
		int rowY = 0;
		int sy = 57;
		
		int dividerX;
		
		// The rows appear in stages. Before hitLimit - 1, there are 2 or 5 dots and 3 face rows
		// from 2. From hitLimit - 1, there are 5 dots and 6 rows plus the faces and selection from
		// hitLimit. From hitMax - 1, the list shrinks to 3 dots and 4 rows.
		if(hitTimer >= Timing.hitMax - FixedMath.fixedOne)
		{
			rowY = 0;
			sy = 57;
			
			//Dot row
			for(int i = 0; i < 3; ++i)
			{
				hudSprite.drawFrame(game.renderer,
									9,
									9,
									sy,
									0,
									0);
				
				sy += hudSprite.frameRects[9][3];
			}
			
			//Corner row
			hudSprite.drawFrame(game.renderer,
								8,
								9,
								sy,
								0,
								1);
			
			//Draw face rows
			sy = 66;
			
			for(int i = 0; i < 4; ++i)
			{
				hudSprite.drawFrame(game.renderer,
									10,
									5,
									sy,
									0,
									1);
				
				hudSprite.drawFrame(game.renderer,
									10,
									3 + hudSprite.frameRects[10][2] - 1,
									sy,
									1,
									1);
				
				sy += hudSprite.frameRects[10][3];
			}
		}
		else if(hitTimer >= Timing.hitLimit - FixedMath.fixedOne)
		{
			rowY = 0;
			sy = 57;
			//Dot row
			for(int i = 0; i < 5; ++i)
			{
				hudSprite.drawFrame(game.renderer,
									9,
									9,
									sy,
									0,
									0);
				
				sy += hudSprite.frameRects[9][3];
			}
			
			//Corner row
			hudSprite.drawFrame(game.renderer,
								8,
								9,
								sy - rowY,
								0,
								1);
			
			//Draw face rows
			sy = 66;
			
			for(int i = 0; i < 6; ++i)
			{
				hudSprite.drawFrame(game.renderer,
									10,
									5,
									sy,
									0,
									1);
				
				hudSprite.drawFrame(game.renderer,
									10,
									3 + hudSprite.frameRects[10][2] - 1,
									sy,
									1,
									1);
				
				sy += hudSprite.frameRects[10][3];
			}
			
			if(hitTimer >= Timing.hitLimit)
			{
				dividerX = 3 + hudSprite.frameRects[10][2];
				rowY = 66;
				rowY += hudSprite.frameRects[10][3] >> 1;
				
				// Each face icon is centered on the divider x, one row height apart, starting half
				// a row below 66.
				for(int i = 0; i < data.awardCount; ++i)
				{
					hudSprite.drawFrame(game.renderer,
										31 + data.awards[i],
										dividerX - (hudSprite.frameRects[31 + data.awards[i]][2] >> 1),
										rowY - (hudSprite.frameRects[31 + data.awards[i]][3] >> 1),
										0,
										1);
					
					rowY += hudSprite.frameRects[10][3];
				}
				
				//Draw scroller
				int face = data.awards[data.selectedIndex];
				
				// An empty slot other than the first is left without a selection mark.
				if(data.selectedIndex != 0 && face == 0) {
					return;
				}
				
				/*
				 * Draw underline and face
				 */
				dividerX = 3 + hudSprite.frameRects[10][2];
				rowY = 66;
				rowY += hudSprite.frameRects[10][3] >> 1;
				rowY += hudSprite.frameRects[10][3]*data.selectedIndex;
				
				String faceName = game.lines[175 + face];

				int textWidth = game.textRenderer.textWidth(faceName.toCharArray(), 1);
				// The underline gets one tile more than the text width needs, and then a cap tile
				// after the last one.
				int count = (textWidth / hudSprite.frameRects[12][2]) + 1;
				int i;
				for(i = 0; i < count; i++)
				{
					hudSprite.drawFrame(game.renderer,
										12,
										dividerX + hudSprite.frameRects[12][2]*i,
										rowY - (hudSprite.frameRects[12][3] >> 1),
										0,
										0);
				}
				hudSprite.drawFrame(game.renderer,
									13,
									dividerX + hudSprite.frameRects[12][2]*i,
									rowY - (hudSprite.frameRects[13][3] >> 1),
									0,
									1);
				
				dividerX = 3 + hudSprite.frameRects[10][2];
				rowY = 66;
				rowY += hudSprite.frameRects[10][3] >> 1;
				rowY += hudSprite.frameRects[10][3]*data.selectedIndex;
				
				hudSprite.drawFrame(game.renderer,
									11,
									dividerX - hudSprite.frameRects[11][2],
									rowY - (hudSprite.frameRects[11][3] >> 1),
									0,
									1);
				
				hudSprite.drawFrame(game.renderer,
									11,
									dividerX,
									rowY - (hudSprite.frameRects[11][3] >> 1),
									1,
									1);
				
				hudSprite.drawFrame(game.renderer,
									31 + data.awards[data.selectedIndex],
									dividerX - (hudSprite.frameRects[31 + data.awards[data.selectedIndex]][2] >> 1),
									rowY - (hudSprite.frameRects[31 + data.awards[data.selectedIndex]][3] >> 1),
									0,
									1);
				
				Rect labelRect = new Rect();
				labelRect.x = dividerX + hudSprite.frameRects[10][2];
				labelRect.y = rowY - (hudSprite.frameRects[12][3] >> 1);
				labelRect.width = hudSprite.frameRects[12][2]*count + 4;
				labelRect.height = hudSprite.frameRects[12][3];
				
				game.titleText.drawString(faceName,
										  0,
										  0,
										  1,
										  12,
										  labelRect,
										  game.renderer);
			}
		}
		else
		{
			rowY = 0;
			sy = 57;
			//Dot row
			for(int i = 0; i < (hitTimer >= FixedMath.fixedOne ? 5 : 2); ++i)
			{
				hudSprite.drawFrame(game.renderer,
									9,
									9,
									sy,
									0,
									0);
				
				sy += hudSprite.frameRects[9][3];
			}
			
			//Corner row
			hudSprite.drawFrame(game.renderer,
								8,
								9,
								sy - rowY,
								0,
								1);
			
			//Draw face rows
			if(hitTimer >= 2 << FixedMath.shift)
			{
				sy = 44;
				
				for(int i = 0; i < 3; ++i)
				{
					hudSprite.drawFrame(game.renderer,
										10,
										5,
										sy,
										0,
										1);
					
					hudSprite.drawFrame(game.renderer,
										10,
										3 + hudSprite.frameRects[10][2] - 1,
										sy,
										1,
										1);
					
					sy += hudSprite.frameRects[10][3];
				}
			}
		}
	}
	/**
	 * Draws player list with selected item.
	 */
	public final void drawPlayerList() {
		
		game.drawFrame(hudSprite, game.top);
		
		ImageSprite leftCap;
		ImageSprite tile;

		int lineHeight;
		int offset;
         
		offset = lineHeight = RandomUtil.fontHeight(1);
		GameCanvas.getInstance().drawButtons();
		int sy;
		sy = game.top.y;
		// The list is centered vertically: n lines take n * (lineHeight + offset) - offset pixels.
		sy += ((game.top.height - ((lineHeight + offset)*data.menuCount - offset)) >> 1);
         
		for ( int i = 0; i < data.menuCount; i++ )
		{
			int rightX;
			int count;
			int width;
			int textWidth;
			int sx;

			textWidth = game.textRenderer.textWidth(game.lines[data.menuItems[i]].toCharArray(), 1);
			// The panel is at least 6 tiles wide, plus a cap on each side, and is centered
			// horizontally.
			count = textWidth/MenuController.middleImage.width;
			if ( count < 6 )
				count = 6;

			width = count*MenuController.middleImage.width;
			width += MenuController.leftImage.width << 1;

			sx = GameCanvas2.screenWidth - width;
			sx = sx >> 1;
             
			int capOffset = MenuController.leftImage.height - RandomUtil.fontHeight(1);
			capOffset = capOffset >> 1;

			leftCap = new ImageSprite();
			tile = new ImageSprite();

			if ( data.menuIndex == i)
			{
				leftCap = MenuController.leftSelection;
				tile = MenuController.middleSelection;
			}
			else
			{
				leftCap = MenuController.leftImage;
				tile = MenuController.middleImage;
			}

			game.renderer.drawImage(leftCap, sx, sy - capOffset, 0, 0, MenuController.leftImage.width, MenuController.leftImage.height, 0, 1);
			for ( int j = 0; j < count; j++ )
			{
				game.renderer.drawImage(tile, sx + MenuController.leftImage.width + j*MenuController.middleImage.width, sy - capOffset, 0, 0, MenuController.middleImage.width, MenuController.middleImage.height, 0, 1);
			}

			rightX = sx + MenuController.leftImage.width + count*MenuController.middleImage.width;
			// The right cap is the left cap drawn mirrored.
			game.renderer.drawImage(leftCap, rightX, sy - capOffset, 0, 0, MenuController.leftImage.width, MenuController.leftImage.height, 1, 1);

			//Entry 231 shows the sound state
			if (data.menuItems[i] == 231)
			{
				if (SoundManager.volume == 0)
					game.textRenderer.drawString(game.lines[231], 0, sy, 1, 4, game.textRenderer.fullScreen, game.renderer);
				else
					game.textRenderer.drawString(game.lines[230], 0, sy, 1, 4, game.textRenderer.fullScreen, game.renderer);
			}
			else
				game.textRenderer.drawString(game.lines[data.menuItems[i]], 0, sy, 1, 4, game.textRenderer.fullScreen, game.renderer);


			sy += lineHeight + lineHeight;
		}
		leftCap = null;
		tile = null;
	}
}
