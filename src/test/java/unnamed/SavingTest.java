/*
 * Makes player "Pg" and writes story, challenge, endless and award data into the running store. It
 * then leaves through the menu's Exit and loads a new SaveStore from the record store. Each value
 * must come back, with the player at the top of all three high-score tables.
 */
package unnamed;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** Players, progress, awards and high scores survive Exit and a new load of the record store. */
public class SavingTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void exitSavesEverythingAFreshStoreLoads() throws Exception {
        Phone.toMainMenu(false);
        Phone.menu(0);
        // Keys 55 ('7') and 52 ('4'), one press each, spell "Pg".
        Phone.newPlayer(55, 52);
        Phone.menu(12);
        SaveStore old = Phone.core.saveStore;
        Counters card = new Counters();
        card.frames[0].roll1 = 10;
        card.frames[0].scored = true;
        card.frames[1].roll2 = 3;
        card.pinsDown = 30;
        card.bonusPending = true;
        old.saveStory(0, 120, 3, 5, 4, card, new int[] {1, 2, 3, 4, 5, 6});
        old.saveChallenge(0, 7, 90);
        // The 77 is checked after loadEndless has read into the same card, so it tests the endless
        // data.
        card.frames[9].score = 77;
        old.saveEndless(0, 88, 9, 2, card);
        old.setAwardFlags(0, 0x405);
        Phone.key(-7);
        Phone.menu(0);
        // Five steps down and the centre key open menu state 8; -6 there ends the MIDlet, and
        // waiting for running to drop lets the exit finish before the store is read again.
        for (int i = 0; i < 5; i++) {
            Phone.key(-2);
        }
        Phone.key(-5);
        Phone.menu(8);
        Phone.key(-6);
        Phone.waitFor(() -> !GameCanvas.running);

        // Clearing the singleton makes getInstance read the record store anew.
        SaveStore.instance = null;
        SaveStore store = SaveStore.getInstance();
        assertNotSame(old, store);
        assertEquals("Pg", store.players[0].name);
        assertEquals(1, store.countPlayers());
        int[] progress = new int[4];
        int[] events = new int[6];
        Counters loaded = new Counters();
        store.loadStory(0, progress, loaded, events);
        assertArrayEquals(new int[] {120, 3, 5, 4}, progress);
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6}, events);
        assertEquals(10, loaded.frames[0].roll1);
        assertTrue(loaded.frames[0].scored);
        assertEquals(3, loaded.frames[1].roll2);
        assertEquals(30, loaded.pinsDown);
        assertTrue(loaded.bonusPending);
        int[] challenge = new int[2];
        store.loadChallenge(0, challenge);
        assertArrayEquals(new int[] {7, 90}, challenge);
        int[] endless = new int[2];
        store.loadEndless(0, endless, loaded);
        assertArrayEquals(new int[] {9, 2}, endless);
        assertEquals(77, loaded.frames[9].score);
        assertEquals(0x405, store.getAwardFlags(0));
        // Table 1's top score is the 90 given to saveChallenge, and table 2's is the 88 given to
        // saveEndless.
        int[] best = {150, 90, 88};
        for (int t = 0; t < 3; t++) {
            assertEquals("Pg", store.getHighScores(t).entries[0].name);
            assertEquals(best[t], store.getHighScores(t).entries[0].score);
        }
    }
}
