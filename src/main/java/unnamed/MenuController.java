/*
 * Runs the game's menus as a state machine with fifteen states, one MenuState slot each, selected
 * by the static state number. onVisible loads the menu images once and derives the layout
 * rectangles on the game object. It then calls changeState, which records the previous state,
 * fills the current MenuState through setMenuItems and positions the rows with layoutItems.
 * handleKey moves the selection or passes to onAction and onBack, and both call changeState again.
 * update ticks the frame timer, advances the transition and calls paint every frame. As a label,
 * title, text or state value, -2 means none.
 */
package unnamed;

import Default.FingerBowling;

public final class MenuController extends Screen {
    /**
     * Cast from getContext in the constructor; drawing, sound, text lines and save data are all
     * reached through it.
     */
    public GameCanvas2 game;
    public ImageSprite menuBg;
    /**
     * The four button images are static, so once onVisible loads them they are shared by every
     * instance; layoutItems and paint dereference them, so onVisible must run before any state
     * with rows is shown.
     */
    public static ImageSprite leftImage;
    public static ImageSprite middleImage;
    public static ImageSprite leftSelection;
    public static ImageSprite middleSelection;
    /**
     * Loaded once in onVisible; its frameRects supply the panel margins, and it is passed to
     * transition.update every frame.
     */
    public ScoreLoader hud;
    /**
     * Cleared by changeState; while true, update sends event 10 once the transition phase reaches
     * Timing.exitPhases.
     */
    public boolean transitionPending;
    /**
     * Static and shared across instances; -2 means no state, otherwise it must stay in 0..14
     * because it indexes menuStates.
     */
    public static int state;
    /**
     * The state before the last changeState; states 10 and 12 read it to choose their next and
     * back targets.
     */
    public int lastState;
    /**
     * Seven row slots, the most rows any state fills (the main menu with more-games enabled), so a
     * count above 7 would overrun.
     */
    public PointerState[] items;
    public MenuState[] menuStates;
    public TransitionEffect transition;
    /**
     * Copied from game.right on every changeState, while paint for state 5 overwrites its y and
     * height.
     */
    public Rect textArea;
    /**
     * Anchor passed to drawString for the state's body text; changeState resets it to 1, and the
     * text mode to 0, before each case may override them.
     */
    public int textAnchor;
    /**
     * A value of 1 makes paint draw the body text in a box built from the bottom panel instead of
     * messageBox.
     */
    public int textMode;
    /**
     * Index into game.lines for the more-games label, also used as the title of state 14 and to
     * spot the blinking row in paint.
     */
    public static int moreGamesItemId;
    /**
     * Accumulates frame deltas only while the more-games row is painted.
     */
    public int blinkTimer;
    /**
     * Text viewport for states 6 and 7, placed by changeState.
     */
    public Rect messageBox = new Rect();
    public static int rowHeight;
    public static int menuTop;
    static {
        rowHeight = 25;
        // With rowHeight 25 this is 25 + 50 - 6 = 69, because 25 >> 2 is 6.
        menuTop = MenuController.rowHeight + (MenuController.rowHeight << 1) - (MenuController.rowHeight >> 2);
    }

    public MenuController() {
        this.input.delay = 30L;
        this.input.canFire = true;
        this.input.wasDown = false;
        this.input.isDown = true;
        this.game = (GameCanvas2)this.getContext();
        // Each slot is created once and later only reset, never replaced.
        this.items = new PointerState[7];
        for (int i = 0; i < 7; ++i) {
            this.items[i] = new PointerState();
        }
        (this.menuStates = new MenuState[15])[0] = new MenuState();
        this.menuStates[1] = new MenuState();
        this.menuStates[2] = new MenuState();
        this.menuStates[3] = new MenuState();
        this.menuStates[4] = new MenuState();
        this.menuStates[5] = new MenuState();
        this.menuStates[6] = new MenuState();
        this.menuStates[7] = new MenuState();
        this.menuStates[8] = new MenuState();
        this.menuStates[9] = new MenuState();
        this.menuStates[10] = new MenuState();
        this.menuStates[11] = new MenuState();
        this.menuStates[12] = new MenuState();
        this.menuStates[13] = new MenuState();
        this.menuStates[14] = new MenuState();
        // Both spellings of the first text and any unknown text give 235; only the two spellings
        // of the second text give 236.
        if (FingerBowling.moreGameStr.equals("MORE NORTHWIND GAMES") || FingerBowling.moreGameStr.equals("More Northwind Games")) {
            MenuController.moreGamesItemId = 235;
        }
        else if (FingerBowling.moreGameStr.equals("MORE GAMES") || FingerBowling.moreGameStr.equals("More Games")) {
            MenuController.moreGamesItemId = 236;
        }
        else {
            MenuController.moreGamesItemId = 235;
        }
        this.transitionPending = false;
        // Starting at 0 makes the first onVisible select the first row.
        this.game.nextMenuSelection = 0;
        this.transition = new TransitionEffect(this.game);
        this.textArea = new Rect();
        this.textAnchor = 1;
        this.textMode = 0;
    }
    
    /**
     * Resets the text settings, copies the screen size to the transition and game.right to
     * textArea, records the previous state, and then builds the new state. States that break out
     * of the switch reach layoutItems with rowCount. States that return early lay out no rows,
     * since they pass no labels or, in state 10, call layoutItems themselves.
     */
    private void changeState(int newState, boolean resetMenu) {
        this.textAnchor = 1;
        this.textMode = 0;
        this.transition.screenWidth = GameCanvas2.screenWidth;
        this.transition.screenHeight = GameCanvas2.screenHeight;
        this.textArea.x = this.game.right.x;
        this.textArea.y = this.game.right.y;
        this.textArea.width = this.game.right.width;
        this.textArea.height = this.game.right.height;
        // A target of -2 means a fresh main menu: state 0 with its MenuState reset.
        if (newState == -2) {
            this.lastState = 0;
            newState = 0;
            MenuController.state = 0;
            resetMenu = true;
        }
        if (MenuController.state == -2) {
            this.lastState = newState;
            MenuController.state = newState;
        }
        // Coming from -2, the branch above has already stored newState, so lastState ends equal to
        // newState rather than -2.
        this.lastState = MenuController.state;
        MenuController.state = newState;
        this.transitionPending = false;
        // Forward moves pass true and clear the remembered selection; onBack passes false, so
        // returning keeps the previous row selected.
        if (resetMenu) {
            this.menuStates[newState].reset();
        }
        int rowCount;
        switch (newState) {
            case 0: {
                this.game.sound.playTrack(0);
                // The sound toggle must stay the second entry (handleKey tests selected == 1). The
                // more-games entry is last and counted only when it is enabled.
                final int[] labels = { 27, 231, 46, 31, 45, 32, MenuController.moreGamesItemId };
                final int[] targets = { 9, -2, 1, 6, 7, 8, 14 };
                // Seven rows with the more-games entry and six without, e.g. 7 - 1 = 6 when
                // showGetMoreGames is false.
                rowCount = FingerBowling.showGetMoreGames ? labels.length : labels.length - 1;
                // Title -2 makes layoutItems start the rows at leftImage.height, and backState -2
                // makes back a no-op on the main menu.
                this.setMenuItems(labels, targets, -2, -2, rowCount, -2, 8, 8, 21);
                break;
            }
            case 1: {
                this.game.sound.stopTrack();
                final int[] labels = { 41, 42, 43, 28 };
                final int[] targets = { 2, 3, 4, 10 };
                rowCount = labels.length;
                this.setMenuItems(labels, targets, 46, -2, rowCount, -2, 0, 8, 19);
                break;
            }
            case 2:
            case 3:
            case 4: {
                // The score list index is newState - 2. An empty list shows only a text and sends
                // back to state 1.
                if (this.game.saveStore.highScores[newState - 2].size() <= 0) {
                    this.setMenuItems(null, null, 46, 56, 0, -2, 1, -2, 19);
                    this.textAnchor = 4;
                    this.textMode = 1;
                    return;
                }
                // Zeros keep paint from stopping at a -2 label; the scores themselves are drawn by
                // drawScoreTable, not from these labels.
                final int[] labels = { 0, 0, 0, 0, 0 };
                final int[] targets = { -2, -2, -2, -2, -2 };
                // setMenuItems reads labels[j] for each row, so a list longer than five entries
                // would overrun the five placeholders.
                rowCount = this.game.saveStore.highScores[newState - 2].size();
                this.setMenuItems(labels, targets, 46, -2, rowCount, -2, 1, -2, 19);
                break;
            }
            case 5: {
                this.game.menuText.reset();
                this.game.buildAwardList();
                // No rows are laid out here; paint draws the built output into textArea instead.
                this.setMenuItems(null, null, 28, -2, 0, -2, 1, -2, 19);
                return;
            }
            case 6: {
                this.game.sound.stopTrack();
                // The box starts at menuTop with the text area's width and is a third of the
                // screen tall plus 10, e.g. 320 / 3 + 10 = 116.
                this.messageBox.x = this.textArea.x;
                this.messageBox.y = MenuController.menuTop;
                this.messageBox.width = this.textArea.width;
                this.messageBox.height = GameCanvas2.screenHeight / 3 + 10;
                this.messageBox.scrollStep = 0;
                this.game.menuText.reset();
                this.setMenuItems(null, null, 31, 78, 0, -2, 0, -2, 19);
                this.textAnchor = 1;
                return;
            }
            case 7: {
                this.game.sound.stopTrack();
                this.messageBox.x = this.textArea.x;
                this.messageBox.y = MenuController.menuTop;
                this.messageBox.width = this.textArea.width;
                // The box fills the screen minus two row heights, e.g. 320 - 50 = 270.
                this.messageBox.height = GameCanvas2.screenHeight - (MenuController.rowHeight << 1);
                this.game.menuText.reset();
                this.setMenuItems(null, null, 45, 80, 0, -2, 0, -2, 19);
                this.textAnchor = 4;
                return;
            }
            case 8: {
                this.game.sound.stopTrack();
                // No title and no rows; the keys in this state are handled by case 8 of onAction
                // and by the sound handling in handleKey.
                this.setMenuItems(null, null, -2, 52, 0, 0, 0, 11, 12);
                this.textAnchor = 12;
                this.textMode = 1;
                return;
            }
            case 9: {
                this.game.sound.stopTrack();
                this.game.menuText.reset();
                final int[] labels = { 37, 38 };
                final int[] targets = { 10, 11 };
                rowCount = labels.length;
                this.setMenuItems(labels, targets, 47, -2, rowCount, -2, 0, 8, 19);
                break;
            }
            case 10: {
                this.game.sound.stopTrack();
                if (this.game.saveStore.countPlayers() <= 0) {
                    // With no players only message 56 is shown, and back returns to whichever
                    // state led here.
                    this.setMenuItems(null, null, 39, 56, 0, -2, this.lastState, -2, 19);
                    this.textMode = 1;
                    return;
                }
                // Five placeholder rows; the names are drawn from scroll.players, not from lines.
                final int[] labels = { 0, 0, 0, 0, 0 };
                final int[] targets = { -2, -2, -2, -2, -2 };
                final int playerCount = this.game.saveStore.countPlayers();
                // The confirm target is 12 unless the list was opened from state 1, where it is 5.
                int confirmState = 12;
                if (this.lastState == 1) {
                    confirmState = 5;
                }
                // From 12 back goes to 9; from 5 the targets are 5 and 1; re-entered from 10 the
                // list goes on to 12 with no back target and no right label.
                if (this.lastState == 12) {
                    this.setMenuItems(labels, targets, 39, -2, playerCount, confirmState, 9, 8, 19);
                }
                else if (this.lastState == 5) {
                    this.setMenuItems(labels, targets, 39, -2, playerCount, 5, 1, 8, 19);
                }
                else if (this.lastState == 10) {
                    this.setMenuItems(labels, targets, 39, -2, playerCount, 12, -2, 8, -2);
                }
                else {
                    this.setMenuItems(labels, targets, 39, -2, playerCount, confirmState, this.lastState, 8, 19);
                }
                // Five rows are positioned even when fewer players exist; paint only draws count
                // of them.
                this.layoutItems(5);
                return;
            }
            case 11: {
                // No rows are set for state 11; the static state is already 11 when the event is
                // sent.
                this.sendEvent(11, true);
                return;
            }
            case 12: {
                this.game.sound.stopTrack();
                final int[] labels = { 41, 42, 43 };
                final int[] targets = { -2, -2, -2 };
                rowCount = labels.length;
                // Opened from the player list, back returns to it; otherwise it returns to the
                // main menu.
                if (this.lastState == 10) {
                    this.setMenuItems(labels, targets, 40, -2, rowCount, -2, 10, 8, 19);
                    break;
                }
                this.setMenuItems(labels, targets, 40, -2, rowCount, -2, 0, 8, 19);
                break;
            }
            case 14: {
                this.game.sound.stopTrack();
                // The more-games label doubles as this state's title, with text 237 below it.
                this.setMenuItems(null, null, MenuController.moreGamesItemId, 237, 0, -2, 0, 11, 12);
                this.textAnchor = 12;
                this.textMode = 1;
                return;
            }
            default: {
                // Any other value, including 13, leaves the state number changed but its MenuState
                // untouched.
                return;
            }
        }
        this.layoutItems(rowCount);
    }
    
    /**
     * Places count rows at x 0, each 2.5 font heights apart. For example, fontHeight 10 gives a
     * gap of 15 and a step of 25, so from menuTop 69 the rows sit at 69, 94, 119 and so on.
     */
    private void layoutItems(final int count) {
        final int fontHeight = RandomUtil.fontHeight(1);
        int gap = fontHeight + (fontHeight >> 1);
        int rowY;
        // Without a title the rows start right below the button height
        if (this.menuStates[MenuController.state].titleIndex == -2) {
            rowY = MenuController.leftImage.height;
        }
        else {
            rowY = MenuController.menuTop;
        }
        for (int i = 0; i < count; ++i) {
            this.items[i].x = 0;
            this.items[i].y = rowY;
            rowY += fontHeight + gap;
        }
    }
    
    /**
     * Writes into menuStates[state], so changeState must update the static state before calling
     * it. Rows are reset, the title, text and soft labels are stored, the selection is clamped,
     * labels and targets are copied for the first count rows, and finally count, nextState and
     * backState are recorded.
     */
    private void setMenuItems(final int[] labels, final int[] targets, final int titleIndex, final int textIndex, final int count, final int nextState, final int backState, final int leftLabel, final int rightLabel) {
        // All seven rows are cleared first so rows from the previous screen do not survive past count.
        for (int i = 0; i < 7; ++i) {
            this.items[i].reset();
        }
        this.menuStates[MenuController.state].titleIndex = titleIndex;
        this.menuStates[MenuController.state].textIndex = textIndex;
        this.menuStates[MenuController.state].leftLabel = leftLabel;
        this.menuStates[MenuController.state].rightLabel = rightLabel;
        // A remembered selection outside 0..count-1 falls back to 0; with count == 0 it is also 0.
        if (this.menuStates[MenuController.state].selected < 0 || this.menuStates[MenuController.state].selected >= count) {
            this.menuStates[MenuController.state].selected = 0;
        }
        if (labels != null) {
            // count must not exceed the length of either labels or the seven items slots.
            for (int j = 0; j < count; ++j) {
                this.items[j].labelIndex = labels[j];
                // With targets null, each row keeps the targetState it got from reset.
                if (targets != null) {
                    this.items[j].targetState = targets[j];
                }
            }
        }
        this.menuStates[MenuController.state].count = count;
        this.menuStates[MenuController.state].nextState = nextState;
        this.menuStates[MenuController.state].backState = backState;
    }
    
    /**
     * Leaves state at -2, which makes paint draw only the background fill until onVisible chooses
     * a state.
     */
    private void reset() {
        this.lastState = -2;
        MenuController.state = -2;
        for (int i = 0; i < 7; ++i) {
            this.items[i].reset();
        }
        for (int j = 0; j < 15; ++j) {
            this.menuStates[j].reset();
        }
    }
    
    /**
     * Back keys, select keys and two pairs of selection keys are handled here; other codes are
     * ignored. The two key groups that trigger actions are dropped while the transition is
     * entering or exiting.
     */
    public final void handleKey(final int keyCode) {
        switch (keyCode) {
            case 65536:
            case -7: {
                // The track changes below run even during a transition; only the navigation after
                // them is skipped.
                if (MenuController.state == 8) {
                    this.game.sound.playTrack(0);
                }
                else if (MenuController.state == 14 || MenuController.state == 13) {
                    this.game.sound.playTrack(0);
                }
                else if (MenuController.state == 0) {
                    this.game.sound.stopTrack();
                }
                if (this.transition.entering || this.transition.exiting) {
                    break;
                }
                this.onBack();
                break;
            }
            case 53:
            case -5:
            case -6: {
                if (this.transition.entering || this.transition.exiting) {
                    break;
                }
                // The second main menu entry toggles the sound
                if (MenuController.state == 0 && this.menuStates[MenuController.state].selected == 1) {
                    SoundManager.toggleVolume();
                    this.game.sound.playTrack(2);
                    return;
                }
                this.onAction(keyCode);
                return;
            }
            case 56:
            case -2: {
                // Moves forward and wraps to 0 after the last row; with count 0 the test fails and
                // selected stays 0.
                if (this.menuStates[MenuController.state].selected < this.menuStates[MenuController.state].count - 1) {
                    ++this.menuStates[MenuController.state].selected;
                }
                else {
                    this.menuStates[MenuController.state].selected = 0;
                }
                this.game.menuText.scrollDown();
                return;
            }
            case 50:
            case -1: {
                // Moves back and wraps to the last row only when there are at least two, e.g.
                // count 4 and selected 0 gives 3.
                if (this.menuStates[MenuController.state].selected > 0) {
                    --this.menuStates[MenuController.state].selected;
                }
                else if (this.menuStates[MenuController.state].count > 1) {
                    this.menuStates[MenuController.state].selected = this.menuStates[MenuController.state].count - 1;
                }
                this.game.menuText.scrollUp();
                return;
            }
        }
    }
    
    /**
     * The frame timer must tick first because both the transition and the blink timer in paint
     * read its delta.
     */
    public final void update() {
        this.game.frameTimer.tick();
        this.transition.update(this.hud, this.game.frameTimer.delta);
        // A pending transition fires event 10 only once its phase reaches Timing.exitPhases.
        if (this.transitionPending && this.transition.phase >= Timing.exitPhases) {
            this.sendEvent(10, true);
        }
        this.paint();
        // States 7 and 8 skip this call; state 7 reaches drawButtons from paint instead.
        if (MenuController.state != 8 && MenuController.state != 7) {
            GameCanvas.getInstance().drawButtons();
        }
    }
    
    /**
     * Each image is loaded only while its field is null, so repeat calls reuse them. With resume
     * true only those loads run; the layout and the current state are kept.
     */
    public final void onVisible(final boolean resume) {
        if (this.hud == null) {
            (this.hud = new ScoreLoader()).load("/Images/Hud.jim", "/Data/Hud.spd");
        }
        if (this.menuBg == null) {
            (this.menuBg = new ImageSprite()).open("/Images/menuBg.jim", null);
        }
        if (MenuController.leftSelection == null) {
            (MenuController.leftSelection = new ImageSprite()).open("/Images/left_selection.jim", null);
        }
        if (MenuController.middleSelection == null) {
            (MenuController.middleSelection = new ImageSprite()).open("/Images/middle_selection.jim", null);
        }
        if (MenuController.leftImage == null) {
            (MenuController.leftImage = new ImageSprite()).open("/Images/left.jim", null);
        }
        if (MenuController.middleImage == null) {
            (MenuController.middleImage = new ImageSprite()).open("/Images/middle.jim", null);
        }
        if (!resume) {
            final int fontHeight = RandomUtil.fontHeight(1);
            final int topY = (GameCanvas2.screenHeight - fontHeight - 261 >> 1) - -44;
            this.game.top.set(0, topY, GameCanvas2.screenWidth, 217);
            // The menu panels are derived before changeState, because changeState copies
            // game.right into textArea. top sits at ((screenHeight - h - 261) >> 1) + 44, where h is
            // RandomUtil.fontHeight(1); screenHeight 320 and h 10 give 24 + 44 = 68, with a fixed
            // height of 217.
            this.game.left.set(this.game.top.x + (this.hud.frameRects[40][2] << 1), this.game.top.y + this.hud.frameRects[4][3], GameCanvas2.screenWidth - (this.game.top.x + this.hud.frameRects[40][2] << 2), this.game.top.height - (this.hud.frameRects[4][3] << 1));
            // The header is 46 pixels minus the frame height, and bottom starts below it.
            final int headerHeight = 46 - this.hud.frameRects[4][3];
            this.game.bottom.set(this.game.left.x, this.game.left.y + headerHeight, this.game.left.width, this.game.left.height - headerHeight);
            final int lineHeight = RandomUtil.fontHeight(1);
            // right begins two text lines below bottom and is three lines shorter, e.g. 20 lower
            // and 30 shorter when the font height is 10.
            this.game.right.set(this.game.bottom.x, this.game.bottom.y + lineHeight * 2, this.game.bottom.width, this.game.bottom.height - lineHeight * 3);
            this.changeState(this.game.nextMenuState, false);
            // Set after changeState, so the selection requested by the game overrides whatever was
            // remembered for that state.
            this.menuStates[this.game.nextMenuState].selected = this.game.nextMenuSelection;
            this.transition.reset(true);
        }
    }
    
    public final void onFocus(final boolean suspend) {
        // Only a non-suspending call wipes every row and state slot.
        if (!suspend) {
            this.reset();
        }
        this.game.sound.stopTrack();
    }
    
    /**
     * Draws the background and then one entry per row, stopping at the first -2 label. Afterwards
     * it draws the award text for state 5, the title, the body text and finally the soft labels.
     * Nothing beyond the fill is drawn while no state is set or a transition runs.
     */
    private void paint() {
        this.game.renderer.fill(0);
        if (MenuController.state == -2 || this.transition.entering || this.transition.exiting) {
            return;
        }
        this.game.renderer.drawImage(this.menuBg, 0, 0, 0, 0, this.menuBg.width, this.menuBg.height, 0, 1);
        for (int i = 0; i < this.menuStates[MenuController.state].count; ++i) {
            // A -2 label ends the row list, which is why score and name screens fill labelIndex with
            // zeros as placeholders.
            if (this.items[i].labelIndex == -2) {
                break;
            }
            // Player rows index saveStore.players by row number, so that array needs at least
            // count entries.
            if (MenuController.state == 10) {
                if (this.menuStates[MenuController.state].selected == i && this.items[i].labelIndex != -2) {
                    final int nameWidth = this.game.menuText.textWidth(this.game.saveStore.players[i].name.toCharArray(), 1);
                    "\u00ad".toCharArray();
                    final int rowY = this.items[i].y;
                    int markerGap;
                    int leftMarkerX;
                    if (AndroidImageAccess.mode != 5 && AndroidImageAccess.mode != 3) {
                        markerGap = 4;
                        // The markers frame the centered name. With screenWidth 240, a name 60
                        // wide and a marker 6 wide, the left marker sits at 90 - 4 - 6 - 1 = 79
                        // and the right one at 150 + 4 = 154.
                        leftMarkerX = (GameCanvas2.screenWidth - nameWidth >> 1) - 4 - this.game.menuText.textWidth("\u00ad".toCharArray(), 1) - 1;
                    }
                    else {
                        // Image access modes 5 and 3 use a wider gap of 20 and drop the extra
                        // pixel.
                        markerGap = 20;
                        leftMarkerX = (GameCanvas2.screenWidth - nameWidth >> 1) - 20 - this.game.menuText.textWidth("\u00ad".toCharArray(), 1);
                    }
                    this.game.menuText.drawString("\u00ad", leftMarkerX, rowY, 1, 1, this.game.menuText.fullScreen, this.game.renderer);
                    final int rightMarkerX = (GameCanvas2.screenWidth + nameWidth >> 1) + markerGap;
                    this.game.menuText.drawString("\u00ac", rightMarkerX, rowY, 1, 1, this.game.menuText.fullScreen, this.game.renderer);
                }
                this.game.menuText.drawString(this.game.saveStore.players[i].name, this.items[i].x, this.items[i].y, 1, 4, this.game.menuText.fullScreen, this.game.renderer);
            }
            else if (MenuController.state == 2 || MenuController.state == 3 || MenuController.state == 4) {
                // Score states draw the whole table here rather than a button per row.
                this.drawScoreTable(this.game.saveStore.getHighScores(MenuController.state - 2));
            }
            else {
                final int labelWidth = this.game.menuText.textWidth(this.game.lines[this.items[i].labelIndex].toCharArray(), 1);
                // A label 70 wide with 10-wide tiles gives 7 tiles; narrower labels still get at
                // least 5.
                int tileCount = labelWidth / MenuController.middleImage.width;
                if (tileCount < 5) {
                    tileCount = 5;
                }
                // The button is the tiles plus two end caps, e.g. 7 * 10 + 2 * 8 = 86, centered at
                // (240 - 86) / 2 = 77.
                final int buttonWidth = tileCount * MenuController.middleImage.width + (MenuController.leftImage.width << 1);
                // Raises the button so the text is vertically centered in it, e.g. (24 - 10) >> 1
                // = 7.
                final int buttonOffset = MenuController.leftImage.height - RandomUtil.fontHeight(1) >> 1;
                final int buttonX = GameCanvas2.screenWidth - buttonWidth >> 1;
                new ImageSprite();
                new ImageSprite();
                ImageSprite cap;
                ImageSprite tile;
                if (this.menuStates[MenuController.state].selected == i && this.items[i].labelIndex != -2) {
                    cap = MenuController.leftSelection;
                    tile = MenuController.middleSelection;
                }
                else {
                    cap = MenuController.leftImage;
                    tile = MenuController.middleImage;
                }
                this.game.renderer.drawImage(cap, buttonX, this.items[i].y - buttonOffset, 0, 0, MenuController.leftImage.width, MenuController.leftImage.height, 0, 1);
                for (int j = 0; j < tileCount; ++j) {
                    this.game.renderer.drawImage(tile, buttonX + MenuController.leftImage.width + j * MenuController.middleImage.width, this.items[i].y - buttonOffset, 0, 0, MenuController.middleImage.width, MenuController.middleImage.height, 0, 1);
                }
                final int rightCapX = buttonX + MenuController.leftImage.width + tileCount * MenuController.middleImage.width;
                // The right cap uses the same image as the left, passing 1 in place of 0 for the
                // argument before the last.
                this.game.renderer.drawImage(cap, rightCapX, this.items[i].y - buttonOffset, 0, 0, MenuController.leftImage.width, MenuController.leftImage.height, 1, 1);
                if (this.items[i].labelIndex == 231) {
                    // The sound row shows lines[231] while the volume is 0 and lines[230]
                    // otherwise.
                    if (SoundManager.volume == 0) {
                        this.game.menuText.drawString(this.game.lines[231], this.items[i].x, this.items[i].y, 1, 4, this.game.menuText.fullScreen, this.game.renderer);
                    }
                    else {
                        this.game.menuText.drawString(this.game.lines[230], this.items[i].x, this.items[i].y, 1, 4, this.game.menuText.fullScreen, this.game.renderer);
                    }
                }
                else if (this.items[i].labelIndex == MenuController.moreGamesItemId) {
                    // Blinking entry
                    this.blinkTimer += this.game.frameTimer.delta;
                    // The label is visible while the timer is between fixedOne and twice fixedOne,
                    // hidden below that, and the timer restarts once it passes twice fixedOne.
                    if (this.blinkTimer >= FixedMath.fixedOne && this.blinkTimer <= FixedMath.fixedOne << 1) {
                        this.game.menuText.drawString(this.game.lines[MenuController.moreGamesItemId], this.items[i].x, this.items[i].y, 1, 4, this.game.menuText.fullScreen, this.game.renderer);
                    }
                    else if (this.blinkTimer > FixedMath.fixedOne << 1) {
                        this.blinkTimer = 0;
                    }
                }
                else {
                    this.game.menuText.drawString(this.game.lines[this.items[i].labelIndex], this.items[i].x, this.items[i].y, 1, 4, this.game.menuText.fullScreen, this.game.renderer);
                }
            }
        }
        if (MenuController.state == 5) {
            // This changes the shared textArea viewport for the text block. changeState restores it
            // from game.right.
            this.textArea.y = MenuController.menuTop - 5;
            // Half the screen minus 30, e.g. 130 for a height of 320.
            this.textArea.height = (GameCanvas2.screenHeight >> 1) - 30;
            this.textArea.scrollStep = 0;
            this.game.menuText.drawString(this.game.awardText, 0, 0, 0, 1, this.textArea, this.game.renderer);
            this.game.menuText.drawString(this.game.awardMarks, 0, 0, 0, 2, this.textArea, this.game.renderer);
        }
        if (this.menuStates[MenuController.state].titleIndex != -2) {
            // The title is drawn at y rowHeight, above the first row at menuTop.
            this.game.menuText.drawString(this.game.lines[this.menuStates[MenuController.state].titleIndex], 0, MenuController.rowHeight, 1, 4, this.game.menuText.fullScreen, this.game.renderer);
        }
        if (this.menuStates[MenuController.state].textIndex != -2) {
            this.textArea.scrollStep = 0;
            if (this.textMode == 1) {
                // A fresh box with the bottom panel's x, width and height, but with its top at
                // rowHeight.
                final Rect box = new Rect();
                box.x = this.game.bottom.x;
                box.y = MenuController.rowHeight;
                box.width = this.game.bottom.width;
                box.height = this.game.bottom.height;
                this.game.menuText.drawString(this.game.lines[this.menuStates[MenuController.state].textIndex], 0, 0, 1, 12, box, this.game.renderer);
            }
            else {
                String text = this.game.lines[this.menuStates[MenuController.state].textIndex];
                if (MenuController.state == 7) {
                    // For state 7 a fixed heading with the midlet version is put in front of the
                    // text.
                    text = new StringBuffer().append("Finger Bowling 2 Deluxe Edition\nVersion ").append(FingerBowling.getInstance().midletVersion).append("\n\n").append(text).toString();
                }
                this.game.menuText.drawString(text, 0, 0, 1, this.textAnchor, this.messageBox, this.game.renderer);
                GameCanvas.getInstance().drawButtons();
            }
        }
        // Soft labels are drawn last, over everything else.
        this.game.drawChoices(this.menuStates[MenuController.state].leftLabel, this.menuStates[MenuController.state].rightLabel, this.game.renderer);
    }
    
    /**
     * Acts on the selected row or the current state. States 8, 10, 12, 13 and 14 have their own
     * handling, and every other state follows the row's target first and then the state's
     * nextState.
     */
    private void onAction(final int keyCode) {
        switch (MenuController.state) {
            case 8: {
                try {
                    // Select codes -5 and 53 do nothing here; any other code that reaches this
                    // case saves and closes the app.
                    if (keyCode != -5 && keyCode != 53) {
                        this.game.saveStore.save();
                        FingerBowling.getInstance().destroyApp(false);
                    }
                    return;
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
            }
            case 10: {
                // The selected row becomes the player index even when nextState is -2 and nothing
                // else happens.
                this.game.playerIndex = this.menuStates[MenuController.state].selected;
                if (this.menuStates[MenuController.state].nextState != -2) {
                    // Entered from itself, the buffered characters are concatenated into a name, the
                    // selected row is cleared, and playerIndex becomes that name's index.
                    if (this.lastState == 10) {
                        String name = new String();
                        for (int i = 0; i < this.game.pendingName.length; ++i) {
                            name = new StringBuffer().append(name).append(this.game.pendingName[i]).toString();
                        }
                        this.game.saveStore.players[this.game.playerIndex].reset();
                        this.game.playerIndex = this.game.saveStore.addPlayer(name);
                    }
                    this.changeState(this.menuStates[MenuController.state].nextState, true);
                    return;
                }
                break;
            }
            case 12: {
                // The selected row number becomes the game mode, 0 to 2 for the three rows.
                this.game.gameMode = this.menuStates[MenuController.state].selected + 0;
                this.sendEvent(10, true);
                System.out.println("in mode state...............:");
                return;
            }
            case 13: {
                this.changeState(14, false);
                return;
            }
            case 14: {
                // Code 53 is ignored; other select codes open the more-games address and close the
                // app.
                if (keyCode == 53) {
                    return;
                }
                // platformRequest runs on a new thread, and any failure there is only printed.
                new Thread(new Runnable() {
                    public final void run() {
                        try {
                            FingerBowling.getInstance().platformRequest(FingerBowling.moreGameURL);
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }).start();
                this.changeState(0, false);
                try {
                    FingerBowling.getInstance().destroyApp(false);
                    return;
                }
                catch (Exception ex2) {
                    return;
                }
            }
            default: {
                // A row's own target wins; the state's nextState is used only when the row has
                // none.
                if (this.items[this.menuStates[MenuController.state].selected].targetState != -2) {
                    this.changeState(this.items[this.menuStates[MenuController.state].selected].targetState, true);
                    return;
                }
                if (this.menuStates[MenuController.state].nextState != -2) {
                    this.changeState(this.menuStates[MenuController.state].nextState, true);
                }
                break;
            }
        }
    }
    
    /**
     * Returns without resetting the target's MenuState, so its selection is kept; the text scroll
     * is reset even when there is no back target.
     */
    private void onBack() {
        if (this.menuStates[MenuController.state].backState != -2) {
            this.changeState(this.menuStates[MenuController.state].backState, false);
        }
        this.game.menuText.reset();
    }
    
    /**
     * Draws up to five entries, each as a name, a colon and the score. Entries with an empty name
     * are skipped without advancing the row, so filled entries stay packed from menuTop downward.
     */
    private void drawScoreTable(final HighScores scores) {
        final int fontHeight = RandomUtil.fontHeight(1);
        // The colon column sits ten widths of "W" in from the name, plus a fixed 20.
        final int colonOffset = 10 * this.game.menuText.textWidth("W".toCharArray(), 1);
        final int panelX = this.game.bottom.x;
        int rowY = MenuController.menuTop;
        for (int i = 0; i < 5; ++i) {
            if (scores.entries[i].name.compareTo("") != 0) {
                this.game.menuText.drawString(scores.entries[i].name, panelX + 10, rowY, 1, 1, this.game.menuText.fullScreen, this.game.renderer);
                this.game.menuText.drawString(":", panelX + colonOffset + 20, rowY, 1, 1, this.game.menuText.fullScreen, this.game.renderer);
                this.game.menuText.drawString(new StringBuffer().append("").append(scores.entries[i].score).toString(), -30, rowY, 1, 2, this.game.menuText.fullScreen, this.game.renderer);
                rowY += fontHeight;
            }
        }
    }
}
