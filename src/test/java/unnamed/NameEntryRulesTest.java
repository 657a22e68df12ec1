/*
 * Opens the name entry screen in slot 11 from player menu 9 and types with the digit keys, whose
 * codes are their characters: 49 is '1' and 55 is '7'. Each call checks the text after letters,
 * case changes, cursor moves and backspaces, and shows that an empty name neither confirms nor
 * leaves the screen.
 */
package unnamed;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** Rules of the name entry: multi-tap, the three letter cases, cursor keys, backspace, 8 letters at most. */
public class NameEntryRulesTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    static void keys(int... codes) throws Exception {
        for (int k : codes) {
            Phone.key(k);
        }
    }

    static void commit() throws Exception {
        // Waiting 1300 ms lets the pending multi-tap letter commit, so the next tap starts a new
        // letter.
        Phone.run(1300);
    }

    @Test
    public void editsANameByMultiTap() throws Exception {
        Phone.toMainMenu(false);
        Phone.menu(0);
        keys(-5);
        Phone.menu(9);
        keys(-2, -5);
        Phone.waitFor(() -> Phone.slot() == 11);
        TextInputField field = ((TextEntryScreen) Phone.core.screens.slots[11]).field;
        // Four taps on 7 cycle through p, q, r, s; the first letter comes out in capitals.
        keys(55, 55, 55, 55);
        assertEquals("S", field.getText());
        keys(55, 50, 50, 51);
        assertEquals("Sbd", field.getText());
        commit();
        // Two taps on 1 change the letter case twice, so 4 gives a capital G.
        keys(49, 49, 52);
        assertEquals("SbdG", field.getText());
        commit();
        // The two left moves put the cursor after "Sb", so the lowercase j is inserted there.
        keys(49, -3, -3, 53);
        assertEquals("SbjdG", field.getText());
        commit();
        // Three right moves reach the end, back deletes the G, and 6 adds m.
        keys(-4, -4, -4, -7, 54);
        assertEquals("Sbjdm", field.getText());
        // "Sbjdmada" already has 8 letters, so the last taps on 4 add nothing, and neither does 5.
        keys(50, 51, 50, 52, 52);
        assertEquals("Sbjdmada", field.getText());
        commit();
        keys(53);
        assertEquals("Sbjdmada", field.getText());
        // Eight backspaces empty the field, and fire on an empty name keeps slot 11.
        keys(-7, -7, -7, -7, -7, -7, -7, -7, -5);
        assertEquals("", field.getText());
        assertEquals(11, Phone.slot());
        keys(49, 50);
        assertEquals("a", field.getText());
        commit();
        // The first back deletes the "a"; the second, on an empty field, returns to menu 9.
        keys(-7, -7);
        Phone.menu(9);
    }
}
