// Stand-in for the Google Mobile Ads SDK's banner AdView: a plain 320x50 dp strip, coloured once its ad loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        MobileAds.load(() -> setBackgroundColor(Color.rgb(30, 110, 200)), () -> {});
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        float dp = getResources().getDisplayMetrics().density;
        // Always 320x50 dp, whatever the measure specs ask.
        setMeasuredDimension((int) (320 * dp), (int) (50 * dp));
    }
}
