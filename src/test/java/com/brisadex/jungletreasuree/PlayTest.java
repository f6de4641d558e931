/*
 * Plays level 1 from the menu with the on-screen right and jump controls. It holds right to walk
 * over the first star and the coins, then makes two jumps for the other stars, checking the score,
 * the stars, the lives and the fading spawn message.
 */
package com.brisadex.jungletreasuree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brisadex.jungletreasuree.utils.PlayerAlert;

import org.junit.Test;

/** Job 6: a level played through the menu and the on-screen controls. */
public class PlayTest extends LevelRig {
    @Test
    public void walkingAndJumpingThroughTheFirstLevelCollectsItsCoinsAndStars() {
        // This tap on the menu starts the first level, which is level index 0 on screen 1.
        d.tap(205, 341);
        d.run(2);
        assertEquals(1, d.main().screen);
        assertEquals(0, g.level);
        PlayerAlert alert = find(PlayerAlert.class);
        assertEquals("the spawn stands in the level's message area", 0.8f, alert.alpha, 0.01f);

        // Right stays held from here until the release after the second jump.
        d.down(0, RIGHT[0], RIGHT[1]);
        assertTrue(until(() -> p.boundingBox.x >= 500, 5));
        assertEquals(1, g.starsCollected);
        assertEquals(150, g.currentScore);
        d.run(0.5f);
        // Holding right half a second longer leaves the player at x 525, against the raised
        // ground.
        assertEquals("the raised ground stops the walk", 525, p.boundingBox.x, 1);

        // Jump is pressed while right is still held, so the player moves forward through the air.
        press(JUMP, 0.05f);
        assertTrue(until(() -> p.boundingBox.x >= 940, 5));
        assertEquals(2, g.starsCollected);
        press(JUMP, 0.05f);
        d.run(0.3f);
        d.up(0);
        assertEquals(3, g.starsCollected);
        // All 3 lives are left at the end, so the run never took a hit.
        assertEquals(3, p.lives);
        assertEquals("the message has faded", 0, alert.alpha, 0);
    }
}
