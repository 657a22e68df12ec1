/*
 * Drives one story run through a single game started in @BeforeClass: intro texts, map navigation,
 * a missed target, a reached target, then skipping levels to the story end. Progress is polled
 * through InGameController.mode and the scene timers, and keys go in only after the awaited state
 * settles. The steps build on each other through the shared PlayerFlags data, so their order
 * matters.
 */
package unnamed;

import Default.FingerBowling;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** Story mode from the intro texts to story complete. */
public class StoryModeTest {
    /**
     * Set once in start and read by mapShown and the test.
     */
    static InGameController game;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start("Glu-Cheat-Enabled: true");
        Phone.toMainMenu(false);
        Phone.toGame(0);
        game = InGameController.instance;
    }

    /**
     * Waits for the map (mode 2) with its bonus timer at Timing.bonusLimit, so the next key acts
     * on a settled map.
     */
    static void mapShown() throws Exception {
        Phone.waitFor(() -> InGameController.mode == 2 && game.scene.bonusTimer >= Timing.bonusLimit);
    }

    @Test
    public void playsStoryLevels() throws Exception {
        PlayerFlags data = InGameController.data;
        String[] lines = Phone.core.lines;
        Phone.waitFor(() -> InGameController.mode == 0 && game.scene.bonusTimer >= Timing.bonusLimit);
        assertEquals(lines[129], game.text);
        Phone.key(-7);
        Phone.waitFor(() -> InGameController.mode == 1 && game.scene.spinTimer >= Timing.spinLimit);
        assertEquals(lines[130], game.text);
        Phone.key(-7);
        mapShown();
        // The map text carries the level target, 120 for level index 0 and 140 for index 1.
        assertTrue(game.text.contains("120"));
        // Key -4 scrolls the map to 120 and -3 scrolls it back to 0.
        Phone.key(-4);
        assertEquals(120, game.scene.targetScroll);
        Phone.key(-3);
        assertEquals(0, game.scene.targetScroll);
        // The pound key (35) steps to the next level and the star key (42) steps back.
        Phone.key(35);
        mapShown();
        assertEquals(1, data.levelIndex);
        assertTrue(game.text.contains("140"));
        Phone.key(42);
        mapShown();
        assertEquals(0, data.levelIndex);
        Phone.key(-7);

        Phone.waitFor(() -> InGameController.mode == 5);
        // Zero-pin rolls until the tenth frame (index 9) has its first roll; one more zero roll
        // ends the game.
        while (data.frame < 9 || data.scoreCard.frames[9].rollCount < 1) {
            Phone.roll(0);
        }
        Phone.roll(0);
        Phone.waitFor(() -> InGameController.mode == 19);
        assertTrue(java.util.Arrays.asList(lines).subList(153, 159).contains(game.text));
        Phone.waitFor(() -> game.scene.slideTimer >= Timing.slideLimit);
        Phone.key(-7);
        mapShown();
        assertEquals("target missed: the level is retried", 0, data.levelIndex);
        // After the retry, roll1 of the first frame holds -2 instead of the 0 rolled before.
        assertEquals(-2, data.scoreCard.frames[0].roll1);
        Phone.key(-7);

        Phone.waitFor(() -> InGameController.mode == 5);
        // Eight 5+5 spares score 15 each (120), a ninth spare scores 15 (135) and a closing 5+4
        // adds 9, so 144 beats the 120 target.
        for (int i = 0; i < 8; i++) {
            Phone.roll(5);
            Phone.roll(5);
        }
        Phone.roll(5);
        Phone.roll(5);
        Phone.roll(5);
        Phone.roll(4);
        assertEquals(16, InGameController.mode);
        assertEquals(1, data.levelIndex);
        Phone.waitFor(() -> game.scene.bonusTimer >= Timing.bonusLimit);
        Phone.key(-7);
        Phone.waitFor(() -> InGameController.mode == 17);
        assertEquals(lines[142], game.text);
        Phone.waitFor(() -> game.scene.bonusTimer >= Timing.bonusLimit);
        Phone.key(-7);
        mapShown();
        assertTrue("target reached: the next level", game.text.contains("140"));

        // Six pound presses from level index 1, each on a settled map, lead to the story-end mode
        // 18.
        for (int level = 1; level < 7; level++) {
            mapShown();
            Phone.key(35);
        }
        Phone.waitFor(() -> InGameController.mode == 18);
        // Either of two closing texts may show.
        assertTrue(game.text.equals(lines[160]) || game.text.equals(lines[161]));
    }
}
