/*
 * Creates a player, then starts Story, Challenge and Endless in turn from mode menu 12. For each
 * game type it checks the game type, the player index and the first in-game mode, then forces a
 * return to menu 12.
 */
package unnamed;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** Story, Challenge and Endless start from the mode menu for the chosen player. */
public class ModeTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void eachModeStartsForTheChosenPlayer() throws Exception {
        Phone.toMainMenu(false);
        Phone.menu(0);
        Phone.newPlayer(50);
        // First InGameController mode for each game type: Challenge opens its list in mode 4, and
        // the others start in mode 0.
        int[] firstMode = {0, 4, 0};
        for (int type = 0; type < 3; type++) {
            Phone.menu(12);
            for (int i = 0; i < type; i++) {
                Phone.key(-2);
            }
            Phone.key(-5);
            Phone.waitFor(() -> Phone.slot() == 10);
            Phone.run(300);
            assertEquals(type, Phone.core.gameMode);
            assertEquals(0, Phone.core.playerIndex);
            assertEquals(firstMode[type], InGameController.mode);
            // Sets the next menu state and selection, then sends event 7 to return to the mode
            // menu without going through the game.
            Phone.core.nextMenuState = 12;
            Phone.core.nextMenuSelection = 0;
            Screen.sendEvent(7, true);
        }
    }
}
