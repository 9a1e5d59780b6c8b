/*
 * Wraps the ad SDKs behind one lazily created shared instance. init configures the SDKs and starts
 * the first interstitial load, and the banner and native methods each build views and loaders
 * bound to the caller's activity. The interstitial lives in a field that its listener clears and
 * rebuilds around each showing, with a capped exponential retry on load failure, while
 * showInterstitialAd stores the caller's close listener for the SDK callbacks to invoke. The
 * banner and native methods all drive the same shimmer placeholder, showing it while loading and
 * hiding it on success or failure, and the three native methods share the nativeAd and
 * nativeAdLoader fields.
 */
package com.jalnotia.modtruckwahyuabadi.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnotia.modtruckwahyuabadi.R;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.unity3d.ads.UnityAds;

import java.util.concurrent.TimeUnit;

public class ApplovinManager {

    private MaxInterstitialAd maxInterstitialAd;
    private MaxNativeAdLoader nativeAdLoader;
    private MaxAd nativeAd;
    private MaxNativeAdView nativeAdView;
    public MaxNativeAdView nativeAdViewSmall;
    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static ApplovinManager instance = null;

    /**
     * Counts consecutive interstitial load failures since the last successful load; it sets the
     * retry delay exponent and is reset to zero in onAdLoaded.
     */
    private int retryAttempt;

    private ApplovinManager() {}

    public static ApplovinManager getInstance() {
        if (instance == null) {
            instance = new ApplovinManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        // Passes an empty options array to the Audience Network settings before that SDK is
        // initialized further down.
        AdSettings.setDataProcessingOptions(new String[0]);
        // The mediation provider is set on the SDK instance before initializeSdk runs on the same
        // activity.
        AppLovinSdk.getInstance(activity).setMediationProvider("max");
        // The completion callback is empty, so nothing here waits for initialization to finish,
        // and the interstitial load at the end of init starts right away.
        AppLovinSdk.initializeSdk(activity, configuration -> {
        });
        // Mutes the SDK's ads, the same on every init call
        AppLovinSdk sdk = AppLovinSdk.getInstance( activity );
        sdk.getSettings().setMuted( true );
        AudienceNetworkAds
                .buildInitSettings(activity)
                .withInitListener(result -> Log.d("FBAudienceNetwork", result.getMessage()))
                .initialize();
        // Passes ConfigAds.UNITY_GAME_ID as the game id and false for test mode.
        UnityAds.initialize(activity, ConfigAds.UNITY_GAME_ID, false);
        // Starts the first interstitial load. A repeated init call builds no second ad while the
        // field is still set, because loadMaxInterstitial returns early.
        loadMaxInterstitial(activity);
    }

    private void loadMaxInterstitial(final Activity activity) {
        // Guards against replacing an ad that is loading or loaded. The listener clears the field
        // after a display or a display failure so that the next call can proceed.
        if (maxInterstitialAd != null) {
            return;
        }

        maxInterstitialAd = new MaxInterstitialAd(ConfigAds.APPLOVIN_INTERS, activity);
        maxInterstitialAd.loadAd();
        // The listener captures activity so that reloads after hiding or after a display failure
        // build the new ad on the same activity.
        maxInterstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(final MaxAd ad) {
                // A success resets the backoff, so the next streak of failures starts again at a 2
                // second delay.
                retryAttempt = 0;
            }

            @Override
            public void onAdDisplayed(final MaxAd ad) {
                // Clearing the field once shown lets the onAdHidden call to loadMaxInterstitial
                // build a fresh ad instead of returning early. Until the reload runs,
                // canShowInterstitialMax finds no ad and reports it cannot show.
                maxInterstitialAd = null;
            }

            @Override
            public void onAdHidden(final MaxAd ad) {
                // Notifies the listener stored by the latest showInterstitialAd call, then
                // reloads. The field was already cleared in onAdDisplayed, so loadMaxInterstitial
                // creates a new ad.
                adCloseListener.onAdClosed();
                loadMaxInterstitial(activity);
            }

            @Override
            public void onAdLoadFailed(final String adUnitId, final MaxError error) {
                retryAttempt++;
                // The delay is 2^min(6, attempts) seconds: 2 s after the first failure, 4 s after
                // the second, and 64 s from the sixth onward. For example, attempt 9 gives min(6,
                // 9) = 6, which is 64000 ms.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, retryAttempt)));

                // Retry the existing ad; loadMaxInterstitial returns early while it is still set
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    // The field is read when the retry runs, not when it is scheduled, so the
                    // retry targets whichever ad is current at that moment.
                    if (maxInterstitialAd != null) {
                        maxInterstitialAd.loadAd();
                    }
                }, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
                // A display failure still reports closed so the caller's flow continues, then
                // drops the spent ad and loads a fresh one, as onAdHidden does.
                adCloseListener.onAdClosed();
                maxInterstitialAd = null;
                loadMaxInterstitial(activity);
            }

            @Override
            public void onAdClicked(final MaxAd ad) {}
        });
    }

    /**
     * Set by showInterstitialAd just before showAd and read by onAdHidden and onAdDisplayFailed;
     * it stays set after the ad closes.
     */
    private AdCloseListener adCloseListener;
    public interface AdCloseListener {
        void onAdClosed();
    }

    /**
     * Either shows the ad, with the close listener later called from the SDK callbacks, or calls
     * the listener at once. Either way, the caller's next step runs whether or not an ad was
     * ready.
     */
    public void showInterstitialAd(Activity activity, AdCloseListener adCloseListener) {
        if (canShowInterstitialMax(activity)) {
            // Stored before showAd so that the callbacks triggered by showing find this call's
            // listener.
            this.adCloseListener = adCloseListener;
            maxInterstitialAd.showAd();
        } else {
            adCloseListener.onAdClosed();
        }
    }

    /**
     * Requires an Activity context as well as a ready ad. Any other Context makes
     * showInterstitialAd skip straight to onAdClosed.
     */
    private boolean canShowInterstitialMax(final Context context) {
        // No ad before init has run, or while a shown ad waits for its reload.
        return maxInterstitialAd != null && maxInterstitialAd.isReady() && context instanceof Activity;
    }

    public void showBannerMax(Activity activity) {
        // Expects the activity's layout to contain shimmer_container and banner_container. The
        // shimmer serves as the placeholder until the banner loads or fails.
        ShimmerFrameLayout containerShimmer = activity.findViewById(R.id.shimmer_container);
        containerShimmer.setVisibility(View.VISIBLE);
        if (!containerShimmer.isShimmerStarted()) {
            containerShimmer.startShimmer();
        }

        FrameLayout adContainer = activity.findViewById(R.id.banner_container);
        // Each call creates a new banner view and adds it to adContainer without removing earlier
        // children.
        MaxAdView adView = new MaxAdView(ConfigAds.APPLOVIN_BANNER, activity);
        adView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdExpanded(MaxAd ad) {
            }
            @Override
            public void onAdCollapsed(MaxAd ad) {
            }
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (containerShimmer.isShimmerStarted()){
                    containerShimmer.stopShimmer();
                }
                // Swaps the placeholder for the banner container once a banner arrives.
                containerShimmer.setVisibility(View.GONE);
                adContainer.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAdDisplayed(MaxAd ad) {
            }
            @Override
            public void onAdHidden(MaxAd ad) {
            }
            @Override
            public void onAdClicked(MaxAd ad) {
            }
            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                // The ad failed to load
                adContainer.setVisibility(View.INVISIBLE);
                // adContainer is set INVISIBLE rather than GONE, so it keeps its space in the
                // layout while the placeholder is removed.
                containerShimmer.stopShimmer();
                containerShimmer.setVisibility(View.GONE);
            }
            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            }
        });

        // The banner fills the container's width and takes a fixed height from the banner_height
        // dimension, read in pixels for LayoutParams.
        int adHeight = activity.getResources().getDimensionPixelSize(R.dimen.banner_height);
        adView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, adHeight));
        adContainer.addView(adView);
        // Loading starts only after the listener and layout params are set and the view is
        // attached.
        adView.loadAd();
    }

    /**
     * Shows the shared shimmer, then loads one medium-layout native ad into nativeAdContainer. The
     * binder maps the layout's view ids to the ad's title, body, advertiser, icon, media, options
     * and call-to-action parts.
     */
    public void loadNativeMax(Activity activity, FrameLayout nativeAdContainer) {

        ShimmerFrameLayout containerShimmer = activity.findViewById(R.id.shimmer_container);
        containerShimmer.setVisibility(View.VISIBLE);
        if (!containerShimmer.isShimmerStarted()) {
            containerShimmer.startShimmer();
        }

        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.native_max_medium)
                .setTitleTextViewId(R.id.title_text_view)
                .setBodyTextViewId(R.id.body_text_view)
                .setAdvertiserTextViewId(R.id.advertiser_textView)
                .setIconImageViewId(R.id.icon_image_view)
                .setMediaContentViewGroupId(R.id.media_view_container)
                .setOptionsContentViewGroupId(R.id.ad_options_view)
                .setCallToActionButtonId(R.id.cta_button)
                .build();

        // nativeAdView is the template handed to the loader. The view passed to onNativeAdLoaded
        // is the one that goes into the container.
        nativeAdView = new MaxNativeAdView(binder, activity);
        nativeAdLoader = new MaxNativeAdLoader(ConfigAds.APPLOVIN_NATIVE, activity);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView maxNativeAdView, final MaxAd maxAd) {
                // Destroys the previously loaded native ad through the current loader before
                // keeping the new one, so the shared nativeAd field holds only the newest ad.
                if (nativeAd != null) {
                    nativeAdLoader.destroy(nativeAd);
                }

                nativeAd = maxAd;
                if (containerShimmer.isShimmerStarted()){
                    containerShimmer.stopShimmer();
                }
                containerShimmer.setVisibility(View.GONE);
                // Clearing the container first means repeated loads replace the earlier ad view
                // instead of stacking beside it.
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(maxNativeAdView);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                // On failure only the shimmer is hidden and the container is left as it was, so an
                // earlier ad stays in place.
                containerShimmer.stopShimmer();
                containerShimmer.setVisibility(View.GONE);
            }

            @Override
            public void onNativeAdClicked(final MaxAd maxAd) {}
        });

        nativeAdLoader.loadAd(nativeAdView);
    }

    /**
     * Follows the same flow as loadNativeMax but uses the small layout, and it keeps the template
     * in the public nativeAdViewSmall field.
     */
    public void loadNativeMaxSmall(Activity activity, FrameLayout nativeAdContainer) {

        ShimmerFrameLayout containerShimmer = activity.findViewById(R.id.shimmer_container);
        containerShimmer.setVisibility(View.VISIBLE);
        if (!containerShimmer.isShimmerStarted()) {
            containerShimmer.startShimmer();
        }

        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.native_max_small)
                .setTitleTextViewId(R.id.title_text_view)
                .setBodyTextViewId(R.id.body_text_view)
                .setAdvertiserTextViewId(R.id.advertiser_textView)
                .setIconImageViewId(R.id.icon_image_view)
                .setMediaContentViewGroupId(R.id.media_view_container)
                .setOptionsContentViewGroupId(R.id.ad_options_view)
                .setCallToActionButtonId(R.id.cta_button)
                .build();

        nativeAdViewSmall = new MaxNativeAdView(binder, activity);
        // Replaces the shared loader field, so the destroy call in any native listener uses the
        // loader from the latest native request.
        nativeAdLoader = new MaxNativeAdLoader(ConfigAds.APPLOVIN_NATIVE, activity);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView maxNativeAdView, final MaxAd maxAd) {
                if (nativeAd != null) {
                    nativeAdLoader.destroy(nativeAd);
                }
                nativeAd = maxAd;
                if (containerShimmer.isShimmerStarted()){
                    containerShimmer.stopShimmer();
                }
                containerShimmer.setVisibility(View.GONE);
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(maxNativeAdView);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                containerShimmer.stopShimmer();
                containerShimmer.setVisibility(View.GONE);
            }

            @Override
            public void onNativeAdClicked(final MaxAd maxAd) {}
        });

        nativeAdLoader.loadAd(nativeAdViewSmall);
    }

    /**
     * Dialog variant: the shimmer is looked up in the dialog's view hierarchy rather than the
     * activity's, while the activity still supplies the context for the ad view and loader.
     */
    public void loadNativeMaxSmallFragment(Activity activity, FrameLayout nativeAdContainer, Dialog dialog) {

        ShimmerFrameLayout containerShimmer = dialog.findViewById(R.id.shimmer_container);
        containerShimmer.setVisibility(View.VISIBLE);
        if (!containerShimmer.isShimmerStarted()) {
            containerShimmer.startShimmer();
        }

        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.native_max_small)
                .setTitleTextViewId(R.id.title_text_view)
                .setBodyTextViewId(R.id.body_text_view)
                .setAdvertiserTextViewId(R.id.advertiser_textView)
                .setIconImageViewId(R.id.icon_image_view)
                .setMediaContentViewGroupId(R.id.media_view_container)
                .setOptionsContentViewGroupId(R.id.ad_options_view)
                .setCallToActionButtonId(R.id.cta_button)
                .build();

        nativeAdViewSmall = new MaxNativeAdView(binder, activity);
        nativeAdLoader = new MaxNativeAdLoader(ConfigAds.APPLOVIN_NATIVE, activity);
        nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView maxNativeAdView, final MaxAd maxAd) {
                if (nativeAd != null) {
                    nativeAdLoader.destroy(nativeAd);
                }
                nativeAd = maxAd;
                if (containerShimmer.isShimmerStarted()){
                    containerShimmer.stopShimmer();
                }
                containerShimmer.setVisibility(View.GONE);
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(maxNativeAdView);
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                containerShimmer.stopShimmer();
                containerShimmer.setVisibility(View.GONE);
            }

            @Override
            public void onNativeAdClicked(final MaxAd maxAd) {}
        });

        // Loads into the same nativeAdViewSmall field as loadNativeMaxSmall, so a later call of
        // either method replaces the template.
        nativeAdLoader.loadAd(nativeAdViewSmall);
    }

}
