/*
 * Starts Endless mode, bowls one real roll and gutters the rest until game over in mode 18. It
 * checks that the score equals the first roll and that the card resets to frame 0, then starts the
 * next game from the menu and records a roll there.
 */
package unnamed;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** Endless mode plays ten-frame games one after another and shows the game-over text. */
public class EndlessModeTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        Phone.toMainMenu(false);
        Phone.toGame(2);
    }

    @Test
    public void playsGamesOneAfterAnother() throws Exception {
        InGameController game = InGameController.instance;
        PlayerFlags data = InGameController.data;
        String[] lines = Phone.core.lines;
        Phone.waitFor(() -> InGameController.mode == 0 && game.scene.bonusTimer >= Timing.bonusLimit);
        assertEquals(lines[131], game.text);
        Phone.key(-7);
        Phone.bowl();
        int first = 10 - game.pinsLeft;
        // The first roll's pins down are written to frame 0 of the card.
        assertEquals(first, data.scoreCard.frames[0].roll1);
        Phone.key(-7);
        Phone.waitFor(() -> InGameController.mode == 5);
        while (InGameController.mode != 18) {
            Phone.roll(0);
        }
        assertEquals(first, game.score);
        Phone.waitFor(() -> game.scene.slideTimer >= Timing.slideLimit);
        assertEquals(lines[163], game.text);
        assertEquals(0, data.frame);
        // -2 is the value of an empty roll on a fresh card.
        assertEquals(-2, data.scoreCard.frames[0].roll1);
        Phone.key(-7);
        assertTrue(data.menuOpen);
        // Left soft key on the open menu starts the next game.
        Phone.key(-6);
        assertEquals("the next game starts", 5, InGameController.mode);
        Phone.roll(4);
        assertEquals(4, data.scoreCard.frames[0].roll1);
    }
}
