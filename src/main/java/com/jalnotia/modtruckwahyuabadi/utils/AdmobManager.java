/*
 * Wraps the Google Mobile Ads SDK for the screens. A lazily created singleton keeps at most one
 * loaded interstitial, which init loads first and each dismissal replaces. Banners and native ads
 * are requested fresh on each call, into containers that the caller's layout supplies. Each load
 * shows a shimmer placeholder until the ad arrives or fails, and then stopShimmer hides it.
 */
package com.jalnotia.modtruckwahyuabadi.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnotia.modtruckwahyuabadi.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * AdMob twin of ApplovinManager: one shared holder for the interstitial, native and banner ads,
 * meant to be used from the main thread.
 */
public class AdmobManager {

    /**
     * Null means no interstitial is ready; the load callback sets it, and it is cleared on a
     * failed load and right after each show.
     */
    private InterstitialAd interstitialAd;
    private static AdmobManager instance = null;

    private AdmobManager() {}

    public static AdmobManager getInstance() {
        if (instance == null) {
            instance = new AdmobManager();
        }
        return instance;
    }

    /**
     * Call once from the first activity; it loads the first interstitial.
     */
    public void init(Activity activity) {
        MobileAds.initialize(activity);
        loadInterstitial(activity);
    }

    /**
     * Loading is asynchronous: the field is set only when the callback fires, so a show call made
     * before then finds null. A failed load is not retried here.
     */
    private void loadInterstitial(Activity activity) {
        InterstitialAd.load(activity, ConfigAds.ADMOB_INTERS, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }
        });
    }

    /**
     * The listener runs once: when the shown ad closes, or at once when no ad is ready.
     */
    public void showInterstitialAd(Activity activity, ApplovinManager.AdCloseListener adCloseListener) {
        // With no ad ready the caller goes on at once, so the listener must not assume that an ad
        // was seen.
        if (interstitialAd == null) {
            adCloseListener.onAdClosed();
            return;
        }
        // The callback is attached before show so that both endings reach the listener. Only
        // dismissal loads the next interstitial, so after a failed show the field stays null until
        // init runs again or a later dismissal reloads it.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                adCloseListener.onAdClosed();
                loadInterstitial(activity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                adCloseListener.onAdClosed();
            }
        });
        interstitialAd.show(activity);
        // Cleared right after show so the same ad object is never shown twice; the callback above
        // still fires because it was set on the ad itself.
        interstitialAd = null;
    }

    /**
     * Expects the activity layout to contain shimmer_container and banner_container.
     */
    public void showBanner(Activity activity) {
        ShimmerFrameLayout containerShimmer = activity.findViewById(R.id.shimmer_container);
        containerShimmer.setVisibility(View.VISIBLE);
        containerShimmer.startShimmer();

        FrameLayout adContainer = activity.findViewById(R.id.banner_container);
        AdView adView = new AdView(activity);
        adView.setAdUnitId(ConfigAds.ADMOB_BANNER);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                stopShimmer(containerShimmer);
                adContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // INVISIBLE rather than GONE keeps the container's space in the layout after a
                // failed load, so the surrounding views don't shift.
                adContainer.setVisibility(View.INVISIBLE);
                stopShimmer(containerShimmer);
            }
        });
        adContainer.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void showNativeAds(Activity activity, FrameLayout nativeAdContainer) {
        loadNative(activity, nativeAdContainer, activity.findViewById(R.id.shimmer_container), R.layout.native_admob_medium);
    }

    /**
     * Same as showNativeAds, with the small layout and the shimmer looked up in the dialog.
     */
    public void showNativeAdsFragment(Activity activity, FrameLayout nativeAdContainer, Dialog dialog) {
        loadNative(activity, nativeAdContainer, dialog.findViewById(R.id.shimmer_container), R.layout.native_admob_small);
    }

    /**
     * Shared by both public native entry points: the layout id chooses the ad view design, and the
     * shimmer runs until either the ad callback or the failure listener calls stopShimmer.
     */
    private void loadNative(Activity activity, FrameLayout nativeAdContainer, ShimmerFrameLayout containerShimmer, int layout) {
        containerShimmer.setVisibility(View.VISIBLE);
        containerShimmer.startShimmer();

        AdLoader adLoader = new AdLoader.Builder(activity, ConfigAds.ADMOB_NATIVE).forNativeAd(nativeAd -> {
            // Inflated without a parent because it is added to nativeAdContainer explicitly below;
            // the layout's root must be a NativeAdView or the cast fails.
            NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(layout, null);
            populateNativeADView(nativeAd, adView);
            stopShimmer(containerShimmer);
            // Clearing the container first makes a later load replace the earlier ad instead of
            // sitting beside it.
            nativeAdContainer.removeAllViews();
            nativeAdContainer.addView(adView);
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // On failure the container is left as it was; only the placeholder goes away.
                stopShimmer(containerShimmer);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void stopShimmer(ShimmerFrameLayout containerShimmer) {
        containerShimmer.stopShimmer();
        containerShimmer.setVisibility(View.GONE);
    }

    /**
     * Puts the ad's assets into the views of native_admob_medium or native_admob_small.
     */
    public void populateNativeADView(NativeAd nativeAd, NativeAdView adView) {
        // Only the headline and call-to-action views are registered; a null call to action hides
        // its button but keeps its space with INVISIBLE.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        // Registers the ad with the view last, after its asset views are set and filled.
        adView.setNativeAd(nativeAd);
    }
}
