/*
 * Drives launch, the privacy and daily-gift dialogs, level-menu paging and world gating, the
 * options panel, back-key exit, the rate timer and score abbreviation through a simulated Device.
 * Several tests span more than one launch: leave ends a Device, and the next start reads the
 * preferences it left, so the order of those calls matters. Private fields of Main, Select and
 * Dialog are read by reflection through field.
 */
package com.brisadex.jungletreasuree;

import static org.junit.Assert.*;

import android.view.KeyEvent;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.brisadex.jungletreasuree.device.Device;
import com.brisadex.jungletreasuree.screens.Select;
import com.brisadex.jungletreasuree.utils.Dialog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1, 2, 3, 10 and 11 (start, level menu, options, exit, daily coins) and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    /**
     * Dialog button touch points: yes at x 479, no at 321 and a single OK at 400, all on row y
     * 130.
     */
    static final float YES = 479, NO = 321, OK = 400, BTN_Y = 130;

    /**
     * Only the object's own class is searched, so an inherited field fails with
     * NoSuchFieldException.
     */
    static Field field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** The open dialog as "title: text", or null. */
    static String dialog(Device d) throws Exception {
        // Unlike FinishTest.dialog, this checks hasDialog and joins the title with the message
        // text.
        Dialog dlg = (Dialog) field(d.main(), "dialog").get(d.main());
        return dlg.hasDialog()
                ? field(dlg, "title").get(dlg) + ": " + field(dlg, "message").get(dlg) : null;
    }

    static float menuPos(Device d) throws Exception {
        return field(d.main().menu, "menuPos").getFloat(d.main().menu);
    }

    /** Starts from the current preferences and lets the menu settle after the first dialog, answered by a tap at x. */
    static Device start(float x) throws Exception {
        Device d = new Device();
        d.load();
        // An x of 0 or less skips the tap, leaving the first dialog open for the caller to check.
        // Otherwise 2.5 s lets the menu settle after the answer.
        if (x > 0) {
            d.tap(x, BTN_Y);
            d.run(2.5f);
        }
        return d;
    }

    @Test
    public void startCountsUpAsksPrivacyOnceThenGivesDailyCoinsOnce() throws Exception {
        Device d = new Device();
        Main m = d.main();
        List<Integer> shown = new ArrayList<>();
        // Steps frames until screen leaves 0, capped at 20000, and records load progress as a
        // whole percent before each frame. The list is then checked to start below 100, end at 100
        // and never fall.
        for (int i = 0; i < 20000 && m.screen == 0; i++) {
            shown.add((int) (((AssetManager) field(m.assets, "manager").get(m.assets)).getProgress() * 100));
            d.frame();
        }
        assertEquals(Main.MENU, m.screen);
        assertTrue(shown.get(0) < 100);
        assertEquals(100, (int) shown.get(shown.size() - 1));
        for (int i = 1; i < shown.size(); i++)
            assertTrue(shown.get(i) >= shown.get(i - 1));
        // Right after the switch the transition alpha is above 0.9, and it falls to 0 within a
        // second.
        assertTrue(field(m, "transitionAlpha").getFloat(m) > 0.9f);
        d.run(1);
        assertEquals(0, field(m, "transitionAlpha").getFloat(m), 0);
        assertTrue(dialog(d).startsWith("Privacy:"));
        assertTrue(m.menu.levelUnlocked[0]);
        assertFalse(m.menu.levelUnlocked[1]);
        d.tap(YES, BTN_Y);
        d.run(1);
        assertNull(dialog(d));
        assertTrue(m.menu.userAgreement);
        assertEquals(0, m.game.score);
        d.leave();

        // On the second launch privacy is not asked again. The gift dialog names the granted
        // coins, which must be a multiple of 10000 from 10000 to 50000.
        d = start(0);
        assertEquals("Free Coins: You've got daily gift of " + d.main().game.score + " Coins", dialog(d));
        int score = d.main().game.score;
        assertTrue(score % 10000 == 0 && score >= 10000 && score <= 50000);
        d.tap(OK, BTN_Y);
        d.run(1);
        assertNull(dialog(d));
        d.leave();

        // A third launch must show no dialog and leave the score where the gift put it.
        d = start(0);
        assertNull(dialog(d));
        assertEquals(score, d.main().game.score);
    }

    @Test
    public void privacyDeclineIsNotBackableAndAsksAgain() throws Exception {
        Device d = new Device();
        d.load();
        // Back is pressed while the privacy dialog is up, and the dialog must stay open.
        d.key(KeyEvent.KEYCODE_BACK);
        d.run(1);
        assertTrue(dialog(d).startsWith("Privacy:"));
        d.tap(NO, BTN_Y);
        d.run(1);
        assertNull(dialog(d));
        assertFalse(d.main().menu.userAgreement);
        // Because getBoolean's default here is true, this passes only if the key was written as
        // false.
        assertFalse(d.main().prefs.getBoolean("disclaimer", true));
        d.leave();
        d = start(0);
        assertTrue(dialog(d).startsWith("Privacy:"));
        assertEquals(0, d.main().game.score);
    }

    @Test
    public void levelMenuPagesGatesWorldsByStarsAndStartsOpenLevel() throws Exception {
        Device d = start(YES);
        Select s = d.main().menu;
        // Levels 0 to 7 are open and six levels hold three stars, 18 stars in all. Levels 8, 16
        // and 24 are opened, so only the star gate can block them.
        for (int i = 0; i < 8; i++)
            s.levelUnlocked[i] = true;
        for (int i = 0; i < 6; i++)
            s.starsCollected[i] = 3;
        s.levelUnlocked[8] = s.levelUnlocked[16] = s.levelUnlocked[24] = true;

        // The arrow at x 726 moves the menu by 800. The tap at 335 then sets loadingWorld, which
        // clears within half a second with no dialog.
        d.tap(726, 258);
        d.run(2);
        assertEquals(-800, menuPos(d), 0);
        d.tap(335, 341);
        assertTrue(s.loadingWorld);
        d.run(0.5f);
        assertFalse(s.loadingWorld);
        assertNull(dialog(d));

        // A drag from 600 to 150, held 5 s before release, still moves exactly one page, to -1600.
        // The shorter 200 unit drag after it moves one more, to -2400.
        d.down(0, 600, 300);
        d.move(0, 400, 300);
        d.move(0, 150, 300);
        d.run(5);
        d.up(0);
        d.run(2);
        assertEquals(-1600, menuPos(d), 0);
        d.tap(205, 341);
        // With 18 stars held, the world at -1600 asks for 18 more and the one at -2400 for 36
        // more.
        assertEquals("Feedback: You need 18 more Star to continue", dialog(d));
        d.tap(NO, BTN_Y);
        d.run(1);

        d.down(0, 500, 300);
        d.move(0, 300, 300);
        d.up(0);
        d.run(3);
        assertEquals(-2400, menuPos(d), 0);
        d.tap(205, 341);
        assertEquals("Feedback: You need 36 more Star to continue", dialog(d));
        d.tap(NO, BTN_Y);
        d.run(1);

        // Two taps on the left arrow at x 73 return to -800. There the open level 8 starts without
        // a gate dialog and switches to screen 1.
        d.tap(73, 258);
        d.run(2);
        d.tap(73, 258);
        d.run(2);
        assertEquals(-800, menuPos(d), 0);
        d.tap(205, 341);
        assertNull(dialog(d));
        d.run(3);
        assertEquals(1, d.main().screen);
        assertEquals(8, d.main().game.level);
    }

    @Test
    public void optionsSlideOutToggleTakeEffectAndAreSaved() throws Exception {
        Device d = start(YES);
        Select s = d.main().menu;
        int[] clicks = new int[1];
        Sound pick = d.main().assets.menu_pickS;
        // The proxy counts calls to play and forwards every call to the original Sound.
        d.main().assets.menu_pickS = (Sound) Proxy.newProxyInstance(Sound.class.getClassLoader(), new Class<?>[]{Sound.class},
                (p, method, args) -> {
                    if (method.getName().equals("play"))
                        clicks[0]++;
                    return method.invoke(pick, args);
                });
        assertTrue(d.main().assets.activeMusic.isPlaying());
        // The tap at (39, 290) before the panel opens leaves music on. Opening the panel at (60,
        // 55) plays one click.
        d.tap(39, 290);
        assertTrue(s.musicOn);
        d.tap(60, 55);
        d.run(0.5f);
        assertEquals(1, clicks[0]);

        // With the panel open, rows at y 360, 290 and 220 turn sound, music and notifications off.
        // The click count stays at 1 across all three taps.
        d.tap(39, 360);
        assertFalse(s.soundOn);
        d.tap(39, 290);
        assertFalse(s.musicOn);
        d.tap(39, 220);
        assertFalse(s.notifOn);
        assertEquals(1, clicks[0]);
        d.run(0.1f);
        assertFalse(d.main().assets.activeMusic.isPlaying());
        d.leave();

        // The next launch answers the gift dialog with OK. All three settings must come back off
        // and music silent until music is turned on again.
        d = start(OK);
        s = d.main().menu;
        assertFalse(s.soundOn || s.musicOn || s.notifOn);
        assertFalse(d.main().assets.activeMusic.isPlaying());
        d.tap(60, 55);
        d.run(0.5f);
        d.tap(39, 290);
        d.run(0.1f);
        assertTrue(s.musicOn);
        assertTrue(d.main().assets.activeMusic.isPlaying());
    }

    @Test
    public void backInMenuAsksThenExits() throws Exception {
        Device d = start(YES);
        // Back in the menu asks first: no keeps the activity running and yes finishes it.
        d.key(KeyEvent.KEYCODE_BACK);
        assertEquals("Exit: Feel tired?", dialog(d));
        d.tap(NO, BTN_Y);
        d.run(1);
        assertNull(dialog(d));
        assertFalse(d.activity.isFinishing());
        d.key(KeyEvent.KEYCODE_BACK);
        d.tap(YES, BTN_Y);
        d.run(1);
        assertTrue(d.activity.isFinishing());
    }

    @Test
    public void rateTimerRunsOnlyWhileUnratedAndRearms() throws Exception {
        Device d = start(YES);
        Main m = d.main();
        // The timer falls by about 1 per second of run and stops while ratedApp is true.
        Field timer = field(m, "rateTimer");
        float t = timer.getFloat(m);
        d.run(1);
        assertEquals(t - 1, timer.getFloat(m), 0.1f);
        m.game.ratedApp = true;
        t = timer.getFloat(m);
        d.run(1);
        assertEquals(t, timer.getFloat(m), 0);
        assertFalse(m.showRatePrompt());
        // A timer below 0 makes showRatePrompt return true once and rearm the timer within [200,
        // 500), so an immediate second call returns false.
        timer.setFloat(m, -0.1f);
        assertTrue(m.showRatePrompt());
        assertTrue(timer.getFloat(m) >= 200 && timer.getFloat(m) < 500);
        assertFalse(m.showRatePrompt());
    }

    @Test
    public void convertScoreAbbreviatesByThousands() {
        // Main is built with null for this pure conversion. Each factor of 1000 moves to the next
        // suffix with one decimal: 1234567 gives 1.2M and Long.MAX_VALUE, about 9.2 times 10^18,
        // gives 9.2E.
        Main m = new Main(null);
        assertEquals("999", m.convertScore(999));
        assertEquals("1.0K", m.convertScore(1000));
        assertEquals("1.2M", m.convertScore(1234567));
        assertEquals("1.0G", m.convertScore(1000000000L));
        assertEquals("9.2E", m.convertScore(Long.MAX_VALUE));
    }
}
