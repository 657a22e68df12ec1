package unnamed;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** With two languages the list shows; the chosen language's table is used from then on. */
public class LanguageTest {
    @BeforeClass
    public static void start() throws Exception {
        // Two locales make the language list show before the sound prompt.
        Phone.start("Glu-Locale: en, fr");
    }

    /** The list names both languages; choosing the second loads and draws the French table. */
    @Test
    public void listShowsAndChoosingFrenchLoadsItsTable() throws Exception {
        Phone.waitFor(() -> Phone.slot() == 2);
        Phone.run(200);
        // Rows are two font heights apart, and the two-row list is centred, e.g. height 320 and
        // step 30 give y = (320 - 60) / 2 = 130.
        int step = RandomUtil.fontHeight(1) << 1;
        int y = (GameCanvas2.screenHeight - 2 * step) >> 1;
        Rect screen = Phone.core.textRenderer.fullScreen;
        assertTrue(Phone.shows("English", 0, y, 4, screen));
        assertTrue(Phone.shows("Fran\u00e7ais", 0, y + step, 4, screen));
        // Down, then fire, picks the second row, French.
        Phone.key(-2);
        Phone.key(-5);
        Phone.waitFor(() -> Phone.slot() == 3);
        assertEquals("Activer le son ?", Phone.core.lines[51]);
        Phone.run(200);
        assertTrue(Phone.shows("Activer le son ?", 0, 0, 12, screen));
        // Back answers the sound prompt with No.
        Phone.key(-7);
        Phone.waitFor(() -> Phone.slot() == 5);
        Phone.key(-5);
        Phone.menu(0);
        assertTrue(Phone.shows("Jouer", 0, ((MenuController) Phone.core.screens.slots[7]).items[0].y, 4, screen));
    }
}
