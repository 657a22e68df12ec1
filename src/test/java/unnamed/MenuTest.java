/*
 * Follows one start-up flow across three tests run in name order: the sound prompt, the title and
 * loading screens, then every main-menu entry up to Exit. Each step starts from the screen the
 * previous step left, in Phone.core's screen slots. The last step quits the app and checks what it
 * saved to the record store.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

import Default.FingerBowling;
import javax.microedition.rms.RecordStore;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/** Start-up along one flow: the sound prompt, the title screen, the main menu up to Exit. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    static MenuController menu;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    /**
     * scroll is private in RandomUtil, so it is read by reflection from the menu text renderer.
     */
    static int scroll() {
        try {
            Field scroll = RandomUtil.class.getDeclaredField("scroll");
            scroll.setAccessible(true);
            return scroll.getInt(Phone.core.menuText);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The prompt asks; Yes turns sound on and starts the title music. */
    @Test
    public void step1YesTurnsSoundOnAndStartsTheTitleMusic() throws Exception {
        Phone.waitFor(() -> Phone.slot() == 3 && Phone.core.lines != null);
        Phone.run(200);
        assertTrue(Phone.shows(Phone.core.lines[51], 0, 0, 12, Phone.core.textRenderer.fullScreen));
        // Left soft key answers Yes; volume becomes 99 and the title music, index 0, starts.
        Phone.key(-6);
        Phone.waitFor(() -> Phone.slot() == 5);
        assertEquals(99, SoundManager.volume);
        Field music = SoundManager.class.getDeclaredField("music");
        music.setAccessible(true);
        assertEquals(0, music.getInt(Phone.core.sound));
    }

    /** Any key on the title goes on; the loading screen runs, then the main menu. */
    @Test
    public void step2TitleKeyLoadsThenMainMenu() throws Exception {
        Phone.waitFor(() -> Phone.slot() == 5);
        Phone.run(300);
        // With no key pressed, the title stays up and the main-menu slot is still empty.
        assertEquals(5, Phone.slot());
        assertNull(Phone.core.screens.slots[7]);
        // Key 49 is '1'; the docs say any key leaves the title.
        Phone.key(49);
        Phone.waitFor(() -> Phone.slot() == 7);
        // The loading screen in slot 6 ticked at least once before the menu in slot 7 appeared.
        assertTrue(((LoadingScreen) Phone.core.screens.slots[6]).tick > 0);
        assertNotNull(Phone.core.screens.slots[10]);
        Phone.menu(0);
    }

    /** Up/down wrap, the Sound label follows the toggle, Help scrolls, About, Exit asks then saves and quits. */
    @Test
    public void step3MainMenu() throws Exception {
        menu = (MenuController) Phone.core.screens.slots[7];
        MenuState main = menu.menuStates[0];
        assertEquals(6, main.count);
        // Up from entry 0 wraps to the last entry, 5, and down from 5 wraps back to 0.
        Phone.key(-1);
        Phone.waitFor(() -> main.selected == 5);
        Phone.key(-2);
        Phone.waitFor(() -> main.selected == 0);

        Phone.key(-2);
        Phone.waitFor(() -> main.selected == 1);
        Phone.run(100);
        Rect row = new Rect();
        row.set(0, menu.items[1].y, GameCanvas2.screenWidth, RandomUtil.fontHeight(1));
        assertTrue(Phone.shows(Phone.core.lines[230], 0, 0, 4, row));
        Phone.key(-5);
        Phone.waitFor(() -> SoundManager.volume == 0);
        Phone.run(100);
        assertTrue(Phone.shows(Phone.core.lines[231], 0, 0, 4, row));
        assertFalse(Phone.shows(Phone.core.lines[230], 0, 0, 4, row));

        // Two more downs reach entry 3, Help, which opens menu state 6.
        Phone.key(-2);
        Phone.key(-2);
        Phone.key(-5);
        Phone.menu(6);
        Phone.run(100);
        assertTrue(GameCanvas2.moreBelow);
        assertFalse(GameCanvas2.moreAbove);
        Phone.key(-2);
        Phone.key(-2);
        // Each down scrolls the Help text one step, so two downs give scroll 2 and up gives 1.
        Phone.waitFor(() -> GameCanvas2.moreAbove && scroll() == 2);
        Phone.key(-1);
        Phone.waitFor(() -> scroll() == 1);
        // Presses down until the end shows, at most 100 times.
        for (int i = 0; i < 100 && GameCanvas2.moreBelow; i++) {
            Phone.key(-2);
        }
        assertFalse(GameCanvas2.moreBelow);
        Phone.key(-7);
        Phone.menu(0);
        // Leaving Help resets its scroll to 0.
        assertEquals(0, scroll());

        Phone.key(-2);
        Phone.key(-5);
        Phone.menu(7);
        Phone.run(100);
        assertTrue(Phone.shows(Phone.core.lines[45], 0, MenuController.rowHeight, 4, Phone.core.menuText.fullScreen));
        assertTrue(Phone.shows("\nVersion 1.0.0\n\n" + Phone.core.lines[80], 0, 0, 4, menu.messageBox));
        Phone.key(-7);
        Phone.menu(0);

        Phone.key(-2);
        Phone.key(-5);
        Phone.menu(8);
        Phone.run(100);
        Rect box = new Rect();
        box.set(Phone.core.bottom.x, MenuController.rowHeight, Phone.core.bottom.width, Phone.core.bottom.height);
        assertTrue(Phone.shows(Phone.core.lines[52], 0, 0, 12, box));
        Phone.key(-7);
        Phone.menu(0);
        assertTrue(GameCanvas.running);
        Phone.key(-5);
        Phone.menu(8);
        // Setting currentPlayer to 3 before Yes lets the first int of record 1 prove that the app
        // saved on exit.
        Phone.core.saveStore.currentPlayer = 3;
        Throwable[] uncaught = new Throwable[1];
        // Collects any uncaught exception from the shutdown threads, so the last assert can check
        // that there was none.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught[0] = e);
        Phone.key(-6);
        Phone.waitFor(() -> !GameCanvas.running);
        Field destroyed = javax.microedition.midlet.MIDlet.class.getDeclaredField("destroyed");
        destroyed.setAccessible(true);
        assertTrue(destroyed.getBoolean(FingerBowling.getInstance()));
        RecordStore store = RecordStore.openRecordStore("fidobowling2DBD", false);
        assertEquals(3, new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt());
        store.closeRecordStore();
        Phone.run(300);
        assertNull(uncaught[0]);
    }
}
