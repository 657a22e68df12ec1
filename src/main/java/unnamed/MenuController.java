package unnamed;

import Default.FingerBowling;

public final class MenuController extends Screen {
    public GameCanvas2 game;
    public ImageSprite menuBg;
    public static ImageSprite leftImage;
    public static ImageSprite middleImage;
    public static ImageSprite leftSelection;
    public static ImageSprite middleSelection;
    public ScoreLoader hud;
    public boolean transitionPending;
    public static int state;
    public int lastState;
    public PointerState[] items;
    public MenuState[] menuStates;
    public TransitionEffect transition;
    public Rect layout;
    public int textAnchor;
    public int textMode;
    public static int moreGamesItemId;
    public int progress;
    public Rect messageBox = new Rect();
    public static int rowHeight;
    public static int menuTop;
    static {
        rowHeight = 25;
        // 25 + 50 - 6 = 69, the first row below the title line.
        menuTop = MenuController.rowHeight + (MenuController.rowHeight << 1) - (MenuController.rowHeight >> 2);
    }

    public MenuController() {
        final String s = "";
        StringBuffer sb = new StringBuffer(s);
        char[][] array = { { 'A', 'B', 'C' }, { 'D', 'E', 'F' }, { 'G', 'H', 'I' }, { 'J', 'K', 'L' }, { 'M', 'N', 'O' }, { 'P', 'Q', 'R', 'S' }, { 'T', 'U', 'V' }, { 'W', 'X', 'Y', 'Z' } };
        this.input.delay = 30L;
        this.input.canFire = true;
        this.input.wasDown = false;
        this.input.isDown = true;
        this.game = (GameCanvas2)this.getCurrentScreen();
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
        // Picks which lines entry labels the more-games item from the configured text. Unmatched
        // text gets 235, the same as the first pair.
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
        this.game.lineCount = 0;
        this.transition = new TransitionEffect(this.game);
        this.layout = new Rect();
        this.textAnchor = 1;
        this.textMode = 0;
    }
    
    private void changeState(int state, boolean resetMenu) {
        this.textAnchor = 1;
        this.textMode = 0;
        this.transition.targetY = GameCanvas2.screenWidth;
        this.transition.exitWidth = GameCanvas2.screenHeight;
        this.layout.x = this.game.right.x;
        this.layout.y = this.game.right.y;
        this.layout.width = this.game.right.width;
        this.layout.height = this.game.right.height;
        // -2 means a fresh start: it goes to the main menu with lastState 0 and that menu's saved
        // state cleared.
        if (state == -2) {
            this.lastState = 0;
            state = 0;
            MenuController.state = 0;
            resetMenu = true;
        }
        // After reset() both states are -2, so the first switch leaves lastState equal to the
        // target state rather than -2.
        if (MenuController.state == -2) {
            this.lastState = state;
            MenuController.state = state;
        }
        this.lastState = MenuController.state;
        MenuController.state = state;
        this.transitionPending = false;
        if (resetMenu) {
            this.menuStates[state].reset();
        }
        int length;
        switch (state) {
            case 0: {
                this.game.layout.playTrack(0);
                // The sound toggle must stay the second entry (handleKey tests selected == 1). The
                // more-games entry is last and counted only when it is enabled.
                final int[] array = { 27, 231, 46, 31, 45, 32, MenuController.moreGamesItemId };
                final int[] array2 = { 9, -2, 1, 6, 7, 8, 14 };
                length = FingerBowling.showGetMoreGames ? array.length : array.length - 1;
                this.setMenuItems(array, array2, -2, -2, length, -2, 8, 8, 21);
                break;
            }
            case 1: {
                this.game.layout.stopTrack();
                final int[] array3 = { 41, 42, 43, 28 };
                final int[] array4 = { 2, 3, 4, 10 };
                length = array3.length;
                this.setMenuItems(array3, array4, 46, -2, length, -2, 0, 8, 19);
                break;
            }
            case 2:
            case 3:
            case 4: {
                // The score list index is state - 2. An empty list shows only a text and sends
                // back to state 1.
                if (this.game.scroll.highScores[state - 2].size() <= 0) {
                    this.setMenuItems(null, null, 46, 56, 0, -2, 1, -2, 19);
                    this.textAnchor = 4;
                    this.textMode = 1;
                    return;
                }
                final int[] array5 = { 0, 0, 0, 0, 0 };
                final int[] array6 = { -2, -2, -2, -2, -2 };
                length = this.game.scroll.highScores[state - 2].size();
                this.setMenuItems(array5, array6, 46, -2, length, -2, 1, -2, 19);
                break;
            }
            case 5: {
                this.game.textA.reset();
                this.game.buildMarkup();
                // No rows are laid out here; paint draws the built output into layout instead.
                this.setMenuItems(null, null, 28, -2, 0, -2, 1, -2, 19);
                return;
            }
            case 6: {
                this.game.layout.stopTrack();
                this.messageBox.x = this.layout.x;
                this.messageBox.y = MenuController.menuTop;
                this.messageBox.width = this.layout.width;
                this.messageBox.height = GameCanvas2.screenHeight / 3 + 10;
                this.messageBox.scrollStep = 0;
                this.game.textA.reset();
                this.setMenuItems(null, null, 31, 78, 0, -2, 0, -2, 19);
                this.textAnchor = 1;
                return;
            }
            case 7: {
                this.game.layout.stopTrack();
                this.messageBox.x = this.layout.x;
                this.messageBox.y = MenuController.menuTop;
                this.messageBox.width = this.layout.width;
                this.messageBox.height = GameCanvas2.screenHeight - (MenuController.rowHeight << 1);
                this.game.textA.reset();
                this.setMenuItems(null, null, 45, 80, 0, -2, 0, -2, 19);
                this.textAnchor = 4;
                return;
            }
            case 8: {
                this.game.layout.stopTrack();
                this.setMenuItems(null, null, -2, 52, 0, 0, 0, 11, 12);
                this.textAnchor = 12;
                this.textMode = 1;
                return;
            }
            case 9: {
                this.game.layout.stopTrack();
                this.game.textA.reset();
                final int[] array7 = { 37, 38 };
                final int[] array8 = { 10, 11 };
                length = array7.length;
                this.setMenuItems(array7, array8, 47, -2, length, -2, 0, 8, 19);
                break;
            }
            case 10: {
                this.game.layout.stopTrack();
                if (this.game.scroll.countPlayers() <= 0) {
                    this.setMenuItems(null, null, 39, 56, 0, -2, this.lastState, -2, 19);
                    this.textMode = 1;
                    return;
                }
                // Five placeholder rows; the names are drawn from scroll.players, not from lines.
                final int[] array9 = { 0, 0, 0, 0, 0 };
                final int[] array10 = { -2, -2, -2, -2, -2 };
                final int count = this.game.scroll.countPlayers();
                int n = 12;
                if (this.lastState == 1) {
                    n = 5;
                }
                // Where back and confirm lead depends on the screen this list was entered from.
                // Entered from itself, it has no back target.
                if (this.lastState == 12) {
                    this.setMenuItems(array9, array10, 39, -2, count, n, 9, 8, 19);
                }
                else if (this.lastState == 5) {
                    this.setMenuItems(array9, array10, 39, -2, count, 5, 1, 8, 19);
                }
                else if (this.lastState == 10) {
                    this.setMenuItems(array9, array10, 39, -2, count, 12, -2, 8, -2);
                }
                else {
                    this.setMenuItems(array9, array10, 39, -2, count, n, this.lastState, 8, 19);
                }
                // Always five row positions, whatever the entry count.
                this.layoutItems(5);
                return;
            }
            case 11: {
                // Event 11 is sent immediately. No rows are set up for this state.
                this.sendEvent(11, true);
                return;
            }
            case 12: {
                this.game.layout.stopTrack();
                final int[] array11 = { 41, 42, 43 };
                final int[] array12 = { -2, -2, -2 };
                length = array11.length;
                if (this.lastState == 10) {
                    this.setMenuItems(array11, array12, 40, -2, length, -2, 10, 8, 19);
                    break;
                }
                this.setMenuItems(array11, array12, 40, -2, length, -2, 0, 8, 19);
                break;
            }
            case 14: {
                this.game.layout.stopTrack();
                // The title index follows the label chosen in the constructor.
                this.setMenuItems(null, null, MenuController.moreGamesItemId, 237, 0, -2, 0, 11, 12);
                this.textAnchor = 12;
                this.textMode = 1;
                return;
            }
            default: {
                return;
            }
        }
        this.layoutItems(length);
    }
    
    private void layoutItems(final int n) {
        // Row step is the value plus one and a half times it. For example, 10 gives rows 10 + 15 =
        // 25 pixels apart.
        final int nextInt = RandomUtil.fontHeight(1);
        int n2 = nextInt + (nextInt >> 1);
        int rowY;
        // Without a title the rows start right below the button height
        if (this.menuStates[MenuController.state].titleIndex == -2) {
            rowY = MenuController.leftImage.height;
        }
        else {
            rowY = MenuController.menuTop;
        }
        for (int i = 0; i < n; ++i) {
            this.items[i].dragX = 0;
            this.items[i].dragY = rowY;
            rowY += nextInt + n2;
        }
    }
    
    private void setMenuItems(final int[] array, final int[] array2, final int titleIndex, final int textIndex, final int n, final int nextState, final int backState, final int choiceX, final int choiceY) {
        // All seven rows are cleared first so rows from the previous screen do not survive past n.
        for (int i = 0; i < 7; ++i) {
            this.items[i].reset();
        }
        // This writes into the entry for MenuController.state, so callers must set the new state
        // before calling.
        this.menuStates[MenuController.state].titleIndex = titleIndex;
        this.menuStates[MenuController.state].textIndex = textIndex;
        this.menuStates[MenuController.state].choiceX = choiceX;
        this.menuStates[MenuController.state].choiceY = choiceY;
        // A remembered selection outside 0..n-1 falls back to 0; with n == 0 it is also 0.
        if (this.menuStates[MenuController.state].selected < 0 || this.menuStates[MenuController.state].selected >= n) {
            this.menuStates[MenuController.state].selected = 0;
        }
        if (array != null) {
            // n must not exceed the length of either array or the seven items slots.
            for (int j = 0; j < n; ++j) {
                this.items[j].lastX = array[j];
                if (array2 != null) {
                    this.items[j].lastY = array2[j];
                }
            }
        }
        this.menuStates[MenuController.state].count = n;
        this.menuStates[MenuController.state].nextState = nextState;
        this.menuStates[MenuController.state].backState = backState;
    }
    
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
    
    public final void handleKey(final int n) {
        switch (n) {
            case 65536:
            // The music changes happen even while a transition runs. Only the menu navigation is
            // blocked then.
            case -7: {
                if (MenuController.state == 8) {
                    this.game.layout.playTrack(0);
                }
                else if (MenuController.state == 14 || MenuController.state == 13) {
                    this.game.layout.playTrack(0);
                }
                else if (MenuController.state == 0) {
                    this.game.layout.stopTrack();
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
                    this.game.layout.playTrack(2);
                    return;
                }
                this.onAction(n);
                return;
            }
            case 56:
            case -2: {
                // Down wraps from the last entry to 0. With count 0 or 1 it stays at 0.
                if (this.menuStates[MenuController.state].selected < this.menuStates[MenuController.state].count - 1) {
                    final MenuState menuState = this.menuStates[MenuController.state];
                    ++menuState.selected;
                }
                else {
                    this.menuStates[MenuController.state].selected = 0;
                }
                this.game.textA.scrollDown();
                return;
            }
            case 50:
            case -1: {
                if (this.menuStates[MenuController.state].selected > 0) {
                    final MenuState menuState2 = this.menuStates[MenuController.state];
                    --menuState2.selected;
                }
                else if (this.menuStates[MenuController.state].count > 1) {
                    this.menuStates[MenuController.state].selected = this.menuStates[MenuController.state].count - 1;
                }
                this.game.textA.scrollUp();
                return;
            }
        }
    }
    
    public final void update() {
        this.game.fontSet.tick();
        this.transition.update(this.hud, this.game.fontSet.delta);
        // A pending transition fires event 10 only once its phase reaches Timing.maxSpinLevel.
        if (this.transitionPending && this.transition.phase >= Timing.maxSpinLevel) {
            this.sendEvent(10, true);
        }
        this.paint();
        // State 8 shows no buttons. State 7 draws them itself in paint, after its message text.
        if (MenuController.state != 8 && MenuController.state != 7) {
            GameCanvas.getInstance().drawButtons();
        }
    }
    
    /**
     * The sprites are loaded once. The four button sprites are static, so they are shared by every
     * instance.
     */
    public final void onVisible(final boolean b) {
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
        if (!b) {
            final int nextInt = RandomUtil.fontHeight(1);
            final int n = (GameCanvas2.screenHeight - nextInt - 261 >> 1) - -44;
            this.game.top.set(0, n, GameCanvas2.screenWidth, 217);
            // The menu panels are derived before changeState, because changeState copies
            // game.right into layout. top sits at ((screenHeight - h - 261) >> 1) + 44, where h is
            // RandomUtil.fontHeight(1); screenHeight 320 and h 10 give 24 + 44 = 68, with a fixed
            // height of 217.
            this.game.left.set(this.game.top.x + (this.hud.points[40][2] << 1), this.game.top.y + this.hud.points[4][3], GameCanvas2.screenWidth - (this.game.top.x + this.hud.points[40][2] << 2), this.game.top.height - (this.hud.points[4][3] << 1));
            final int n2 = 46 - this.hud.points[4][3];
            this.game.bottom.set(this.game.left.x, this.game.left.y + n2, this.game.left.width, this.game.left.height - n2);
            final int nextInt2 = RandomUtil.fontHeight(1);
            this.game.right.set(this.game.bottom.x, this.game.bottom.y + nextInt2 * 2, this.game.bottom.width, this.game.bottom.height - nextInt2 * 3);
            this.changeState(this.game.charIndex, false);
            // The saved selection is written after changeState, so it overrides the clamp in
            // setMenuItems and is not itself range-checked.
            this.menuStates[this.game.charIndex].selected = this.game.lineCount;
            this.transition.reset(true);
        }
    }
    
    public final void onFocus(final boolean b) {
        // Losing focus puts the state back to -2, so paint draws nothing and the next changeState
        // starts from scratch.
        if (!b) {
            this.reset();
        }
        this.game.layout.stopTrack();
    }
    
    private void paint() {
        this.game.renderer.fill(0);
        // Nothing but the cleared screen is drawn while the state is -2 or a transition is moving.
        if (MenuController.state == -2 || this.transition.entering || this.transition.exiting) {
            return;
        }
        this.game.renderer.drawImage(this.menuBg, 0, 0, 0, 0, this.menuBg.width, this.menuBg.height, 0, 1);
        for (int i = 0; i < this.menuStates[MenuController.state].count; ++i) {
            // A -2 label ends the row list, which is why score and name screens fill lastX with
            // zeros as placeholders.
            if (this.items[i].lastX == -2) {
                break;
            }
            if (MenuController.state == 10) {
                if (this.menuStates[MenuController.state].selected == i && this.items[i].lastX != -2) {
                    final int measure = this.game.textA.textWidth(this.game.scroll.players[i].name.toCharArray(), 1);
                    "\u00ad".toCharArray();
                    final int dragY = this.items[i].dragY;
                    int n;
                    int n2;
                    // The markers around the selected name sit 4 pixels out, or 20 in modes 3 and
                    // 5.
                    if (AndroidImageAccess.mode != 5 && AndroidImageAccess.mode != 3) {
                        n = 4;
                        n2 = (GameCanvas2.screenWidth - measure >> 1) - 4 - this.game.textA.textWidth("\u00ad".toCharArray(), 1) - 1;
                    }
                    else {
                        n = 20;
                        n2 = (GameCanvas2.screenWidth - measure >> 1) - 20 - this.game.textA.textWidth("\u00ad".toCharArray(), 1);
                    }
                    this.game.textA.drawString("\u00ad", n2, dragY, 1, 1, this.game.textA.font, this.game.renderer);
                    final int n4 = (GameCanvas2.screenWidth + measure >> 1) + n;
                    this.game.textA.drawString("\u00ac", n4, dragY, 1, 1, this.game.textA.font, this.game.renderer);
                }
                this.game.textA.drawString(this.game.scroll.players[i].name, this.items[i].dragX, this.items[i].dragY, 1, 4, this.game.textA.font, this.game.renderer);
            }
            else if (MenuController.state == 2 || MenuController.state == 3 || MenuController.state == 4) {
                // The score list index is state - 2, the same as in changeState.
                this.drawScoreTable(this.game.scroll.getHighScores(MenuController.state - 2));
            }
            else {
                final int textWidth = this.game.textA.textWidth(this.game.lines[this.items[i].lastX].toCharArray(), 1);
                // A button has at least five middle tiles. Text 100 wide with 8-wide tiles and
                // 6-wide caps gives 12 tiles, so 12 * 8 + 2 * 6 = 108, centred on the screen.
                int n5 = textWidth / MenuController.middleImage.width;
                if (n5 < 5) {
                    n5 = 5;
                }
                final int n6 = n5 * MenuController.middleImage.width + (MenuController.leftImage.width << 1);
                final int n7 = MenuController.leftImage.height - RandomUtil.fontHeight(1) >> 1;
                final int n8 = GameCanvas2.screenWidth - n6 >> 1;
                new ImageSprite();
                new ImageSprite();
                ImageSprite imageSprite;
                ImageSprite imageSprite2;
                if (this.menuStates[MenuController.state].selected == i && this.items[i].lastX != -2) {
                    imageSprite = MenuController.leftSelection;
                    imageSprite2 = MenuController.middleSelection;
                }
                else {
                    imageSprite = MenuController.leftImage;
                    imageSprite2 = MenuController.middleImage;
                }
                this.game.renderer.drawImage(imageSprite, n8, this.items[i].dragY - n7, 0, 0, MenuController.leftImage.width, MenuController.leftImage.height, 0, 1);
                for (int j = 0; j < n5; ++j) {
                    this.game.renderer.drawImage(imageSprite2, n8 + MenuController.leftImage.width + j * MenuController.middleImage.width, this.items[i].dragY - n7, 0, 0, MenuController.middleImage.width, MenuController.middleImage.height, 0, 1);
                }
                final int n9 = n8 + MenuController.leftImage.width + n5 * MenuController.middleImage.width;
                // The right cap reuses the left cap sprite with the flip argument set to 1.
                this.game.renderer.drawImage(imageSprite, n9, this.items[i].dragY - n7, 0, 0, MenuController.leftImage.width, MenuController.leftImage.height, 1, 1);
                if (this.items[i].lastX == 231) {
                    // The label shown depends on the current volume, not on the item's own index.
                    if (SoundManager.volume == 0) {
                        this.game.textA.drawString(this.game.lines[231], this.items[i].dragX, this.items[i].dragY, 1, 4, this.game.textA.font, this.game.renderer);
                    }
                    else {
                        this.game.textA.drawString(this.game.lines[230], this.items[i].dragX, this.items[i].dragY, 1, 4, this.game.textA.font, this.game.renderer);
                    }
                }
                else if (this.items[i].lastX == MenuController.moreGamesItemId) {
                    // Blinking entry
                    this.progress += this.game.fontSet.delta;
                    if (this.progress >= FixedMath.fixedOne && this.progress <= FixedMath.fixedOne << 1) {
                        this.game.textA.drawString(this.game.lines[MenuController.moreGamesItemId], this.items[i].dragX, this.items[i].dragY, 1, 4, this.game.textA.font, this.game.renderer);
                    }
                    else if (this.progress > FixedMath.fixedOne << 1) {
                        this.progress = 0;
                    }
                }
                else {
                    this.game.textA.drawString(this.game.lines[this.items[i].lastX], this.items[i].dragX, this.items[i].dragY, 1, 4, this.game.textA.font, this.game.renderer);
                }
            }
        }
        if (MenuController.state == 5) {
            final Rect area = this.layout;
            // This changes the shared layout viewport for the text block. changeState restores it
            // from game.right.
            area.y = MenuController.menuTop - 5;
            area.height = (GameCanvas2.screenHeight >> 1) - 30;
            area.scrollStep = 0;
            this.game.textA.drawString(this.game.output, 0, 0, 0, 1, area, this.game.renderer);
            this.game.textA.drawString(this.game.markup, 0, 0, 0, 2, area, this.game.renderer);
        }
        if (this.menuStates[MenuController.state].titleIndex != -2) {
            this.game.textA.drawString(this.game.lines[this.menuStates[MenuController.state].titleIndex], 0, MenuController.rowHeight, 1, 4, this.game.textA.font, this.game.renderer);
        }
        if (this.menuStates[MenuController.state].textIndex != -2) {
            this.layout.scrollStep = 0;
            // textMode 1 draws the text into a box the size of game.bottom starting at rowHeight.
            // Otherwise the text goes into messageBox with textAnchor.
            if (this.textMode == 1) {
                final Rect box = new Rect();
                box.x = this.game.bottom.x;
                box.y = MenuController.rowHeight;
                box.width = this.game.bottom.width;
                box.height = this.game.bottom.height;
                this.game.textA.drawString(this.game.lines[this.menuStates[MenuController.state].textIndex], 0, 0, 1, 12, box, this.game.renderer);
            }
            else {
                String s2 = this.game.lines[this.menuStates[MenuController.state].textIndex];
                // The about screen puts the application name and the midlet version before its
                // text.
                if (MenuController.state == 7) {
                    s2 = new StringBuffer().append("Finger Bowling 2 Deluxe Edition\nVersion ").append(FingerBowling.getInstance().midletVersion).append("\n\n").append(s2).toString();
                }
                this.game.textA.drawString(s2, 0, 0, 1, this.textAnchor, this.messageBox, this.game.renderer);
                GameCanvas.getInstance().drawButtons();
            }
        }
        this.game.drawChoices(this.menuStates[MenuController.state].choiceX, this.menuStates[MenuController.state].choiceY, this.game.renderer);
    }
    
    private void onAction(final int n) {
        switch (MenuController.state) {
            case 8: {
                try {
                    // Of the action keys, only -6 gets past this test; the other two leave state 8
                    // without saving.
                    if (n != -5 && n != 53) {
                        this.game.scroll.save();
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
                this.game.lineIndex = this.menuStates[MenuController.state].selected;
                if (this.menuStates[MenuController.state].nextState != -2) {
                    // Entered from itself, the buffered characters are joined into a name, the
                    // selected row is cleared, and lineIndex becomes that name's index.
                    if (this.lastState == 10) {
                        String s = new String();
                        for (int i = 0; i < this.game.buffer.length; ++i) {
                            s = new StringBuffer().append(s).append(this.game.buffer[i]).toString();
                        }
                        this.game.scroll.players[this.game.lineIndex].reset();
                        this.game.lineIndex = this.game.scroll.addPlayer(s);
                    }
                    this.changeState(this.menuStates[MenuController.state].nextState, true);
                    return;
                }
                break;
            }
            case 12: {
                // The selected row becomes the page index before event 10 is sent.
                this.game.pageIndex = this.menuStates[MenuController.state].selected + 0;
                this.sendEvent(10, true);
                System.out.println("in mode state...............:");
                return;
            }
            case 13: {
                this.changeState(14, false);
                return;
            }
            case 14: {
                // Key 53 does nothing here; only the other action keys open the link.
                if (n == 53) {
                    return;
                }
                // The platform request runs on its own thread, so the key handler returns without
                // waiting. Its failure is only printed.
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
                // The main menu is set before the application is destroyed. A failure to destroy
                // is ignored.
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
                // The selected item's own target state wins over the menu's nextState. If neither
                // is set, nothing happens.
                if (this.items[this.menuStates[MenuController.state].selected].lastY != -2) {
                    this.changeState(this.items[this.menuStates[MenuController.state].selected].lastY, true);
                    return;
                }
                if (this.menuStates[MenuController.state].nextState != -2) {
                    this.changeState(this.menuStates[MenuController.state].nextState, true);
                }
                break;
            }
        }
    }
    
    private void onBack() {
        // A screen with backState -2 ignores back, but the text scroll is still reset.
        if (this.menuStates[MenuController.state].backState != -2) {
            this.changeState(this.menuStates[MenuController.state].backState, false);
        }
        this.game.textA.reset();
    }
    
    private void drawScoreTable(final HighScores obj) {
        final int nextInt = RandomUtil.fontHeight(1);
        // The colon column sits at ten widths of "W" plus 20 from the panel's left edge.
        final int n = 10 * this.game.textA.textWidth("W".toCharArray(), 1);
        final int a = this.game.bottom.x;
        int n2 = MenuController.menuTop;
        for (int i = 0; i < 5; ++i) {
            // Blank names are skipped without advancing the row, so the shown entries stay packed
            // together.
            if (obj.entries[i].name.compareTo("") != 0) {
                this.game.textA.drawString(obj.entries[i].name, a + 10, n2, 1, 1, this.game.textA.font, this.game.renderer);
                this.game.textA.drawString(":", a + n + 20, n2, 1, 1, this.game.textA.font, this.game.renderer);
                this.game.textA.drawString(new StringBuffer().append("").append(obj.entries[i].score).toString(), -30, n2, 1, 2, this.game.textA.font, this.game.renderer);
                n2 += nextInt;
            }
        }
    }
}
