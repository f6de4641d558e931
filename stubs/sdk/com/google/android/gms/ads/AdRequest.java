// Stand-in for the Google Mobile Ads SDK's AdRequest (keywords only target ads on the real network).
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder addKeyword(String keyword) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
