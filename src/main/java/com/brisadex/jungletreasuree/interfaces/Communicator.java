package com.brisadex.jungletreasuree.interfaces;

/**
 * Platform services the shared game code calls into, such as sharing, ads, rating links and daily
 * coins.
 */
public interface Communicator {
    void share();
    void share(String comment);
    void exitapp();
    String getPackage();
    void showBannerAd(boolean show);
    void showInterstitial();
    void showRewardVideo(boolean showCoins);
    void showRewardVideoOnLoad(boolean showCoins, boolean rewardStart);
    boolean hasReward();
    void openRateURL();
    void openAdURL(String str);
    boolean dailyCoins();
    void showPrivacyDialog();
    int currentTime();
}
