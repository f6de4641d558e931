/*
 * Plays level index 1 until the lives run out, then checks the three game-over choices. A video
 * offer restores one life, a retry restores three at the level start, and the last choice returns
 * to the menu.
 */
package com.brisadex.jungletreasuree;

import static com.brisadex.jungletreasuree.FinishTest.dialog;
import static org.junit.Assert.*;

import com.brisadex.jungletreasuree.device.Device;
import com.brisadex.jungletreasuree.entities.Hero;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8 (game over). */
@RunWith(RobolectricTestRunner.class)
public class GameOverTest {

    /** Walks right into level 2's lethal water until the lives run out and the game-over dialog is open. */
    static void walkIntoWater(Device d) {
        Hero p = d.main().player;
        d.down(0, 170, 60);
        // The loop takes at most 100 steps of 0.25 s (25 s) and stops once gameOver is set. The
        // extra second after release lets the dialog open.
        for (int i = 0; i < 100 && !p.gameOver; i++)
            d.run(0.25f);
        d.up(0);
        d.run(1);
    }

    @Test
    public void outOfLivesOffersVideoRetryAndMenu() {
        Device d = FinishTest.start(1);
        Main m = d.main();
        Hero p = m.player;
        walkIntoWater(d);
        assertEquals("2 ", dialog(d));
        assertEquals(0, p.lives);
        assertFalse(p.alive);

        // x 400 opens the "0 Ads" offer. The tap at 479, the yes point used in MenuTest, accepts
        // it and brings the player back with one life.
        d.tap(400, 140);
        d.run(1);
        assertEquals("0 Ads", dialog(d));
        d.tap(479, 130);
        d.run(2);
        assertNull(dialog(d));
        assertEquals(1, p.lives);
        assertTrue(p.alive);

        walkIntoWater(d);
        d.tap(510, 140);
        d.run(1.5f);
        assertNull(dialog(d));
        assertEquals(3, p.lives);
        assertTrue(p.alive);
        assertEquals(1, m.game.level);
        assertEquals(87.5f, p.boundingBox.x, 0.5f);

        walkIntoWater(d);
        d.tap(290, 140);
        d.run(1.5f);
        assertEquals(Main.MENU, m.screen);
    }
}
