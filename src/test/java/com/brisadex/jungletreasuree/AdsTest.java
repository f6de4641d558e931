/*
 * Robolectric tests that drive the launcher through Device and read its effects. Interstitials are
 * counted as load lines in the log, the banner is read from its view's visibility, and video
 * outcomes come from a reward callback. The failLoads flags make each ad network fail its loads.
 * Idling the main looper for 60 seconds moves past the interstitial capping window.
 */
package com.brisadex.jungletreasuree;

import static com.brisadex.jungletreasuree.FinishTest.dialog;
import static com.brisadex.jungletreasuree.FinishTest.get;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.brisadex.jungletreasuree.device.Device;
import com.chartboost.sdk.Chartboost;
import com.google.android.gms.ads.MobileAds;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Job 13 (ads) and the launcher's capping and reward rules. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    static final String ADMOB = "admob interstitial onAdLoaded", CHARTBOOST = "Chartboost didCacheInterstitial";

    /** Interstitial loads logged so far: one at the start, then one after each interstitial shown. */
    static long loads(String msg) {
        return ShadowLog.getLogsForTag("TAG").stream().filter(l -> l.msg.equals(msg)).count();
    }

    static boolean banner(Device d) {
        return ((View) get(d.activity, "banner")).getVisibility() == View.VISIBLE;
    }

    @After
    public void loadAgain() {
        // The flags are static, so they are reset after each test to keep a failing network from
        // leaking into the next one.
        MobileAds.failLoads = Chartboost.failLoads = false;
    }

    @Test
    public void interstitialAfterVictoryAndGameOverDialogsBannerWhileDialogOpen() {
        Device d = FinishTest.start(0);
        long shown = loads(ADMOB);
        FinishTest.playLevel1(d, false);
        assertEquals("1 ", dialog(d));
        // The victory dialog shows an interstitial, seen as one more AdMob load logged afterwards.
        assertEquals(shown + 1, loads(ADMOB));
        assertFalse(banner(d));
        d.tap(550, 110);
        d.run(1);
        // Moves the main looper's clock past the capping window so the next interstitial is
        // allowed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        GameOverTest.walkIntoWater(d);
        assertEquals("2 ", dialog(d));
        assertEquals(shown + 2, loads(ADMOB));
        // The banner shows while the game over dialog is open, and the tap that closes the dialog
        // hides it again.
        assertTrue(banner(d));
        d.tap(290, 140);
        d.run(1);
        assertFalse(banner(d));
    }

    @Test
    public void videoFromEitherNetworkSearchesWhenNoneReadyAndFailsWhenNoneComes() {
        MobileAds.failLoads = true;
        Device d = ShopTest.open();
        Main m = d.main();
        // Chartboost starts failing only after the shop opened, so neither network has a video
        // ready.
        Chartboost.failLoads = true;
        ShopTest.coins(d);
        assertEquals(10000, m.game.score);

        assertEquals("5 Wait", ShopTest.movie(d));
        assertTrue(banner(d));
        // With no video after the 10-second wait, noReward fires, the game shows an error and the
        // score is unchanged.
        d.run(10);
        assertEquals("4 Error", dialog(d));
        assertEquals(10000, m.game.score);
        d.tap(400, 130);
        d.run(1);
        assertNull(dialog(d));

        assertEquals("5 Wait", ShopTest.movie(d));
        d.run(1);
        // AdMob loads during this second wait, so its video is shown once loaded and its reward
        // raises the score by 10000.
        MobileAds.failLoads = false;
        d.run(2);
        assertEquals(20000, m.game.score);
    }

    @Test
    public void interstitialsAreCappedAfterAnyFullScreenAdAndEachVideoReportsOnce() {
        // With AdMob failing, interstitials and videos come only from Chartboost.
        MobileAds.failLoads = true;
        Device d = new Device();
        d.load();
        Main m = d.main();
        long shown = loads(CHARTBOOST);
        d.activity.showInterstitial();
        d.frame();
        // This second call falls inside the capping window, so only one Chartboost load follows.
        d.activity.showInterstitial();
        d.frame();
        assertEquals(shown + 1, loads(CHARTBOOST));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        d.activity.showInterstitial();
        d.frame();
        assertEquals(shown + 2, loads(CHARTBOOST));

        int[] got = new int[2];
        Main.RewardCallback count = new Main.RewardCallback() {
            public void onReward() { got[0]++; }
            public void onFailed() { got[1]++; }
        };
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        m.showRewardVideo(false, count);
        d.run(0.5f);
        assertArrayEquals(new int[]{1, 0}, got);
        // A closed video also starts the capping window, so no further interstitial load is
        // logged.
        d.activity.showInterstitial();
        d.frame();
        assertEquals(shown + 2, loads(CHARTBOOST));

        m.showRewardVideo(false, count);
        // reward() clears rewardPending on its first report, so this early close counts once as a
        // failure, and any later outcome of the same video is dropped.
        d.activity.setCapping(1); // the video closes before its end
        d.run(0.5f);
        assertArrayEquals(new int[]{1, 1}, got);
    }
}
