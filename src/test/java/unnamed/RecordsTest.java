/*
 * Fills the store before the menus first read it, then walks the records menu and reads each
 * screen. Table 0 is trimmed to its five best in order, table 1 holds the one challenge score,
 * table 2 is empty, and the award screen shows player 0's twelve marks.
 */
package unnamed;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** The records menu shows each mode's high scores (five, best first) and a player's twelve awards. */
public class RecordsTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void showsHighScoresAndAwards() throws Exception {
        SaveStore store = Phone.core.saveStore;
        store.addPlayer("Ann");
        store.setAwardFlags(0, 0x801);
        String[] names = {"E", "A", "C", "B", "D", "F"};
        // Six scores go into a five-entry table, so the 10 of "F" drops out and the rest sort as
        // A300 B200 C120 D80 E50.
        int[] scores = {50, 300, 120, 200, 80, 10};
        for (int i = 0; i < names.length; i++) {
            store.getHighScores(0).insert(names[i], scores[i], 0);
        }
        store.saveChallenge(0, 3, 90);
        Phone.toMainMenu(false);
        Phone.menu(0);
        MenuController menu = (MenuController) Phone.core.screens.slots[7];
        Phone.key(-2);
        Phone.key(-2);
        Phone.key(-5);
        Phone.menu(1);
        Phone.key(-5);
        Phone.menu(2);
        assertEquals(5, menu.menuStates[2].count);
        StringBuilder shown = new StringBuilder();
        for (HighScores.Entry e : store.getHighScores(0).entries) {
            shown.append(e.name).append(e.score).append(' ');
        }
        assertEquals("A300 B200 C120 D80 E50 ", shown.toString());
        Phone.key(-7);
        Phone.menu(1);
        // Back in state 1, one step down from the first table reaches the second, and the next one
        // down the third.
        Phone.key(-2);
        Phone.key(-5);
        Phone.menu(3);
        assertEquals(1, menu.menuStates[3].count);
        assertEquals("Ann", store.getHighScores(1).entries[0].name);
        Phone.key(-7);
        Phone.menu(1);
        Phone.key(-2);
        Phone.key(-5);
        Phone.menu(4);
        assertEquals(0, menu.menuStates[4].count);
        assertEquals(56, menu.menuStates[4].textIndex);
        Phone.key(-7);
        Phone.menu(1);
        Phone.key(-2);
        Phone.key(-5);
        // State 10 lists players; the centre key picks "Ann", the only one, for the award screen.
        Phone.menu(10);
        Phone.key(-5);
        Phone.menu(5);
        assertEquals("\u00fe\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00fe",
                Phone.core.awardMarks.replaceAll("[^\u00fe\u00ff]", ""));
        assertTrue(Phone.core.awardText.startsWith(Phone.core.lines[64]));
        assertTrue(Phone.core.awardText.contains(Phone.core.lines[75]));
    }
}
