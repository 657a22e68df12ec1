/*
 * Makes players by multi-tap name entry, then checks the saved store, the raw record and the
 * selected player index. Five players fill the store, and a sixth name opens the player list,
 * where the chosen slot is overwritten.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** Players are made in the name entry, saved and selected, chosen from the list, and replaced when five exist. */
public class PlayerTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
    }

    @Test
    public void makesSelectsAndReplacesPlayers() throws Exception {
        Phone.toMainMenu(false);
        SaveStore store = Phone.core.saveStore;
        // Keys 50 ('2') and 54 ('6') spell "Bob": two presses of 2, three of 6, two of 2, with
        // letters after the first in lower case.
        Phone.newPlayer(50, 50, 54, 54, 54, 50, 50);
        Phone.menu(12);
        assertEquals("Bob", store.players[0].name);
        assertEquals(0, Phone.core.playerIndex);
        RecordStore rs = RecordStore.openRecordStore("fidobowling2DBD", false);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
        rs.closeRecordStore();
        // The record begins with an int before the first player's name, so that int is read past.
        in.readInt();
        assertEquals("Bob", in.readUTF());

        Phone.newPlayer(50, 53, 53, 53);
        Phone.menu(12);
        assertEquals(1, Phone.core.playerIndex);
        assertEquals("Al", store.players[1].name);

        // Back to the main menu, then down through menus 9 and 10, where the first entry makes
        // player 0 current again.
        Phone.key(-7);
        Phone.menu(0);
        Phone.key(-5);
        Phone.menu(9);
        Phone.key(-5);
        Phone.menu(10);
        Phone.key(-5);
        Phone.menu(12);
        assertEquals(0, Phone.core.playerIndex);

        // One press each of 51, 52 and 53 makes "D", "G" and "J" in slots 2 to 4.
        for (int k : new int[] {51, 52, 53}) {
            Phone.newPlayer(k);
            Phone.menu(12);
        }
        assertEquals(5, store.countPlayers());
        Phone.newPlayer(54);
        Phone.menu(10);
        // The sixth name opens the list instead; two steps down and a press pick slot 2, so "M"
        // replaces "D".
        Phone.key(-2);
        Phone.key(-2);
        Phone.key(-5);
        Phone.menu(12);
        assertEquals(2, Phone.core.playerIndex);
        assertArrayEquals(new String[] {"Bob", "Al", "M", "G", "J"},
                java.util.Arrays.stream(store.players).map(p -> p.name).toArray());
    }
}
