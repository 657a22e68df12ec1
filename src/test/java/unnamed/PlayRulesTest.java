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
        flags.laneHalfWidth = Timing.normalLaneHalfWidth;
        // A sideways speed of 60 carries the ball past the right side within a few steps.
        flags.velocity.x = FixedMath.toFixed(60);
        // Each update advances by a tenth of FixedMath.fixedOne.
        int tenth = FixedMath.fixedOne / 10;
        while (flags.onLane) {
            assertTrue(flags.ballPosition.x <= flags.laneHalfWidth);
            shot.update(tenth);
        }
        // Leaving the lane clamps the sideways speed to maxLateral; the outward push comes on
        // later updates.
        assertEquals(Timing.maxLateral, flags.velocity.x);
        assertTrue(flags.ballRolling);
        shot.update(tenth);
        assertTrue("pushed outward", flags.velocity.x > Timing.maxLateral);
        assertTrue("drops", flags.velocity.y > 0);
        for (int i = 0; i < 100 && flags.ballRolling; i++) {
            shot.update(tenth);
        }
        assertFalse("the shot ends", flags.ballRolling);
        // Once the shot ends the ball no longer moves.
        int x = flags.ballPosition.x;
        shot.update(tenth);
        assertEquals(x, flags.ballPosition.x);

        // resetState zeroes the sideways speed, so this ball runs straight and leaves only past
        // the far end.
        shot.resetState();
        while (flags.onLane) {
            assertTrue(Math.abs(flags.ballPosition.x) <= flags.laneHalfWidth);
            shot.update(tenth);
        }
        assertTrue(flags.ballPosition.z > Timing.laneLength);
        assertEquals(0, flags.velocity.x);

        shot.resetState();
        shot.setMode(7);
        // Type 7 to the left: after leaving, its speed stays at -maxLateral instead of growing.
        flags.velocity.x = -FixedMath.toFixed(60);
        while (flags.onLane) {
            shot.update(tenth);
        }
        shot.update(tenth);
        assertEquals(-Timing.maxLateral, flags.velocity.x);
    }

    /** PixelBuffer: a flipped image clipped at an edge keeps the part next to the edge; a scaled image whose
     * source starts before or runs past the image is drawn by each axis' own scale where its pixels fall. */
    @Test
    public void drawingClipsFlippedAndScaledImages() throws Exception {
        ImageSprite image = new ImageSprite();
        image.width = 4;
        image.height = 2;
        image.frameCount = 1;
        // Index n gives colour n + 1: row 0 draws 1 2 3 4, row 1 draws 5 6 7 8.
        image.palettes = new int[][] {{1, 2, 3, 4, 5, 6, 7, 8}};
        image.indexedPixels = new byte[][] {{0, 1, 2, 3}, {4, 5, 6, 7}};
        PixelBuffer buffer = new PixelBuffer(10, 6);
        java.lang.reflect.Field field = PixelBuffer.class.getDeclaredField("pixels");
        field.setAccessible(true);
        int[] pixels = (int[]) field.get(buffer);

        buffer.setClipRect(2, 0, 8, 6);
        // Flip 1 mirrors the row to 4 3 2 1 at x 0 to 3; the clip from x 2 keeps 2 and 1.
        buffer.drawImage(image, 0, 0, 0, 0, 4, 2, 1, 0);
        assertEquals("columns 1 and 0 of the mirror", 2, pixels[2]);
        assertEquals(1, pixels[3]);
        buffer.setClipRect(0, 0, 2, 6);
        buffer.drawImage(image, 0, 0, 0, 0, 4, 2, 1, 0);
        assertEquals(4, pixels[0]);
        assertEquals(3, pixels[1]);
        buffer.setClipRect(0, 1, 10, 5);
        // Flip 2 is upside down: buffer row 1 shows image row 0.
        buffer.drawImage(image, 0, 0, 0, 0, 4, 2, 2, 0);
        assertEquals("row 0 of the upside-down image", 1, pixels[10]);
        buffer.setClipRect(0, 0, 10, 6);
        buffer.fill(0);
        // Twice as wide and mirrored, 4 4 3 3 2 2 1 1 from x -2: x 3 gets 2, x 5 gets 1.
        buffer.drawScaledImage(image, -2, 0, 8, 1, 0, 0, 4, 1, 1, 0);
        assertEquals(1, pixels[5]);
        assertEquals(2, pixels[3]);

        buffer.fill(0);
        // Source column -1 is outside the image, so x 0 and 1 stay empty; columns 0, 1, 2 fill x 2
        // to 7, two pixels each.
        buffer.drawScaledImage(image, 0, 0, 8, 1, -1, 0, 4, 1, 0, 0);
        assertEquals(0, pixels[1]);
        assertEquals(1, pixels[2]);
        assertEquals(3, pixels[7]);
        buffer.fill(0);
        // Twice as tall: row -1 leaves y 0 and 1 empty, row 0 fills y 2 and 3, row 1 y 4 and 5.
        // Index 50 is x 0, y 5.
        buffer.drawScaledImage(image, 0, 0, 4, 6, 0, -1, 4, 3, 0, 0);
        assertEquals(0, pixels[10]);
        assertEquals(1, pixels[20]);
        assertEquals(5, pixels[50]);
        buffer.fill(0);
        // Columns 2 to 5: 3 at x 0 and 1, 4 at x 2 and 3; columns past the image leave x 4 on
        // empty.
        buffer.drawScaledImage(image, 0, 0, 8, 1, 2, 0, 4, 1, 0, 0);
        assertEquals(4, pixels[3]);
        assertEquals(0, pixels[4]);
    }

    /** ImageSprite, ScoreLoader and Tile refuse a bad header and a wrong version, and load good files. */
    @Test
    public void loadersRejectBadFiles() {
        ImageSprite image = new ImageSprite();
        // A rejected file leaves the width at 0.
        assertFalse(image.open("/loaders/badheader.jim", null));
        assertEquals(0, image.width);
        assertTrue(image.open("/Images/Ball.jim", null));
        assertTrue(image.width > 0 && image.indexedPixels != null);
        assertTrue(image.open("/loaders/depth3.jim", null));
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, image.indexedPixels[0]);

        ScoreLoader sheet = new ScoreLoader();
        // A bad image drops the frame rectangles too, even with a good data file.
        sheet.load("/loaders/badheader.jim", "/Data/Hud.spd");
        assertNull(sheet.image);
        assertNull(sheet.frameRects);
        sheet.load("/Images/Hud.jim", "/Data/Hud.spd");
        assertEquals(42, sheet.frameRects.length);

        Tile tile = new Tile();
        assertFalse(tile.load("/loaders/version2.anix"));
        assertNull(tile.triangles);
        assertFalse(tile.load("/Data/Missing.anix"));
        assertTrue(tile.load("/Data/Ball.anix"));
        assertEquals(22, tile.triangles.length);
    }
}
