/*
 * Checks SaveStore's rules inside the running MIDlet, with no menus involved. Each test drops the
 * singleton and reads the store again, and the tests run in name order, a to c, over the one
 * record store of this JVM. The empty case comes first, the full case fills the five slots, and
 * the round trip sets every saved field and compares a fresh load.
 */
package unnamed;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/** Rules of the save store: empty and full player slots, and a field-for-field round trip. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveStoreRulesTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    /**
     * Clearing the static instance makes getInstance build a new store that reads the record store
     * again; c_roundTrip's assertNotSame depends on this.
     */
    static SaveStore reload() throws Exception {
        SaveStore.instance = null;
        return SaveStore.getInstance();
    }

    /** A store whose record is still empty loads with no players; empty names are never players nor reach a table. */
    @Test
    public void a_emptyStore() throws Exception {
        SaveStore store = reload();
        assertEquals(0, store.countPlayers());
        assertFalse(store.hasPlayer(""));
        // -2 is the result both for a name not found and for an add that is refused.
        assertEquals(-2, store.findPlayer("Ann"));
        assertEquals(-2, store.addPlayer(""));
        // There is no player 0 yet, so this challenge score of 50 reaches no table.
        store.saveChallenge(0, 1, 50);
        assertEquals(0, store.getHighScores(1).size());
        assertFalse(store.isHighScoreName(""));
    }

    /** With five players a new name gets no slot; a reset slot is the one filled next; names match exactly. */
    @Test
    public void b_fullStore() throws Exception {
        SaveStore store = reload();
        for (String n : new String[] {"Ann", "Bo", "Cy", "Di", "Ed"}) {
            store.addPlayer(n);
        }
        assertEquals(5, store.countPlayers());
        assertEquals(-2, store.addPlayer("Fay"));
        assertEquals(-2, store.findPlayer("ann"));
        assertTrue(store.hasPlayer("Cy"));
        // reset() empties slot 2, so "Cy" no longer counts as a player and index 2 is the slot
        // handed to the next name.
        store.players[2].reset();
        assertEquals(2, store.addPlayer("Fay"));
        assertEquals(2, store.findPlayer("Fay"));
        assertFalse(store.hasPlayer("Cy"));
    }

    /** Every saved field of all five players and the three score tables comes back from the record store. */
    @Test
    public void c_roundTrip() throws Exception {
        SaveStore store = reload();
        store.currentPlayer = 3;
        for (int i = 0; i < 5; i++) {
            RoundState p = store.players[i];
            p.reset();
            p.name = "P" + i;
            for (int j = 0; j < 3; j++) {
                // Each value encodes player, table and field, so a value read into the wrong place
                // fails: player 2, table 1, frame 3's roll2 is 20000 + 1000 + 30 + 2 = 21032.
                int v = i * 10000 + j * 1000;
                p.scores[j] = v + 1;
                p.levels[j] = v + 2;
                p.frames[j] = v + 3;
                p.streaks[j] = v + 4;
                Counters c = p.cards[j];
                for (int k = 0; k < 10; k++) {
                    Counters.FrameState f = c.frames[k];
                    f.roll1 = v + k * 10 + 1;
                    f.roll2 = v + k * 10 + 2;
                    f.pinTotal = v + k * 10 + 3;
                    f.score = v + k * 10 + 4;
                    f.rollCount = v + k * 10 + 5;
                    f.pendingRolls = v + k * 10 + 6;
                    // The flag follows the parity of k + i + j, so every card saves both true and
                    // false frames.
                    f.scored = (k + i + j) % 2 == 0;
                }
                c.roll3 = v + 7;
                c.pinsDown = v + 8;
                c.bonusPending = j == 1;
            }
            for (int n = 0; n < 6; n++) {
                p.extras[n] = i * 10 + n;
            }
            p.awardFlags = i + 100;
            p.challengeIndex = i + 200;
        }
        for (int t = 0; t < 3; t++) {
            for (int i = 0; i < 5; i++) {
                store.getHighScores(t).insert("P" + i, (t + 1) * 100 + i, 0);
            }
        }
        // save() writes everything; reload() then reads it into a separate object, which is
        // compared field by field with the one that wrote it.
        store.save();
        SaveStore back = reload();
        assertNotSame(store, back);
        assertEquals(3, back.currentPlayer);
        for (int i = 0; i < 5; i++) {
            RoundState p = store.players[i];
            RoundState q = back.players[i];
            assertEquals(p.name, q.name);
            assertArrayEquals(p.scores, q.scores);
            assertArrayEquals(p.levels, q.levels);
            assertArrayEquals(p.frames, q.frames);
            assertArrayEquals(p.streaks, q.streaks);
            assertArrayEquals(p.extras, q.extras);
            assertEquals(p.awardFlags, q.awardFlags);
            assertEquals(p.challengeIndex, q.challengeIndex);
            for (int j = 0; j < 3; j++) {
                Counters a = p.cards[j];
                Counters b = q.cards[j];
                for (int k = 0; k < 10; k++) {
                    Counters.FrameState f = a.frames[k];
                    Counters.FrameState g = b.frames[k];
                    assertArrayEquals(new int[] {f.roll1, f.roll2, f.pinTotal, f.score, f.rollCount, f.pendingRolls},
                            new int[] {g.roll1, g.roll2, g.pinTotal, g.score, g.rollCount, g.pendingRolls});
                    assertEquals(f.scored, g.scored);
                }
                assertArrayEquals(new int[] {a.roll3, a.pinsDown}, new int[] {b.roll3, b.pinsDown});
                assertEquals(a.bonusPending, b.bonusPending);
            }
        }
        for (int t = 0; t < 3; t++) {
            for (int i = 0; i < 5; i++) {
                // Scores rise with i, so each table comes back best first in reverse order: entry
                // 0 is P4 with (t + 1) * 100 + 4, for example 204 in table 1.
                assertEquals("P" + (4 - i), back.getHighScores(t).entries[i].name);
                assertEquals((t + 1) * 100 + 4 - i, back.getHighScores(t).entries[i].score);
            }
        }
    }
}
