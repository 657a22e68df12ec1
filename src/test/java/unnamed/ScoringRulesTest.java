/*
 * Brings an endless game to its first roll once for the class. One test feeds rolls straight into
 * the game's roll recording through Phone.roll and checks the card frame by frame. The other puts
 * the ball just before the head pin on the game thread and checks which pins fall.
 */
package unnamed;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.*;

/** Rules: the score card kept by InGameController's roll recording, and VoiceScheduler's knock-on between pins. */
public class ScoringRulesTest {
    @BeforeClass
    public static void start() throws Exception {
        Phone.start();
        Phone.toMainMenu(false);
        Phone.toGame(2);
        Phone.waitFor(() -> InGameController.mode == 0 && InGameController.instance.scene.bonusTimer >= Timing.bonusLimit);
        Phone.key(-7);
        Phone.waitFor(() -> InGameController.mode == 5);
    }

    /** Open frames, spares, strikes, the tenth frame's extra roll, game over after the tenth frame, a perfect 300. */
    @Test
    public void scoresGames() throws Exception {
        PlayerFlags data = InGameController.data;
        Phone.roll(3);
        Counters card = Phone.roll(4);
        assertEquals(3, card.frames[0].roll1);
        assertEquals(7, card.frames[0].score);
        Phone.roll(6);
        card = Phone.roll(4);
        // -2 marks a frame whose score still waits on bonus rolls; the spare of 6 and 4 is settled
        // by the next 5 as 7 + 10 + 5 = 22.
        assertEquals(-2, card.frames[1].score);
        card = Phone.roll(5);
        assertEquals(22, card.frames[1].score);
        Phone.roll(2);
        card = Phone.roll(10);
        // frame holds the index of the next frame, here 4 after the strike in the fourth frame.
        assertEquals(4, data.frame);
        assertEquals(-2, card.frames[3].score);
        // Frame index 2 (5 and 2) stands at 29. Two strikes and a 1 make index 3 worth 29 + 10 +
        // 10 + 1 = 50, then the 0 settles index 4 at 50 + 10 + 1 + 0 = 61 and index 5 at 61 + 1 +
        // 0 = 62.
        Phone.roll(10);
        card = Phone.roll(1);
        assertEquals(50, card.frames[3].score);
        card = Phone.roll(0);
        assertEquals(61, card.frames[4].score);
        assertEquals(62, card.frames[5].score);
        for (int i = 0; i < 6; i++) {
            Phone.roll(0);
        }
        // Six zeros close indexes 6 to 8, so the next rolls are the tenth frame.
        assertEquals(9, data.frame);
        Phone.roll(10);
        Phone.roll(3);
        assertEquals("a strike in the tenth frame earns a third roll", 5, InGameController.mode);
        card = Phone.roll(4);
        // 10, 3 and 4 add 17 to 62, giving 79. The returned card was copied right after the roll,
        // while data.scoreCard is already cleared, with frame back to 0 and roll1 at -2.
        assertEquals(4, card.roll3);
        assertEquals(79, card.frames[9].score);
        assertEquals(79, card.pinsDown);
        assertEquals(18, InGameController.mode);
        assertEquals(79, InGameController.instance.score);
        assertEquals(0, data.frame);
        assertEquals(-2, data.scoreCard.frames[0].roll1);

        for (int i = 0; i < 18; i++) {
            Phone.roll(0);
        }
        Phone.roll(7);
        card = Phone.roll(3);
        assertEquals("a spare in the tenth frame earns a third roll", 5, InGameController.mode);
        card = Phone.roll(5);
        assertEquals(15, card.frames[9].score);
        assertEquals(18, InGameController.mode);

        for (int i = 0; i < 18; i++) {
            Phone.roll(0);
        }
        Phone.roll(3);
        Phone.roll(4);
        assertEquals("an open tenth frame ends the game", 18, InGameController.mode);
        assertEquals(7, InGameController.instance.score);

        // Eleven strikes settle frames 0 to 8 at 30 each, 270 by index 8; the twelfth completes
        // the tenth frame's three rolls for 300.
        for (int i = 0; i < 11; i++) {
            card = Phone.roll(10);
        }
        assertEquals(270, card.frames[8].score);
        card = Phone.roll(10);
        assertEquals(300, card.frames[9].score);
        assertEquals(300, InGameController.instance.score);
        assertEquals(18, InGameController.mode);
    }

    /** Rule: a pin the ball hits follows a fall path, and the pin that path names falls too (not in stage 2). */
    @Test
    public void hitPinKnocksThePinItsPathNames() throws Exception {
        PlayerFlags data = InGameController.data;
        InGameController game = InGameController.instance;
        int[] knocked = {0, 0};
        for (int shot = 0; shot < 30; shot++) {
            int stage = shot < 20 ? 0 : 2;
            // Runs on the game thread so no update moves the ball or pins while a shot is set up
            // and checked.
            Phone.serially(() -> {
                int oldStage = data.stage;
                data.stage = stage;
                game.pinMotion.reset();
                data.ballType = 0;
                data.ballRadius = Timing.slowSpeed;
                data.velocity.set(0, 0, Timing.startAngle);
                data.ballPosition.copy(game.scene.pinPositions[0]);
                data.ballPosition.z -= FixedMath.toFixed(8);
                // nextInt() % 4 lies from -3 to 3, so the ball starts up to 6 units to either side
                // of the head pin's line and 8 units before it.
                data.ballPosition.x += FixedMath.toFixed(2 * (data.random.nextInt() % 4));
                data.moveStep.set(0, 0, FixedMath.toFixed(8));
                game.pinMotion.update(0);
                int down = 0;
                for (int k = 0; k < 10; k++) {
                    if (data.slots[k].done) {
                        down++;
                        // The width field of the path layer at this pin's slot index names the pin
                        // it knocks; a value outside 0 to 9 names none.
                        int next = game.scene.pinPaths[k].layers[data.slots[k].index].width;
                        if (stage != 2 && next >= 0 && next < 10) {
                            assertTrue("pin " + k + " knocks pin " + next, data.slots[next].done);
                        }
                    }
                }
                assertTrue(data.slots[0].done);
                // Pin 0 is asserted down, so down - 1 counts only the other pins, summed
                // separately for stage 0 and stage 2.
                knocked[stage == 2 ? 1 : 0] += down - 1;
                data.stage = oldStage;
                game.pinMotion.reset();
            });
        }
        assertTrue("no pin was ever knocked on", knocked[0] > 0);
        assertEquals("stage 2 stops the knock-on", 0, knocked[1]);
    }
}
