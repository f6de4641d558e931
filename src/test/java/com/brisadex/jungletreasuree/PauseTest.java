/*
 * Tests for the pause dialog, driven through the Device helper on level 1. Each test walks right
 * with walk, opens the pause dialog with the back key through pause, then taps the menu, play or
 * retry button at the fixed spots below. The first test checks that a paused game holds still,
 * that play resumes it, that retry resets it and that the menu button leaves it. The second test
 * checks when a confirmation comes up: none while currentScore is 0, and one once the first coin's
 * 50 points would be lost.
 */
package com.brisadex.jungletreasuree;

import static com.brisadex.jungletreasuree.FinishTest.dialog;
import static org.junit.Assert.*;

import android.view.KeyEvent;

import com.brisadex.jungletreasuree.device.Device;
import com.brisadex.jungletreasuree.screens.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 9 (pause) and the rule that leaving or restarting asks first only when the attempt's score would be lost. */
@RunWith(RobolectricTestRunner.class)
public class PauseTest {
    /**
     * X positions of the pause dialog's menu, play and retry buttons, all at height Y, in the
     * game's 800x480 space with the origin bottom-left.
     */
    static final float MENU = 290, PLAY = 400, RETRY = 510, Y = 200;

    /** Holds right for the given time; 0.4 s from the start takes level 1's first coin. */
    static void walk(Device d, float seconds) {
        // Pointer 0 at (170, 60) holds right; down itself runs one frame, so the hold lasts one
        // frame longer than seconds.
        d.down(0, 170, 60);
        d.run(seconds);
        d.up(0);
        // Half a second after release lets the player come to rest before callers read the
        // position or score.
        d.run(0.5f);
    }

    static void pause(Device d) {
        d.key(KeyEvent.KEYCODE_BACK);
        d.run(0.5f);
        // Every caller relies on this check that the back key really opened the pause dialog.
        assertEquals("3 ", dialog(d));
    }

    @Test
    public void backPausesAndResumeRestartAndMenuWork() {
        Device d = FinishTest.start(0);
        Main m = d.main();
        Game g = m.game;
        walk(d, 0.4f);
        assertEquals(50, g.currentScore);
        // Right is held again while the game pauses, so the next lines prove that held input does
        // not move a paused player.
        d.down(0, 170, 60);
        pause(d);
        float x = m.player.boundingBox.x;
        d.run(1);
        assertEquals(x, m.player.boundingBox.x, 0);
        d.up(0);

        d.tap(PLAY, Y);
        d.run(1);
        assertNull(dialog(d));
        walk(d, 0.2f);
        // The 0.2 s walk after play moves the player past the paused x, so input reaches the game
        // again.
        assertTrue(m.player.boundingBox.x > x);

        pause(d);
        d.tap(RETRY, Y);
        d.run(0.5f);
        // With 50 points at stake, retry asks first; the tap at (479, 130) confirms it.
        assertEquals("0 Restart", dialog(d));
        d.tap(479, 130);
        d.run(1.5f);
        assertNull(dialog(d));
        assertEquals(0, g.currentScore);
        // The restart zeroes the score and puts the player back at the spawn, near x 87.5.
        assertEquals(87.5f, m.player.boundingBox.x, 0.5f);

        pause(d);
        // After the restart the score is 0, so the menu button leaves at once with no dialog.
        d.tap(MENU, Y);
        d.run(1.5f);
        assertNull(dialog(d));
        assertEquals(Main.MENU, m.screen);
    }

    @Test
    public void asksOnlyWhenTheScoreWouldBeLost() {
        Device d = FinishTest.start(0);
        Main m = d.main();
        // 0.1 s is too short to reach the first coin, so the score stays 0 and retry must not ask.
        walk(d, 0.1f);
        assertEquals(0, m.game.currentScore);
        pause(d);
        d.tap(RETRY, Y);
        d.run(1.5f);
        assertNull(dialog(d));
        assertEquals(87.5f, m.player.boundingBox.x, 0.5f);

        walk(d, 0.4f);
        pause(d);
        d.tap(MENU, Y);
        d.run(0.5f);
        assertEquals("0 Quit", dialog(d));
        // The tap at (321, 130) turns the quit down: the dialog closes, the game stays on screen 1
        // and the 50 points are kept.
        d.tap(321, 130);
        d.run(1.5f);
        assertNull(dialog(d));
        assertEquals(1, m.screen);
        assertEquals(50, m.game.currentScore);

        pause(d);
        d.tap(MENU, Y);
        d.run(0.5f);
        // Confirming at (479, 130) this time leaves for the menu.
        d.tap(479, 130);
        d.run(1.5f);
        assertEquals(Main.MENU, m.screen);
    }
}
