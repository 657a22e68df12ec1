package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import Default.FingerBowling;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.ui.Message;

import static org.junit.Assert.*;

/** With the upsell flag and a URL, the main menu offers more games, asks, opens the URL and quits. */
public class MoreGamesTest {
    @BeforeClass
    public static void start() throws Exception {
        // The flag and the URL together add a seventh main-menu entry.
        Phone.start("Glu-Upsell-Enabled: true", "Glu-Upsell-URL: http://localhost:8080/");
    }

    /** The last entry asks (back keeps the game), then Yes opens the URL via platformRequest and quits. */
    @Test
    public void moreGamesAsksThenOpensTheUrlAndQuits() throws Exception {
        List<String> requests = new CopyOnWriteArrayList<>();
        // Collects the emulator's messages, where the text of the platform request shows up.
        Message.addListener((level, title, text, error) -> requests.add(text));
        assertTrue(FingerBowling.showGetMoreGames);
        Phone.toMainMenu(false);
        Phone.menu(0);
        MenuController menu = (MenuController) Phone.core.screens.slots[7];
        assertEquals(7, menu.menuStates[0].count);
        assertEquals(MenuController.moreGamesItemId, menu.items[6].labelIndex);
        // Up from the first item wraps to More Games, the last.
        Phone.key(-1);
        Phone.waitFor(() -> menu.menuStates[0].selected == 6);
        Phone.key(-5);
        Phone.menu(14);
        Phone.run(100);
        Rect box = new Rect();
        box.set(Phone.core.bottom.x, MenuController.rowHeight, Phone.core.bottom.width, Phone.core.bottom.height);
        assertTrue(Phone.shows(Phone.core.lines[237], 0, 0, 12, box));
        // Back declines, and no request is made.
        Phone.key(-7);
        Phone.menu(0);
        assertTrue(requests.isEmpty());
        Phone.key(-5);
        Phone.menu(14);
        Phone.key(-6);
        // Yes quits, and one message ends with the configured URL.
        Phone.waitFor(() -> !GameCanvas.running && requests.stream().anyMatch(t -> t.endsWith(" http://localhost:8080/")));
    }
}
