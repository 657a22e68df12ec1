package unnamed;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/** Rules of the save store (jobs 6, 13): empty and full player slots, and a field-for-field round trip. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveStoreRulesTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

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
        assertEquals(-2, store.findPlayer("Ann"));
        assertEquals(-2, store.addPlayer(""));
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
                int v = i * 10000 + j * 1000;
                p.slotIds[j] = v + 1;
                p.slotLevels[j] = v + 2;
                p.slotTimers[j] = v + 3;
                p.slotFlags[j] = v + 4;
                Counters c = p.slotCounters[j];
                for (int k = 0; k < 10; k++) {
                    Counters.FrameState f = c.frames[k];
                    f.roll1 = v + k * 10 + 1;
                    f.roll2 = v + k * 10 + 2;
                    f.bonus = v + k * 10 + 3;
                    f.score = v + k * 10 + 4;
                    f.extra = v + k * 10 + 5;
                    f.mark = v + k * 10 + 6;
                    f.strike = (k + i + j) % 2 == 0;
                }
                c.frameScore = v + 7;
                c.pinsDown = v + 8;
                c.finished = j == 1;
            }
            for (int n = 0; n < 6; n++) {
                p.extras[n] = i * 10 + n;
            }
            p.phase = i + 100;
            p.counter = i + 200;
        }
        for (int t = 0; t < 3; t++) {
            for (int i = 0; i < 5; i++) {
                store.getHighScores(t).insert("P" + i, (t + 1) * 100 + i, 0);
            }
        }
        store.save();
        SaveStore back = reload();
        assertNotSame(store, back);
        assertEquals(3, back.currentPlayer);
        for (int i = 0; i < 5; i++) {
            RoundState p = store.players[i];
            RoundState q = back.players[i];
            assertEquals(p.name, q.name);
            assertArrayEquals(p.slotIds, q.slotIds);
            assertArrayEquals(p.slotLevels, q.slotLevels);
            assertArrayEquals(p.slotTimers, q.slotTimers);
            assertArrayEquals(p.slotFlags, q.slotFlags);
            assertArrayEquals(p.extras, q.extras);
            assertEquals(p.phase, q.phase);
            assertEquals(p.counter, q.counter);
            for (int j = 0; j < 3; j++) {
                Counters a = p.slotCounters[j];
                Counters b = q.slotCounters[j];
                for (int k = 0; k < 10; k++) {
                    Counters.FrameState f = a.frames[k];
                    Counters.FrameState g = b.frames[k];
                    assertArrayEquals(new int[] {f.roll1, f.roll2, f.bonus, f.score, f.extra, f.mark},
                            new int[] {g.roll1, g.roll2, g.bonus, g.score, g.extra, g.mark});
                    assertEquals(f.strike, g.strike);
                }
                assertArrayEquals(new int[] {a.frameScore, a.pinsDown}, new int[] {b.frameScore, b.pinsDown});
                assertEquals(a.finished, b.finished);
            }
        }
        for (int t = 0; t < 3; t++) {
            for (int i = 0; i < 5; i++) {
                assertEquals("P" + (4 - i), back.getHighScores(t).entries[i].name);
                assertEquals((t + 1) * 100 + 4 - i, back.getHighScores(t).entries[i].score);
            }
        }
    }
}
