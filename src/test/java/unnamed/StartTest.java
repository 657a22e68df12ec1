/*
 * Checks start-up in one test: the flags set from the property lines given to Phone.start, then
 * the splash sequence, by sampling one screen pixel while the publisher logo is up and again once
 * the second logo has run, and finally the more-games menu item id in the main menu.
 */
package unnamed;

import Default.FingerBowling;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** The MIDlet reads its JAD properties and shows the publisher logo, then the game logo. */
public class StartTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start("ClientLogoEnable: true", "Glu-Cheat-Enabled: true", "More-Games-String: More Games");
    }

    @Test
    public void readsPropertiesAndShowsBothLogosInTurn() throws Exception {
        assertTrue(FingerBowling.showGluLogo);
        assertTrue(FingerBowling.cheat);
        // More-Games-String alone is expected to leave this flag false.
        assertFalse(FingerBowling.showGetMoreGames);
        assertEquals("1.0.0", FingerBowling.midletVersion);
        Phone.waitFor(() -> Phone.slot() == 0 && SplashScreen.publisherLogoImage != null);
        int publisher = Phone.pixel(120, 200);
        Phone.waitFor(() -> SplashScreen.state == 1 && SplashScreen.logoImage != null);
        Phone.run(200);
        // The same point must differ once the game logo replaces the publisher logo.
        assertNotEquals(publisher, Phone.pixel(120, 200));
        Phone.toMainMenu(false);
        assertEquals(236, MenuController.moreGamesItemId);
    }
}
