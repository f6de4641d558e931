// Stand-in for the Google Mobile Ads SDK's RewardItem.
package com.google.android.gms.ads.reward;

/**
 * Has no getType or getAmount, unlike the SDK's interface.
 */
public interface RewardItem {
}
