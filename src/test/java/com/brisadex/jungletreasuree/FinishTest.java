/*
 * Plays level 1 on a simulated Device to check the victory dialog, each of its buttons and the
 * saved progress, then completes the last level directly. The static helpers start, dialog, get
 * and prefs are also used by the game-over, hero and camera tests. start writes the preferences
 * before the Device is created, so the game sees them from launch. The tests read private state of
 * Main and its dialog by reflection through get.
 */
package com.brisadex.jungletreasuree;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.SharedPreferences;

import com.brisadex.jungletreasuree.device.Device;
import com.brisadex.jungletreasuree.screens.Game;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 7 (finish a level) and the level-completion rules; also the helpers of the other level tests. */
@RunWith(RobolectricTestRunner.class)
public class FinishTest {

    /**
     * Looks only at fields declared on the object's own class, not its superclasses. Any
     * reflection failure becomes an AssertionError, so the test fails without a checked exception.
     */
    static Object get(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Opens the preferences file in private mode (0) from the Robolectric application. Tests seed
     * it before launch and read it back after leave() without going through a Device.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mysuperplatformer", 0);
    }

    /** A returning player (privacy accepted, today's gift taken) with levels 0..level open, who starts that level. */
    static Device start(int level) {
        // Turns sound and music on, sets the disclaimer flag and unlocks every level from 0 up to
        // level. commit writes synchronously, so the values are stored before the Device below is
        // created.
        SharedPreferences.Editor e = prefs().edit().putBoolean("soundOn", true).putBoolean("musicOn", true)
                .putBoolean("disclaimer", true).putInt("lastOpen", Integer.MAX_VALUE);
        for (int i = 0; i <= level; i++)
            e.putBoolean("levelUnlocked" + i, true);
        e.commit();
        Device d = new Device();
        d.load();
        // The tap x grows by 130 per level, so level 0 is tapped at 205 and level 1 at 335. The
        // two seconds of run let the level open before the level number is checked.
        d.tap(205 + 130 * level, 341);
        d.run(2);
        assertEquals(level, d.main().game.level);
        return d;
    }

    /** The open dialog as "type title", or null. */
    static String dialog(Device d) {
        Object dlg = get(d.main(), "dialog");
        // dialogActive is unboxed and type and title are joined by one space, so callers compare
        // against forms such as "1 " or "0 Ads".
        return (Boolean) get(dlg, "dialogActive") ? get(dlg, "type") + " " + get(dlg, "title") : null;
    }

    /** Plays level 1 by holding right, jumping onto the step and, for the third star, once more. */
    static void playLevel1(Device d, boolean allStars) {
        Game g = d.main().game;
        d.down(0, 170, 60);
        // Each loop step is 0.1 s, so at most 6 s pass before the loop stops on the victory
        // screen. Pointer 1 presses jump at step 8, and at step 22 for the third star, and is
        // released at steps 10 and 24.
        for (int i = 0; i < 60 && !g.victoryScreen; i++) {
            if (i == 8 || (allStars && i == 22))
                d.down(1, 740, 60);
            if (i == 10 || i == 24)
                d.up(1);
            d.run(0.1f);
        }
        // The extra second after releasing right gives the victory dialog time to settle before
        // callers inspect it.
        d.up(0);
        d.run(1);
    }

    @Test
    public void doorShowsVictoryAndEachButtonWorksAndProgressIsSaved() {
        Device d = start(0);
        Main m = d.main();
        Game g = m.game;
        playLevel1(d, true);
        // Each finish adds 100 to the total score, so it reads 100 here, 200 after the replay and
        // 300 after the third run.
        assertEquals("1 ", dialog(d));
        Object dlg = get(m, "dialog");
        assertEquals(3, get(dlg, "star"));
        assertTrue(((AnimationState) get(dlg, "dialogAnimState")).getCurrent(0).getAnimation().getName().matches("(win|idle)3"));
        assertTrue(g.timerString.matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("100", g.currentScoreStr);
        assertEquals(100, g.score);
        assertEquals(3, m.menu.starsCollected[0]);
        assertTrue(m.menu.levelUnlocked[1]);

        // Clearing intents makes index 0 the chooser started by the tap at (250, 110). Its inner
        // intent's text names the level.
        d.intents.clear();
        d.tap(250, 110);
        Intent share = d.intents.get(0);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("level 1 "));

        // The tap at x 450 replays the level: the dialog closes, the run's currentScore returns to
        // 0 and the player is back near x 87.5.
        d.tap(450, 110);
        d.run(1.5f);
        assertNull(dialog(d));
        assertFalse(g.victoryScreen);
        assertEquals(0, g.currentScore);
        assertEquals(87.5f, m.player.boundingBox.x, 0.5f);

        // A two-star replay keeps the stored best of three for level 0 but still adds 100 to the
        // total score.
        playLevel1(d, false);
        assertEquals(2, get(dlg, "star"));
        assertEquals(3, m.menu.starsCollected[0]);
        assertEquals(200, g.score);
        // x 350 returns to the menu. The level button at 205 then reopens level 0 for a third run.
        d.tap(350, 110);
        d.run(1.5f);
        assertEquals(Main.MENU, m.screen);

        d.tap(205, 341);
        d.run(2);
        playLevel1(d, false);
        // x 550 moves on to level index 1, whose map is 22 tiles wide against 20 for level 0.
        d.tap(550, 110);
        d.run(1.5f);
        assertEquals(1, g.level);
        assertEquals(22, g.mapLayer.getWidth());
        assertFalse(g.victoryScreen);

        // After leave, the preferences hold the total of 300, three stars for level 0, and level 1
        // but not level 2 unlocked.
        d.leave();
        assertEquals(300, prefs().getInt("score", 0));
        assertEquals(3, prefs().getInt("starsCollected0", 0));
        assertTrue(prefs().getBoolean("levelUnlocked1", false));
        assertFalse(prefs().getBoolean("levelUnlocked2", false));
    }

    @Test
    public void lastLevelUnlocksNothingHidesNextAndNextWrapsToTheFirst() {
        Device d = start(0);
        Main m = d.main();
        Game g = m.game;
        // Completing level 31 with one star and then with three is expected to leave its saved
        // count at 1. Level 1 must also stay locked, since only level 0 was opened by start(0).
        g.loadLevel(31);
        g.starsCollected = 1;
        g.levelCompleted();
        g.starsCollected = 3;
        g.levelCompleted();
        assertEquals(1, m.menu.starsCollected[31]);
        assertFalse(m.menu.levelUnlocked[1]);
        d.run(1);
        // On the last level the next button's slot has no attachment. A tap at x 550 still
        // advances, wrapping to level 0, whose map is 20 tiles wide.
        assertNull(((Skeleton) get(get(m, "dialog"), "dialogSkel")).findSlot("btn_next").getAttachment());
        d.tap(550, 110);
        d.run(1.5f);
        assertEquals(0, g.level);
        assertEquals(20, g.mapLayer.getWidth());
    }
}
