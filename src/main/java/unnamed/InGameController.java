/*
 * Runs the in-game screen of a ten-frame bowling game as a state machine keyed by the static mode
 * field, with story, challenge and endless play chosen by core.gameMode. setMode does the one-time
 * setup of a state and may chain straight into another state. update advances the timers, draws
 * the scene and moves on when a timer passes its limit or the ball stops, and handleKey turns key
 * codes into state changes. Every helper built in the constructor shares the static PlayerFlags
 * data, which also holds the score card that recordPinsLeft and recordRoll fill after each roll.
 * Keys go first to the locked pause layer, then to the data.menuOpen confirmation, then to the
 * current state, and progress is loaded from and saved to core.saveStore for each game mode.
 */
package unnamed;

import Default.FingerBowling;

import java.util.Random;

/**
 * Each instance takes its canvas from getContext() and builds fresh shared state. Because data,
 * instance, mode and the level picks are static, a newly built controller replaces whatever an
 * earlier one left in them.
 */
public final class InGameController extends Screen {
    public GameCanvas2 core;
    public Rect messageRect;
    public Rect textFrame;
    /**
     * Static, so every helper constructed with it and the static methods here work on the same
     * PlayerFlags object. The constructor replaces it with a new object each time it runs.
     */
    public static PlayerFlags data;
    public GameScene scene;
    public ShotController shot;
    public VoiceScheduler pinMotion;
    public MusicSequencer powerUps;
    public TimerController effects;
    /**
     * Running total for the current game mode. Story mode adds each finished game's pinsDown and
     * each bonus-round bonusScore. Challenge mode adds collectedCount * 5 times the pins knocked
     * down when a cleared challenge is confirmed, and endless mode sets it to the finished game's
     * pinsDown.
     */
    public int score;
    /**
     * pinsDown of the last finished story game. Mode 16 shows it beside bonusScore and their sum.
     */
    public int gameScore;
    /**
     * Bonus-round result computed in mode 15 as 10 - pinsLeft + 5 per collected target. It is
     * zeroed on a fresh start and in modes 2 and 4.
     */
    public int bonusScore;
    /**
     * Set only by mode 6. While it is true, story-mode updateLane checks challenge 0's targets,
     * mode 12 skips the banner, and mode 15 scores the roll as a bonus instead of recording a
     * frame. Mode 2 clears it again.
     */
    public boolean bonusRound;
    /**
     * Number of the current challenge's targets that are no longer live. Mode 15 finds it by
     * counting down from the target total.
     */
    public int collectedCount;
    /**
     * Pins still standing after a roll, counted in mode 12 over the ten slots that are active and
     * not done. A value of 0 means every active pin fell.
     */
    public int pinsLeft;
    public int strikeStreak;
    /**
     * Count of consecutive cleared challenges. Reaching 3, 6 and 9 sets award bits 0x80, 0x100 and
     * 0x200, and any failed challenge resets it to 0.
     */
    public int challengeStreak;
    /**
     * Banner position for mode 12. It starts at Timing.leftLimit and grows by 200 per time unit
     * once bonusTimer has reached bonusLimit. After it passes Timing.rightLimit, each frame adds a
     * step to bonusTimer until the state ends.
     */
    public int bannerProgress;
    public String message;
    /**
     * Face index that modes 6 and 12 pass to drawFaces. It is 10 after all pins fall; when none
     * fall it is levelIndex in story mode and 9 otherwise.
     */
    public int bannerFace;
    /**
     * Signed speed shared by modes 9 and 10. Its sign flips each time the moving value hits a
     * bound, so the same field also keeps the direction of travel.
     */
    public int sweepSpeed;
    /**
     * Camera offset passed to placeCamera in modes 5 and 6. Only z changes: it falls by 600 per
     * time unit from the start value set in setMode until it reaches 0.
     */
    public Vec3 countdown;
    /**
     * Static current state number. update, handleKey and openPauseMenu all switch on it.
     */
    public static int mode;
    /**
     * Stage number returned by powerUps.nextStage in mode 7. It is handed back to
     * powerUps.setStage once the flash timer passes Timing.flashLimit, and 0 means no stage, which
     * skips to mode 8.
     */
    public int laneStage;
    /**
     * Centred text panel used by modes 0, 1 and 18. Its position and size are recomputed in each
     * of them.
     */
    public Rect panelRect;
    /**
     * Box for the main text. setMode first copies messageRect's fields into it, and modes 0, 1 and
     * 18 then make it refer to panelRect itself.
     */
    public Rect textRect;
    public String text;
    public String detailLeft;
    public String detailRight;
    /**
     * Anchor value read only by mode 7's drawString call. Every other state passes a fixed anchor
     * of its own.
     */
    public int textAnchor;
    public static InGameController instance;
    /**
     * True while the info or details page of the pause layer is drawn. handleKey clears it when -7
     * or 65536 leaves either page.
     */
    public static boolean paused;
    /**
     * Static last result of pickLevel, always in the range 0..6.
     */
    public static int pickedLevel;
    /**
     * Static previous pick of pickLevel. While it still holds its default 0, the first pick is
     * never 0.
     */
    public static int previousLevel;
    /**
     * update copies mode here at the start of each frame. It therefore keeps the state the frame
     * started in, even when a setMode call inside the frame changes mode.
     */
    public static int previousMode;

    /**
     * Turns input on, builds the shared PlayerFlags and the helpers that take it, sizes the text
     * boxes, fills the level targets and loads the challenge table.
     */
    public InGameController() {
        input.enabled = true;
        input.delay = 20L;
        this.core = (GameCanvas2) getContext();
        // The new PlayerFlags must exist before any helper below is built, since each helper is
        // given it.
        data = new PlayerFlags();
        this.scene = new GameScene(this.core, data);
        this.shot = new ShotController(data);
        // The order matters: pinMotion needs scene, and powerUps needs both shot and scene, so
        // both are built after those objects.
        this.pinMotion = new VoiceScheduler(data, this.scene);
        this.powerUps = new MusicSequencer(data, this.shot, this.scene);
        this.effects = new TimerController(data);
        this.messageRect = new Rect();
        this.textFrame = new Rect();
        this.messageRect.x = 71;
        this.messageRect.y = 8;
        this.messageRect.width = 135;
        // messageRect sits at x 71 and y 8, is 135 pixels wide and is four font lines tall.
        this.messageRect.height = RandomUtil.fontHeight(1) * 4;
        this.messageRect.scrollStep = 0;
        this.countdown = new Vec3();
        // Cleared first so that, if the data file fails to open in loadChallengeData, the count is
        // 0 and every loop bounded by challengeCount does nothing.
        data.challengeCount = 0;
        data.challenges = null;
        // Seven level targets, one per levelIndex from 0 to 6. data.levelTargets must hold at
        // least seven entries.
        short[] frameTargets = new short[]{120, 140, 160, 180, 200, 220, 240};
        System.arraycopy(frameTargets, 0, data.levelTargets, 0, frameTargets.length);
        PlayerFlags.inputLocked = false;
        this.bonusRound = false;
        this.panelRect = new Rect();
        // The height is seven text lines of fontHeight + 1 each, less 2 pixels.
        int height = (RandomUtil.fontHeight(1) + 1) * 7 - 2;
        this.panelRect.x = 25;
        // Centres the panel vertically in the space below y 100. Example: screenHeight 320 and
        // height 100 give 100 + (120 >> 1) = 160.
        this.panelRect.y = 100 + (GameCanvas2.screenHeight - height - 100 >> 1);
        this.panelRect.width = GameCanvas2.screenWidth - 50;
        this.panelRect.height = height;
        this.panelRect.scrollStep = 0;
        this.textRect = new Rect();
        // Starting with empty strings lets update draw text before any setMode call has filled it.
        this.text = new String();
        this.message = new String();
        // Must follow the creation of data, because it writes the challenge count and the table
        // into it.
        loadChallengeData();
        instance = this;
    }

    /**
     * Drops the scene images and the track through onFocus(false), then clears the challenge
     * table. Afterwards challengeCount is 0, so code guarded by challengeIndex < challengeCount no
     * longer reaches challenge entries.
     */
    public final void onEnter() {
        onFocus(false);
        data.challengeCount = 0;
        if (data.challenges != null) {
            // Each entry is set to null before the array itself is dropped.
            for (int i = data.challenges.length - 1; i >= 0; i--) {
                data.challenges[i] = null;
            }
            data.challenges = null;
        }
    }

    /**
     * Scene images are disposed only when keepImages is false. The music track is stopped in both
     * cases.
     */
    public final void onFocus(boolean keepImages) {
        if (!keepImages) {
            this.scene.dispose();
        }
        this.core.sound.stopTrack();
    }

    /**
     * With resume true, reloads the images the current state needs and then either opens the pause
     * menu or restarts the music. With resume false, resets every helper, loads saved progress and
     * picks the first state for the game mode.
     */
    public final void onVisible(boolean resume) {
        this.core.sound.stopTrack();
        if (resume) {
            this.scene.loadImages();
            // Story mode must reload the level's alien image and ball sprite, plus pin sprite 1
            // when data.stage is 2, because loadImages does not restore them.
            if (this.core.gameMode == 0) {
                this.scene.loadAlienImage(data.levelIndex);
                this.scene.updateBallSprite(data.levelIndex);
                if (data.stage == 2) {
                    this.scene.updatePinSprite(1);
                }
            }
            // Returning to a state outside 0, 1, 2, 4, 17 and 18 while input is free opens the
            // pause menu at its first item. In the listed states music track 1 is started again
            // instead. When input is already locked, nothing more happens.
            if (PlayerFlags.inputLocked == false &&
                    mode != 4 && mode != 0 &&
                    mode != 1 && mode != 2 &&
                    mode != 18 && mode != 17) {
                openPauseMenu(0);
            } else if (PlayerFlags.inputLocked == false) {
                this.core.sound.preload(1);
                this.core.sound.playTrack(1);
            }
        } else {
            // Fresh start: every per-game counter and helper is reset before loadProgress, so
            // saved values overwrite only the fields that the mode saves.
            this.scene.initPinPaths();
            this.scene.loadImages();
            this.core.sound.preload(1);
            this.core.sound.playTrack(1);
            data.rollInFrame = 0;
            data.menuOpen = false;
            this.bonusScore = 0;
            this.scene.resetSlide(true);
            this.scene.resetBonusTimer();
            this.pinMotion.reset();
            this.shot.resetState();
            this.powerUps.resetState();
            this.powerUps.clearAwards();
            this.powerUps.clearNotes();
            this.effects.resetState();
            data.scoreCard.reset();
            this.bonusRound = false;
            // loadProgress runs after the resets so that the saved frame, streak and score card
            // replace the freshly reset values instead of being wiped by them.
            loadProgress();
            this.scene.updatePinSprite(0);
            this.scene.updateBallSprite(0);
            switch (this.core.gameMode) {
                case 0: // Story Mode
                    // A story player whose saved slot for this mode has 0 frames and 0 score gets
                    // the intro (mode 0). Anyone with progress goes straight to the level map
                    // (mode 2).
                    if (this.core.saveStore.players[this.core.playerIndex].frames[this.core.gameMode] == 0 &&
                            this.core.saveStore.players[this.core.playerIndex].scores[this.core.gameMode] == 0) {
                        setMode(0);
                        break;
                    }
                    setMode(2);
                    break;
                case 1: // Challenge Mode
                    setMode(4);
                    break;
                // Endless mode always opens on its intro. Mode 0 later goes to mode 3 when a saved
                // frame greater than 0 exists.
                case 2: // Endless Mode
                    setMode(0);
                    break;
                default:
                    break;
            }
        }
        // Flushed last, after all loading and setup work in this method.
        this.core.frameTimer.flush();
    }

    /**
     * Reads the challenge table from the resource: a short count, then one Level per entry, each
     * Level reading its own bytes from the same reader in order. When the resource does not open,
     * the count and the table keep their earlier values.
     */
    private static void loadChallengeData() {
        BinaryReader reader;
        if ((reader = new BinaryReader()).open("/Data/ChallengeData.dat", null)) {
            data.challengeCount = reader.readShort();
            data.challenges = new Level[data.challengeCount];
            for (int i = 0; i < data.challengeCount; i++) {
                data.challenges[i] = new Level();
                data.challenges[i].load(reader);
            }
        }
    }

    /**
     * Loads saved progress for core.gameMode into score, data and the power-up event list. score
     * is zeroed first, and endless progress does not include a score, so endless play starts from
     * 0.
     */
    private void loadProgress() {
        this.score = 0;
        switch (this.core.gameMode) {
            case 0: // Story Mode
                {
                    int[] events = new int[6];
                    int[] progress = new int[4];
                    // progress receives score, levelIndex, frame and strikeStreak in that order.
                    // saveStory writes the same fields in the same order, along with data.awards.
                    this.core.saveStore.loadStory(this.core.playerIndex, progress, data.scoreCard, events);
                    this.score = progress[0];
                    data.levelIndex = progress[1];
                    data.frame = progress[2];
                    this.strikeStreak = progress[3];
                    // The six saved events are pushed back into powerUps one at a time, rebuilding
                    // the award list that saveProgress stored as data.awards.
                    for (int i = 0; i < 6; i++) {
                        this.powerUps.pushEvent(events[i]);
                    }
                    return;
                }
            case 1: // Challenge Mode
                {
                    int[] progress = new int[2];
                    // progress receives challengeIndex first, then score.
                    this.core.saveStore.loadChallenge(this.core.playerIndex, progress);
                    data.challengeIndex = progress[0];
                    this.score = progress[1];
                    return;
                }
            case 2: // Endless Mode
                {
                    int[] progress = new int[2];
                    // progress receives frame first, then strikeStreak; the score card is filled
                    // directly.
                    this.core.saveStore.loadEndless(this.core.playerIndex, progress, data.scoreCard);
                    data.frame = progress[0];
                    this.strikeStreak = progress[1];
                    break;
                }
            default:
                break;
        }
    }

    /**
     * Writes the fields that loadProgress reads for the current game mode. It is called at frame
     * ends, at level and challenge results and whenever a menu resets progress, so a reload
     * resumes from the last call.
     */
    private void saveProgress() {
        switch (this.core.gameMode) {
            case 0: // Story Mode
                this.core.saveStore.saveStory(this.core.playerIndex, this.score, data.levelIndex,
                        data.frame, this.strikeStreak, data.scoreCard, data.awards);
                return;
            case 1: // Challenge Mode
                this.core.saveStore.saveChallenge(this.core.playerIndex, data.challengeIndex, this.score);
                return;
            case 2: // Endless Mode
                this.core.saveStore.saveEndless(this.core.playerIndex, this.score, data.frame, this.strikeStreak, data.scoreCard);
                break;
            default:
                break;
        }
    }

    // Picks a level different from the previous pick
    private int pickLevel() {
        // The pick is stored in previousLevel so the next call can compare against it.
        pickedLevel = new Random().nextInt(7);
        // On a repeat, the recursive call draws again and updates the static pickedLevel, so the
        // lines after it read the new value. The recursion ends once a draw differs from
        // previousLevel.
        if (pickedLevel == previousLevel) {
            pickLevel();
        }
        previousLevel = pickedLevel;
        return pickedLevel;
    }

    /**
     * Sets up state newMode. It resets the four text renderers and the canvas and clears all
     * strings, then runs that state's setup, which may call setMode again to chain into another
     * state. After a chained call the outer call breaks straight away, so mode ends as the
     * innermost state.
     */
    private void setMode(int newMode) {
        mode = newMode;
        this.core.menuText.reset();
        this.core.detailText.reset();
        this.core.textRenderer.reset();
        this.core.titleText.reset();
        // textRect starts as a copy of messageRect's fields. The modes that need their own box
        // replace it afterwards.
        this.textRect.x = this.messageRect.x;
        this.textRect.y = this.messageRect.y;
        this.textRect.width = this.messageRect.width;
        this.textRect.height = this.messageRect.height;
        this.textRect.scrollStep = this.messageRect.scrollStep;
        this.messageRect.visible = true;
        this.textRect.visible = true;
        this.text = "";
        this.message = "";
        this.detailLeft = "";
        this.detailRight = "";
        this.core.reset();
        switch (newMode) {
            case 0:
                {
                    // Mode 0 is the intro panel: five text lines centred below y 95, framed by
                    // textFrame, which reaches one line plus 5 pixels above and below the panel.
                    GameCanvas2.moreAbove = false;
                    GameCanvas2.moreBelow = false;
                    this.scene.resetSlide(true);
                    this.scene.resetBonusTimer();
                    int lineHeight = RandomUtil.fontHeight(1) + 1;
                    int height = lineHeight * 5;
                    this.panelRect.x = 15;
                    this.panelRect.y = 95 + (GameCanvas2.screenHeight - height - 95 >> 1);
                    this.panelRect.width = GameCanvas2.screenWidth - 30;
                    this.panelRect.height = height;
                    this.panelRect.scrollStep = 0;
                    // Example: with lineHeight 12, the panel is 60 pixels tall and textFrame
                    // starts at panelRect.y - 17 with a height of 60 + 24 + 10 = 94.
                    this.textFrame.set(1, this.panelRect.y - lineHeight - 5,
                            GameCanvas2.screenWidth - 2,
                            this.panelRect.height + lineHeight * 2 + 10);
                    // Challenge mode has no intro text here, so text stays empty.
                    switch (this.core.gameMode) {
                        case 0: // Story Mode
                            this.text = this.core.lines[129];
                            break;
                        case 2: // Endless Mode
                            this.text = this.core.lines[131];
                            break;
                        default:
                            break;
                    }
                    this.textAnchor = 1;
                    // From here on, textRect and panelRect are the same object. The copy from
                    // messageRect at the start of setMode then also rewrites panelRect.
                    this.textRect = this.panelRect;
                    this.textRect.scrollStep = 0;
                    break;
                }
            case 1:
                {
                    // Mode 1 shows the ship with the same five-line panel. Its frame starts 5
                    // pixels lower and is 5 pixels shorter than in mode 0.
                    GameCanvas2.moreAbove = false;
                    GameCanvas2.moreBelow = false;
                    this.scene.loadShipImage();
                    this.scene.resetSpinTimer();
                    int lineHeight = RandomUtil.fontHeight(1) + 1;
                    int height = lineHeight * 5;
                    this.panelRect.x = 15;
                    this.panelRect.y = 95 + (GameCanvas2.screenHeight - height - 95 >> 1);
                    this.panelRect.width = GameCanvas2.screenWidth - 30;
                    this.panelRect.height = height;
                    this.panelRect.scrollStep = 0;
                    this.textFrame.set(1, this.panelRect.y - lineHeight,
                            GameCanvas2.screenWidth - 2,
                            this.panelRect.height + lineHeight * 2 + 5);
                    this.text = this.core.lines[130];
                    this.textAnchor = 1;
                    this.textRect = this.panelRect;
                    this.textRect.scrollStep = 0;
                    break;
                }
            case 2:
                {
                    // Mode 2 is the level map. Per-level state is reset first, and a levelIndex of
                    // 7 or more means every level is done, which chains to the end screen (mode
                    // 18).
                    this.scene.resetBonusTimer();
                    this.scene.unloadShipImage();
                    data.rollInFrame = 0;
                    this.bonusScore = 0;
                    this.pinMotion.reset();
                    this.powerUps.resetState();
                    this.bonusRound = false;
                    if (data.levelIndex >= 7) {
                        setMode(18);
                        break;
                    }
                    this.scene.loadAlienImage(data.levelIndex);
                    this.scene.updateBallSprite(data.levelIndex);
                    this.powerUps.resetTracks();
                    this.scene.resetCounters();
                    this.scene.scrollMapToLevel(data.levelIndex);
                    int pick;
                    // nextInt() % 3 lies in -2..2. Negating a negative result maps it to 0..2.
                    if ((pick = data.random.nextInt() % 3) < 0) {
                        pick = -pick;
                    }
                    // Strings come in pairs, a prefix and a suffix placed around the level target.
                    // Example: pick 1 on levelIndex 2 gives lines[136] + 160 + lines[137].
                    int index = 134 + (pick << 1);
                    this.text = new StringBuffer()
                            .append(this.core.lines[index])
                            .append(data.levelTargets[data.levelIndex])
                            .append(this.core.lines[index + 1])
                            .toString();
                    // messageRect is hidden while startText plays the string into it.
                    this.messageRect.visible = false;
                    this.core.startText(this.text, this.messageRect, 1);
                    this.textAnchor = 1;
                    break;
                }
            case 4:
                {
                    // Mode 4 is the challenge list. It loads a random background, then reloads
                    // challengeIndex and score from the save.
                    GameScene.loadWonderImage(pickLevel());
                    loadProgress();
                    // When every challenge is done, award bit 0x800 is set and the list shows
                    // lines[48] instead of a challenge description.
                    if (data.challengeIndex >= data.challengeCount) {
                        int flags = this.core.saveStore.getAwardFlags(this.core.playerIndex) | 0x800;
                        this.core.saveStore.setAwardFlags(this.core.playerIndex, flags);
                    }
                    this.text = "";
                    this.detailLeft = "";
                    this.detailRight = "";
                    this.bonusScore = 0;
                    this.scene.resetSlide(true);
                    this.scene.resetBonusTimer();
                    this.shot.resetState();
                    data.scoreCard.reset();
                    // Only a challenge that is still to be played prepares its targets and its pin
                    // layout.
                    if (data.challengeIndex < data.challengeCount) {
                        data.challenges[data.challengeIndex].setAllFlags();
                        this.pinMotion.resetWith(data.challenges[data.challengeIndex].pinsSet);
                    }
                    if (data.challengeIndex >= data.challengeCount) {
                        this.text = this.core.lines[48];
                    } else {
                        this.text = this.core.lines[97 + data.challengeIndex];
                    }
                    this.detailLeft = "";
                    this.detailRight = "";
                    // A copy of core.right, so countLines measures wrapping in the same width as
                    // the details column.
                    Rect area = new Rect();
                    area.x = this.core.right.x;
                    area.y = this.core.right.y;
                    area.width = this.core.right.width;
                    area.height = this.core.right.height;
                    // Builds two columns that must line up row by row: detailLeft holds each
                    // description and detailRight a marker padded with newlines. Example: a
                    // description wrapping to 3 lines takes rows 0 to 2 plus a blank row 3. On the
                    // right, the marker, "\n\n" and two more "\n" also bring the next entry to row
                    // 4.
                    for (int i = 0; i < data.challengeCount; i++) {
                        int lines = this.core.menuText.countLines(this.core.lines[97 + i], area);
                        this.detailLeft = new StringBuffer().append(this.detailLeft).append(this.core.lines[97 + i]).toString();
                        // Mark the challenges already done
                        if (i < data.challengeIndex) {
                            this.detailRight = new StringBuffer().append(this.detailRight).append("\u00fe").toString();
                        } else {
                            this.detailRight = new StringBuffer().append(this.detailRight).append("\u00ff").toString();
                        }
                        if (i < data.challengeCount) {
                            this.detailRight = new StringBuffer().append(this.detailRight).append("\n\n").toString();
                        }
                        for (int line = 1; line < lines; line++) {
                            this.detailRight = new StringBuffer().append(this.detailRight).append("\n").toString();
                        }
                        // The current challenge also lists its pin count and the targets needed.
                        // These add two rows on the left, which the extra "\n\n" on the right
                        // matches.
                        if (i == data.challengeIndex) {
                            this.detailLeft = new StringBuffer().append(this.detailLeft).append("\n ")
                                    .append(this.core.lines[202]).append(" : ")
                                    .append(data.challenges[data.challengeIndex].pinCount).toString();
                            this.detailLeft = new StringBuffer().append(this.detailLeft).append("\n ")
                                    .append(this.core.lines[203]).append(" : ")
                                    .append(data.challenges[data.challengeIndex].targetsNeeded).toString();
                            this.detailRight = new StringBuffer().append(this.detailRight).append("\n\n").toString();
                        }
                        if (i < data.challengeCount) {
                            this.detailLeft = new StringBuffer().append(this.detailLeft).append("\n\n").toString();
                        }
                    }
                    break;
                }
            case 5:
                // Mode 5 brings the camera in before a roll. Aim stays off until mode 7, and
                // countdown.z starts a fixed-point 250 beyond Timing.cameraFollowLimit.
                this.shot.resetState();
                this.effects.resetState();
                this.powerUps.clearNotes();
                data.aimEnabled = false;
                this.countdown.set(0, 0, Timing.cameraFollowLimit + FixedMath.toFixed(250));
                break;
            case 6:
                // Mode 6 is the story bonus round. It reuses challenge 0's targets, so
                // data.challenges must be loaded, and it shows background 8.
                this.bonusRound = true;
                this.scene.resetSlide(true);
                this.scene.resetBonusTimer();
                this.message = this.core.lines[127];
                this.shot.resetState();
                this.effects.resetState();
                data.challengeIndex = 0;
                data.challenges[data.challengeIndex].setAllFlags();
                this.powerUps.clearNotes();
                data.aimEnabled = false;
                this.countdown.set(0, 0, Timing.cameraFollowLimit + FixedMath.toFixed(250));
                GameScene.loadWonderImage(8);
                break;
            case 7:
                // Mode 7 runs before each roll. In story mode, a nonzero stage from powerUps shows
                // one of six texts, lines[195] to lines[200], and stage 0 skips to the award
                // choice in mode 8. The other game modes go straight to aiming in mode 9.
                data.aimEnabled = true;
                this.scene.resetSlide(true);
                this.scene.resetBonusTimer();
                switch (this.core.gameMode) {
                    case 0: // Story Mode
                        this.laneStage = this.powerUps.nextStage();
                        if (this.laneStage != 0) {
                            this.scene.resetFlashTimer();
                            int pick;
                            if ((pick = data.random.nextInt() % 6) < 0) {
                                pick = -pick;
                            }
                            this.text = this.core.lines[195 + pick];
                            this.messageRect.visible = false;
                            this.core.startText(this.text, this.messageRect, 1);
                            this.textAnchor = 1;
                            break;
                        }
                        setMode(8);
                        break;
                    case 1: // Challenge Mode
                    case 2: // Endless Mode
                        setMode(9);
                        break;
                    default:
                        break;
                }
                break;
            case 8:
                // Mode 8 offers an award choice only when more than one award is held and
                // data.award is 0. It opens on the text for awards[0], string 184 plus the award
                // value; otherwise it chains to mode 9.
                this.powerUps.emitNotes();
                if (data.awardCount > 1 && data.award == 0) {
                    this.scene.resetHitTimer();
                    this.textAnchor = 1;
                    this.text = this.core.lines[data.awards[0] + 184];
                    this.messageRect.visible = false;
                    this.core.startText(this.text, this.messageRect, 1);
                    this.textAnchor = 1;
                    break;
                }
                setMode(9);
                break;
            case 9:
                // sweepSpeed is reused as the ball swing speed for bonus type 7: 500 on level 10,
                // 200 otherwise. Mode 9's update moves the ball by this amount per time unit.
                if (data.ballType == 7) {
                    if (data.stage == 10) {
                        this.sweepSpeed = 500;
                    } else {
                        this.sweepSpeed = 200;
                    }
                } else {
                    this.sweepSpeed = 0;
                }
                // Type 7 gets a different aiming prompt, since its ball moves by itself.
                this.text = this.core.lines[data.ballType == 7 ? 166 : 165];
                this.messageRect.visible = false;
                this.core.startText(this.text, this.messageRect, 1);
                this.textAnchor = 1;
                break;
            case 10:
                // For bonus types other than 6 and 7, sweepSpeed becomes the sweep speed of the
                // spin meter in mode 10: 2000 on level 10, 600 otherwise. Types 6 and 7 skip the
                // meter and go straight to mode 11.
                if (data.ballType != 6 && data.ballType != 7) {
                    if (data.stage == 10) {
                        this.sweepSpeed = 2000;
                    } else {
                        this.sweepSpeed = 600;
                    }
                    this.text = this.core.lines[167];
                    this.messageRect.visible = false;
                    this.core.startText(this.text, this.messageRect, 1);
                    this.textAnchor = 1;
                    break;
                }
                // Types 6 and 7 roll at Timing.maxBallSpeed without the power meter.
                data.velocity.set(0, 0, Timing.maxBallSpeed);
                setMode(11);
                break;
            case 12:
                this.scene.resetSlide(true);
                this.scene.resetBonusTimer();
                // Mode 12 shows the roll result. The banner restarts at Timing.leftLimit and
                // pinsLeft is recounted from the slots.
                this.bannerProgress = Timing.leftLimit;
                this.pinsLeft = 0;
                for (int i = 9; i >= 0; i--) {
                    if (data.slots[i].active && !data.slots[i].done) {
                        this.pinsLeft++;
                    }
                }
                // Challenge rolls and bonus-round rolls show no banner and go straight to scoring
                // in mode 15.
                if (this.core.gameMode != 1 && !this.bonusRound) {
                    // With all pins down, strikeStreak counts consecutive first-roll strikes
                    // (data.rollInFrame is 0 only on a frame's first roll). The banner string index
                    // wraps past 6. Example: strikeStreak 7 shows string 121.
                    if (this.pinsLeft == 0) {
                        // Face 10 is used for every roll that clears all pins, strike or spare.
                        this.bannerFace = 10;
                        if (data.rollInFrame == 0) {
                            this.strikeStreak++;
                            this.message = this.core.lines[120 + (this.strikeStreak > 6 ? this.strikeStreak - 6 : this.strikeStreak)];
                            this.textAnchor = 12;
                            break;
                        }
                        // All pins down on a later roll of the frame breaks the streak and shows
                        // lines[120].
                        this.strikeStreak = 0;
                        this.message = this.core.lines[120];
                        this.textAnchor = 12;
                        break;
                    }
                    // No pin down: the streak ends, and the face depends on the game mode.
                    if (this.pinsLeft == 10) {
                        this.strikeStreak = 0;
                        if (this.core.gameMode == 0) { // Story Mode
                            this.bannerFace = data.levelIndex;
                        } else {
                            this.bannerFace = 9;
                        }
                        this.message = this.core.lines[119];
                        this.textAnchor = 12;
                        break;
                    }
                    // A roll that leaves between 1 and 9 pins shows no banner and chains to mode
                    // 13.
                    this.strikeStreak = 0;
                    setMode(13);
                    break;
                }
                setMode(15);
                break;
            case 13:
                // Mode 13 records the roll on the score card. update then shows the card until key
                // -7 is pressed.
                recordPinsLeft();
                break;
            case 15:
                {
                    // Award bits are read once here, ORed by the branches below and written once
                    // at the end of the case, after any chained setMode call.
                    int flags = this.core.saveStore.getAwardFlags(this.core.playerIndex);
                    switch (this.core.gameMode) {
                        case 0: // Story Mode
                        case 2: // Endless Mode
                            {
                                if (this.core.gameMode == 0) {
                                    // In story mode, strikeStreak values 4 to 10 each set their own
                                    // player flag bit (0x1 to 0x40). Values outside that range set
                                    // nothing.
                                    switch (this.strikeStreak) {
                                        case 4:
                                            flags |= 1;
                                            break;
                                        case 5:
                                            flags |= 2;
                                            break;
                                        case 6:
                                            flags |= 4;
                                            break;
                                        case 7:
                                            flags |= 8;
                                            break;
                                        case 8:
                                            flags |= 0x10;
                                            break;
                                        case 9:
                                            flags |= 0x20;
                                            break;
                                        case 10:
                                            flags |= 0x40;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                if (this.bonusRound) {
                                    // collectedCount starts at the number of targets and drops by
                                    // one for each target whose flag is still set. Flags are
                                    // cleared when the ball hits a target in updateLane().
                                    this.collectedCount = data.challenges[data.challengeIndex].targets.length;
                                    for (int i = 0; i < data.challenges[data.challengeIndex].targets.length; i++) {
                                        if (data.challenges[data.challengeIndex].targetLive[i]) {
                                            this.collectedCount--;
                                        }
                                    }
                                    // Example: 3 pins left and 2 targets collected give 10 - 3 + 2
                                    // * 5 = 17.
                                    this.bonusScore = 10 - this.pinsLeft + this.collectedCount * 5;
                                    this.score += this.bonusScore;
                                    saveProgress();
                                    setMode(16);
                                    break;
                                }
                                boolean frameDone = false;
                                // rollCount is increased only here, after recordRoll in mode 13
                                // has used its old value as the roll number (0 for the first
                                // roll).
                                data.scoreCard.frames[data.frame].rollCount++;
                                // A frame ends after two rolls or once it holds 10 or more pins,
                                // which includes a strike on the first roll.
                                if (data.scoreCard.frames[data.frame].rollCount >= 2 || data.scoreCard.frames[data.frame].pinTotal >= 10) {
                                    frameDone = true;
                                }
                                // The last frame may grant an extra roll after a strike
                                if (data.frame == 9 && !data.scoreCard.frames[9].scored && data.scoreCard.frames[data.frame].rollCount >= 2
                                        && data.scoreCard.frames[data.frame].roll1 == 10 && data.scoreCard.frames[data.frame].roll2 < 10) {
                                    frameDone = false;
                                }
                                if (frameDone) {
                                    this.shot.resetState();
                                    this.pinMotion.reset();
                                    this.powerUps.resetState();
                                    // data.frame is clamped to 9 so the frames array, which this
                                    // code indexes 0..9, is never overrun after the last frame.
                                    data.frame++;
                                    if (data.frame >= 10) {
                                        data.frame = 9;
                                    }
                                    // In frame 9 the frame stays current after the clamp. A strike
                                    // or spare there that is not yet scored therefore just resets
                                    // the pins, and the next roll continues frame 9.
                                    if (data.scoreCard.frames[9].scored) {
                                        switch (this.core.gameMode) {
                                            case 0: // Story Mode
                                                this.gameScore = data.scoreCard.pinsDown;
                                                this.score += this.gameScore;
                                                // Reaching the target for the current level advances
                                                // levelIndex. levelIndex is capped at 7, which
                                                // matches the seven entries copied from
                                                // frameTargets into data.levelTargets.
                                                if (data.scoreCard.pinsDown >= data.levelTargets[data.levelIndex]) {
                                                    data.levelIndex++;
                                                    if (data.levelIndex >= 7) {
                                                        data.levelIndex = 7;
                                                        // Finishing the seventh level caps levelIndex at 7,
                                                        // sets award bit 0x400 and shows the result. The map
                                                        // that follows then chains to the end screen.
                                                        flags |= 0x400;
                                                        setMode(16);
                                                        break;
                                                    }
                                                    // Beating the target by 30 or more earns the bonus
                                                    // round. Example: levelIndex 0 with target 120 and
                                                    // pinsDown 155 moves to levelIndex 1 and, since 155
                                                    // >= 150, to mode 6.
                                                    if (data.scoreCard.pinsDown >= data.levelTargets[data.levelIndex - 1] + 30) {
                                                        setMode(6);
                                                        break;
                                                    }
                                                    setMode(16);
                                                    break;
                                                }
                                                // Below target, the level does not advance and mode
                                                // 19 shows a retry text.
                                                setMode(19);
                                                break;
                                            case 2: // Endless Mode
                                                // Endless mode keeps only the last game's total as
                                                // its score.
                                                this.score = data.scoreCard.pinsDown;
                                                setMode(18);
                                                break;
                                            default:
                                                break;
                                        }
                                        // After a finished game the card is cleared so the next
                                        // game starts at frame 0. saveProgress below then saves that
                                        // cleared state.
                                        data.frame = 0;
                                        this.strikeStreak = 0;
                                        data.scoreCard.reset();
                                        this.powerUps.clearAwards();
                                    } else {
                                        // When the game is not finished, the next frame starts
                                        // with a camera run-in (mode 5).
                                        setMode(5);
                                    }
                                    // Resetting this to 0 makes the next all-down roll count as a
                                    // strike in mode 12.
                                    data.rollInFrame = 0;
                                    saveProgress();
                                    break;
                                }
                                // This is the second roll of the same frame. rollInFrame becomes
                                // nonzero, so clearing the remaining pins counts as a spare in
                                // mode 12.
                                data.rollInFrame++;
                                setMode(5);
                                break;
                            }
                        case 1: // Challenge Mode
                            // A challenge is cleared when no pins are left and at least
                            // targetsNeeded targets were collected.
                            this.collectedCount = data.challenges[data.challengeIndex].targets.length;
                            for (int i = data.challenges[data.challengeIndex].targets.length - 1; i >= 0; i--) {
                                if (data.challenges[data.challengeIndex].targetLive[i]) {
                                    this.collectedCount--;
                                }
                            }
                            if (this.pinsLeft <= 0 && this.collectedCount >= data.challenges[data.challengeIndex].targetsNeeded) {
                                this.challengeStreak++;
                                switch (this.challengeStreak) {
                                    case 3:
                                        flags |= 0x80;
                                        break;
                                    case 6:
                                        flags |= 0x100;
                                        break;
                                    case 9:
                                        flags |= 0x200;
                                        break;
                                    default:
                                        break;
                                }
                                setMode(16);
                                break;
                            }
                            // A failure resets the streak and shows a retry text in mode 19.
                            this.challengeStreak = 0;
                            setMode(19);
                            break;
                        default:
                            break;
                    }
                    this.core.saveStore.setAwardFlags(this.core.playerIndex, flags);
                    break;
                }
            case 16:
                // Example: pinCount 10, pinsLeft 0 and 3 targets collected show 10, 15 and 150.
                // The product is added to score only when handleKey confirms the result.
                if (this.core.gameMode == 1) {
                    this.text = new StringBuffer().append(this.core.lines[171])
                            .append(" : ")
                            .append(data.challenges[data.challengeIndex].pinCount - this.pinsLeft)
                            .append("\n")
                            .append(this.core.lines[172])
                            .append(" : ")
                            .append(this.collectedCount * 5)
                            .append("\n")
                            .append(this.core.lines[173])
                            .append(" : ")
                            .append(this.collectedCount * 5 *
                                    (data.challenges[data.challengeIndex].pinCount - this.pinsLeft))
                            .toString();
                } else {
                    // Other modes show gameScore, bonusScore and their sum. After a bonus round,
                    // gameScore still holds the last finished game's total.
                    this.text = new StringBuffer().append(this.core.lines[171])
                            .append(" : ").append(this.gameScore).append("\n")
                            .append(this.core.lines[172])
                            .append(" : ").append(this.bonusScore).append("\n")
                            .append(this.core.lines[173])
                            .append(" : ").append(this.gameScore + this.bonusScore)
                            .toString();
                }
                this.textAnchor = 1;
                this.scene.resetBonusTimer();
                break;
            case 17:
                // Mode 17 scrolls the map to the level just reached and shows its text.
                this.scene.resetCounters();
                this.scene.scrollMapToLevel(data.levelIndex);
                this.scene.resetBonusTimer();
                // This mode follows a level-up, so levelIndex is at least 1 and the index starts
                // at 142.
                this.text = this.core.lines[142 + data.levelIndex - 1];
                this.messageRect.visible = false;
                this.core.startText(this.text, this.messageRect, 1);
                this.textAnchor = 1;
                break;
            case 18:
                {
                    // Mode 18 is the end screen. Its two-line panel is centred below y 75, with a
                    // frame reaching one line above and two lines plus 5 pixels below it.
                    int lineHeight = RandomUtil.fontHeight(1) + 1;
                    int height = lineHeight * 2;
                    this.panelRect.x = 15;
                    this.panelRect.y = 75 + (GameCanvas2.screenHeight - height - 75 >> 1);
                    this.panelRect.width = GameCanvas2.screenWidth - 30;
                    this.panelRect.height = height;
                    this.panelRect.scrollStep = 0;
                    this.textFrame.set(1, this.panelRect.y - lineHeight, GameCanvas2.screenWidth - 2, this.panelRect.height + lineHeight * 3 + 5);
                    // When textRect already refers to panelRect, this moves the panel itself 5
                    // pixels down after textFrame was placed.
                    this.textRect.y = this.panelRect.y + 5;
                    this.scene.resetBonusTimer();
                    switch (this.core.gameMode) {
                        case 0: // Story Mode
                            {
                                int pick;
                                // Story mode shows one of two texts, lines[160] or lines[161].
                                if ((pick = data.random.nextInt() % 2) < 0) {
                                    pick = -pick;
                                }
                                this.text = this.core.lines[160 + pick];
                                break;
                            }
                        case 1: // Challenge Mode
                            {
                                // Challenge completion sets award bit 0x800 here as well as in
                                // mode 4.
                                int flags = this.core.saveStore.getAwardFlags(this.core.playerIndex) | 0x800;
                                this.core.saveStore.setAwardFlags(this.core.playerIndex, flags);
                                this.text = this.core.lines[162];
                                break;
                            }
                        case 2: // Endless Mode
                            this.text = this.core.lines[163];
                            GameScene.loadWonderImage(pickLevel());
                            break;
                        default:
                            break;
                    }
                    this.textAnchor = 1;
                    this.textRect = this.panelRect;
                    this.textRect.scrollStep = 0;
                    break;
                }
            case 19:
                {
                    this.scene.resetBonusTimer();
                    int pick;
                    // pick is 0..5, so story mode uses lines[153] to lines[158] and challenge mode
                    // uses lines[213] to lines[218]. Endless mode leaves text empty.
                    if ((pick = data.random.nextInt() % 6) < 0) {
                        pick = -pick;
                    }
                    switch (this.core.gameMode) {
                        case 0: // Story Mode
                            this.text = this.core.lines[153 + pick % 6];
                            break;
                        case 1: // Challenge Mode
                            this.text = this.core.lines[213 + pick % 15];
                            break;
                        default:
                            break;
                    }
                    this.messageRect.visible = false;
                    this.core.startText(this.text, this.messageRect, 1);
                    this.textAnchor = 1;
                    break;
                }
            default:
                break;
        }
        // Runs after every setMode call, including each chained one.
        this.core.frameTimer.flush();
    }

    /**
     * Handles one key code. A locked pause layer takes the key first, then the data.menuOpen
     * confirmation, then the current state, and each layer returns without passing the key on.
     */
    public final void handleKey(int key) {
        if (PlayerFlags.inputLocked) {
            if (data.quitPromptOpen) {
                switch (key) {
                    // Goes back to the pause menu on the item it was left at.
                    case -7:
                    case 65536:
                        openPauseMenu(data.menuIndex);
                        break;
                    // Leaves the game screen: input is unlocked, then sendEvent(7, true) runs with
                    // the next menu state and selection set to 0.
                    case -6:
                        PlayerFlags.inputLocked = false;
                        this.core.nextMenuState = 0;
                        this.core.nextMenuSelection = 0;
                        sendEvent(7, true);
                        return;
                    default:
                        break;
                }
                return;
            }
            // The info and details pages share handling: -7 or 65536 returns to the menu, while
            // -2/56 and -1/50 scroll detailText.
            if (data.showInfo) {
                switch (key) {
                    case -7:
                    case 65536:
                        openPauseMenu(data.menuIndex);
                        this.core.detailText.reset();
                        paused = false;
                        return;
                    case -2:
                    case 56:
                        this.core.detailText.scrollDown();
                        break;
                    case -1:
                    case 50:
                        this.core.detailText.scrollUp();
                        return;
                    default:
                        break;
                }
                return;
            }
            if (data.showDetails) {
                switch (key) {
                    case -7:
                    case 65536:
                        openPauseMenu(data.menuIndex);
                        this.core.detailText.reset();
                        paused = false;
                        return;
                    case -2:
                    case 56:
                        this.core.detailText.scrollDown();
                        break;
                    case -1:
                    case 50:
                        this.core.detailText.scrollUp();
                        return;
                    default:
                        break;
                }
                return;
            }
            if (data.showSettings) {
                switch (key) {
                    case -7:
                    case 65536:
                        openPauseMenu(data.menuIndex);
                        return;
                    // Confirm on the settings page restarts the current game. Story mode clears
                    // the frame, streak, card and awards but keeps levelIndex, then returns to the
                    // map. Endless mode clears and returns to its intro, and challenge mode does
                    // nothing.
                    case -6:
                        switch (this.core.gameMode) {
                            case 0: // Story Mode
                                data.frame = 0;
                                data.rollInFrame = 0;
                                this.strikeStreak = 0;
                                data.scoreCard.reset();
                                this.pinMotion.reset();
                                this.powerUps.clearAwards();
                                saveProgress();
                                setMode(2);
                                PlayerFlags.inputLocked = false;
                                return;
                            case 1: // Challenge Mode
                                return;
                            case 2: // Endless Mode
                                data.frame = 0;
                                data.rollInFrame = 0;
                                this.strikeStreak = 0;
                                this.pinMotion.reset();
                                data.scoreCard.reset();
                                saveProgress();
                                setMode(0);
                                PlayerFlags.inputLocked = false;
                                return;
                            default:
                                return;
                        }
                    default:
                        break;
                }
                return;
            }
            // Keys for the pause menu list itself.
            switch (key) {
                case -7:
                // Unlocking input closes the pause layer. When data.menuOpen is already set, the
                // key also goes on to openQuitPrompt.
                case 65536:
                    PlayerFlags.inputLocked = false;
                    if (data.menuOpen) {
                        openQuitPrompt();
                        return;
                    }
                    break;
                case -6:
                case -5:
                case 53:
                    // Menu entries are the indices of their labels in the string table
                    switch (data.menuItems[data.menuIndex]) {
                        case 28:
                            this.core.menuText.reset();
                            this.detailLeft = "";
                            this.detailRight = "";
                            // The award list text and marks fill the two detail columns shown by
                            // the details page.
                            this.core.buildAwardList();
                            this.detailLeft = new StringBuffer()
                                    .append(this.detailLeft)
                                    .append(this.core.awardText).toString();
                            this.detailRight = new StringBuffer()
                                    .append(this.detailRight)
                                    .append(this.core.awardMarks).toString();
                            data.showDetails = true;
                            break;
                        case 31:
                            this.core.menuText.reset();
                            data.showInfo = true;
                            break;
                        case 33:
                            PlayerFlags.inputLocked = false;
                            break;
                        case 34:
                            data.showSettings = true;
                            break;
                        // Stops the music and switches to the quit prompt, where -6 leaves the
                        // screen and -7 returns to this menu.
                        case 35:
                            this.core.sound.stopTrack();
                            data.quitPromptOpen = true;
                            break;
                        // Toggles the sound volume and plays track 2.
                        case 231:
                            SoundManager.toggleVolume();
                            this.core.sound.playTrack(2);
                            break;
                        default:
                            break;
                    }
                    return;
                case -2:
                case 56:
                    // Down wraps from the last item to 0, and up wraps from 0 to menuCount - 1.
                    data.menuIndex++;
                    if (data.menuIndex >= data.menuCount) {
                        data.menuIndex = 0;
                    }
                    break;
                case -1:
                case 50:
                    if (data.menuIndex != 0) {
                        data.menuIndex--;
                        return;
                    }
                    data.menuIndex = (short) (data.menuCount - 1);
                    return;
                default:
                    break;
            }
            return;
        }
        // Confirmation layer set by openQuitPrompt: -7 closes it and -6 restarts. Story mode
        // resets levelIndex and score to 0 and goes to the intro, challenge mode resets
        // challengeIndex to 0 and goes to the list, and endless mode resumes with a camera run-in.
        if (data.menuOpen) {
            switch (key) {
                case -7:
                case 65536:
                    data.menuOpen = false;
                    break;
                case -6:
                    switch (this.core.gameMode) {
                        case 0: // Story Mode
                            data.menuOpen = false;
                            data.levelIndex = 0;
                            this.score = 0;
                            saveProgress();
                            setMode(0);
                            return;
                        case 1: // Challenge Mode
                            data.menuOpen = false;
                            data.challengeIndex = 0;
                            saveProgress();
                            setMode(4);
                            break;
                        case 2: // Endless Mode
                            data.menuOpen = false;
                            setMode(5);
                            return;
                        default:
                            break;
                    }
                    return;
                default:
                    break;
            }
            return;
        }
        // Below the layers, keys depend on the current state.
        switch (mode) {
            case 0:
                // Keys in the intro count only after bonusTimer has reached Timing.bonusLimit,
                // when the panel is drawn.
                if (this.scene.bonusTimer >= Timing.bonusLimit) {
                    switch (key) {
                        case -7:
                            // Adds one to bonusTimer. update leaves the intro once bonusTimer is
                            // above Timing.bonusEnd.
                            this.scene.bonusTimer++;
                            break;
                        case -2:
                        case 56:
                            this.core.menuText.scrollDown();
                            break;
                        case -1:
                        case 50:
                            this.core.menuText.scrollUp();
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 1:
                if (this.scene.spinTimer >= Timing.spinLimit) {
                    switch (key) {
                        case -7:
                            // The ship screen has no timed exit, so -7 is the only way on to the
                            // map.
                            setMode(2);
                            break;
                        case -2:
                        case 56:
                            this.core.menuText.scrollDown();
                            break;
                        case -1:
                        case 50:
                            this.core.menuText.scrollUp();
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 2:
                // Map keys wait until the level text is showing.
                if (this.scene.bonusTimer >= Timing.bonusLimit) {
                    switch (key) {
                        case -7:
                            this.scene.bonusTimer++;
                            // Also loads the background for the level about to be played.
                            GameScene.loadWonderImage(data.levelIndex);
                            break;
                        case -4:
                        case 54:
                            // -4/54 and -3/52 scroll the map by half the screen width.
                            this.scene.moveMapScroll(GameCanvas2.screenWidth >> 1);
                            break;
                        case -3:
                        case 52:
                            this.scene.moveMapScroll(-(GameCanvas2.screenWidth >> 1));
                            break;
                        case 35:
                            // With FingerBowling.cheat set, keys 35 and 42 step levelIndex within
                            // 0..7 and rebuild the map. Stepping to 7 chains to the end screen.
                            if (data.levelIndex < 7 && FingerBowling.cheat) {
                                data.levelIndex++;
                                setMode(2);
                            }
                            break;
                        case 42:
                            if (data.levelIndex > 0 && FingerBowling.cheat) {
                                data.levelIndex--;
                                setMode(2);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            // Mode 3 shows the saved score card: -7 resumes with a camera run-in, and -6 opens the
            // pause menu.
            case 3:
                switch (key) {
                    case -7:
                        setMode(5);
                        break;
                    case -6:
                        openPauseMenu(0);
                        break;
                    default:
                        break;
                }
                break;
            case 4:
                // List keys wait until bonusTimer has reached Timing.bonusLimit.
                if (this.scene.bonusTimer >= Timing.bonusLimit) {
                    switch (key) {
                        case -7:
                            // Once all challenges are done, -7 opens the confirmation layer, whose
                            // -6 restarts from challenge 0.
                            if (data.challengeIndex >= data.challengeCount) {
                                openQuitPrompt();
                            }
                            break;
                        case -6:
                        case -5:
                        case 53:
                            // With all challenges done, confirm leaves the screen instead of
                            // starting a challenge.
                            if (data.challengeIndex >= data.challengeCount) {
                                this.core.nextMenuState = 0;
                                this.core.nextMenuSelection = 0;
                                sendEvent(7, true);
                                break;
                            }
                            this.core.menuText.reset();
                            // Adding one step to bonusTimer pushes the intro past bonusEnd sooner,
                            // which starts the challenge (mode 5).
                            this.scene.bonusTimer += Timing.step;
                            break;
                        case -2:
                        case 56:
                            // -2/56 and -1/50 scroll the two list columns.
                            this.core.detailText.scrollDown();
                            break;
                        case -1:
                        case 50:
                            this.core.detailText.scrollUp();
                            break;
                        case 35:
                            // The cheat keys step through challenges. Each change is saved through
                            // saveProgress.
                            if (data.challengeIndex < data.challengeCount && FingerBowling.cheat) {
                                // Can step up to challengeCount itself, which shows the completed
                                // list.
                                data.challengeIndex++;
                                saveProgress();
                                setMode(4);
                            }
                            break;
                        case 42:
                            if (data.challengeIndex > 0 && FingerBowling.cheat) {
                                data.challengeIndex--;
                                saveProgress();
                                setMode(4);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 5:
                switch (key) {
                    case -7:
                        // In mode 5, -7 skips the rest of the camera run-in.
                        setMode(7);
                        break;
                    case -6:
                        openPauseMenu(0);
                        break;
                    default:
                        break;
                }
                break;
            case 7:
                // Keys count only once the stage text is on screen. -7, -5 or 53 sets flashTimer
                // to Timing.pinDrop plus one step, the point from which update starts adding steps
                // to bonusTimer.
                if (this.scene.flashTimer > Timing.flashLimit + Timing.step) {
                    switch (key) {
                        case -7:
                        case -5:
                        case 53:
                            this.scene.flashTimer = Timing.pinDrop + Timing.step;
                            break;
                        case -6:
                            openPauseMenu(0);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 8:
                if (this.scene.hitTimer >= Timing.hitLimit) {
                    // Keys are taken only in the single step after Timing.hitLimit. Once a selection adds
                    // a step to hitTimer, later keys are ignored.
                    if (this.scene.hitTimer > Timing.hitLimit + Timing.step) {
                        return;
                    }
                    switch (key) {
                        case -7:
                            setMode(9);
                            break;
                        case -6:
                            openPauseMenu(0);
                            break;
                        case -5:
                        case 53:
                            // Confirm applies the selected award only when its value is positive
                            // and removes it from the event list. It then adds a step to hitTimer,
                            // so no further key is taken.
                            if (data.awards[data.selectedIndex] > 0) {
                                this.powerUps.applyAward(data.awards[data.selectedIndex]);
                                this.powerUps.removeEvent(data.selectedIndex);
                            }
                            this.scene.hitTimer += Timing.step;
                            break;
                        case -2:
                        case 56:
                            // Down moves only onto a later slot holding a positive award, up to
                            // slot 5, and replays that award's text. Up moves back toward slot 0.
                            if (data.selectedIndex < 5 && data.awards[data.selectedIndex + 1] > 0) {
                                data.selectedIndex++;
                                this.textAnchor = 1;
                                this.text = this.core.lines[data.awards[data.selectedIndex] + 184];
                                this.core.startText(this.text, this.messageRect, 1);
                            }
                            break;
                        case -1:
                        case 50:
                            if (data.selectedIndex > 0) {
                                data.selectedIndex--;
                                this.textAnchor = 1;
                                this.text = this.core.lines[data.awards[data.selectedIndex] + 184];
                                this.core.startText(this.text, this.messageRect, 1);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 9:
                // Aiming keys wait until the slide-in finishes.
                if (this.scene.slideTimer < Timing.slideLimit) {
                    return;
                }
                switch (key) {
                    case -6:
                        this.core.menuText.reset();
                        openPauseMenu(0);
                        break;
                    case -5:
                    case 53:
                        this.core.menuText.reset();
                        // Confirm moves on to the power meter (mode 10).
                        setMode(10);
                        break;
                    case -4:
                    case 54:
                        // Aim is fixed for type 7, whose ball swings on its own, and while
                        // data.aimEnabled is false.
                        if (data.aimEnabled && data.ballType != 7) {
                            data.ballPosition.x += Timing.minSpin;
                            // Aim is clamped so the ball stays within ±(laneHalfWidth - ballRadius) of
                            // centre.
                            if (data.ballPosition.x > data.laneHalfWidth - data.ballRadius) {
                                data.ballPosition.x = data.laneHalfWidth - data.ballRadius;
                            }
                        }
                        break;
                    case -3:
                    case 52:
                        if (data.aimEnabled && data.ballType != 7) {
                            data.ballPosition.x -= Timing.minSpin;
                            if (data.ballPosition.x < -(data.laneHalfWidth - data.ballRadius)) {
                                data.ballPosition.x = -(data.laneHalfWidth - data.ballRadius);
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 10:
                switch (key) {
                    case -6:
                        openPauseMenu(0);
                        break;
                    case -5:
                    case 53:
                        // Confirm keeps the current data.velocity.z as the roll speed and starts
                        // the roll (mode 11).
                        setMode(11);
                        break;
                    default:
                        break;
                }
                break;
            case 11:
                switch (key) {
                    // While the ball rolls, only the pause menu can be opened.
                    case -6:
                        openPauseMenu(0);
                        break;
                    default:
                        break;
                }
                break;
            case 12:
                switch (key) {
                    case -7:
                        // Adds a step to bonusTimer to shorten the banner, but only after
                        // bonusTimer has reached Timing.bonusLimit.
                        if (this.scene.bonusTimer >= Timing.bonusLimit) {
                            this.scene.bonusTimer += Timing.step;
                        }
                        break;
                    case -6:
                        openPauseMenu(0);
                        break;
                    default:
                        break;
                }
                break;
            case 13:
                // Score card keys wait until the slide-in is done.
                if (this.scene.slideTimer >= Timing.slideLimit) {
                    switch (key) {
                        case -7:
                            // The save is tried before scoring. An exception is ignored, so a
                            // failed save does not stop play.
                            try {
                                this.core.saveStore.save();
                            } catch (Exception ex) {
                            }
                            setMode(15);
                            break;
                        case -6:
                            openPauseMenu(0);
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 16:
            case 17:
                // A challenge result waits for a key. -7 or 65536 replays the same challenge with
                // no score, while -6, -5 or 53 banks the result and moves on.
                if (this.core.gameMode == 1) {
                    switch (key) {
                        case -7:
                        case 65536:
                            setMode(4);
                            break;
                        case -6:
                        case -5:
                        case 53:
                            // Adds the same product shown on the result screen, for example 150
                            // for 10 pins and 3 targets.
                            this.score += this.collectedCount * 5 *
                                    (data.challenges[data.challengeIndex].pinCount - this.pinsLeft);
                            data.challengeIndex++;
                            saveProgress();
                            try {
                                this.core.saveStore.save();
                            } catch (Exception ex) {
                            }
                            // After the last challenge the end screen follows; otherwise the list
                            // shows the next challenge.
                            if (data.challengeIndex >= data.challengeCount) {
                                setMode(18);
                            } else {
                                setMode(4);
                            }
                            break;
                        default:
                            break;
                    }
                    return;
                }
                switch (key) {
                    // Story and endless results save and add a step to bonusTimer. update then
                    // moves on once bonusTimer is past Timing.bonusEnd.
                    case -7:
                        try {
                            this.core.saveStore.save();
                        } catch (Exception ex) {
                        }
                        if (this.scene.bonusTimer >= Timing.bonusLimit) {
                            this.scene.bonusTimer += Timing.step;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 18:
                switch (key) {
                    case -7:
                        // On the end screen, challenge mode returns to the completed list. Other
                        // modes stop the music and set the confirmation layer, whose -6 restarts
                        // the mode.
                        if (this.core.gameMode == 1) {
                            setMode(4);
                            return;
                        }
                        this.core.sound.stopTrack();
                        openQuitPrompt();
                        return;
                    case -6:
                        this.core.nextMenuState = 0;
                        this.core.nextMenuSelection = 0;
                        sendEvent(7, true);
                        return;
                    case -2:
                    case 56:
                        this.core.menuText.scrollDown();
                        break;
                    case -1:
                    case 50:
                        this.core.menuText.scrollUp();
                        return;
                    default:
                        break;
                }
                break;
            case 19:
                switch (key) {
                    case -7:
                        // Retry: challenge mode goes back to the list on the same challenge, and
                        // other modes go back to the level map.
                        if (this.core.gameMode == 1) {
                            setMode(4);
                        } else {
                            setMode(2);
                        }
                        break;
                    case -6:
                        this.core.nextMenuState = 0;
                        this.core.nextMenuSelection = 0;
                        sendEvent(7, true);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs once per frame. It works out the elapsed time, advances and draws the current state,
     * draws any menu layer on top and finally the soft-key labels.
     */
    public final void update() {
        // Labels shown on the left and right soft keys
        int leftSoftKey = -2;
        int rightSoftKey = -2;
        previousMode = mode;
        // time stays 0 while input is locked. Every timer, the camera and the ball therefore stand
        // still under the pause layer while drawing goes on.
        int time = 0;
        this.core.frameTimer.tick();
        if (!PlayerFlags.inputLocked) {
            time = this.core.frameTimer.delta;
        }
        switch (mode) {
            // Most states first wait for slideTimer to reach Timing.slideLimit, then for
            // bonusTimer to reach Timing.bonusLimit before drawing their text, and leave once
            // bonusTimer is above Timing.bonusEnd.
            case 0:
                this.scene.clearScreen();
                this.scene.advanceSlideTimer(time);
                this.scene.drawFrames();
                if (this.scene.slideTimer >= Timing.slideLimit) {
                    this.scene.advanceBonusTimer(time);
                    this.scene.drawFaces(9, false);
                    if (this.scene.bonusTimer >= Timing.bonusLimit) {
                        leftSoftKey = -2;
                        rightSoftKey = 10;
                        this.core.drawFrame(this.scene.hudSprite, this.textFrame);
                        this.core.menuText.drawString(this.text, 0, 0, 1, 1, this.panelRect, this.core.renderer);
                        switch (this.core.gameMode) {
                            case 0: // Story Mode
                                this.core.menuText.drawString(this.core.lines[41], 0, 0, 1, 12, this.messageRect, this.core.renderer);
                                if (this.scene.bonusTimer > Timing.bonusEnd) {
                                    setMode(1);
                                }
                                break;
                            case 2: // Endless Mode
                                this.core.menuText.drawString(this.core.lines[43], 0, 0, 1, 12, this.messageRect, this.core.renderer);
                                if (this.scene.bonusTimer > Timing.bonusEnd) {
                                    // A saved endless game that has frames already played shows
                                    // its score card (mode 3) before continuing.
                                    if (data.frame > 0) {
                                        setMode(3);
                                        break;
                                    }
                                    setMode(5);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Music is stopped on every frame while the intro runs.
                SoundManager.getInstance().stopTrack();
                break;
            case 1:
                this.scene.advanceSpinTimer(time);
                this.scene.drawShip();
                // The ship screen has no exit here; handleKey's -7 moves it on.
                if (this.scene.spinTimer > Timing.spinLimit) {
                    leftSoftKey = -2;
                    rightSoftKey = 10;
                    this.core.drawFrame(this.scene.hudSprite, this.textFrame);
                    this.core.menuText.drawString(this.text, 0, 0, 1, 1, this.panelRect, this.core.renderer);
                }
                break;
            case 2:
                // The map scroll takes the time converted to whole fixed-point units as a float.
                this.scene.updateMapScroll(time / (float) FixedMath.fixedOne);
                this.scene.advanceSlideTimer(time);
                this.scene.drawMap();
                this.scene.drawFrames();
                if (this.scene.slideTimer >= Timing.slideLimit) {
                    this.scene.advanceBonusTimer(time);
                    this.scene.drawFaces(data.levelIndex, true);
                    if (this.scene.bonusTimer >= Timing.bonusLimit) {
                        leftSoftKey = -2;
                        rightSoftKey = 10;
                        this.core.advance(time);
                        this.core.menuText.drawString(this.text, 0, 0, 1, 1, this.messageRect, this.core.renderer);
                    }
                    // The level map ends with the score card for a resumed game (frame > 0) or
                    // with a camera run-in for a new one.
                    if (this.scene.bonusTimer > Timing.bonusEnd) {
                        if (data.frame > 0) {
                            setMode(3);
                        } else {
                            setMode(5);
                        }
                    }
                    // Arrows hinting that the score bar can be scrolled
                    if (this.scene.targetScroll > 0) {
                        this.core.renderer.setClipRect(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
                        // Each arrow is four 2-pixel-wide bars whose heights grow 2, 4, 6 and 8
                        // while the top moves up 1 pixel per bar. This forms a triangle pointing
                        // outward, the left one starting at x 5 and the right one at screenWidth -
                        // 5.
                        for (int i = 0; i <= 3; i++) {
                            this.core.renderer.fillRect(5 + i * 2, (GameCanvas2.screenHeight >> 1) - i * 1, 2, (i + 1) * 2, -8704, true);
                        }
                    }
                    if (this.scene.targetScroll < GameCanvas2.screenWidth) {
                        this.core.renderer.setClipRect(0, 0, GameCanvas2.screenWidth, GameCanvas2.screenHeight);
                        for (int i = 0; i <= 3; i++) {
                            this.core.renderer.fillRect(GameCanvas2.screenWidth - 5 - i * 2, (GameCanvas2.screenHeight >> 1) - i * 1, 2, (i + 1) * 2, -8704, true);
                        }
                    }
                }
                break;
            case 3:
                this.scene.clearScreen();
                this.scene.advanceSlideTimer(time);
                this.scene.drawFrames();
                if (this.scene.slideTimer >= Timing.slideLimit) {
                    this.scene.drawScoreCard();
                    leftSoftKey = 23;
                    rightSoftKey = 20;
                }
                break;
            case 4:
                {
                    this.scene.advanceSlideTimer(time);
                    this.scene.clearScreen();
                    this.core.drawFrame(this.scene.hudSprite, this.core.top);
                    // Music is paused while the challenge list is shown.
                    SoundManager.getInstance().pause();
                    Rect area = new Rect();
                    // The columns area is core.right widened by 5 pixels on each side. detailLeft
                    // is drawn with anchor 1 and detailRight with anchor 2 in the same area.
                    area.x = this.core.right.x - 5;
                    area.y = this.core.right.y;
                    area.width = this.core.right.width + 10;
                    area.height = this.core.right.height;
                    area.scrollStep = 0;
                    area.visible = true;
                    this.core.titleText.drawString(this.core.lines[42], 0, this.core.left.y, 1, 4, this.core.titleText.fullScreen, this.core.renderer);
                    this.core.detailText.drawString(this.detailLeft, 0, 0, 0, 1, area, this.core.renderer);
                    this.core.detailText.drawString(this.detailRight, 0, 0, 0, 2, area, this.core.renderer);
                    this.scene.drawFrames();
                    if (this.scene.slideTimer >= Timing.slideLimit) {
                        this.scene.advanceBonusTimer(time);
                        this.scene.drawFaces(9, false);
                        this.core.menuText.drawString(this.text, 0, 0, 1, 12, this.messageRect, this.core.renderer);
                        if (this.scene.bonusTimer >= Timing.bonusLimit) {
                            // The soft keys change once every challenge is done, matching
                            // handleKey's two mode 4 branches.
                            if (data.challengeIndex >= data.challengeCount) {
                                leftSoftKey = 16;
                                rightSoftKey = 17;
                            } else {
                                leftSoftKey = 10;
                                rightSoftKey = -2;
                            }
                        }
                        if (this.scene.bonusTimer > Timing.bonusEnd) {
                            setMode(5);
                        }
                    }
                    break;
                }
            case 5:
                // Example: a time of 2 units lowers z by 1200. At 0 the roll setup (mode 7)
                // starts.
                this.countdown.z -= 600 * time;
                if (this.countdown.z < 0) {
                    this.countdown.z = 0;
                }
                this.scene.placeCamera(this.countdown.x, this.countdown.y, this.countdown.z);
                updateLane(time);
                rightSoftKey = 20;
                leftSoftKey = 23;
                if (this.countdown.z <= 0) {
                    setMode(7);
                }
                break;
            case 6:
                // In the bonus-round intro the camera waits until the message shows. Reaching 0
                // enables aiming and goes straight to mode 9, skipping the stage and award states.
                this.scene.placeCamera(this.countdown.x, this.countdown.y, this.countdown.z);
                updateLane(time);
                this.scene.advanceSlideTimer(time);
                this.scene.drawFrames();
                if (this.scene.slideTimer >= Timing.slideLimit) {
                    this.scene.advanceBonusTimer(time);
                    this.scene.drawFaces(this.bannerFace, true);
                    if (this.scene.bonusTimer >= Timing.bonusLimit) {
                        this.countdown.z -= 600 * time;
                        this.core.menuText.drawString(this.message, 0, 0, 1, 12, this.messageRect, this.core.renderer);
                        if (this.countdown.z < 0) {
                            this.countdown.z = 0;
                            data.aimEnabled = true;
                            setMode(9);
                        }
                        leftSoftKey = 23;
                    }
                }
                break;
            case 7:
                this.scene.advanceSlideTimer(time);
                updateLane(time);
                SoundManager.getInstance().stopTrack();
                this.scene.drawSpark();
                this.scene.drawFrames();
                if (this.scene.slideTimer >= Timing.slideLimit) {
                    this.scene.advanceBonusTimer(time);
                    this.scene.drawFaces(9, false);
                    if (this.scene.bonusTimer >= Timing.bonusLimit) {
                        this.scene.advanceFlashTimer(time);
                        // The awards are shown only in the single step after flashTimer crosses
                        // Timing.flashLimit. Adding one step right away keeps them from firing twice.
                        if (this.scene.flashTimer >= Timing.flashLimit && this.scene.flashTimer < Timing.flashLimit + Timing.step) {
                            this.powerUps.setStage(this.laneStage);
                            this.scene.flashTimer += Timing.step;
                        } else if (this.scene.flashTimer > Timing.pinDrop) {
                            this.scene.bonusTimer += Timing.step;
                        }
                        if (this.scene.flashTimer > Timing.flashLimit) {
                            leftSoftKey = 23;
                            rightSoftKey = 20;
                            this.core.advance(time);
                            this.core.menuText.drawString(this.text, 0, 0, 1, this.textAnchor, this.textRect, this.core.renderer);
                        }
                        if (this.scene.bonusTimer > Timing.bonusEnd) {
                            setMode(8);
                        }
                    }
                }
                break;
            case 8:
                this.scene.advanceSlideTimer(time);
                updateLane(time);
                if (this.scene.slideTimer >= Timing.slideLimit) {
                    this.scene.advanceHitTimer(time);
                    this.scene.drawHudRows();
                }
                this.scene.drawFrames();
                if (this.scene.slideTimer >= Timing.slideLimit) {
                    this.scene.drawFrameMarkers();
                    leftSoftKey = 23;
                    rightSoftKey = 20;
                    this.core.advance(time);
                    this.core.menuText.drawString(this.text, 0, 0, 1, 1, this.messageRect, this.core.renderer);
                }
                // The award choice ends by itself once hitTimer reaches Timing.hitMax.
                if (this.scene.hitTimer >= Timing.hitMax) {
                    setMode(9);
                }
                break;
            case 9:
                // The ball swings from side to side on this bonus type
                if (data.ballType == 7) {
                    data.ballPosition.x += this.sweepSpeed * time;
                    if (data.ballPosition.x > Timing.swingLimit) {
                        // Subtracting the overshoot sets the position exactly to the limit.
                        // Example: a limit L and a position of L + 30 give L, and sweepSpeed
                        // changes sign.
                        data.ballPosition.x -= data.ballPosition.x - Timing.swingLimit;
                        this.sweepSpeed = -this.sweepSpeed;
                    } else if (data.ballPosition.x < -Timing.swingLimit) {
                        data.ballPosition.x -= data.ballPosition.x + Timing.swingLimit;
                        this.sweepSpeed = -this.sweepSpeed;
                    }
                }
                this.scene.advanceSlideTimer(time);
                updateLane(time);
                this.scene.drawFrames();
                if (this.scene.slideTimer >= Timing.slideLimit) {
                    if (!PlayerFlags.inputLocked && data.ballType != 7 && mode != 2) {
                        SoundManager.getInstance().resume();
                    }
                    this.scene.drawFrameMarkers();
                    leftSoftKey = 23;
                    rightSoftKey = -2;
                    this.core.advance(time);
                    this.core.menuText.drawString(this.text, 0, 0, 1, 1, this.messageRect, this.core.renderer);
                }
                break;
            case 10:
                // The ball speed bounces between minBallSpeed and maxBallSpeed, and the sweep direction
                // flips at each bound.
                data.velocity.z += this.sweepSpeed * time;
                if (data.velocity.z > Timing.maxBallSpeed) {
                    data.velocity.z = Timing.maxBallSpeed;
                    this.sweepSpeed = -this.sweepSpeed;
                } else if (data.velocity.z < Timing.minBallSpeed) {
                    data.velocity.z = Timing.minBallSpeed;
                    this.sweepSpeed = -this.sweepSpeed;
                }
                updateLane(time);
                if (!PlayerFlags.inputLocked) {
                    SoundManager.getInstance().resume();
                }
                this.scene.drawScoreboard();
                this.scene.drawFrames();
                this.scene.drawFrameMarkers();
                leftSoftKey = 23;
                rightSoftKey = -2;
                this.core.advance(time);
                this.core.menuText.drawString(this.text, 0, 0, 1, 1, this.messageRect, this.core.renderer);
                break;
            case 11:
                if (data.ballType != 7 && data.aimEnabled) {
                    // Holding left (either key code) adds spin to the left. Right is checked only
                    // when left is not held.
                    if (!hasKey(-3) && !hasKey(52)) {
                        if (hasKey(-4) || hasKey(54)) {
                            this.shot.addSpin(150 * time);
                        }
                    } else {
                        this.shot.addSpin(-150 * time);
                    }
                }
                // The shot, the pins and the lane advance together on every frame while the ball
                // rolls.
                this.shot.update(time);
                this.pinMotion.update(time);
                updateLane(time);
                if (!PlayerFlags.inputLocked) {
                    if (mode != 2) {
                        SoundManager.getInstance().resume();
                    }
                } else {
                    SoundManager.getInstance().stopTrack();
                }
                rightSoftKey = -2;
                leftSoftKey = 23;
                // Mode 11 lasts as long as the ball is rolling. Once ballRolling clears, the result
                // screen takes over.
                if (!data.ballRolling) {
                    setMode(12);
                }
                break;
            case 12:
                this.shot.update(time);
                this.pinMotion.update(time);
                updateLane(time);
                this.scene.advanceSlideTimer(time);
                this.scene.drawFrames();
                if (this.scene.slideTimer >= Timing.slideLimit) {
                    this.scene.advanceBonusTimer(time);
                    if (this.core.gameMode == 0) {
                        this.scene.drawFaces(this.bannerFace, true);
                    } else {
                        this.scene.drawFaces(this.bannerFace, false);
                    }
                    if (this.scene.bonusTimer >= Timing.bonusLimit) {
                        this.bannerProgress += 200 * time;
                        rightSoftKey = 20;
                        leftSoftKey = 23;
                        this.core.menuText.drawString(this.message, 0, 0, 1, 12, this.messageRect, this.core.renderer);
                        // Once the banner has travelled past Timing.rightLimit, each frame adds a
                        // step to bonusTimer, which ends the state sooner.
                        if (this.bannerProgress > Timing.rightLimit) {
                            this.scene.bonusTimer += Timing.step;
                        }
                    }
                }
                // Leaves for the score card (mode 13) once bonusTimer is above Timing.bonusEnd.
                if (this.scene.bonusTimer > Timing.bonusEnd) {
                    setMode(13);
                }
                break;
            case 13:
                this.shot.update(time);
                this.pinMotion.update(time);
                updateLane(time);
                this.scene.advanceSlideTimer(time);
                this.scene.drawFrames();
                if (this.scene.slideTimer >= Timing.slideLimit) {
                    // Mode 13 has no timed exit; handleKey's -7 saves and scores the roll.
                    this.scene.drawScoreCard();
                    rightSoftKey = 10;
                    leftSoftKey = 23;
                }
                break;
            case 16:
                this.pinMotion.update(time);
                updateLane(time);
                this.scene.advanceSlideTimer(time);
                this.scene.drawFrames();
                if (this.scene.slideTimer >= Timing.slideLimit) {
                    this.scene.advanceBonusTimer(time);
                    this.scene.drawFaces(9, true);
                    this.core.advance(time);
                    this.core.menuText.drawString(this.text, 0, 0, 1, 1, this.messageRect, this.core.renderer);
                    // Challenge results wait for a key. Other modes go on to the level text in
                    // mode 17 once bonusTimer passes Timing.bonusEnd.
                    if (this.core.gameMode == 1) {
                        leftSoftKey = 10;
                        rightSoftKey = 18;
                        break;
                    }
                    rightSoftKey = 20;
                    leftSoftKey = 23;
                    if (this.scene.bonusTimer > Timing.bonusEnd) {
                        setMode(17);
                    }
                }
                break;
            case 17:
                this.scene.drawMap();
                this.scene.advanceSlideTimer(time);
                this.scene.drawFrames();
                if (this.scene.slideTimer >= Timing.slideLimit) {
                    this.scene.advanceBonusTimer(time);
                    // drawFaces gets levelIndex - 1, the level just finished, because levelIndex
                    // was already advanced in mode 15.
                    this.scene.drawFaces(data.levelIndex - 1, false);
                    rightSoftKey = 10;
                    leftSoftKey = -2;
                    this.core.advance(time);
                    this.core.menuText.drawString(this.text, 0, 0, 1, 1, this.messageRect, this.core.renderer);
                }
                // After the level text, the map (mode 2) returns for the next level, which leads
                // to the end screen once levelIndex has reached 7.
                if (this.scene.bonusTimer > Timing.bonusEnd) {
                    setMode(2);
                }
                break;
            case 18:
                // Story mode shows the map behind the end panel; the other modes keep drawing the
                // lane.
                if (this.core.gameMode == 0) {
                    this.scene.updateMapScroll(time / (float) FixedMath.fixedOne);
                    this.scene.drawMap();
                } else {
                    updateLane(time);
                }
                this.scene.advanceSlideTimer(time);
                this.scene.drawFrames();
                if (this.scene.slideTimer >= Timing.slideLimit) {
                    this.scene.advanceBonusTimer(time);
                    this.scene.drawFaces(10, false);
                    this.core.drawFrame(this.scene.hudSprite, this.textFrame);
                    rightSoftKey = 17;
                    leftSoftKey = 16;
                    // lines[48] is the heading above the end text; the completed challenge list
                    // uses the same string.
                    this.core.menuText.drawString(this.core.lines[48], 0, 0, 1, 12, this.messageRect, this.core.renderer);
                    this.core.menuText.drawString(this.text, 0, 0, 1, 1, this.textRect, this.core.renderer);
                }
                break;
            case 19:
                this.pinMotion.update(time);
                updateLane(time);
                this.scene.advanceSlideTimer(time);
                this.scene.drawFrames();
                if (this.scene.slideTimer >= Timing.slideLimit) {
                    this.scene.advanceBonusTimer(time);
                    if (this.core.gameMode == 1) {
                        this.scene.drawFaces(9, false);
                    } else {
                        this.scene.drawFaces(data.levelIndex, true);
                    }
                    leftSoftKey = 16;
                    rightSoftKey = 18;
                    this.core.advance(time);
                    this.core.menuText.drawString(this.text, 0, 0, 0, 1, this.messageRect, this.core.renderer);
                }
                break;
            default:
                break;
        }
        // Drawn over whatever the state drew, and its soft-key labels replace the state's labels.
        if (data.menuOpen && !PlayerFlags.inputLocked) {
            this.core.drawFrame(this.scene.hudSprite, this.core.top);
            Rect area = new Rect();
            area.x = this.core.top.x;
            area.y = this.core.top.y;
            area.width = this.core.top.width;
            area.height = this.core.top.height;
            this.core.menuText.drawString(this.core.lines[61], 0, 0, 1, 12, area, this.core.renderer);
            leftSoftKey = 11;
            rightSoftKey = 12;
        }
        // Only one pause page is drawn, chosen in the same order that handleKey checks: quit
        // prompt, info, details, settings, then the menu list.
        if (PlayerFlags.inputLocked) {
            if (data.quitPromptOpen) {
                this.core.drawFrame(this.scene.hudSprite, this.core.top);
                Rect area = new Rect();
                area.x = this.core.bottom.x;
                area.y = this.core.bottom.y;
                area.width = this.core.bottom.width;
                area.height = this.core.bottom.height;
                this.core.menuText.drawString(this.core.lines[53],
                        0, 0, 1, 12,
                        area, this.core.renderer);
                leftSoftKey = 11;
                rightSoftKey = 12;
            } else if (data.showInfo) {
                // The info and details pages pause the music each frame and draw their title
                // across the full screen, with the body in core.right.
                SoundManager.getInstance().pause();
                this.core.drawFrame(this.scene.hudSprite, this.core.top);
                Rect area = new Rect();
                area.x = this.core.right.x;
                area.y = this.core.right.y;
                area.width = this.core.right.width;
                area.height = this.core.right.height;
                area.scrollStep = 0;
                this.core.detailText.drawString(this.core.lines[31],
                        0, this.core.left.y, 1, 4,
                        this.core.menuText.fullScreen, this.core.renderer);
                this.core.detailText.drawString(this.core.lines[78],
                        0, 0, 1, 1,
                        area, this.core.renderer);
                leftSoftKey = -2;
                rightSoftKey = 19;
                // paused is raised on every frame the info page is drawn.
                paused = true;
            } else if (data.showDetails) {
                SoundManager.getInstance().pause();
                this.core.drawFrame(this.scene.hudSprite, this.core.top);
                Rect area = new Rect();
                area.x = this.core.right.x;
                area.y = this.core.right.y;
                area.width = this.core.right.width;
                area.height = this.core.right.height;
                area.scrollStep = 0;
                this.core.detailText.drawString(this.core.lines[28],
                        0, this.core.left.y, 1, 4,
                        this.core.menuText.fullScreen, this.core.renderer);
                this.core.detailText.drawString(this.detailLeft,
                        0, 0, 0, 1,
                        area, this.core.renderer);
                this.core.detailText.drawString(this.detailRight,
                        0, 0, 0, 2,
                        area, this.core.renderer);
                leftSoftKey = -2;
                rightSoftKey = 19;
                paused = true;
            } else if (data.showSettings) {
                this.core.drawFrame(this.scene.hudSprite, this.core.top);
                Rect area = new Rect();
                area.x = this.core.bottom.x;
                area.y = this.core.bottom.y;
                area.width = this.core.bottom.width;
                area.height = this.core.bottom.height;
                this.core.menuText.drawString(this.core.lines[61],
                        0, 0, 1, 12, area, this.core.renderer);
                leftSoftKey = 11;
                rightSoftKey = 12;
            } else {
                // With no page open, the pause menu list is drawn.
                this.scene.drawPlayerList();
                leftSoftKey = 8;
                rightSoftKey = 19;
            }
        }
        // Drawn last, so the labels reflect any layer drawn above the state.
        this.core.drawChoices(leftSoftKey, rightSoftKey, this.core.renderer);
    }

    /**
     * Advances the lane helpers by delta and draws the lane for the game mode. Only story mode
     * advances spin and power-ups, and only story and challenge modes advance the effect timers
     * and draw targets and bonus markers.
     */
    private void updateLane(int delta) {
        Vec3 ball = data.ballPosition;
        switch (this.core.gameMode) {
            case 0: // Story Mode
                // Spin and power-ups advance before the camera, so this frame's drawing uses their
                // new state.
                this.shot.updateSpin(delta);
                this.powerUps.update(delta);
                this.effects.advanceTimers(delta);
                this.scene.updateCamera(delta);
                this.scene.drawWonder();
                this.scene.drawLane();
                this.scene.drawLaneMarkers();
                // For bonus-round targets, a live target that Collision.overlaps reports against
                // the ball's radius and step is switched off, and data.pinsChanged is raised. A
                // live target that is not hit is drawn, so a target is not drawn in the frame it
                // is collected.
                if (this.bonusRound) {
                    for (int i = data.challenges[data.challengeIndex].targets.length - 1; i >= 0; i--) {
                        if (data.challenges[data.challengeIndex].targetLive[i]) {
                            if (Collision.overlaps(data.ballPosition, data.ballRadius, data.moveStep, data.challenges[data.challengeIndex].targets[i], 5)) {
                                data.challenges[data.challengeIndex].targetLive[i] = false;
                                data.pinsChanged = true;
                            } else {
                                this.scene.drawPowerUp(data.challenges[data.challengeIndex].targets[i]);
                            }
                        }
                    }
                }
                // The two pinMotion calls sit before and after the alien bonus so that it is drawn
                // between the two layers.
                this.pinMotion.drawPinsBeyond(ball.z);
                this.scene.drawBall();
                this.pinMotion.drawPinsUpTo(ball.z);
                this.scene.drawBonusMarkers();
                return;
            case 1: // Challenge Mode
                this.effects.advanceTimers(delta);
                this.scene.updateCamera(delta);
                this.scene.drawWonder();
                this.scene.drawLane();
                // Challenge targets are checked only while a challenge remains, which keeps
                // challengeIndex inside the table.
                if (data.challengeIndex < data.challengeCount) {
                    for (int i = data.challenges[data.challengeIndex].targets.length - 1; i >= 0; i--) {
                        if (data.challenges[data.challengeIndex].targetLive[i]) {
                            if (Collision.overlaps(data.ballPosition, data.ballRadius, data.moveStep,
                                    data.challenges[data.challengeIndex].targets[i], 5)) {
                                data.challenges[data.challengeIndex].targetLive[i] = false;
                                data.pinsChanged = true;
                            } else {
                                this.scene.drawPowerUp(data.challenges[data.challengeIndex].targets[i]);
                            }
                        }
                    }
                }
                this.pinMotion.drawPinsBeyond(ball.z);
                this.scene.drawBall();
                this.pinMotion.drawPinsUpTo(ball.z);
                this.scene.drawBonusMarkers();
                return;
            // Endless lanes have no targets, bonus markers or effect timers.
            case 2: // Endless Mode
                this.scene.updateCamera(delta);
                this.scene.drawWonder();
                this.scene.drawLane();
                this.pinMotion.drawPinsBeyond(ball.z);
                this.scene.drawBall();
                this.pinMotion.drawPinsUpTo(ball.z);
                break;
            default:
                break;
        }
    }

    // Adds a roll to the score card; result: 1 open frame, 2 spare, 3 strike, 4 extra roll of the last frame
    private static void recordRoll(int pins) {
        // Adds one roll to the score card and rebuilds data.scoreCard.pinsDown from scratch. Worked
        // example: a strike in frame 0 sets its pendingRolls to 2. Rolls of 3 and 4 in frame 1
        // each add to frame 0 as well. Frame 0 then closes at 17 with cumulative 17, and frame 1
        // closes at 7 with cumulative 24.
        int result = 0;
        // The total is cleared here and summed again over frames 0..data.frame in the loop below,
        // so it is always recomputed, never accumulated.
        data.scoreCard.pinsDown = 0;
        // Frames 0 to 8: the first roll is stored as roll1 and is a strike (3) at 10, otherwise
        // open (1). The second roll is a spare (2) when both rolls make 10, otherwise open.
        if (data.frame <= 8) {
            if (data.scoreCard.frames[data.frame].rollCount == 0) {
                data.scoreCard.frames[data.frame].roll1 = pins;
                if (pins < 10) {
                    result = 1;
                } else if (pins == 10) {
                    result = 3;
                }
            } else if (data.scoreCard.frames[data.frame].rollCount == 1) {
                data.scoreCard.frames[data.frame].roll2 = pins;
                if (data.scoreCard.frames[data.frame].roll1 + pins == 10) {
                    result = 2;
                } else if (pins < 10) {
                    result = 1;
                }
            }
        } else if (data.frame == 9) {
            if (data.scoreCard.frames[data.frame].rollCount == 0) {
                data.scoreCard.frames[data.frame].roll1 = pins;
                if (pins < 10) {
                    result = 1;
                } else if (pins == 10) {
                    result = 3;
                    data.scoreCard.bonusPending = true;
                }
            } else if (data.scoreCard.frames[data.frame].rollCount == 1) {
                data.scoreCard.frames[data.frame].roll2 = pins;
                if (!data.scoreCard.bonusPending) {
                    if (data.scoreCard.frames[data.frame].roll1 + pins == 10) {
                        result = 2;
                        data.scoreCard.bonusPending = true;
                    } else if (pins < 10) {
                        result = 1;
                    }
                } else if (pins < 10) {
                    result = 1;
                } else if (pins == 10) {
                    result = 3;
                    data.scoreCard.bonusPending = true;
                }
            } else if (data.scoreCard.bonusPending && data.scoreCard.frames[data.frame].rollCount == 2) {
                // The third roll closes frame 9 through result 4.
                data.scoreCard.roll3 = pins;
                result = 4;
            }
        }
        // The pins count toward the current frame first.
        data.scoreCard.frames[data.frame].pinTotal += pins;
        for (int i = 0; i <= data.frame; i++) {
            // Every earlier frame that is unscored and whose pendingRolls is not -2 takes these
            // pins as bonus, one pending roll at a time. Example: strikes in frames 0 and 1
            // followed by a 7 in frame 2 close frame 0 at 27, while frame 1 still waits for one
            // more roll.
            if (i != data.frame && !data.scoreCard.frames[i].scored && data.scoreCard.frames[i].pendingRolls != -2) {
                data.scoreCard.frames[i].pinTotal += pins;
                data.scoreCard.frames[i].pendingRolls--;
                if (data.scoreCard.frames[i].pendingRolls <= 0) {
                    if (i > 0) {
                        // Cumulative score is the frame's own total plus the previous frame's
                        // score. The loop runs upward, so frame i - 1 is handled before frame i.
                        data.scoreCard.frames[i].score = data.scoreCard.frames[i].pinTotal + data.scoreCard.frames[i - 1].score;
                    } else {
                        data.scoreCard.frames[i].score = data.scoreCard.frames[i].pinTotal;
                    }
                    data.scoreCard.frames[i].scored = true;
                }
            }
            // The sum includes the bonus pins already added into earlier frames' totals.
            data.scoreCard.pinsDown += data.scoreCard.frames[i].pinTotal;
        }
        switch (result) {
            case 1:
                // An open frame closes on its second roll (rollCount is still 1 here) when the
                // first roll was not a strike. A first-roll miss leaves the frame open until the
                // next roll.
                if (data.scoreCard.frames[data.frame].rollCount == 1 && data.scoreCard.frames[data.frame].roll1 < 10) {
                    if (data.frame > 0) {
                        data.scoreCard.frames[data.frame].score = data.scoreCard.frames[data.frame].pinTotal + data.scoreCard.frames[data.frame - 1].score;
                    } else {
                        data.scoreCard.frames[data.frame].score = data.scoreCard.frames[data.frame].pinTotal;
                    }
                    data.scoreCard.frames[data.frame].scored = true;
                }
                break;
            case 2:
                // Frame 9 never gets pendingRolls. Its extra roll is tracked by bonusPending and
                // closed in case 4.
                if (data.frame != 9) {
                    data.scoreCard.frames[data.frame].pendingRolls = 1;
                }
                break;
            case 3:
                if (data.frame != 9) {
                    data.scoreCard.frames[data.frame].pendingRolls = 2;
                }
                break;
            case 4:
                // data.frame is 9 here, so reading frame data.frame - 1 (frame 8) stays in range.
                if (data.frame == 9 && !data.scoreCard.frames[data.frame].scored) {
                    // Frame 9's score adds all of its rolls to frame 8's score, and bonusPending
                    // is cleared.
                    data.scoreCard.frames[data.frame].score = data.scoreCard.frames[data.frame].pinTotal + data.scoreCard.frames[data.frame - 1].score;
                    data.scoreCard.frames[data.frame].scored = true;
                    data.scoreCard.bonusPending = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns pinsLeft into the pins knocked down by this roll and records them. Pins already down
     * in the frame are subtracted unless the rack was reset.
     */
    private void recordPinsLeft() {
        int previous = 0;
        int pins = 0;
        // Frames 0 to 8 subtract roll1 whenever the card holds a value other than -2. Example: a
        // roll1 of 6 with 1 pin left gives 10 - 1 - 6 = 3.
        if (data.frame < 9) {
            if (data.scoreCard.frames[data.frame].roll1 != -2) {
                previous = data.scoreCard.frames[data.frame].roll1;
            }
            pins = 10 - this.pinsLeft - previous;
        } else if (data.frame == 9) {
            // In frame 9, after a first-roll strike (previous 10), pins is 10 - pinsLeft. After a
            // strike and then a non-strike, the third roll counts against roll2, and after a spare
            // or two strikes previous stays 0.
            if (data.scoreCard.frames[data.frame].rollCount == 1) {
                previous = data.scoreCard.frames[data.frame].roll1;
            } else if (data.scoreCard.frames[data.frame].rollCount >= 2 && data.scoreCard.frames[data.frame].roll1 == 10
                    && data.scoreCard.frames[data.frame].roll2 != 10) {
                previous = data.scoreCard.frames[data.frame].roll2;
            }
            if (previous < 10) {
                pins = 10 - this.pinsLeft - previous;
            } else {
                pins = 10 - this.pinsLeft;
            }
        }
        recordRoll(pins);
    }

    /**
     * Locks input, which freezes update's time, clears every pause page and rebuilds the menu list
     * for the game mode at startIndex. Callers pass 0 from play and the saved menuIndex when
     * coming back from a page.
     */
    private void openPauseMenu(int startIndex) {
        PlayerFlags.inputLocked = true;
        data.quitPromptOpen = false;
        data.showInfo = false;
        data.showDetails = false;
        data.showSettings = false;
        data.menuIndex = (short) startIndex;
        data.menuCount = 0;
        switch (this.core.gameMode) {
            case 0: // Story Mode
                data.menuItems[data.menuCount++] = 33;
                // Story mode lists item 34 only in states 3 to 16, and endless mode in any state
                // after 2. Lists hold 5 or 6 items in story mode, 5 in challenge mode and 4 or 5
                // in endless mode.
                if (mode > 2 && mode < 17) {
                    data.menuItems[data.menuCount++] = 34;
                }
                data.menuItems[data.menuCount++] = 231;
                data.menuItems[data.menuCount++] = 31;
                data.menuItems[data.menuCount++] = 28;
                data.menuItems[data.menuCount++] = 35;
                break;
            case 1: // Challenge Mode
                data.menuItems[data.menuCount++] = 33;
                data.menuItems[data.menuCount++] = 231;
                data.menuItems[data.menuCount++] = 31;
                data.menuItems[data.menuCount++] = 28;
                data.menuItems[data.menuCount++] = 35;
                break;
            case 2: // Endless Mode
                data.menuItems[data.menuCount++] = 33;
                if (mode > 2) {
                    data.menuItems[data.menuCount++] = 34;
                }
                data.menuItems[data.menuCount++] = 231;
                data.menuItems[data.menuCount++] = 31;
                data.menuItems[data.menuCount++] = 35;
                break;
            default:
                break;
        }
        // Music stops while the menu is up; the volume item plays track 2 on its own.
        this.core.sound.stopTrack();
    }

    /**
     * Only sets data.menuOpen. handleKey's menuOpen branch and the overlay drawn near the end of
     * update handle the rest.
     */
    private static void openQuitPrompt() {
        data.menuOpen = true;
    }
}
