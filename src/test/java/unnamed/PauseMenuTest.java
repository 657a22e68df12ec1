/*
 * Opens the pause menu with the left soft key after one roll of a story game. It checks that the
 * game stands still, goes through each entry, and finally quits to the main menu. Entries are
 * found by their label number in data.menuItems, not by their position.
 */
package unnamed;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** The pause menu in a story game. */
public class PauseMenuTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        Phone.toMainMenu(false);
        Phone.toGame(0);
    }

    /**
     * Presses down at most six times, one per entry, until the selected item has the label.
     */
    static void choose(int label) throws Exception {
        PlayerFlags data = InGameController.data;
        for (int i = 0; i < 6 && data.menuItems[data.menuIndex] != label; i++) {
            Phone.key(-2);
        }
        assertEquals(label, data.menuItems[data.menuIndex]);
        Phone.key(-5);
    }

    @Test
    public void pauseMenuEntries() throws Exception {
        InGameController game = InGameController.instance;
        PlayerFlags data = InGameController.data;
        Phone.toFirstRoll();
        Phone.waitFor(() -> InGameController.mode == 5);
        Phone.roll(7);
        Phone.key(-6);
        assertTrue(PlayerFlags.inputLocked);
        assertArrayEquals(new short[] {33, 34, 231, 31, 28, 35}, data.menuItems);
        // The countdown's z must not change while the game is paused.
        int countdown = game.countdown.z;
        Phone.run(300);
        assertEquals("the game stands still", countdown, game.countdown.z);

        int volume = SoundManager.volume;
        choose(231);
        assertNotEquals(volume, SoundManager.volume);
        choose(31);
        assertTrue(data.showInfo);
        Phone.key(-7);
        assertFalse(data.showInfo);
        choose(28);
        assertTrue(data.showDetails);
        assertEquals(Phone.core.awardText, game.detailLeft);
        Phone.key(-7);
        choose(35);
        assertTrue("main menu asks first", data.quitPromptOpen);
        Phone.key(-7);
        assertFalse(data.quitPromptOpen);
        assertEquals(10, Phone.slot());
        // Label 33 resumes: input unlocks and either the countdown moves on or the mode leaves 5.
        choose(33);
        assertFalse(PlayerFlags.inputLocked);
        Phone.run(300);
        assertTrue("resumed", game.countdown.z < countdown || InGameController.mode != 5);

        Phone.waitFor(() -> InGameController.mode == 9 && game.scene.slideTimer >= Timing.slideLimit);
        Phone.key(-6);
        // Label 34 opens the restart question; left soft confirms it and clears the card back to
        // frame 0 and mode 2.
        choose(34);
        assertTrue(data.showSettings);
        assertEquals(7, data.scoreCard.frames[0].roll1);
        Phone.key(-6);
        assertEquals("restart clears the card", -2, data.scoreCard.frames[0].roll1);
        assertEquals(0, data.frame);
        assertEquals(2, InGameController.mode);
        assertFalse(PlayerFlags.inputLocked);

        Phone.waitFor(() -> InGameController.mode == 2 && game.scene.bonusTimer >= Timing.bonusLimit);
        Phone.key(-7);
        Phone.waitFor(() -> InGameController.mode == 5);
        Phone.key(-6);
        // Label 35 asks first; left soft confirms and returns to main menu 0.
        choose(35);
        Phone.key(-6);
        Phone.menu(0);
    }
}
