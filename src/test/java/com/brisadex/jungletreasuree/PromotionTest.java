/*
 * Tests the promotion popup against a local PromoServer that promotes com.example.promoted,
 * reached through the Downloader.PROMO_URL system property. The first test covers three starts: a
 * close tap that opens nothing, a tap on the popup that opens the store page, and a third start
 * that shows no popup. The second test starts with no server, then with a path the server does not
 * handle, then with the real URL, resuming the activity after each. The popup appears only at the
 * end.
 */
package com.brisadex.jungletreasuree;

import static org.junit.Assert.*;

import android.content.Intent;

import com.brisadex.jungletreasuree.device.Device;
import com.brisadex.jungletreasuree.device.PromoServer;
import com.brisadex.jungletreasuree.redirects.Downloader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 12 (cross-promotion) and the downloader's failures. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
    PromoServer server;

    @Before
    public void serve() throws Exception {
        // Port 0 lets the system pick a free port, and url() reports it.
        server = new PromoServer(0, "com.example.promoted");
    }

    @After
    public void stop() {
        server.stop();
        // The property is cleared so that its URL cannot reach a later test in the same JVM.
        System.clearProperty(Downloader.PROMO_URL);
    }

    /** A returning player's start, with no dialog over the menu. */
    static Device start() {
        // commit writes these preferences at once, before the Device is built and the app starts.
        FinishTest.prefs().edit().putBoolean("soundOn", true).putBoolean("disclaimer", true).putInt("lastOpen", Integer.MAX_VALUE).commit();
        Device d = new Device();
        d.load();
        d.run(1);
        return d;
    }

    @Test
    public void popupShowsOnceDownloadedClosesAndOpensStoreOnlyUntilTapped() {
        System.setProperty(Downloader.PROMO_URL, server.url());
        Device d = start();
        assertTrue(d.main().redirects.active);
        // The tap at (560, 320) closes the popup; the two later seconds and the empty intent list
        // show it stays closed and opens nothing.
        d.tap(560, 320);
        d.run(1);
        assertFalse(d.main().redirects.active);
        d.run(2);
        assertFalse(d.main().redirects.active);
        assertTrue(d.intents.isEmpty());
        d.leave();

        d = start();
        assertTrue(d.main().redirects.active);
        // The tap on the popup's middle closes it before any frame runs and opens exactly one
        // store intent for the promoted package.
        d.tap(400, 240);
        assertFalse(d.main().redirects.active);
        Intent store = d.intents.remove(0);
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.example.promoted", store.getAction() + " " + store.getDataString());
        d.run(1);
        assertTrue(d.intents.isEmpty());
        d.leave();

        // The third start shows no popup, because the store was opened on the second.
        d = start();
        d.run(2);
        assertFalse(d.main().redirects.active);
    }

    @Test
    public void noPopupWhileServerIsDownOrMissingAndRetryOnResume() throws Exception {
        // The server is stopped as soon as its URL is taken, so the first start's download has
        // nothing to connect to.
        PromoServer down = new PromoServer(0, "");
        System.setProperty(Downloader.PROMO_URL, down.url());
        down.stop();
        Device d = start();
        d.run(2);
        // The first URL points under none/, where the server has no handler, so that download
        // fails as well; the assert at the top of each pass checks the previous attempt.
        for (String url : new String[]{server.url() + "none/", server.url()}) {
            assertFalse(d.main().redirects.active);
            d.leave();
            System.setProperty(Downloader.PROMO_URL, url);
            // The activity is restarted and resumed after leave, which has to start a new download
            // attempt.
            d.controller.restart().resume();
            d.run(3);
        }
        assertTrue(d.main().redirects.active);
    }
}
