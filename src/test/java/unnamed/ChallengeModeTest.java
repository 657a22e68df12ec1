/*
 * Drives Challenge mode with the cheat property set, so that keys # and * move through the
 * challenge list. The tests run in name order. listTargetsPassAndFail checks the list and plays
 * challenge 0, forcing a pass if the real throw fails. It leaves challengeIndex at 1 for
 * streakAwards. streakAwards forces results through the private setMode and checks the streak bits
 * in the saved award flags.
 */
package unnamed;

import Default.FingerBowling;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/** Challenge mode. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChallengeModeTest {
    static InGameController game;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start("Glu-Cheat-Enabled: true");
        Phone.toMainMenu(false);
        Phone.toGame(1);
        game = InGameController.instance;
    }

    static void listShown() throws Exception {
        // The list is shown in mode 4 once its bonus timer reaches bonusLimit.
        Phone.waitFor(() -> InGameController.mode == 4 && game.scene.bonusTimer >= Timing.bonusLimit);
    }

    /**
     * Counts occurrences by how much the string shrinks when c is removed. For example, "xcyc"
     * with c gives 4 − 2 = 2.
     */
    static int count(String s, char c) {
        return s.length() - s.replace("" + c, "").length();
    }

    @Test
    public void listTargetsPassAndFail() throws Exception {
        PlayerFlags data = InGameController.data;
        String[] lines = Phone.core.lines;
        listShown();
        assertEquals(0, data.challengeIndex);
        assertEquals(lines[97], game.text);
        assertEquals(10, count(game.detailRight, '\u00ff'));
        assertTrue(game.detailLeft.contains(lines[202] + " : " + data.challenges[0].pinCount));
        assertTrue(game.detailLeft.contains(lines[203] + " : " + data.challenges[0].targetsNeeded));
        // Key 35 is # and moves to the next challenge; key 42, *, moves back.
        Phone.key(35);
        listShown();
        assertEquals(1, data.challengeIndex);
        assertEquals(1, count(game.detailRight, '\u00fe'));
        Phone.key(42);
        listShown();
        assertEquals(0, data.challengeIndex);
        // With the flag off, # is ignored. The flag is then set again so that later steps and
        // streakAwards still have the cheat.
        FingerBowling.cheat = false;
        Phone.key(35);
        assertEquals("no cheat keys without the cheat property", 0, data.challengeIndex);
        FingerBowling.cheat = true;

        Phone.key(-5);
        Phone.waitFor(() -> InGameController.mode == 5);
        Level challenge = data.challenges[0];
        // Starting a challenge sets each of the ten pin slots from the level's pinsSet.
        for (int i = 0; i < 10; i++) {
            assertEquals(challenge.pinsSet[i], data.slots[i].active);
        }
        for (boolean target : challenge.targetLive) {
            assertTrue(target);
        }
        Phone.key(-7);
        Phone.waitFor(() -> InGameController.mode == 9 && game.scene.slideTimer >= Timing.slideLimit);
        Phone.key(-5);
        Phone.waitFor(() -> InGameController.mode == 10);
        Phone.key(-5);
        Phone.waitFor(() -> InGameController.mode == 16 || InGameController.mode == 19);
        // A pass needs no pins left and at least targetsNeeded targets collected. The result is
        // mode 16 on a pass and mode 19 on a fail.
        boolean passed = game.pinsLeft <= 0 && game.collectedCount >= challenge.targetsNeeded;
        assertEquals(passed ? 16 : 19, InGameController.mode);
        if (!passed) {
            assertTrue(java.util.Arrays.asList(lines).subList(213, 219).contains(game.text));
            Phone.waitFor(() -> game.scene.slideTimer >= Timing.slideLimit);
            Phone.key(-7);
            listShown();
            // Back from the fail screen returns to the same challenge.
            assertEquals("a failed challenge is tried again", 0, data.challengeIndex);
            Phone.key(-5);
            Phone.waitFor(() -> InGameController.mode == 5);
            // setMode is private, so reflection reaches it. Forcing no pins left and all targets
            // hit, then mode 15, makes the retry end in a pass.
            java.lang.reflect.Method setMode = InGameController.class.getDeclaredMethod("setMode", int.class);
            setMode.setAccessible(true);
            Phone.serially(() -> {
                try {
                    game.pinsLeft = 0;
                    java.util.Arrays.fill(challenge.targetLive, false);
                    setMode.invoke(game, 15);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            assertEquals(16, InGameController.mode);
        }
        Phone.waitFor(() -> game.scene.slideTimer >= Timing.slideLimit);
        // Fire on the pass screen returns to the list, which has moved on to the next challenge.
        Phone.key(-5);
        listShown();
        assertEquals("a passed challenge is marked done", 1, data.challengeIndex);
        assertEquals(1, count(game.detailRight, '\u00fe'));
        assertEquals(lines[98], game.text);
    }

    /** After a failed challenge, 3, 6 and 9 passed in a row each set their streak award. */
    @Test
    public void streakAwards() throws Exception {
        PlayerFlags data = InGameController.data;
        java.lang.reflect.Method setMode = InGameController.class.getDeclaredMethod("setMode", int.class);
        setMode.setAccessible(true);
        // Run -1 fails and resets the streak; runs 0 to 8 pass. After run r there have been r + 1
        // passes in a row.
        for (int run = -1; run < 9; run++) {
            boolean pass = run >= 0;
            listShown();
            Phone.key(-5);
            Phone.waitFor(() -> InGameController.mode == 5);
            Phone.serially(() -> {
                try {
                    // Marking every pin done with no target live gives a pass; the opposite gives
                    // a fail. Mode 12 then judges the result.
                    for (PlayerFlags.Slot pin : data.slots) {
                        pin.done = pass;
                    }
                    java.util.Arrays.fill(data.challenges[data.challengeIndex].targetLive, !pass);
                    setMode.invoke(game, 12);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            assertEquals(pass ? 16 : 19, InGameController.mode);
            // Mask 0x380 keeps the three streak bits. At run 5, six passes give 0x80 | 0x100 =
            // 0x180, and the 0x200 bit appears only from run 8, the ninth pass.
            int awards = Phone.core.saveStore.getAwardFlags(Phone.core.playerIndex) & 0x380;
            assertEquals((run >= 2 ? 0x80 : 0) | (run >= 5 ? 0x100 : 0) | (run >= 8 ? 0x200 : 0), awards);
            Phone.waitFor(() -> game.scene.slideTimer >= Timing.slideLimit);
            // Fire continues after a pass and back after a fail, as in listTargetsPassAndFail.
            Phone.key(pass ? -5 : -7);
        }
    }
}
