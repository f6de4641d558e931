// Stand-in for the Chartboost SDK's CBError.
package com.chartboost.sdk.Model;

public class CBError {
    public enum CBImpressionError {
        /**
         * The only value here; the SDK's enum has many more.
         */
        NO_AD_FOUND
    }
}
