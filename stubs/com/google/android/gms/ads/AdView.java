// Stand-in for the Google Mobile Ads SDK (an ad service, not served here): a loaded banner is a
// text saying "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (MobileAds.isOnline(getContext())) {
                    TextView text = new TextView(getContext());
                    text.setText("Ad");
                    addView(text);
                }
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
