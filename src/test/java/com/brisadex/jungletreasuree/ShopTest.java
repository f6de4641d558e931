package com.brisadex.jungletreasuree;

import static com.brisadex.jungletreasuree.FinishTest.dialog;
import static com.brisadex.jungletreasuree.FinishTest.get;
import static org.junit.Assert.*;

import android.view.KeyEvent;

import com.brisadex.jungletreasuree.device.Device;
import com.brisadex.jungletreasuree.utils.Tweenable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 5 (shop) and its price rule: an item is bought only with more coins than its price. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    Device d;

    /** A first start: privacy accepted, shop opened. */
    static Device open() {
        Device d = new Device();
        d.load();
        // 479,130 accepts the privacy dialog. 170,55 opens the shop (menu screen 2).
        d.tap(479, 130);
        d.run(1);
        d.tap(170, 55);
        d.run(1);
        assertEquals(2, d.main().menu.screen);
        return d;
    }

    /** Agrees to watch a movie for coins; returns the dialog that follows. */
    static String movie(Device d) {
        d.tap(595, 373);
        d.run(1);
        assertEquals("0 Ads!", dialog(d));
        d.tap(479, 130);
        d.run(1);
        return dialog(d);
    }

    static void coins(Device d) {
        assertEquals("4 Free Coins", movie(d));
        d.tap(400, 130);
        d.run(1);
    }

    /** Taps the centred item's buy button; true if the coin bar shakes. */
    boolean buy() {
        d.tap(400, 125);
        // A refused buy starts the coin bar's shake, which takes its x below 0.3 right after the
        // tap.
        boolean shakes = ((Tweenable) get(get(d.main().menu, "shop"), "coinShake")).getX() < 0.3f;
        d.run(0.5f);
        return shakes;
    }

    /** Drags by dx over four frames; held still for ten more before release, it does not fling. */
    void swipe(float dx, boolean fling) {
        d.down(0, 400, 240);
        // Four frames reach dx. Without a fling, ten more frames at the same spot leave no speed
        // at release.
        for (int i = 1; i <= (fling ? 4 : 14); i++)
            d.move(0, 400 + dx * Math.min(i, 4) / 4, 240);
        d.up(0);
        d.run(2);
    }

    @Test
    public void shopOpensScrollsBuysAboveThePriceOnlyAndCloses() {
        d = open();
        Main m = d.main();
        coins(d);
        assertEquals(10000, m.game.score);
        // 10000 coins only equal item 0's price, and the rule needs more, so the buy is refused.
        assertTrue(buy());
        assertEquals(0, m.menu.itemUnlock[0]);
        assertEquals(10000, m.game.score);
        coins(d);
        // With 20000 coins the buy goes through and 10000 are left, so item 0 costs 10000.
        assertFalse(buy());
        assertEquals(1, m.menu.itemUnlock[0]);
        assertEquals(10000, m.game.score);

        swipe(-150, false);
        // A 150 drag settles on the next item at -200, and items are 200 apart.
        assertEquals(-200f, get(get(m.menu, "shop"), "shopPos"));
        swipe(-200, true);
        // A fling of 200 goes on to -1000, the sixth item (index 5).
        assertEquals(-1000f, get(get(m.menu, "shop"), "shopPos"));
        // 10000 coins are not enough for item 5.
        assertTrue(buy());
        // Five taps raise item 5 only to 4 and spend 1000000 of these coins, and none of them
        // shakes the bar.
        m.game.score = 1000001;
        for (int i = 0; i < 5; i++)
            assertFalse(buy());
        assertArrayEquals(new int[]{1, 0, 0, 0, 0, 4}, m.menu.itemUnlock);
        assertEquals(1, m.game.score);

        // 162,47 closes the shop. The back key closes it too, without leaving a dialog.
        d.tap(162, 47);
        d.run(1);
        assertEquals(0, m.menu.screen);
        d.tap(170, 55);
        d.run(1);
        assertEquals(2, m.menu.screen);
        d.key(KeyEvent.KEYCODE_BACK);
        d.run(1);
        assertEquals(0, m.menu.screen);
        assertNull(dialog(d));
    }
}
