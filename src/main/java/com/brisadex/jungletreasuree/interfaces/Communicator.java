/*
 * Platform-side operations the game calls: sharing, banner, interstitial and reward ads, store and
 * rating links, privacy dialog, exiting, and current time.
 */
package com.brisadex.jungletreasuree.interfaces;

public interface Communicator {
    void share();
    void share(String level);
    void exitapp();
    String getPackage();
    void showBannerAd(boolean show);
    void showInterstitial();
    void showRewardVideo(boolean life);
    void showRewardVideoOnLoad(boolean on, boolean life);
    boolean hasReward();
    void openRateURL();
    void openAdURL(String url);
    boolean dailyCoins();
    void showPrivacyDialog();
    int currentTime();
}
