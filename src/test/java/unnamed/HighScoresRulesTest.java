package unnamed;

import org.junit.Test;

import static org.junit.Assert.*;

/** Rules of the high-score tables: five entries, best first, one entry a name. */
public class HighScoresRulesTest {
    /**
     * Names and scores in table order. An unused entry shows only its score 0, as in the fifth
     * place below.
     */
    static String table(HighScores t) {
        StringBuilder s = new StringBuilder();
        for (HighScores.Entry e : t.entries) {
            s.append(e.name).append(e.score).append(' ');
        }
        return s.toString().trim();
    }

    /**
     * Arguments come in name and score pairs, all with tiebreak 0.
     */
    static HighScores filled(Object... nameScore) {
        HighScores t = new HighScores();
        for (int i = 0; i < nameScore.length; i += 2) {
            t.insert((String) nameScore[i], (Integer) nameScore[i + 1], 0);
        }
        return t;
    }

    /** Scores sort best first, an equal score goes below the earlier one, the sixth best drops, and zero, empty names and ties with the last never enter. */
    @Test
    public void keepsTheFiveBestInOrder() {
        // D200 goes below C200 because the equal score came later.
        HighScores t = filled("A", 100, "B", 300, "C", 200, "D", 200);
        assertEquals("B300 C200 D200 A100 0", table(t));
        assertEquals(4, t.size());
        t.insert("E", 50, 0);
        t.insert("F", 150, 0);
        // G's 50 is below the last entry, A100, in a full table, so it stays out.
        t.insert("G", 50, 0);
        t.insert("H", 0, 0);
        t.insert("", 500, 0);
        assertEquals("B300 C200 D200 F150 A100", table(t));
        // 400 goes to the top and pushes A100, the sixth best, out.
        t.insert("I", 400, 0);
        assertEquals("I400 B300 C200 D200 F150", table(t));
        assertTrue(t.contains("F"));
        assertFalse(t.contains("A"));
        assertFalse(t.contains(""));
    }

    /** Equal scores go by the larger tiebreak, and an entry keeps its tiebreak when others push it down. */
    @Test
    public void tiesGoByTheTiebreak() {
        HighScores t = new HighScores();
        t.insert("A", 100, 1);
        t.insert("B", 100, 5);
        t.insert("C", 100, 3);
        t.insert("D", 100, 2);
        // Inserted with tiebreaks 1, 5, 3 and 2, the table sorts them 5, 3, 2, 1.
        assertEquals("B100 C100 D100 A100 0", table(t));
        assertEquals(2, t.entries[2].tiebreak);
    }

    /** A known name keeps one entry: a better score moves it up, a worse one is ignored. */
    @Test
    public void aKnownNameKeepsItsBestScore() {
        HighScores t = filled("A", 100, "B", 300, "C", 200);
        // A rises from 100 to 250 and keeps one entry.
        t.insert("A", 250, 0);
        assertEquals("B300 A250 C200 0 0", table(t));
        t.insert("B", 120, 0);
        t.insert("A", 400, 0);
        assertEquals("A400 B300 C200 0 0", table(t));
        assertEquals(3, t.size());
    }
}
