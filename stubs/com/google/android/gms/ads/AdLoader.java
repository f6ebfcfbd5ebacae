// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): native ads carry
// placeholder texts.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {

    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    /**
     * The request is ignored.
     */
    public void loadAds(AdRequest request, final int maxNumberOfAds) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!MobileAds.isOnline(builder.context)) {
                    builder.adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
                    return;
                }
                // Delivers exactly maxNumberOfAds ads, numbered from 1, whereas the real loader
                // may return fewer. The only failure it reports is having no network.
                for (int i = 1; i <= maxNumberOfAds; i++) {
                    builder.nativeListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(i));
                }
            }
        });
    }

    public static class Builder {

        private final Context context;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        /**
         * The ad unit id is ignored.
         */
        public Builder(Context context, String adUnitId) {
            this.context = context;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
