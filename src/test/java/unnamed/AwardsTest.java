/*
 * Drives one story game through the Phone harness, with the tests run in name order. awardChoice
 * rolls to a note on the lane, steers onto it, catches it and picks that award for the next roll.
 * bonusRound then rolls strikes until the bonus round opens. Both tests read the same static
 * InGameController and PlayerFlags, so bonusRound starts from the frame and score that awardChoice
 * left.
 */
package unnamed;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.*;

/** The power-up awards caught on a roll and chosen for the next, then the bonus round with targets. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AwardsTest {
    /**
     * Set once in start() and shared by both tests. Each test changes this state, so their order
     * matters.
     */
    static InGameController game;
    static PlayerFlags data;
    static String[] lines;

    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        Phone.toMainMenu(false);
        // Game type 0, which ModeTest starts as Story.
        Phone.toGame(0);
        game = InGameController.instance;
        data = InGameController.data;
        lines = Phone.core.lines;
    }

    static void throwBall() throws Exception {
        Phone.key(-5);
        // Waiting for mode 10 between the two fire presses makes each press act in its own mode.
        Phone.waitFor(() -> InGameController.mode == 10);
        Phone.key(-5);
    }

    /** A caught note is offered after the roll, picked with down and fire, and sets the next roll's ball. */
    @Test
    public void awardChoice() throws Exception {
        // After the first roll is reached, five gutter rolls use up frames 1 and 2 and the first
        // roll of frame 3. That leaves frame 3's second roll, where level 0 has its notes.
        Phone.toFirstRoll();
        for (int i = 0; i < 5; i++) {
            Phone.roll(0);
        }
        Phone.waitFor(() -> InGameController.mode == 5);
        Phone.key(-7);
        Phone.waitFor(() -> InGameController.mode == 9 && game.scene.slideTimer >= Timing.slideLimit);
        // Value 2 is at index 0 or 1; the test uses whichever holds it.
        int note = data.notes[0] == 2 ? 0 : 1;
        assertEquals("level 0's notes at frame 3, second roll", 2, data.notes[note]);
        // Each press moves the ball by minSpin. For example, x = 3 × minSpin gives three presses
        // of -4, and a negative x gives presses of -3.
        int steps = Math.round(data.notePositions[note].x / (float) Timing.minSpin);
        for (int i = 0; i < Math.abs(steps); i++) {
            Phone.key(steps > 0 ? -4 : -3);
        }
        throwBall();
        Phone.waitFor(() -> InGameController.mode == 13 && game.scene.slideTimer >= Timing.slideLimit);
        assertTrue("the note is caught", data.awardCount > 1 && data.notes[note] == 0);
        int count = data.awardCount;
        Phone.key(-7);
        Phone.waitFor(() -> InGameController.mode == 5);
        Phone.key(-7);
        Phone.waitFor(() -> InGameController.mode == 7 && game.scene.flashTimer > Timing.flashLimit);
        assertTrue(java.util.Arrays.asList(lines).subList(195, 201).contains(game.text));
        assertEquals(game.laneStage, data.stage);
        Phone.waitFor(() -> InGameController.mode == 8 && game.scene.hitTimer >= Timing.hitLimit);
        assertEquals(lines[184], game.text);
        // Presses down at most five times, until the selected award is 2.
        for (int i = 0; i < 5 && data.awards[data.selectedIndex] != 2; i++) {
            Phone.key(-2);
        }
        assertEquals(lines[186], game.text);
        Phone.key(-5);
        assertEquals(2, data.award);
        // Picking an award uses up one.
        assertEquals(count - 1, data.awardCount);
        Phone.waitFor(() -> InGameController.mode == 9);
        assertEquals("award 2 is ball type 1", 1, data.ballType);
        assertEquals(Timing.mediumSpeed, data.ballRadius);
    }

    /** Beating the level target by 30 opens the bonus round; a target hit and the pins down give its bonus. */
    @Test
    public void bonusRound() throws Exception {
        // At most 12 strikes. The loop stops as soon as mode 6, the bonus round, opens.
        for (int i = 0; i < 12 && InGameController.mode != 6; i++) {
            Phone.roll(10);
        }
        assertEquals(6, InGameController.mode);
        assertEquals(lines[127], game.message);
        assertTrue(data.challenges[0].targetLive[0] && data.challenges[0].targetLive[1] && data.challenges[0].targetLive[2]);
        int score = game.score;
        Phone.waitFor(() -> InGameController.mode == 9 && game.scene.slideTimer >= Timing.slideLimit);
        throwBall();
        Phone.waitFor(() -> InGameController.mode == 16);
        assertFalse("the straight ball hits the centre target", data.challenges[0].targetLive[0]);
        assertEquals(1, game.collectedCount);
        // The bonus is the pins knocked down plus 5 for each target. All ten pins and one target
        // give 10 + 5 = 15.
        assertEquals(10 - game.pinsLeft + 5 * game.collectedCount, game.bonusScore);
        assertEquals(score + game.bonusScore, game.score);
        assertTrue(game.text.contains(lines[172] + " : " + game.bonusScore));
    }
}
