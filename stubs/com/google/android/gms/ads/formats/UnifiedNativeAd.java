// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): a native ad with
// placeholder texts and a plain grey icon.
package com.google.android.gms.ads.formats;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

public class UnifiedNativeAd {

    private final int number;

    public UnifiedNativeAd(int number) {
        this.number = number;
    }

    public String getHeadline() {
        return "Ad headline " + number;
    }

    public String getBody() {
        return "Ad body " + number;
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getPrice() {
        return "Free";
    }

    public NativeAd.Image getIcon() {
        return new NativeAd.Image(new ColorDrawable(Color.GRAY));
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
