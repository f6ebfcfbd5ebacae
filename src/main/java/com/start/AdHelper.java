/*
 * Loads and shows AdMob ads from one shared instance: the constructor starts an interstitial load,
 * native ads are fetched on demand and handed out as a list, a banner is added to a given layout
 * and released in onStop, and a rewarded video is loaded again after each close. Every request is
 * built by request(), which reads the consent answer kept by ConsentAds each time, so a changed
 * choice applies to the next load. The show methods check that an ad is loaded before showing it.
 */
package com.start;

import CustomComponents.AlertInfo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.jallenia.FindTheDifferenceApplication;

import java.util.ArrayList;

/**
 * The app's one ads helper, bound to the activity last passed to getInstance: native ads for the
 * carousels, an interstitial kept loaded, banners and a rewarded video. Requests are
 * non-personalised unless personalised ads were chosen in ConsentAds.
 */
public class AdHelper {

    /**
     * The only action value for which onReload loads a new interstitial.
     */
    public static int ACTION_AD_ONLY = 0;
    /**
     * True from showing an interstitial until it is closed.
     */
    public static boolean isInterstitialDisplayed;

    // Google's sample ad unit ids.
    private static final String BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    private static final String INTERSTITIAL_ID = "ca-app-pub-3940256099942544/1033173712";
    private static final String NATIVE_ID = "ca-app-pub-3940256099942544/2247696110";
    private static final String REWARDED_ID = "ca-app-pub-3940256099942544/5224354917";

    /**
     * Created on the first getInstance call; every later call only swaps the bound activity.
     */
    private static AdHelper instance;

    private Activity activity;
    private InterstitialAd interstitial;
    private AdView adView;
    private RewardedVideoAd rewardedVideoAd;
    /**
     * Replaced as a whole once a full batch has loaded, never added to in place.
     */
    private ArrayList<UnifiedNativeAd> nativeAds = new ArrayList<UnifiedNativeAd>();

    public interface AdsListener {
        void nativeLoaded();

        void nativeFailed();
    }

    public interface RewardListener {
        void onRewardCompleted();
    }

    private AdHelper(Activity activity) {
        this.activity = activity;
        loadInterstitial();
    }

    public static AdHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new AdHelper(activity);
        }
        // Because of this rebinding, later ads, alerts and requests use the calling activity,
        // while an interstitial that already exists keeps the activity it was made with.
        instance.activity = activity;
        return instance;
    }

    /**
     * Loads count native ads. Each load hands out a new list, so an adapter built on the previous
     * one is left unchanged.
     */
    public void initializeAdMobNative(final AdsListener host, final int count) {
        final ArrayList<UnifiedNativeAd> loaded = new ArrayList<UnifiedNativeAd>();
        new AdLoader.Builder(activity, NATIVE_ID)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        loaded.add(ad);
                        // With count 3 the list is published and the host told only on the third
                        // ad; if fewer arrive, the previous list stays in place.
                        if (loaded.size() == count) {
                            nativeAds = loaded;
                            host.nativeLoaded();
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        Log.e("AdHelper", "Native ads failed: " + FindTheDifferenceApplication.getErrorReason(errorCode));
                        // A failure is reported to the host and leaves the current list untouched.
                        host.nativeFailed();
                    }
                })
                .build()
                .loadAds(request(), count);
    }

    public ArrayList<UnifiedNativeAd> getAdMobNativeAds() {
        return nativeAds;
    }

    /**
     * Shows the interstitial when one is loaded; the action name only goes to the log.
     */
    public void showInterstitalForActionName(String actionName) {
        // With nothing loaded the call does nothing and leaves isInterstitialDisplayed as it was.
        if (interstitial.isLoaded()) {
            Log.v("AdHelper", "Interstitial for " + actionName);
            isInterstitialDisplayed = true;
            interstitial.show();
        }
    }

    /**
     * With ACTION_AD_ONLY, loads an interstitial when none is loaded or loading.
     */
    public void onReload(int action) {
        // Skipping while a load is running avoids a second request on top of it; each load creates
        // a new InterstitialAd.
        if (action == ACTION_AD_ONLY && !interstitial.isLoaded() && !interstitial.isLoading()) {
            loadInterstitial();
        }
    }

    private void loadInterstitial() {
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(INTERSTITIAL_ID);
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                isInterstitialDisplayed = false;
                // Closing the shown ad starts the next load, so an interstitial is usually ready
                // for the next action.
                onReload(ACTION_AD_ONLY);
            }
        });
        interstitial.loadAd(request());
    }

    public void addAdMobBanner(RelativeLayout holder) {
        adView = new AdView(activity);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(BANNER_ID);
        // Each call makes a new AdView and overwrites the field, so onStop destroys only the last
        // banner added.
        holder.addView(adView);
        adView.loadAd(request());
    }

    public void onStop() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    public void initAdMobRewardedVideo() {
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity);
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewarded(RewardItem reward) {
                // The reward goes to the activity that is bound when the reward arrives, and only
                // if that activity implements RewardListener.
                if (activity instanceof RewardListener) {
                    ((RewardListener) activity).onRewardCompleted();
                }
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // Preloads the next video so that showRewardedVideo has one ready.
                rewardedVideoAd.loadAd(REWARDED_ID, request());
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                Log.e("AdHelper", "Rewarded video failed: " + FindTheDifferenceApplication.getErrorReason(errorCode));
            }
        });
        rewardedVideoAd.loadAd(REWARDED_ID, request());
    }

    /**
     * Plays the loaded video; without one the user is told so.
     */
    public void showRewardedVideo() {
        // The null check covers a call made before initAdMobRewardedVideo.
        if (rewardedVideoAd != null && rewardedVideoAd.isLoaded()) {
            rewardedVideoAd.show();
        } else {
            new AlertInfo(activity, "No video is ready yet. Please try again later.", 3).show();
        }
    }

    private AdRequest request() {
        AdRequest.Builder builder = new AdRequest.Builder();
        // The npa extra set to "1" asks the AdMob adapter for non-personalised ads, and it is
        // added whenever no personalised choice is stored.
        if (!ConsentAds.isPersonalized(activity)) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        return builder.build();
    }
}
