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
    static GameCanvas canvas;
    static GameCanvas2 core;

    /** Starts the MIDlet with the shipped JAD's properties, each extra "Name: value" line replacing its own. */
    static void start(String... properties) throws Exception {
        File jad = File.createTempFile("bowling", ".jad");
        jad.deleteOnExit();
        FileWriter out = new FileWriter(jad);
        String base = "MIDlet-1: Bowling,,Default.FingerBowling\nMIDlet-Name: Bowling\nMIDlet-Version: 1.0.0\n"
                + "MIDlet-Vendor: Bowling developers\nClientLogoEnable: false\nGlu-Cheat-Enabled: false\n"
                + "More-Games-String: More games\nGlu-Upsell-Enabled: false\nGlu-Locale: en\n";
        for (String p : properties) {
            base = base.replaceAll("(?m)^" + p.substring(0, p.indexOf(':') + 1) + ".*\n", "") + p + "\n";
        }
        out.write(base);
        out.close();
        Headless.main(new String[] {"--usesystemclassloader", "--resizableDevice", "240", "400",
                "--propertiesjad", jad.getPath(), "Default.FingerBowling"});
        waitFor(() -> GameCanvas.getInstance() != null);
        canvas = GameCanvas.getInstance();
        core = canvas.gameState;
    }

    /** Waits (at most ten seconds) until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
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
        return ((int[]) field.get(core.renderer))[y * GameCanvas2.screenWidth + x];
    }

    static int slot() {
        return core.input.getCurrentIndex();
    }

    /** Goes through the logo, the language list (first language), the sound prompt and the title to the main menu. */
    static void toMainMenu(boolean sound) throws InterruptedException {
        waitFor(() -> slot() == 2 || slot() == 3);
        if (slot() == 2) {
            key(-5);
        }
        waitFor(() -> slot() == 3);
        key(sound ? -6 : -7);
        waitFor(() -> slot() == 5);
        key(-5);
        waitFor(() -> slot() == 7 && MenuController.state == 0);
    }
}
