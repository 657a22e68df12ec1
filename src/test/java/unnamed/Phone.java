package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * The test's phone: starts the real MIDlet under MicroEmulator's headless runner (a 240x400 screen, an
 * in-memory record store) in this JVM, and presses keys on its canvas as the phone does. Each test class
 * runs in a JVM of its own, so the MIDlet starts once per class.
 */
final class Phone {
    /**
     * Set by start; both stay null until the MIDlet's canvas exists.
     */
    static GameCanvas canvas;
    static GameCanvas2 core;

    /** Starts the MIDlet with the shipped JAD's properties, each extra "Name: value" line replacing its own. */
    static void start(String... properties) throws Exception {
        // The runner reads properties from a file path, so the JAD goes to a temporary file,
        // removed when this JVM exits.
        File jad = File.createTempFile("bowling", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        String base = "MIDlet-1: Bowling,,Default.FingerBowling\nMIDlet-Name: Bowling\nMIDlet-Version: 1.0.0\n"
                + "MIDlet-Vendor: Bowling developers\nClientLogoEnable: false\nGlu-Cheat-Enabled: false\n"
                + "More-Games-String: More games\nGlu-Upsell-Enabled: false\nGlu-Locale: en\n";
        for (String p : properties) {
            // Each property must hold a colon. The name up to and including it is matched at a
            // line start, that line is dropped and the new one appended, so "Glu-Cheat-Enabled:
            // true" replaces the "false" line. The name is used in the regular expression
            // unquoted.
            base = base.replaceAll("(?m)^" + p.substring(0, p.indexOf(':') + 1) + ".*\n", "") + p + "\n";
        }
        out.write(base);
        out.close();
        // With the system class loader the MIDlet and this class share one set of classes, so the
        // static fields read below are the running game's.
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "400",
                "--propertiesjad", jad.getPath(), "Default.FingerBowling"});
        // The MIDlet starts on other threads; the canvas is read only once it exists.
        waitFor(() -> GameCanvas.getInstance() != null);
        canvas = GameCanvas.getInstance();
        core = canvas.core;
    }

    /** Waits (at most twenty seconds: a roll at the power meter's lowest speed takes about ten) until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // Checked only while the condition is false, so a condition already met returns at
            // once, even past the deadline.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    /** Lets the game run for the given time. */
    static void run(int ms) throws InterruptedException {
        Thread.sleep(ms);
    }

    /** Presses and releases a key, then lets a few updates run. */
    static void key(int code) throws InterruptedException {
        canvas.keyPressed(code);
        canvas.keyReleased(code);
        run(150);
    }

    /** The colour (ARGB) at x, y of the game's frame buffer. */
    static int pixel(int x, int y) throws Exception {
        java.lang.reflect.Field field = PixelBuffer.class.getDeclaredField("pixels");
        field.setAccessible(true);
        // Row-major: x 10, y 2 on the 240-wide screen is 2 * 240 + 10 = 490. x must stay below
        // screenWidth, or the index runs into the next row.
        return ((int[]) field.get(core.renderer))[y * GameCanvas2.screenWidth + x];
    }

    /**
     * Slots used here: 2 language list, 3 sound prompt, 5 title, 7 menu, 10 game, 11 name entry.
     */
    static int slot() {
        return core.screens.getCurrentIndex();
    }

    /** Goes through the logo, the language list (first language), the sound prompt and the title to the main menu. */
    static void toMainMenu(boolean sound) throws InterruptedException {
        // The language list may not appear, so the sound prompt is accepted as well.
        waitFor(() -> slot() == 2 || slot() == 3);
        if (slot() == 2) {
            key(-5);
        }
        waitFor(() -> slot() == 3);
        // -6 answers the sound prompt with sound on, -7 with sound off.
        key(sound ? -6 : -7);
        waitFor(() -> slot() == 5);
        key(-5);
        waitFor(() -> slot() == 7 && MenuController.state == 0);
    }

    /** Waits until the menu shows the given state with its entry transition over. */
    static void menu(int state) throws InterruptedException {
        waitFor(() -> slot() == 7 && MenuController.state == state
                && !((MenuController) core.screens.slots[7]).transition.entering);
    }

    /** From a menu: the player menu, then a new player named by the keys (multi-tap), confirmed. */
    static void newPlayer(int... keys) throws Exception {
        // -5 leaves the main menu (state 0); any other state steps back with -7, until state 9
        // shows.
        while (MenuController.state != 9) {
            key(MenuController.state == 0 ? -5 : -7);
        }
        menu(9);
        // -2 moves one entry down, then the centre key opens the name entry.
        key(-2);
        key(-5);
        waitFor(() -> slot() == 11);
        // MIDP codes 48 to 57 are the digit keys, typed multi-tap: 50, 50 is "B".
        for (int k : keys) {
            key(k);
        }
        key(-5);
    }

    /** From the main menu: a new player "A", then the given game mode (0 story, 1 challenge, 2 endless). */
    static void toGame(int mode) throws Exception {
        menu(0);
        newPlayer(50);
        menu(12);
        // Each -2 moves one entry down, so mode presses reach that mode.
        for (int i = 0; i < mode; i++) {
            key(-2);
        }
        key(-5);
        waitFor(() -> slot() == 10 && InGameController.instance != null);
    }

    /** In a fresh story game: past the two intro texts and the map to the first roll. */
    static void toFirstRoll() throws Exception {
        InGameController game = InGameController.instance;
        // Each text takes -7 only once its timer has reached its limit.
        waitFor(() -> InGameController.mode == 0 && game.scene.bonusTimer >= Timing.bonusLimit);
        key(-7);
        waitFor(() -> InGameController.mode == 1 && game.scene.spinTimer >= Timing.spinLimit);
        key(-7);
        waitFor(() -> InGameController.mode == 2 && game.scene.bonusTimer >= Timing.bonusLimit);
        key(-7);
    }

    /** Runs the code on the game's own thread, between two updates, and waits for it. */
    static void serially(Runnable code) throws Exception {
        // Arrays carry results out of the lambda, which can capture only effectively final locals.
        Throwable[] error = {null};
        boolean[] done = {false};
        // callSerially runs the code on the event thread between updates, never alongside one.
        javax.microedition.lcdui.Display.getDisplay(Default.FingerBowling.getInstance()).callSerially(() -> {
            try {
                code.run();
            } catch (Throwable t) {
                error[0] = t;
            }
            // Set after a failure too, so the wait ends and the failure is rethrown below.
            done[0] = true;
        });
        waitFor(() -> done[0]);
        if (error[0] != null) {
            // A failure on the game's thread fails the caller on this one.
            throw new AssertionError(error[0]);
        }
    }

    /** In a game waiting for a roll (mode 5): skips the wait, throws with the centre key at both meters, and
     * waits for the score card (mode 13). */
    static void bowl() throws Exception {
        waitFor(() -> InGameController.mode == 5);
        key(-7);
        waitFor(() -> InGameController.mode == 9 && InGameController.instance.scene.slideTimer >= Timing.slideLimit);
        key(-5);
        waitFor(() -> InGameController.mode == 10);
        run(300);
        key(-5);
        waitFor(() -> InGameController.mode == 13 && InGameController.instance.scene.slideTimer >= Timing.slideLimit);
    }

    /** Whether the frame shows s as RandomUtil draws it (style 1, anchor) in r: every pixel it inks is there. */
    static boolean shows(String s, int x, int y, int anchor, Rect r) throws Exception {
        java.lang.reflect.Field field = PixelBuffer.class.getDeclaredField("pixels");
        field.setAccessible(true);
        boolean[] shown = new boolean[1];
        serially(() -> {
            Rect box = new Rect();
            box.set(r.x, r.y, r.width, r.height);
            box.visible = false;
            PixelBuffer text = new PixelBuffer(GameCanvas2.screenWidth, GameCanvas2.screenHeight);
            // Zero marks a pixel the text leaves alone; such pixels are skipped, so ink of colour
            // 0 is never compared.
            text.fill(0);
            new RandomUtil().drawString(s, x, y, 1, anchor, box, text);
            try {
                int[] want = (int[]) field.get(text);
                int[] have = (int[]) field.get(core.renderer);
                boolean all = want.length == have.length;
                for (int i = 0; all && i < want.length; i++) {
                    all = want[i] == 0 || want[i] == have[i];
                }
                // A blank string inks nothing and would match any frame, so it never counts as
                // shown.
                shown[0] = all && !s.trim().isEmpty();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        return shown[0];
    }

    /** Records a roll of the given pins on the game's card as the game does (recordRoll, then mode 15 counts it);
     * returns a copy of the card as it stood right after the roll was recorded. */
    static Counters roll(int pins) throws Exception {
        java.lang.reflect.Method record = InGameController.class.getDeclaredMethod("recordRoll", int.class);
        java.lang.reflect.Method setMode = InGameController.class.getDeclaredMethod("setMode", int.class);
        record.setAccessible(true);
        setMode.setAccessible(true);
        Counters card = new Counters();
        serially(() -> {
            try {
                // recordRoll is static, hence the null target. The card is copied before mode 15,
                // so it holds the roll recorded but not yet counted.
                record.invoke(null, pins);
                card.copyFrom(InGameController.data.scoreCard);
                setMode.invoke(InGameController.instance, 15);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return card;
    }
}
