/*
 * Tests rating and sharing from the menu. toMenu returns from a level through the pause dialog,
 * and opened reads the oldest intent the app launched. The test runs the timed rate prompt, its
 * two dialogs and the store intent, then the share chooser and the one-time bonus of 200000 coins.
 * Last, it opens the rate dialog by hand and checks that a double tap opens the store only once.
 */
package com.brisadex.jungletreasuree;

import static com.brisadex.jungletreasuree.FinishTest.dialog;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.KeyEvent;

import com.brisadex.jungletreasuree.device.Device;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: rate and share. */
@RunWith(RobolectricTestRunner.class)
public class RateShareTest {
    static final String STORE = "market://details?id=com.brisadex.jungletreasuree";

    /** From a level back to the menu through the pause dialog, which loads the menu anew. */
    static void toMenu(Device d) {
        d.key(KeyEvent.KEYCODE_BACK);
        d.run(0.5f);
        // (290, 200) is the pause dialog's menu button, the same spot as PauseTest.MENU.
        d.tap(290, 200);
        d.run(2);
        assertEquals(Main.MENU, d.main().screen);
    }

    static String opened(Device d) {
        // A share chooser carries the real intent under EXTRA_INTENT, so the result is
        // "ACTION_CHOOSER ACTION_SEND text"; a plain intent gives its action and data.
        Intent i = d.intents.remove(0);
        Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT);
        return i.getAction() + " " + (inner == null ? i.getDataString() : inner.getAction() + " " + inner.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void promptAndButtonOpenStoreRatingGivesBonusOnceShareOpensSheet() throws Exception {
        Device d = FinishTest.start(0);
        Main m = d.main();
        // rateTimer is private to Main, so reflection sets it directly.
        Field timer = Main.class.getDeclaredField("rateTimer");
        timer.setAccessible(true);
        timer.setFloat(m, 0.5f); // as 200 s into an unrated game
        d.run(1);
        toMenu(d);
        // The rate prompt first appears over the menu; confirming it at (479, 130) leads to a
        // second dialog, and only confirming that one opens the store.
        assertEquals("0 Free Coins", dialog(d));
        d.tap(479, 130);
        d.run(1);
        assertEquals("0 Give Star", dialog(d));
        assertTrue(d.intents.isEmpty());
        d.tap(479, 130);
        d.run(1);
        assertEquals(Intent.ACTION_VIEW + " " + STORE, opened(d));
        assertTrue(m.game.ratedApp);

        // The tap at (740, 50) opens a share chooser whose text holds the store's web link.
        d.tap(740, 50);
        assertTrue(opened(d).matches(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND + " Play Jungle Treasure! https://play.google.com/store/apps/details\\?id=com.brisadex.jungletreasuree"));

        d.tap(205, 341);
        d.run(2);
        toMenu(d);
        // After the next return from a level, the bonus dialog is up; taking it at (400, 130) sets
        // the score to 200000.
        assertEquals("4 Bonus!", dialog(d));
        d.tap(400, 130);
        d.run(1);
        assertEquals(200000, m.game.score);
        // A second trip to a level and back brings no dialog and leaves the score unchanged, so
        // the bonus is paid once.
        d.tap(205, 341);
        d.run(2);
        toMenu(d);
        assertNull(dialog(d));
        assertEquals(200000, m.game.score);

        // These two taps open the rate dialog by hand from the menu.
        d.tap(60, 55);
        d.run(0.5f);
        d.tap(39, 150);
        d.run(0.5f);
        assertEquals("0 Rate Me", dialog(d));
        d.tap(479, 130);
        d.tap(479, 130); // again while the dialog closes
        d.run(1);
        // The two quick taps open the store only once.
        assertEquals(Intent.ACTION_VIEW + " " + STORE, opened(d));
        d.tap(39, 150);
        d.run(1);
        assertEquals("the next dialog stays open", "0 Rate Me", dialog(d));
        assertTrue(d.intents.isEmpty());
    }
}
