package unnamed;

import org.junit.Test;

import static org.junit.Assert.*;

/** Rules of the plain classes: the ball leaving the lane, and the loaders on bad files. */
public class PlayRulesTest {
    /** ShotController: a ball past the lane's side drops into the gutter and is pushed out until the shot ends;
     * a straight ball stays on the lane until its far end; the swinging ball (type 7) is not pushed. */
    @Test
    public void ballLeavesTheLane() {
        PlayerFlags flags = new PlayerFlags();
        ShotController shot = new ShotController(flags);
        flags.rows = Timing.pinSpeed;
        flags.cursor.x = FixedMath.toFixed(60);
        int tenth = FixedMath.fixedOne / 10;
        while (flags.ready) {
            assertTrue(flags.origin.x <= flags.rows);
            shot.update(tenth);
        }
        assertEquals(Timing.maxLateral, flags.cursor.x);
        assertTrue(flags.gameOver);
        shot.update(tenth);
        assertTrue("pushed outward", flags.cursor.x > Timing.maxLateral);
        assertTrue("drops", flags.cursor.y > 0);
        for (int i = 0; i < 100 && flags.gameOver; i++) {
            shot.update(tenth);
        }
        assertFalse("the shot ends", flags.gameOver);
        int x = flags.origin.x;
        shot.update(tenth);
        assertEquals(x, flags.origin.x);

        shot.resetState();
        while (flags.ready) {
            assertTrue(Math.abs(flags.origin.x) <= flags.rows);
            shot.update(tenth);
        }
        assertTrue(flags.origin.z > Timing.laneLength);
        assertEquals(0, flags.cursor.x);

        shot.resetState();
        shot.setMode(7);
        flags.cursor.x = -FixedMath.toFixed(60);
        while (flags.ready) {
            shot.update(tenth);
        }
        shot.update(tenth);
        assertEquals(-Timing.maxLateral, flags.cursor.x);
    }

    /** ImageSprite, ScoreLoader and Tile refuse a bad header and a wrong version, and load good files. */
    @Test
    public void loadersRejectBadFiles() {
        ImageSprite image = new ImageSprite();
        assertFalse(image.open("/t3/badheader.jim", null));
        assertEquals(0, image.width);
        assertTrue(image.open("/Images/Ball.jim", null));
        assertTrue(image.width > 0 && image.indexedFrames != null);

        ScoreLoader sheet = new ScoreLoader();
        sheet.load("/t3/badheader.jim", "/Data/Hud.spd");
        assertNull(sheet.data);
        assertNull(sheet.points);
        sheet.load("/Images/Hud.jim", "/Data/Hud.spd");
        assertEquals(42, sheet.points.length);

        Tile tile = new Tile();
        assertFalse(tile.load("/t3/version2.anix"));
        assertNull(tile.triangles);
        assertFalse(tile.load("/Data/Missing.anix"));
        assertTrue(tile.load("/Data/Ball.anix"));
        assertEquals(22, tile.triangles.length);
    }
}
