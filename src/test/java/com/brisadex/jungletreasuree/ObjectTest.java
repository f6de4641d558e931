/*
 * Plays chosen levels through the LevelRig helpers to check level objects. Each check places the
 * player with put at positions counted in 70 unit tiles, drives the controls, then reads game
 * state, map cells and object counts. Several tests open levels one after another on the same
 * Device.
 */
package com.brisadex.jungletreasuree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brisadex.jungletreasuree.entities.BoxCoin;
import com.brisadex.jungletreasuree.entities.Platform;
import com.brisadex.jungletreasuree.entities.PlatformDynamic;
import com.brisadex.jungletreasuree.entities.TileScatter;
import com.brisadex.jungletreasuree.entities.Wormie;

import org.junit.Test;

/** Level objects: collectibles and power-ups, keys and chests, blocks and boxes, springs, ladders, pipes, platforms, water. */
public class ObjectTest extends LevelRig {
    /**
     * True while the cell at tile (x, y) still holds a tile. getCell must return a cell for the
     * position asked.
     */
    private boolean tile(int x, int y) {
        return g.mapLayer.getCell(x, y).getTile() != null;
    }

    @Test
    public void powerUpsAreStoredWhenCollectedAndRunFromTheirButtons() {
        open(13);
        d.down(0, RIGHT[0], RIGHT[1]);
        // Walking right to x 760 on level 13 collects one of each of the four power-ups. The 0.5 s
        // walk measured next is the baseline for the flash check.
        assertTrue(until(() -> p.boundingBox.x >= 760, 5));
        d.up(0);
        assertArrayEquals(new int[]{1, 1, 1, 1}, g.powerUpGained);
        d.run(0.3f);
        float x = p.boundingBox.x;
        press(RIGHT, 0.5f);
        float walk = p.boundingBox.x - x;

        power(0);
        assertTrue("the magnet pulls both coins in", until(() -> g.currentScore == 100, 3));
        press(LEFT, 1);
        power(2);
        d.run(0.3f);
        x = p.boundingBox.x;
        press(RIGHT, 0.5f);
        // Flash must cover 1.5 times the baseline within 10 % of it, so a 100 unit walk must
        // become 140 to 160.
        assertEquals("flash runs 1.5 times as fast", walk * 1.5f, p.boundingBox.x - x, walk * 0.1f);

        power(1);
        Wormie w = find(Wormie.class);
        // Dropping from y 250 onto the Wormie with the shield up must leave the enemy solid and
        // lives at 3.
        put(w.boundingBox.x, 250);
        d.run(0.5f);
        assertTrue("the shield makes a stomp do nothing", w.solid);
        assertEquals(3, p.lives);
    }

    @Test
    public void keysOpenChestsOfTheirColourAndItemBlocksReleaseTheirItem() {
        open(5);
        // x 7 * 70 + 17 puts the player inside tile column 7, where picking up the blue key clears
        // tile (7, 4).
        put(7 * 70 + 17, 280);
        d.run(0.2f);
        assertEquals(1, p.keyObtained[0]);
        assertFalse(tile(7, 4));
        put(17 * 70, 140);
        // Walking into the chest at column 18 spends the key, so the count drops to 0 and the
        // player passes x 1260.
        press(RIGHT, 0.5f);
        assertFalse("the blue chest opens", tile(18, 2));
        assertEquals(0, p.keyObtained[0]);
        assertTrue(p.boundingBox.x > 18 * 70);
        put(12 * 70 + 10, 140);
        d.run(0.2f);
        // The first jump bumps the block at (12, 3) open, and the second collects the star it
        // released, worth 50.
        press(JUMP, 0.1f);
        d.run(1);
        assertFalse(tile(12, 3));
        press(JUMP, 0.1f);
        d.run(1);
        assertEquals("the block held a star", 1, g.starsCollected);
        assertEquals(50, g.currentScore);

        open(12);
        // On level 12 the green chest stops the player flush at 17 * 70 - 35 = 1155. The longer
        // run from column 12 must end with that chest gone and no key held.
        put(16 * 70, 140);
        press(RIGHT, 0.5f);
        assertTrue("without the green key its chest blocks", tile(17, 2));
        assertEquals(17 * 70 - 35, p.boundingBox.x, 1);
        put(12 * 70, 140);
        d.down(0, RIGHT[0], RIGHT[1]);
        assertTrue(until(() -> p.boundingBox.x > 17 * 70 + 10, 4));
        d.up(0);
        assertFalse(tile(17, 2));
        assertArrayEquals(new int[]{0, 0, 0, 0}, p.keyObtained);
    }

    @Test
    public void bumpedBlocksBreakWeakOnesCrumbleBoxesPayAndSpringsBounce() {
        open(2);
        d.down(0, RIGHT[0], RIGHT[1]);
        // The player first walks right until one bullet is held, then is placed under the block at
        // column 6.
        assertTrue(until(() -> p.bullets == 1, 3));
        d.up(0);
        put(6 * 70 + 10, 140);
        d.run(0.2f);
        press(JUMP, 0.1f);
        // One bump breaks the block for 50 points and leaves 9 TileScatter pieces, all of which
        // must be gone within 3 s.
        assertFalse(tile(6, 3));
        assertEquals(50, g.currentScore);
        assertEquals(9, count(TileScatter.class));
        assertTrue("the pieces fade away", until(() -> count(TileScatter.class) == 0, 3));

        put(11 * 70 + 17, 300);
        float[] top = {0};
        // Records the highest y over 60 frames after the drop onto the spring at column 11, and a
        // peak above 400 counts as a bounce.
        for (int i = 0; i < 60; i++) {
            d.frame();
            top[0] = Math.max(top[0], p.boundingBox.y);
        }
        assertTrue("the spring throws the player high", top[0] > 400);

        // Dropped at y 350 onto tile (15, 4), the player must find it gone after a second and must
        // have fallen below 350.
        put(15 * 70 + 20, 350);
        d.run(1);
        assertFalse(tile(15, 4));
        assertTrue(p.boundingBox.y < 350);

        open(3);
        // On level 3 one bump of the box at column 5 pays 100 and leaves one BoxCoin.
        put(5 * 70 + 17, 140);
        d.run(0.2f);
        press(JUMP, 0.1f);
        d.run(0.3f);
        assertEquals(100, g.currentScore);
        assertEquals(1, count(BoxCoin.class));
    }

    @Test
    public void laddersPipesLiftsAndPlatformsMoveThePlayer() {
        open(3);
        put(9 * 70 + 17, 140);
        // Holding jump for 2 s at column 9 on level 3 climbs above y 300.
        press(JUMP, 2);
        assertTrue("climbed the ladder", p.boundingBox.y > 300);

        open(7);
        // The player must rest on the pipe top at y 280. Pressing down must bring the player out
        // past column 11 at or above that height.
        put(5 * 70 + 50, 290);
        d.run(1);
        assertEquals(280, p.boundingBox.y, 0);
        press(DOWN, 0.2f);
        assertTrue("out of the other pipe", until(() -> p.boundingBox.x > 11 * 70 && p.boundingBox.y >= 280, 5));

        // The lift at column 8 on level 9 must carry the player to y 340 within 5 s. On level 10
        // the lift must sink below y 80 within 3 s.
        open(9);
        put(8 * 70 + 40, 140);
        assertTrue(until(() -> p.boundingBox.y >= 340, 5));

        open(10);
        put(8 * 70 + 40, 350);
        assertTrue("the down lift sinks", until(() -> p.boundingBox.y <= 80, 3));

        open(4);
        Platform pf = find(Platform.class);
        d.run(0.5f);
        // The player is set 40 above the platform and given 0.3 s to land. The offset to the
        // platform must then hold within 2 units for a second.
        put(pf.boundingBox.x + 20, pf.boundingBox.y + 40);
        d.run(0.3f);
        float dx = p.boundingBox.x - pf.boundingBox.x;
        d.run(1);
        assertEquals("carried along", dx, p.boundingBox.x - pf.boundingBox.x, 2);

        open(11);
        // The dynamic platform must keep the offset within 5 units while moving the player more
        // than 40 units.
        PlatformDynamic pd = find(PlatformDynamic.class);
        put(pd.boundingBox.x + 20, pd.boundingBox.y + 40);
        d.run(0.3f);
        dx = p.boundingBox.x - pd.boundingBox.x;
        float x = p.boundingBox.x;
        d.run(1);
        assertEquals(dx, p.boundingBox.x - pd.boundingBox.x, 5);
        assertTrue(Math.abs(p.boundingBox.x - x) > 40);
    }

    @Test
    public void lethalWaterCostsALifeAndRespawnsOnTheLastGround() {
        // On level 1 a short walk from column 7 enters the water and costs a life within a second.
        // y then stays fixed for a second before the player returns to ground at y 140, left of
        // column 8.
        open(1);
        put(7 * 70, 140);
        press(RIGHT, 0.3f);
        assertTrue(until(() -> p.lives == 2, 1));
        float y = p.boundingBox.y;
        d.run(1);
        assertEquals("held in the water", y, p.boundingBox.y, 0);
        assertTrue(until(() -> p.boundingBox.y == 140, 2));
        assertTrue(p.boundingBox.x < 8 * 70);
        assertTrue(p.alive);
        assertEquals(2, p.lives);
    }
}
