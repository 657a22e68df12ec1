/*
 * Runs four steps in name order (step1 to step4) on one MIDlet started once, so each step begins
 * where the previous one stopped and shares the menu field. tap presses and releases at a point,
 * then lets the game run. interrupt makes a blank Canvas current and then restores the game
 * canvas, so the canvas is hidden and shown again. Touch points are derived from the GameCanvas
 * button sizes and the canvas's margin and button row, so that they hit the soft zones, the arrows
 * and the centre key.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/** Touch and interruptions along one flow: taps through prompt, title and menu, an interruption, then a game. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TouchPauseTest {
    /**
     * Taken from screen slot 7 in step1 and reused by step2.
     */
    static MenuController menu;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    static void tap(int x, int y) throws InterruptedException {
        Phone.canvas.pointerPressed(x, y);
        Phone.canvas.pointerReleased(x, y);
        // Letting the game run after the release gives it time to handle the tap before the next
        // check.
        Phone.run(150);
    }

    /**
     * Standard MIDP calls hideNotify on a canvas that stops being current and showNotify when it
     * returns; the runs in between let the game react to each.
     */
    static void interrupt() throws Exception {
        Canvas call = new Canvas() {
            protected void paint(Graphics g) {
            }
        };
        Phone.serially(() -> Phone.canvas.display.setCurrent(call));
        Phone.run(200);
        Phone.serially(() -> Phone.canvas.display.setCurrent(Phone.canvas));
        Phone.run(200);
    }

    /** The right soft zone answers No (mute), any tap leaves the title, arrows and soft zones in the menu. */
    @Test
    public void step1TouchZones() throws Exception {
        int w = GameCanvas2.screenWidth, h = GameCanvas2.screenHeight;
        // Arrows sit in the row at buttonY; the up arrow starts at half width minus buttonMargin
        // and the down arrow at full width minus buttonMargin, and half a button width is added to
        // aim at each centre.
        int arrowY = Phone.canvas.buttonY + GameCanvas.buttonHeight / 2;
        int upX = w / 2 - Phone.canvas.buttonMargin + GameCanvas.buttonWidth / 2;
        int downX = w - Phone.canvas.buttonMargin + GameCanvas.buttonWidth / 2;
        Phone.waitFor(() -> Phone.slot() == 3);
        // Volume is raised first so the mute answer shows as a drop to 0.
        SoundManager.setVolume(99);
        tap(w - 10, h - 5);
        Phone.waitFor(() -> Phone.slot() == 5);
        assertEquals(0, SoundManager.volume);
        tap(w / 2, h / 4);
        Phone.menu(0);
        menu = (MenuController) Phone.core.screens.slots[7];
        tap(w / 2, h / 2);
        tap(downX, arrowY);
        tap(downX, arrowY);
        Phone.waitFor(() -> menu.menuStates[0].selected == 2);
        tap(upX, arrowY);
        Phone.waitFor(() -> menu.menuStates[0].selected == 1);
        tap(upX, arrowY);
        Phone.waitFor(() -> menu.menuStates[0].selected == 0);
        // The left soft zone opens menu 9 and the right soft zone returns to menu 0 with its
        // selection kept.
        tap(5, h - 5);
        Phone.menu(9);
        tap(w - 10, h - 5);
        Phone.menu(0);
        assertEquals(0, menu.menuStates[0].selected);
    }

    /** Hidden in the menu, the paused message shows; the next key only resumes. */
    @Test
    public void step2InterruptionInMenu() throws Exception {
        interrupt();
        assertTrue(Phone.canvas.pendingReset);
        assertTrue(Phone.shows(Phone.core.lines[228], 0, 0, 12, Phone.core.textRenderer.fullScreen));
        // This first key only clears the pause; the selection must stay 0.
        Phone.key(-2);
        assertFalse(Phone.canvas.pendingReset);
        assertEquals(0, menu.menuStates[0].selected);
        Phone.key(-2);
        Phone.waitFor(() -> menu.menuStates[0].selected == 1);
        Phone.key(-1);
    }

    /** The codes waiting in the core's key queue, oldest first. */
    static String queuedKeys() throws Exception {
        // Reads the core's private key ring buffer through reflection: the array, the head index
        // and the count.
        String[] names = {"keyCodes", "keyHead", "keyCount"};
        Object[] values = new Object[3];
        for (int i = 0; i < 3; i++) {
            java.lang.reflect.Field field = SlotController.class.getDeclaredField(names[i]);
            field.setAccessible(true);
            values[i] = field.get(Phone.core.screens);
        }
        int[] codes = (int[]) values[0];
        StringBuilder s = new StringBuilder();
        // Walks the ring from head, wrapping: with head 6, count 3 and length 8 it reads slots 6,
        // 7 and 0.
        for (int i = 0; i < (Integer) values[2]; i++) {
            s.append(codes[((Integer) values[1] + i) % codes.length]).append(' ');
        }
        return s.toString().trim();
    }

    /** In a game the centre key throws (fire) while aiming and rolls at the power meter; while the ball
     * rolls a tap on the left button sends its keys once. */
    @Test
    public void step3CentreKeyInGame() throws Exception {
        Phone.toGame(2);
        Phone.waitFor(() -> InGameController.mode == 0 && InGameController.instance.scene.bonusTimer >= Timing.bonusLimit);
        Phone.key(-7);
        Phone.waitFor(() -> InGameController.mode == 5);
        Phone.key(-7);
        Phone.waitFor(() -> InGameController.mode == 9 && InGameController.instance.scene.slideTimer >= Timing.slideLimit);
        // A tap near the top-left corner must leave aiming mode 9 unchanged.
        tap(10, 10);
        Phone.run(200);
        assertEquals(9, InGameController.mode);
        // Aims at the centre key, whose middle is 20 pixels plus half its height above the bottom
        // edge.
        tap(GameCanvas2.screenWidth / 2, GameCanvas2.screenHeight - 20 - GameCanvas.centerKeyHeight / 2);
        Phone.waitFor(() -> InGameController.mode == 10);
        tap(GameCanvas2.screenWidth / 2, GameCanvas2.screenHeight - 20 - GameCanvas.centerKeyHeight / 2);
        Phone.waitFor(() -> InGameController.previousMode == 11);
        int x = GameCanvas2.screenWidth / 2 - Phone.canvas.buttonMargin + GameCanvas.buttonWidth / 2;
        int y = Phone.canvas.buttonY + GameCanvas.buttonHeight / 2;
        String[] sent = new String[1];
        // Only the press runs inside serially, so the queue snapshots and previousMode bracket
        // that press alone; "11||-3 -1" means mode 11 came last, the queue was empty, and the
        // press queued -3 then -1.
        Phone.serially(() -> {
            try {
                String before = queuedKeys();
                Phone.canvas.pointerPressed(x, y);
                sent[0] = InGameController.previousMode + "|" + before + "|" + queuedKeys();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        Phone.canvas.pointerReleased(x, y);
        assertEquals("11||-3 -1", sent[0]);
    }

    /** Hidden in a game, it opens the pause menu on return. */
    @Test
    public void step4InterruptionInGame() throws Exception {
        // Hidden during play, the game must lock input and open the pause menu with 33 as its
        // first item, with no quit prompt and, unlike in the menu, no pending reset.
        assertFalse(PlayerFlags.inputLocked);
        interrupt();
        Phone.waitFor(() -> PlayerFlags.inputLocked && !InGameController.data.quitPromptOpen);
        assertEquals(33, InGameController.data.menuItems[0]);
        assertFalse(Phone.canvas.pendingReset);
    }
}
