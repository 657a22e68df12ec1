package unnamed;

import Default.FingerBowling;

import java.util.Random;

public final class InGameController extends GameBase {
    public GameCore core;
    public Rect messageRect;
    public Overlay textFrame;
    public static GameData data;
    public Hud hud;
    public Board board;
    public Scorer scorer;
    public Tally tally;
    public EffectPool effects;
    public int score;
    public int gameScore;
    public int bonusScore;
    public boolean bonusRound;
    public int collectedCount;
    public int pinsLeft;
    public int bonusFrame;
    public int streak;
    public int target;
    public String message;
    public int pinsTarget;
    public int bonusPoints;
    public Meter meter;
    public static int mode;
    public int lastResult;
    public Rect highlight;
    public Rect selection;
    public String text;
    public String detailLeft;
    public String detailRight;
    public int nextState;
    public static InGameController instance;
    public static boolean paused;
    public static int lastRoll;
    public static int prevRoll;
    public static int previousMode;

    public InGameController() {
        SplashScreen.enabled = true;
        SplashScreen.frameDelay = 20L;
        this.core = (GameCore) getCurrentScreen();
        data = new GameData();
        this.hud = new Hud(this.core, data);
        this.board = new Board(data);
        this.scorer = new Scorer(data, this.hud);
        this.tally = new Tally(data, this.board, this.hud);
        this.effects = new EffectPool(data);
        this.messageRect = new Rect();
        this.textFrame = new Overlay();
        this.messageRect.x = 71;
        this.messageRect.y = 8;
        this.messageRect.width = 135;
        this.messageRect.height = Dice.rollDie(1) * 4;
        this.messageRect.scrollStep = 0;
        this.meter = new Meter();
        data.challengeCount = 0;
        data.challenges = null;
        // Seven level targets, one per frameIndex from 0 to 6. data.frameTargets must hold at
        // least seven entries.
        short[] frameTargets = new short[]{120, 140, 160, 180, 200, 220, 240};
        System.arraycopy(frameTargets, 0, data.frameTargets, 0, frameTargets.length);
        GameData.inputLocked = false;
        this.bonusRound = false;
        this.highlight = new Rect();
        int height = (Dice.rollSum(1) + 1) * 7 - 2;
        this.highlight.x = 25;
        // The box is centred in the space below y = 100. Example: a screen height of 320 and a
        // height of 54 give 100 + (166 >> 1) = 183.
        this.highlight.y = 100 + (GameCore.screenHeight - height - 100 >> 1);
        this.highlight.width = GameCore.screenWidth - 50;
        this.highlight.height = height;
        this.highlight.scrollStep = 0;
        this.selection = new Rect();
        this.text = new String();
        this.message = new String();
        loadChallengeData();
        instance = this;
    }

    /**
     * Drops the loaded challenges so their memory can be reclaimed. challengeCount is set to 0
     * first so that count checks guard against the null array.
     */
    public final void onEnter() {
        onFocus(false);
        data.challengeCount = 0;
        if (data.challenges != null) {
            for (int i = data.challenges.length - 1; i >= 0; i--) {
                data.challenges[i] = null;
            }
            data.challenges = null;
        }
    }

    public final void onFocus(boolean keepImages) {
        if (!keepImages) {
            this.hud.dispose();
        }
        this.core.overlay.clear();
    }

    public final void onVisible(boolean resume) {
        this.core.overlay.clear();
        if (resume) {
            this.hud.loadImages();
            if (this.core.gameType == 0) {
                this.hud.loadAlienImages(data.frameIndex);
                this.hud.updateBallSprite(data.frameIndex);
                if (data.levelId == 2) {
                    this.hud.updatePinSprite(1);
                }
            }
            // On resume, the pause menu opens unless the screen is an intro, a level map, the
            // challenge list or an end screen. Those modes just redraw their overlay.
            if (GameData.inputLocked == false &&
                    mode != 4 && mode != 0 &&
                    mode != 1 && mode != 2 &&
                    mode != 18 && mode != 17) {
                // startIndex 0 places the selection on the first entry, which is always label 33.
                openPauseMenu(0);
            } else if (GameData.inputLocked == false) {
                this.core.overlay.show(1);
                this.core.overlay.select(1);
            }
        } else {
            this.hud.initTrackLayout();
            this.hud.loadImages();
            this.core.overlay.show(1);
            this.core.overlay.select(1);
            data.bonusStreak = 0;
            data.menuOpen = false;
            this.bonusScore = 0;
            this.hud.setMode(true);
            this.hud.resetBonusTimer();
            this.scorer.reset();
            this.board.reset();
            this.tally.resetState();
            this.tally.resetCounters();
            this.tally.clearVolumes();
            this.effects.clear();
            data.rollState.reset();
            this.bonusRound = false;
            computeScore();
            this.hud.updatePinSprite(0);
            this.hud.updateBallSprite(0);
            switch (this.core.gameType) {
                case 0: // Story Mode
                    // A player with no frames and no score in story mode sees the intro (mode 0).
                    // Anyone else goes straight to the level map.
                    if (this.core.players.slots[this.core.currentPlayer].frames[this.core.gameType] == 0 &&
                            this.core.players.slots[this.core.currentPlayer].scores[this.core.gameType] == 0) {
                        setMode(0);
                        break;
                    }
                    setMode(2);
                    break;
                case 1: // Challenge Mode
                    setMode(4);
                    break;
                case 2: // Endless Mode
                    setMode(0);
                    break;
                default:
                    break;
            }
        }
        this.core.timers.flush();
    }

    /**
     * When the data file fails to open, challenges stays null and challengeCount stays 0.
     */
    private static void loadChallengeData() {
        DataReader reader;
        if ((reader = new DataReader()).open("/Data/ChallengeData.dat", null)) {
            // The file holds a short count, followed by that many challenge frames.
            data.challengeCount = reader.readShort();
            data.challenges = new Frame[data.challengeCount];
            for (int i = 0; i < data.challengeCount; i++) {
                data.challenges[i] = new Frame();
                data.challenges[i].load(reader);
            }
        }
    }

    private void computeScore() {
        this.score = 0;
        switch (this.core.gameType) {
            case 0: // Story Mode
                {
                    int[] events = new int[6];
                    int[] progress = new int[4];
                    this.core.players.readProgress(this.core.currentPlayer, progress, data.rollState, events);
                    this.score = progress[0];
                    data.frameIndex = progress[1];
                    data.rollIndex = progress[2];
                    this.bonusFrame = progress[3];
                    for (int i = 0; i < 6; i++) {
                        this.tally.pushEvent(events[i]);
                    }
                    return;
                }
            case 1: // Challenge Mode
                {
                    int[] progress = new int[2];
                    this.core.players.readProgress(this.core.currentPlayer, progress);
                    data.challengeIndex = progress[0];
                    this.score = progress[1];
                    return;
                }
            case 2: // Endless Mode
                {
                    int[] progress = new int[2];
                    this.core.players.readProgress(this.core.currentPlayer, progress, data.rollState);
                    data.rollIndex = progress[0];
                    this.bonusFrame = progress[1];
                    break;
                }
            default:
                break;
        }
    }

    private void applyScore() {
        switch (this.core.gameType) {
            case 0: // Story Mode
                this.core.players.writeProgress(this.core.currentPlayer, this.score, data.frameIndex,
                        data.rollIndex, this.bonusFrame, data.rollState, data.slotsAwarded);
                return;
            case 1: // Challenge Mode
                this.core.players.writeProgress(this.core.currentPlayer, data.challengeIndex, this.score);
                return;
            case 2: // Endless Mode
                this.core.players.writeProgress(this.core.currentPlayer, this.score, data.rollIndex, this.bonusFrame, data.rollState);
                break;
            default:
                break;
        }
    }

    // Picks a level different from the previous pick
    private int nextRoll() {
        // The pick is stored in prevRoll so the next call can compare against it.
        lastRoll = new Random().nextInt(7);
        if (lastRoll == prevRoll) {
            nextRoll();
        }
        prevRoll = lastRoll;
        return lastRoll;
    }

    private void setMode(int newMode) {
        mode = newMode;
        this.core.menu.reset();
        this.core.textBox.reset();
        this.core.pauseMenu.reset();
        this.core.titleBox.reset();
        // selection starts as a copy of messageRect's fields. The modes that need their own box
        // replace it afterwards.
        this.selection.x = this.messageRect.x;
        this.selection.y = this.messageRect.y;
        this.selection.width = this.messageRect.width;
        this.selection.height = this.messageRect.height;
        this.selection.scrollStep = this.messageRect.scrollStep;
        this.messageRect.visible = true;
        this.selection.visible = true;
        this.text = "";
        this.message = "";
        this.detailLeft = "";
        this.detailRight = "";
        this.core.clearState();
        switch (newMode) {
            case 0:
                {
                    GameCore.muted = false;
                    GameCore.dirty = false;
                    this.hud.setMode(true);
                    this.hud.resetBonusTimer();
                    int lineHeight = Dice.rollSum(1) + 1;
                    int height = lineHeight * 5;
                    this.highlight.x = 15;
                    // Same centring, below y = 95.
                    this.highlight.y = 95 + (GameCore.screenHeight - height - 95 >> 1);
                    this.highlight.width = GameCore.screenWidth - 30;
                    this.highlight.height = height;
                    this.highlight.scrollStep = 0;
                    this.textFrame.layout(1, this.highlight.y - lineHeight - 5,
                            GameCore.screenWidth - 2,
                            this.highlight.height + lineHeight * 2 + 10);
                    switch (this.core.gameType) {
                        case 0: // Story Mode
                            this.text = this.core.strings[129];
                            break;
                        case 2: // Endless Mode
                            this.text = this.core.strings[131];
                            break;
                        default:
                            break;
                    }
                    this.nextState = 1;
                    // From here on, selection and highlight are the same object. The copy from
                    // messageRect at the start of setMode then also rewrites highlight.
                    this.selection = this.highlight;
                    this.selection.scrollStep = 0;
                    break;
                }
            case 1:
                {
                    GameCore.muted = false;
                    GameCore.dirty = false;
                    this.hud.startSpin();
                    this.hud.resetSpinTimer();
                    int lineHeight = Dice.rollSum(1) + 1;
                    int height = lineHeight * 5;
                    this.highlight.x = 15;
                    this.highlight.y = 95 + (GameCore.screenHeight - height - 95 >> 1);
                    this.highlight.width = GameCore.screenWidth - 30;
                    this.highlight.height = height;
                    this.highlight.scrollStep = 0;
                    this.textFrame.layout(1, this.highlight.y - lineHeight,
                            GameCore.screenWidth - 2,
                            this.highlight.height + lineHeight * 2 + 5);
                    this.text = this.core.strings[130];
                    this.nextState = 1;
                    this.selection = this.highlight;
                    this.selection.scrollStep = 0;
                    break;
                }
            case 2:
                {
                    this.hud.resetBonusTimer();
                    this.hud.resetLevelView();
                    data.bonusStreak = 0;
                    this.bonusScore = 0;
                    this.scorer.reset();
                    this.tally.resetState();
                    this.bonusRound = false;
                    if (data.frameIndex >= 7) {
                        setMode(18);
                        break;
                    }
                    this.hud.loadAlienImages(data.frameIndex);
                    this.hud.updateBallSprite(data.frameIndex);
                    this.tally.resetFrame();
                    this.hud.resetScoreBar();
                    this.hud.setScoreIndex(data.frameIndex);
                    int pick;
                    // nextInt() % 3 lies in -2..2, and the negation folds it to 0..2. Each pick
                    // selects a pair of strings: 134/135, 136/137 or 138/139. The level target is
                    // placed between the two strings of the pair.
                    if ((pick = data.random.nextInt() % 3) < 0) {
                        pick = -pick;
                    }
                    int index = 134 + (pick << 1);
                    this.text = new StringBuffer()
                            .append(this.core.strings[index])
                            .append(data.frameTargets[data.frameIndex])
                            .append(this.core.strings[index + 1])
                            .toString();
                    this.messageRect.visible = false;
                    this.core.showText(this.text, this.messageRect, 1);
                    this.nextState = 1;
                    break;
                }
            case 4:
                {
                    Hud.loadLevel(nextRoll());
                    computeScore();
                    // Once every challenge is done, the 0x800 flag is set on the player.
                    if (data.challengeIndex >= data.challengeCount) {
                        int flags = this.core.players.getFlags(this.core.currentPlayer) | 0x800;
                        this.core.players.setFlags(this.core.currentPlayer, flags);
                    }
                    this.text = "";
                    this.detailLeft = "";
                    this.detailRight = "";
                    this.bonusScore = 0;
                    this.hud.setMode(true);
                    this.hud.resetBonusTimer();
                    this.board.reset();
                    data.rollState.reset();
                    // Guards the array access. When all challenges are done, no challenge is set
                    // up and string 48 is shown instead.
                    if (data.challengeIndex < data.challengeCount) {
                        data.challenges[data.challengeIndex].setAllFlags();
                        this.scorer.resetWith(data.challenges[data.challengeIndex].itemSeen);
                    }
                    if (data.challengeIndex >= data.challengeCount) {
                        this.text = this.core.strings[48];
                    } else {
                        this.text = this.core.strings[97 + data.challengeIndex];
                    }
                    this.detailLeft = "";
                    this.detailRight = "";
                    Rect area = new Rect();
                    area.x = this.core.menuRect.x;
                    area.y = this.core.menuRect.y;
                    area.width = this.core.menuRect.width;
                    area.height = this.core.menuRect.height;
                    // Builds two parallel columns: challenge names on the left and status glyphs
                    // on the right. The right column gets one extra newline for each additional
                    // wrapped line measured for the name, so the two columns stay aligned.
                    for (int i = 0; i < data.challengeCount; i++) {
                        int lines = this.core.menu.measure(this.core.strings[97 + i], area);
                        this.detailLeft = new StringBuffer().append(this.detailLeft).append(this.core.strings[97 + i]).toString();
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
                        // The current challenge shows two extra detail lines on the left. The
                        // right column gets matching blank lines to keep later rows aligned.
                        if (i == data.challengeIndex) {
                            this.detailLeft = new StringBuffer().append(this.detailLeft).append("\n ")
                                    .append(this.core.strings[202]).append(" : ")
                                    .append(data.challenges[data.challengeIndex].numItems).toString();
                            this.detailLeft = new StringBuffer().append(this.detailLeft).append("\n ")
                                    .append(this.core.strings[203]).append(" : ")
                                    .append(data.challenges[data.challengeIndex].count).toString();
                            this.detailRight = new StringBuffer().append(this.detailRight).append("\n\n").toString();
                        }
                        if (i < data.challengeCount) {
                            this.detailLeft = new StringBuffer().append(this.detailLeft).append("\n\n").toString();
                        }
                    }
                    break;
                }
            case 5:
                this.board.reset();
                this.effects.clear();
                this.tally.clearVolumes();
                data.aimEnabled = false;
                this.meter.set(0, 0, Constants.COUNTDOWN_BASE + Timing.scale(250));
                break;
            case 6:
                this.bonusRound = true;
                this.hud.setMode(true);
                this.hud.resetBonusTimer();
                this.message = this.core.strings[127];
                this.board.reset();
                this.effects.clear();
                data.challengeIndex = 0;
                data.challenges[data.challengeIndex].setAllFlags();
                this.tally.clearVolumes();
                data.aimEnabled = false;
                this.meter.set(0, 0, Constants.COUNTDOWN_BASE + Timing.scale(250));
                Hud.loadLevel(8);
                break;
            case 7:
                data.aimEnabled = true;
                this.hud.setMode(true);
                this.hud.resetBonusTimer();
                switch (this.core.gameType) {
                    case 0: // Story Mode
                        this.lastResult = this.tally.nextValue();
                        if (this.lastResult != 0) {
                            this.hud.resetFlashTimer();
                            int pick;
                            // Same folding as above, giving an index from 0 to 5.
                            if ((pick = data.random.nextInt() % 6) < 0) {
                                pick = -pick;
                            }
                            this.text = this.core.strings[195 + pick];
                            this.messageRect.visible = false;
                            this.core.showText(this.text, this.messageRect, 1);
                            this.nextState = 1;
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
                this.tally.emitNotes();
                if (data.awardCount > 1 && data.awardsUsed == 0) {
                    this.hud.resetHitTimer();
                    this.nextState = 1;
                    this.text = this.core.strings[data.slotsAwarded[0] + 184];
                    this.messageRect.visible = false;
                    this.core.showText(this.text, this.messageRect, 1);
                    this.nextState = 1;
                    break;
                }
                setMode(9);
                break;
            case 9:
                // bonusPoints is reused as the ball swing speed for bonus type 7: 500 on level 10,
                // 200 otherwise. Mode 9's update moves the ball by this amount per time unit.
                if (data.bonusType == 7) {
                    if (data.levelId == 10) {
                        this.bonusPoints = 500;
                    } else {
                        this.bonusPoints = 200;
                    }
                } else {
                    this.bonusPoints = 0;
                }
                this.text = this.core.strings[data.bonusType == 7 ? 166 : 165];
                this.messageRect.visible = false;
                this.core.showText(this.text, this.messageRect, 1);
                this.nextState = 1;
                break;
            case 10:
                // For bonus types other than 6 and 7, bonusPoints becomes the sweep speed of the
                // spin meter in mode 10: 2000 on level 10, 600 otherwise. Types 6 and 7 skip the
                // meter and go straight to mode 11.
                if (data.bonusType != 6 && data.bonusType != 7) {
                    if (data.levelId == 10) {
                        this.bonusPoints = 2000;
                    } else {
                        this.bonusPoints = 600;
                    }
                    this.text = this.core.strings[167];
                    this.messageRect.visible = false;
                    this.core.showText(this.text, this.messageRect, 1);
                    this.nextState = 1;
                    break;
                }
                data.ballSprite.set(0, 0, Constants.SPIN_MAX);
                setMode(11);
                break;
            case 12:
                this.hud.setMode(true);
                this.hud.resetBonusTimer();
                this.target = Constants.MESSAGE_START;
                this.pinsLeft = 0;
                for (int i = 9; i >= 0; i--) {
                    // Counts targets that are active and still standing among the ten pins.
                    if (data.targets[i].active && !data.targets[i].fallen) {
                        this.pinsLeft++;
                    }
                }
                // The strike and spare banners appear only outside challenge mode and the bonus
                // round. Those two modes go straight to mode 15.
                if (this.core.gameType != 1 && !this.bonusRound) {
                    // With all pins down, bonusFrame counts consecutive first-roll strikes
                    // (bonusStreak is 0 only on a frame's first roll). The banner string index
                    // wraps past 6. Example: bonusFrame 7 shows string 121.
                    if (this.pinsLeft == 0) {
                        this.pinsTarget = 10;
                        if (data.bonusStreak == 0) {
                            this.bonusFrame++;
                            this.message = this.core.strings[120 + (this.bonusFrame > 6 ? this.bonusFrame - 6 : this.bonusFrame)];
                            this.nextState = 12;
                            break;
                        }
                        this.bonusFrame = 0;
                        this.message = this.core.strings[120];
                        this.nextState = 12;
                        break;
                    }
                    // With no pin hit, the marker shows the current level in story mode and 9
                    // otherwise.
                    if (this.pinsLeft == 10) {
                        this.bonusFrame = 0;
                        if (this.core.gameType == 0) { // Story Mode
                            this.pinsTarget = data.frameIndex;
                        } else {
                            this.pinsTarget = 9;
                        }
                        this.message = this.core.strings[119];
                        this.nextState = 12;
                        break;
                    }
                    this.bonusFrame = 0;
                    setMode(13);
                    break;
                }
                setMode(15);
                break;
            case 13:
                computeScoreStep();
                break;
            case 15:
                {
                    int flags = this.core.players.getFlags(this.core.currentPlayer);
                    switch (this.core.gameType) {
                        case 0: // Story Mode
                        case 2: // Endless Mode
                            {
                                if (this.core.gameType == 0) {
                                    // In story mode, bonusFrame values 4 to 10 each set their own
                                    // player flag bit (0x1 to 0x40). Values outside that range set
                                    // nothing.
                                    switch (this.bonusFrame) {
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
                                    // cleared when the ball hits a target in tick().
                                    this.collectedCount = data.challenges[data.challengeIndex].points.length;
                                    for (int i = 0; i < data.challenges[data.challengeIndex].points.length - 1; i++) {
                                        if (data.challenges[data.challengeIndex].flags[i]) {
                                            this.collectedCount--;
                                        }
                                    }
                                    // Bonus round result: one point per pin down plus 5 per target
                                    // collected. Example: pinsLeft 2 and collectedCount 3 give 8 +
                                    // 15 = 23.
                                    this.bonusScore = 10 - this.pinsLeft + this.collectedCount * 5;
                                    this.score += this.bonusScore;
                                    applyScore();
                                    setMode(16);
                                    break;
                                }
                                boolean frameDone = false;
                                // Each pass through this mode counts one roll for the current
                                // frame. A frame ends after two rolls or once it reaches 10 pins.
                                data.rollState.frames[data.rollIndex].rolls++;
                                if (data.rollState.frames[data.rollIndex].rolls >= 2 || data.rollState.frames[data.rollIndex].score >= 10) {
                                    frameDone = true;
                                }
                                // The last frame may grant an extra roll after a strike
                                if (data.rollIndex == 9 && !data.rollState.frames[9].closed && data.rollState.frames[data.rollIndex].rolls >= 2
                                        && data.rollState.frames[data.rollIndex].first == 10 && data.rollState.frames[data.rollIndex].second < 10) {
                                    frameDone = false;
                                }
                                if (frameDone) {
                                    this.board.reset();
                                    this.scorer.reset();
                                    this.tally.resetState();
                                    // rollIndex is clamped to 9 so the frames array, which this
                                    // code indexes 0..9, is never overrun after the last frame.
                                    data.rollIndex++;
                                    if (data.rollIndex >= 10) {
                                        data.rollIndex = 9;
                                    }
                                    // The game ends only when the last frame has closed. Otherwise
                                    // play goes on with the next roll in mode 5.
                                    if (data.rollState.frames[9].closed) {
                                        switch (this.core.gameType) {
                                            case 0: // Story Mode
                                                this.gameScore = data.rollState.total;
                                                this.score += this.gameScore;
                                                // Reaching the target for the current level advances
                                                // frameIndex. frameIndex is capped at 7, which
                                                // matches the seven entries copied into
                                                // frameTargets.
                                                if (data.rollState.total >= data.frameTargets[data.frameIndex]) {
                                                    data.frameIndex++;
                                                    if (data.frameIndex >= 7) {
                                                        data.frameIndex = 7;
                                                        flags |= 0x400;
                                                        setMode(16);
                                                        break;
                                                    }
                                                    // Beating the target just passed by 30 or more opens
                                                    // the bonus round (mode 6). Example: a target of 120
                                                    // and a total of 150 start the bonus round, while
                                                    // 149 goes straight to the summary.
                                                    if (data.rollState.total >= data.frameTargets[data.frameIndex - 1] + 30) {
                                                        setMode(6);
                                                        break;
                                                    }
                                                    setMode(16);
                                                    break;
                                                }
                                                setMode(19);
                                                break;
                                            case 2: // Endless Mode
                                                this.score = data.rollState.total;
                                                setMode(18);
                                                break;
                                            default:
                                                break;
                                        }
                                        // After a finished game the card is cleared so the next
                                        // game starts at frame 0. applyScore below then saves that
                                        // cleared state.
                                        data.rollIndex = 0;
                                        this.bonusFrame = 0;
                                        data.rollState.reset();
                                        this.tally.resetCounters();
                                    } else {
                                        setMode(5);
                                    }
                                    // A completed frame resets the streak of extra rolls. An
                                    // unfinished frame increments it instead.
                                    data.bonusStreak = 0;
                                    applyScore();
                                    break;
                                }
                                data.bonusStreak++;
                                setMode(5);
                                break;
                            }
                        case 1: // Challenge Mode
                            // Same count for the challenge. The challenge passes only when every
                            // pin is down and at least count targets were hit.
                            this.collectedCount = data.challenges[data.challengeIndex].points.length;
                            for (int i = data.challenges[data.challengeIndex].points.length - 1; i >= 0; i--) {
                                if (data.challenges[data.challengeIndex].flags[i]) {
                                    this.collectedCount--;
                                }
                            }
                            if (this.pinsLeft <= 0 && this.collectedCount >= data.challenges[data.challengeIndex].count) {
                                this.streak++;
                                // Reaching a streak of 3, 6 or 9 passed challenges in a row sets
                                // one player flag each. A failed challenge resets the streak to 0.
                                switch (this.streak) {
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
                            this.streak = 0;
                            setMode(19);
                            break;
                        default:
                            break;
                    }
                    // Flags collected in any branch above are written back only here, once per
                    // pass through mode 15.
                    this.core.players.setFlags(this.core.currentPlayer, flags);
                    break;
                }
            case 16:
                if (this.core.gameType == 1) {
                    this.text = new StringBuffer().append(this.core.strings[171])
                            .append(" : ")
                            .append(data.challenges[data.challengeIndex].numItems - this.pinsLeft)
                            .append("\n")
                            .append(this.core.strings[172])
                            .append(" : ")
                            .append(this.collectedCount * 5)
                            .append("\n")
                            .append(this.core.strings[173])
                            .append(" : ")
                            .append(this.collectedCount * 5 *
                                    (data.challenges[data.challengeIndex].numItems - this.pinsLeft))
                            .toString();
                } else {
                    this.text = new StringBuffer().append(this.core.strings[171])
                            .append(" : ").append(this.gameScore).append("\n")
                            .append(this.core.strings[172])
                            .append(" : ").append(this.bonusScore).append("\n")
                            .append(this.core.strings[173])
                            .append(" : ").append(this.gameScore + this.bonusScore)
                            .toString();
                }
                this.nextState = 1;
                this.hud.resetBonusTimer();
                break;
            case 17:
                this.hud.resetScoreBar();
                this.hud.setScoreIndex(data.frameIndex);
                this.hud.resetBonusTimer();
                // This mode follows a level-up, so frameIndex is at least 1 and the index starts
                // at 142.
                this.text = this.core.strings[142 + data.frameIndex - 1];
                this.messageRect.visible = false;
                this.core.showText(this.text, this.messageRect, 1);
                this.nextState = 1;
                break;
            case 18:
                {
                    int lineHeight = Dice.rollSum(1) + 1;
                    int height = lineHeight * 2;
                    this.highlight.x = 15;
                    // Same centring, below y = 75, for a box two lines tall.
                    this.highlight.y = 75 + (GameCore.screenHeight - height - 75 >> 1);
                    this.highlight.width = GameCore.screenWidth - 30;
                    this.highlight.height = height;
                    this.highlight.scrollStep = 0;
                    this.textFrame.layout(1, this.highlight.y - lineHeight, GameCore.screenWidth - 2, this.highlight.height + lineHeight * 3 + 5);
                    this.selection.y = this.highlight.y + 5;
                    this.hud.resetBonusTimer();
                    switch (this.core.gameType) {
                        case 0: // Story Mode
                            {
                                int pick;
                                if ((pick = data.random.nextInt() % 2) < 0) {
                                    pick = -pick;
                                }
                                this.text = this.core.strings[160 + pick];
                                break;
                            }
                        case 1: // Challenge Mode
                            {
                                int flags = this.core.players.getFlags(this.core.currentPlayer) | 0x800;
                                this.core.players.setFlags(this.core.currentPlayer, flags);
                                this.text = this.core.strings[162];
                                break;
                            }
                        case 2: // Endless Mode
                            this.text = this.core.strings[163];
                            Hud.loadLevel(nextRoll());
                            break;
                        default:
                            break;
                    }
                    this.nextState = 1;
                    this.selection = this.highlight;
                    this.selection.scrollStep = 0;
                    break;
                }
            case 19:
                {
                    this.hud.resetBonusTimer();
                    int pick;
                    if ((pick = data.random.nextInt() % 6) < 0) {
                        pick = -pick;
                    }
                    switch (this.core.gameType) {
                        case 0: // Story Mode
                            this.text = this.core.strings[153 + pick % 6];
                            break;
                        case 1: // Challenge Mode
                            // pick is at most 5 here, so pick % 15 leaves it unchanged.
                            this.text = this.core.strings[213 + pick % 15];
                            break;
                        default:
                            break;
                    }
                    this.messageRect.visible = false;
                    this.core.showText(this.text, this.messageRect, 1);
                    this.nextState = 1;
                    break;
                }
            default:
                break;
        }
        this.core.timers.flush();
    }

    public final void handleKey(int key) {
        // While the pause menu is open, keys go only to the open sub-screen, or else to the menu
        // list. Game modes never see them.
        if (GameData.inputLocked) {
            if (data.showHelp) {
                switch (key) {
                    case -7:
                    case 65536:
                        openPauseMenu(data.menuIndex);
                        break;
                    case -6:
                        GameData.inputLocked = false;
                        this.core.scrollX = 0;
                        this.core.scrollY = 0;
                        switchScreen(7, true);
                        return;
                    default:
                        break;
                }
                return;
            }
            if (data.showInfo) {
                switch (key) {
                    case -7:
                    case 65536:
                        openPauseMenu(data.menuIndex);
                        this.core.textBox.reset();
                        paused = false;
                        return;
                    case -2:
                    case 56:
                        this.core.textBox.scrollDown();
                        break;
                    case -1:
                    case 50:
                        this.core.textBox.scrollUp();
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
                        this.core.textBox.reset();
                        paused = false;
                        return;
                    case -2:
                    case 56:
                        this.core.textBox.scrollDown();
                        break;
                    case -1:
                    case 50:
                        this.core.textBox.scrollUp();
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
                    // Restarting from the settings entry clears the current game's card and saves
                    // it. Story mode goes back to the level map, endless mode to its intro.
                    case -6:
                        switch (this.core.gameType) {
                            case 0: // Story Mode
                                data.rollIndex = 0;
                                data.bonusStreak = 0;
                                this.bonusFrame = 0;
                                data.rollState.reset();
                                this.scorer.reset();
                                this.tally.resetCounters();
                                applyScore();
                                setMode(2);
                                GameData.inputLocked = false;
                                return;
                            case 1: // Challenge Mode
                                return;
                            case 2: // Endless Mode
                                data.rollIndex = 0;
                                data.bonusStreak = 0;
                                this.bonusFrame = 0;
                                this.scorer.reset();
                                data.rollState.reset();
                                applyScore();
                                setMode(0);
                                GameData.inputLocked = false;
                                return;
                            default:
                                return;
                        }
                    default:
                        break;
                }
                return;
            }
            switch (key) {
                case -7:
                case 65536:
                    GameData.inputLocked = false;
                    // Leaving the pause menu while the quit prompt was open brings the prompt
                    // back.
                    if (data.menuOpen) {
                        setPending();
                        return;
                    }
                    break;
                case -6:
                case -5:
                case 53:
                    // Menu entries are the indices of their labels in the string table
                    switch (data.menuActions[data.menuIndex]) {
                        case 28:
                            this.core.menu.reset();
                            this.detailLeft = "";
                            this.detailRight = "";
                            this.core.flushText();
                            this.detailLeft = new StringBuffer()
                                    .append(this.detailLeft)
                                    .append(this.core.hintText).toString();
                            this.detailRight = new StringBuffer()
                                    .append(this.detailRight)
                                    .append(this.core.titleText).toString();
                            data.showDetails = true;
                            break;
                        case 31:
                            this.core.menu.reset();
                            data.showInfo = true;
                            break;
                        case 33:
                            GameData.inputLocked = false;
                            break;
                        case 34:
                            data.showSettings = true;
                            break;
                        case 35:
                            this.core.overlay.clear();
                            data.showHelp = true;
                            break;
                        case 231:
                            Settings.toggleVolume();
                            this.core.overlay.select(2);
                            break;
                        default:
                            break;
                    }
                    return;
                case -2:
                case 56:
                    data.menuIndex++;
                    // Moving down from the last entry wraps around to the first.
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
                    // Moving up from the first entry wraps around to the last.
                    data.menuIndex = (short) (data.menuCount - 1);
                    return;
                default:
                    break;
            }
            return;
        }
        // The quit prompt confirms. Story mode loses all progress and challenge mode restarts from
        // challenge 0, both saved at once. Endless mode only restarts the rack.
        if (data.menuOpen) {
            switch (key) {
                case -7:
                case 65536:
                    data.menuOpen = false;
                    break;
                case -6:
                    switch (this.core.gameType) {
                        case 0: // Story Mode
                            data.menuOpen = false;
                            data.frameIndex = 0;
                            this.score = 0;
                            applyScore();
                            setMode(0);
                            return;
                        case 1: // Challenge Mode
                            data.menuOpen = false;
                            data.challengeIndex = 0;
                            applyScore();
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
        switch (mode) {
            case 0:
                if (this.hud.bonusTimer >= Constants.SHOW_TIME) {
                    switch (key) {
                        case -7:
                            this.hud.bonusTimer++;
                            break;
                        case -2:
                        case 56:
                            this.core.menu.scrollDown();
                            break;
                        case -1:
                        case 50:
                            this.core.menu.scrollUp();
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 1:
                if (this.hud.spinTimer >= Constants.SPIN_TIME) {
                    switch (key) {
                        case -7:
                            setMode(2);
                            break;
                        case -2:
                        case 56:
                            this.core.menu.scrollDown();
                            break;
                        case -1:
                        case 50:
                            this.core.menu.scrollUp();
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 2:
                if (this.hud.bonusTimer >= Constants.SHOW_TIME) {
                    switch (key) {
                        case -7:
                            this.hud.bonusTimer++;
                            Hud.loadLevel(data.frameIndex);
                            break;
                        case -4:
                        case 54:
                            this.hud.moveScoreBar(GameCore.screenWidth >> 1);
                            break;
                        case -3:
                        case 52:
                            this.hud.moveScoreBar(-(GameCore.screenWidth >> 1));
                            break;
                        case 35:
                            // The cheat keys step through levels and are bounded to 0..7.
                            if (data.frameIndex < 7 && FingerBowling.cheat) {
                                data.frameIndex++;
                                setMode(2);
                            }
                            break;
                        case 42:
                            if (data.frameIndex > 0 && FingerBowling.cheat) {
                                data.frameIndex--;
                                setMode(2);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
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
                if (this.hud.bonusTimer >= Constants.SHOW_TIME) {
                    switch (key) {
                        case -7:
                            // The left soft key asks to quit only once every challenge is done.
                            if (data.challengeIndex >= data.challengeCount) {
                                setPending();
                            }
                            break;
                        case -6:
                        case -5:
                        case 53:
                            if (data.challengeIndex >= data.challengeCount) {
                                this.core.scrollX = 0;
                                this.core.scrollY = 0;
                                switchScreen(7, true);
                                break;
                            }
                            this.core.menu.reset();
                            // Adding one step to bonusTimer pushes the intro past END_TIME sooner,
                            // which starts the challenge (mode 5).
                            this.hud.bonusTimer += Timing.step;
                            break;
                        case -2:
                        case 56:
                            this.core.textBox.scrollDown();
                            break;
                        case -1:
                        case 50:
                            this.core.textBox.scrollUp();
                            break;
                        case 35:
                            // The cheat keys step through challenges. Each change is saved through
                            // applyScore.
                            if (data.challengeIndex < data.challengeCount && FingerBowling.cheat) {
                                data.challengeIndex++;
                                applyScore();
                                setMode(4);
                            }
                            break;
                        case 42:
                            if (data.challengeIndex > 0 && FingerBowling.cheat) {
                                data.challengeIndex--;
                                applyScore();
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
                if (this.hud.flashTimer > Constants.FLASH_TIME + Timing.step) {
                    switch (key) {
                        case -7:
                        case -5:
                        case 53:
                            this.hud.flashTimer = Constants.FLASH_END + Timing.step;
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
                if (this.hud.hitTimer >= Constants.HIT_TIME) {
                    // Keys are taken only in the single step after HIT_TIME. Once a selection adds
                    // a step to hitTimer, later keys are ignored.
                    if (this.hud.hitTimer > Constants.HIT_TIME + Timing.step) {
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
                            // Only a slot holding an award above zero can be used.
                            if (data.slotsAwarded[data.selectedIndex] > 0) {
                                this.tally.setStep(data.slotsAwarded[data.selectedIndex]);
                                this.tally.removeEvent(data.selectedIndex);
                            }
                            this.hud.hitTimer += Timing.step;
                            break;
                        case -2:
                        case 56:
                            // The selection moves down only to an occupied slot, and never past
                            // index 5.
                            if (data.selectedIndex < 5 && data.slotsAwarded[data.selectedIndex + 1] > 0) {
                                data.selectedIndex++;
                                this.nextState = 1;
                                this.text = this.core.strings[data.slotsAwarded[data.selectedIndex] + 184];
                                this.core.showText(this.text, this.messageRect, 1);
                            }
                            break;
                        case -1:
                        case 50:
                            if (data.selectedIndex > 0) {
                                data.selectedIndex--;
                                this.nextState = 1;
                                this.text = this.core.strings[data.slotsAwarded[data.selectedIndex] + 184];
                                this.core.showText(this.text, this.messageRect, 1);
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 9:
                if (this.hud.slideTimer < Constants.SLIDE_TIME) {
                    return;
                }
                switch (key) {
                    case -6:
                        this.core.menu.reset();
                        openPauseMenu(0);
                        break;
                    case -5:
                    case 53:
                        this.core.menu.reset();
                        setMode(10);
                        break;
                    case -4:
                    case 54:
                        if (data.aimEnabled && data.bonusType != 7) {
                            data.ballMeter.x += Constants.AIM_STEP;
                            // Aim is clamped so the ball stays within ±(trackWidth - ballSize) of
                            // centre.
                            if (data.ballMeter.x > data.trackWidth - data.ballSize) {
                                data.ballMeter.x = data.trackWidth - data.ballSize;
                            }
                        }
                        break;
                    case -3:
                    case 52:
                        if (data.aimEnabled && data.bonusType != 7) {
                            data.ballMeter.x -= Constants.AIM_STEP;
                            if (data.ballMeter.x < -(data.trackWidth - data.ballSize)) {
                                data.ballMeter.x = -(data.trackWidth - data.ballSize);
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
                        setMode(11);
                        break;
                    default:
                        break;
                }
                break;
            case 11:
                switch (key) {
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
                        if (this.hud.bonusTimer >= Constants.SHOW_TIME) {
                            this.hud.bonusTimer += Timing.step;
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
                if (this.hud.slideTimer >= Constants.SLIDE_TIME) {
                    switch (key) {
                        case -7:
                            // A failed save is ignored and play continues.
                            try {
                                this.core.players.save();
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
                if (this.core.gameType == 1) {
                    switch (key) {
                        case -7:
                        case 65536:
                            setMode(4);
                            break;
                        case -6:
                        case -5:
                        case 53:
                            // Challenge reward: 5 per target hit, times pins knocked down.
                            // Example: 3 targets and 8 pins give 120, which is added before
                            // advancing and saving.
                            this.score += this.collectedCount * 5 *
                                    (data.challenges[data.challengeIndex].numItems - this.pinsLeft);
                            data.challengeIndex++;
                            applyScore();
                            try {
                                this.core.players.save();
                            } catch (Exception ex) {
                            }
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
                    case -7:
                        try {
                            this.core.players.save();
                        } catch (Exception ex) {
                        }
                        if (this.hud.bonusTimer >= Constants.SHOW_TIME) {
                            this.hud.bonusTimer += Timing.step;
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 18:
                switch (key) {
                    case -7:
                        if (this.core.gameType == 1) {
                            setMode(4);
                            return;
                        }
                        this.core.overlay.clear();
                        setPending();
                        return;
                    case -6:
                        this.core.scrollX = 0;
                        this.core.scrollY = 0;
                        switchScreen(7, true);
                        return;
                    case -2:
                    case 56:
                        this.core.menu.scrollDown();
                        break;
                    case -1:
                    case 50:
                        this.core.menu.scrollUp();
                        return;
                    default:
                        break;
                }
                break;
            case 19:
                switch (key) {
                    case -7:
                        if (this.core.gameType == 1) {
                            setMode(4);
                        } else {
                            setMode(2);
                        }
                        break;
                    case -6:
                        this.core.scrollX = 0;
                        this.core.scrollY = 0;
                        switchScreen(7, true);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    public final void update() {
        // Labels shown on the left and right soft keys
        int leftSoftKey = -2;
        int rightSoftKey = -2;
        // previousMode records the mode at the start of this frame, before any setMode calls
        // below.
        previousMode = mode;
        int time = 0;
        this.core.timers.advance();
        // While a menu is open, time stays 0, so every timer and animation below freezes but is
        // still drawn.
        if (!GameData.inputLocked) {
            time = this.core.timers.delta;
        }
        switch (mode) {
            case 0:
                this.hud.clearScreen();
                this.hud.advanceSlideTimer(time);
                this.hud.drawFrames();
                if (this.hud.slideTimer >= Constants.SLIDE_TIME) {
                    this.hud.advanceBonusTimer(time);
                    this.hud.drawFrameMarkers(9, false);
                    if (this.hud.bonusTimer >= Constants.SHOW_TIME) {
                        leftSoftKey = -2;
                        rightSoftKey = 10;
                        this.core.layoutHud(this.hud.hudSprite, this.textFrame);
                        this.core.menu.draw(this.text, 0, 0, 1, 1, this.highlight, this.core.graphics);
                        switch (this.core.gameType) {
                            case 0: // Story Mode
                                this.core.menu.draw(this.core.strings[41], 0, 0, 1, 12, this.messageRect, this.core.graphics);
                                if (this.hud.bonusTimer > Constants.END_TIME) {
                                    setMode(1);
                                }
                                break;
                            case 2: // Endless Mode
                                this.core.menu.draw(this.core.strings[43], 0, 0, 1, 12, this.messageRect, this.core.graphics);
                                if (this.hud.bonusTimer > Constants.END_TIME) {
                                    if (data.rollIndex > 0) {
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
                Audio.getInstance().stop();
                break;
            case 1:
                this.hud.advanceSpinTimer(time);
                this.hud.drawTitle();
                if (this.hud.spinTimer > Constants.SPIN_TIME) {
                    leftSoftKey = -2;
                    rightSoftKey = 10;
                    this.core.layoutHud(this.hud.hudSprite, this.textFrame);
                    this.core.menu.draw(this.text, 0, 0, 1, 1, this.highlight, this.core.graphics);
                }
                break;
            case 2:
                this.hud.updateScroll((float) time);
                this.hud.advanceSlideTimer(time);
                this.hud.drawMap();
                this.hud.drawFrames();
                if (this.hud.slideTimer >= Constants.SLIDE_TIME) {
                    this.hud.advanceBonusTimer(time);
                    this.hud.drawFrameMarkers(data.frameIndex, true);
                    if (this.hud.bonusTimer >= Constants.SHOW_TIME) {
                        leftSoftKey = -2;
                        rightSoftKey = 10;
                        this.core.tick(time);
                        this.core.menu.draw(this.text, 0, 0, 1, 1, this.messageRect, this.core.graphics);
                    }
                    if (this.hud.bonusTimer > Constants.END_TIME) {
                        if (data.rollIndex > 0) {
                            setMode(3);
                        } else {
                            setMode(5);
                        }
                    }
                    // Arrows hinting that the score bar can be scrolled
                    if (this.hud.targetScroll > 0) {
                        this.core.graphics.fill(0, 0, GameCore.screenWidth, GameCore.screenHeight);
                        for (int i = 0; i <= 3; i++) {
                            this.core.graphics.draw(5 + i * 2, (GameCore.screenHeight >> 1) - i * 1, 2, (i + 1) * 2, -8704, true);
                        }
                    }
                    if (this.hud.targetScroll < GameCore.screenWidth) {
                        this.core.graphics.fill(0, 0, GameCore.screenWidth, GameCore.screenHeight);
                        for (int i = 0; i <= 3; i++) {
                            this.core.graphics.draw(GameCore.screenWidth - 5 - i * 2, (GameCore.screenHeight >> 1) - i * 1, 2, (i + 1) * 2, -8704, true);
                        }
                    }
                }
                break;
            case 3:
                this.hud.clearScreen();
                this.hud.advanceSlideTimer(time);
                this.hud.drawFrames();
                if (this.hud.slideTimer >= Constants.SLIDE_TIME) {
                    this.hud.drawScoreboard();
                    leftSoftKey = 23;
                    rightSoftKey = 20;
                }
                break;
            case 4:
                {
                    this.hud.advanceSlideTimer(time);
                    this.hud.clearScreen();
                    this.core.layoutHud(this.hud.hudSprite, this.core.rect);
                    Audio.getInstance().pause();
                    Rect area = new Rect();
                    area.x = this.core.menuRect.x - 5;
                    area.y = this.core.menuRect.y;
                    area.width = this.core.menuRect.width + 10;
                    area.height = this.core.menuRect.height;
                    area.scrollStep = 0;
                    area.visible = true;
                    this.core.titleBox.draw(this.core.strings[42], 0, this.core.layout.y, 1, 4, this.core.titleBox.bounds, this.core.graphics);
                    this.core.textBox.draw(this.detailLeft, 0, 0, 0, 1, area, this.core.graphics);
                    this.core.textBox.draw(this.detailRight, 0, 0, 0, 2, area, this.core.graphics);
                    this.hud.drawFrames();
                    if (this.hud.slideTimer >= Constants.SLIDE_TIME) {
                        this.hud.advanceBonusTimer(time);
                        this.hud.drawFrameMarkers(9, false);
                        this.core.menu.draw(this.text, 0, 0, 1, 12, this.messageRect, this.core.graphics);
                        if (this.hud.bonusTimer >= Constants.SHOW_TIME) {
                            if (data.challengeIndex >= data.challengeCount) {
                                leftSoftKey = 16;
                                rightSoftKey = 17;
                            } else {
                                leftSoftKey = 10;
                                rightSoftKey = -2;
                            }
                        }
                        if (this.hud.bonusTimer > Constants.END_TIME) {
                            setMode(5);
                        }
                    }
                    break;
                }
            case 5:
                // The countdown drops by 600 per time unit and stops at 0. Reaching 0 moves on to
                // the throw (mode 7).
                this.meter.value -= 600 * time;
                if (this.meter.value < 0) {
                    this.meter.value = 0;
                }
                this.hud.drawScoreLabel(this.meter.x, this.meter.max, this.meter.value);
                tick(time);
                rightSoftKey = 20;
                leftSoftKey = 23;
                if (this.meter.value <= 0) {
                    setMode(7);
                }
                break;
            case 6:
                this.hud.drawScoreLabel(this.meter.x, this.meter.max, this.meter.value);
                tick(time);
                this.hud.advanceSlideTimer(time);
                this.hud.drawFrames();
                if (this.hud.slideTimer >= Constants.SLIDE_TIME) {
                    this.hud.advanceBonusTimer(time);
                    this.hud.drawFrameMarkers(this.pinsTarget, true);
                    if (this.hud.bonusTimer >= Constants.SHOW_TIME) {
                        // The bonus round countdown runs only once its message is showing. When it
                        // runs out, aiming is enabled and the throw screen opens.
                        this.meter.value -= 600 * time;
                        this.core.menu.draw(this.message, 0, 0, 1, 12, this.messageRect, this.core.graphics);
                        if (this.meter.value < 0) {
                            this.meter.value = 0;
                            data.aimEnabled = true;
                            setMode(9);
                        }
                        leftSoftKey = 23;
                    }
                }
                break;
            case 7:
                this.hud.advanceSlideTimer(time);
                tick(time);
                Audio.getInstance().stop();
                this.hud.drawSpark();
                this.hud.drawFrames();
                if (this.hud.slideTimer >= Constants.SLIDE_TIME) {
                    this.hud.advanceBonusTimer(time);
                    this.hud.drawFrameMarkers(9, false);
                    if (this.hud.bonusTimer >= Constants.SHOW_TIME) {
                        this.hud.advanceFlashTimer(time);
                        // The awards are shown only in the single step after flashTimer crosses
                        // FLASH_TIME. Adding one step right away keeps them from firing twice.
                        if (this.hud.flashTimer >= Constants.FLASH_TIME && this.hud.flashTimer < Constants.FLASH_TIME + Timing.step) {
                            this.tally.showAwards(this.lastResult);
                            this.hud.flashTimer += Timing.step;
                        } else if (this.hud.flashTimer > Constants.FLASH_END) {
                            this.hud.bonusTimer += Timing.step;
                        }
                        if (this.hud.flashTimer > Constants.FLASH_TIME) {
                            leftSoftKey = 23;
                            rightSoftKey = 20;
                            this.core.tick(time);
                            this.core.menu.draw(this.text, 0, 0, 1, this.nextState, this.selection, this.core.graphics);
                        }
                        if (this.hud.bonusTimer > Constants.END_TIME) {
                            setMode(8);
                        }
                    }
                }
                break;
            case 8:
                this.hud.advanceSlideTimer(time);
                tick(time);
                if (this.hud.slideTimer >= Constants.SLIDE_TIME) {
                    this.hud.advanceHitTimer(time);
                    this.hud.drawAwards();
                }
                this.hud.drawFrames();
                if (this.hud.slideTimer >= Constants.SLIDE_TIME) {
                    this.hud.drawPlayerList();
                    leftSoftKey = 23;
                    rightSoftKey = 20;
                    this.core.tick(time);
                    this.core.menu.draw(this.text, 0, 0, 1, 1, this.messageRect, this.core.graphics);
                }
                if (this.hud.hitTimer >= Constants.HIT_END) {
                    setMode(9);
                }
                break;
            case 9:
                // The ball swings from side to side on this bonus type
                if (data.bonusType == 7) {
                    // The ball is clamped at ±SWING_LIMIT and reverses direction. Example: x =
                    // limit + 3 becomes limit and the speed changes sign.
                    data.ballMeter.x += this.bonusPoints * time;
                    if (data.ballMeter.x > Constants.SWING_LIMIT) {
                        data.ballMeter.x -= data.ballMeter.x - Constants.SWING_LIMIT;
                        this.bonusPoints = -this.bonusPoints;
                    } else if (data.ballMeter.x < -Constants.SWING_LIMIT) {
                        data.ballMeter.x -= data.ballMeter.x + Constants.SWING_LIMIT;
                        this.bonusPoints = -this.bonusPoints;
                    }
                }
                this.hud.advanceSlideTimer(time);
                tick(time);
                this.hud.drawFrames();
                if (this.hud.slideTimer >= Constants.SLIDE_TIME) {
                    if (!GameData.inputLocked && data.bonusType != 7 && mode != 2) {
                        Audio.getInstance().resume();
                    }
                    this.hud.drawPlayerList();
                    leftSoftKey = 23;
                    rightSoftKey = -2;
                    this.core.tick(time);
                    this.core.menu.draw(this.text, 0, 0, 1, 1, this.messageRect, this.core.graphics);
                }
                break;
            case 10:
                // The spin value bounces between SPIN_MIN and SPIN_MAX, and the sweep direction
                // flips at each bound.
                data.ballSprite.value += this.bonusPoints * time;
                if (data.ballSprite.value > Constants.SPIN_MAX) {
                    data.ballSprite.value = Constants.SPIN_MAX;
                    this.bonusPoints = -this.bonusPoints;
                } else if (data.ballSprite.value < Constants.SPIN_MIN) {
                    data.ballSprite.value = Constants.SPIN_MIN;
                    this.bonusPoints = -this.bonusPoints;
                }
                tick(time);
                if (!GameData.inputLocked) {
                    Audio.getInstance().resume();
                }
                this.hud.drawSpinMeter();
                this.hud.drawFrames();
                this.hud.drawPlayerList();
                leftSoftKey = 23;
                rightSoftKey = -2;
                this.core.tick(time);
                this.core.menu.draw(this.text, 0, 0, 1, 1, this.messageRect, this.core.graphics);
                break;
            case 11:
                if (data.bonusType != 7 && data.aimEnabled) {
                    // Holding left (either key code) shifts the board left. Right is checked only
                    // when left is not held.
                    if (!handleAxis(-3) && !handleAxis(52)) {
                        if (handleAxis(-4) || handleAxis(54)) {
                            this.board.shift(150 * time);
                        }
                    } else {
                        this.board.shift(-150 * time);
                    }
                }
                this.board.tick(time);
                this.scorer.update(time);
                tick(time);
                if (!GameData.inputLocked) {
                    if (mode != 2) {
                        Audio.getInstance().resume();
                    }
                } else {
                    Audio.getInstance().stop();
                }
                rightSoftKey = -2;
                leftSoftKey = 23;
                // Mode 11 lasts as long as the ball is rolling. Once bonusOpen clears, the result
                // screen takes over.
                if (!data.bonusOpen) {
                    setMode(12);
                }
                break;
            case 12:
                this.board.tick(time);
                this.scorer.update(time);
                tick(time);
                this.hud.advanceSlideTimer(time);
                this.hud.drawFrames();
                if (this.hud.slideTimer >= Constants.SLIDE_TIME) {
                    this.hud.advanceBonusTimer(time);
                    if (this.core.gameType == 0) {
                        this.hud.drawFrameMarkers(this.pinsTarget, true);
                    } else {
                        this.hud.drawFrameMarkers(this.pinsTarget, false);
                    }
                    if (this.hud.bonusTimer >= Constants.SHOW_TIME) {
                        this.target += 200 * time;
                        rightSoftKey = 20;
                        leftSoftKey = 23;
                        this.core.menu.draw(this.message, 0, 0, 1, 12, this.messageRect, this.core.graphics);
                        if (this.target > Constants.MESSAGE_END) {
                            this.hud.bonusTimer += Timing.step;
                        }
                    }
                }
                if (this.hud.bonusTimer > Constants.END_TIME) {
                    setMode(13);
                }
                break;
            case 13:
                this.board.tick(time);
                this.scorer.update(time);
                tick(time);
                this.hud.advanceSlideTimer(time);
                this.hud.drawFrames();
                if (this.hud.slideTimer >= Constants.SLIDE_TIME) {
                    this.hud.drawScoreboard();
                    rightSoftKey = 10;
                    leftSoftKey = 23;
                }
                break;
            case 16:
                this.scorer.update(time);
                tick(time);
                this.hud.advanceSlideTimer(time);
                this.hud.drawFrames();
                if (this.hud.slideTimer >= Constants.SLIDE_TIME) {
                    this.hud.advanceBonusTimer(time);
                    this.hud.drawFrameMarkers(9, true);
                    this.core.tick(time);
                    this.core.menu.draw(this.text, 0, 0, 1, 1, this.messageRect, this.core.graphics);
                    if (this.core.gameType == 1) {
                        leftSoftKey = 10;
                        rightSoftKey = 18;
                        break;
                    }
                    rightSoftKey = 20;
                    leftSoftKey = 23;
                    if (this.hud.bonusTimer > Constants.END_TIME) {
                        setMode(17);
                    }
                }
                break;
            case 17:
                this.hud.drawMap();
                this.hud.advanceSlideTimer(time);
                this.hud.drawFrames();
                if (this.hud.slideTimer >= Constants.SLIDE_TIME) {
                    this.hud.advanceBonusTimer(time);
                    this.hud.drawFrameMarkers(data.frameIndex - 1, false);
                    rightSoftKey = 10;
                    leftSoftKey = -2;
                    this.core.tick(time);
                    this.core.menu.draw(this.text, 0, 0, 1, 1, this.messageRect, this.core.graphics);
                }
                if (this.hud.bonusTimer > Constants.END_TIME) {
                    setMode(2);
                }
                break;
            case 18:
                if (this.core.gameType == 0) {
                    this.hud.updateScroll((float) time);
                    this.hud.drawMap();
                } else {
                    tick(time);
                }
                this.hud.advanceSlideTimer(time);
                this.hud.drawFrames();
                if (this.hud.slideTimer >= Constants.SLIDE_TIME) {
                    this.hud.advanceBonusTimer(time);
                    this.hud.drawFrameMarkers(10, false);
                    this.core.layoutHud(this.hud.hudSprite, this.textFrame);
                    rightSoftKey = 17;
                    leftSoftKey = 16;
                    this.core.menu.draw(this.core.strings[48], 0, 0, 1, 12, this.messageRect, this.core.graphics);
                    this.core.menu.draw(this.text, 0, 0, 1, 1, this.selection, this.core.graphics);
                }
                break;
            case 19:
                this.scorer.update(time);
                tick(time);
                this.hud.advanceSlideTimer(time);
                this.hud.drawFrames();
                if (this.hud.slideTimer >= Constants.SLIDE_TIME) {
                    this.hud.advanceBonusTimer(time);
                    if (this.core.gameType == 1) {
                        this.hud.drawFrameMarkers(9, false);
                    } else {
                        this.hud.drawFrameMarkers(data.frameIndex, true);
                    }
                    leftSoftKey = 16;
                    rightSoftKey = 18;
                    this.core.tick(time);
                    this.core.menu.draw(this.text, 0, 0, 0, 1, this.messageRect, this.core.graphics);
                }
                break;
            default:
                break;
        }
        // The quit confirmation is drawn over whichever mode is active. It also takes over the
        // soft key labels.
        if (data.menuOpen && !GameData.inputLocked) {
            this.core.layoutHud(this.hud.hudSprite, this.core.rect);
            Rect area = new Rect();
            area.x = this.core.rect.x;
            area.y = this.core.rect.y;
            area.width = this.core.rect.width;
            area.height = this.core.rect.height;
            this.core.menu.draw(this.core.strings[61], 0, 0, 1, 12, area, this.core.graphics);
            leftSoftKey = 11;
            rightSoftKey = 12;
        }
        // Only one pause sub-screen is shown at a time. They are checked in the same order as in
        // handleKey.
        if (GameData.inputLocked) {
            if (data.showHelp) {
                this.core.layoutHud(this.hud.hudSprite, this.core.rect);
                Rect area = new Rect();
                area.x = this.core.pauseRect.x;
                area.y = this.core.pauseRect.y;
                area.width = this.core.pauseRect.width;
                area.height = this.core.pauseRect.height;
                this.core.menu.draw(this.core.strings[53],
                        0, 0, 1, 12,
                        area, this.core.graphics);
                leftSoftKey = 11;
                rightSoftKey = 12;
            } else if (data.showInfo) {
                Audio.getInstance().pause();
                this.core.layoutHud(this.hud.hudSprite, this.core.rect);
                Rect area = new Rect();
                area.x = this.core.menuRect.x;
                area.y = this.core.menuRect.y;
                area.width = this.core.menuRect.width;
                area.height = this.core.menuRect.height;
                area.scrollStep = 0;
                this.core.textBox.draw(this.core.strings[31],
                        0, this.core.layout.y, 1, 4,
                        this.core.menu.bounds, this.core.graphics);
                this.core.textBox.draw(this.core.strings[78],
                        0, 0, 1, 1,
                        area, this.core.graphics);
                leftSoftKey = -2;
                rightSoftKey = 19;
                paused = true;
            } else if (data.showDetails) {
                Audio.getInstance().pause();
                this.core.layoutHud(this.hud.hudSprite, this.core.rect);
                Rect area = new Rect();
                area.x = this.core.menuRect.x;
                area.y = this.core.menuRect.y;
                area.width = this.core.menuRect.width;
                area.height = this.core.menuRect.height;
                area.scrollStep = 0;
                this.core.textBox.draw(this.core.strings[28],
                        0, this.core.layout.y, 1, 4,
                        this.core.menu.bounds, this.core.graphics);
                this.core.textBox.draw(this.detailLeft,
                        0, 0, 0, 1,
                        area, this.core.graphics);
                this.core.textBox.draw(this.detailRight,
                        0, 0, 0, 2,
                        area, this.core.graphics);
                leftSoftKey = -2;
                rightSoftKey = 19;
                paused = true;
            } else if (data.showSettings) {
                this.core.layoutHud(this.hud.hudSprite, this.core.rect);
                Rect area = new Rect();
                area.x = this.core.pauseRect.x;
                area.y = this.core.pauseRect.y;
                area.width = this.core.pauseRect.width;
                area.height = this.core.pauseRect.height;
                this.core.menu.draw(this.core.strings[61],
                        0, 0, 1, 12, area, this.core.graphics);
                leftSoftKey = 11;
                rightSoftKey = 12;
            } else {
                this.hud.drawPowerUp();
                leftSoftKey = 8;
                rightSoftKey = 19;
            }
        }
        this.core.setState(leftSoftKey, rightSoftKey, this.core.graphics);
    }

    /**
     * Advances and draws the lane for the current game type. Only story and challenge modes check
     * target hits. A hit clears that target's flag and sets pinsChanged.
     */
    private void tick(int delta) {
        Meter ball = data.ballMeter;
        switch (this.core.gameType) {
            case 0: // Story Mode
                this.board.animate(delta);
                this.tally.updateSounds(delta);
                this.effects.update(delta);
                this.hud.updateBall(delta);
                this.hud.drawLogo();
                this.hud.drawPins();
                this.hud.drawLaneMarkers();
                if (this.bonusRound) {
                    for (int i = data.challenges[data.challengeIndex].points.length - 1; i >= 0; i--) {
                        if (data.challenges[data.challengeIndex].flags[i]) {
                            if (Collision.collides(data.ballMeter, data.ballSize, data.targetSize, data.challenges[data.challengeIndex].points[i], 5)) {
                                data.challenges[data.challengeIndex].flags[i] = false;
                                data.pinsChanged = true;
                            } else {
                                this.hud.drawTarget(data.challenges[data.challengeIndex].points[i]);
                            }
                        }
                    }
                }
                // The two scorer calls sit before and after the alien bonus so that it is drawn
                // between the two layers.
                this.scorer.fireAbove(ball.value);
                this.hud.drawAlienBonus();
                this.scorer.fireBelow(ball.value);
                this.hud.drawBonusMarkers();
                return;
            case 1: // Challenge Mode
                this.effects.update(delta);
                this.hud.updateBall(delta);
                this.hud.drawLogo();
                this.hud.drawPins();
                if (data.challengeIndex < data.challengeCount) {
                    for (int i = data.challenges[data.challengeIndex].points.length - 1; i >= 0; i--) {
                        if (data.challenges[data.challengeIndex].flags[i]) {
                            if (Collision.collides(data.ballMeter, data.ballSize, data.targetSize,
                                    data.challenges[data.challengeIndex].points[i], 5)) {
                                data.challenges[data.challengeIndex].flags[i] = false;
                                data.pinsChanged = true;
                            } else {
                                this.hud.drawTarget(data.challenges[data.challengeIndex].points[i]);
                            }
                        }
                    }
                }
                this.scorer.fireAbove(ball.value);
                this.hud.drawAlienBonus();
                this.scorer.fireBelow(ball.value);
                this.hud.drawBonusMarkers();
                return;
            case 2: // Endless Mode
                this.hud.updateBall(delta);
                this.hud.drawLogo();
                this.hud.drawPins();
                this.scorer.fireAbove(ball.value);
                this.hud.drawAlienBonus();
                this.scorer.fireBelow(ball.value);
                break;
            default:
                break;
        }
    }

    // Adds a roll to the score card; result: 1 open frame, 2 spare, 3 strike, 4 extra roll of the last frame
    private static void recordRoll(int pins) {
        // Adds one roll to the score card and rebuilds data.rollState.total from scratch. Worked
        // example: a strike in frame 0 sets its pendingRolls to 2. Rolls of 3 and 4 in frame 1
        // each add to frame 0 as well. Frame 0 then closes at 17 with cumulative 17, and frame 1
        // closes at 7 with cumulative 24.
        int result = 0;
        // The total is cleared here and summed again over frames 0..rollIndex in the loop below,
        // so it is always recomputed, never accumulated.
        data.rollState.total = 0;
        // Frames 0 to 8 take at most two rolls. The last frame (index 9) has its own branch
        // because a strike or spare there earns a third roll instead of bonus pins from a later
        // frame.
        if (data.rollIndex <= 8) {
            if (data.rollState.frames[data.rollIndex].rolls == 0) {
                data.rollState.frames[data.rollIndex].first = pins;
                if (pins < 10) {
                    result = 1;
                } else if (pins == 10) {
                    result = 3;
                }
            } else if (data.rollState.frames[data.rollIndex].rolls == 1) {
                data.rollState.frames[data.rollIndex].second = pins;
                if (data.rollState.frames[data.rollIndex].first + pins == 10) {
                    result = 2;
                } else if (pins < 10) {
                    result = 1;
                }
            }
        } else if (data.rollIndex == 9) {
            if (data.rollState.frames[data.rollIndex].rolls == 0) {
                data.rollState.frames[data.rollIndex].first = pins;
                if (pins < 10) {
                    result = 1;
                } else if (pins == 10) {
                    result = 3;
                    // A strike on the first roll of the last frame sets bonusPending, which later
                    // allows the third roll (result 4).
                    data.rollState.bonusPending = true;
                }
            } else if (data.rollState.frames[data.rollIndex].rolls == 1) {
                data.rollState.frames[data.rollIndex].second = pins;
                // Without a pending bonus, the second roll of the last frame can only make a spare
                // or an open frame. With a strike already pending, the second roll is judged on
                // its own.
                if (!data.rollState.bonusPending) {
                    if (data.rollState.frames[data.rollIndex].first + pins == 10) {
                        result = 2;
                        data.rollState.bonusPending = true;
                    } else if (pins < 10) {
                        result = 1;
                    }
                } else if (pins < 10) {
                    result = 1;
                } else if (pins == 10) {
                    result = 3;
                    data.rollState.bonusPending = true;
                }
            } else if (data.rollState.bonusPending && data.rollState.frames[data.rollIndex].rolls == 2) {
                data.rollState.thirdRoll = pins;
                result = 4;
            }
        }
        // The current frame always gets its own pins, whatever the result.
        data.rollState.frames[data.rollIndex].score += pins;
        for (int i = 0; i <= data.rollIndex; i++) {
            // Every earlier frame still open and waiting for bonus rolls gets these pins too. A
            // frame whose pendingRolls still holds -2 takes no bonus pins.
            if (i != data.rollIndex && !data.rollState.frames[i].closed && data.rollState.frames[i].pendingRolls != -2) {
                data.rollState.frames[i].score += pins;
                data.rollState.frames[i].pendingRolls--;
                // Once a frame has collected all its bonus rolls it closes. Its cumulative value
                // chains from the previous frame's cumulative, so frames must close in order for
                // the running totals to be right.
                if (data.rollState.frames[i].pendingRolls <= 0) {
                    if (i > 0) {
                        data.rollState.frames[i].cumulative = data.rollState.frames[i].score + data.rollState.frames[i - 1].cumulative;
                    } else {
                        data.rollState.frames[i].cumulative = data.rollState.frames[i].score;
                    }
                    data.rollState.frames[i].closed = true;
                }
            }
            data.rollState.total += data.rollState.frames[i].score;
        }
        switch (result) {
            case 1:
                // An open frame closes right away on its second roll. The first < 10 check keeps a
                // strike frame from closing here.
                if (data.rollState.frames[data.rollIndex].rolls == 1 && data.rollState.frames[data.rollIndex].first < 10) {
                    if (data.rollIndex > 0) {
                        data.rollState.frames[data.rollIndex].cumulative = data.rollState.frames[data.rollIndex].score + data.rollState.frames[data.rollIndex - 1].cumulative;
                    } else {
                        data.rollState.frames[data.rollIndex].cumulative = data.rollState.frames[data.rollIndex].score;
                    }
                    data.rollState.frames[data.rollIndex].closed = true;
                }
                break;
            case 2:
                // Spares and strikes in frames 0 to 8 wait for 1 or 2 later rolls. In the last
                // frame the extra rolls are part of the frame itself, so no pendingRolls is set.
                if (data.rollIndex != 9) {
                    data.rollState.frames[data.rollIndex].pendingRolls = 1;
                }
                break;
            case 3:
                if (data.rollIndex != 9) {
                    data.rollState.frames[data.rollIndex].pendingRolls = 2;
                }
                break;
            case 4:
                // rollIndex is 9 here, so reading frame rollIndex - 1 (frame 8) stays in range.
                if (data.rollIndex == 9 && !data.rollState.frames[data.rollIndex].closed) {
                    data.rollState.frames[data.rollIndex].cumulative = data.rollState.frames[data.rollIndex].score + data.rollState.frames[data.rollIndex - 1].cumulative;
                    data.rollState.frames[data.rollIndex].closed = true;
                    data.rollState.bonusPending = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Converts the standing pin count into pins knocked down by this roll, then records it.
     * Example: the first roll took 7 and pinsLeft is 1, so this roll scored 10 - 1 - 7 = 2.
     */
    private void computeScoreStep() {
        int previous = 0;
        int pins = 0;
        if (data.rollIndex < 9) {
            // A first value of -2 is treated as "no first roll yet", so the whole rack counts for
            // this roll.
            if (data.rollState.frames[data.rollIndex].first != -2) {
                previous = data.rollState.frames[data.rollIndex].first;
            }
            pins = 10 - this.pinsLeft - previous;
        } else if (data.rollIndex == 9) {
            // In the last frame the rack may have been reset after a strike. After a strike
            // followed by a non-strike second roll, the third roll is measured against the second
            // roll. Example: first 10, second 4, pinsLeft 3 gives 10 - 3 - 4 = 3.
            if (data.rollState.frames[data.rollIndex].rolls == 1) {
                previous = data.rollState.frames[data.rollIndex].first;
            } else if (data.rollState.frames[data.rollIndex].rolls >= 2 && data.rollState.frames[data.rollIndex].first == 10
                    && data.rollState.frames[data.rollIndex].second != 10) {
                previous = data.rollState.frames[data.rollIndex].second;
            }
            // When the previous roll cleared the rack (10), the pins were set up again, so only
            // pinsLeft matters.
            if (previous < 10) {
                pins = 10 - this.pinsLeft - previous;
            } else {
                pins = 10 - this.pinsLeft;
            }
        }
        recordRoll(pins);
    }

    /**
     * Builds the pause menu entries from label indices. The settings entry (34) appears only while
     * a game is in progress: modes 3 to 16 in story mode, any mode above 2 in endless mode.
     * Challenge mode never gets it.
     */
    private void openPauseMenu(int startIndex) {
        GameData.inputLocked = true;
        data.showHelp = false;
        data.showInfo = false;
        data.showDetails = false;
        data.showSettings = false;
        data.menuIndex = (short) startIndex;
        // menuCount is rebuilt from zero on every open, so earlier entries never linger.
        data.menuCount = 0;
        switch (this.core.gameType) {
            case 0: // Story Mode
                data.menuActions[data.menuCount++] = 33;
                if (mode > 2 && mode < 17) {
                    data.menuActions[data.menuCount++] = 34;
                }
                data.menuActions[data.menuCount++] = 231;
                data.menuActions[data.menuCount++] = 31;
                data.menuActions[data.menuCount++] = 28;
                data.menuActions[data.menuCount++] = 35;
                break;
            case 1: // Challenge Mode
                data.menuActions[data.menuCount++] = 33;
                data.menuActions[data.menuCount++] = 231;
                data.menuActions[data.menuCount++] = 31;
                data.menuActions[data.menuCount++] = 28;
                data.menuActions[data.menuCount++] = 35;
                break;
            case 2: // Endless Mode
                data.menuActions[data.menuCount++] = 33;
                if (mode > 2) {
                    data.menuActions[data.menuCount++] = 34;
                }
                data.menuActions[data.menuCount++] = 231;
                data.menuActions[data.menuCount++] = 31;
                data.menuActions[data.menuCount++] = 35;
                break;
            default:
                break;
        }
        this.core.overlay.clear();
    }

    /**
     * Only raises the quit prompt. The prompt's keys are handled in handleKey.
     */
    private static void setPending() {
        data.menuOpen = true;
    }
}
