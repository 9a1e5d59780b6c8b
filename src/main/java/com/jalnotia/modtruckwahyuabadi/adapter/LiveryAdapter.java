/*
 * Shows a list of livery entries in a RecyclerView with a native ad row mixed in at a fixed
 * interval. getItemCount and getItemViewType lay out the rows from ConfigAds.ITEM_FEED_COUNT, and
 * onBindViewHolder maps each item row back to its index in the list. ConfigAds.ON_OFF_ADS and
 * NATIVE_TYPE pick which holder an ad row gets, and the same check in onCreateViewHolder and
 * onBindViewHolder keeps the cast to that holder type matching. Each ad holder starts its own
 * AdMob or AppLovin MAX load every time it is bound. Download clicks go to an OnItemClickListener
 * that the host activity registers.
 */
package com.jalnotia.modtruckwahyuabadi.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnotia.modtruckwahyuabadi.R;
import com.jalnotia.modtruckwahyuabadi.data.LiveryEntity;
import com.jalnotia.modtruckwahyuabadi.databinding.ItemLiveryListBinding;
import com.jalnotia.modtruckwahyuabadi.databinding.LayoutEmptyBinding;
import com.jalnotia.modtruckwahyuabadi.databinding.LayoutNativeAdmobBinding;
import com.jalnotia.modtruckwahyuabadi.databinding.LayoutNativeMaxBinding;
import com.jalnotia.modtruckwahyuabadi.utils.AdmobManager;
import com.jalnotia.modtruckwahyuabadi.utils.ConfigAds;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;

public class LiveryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type values returned by getItemViewType and compared in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ITEM_VIEW = 0;
    private static final int AD_VIEW = 1;
    private final Activity activity;
    private final List<LiveryEntity> listLivery;
    /**
     * Stays null until setOnItemClickListener is called, and clicks are ignored while it is null.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * Shared by all MAX ad rows; each MaxNativeViewHolder bind replaces it with a new view before
     * starting a load.
     */
    MaxNativeAdView nativeAdView;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates through the activity's context, which AppLovin and AdMob rows also use for
        // their own views.
        LayoutInflater inflater = LayoutInflater.from(activity);
        if (viewType == ITEM_VIEW) {
            View view = inflater.inflate(R.layout.item_livery_list, parent, false);
            return new LiveryAdapter.LiveryViewHolder(view);
        } else if (viewType == AD_VIEW) {
            // With ads switched off, ad positions still exist in the layout but get an empty
            // placeholder row.
            if (!ConfigAds.ON_OFF_ADS.equalsIgnoreCase("on")) {
                View view = inflater.inflate(R.layout.layout_empty, parent, false);
                return new LiveryAdapter.EmptyViewHolder(view);
            } else {
                if (ConfigAds.NATIVE_TYPE.equalsIgnoreCase("admob")) {
                    View view = inflater.inflate(R.layout.layout_native_admob, parent, false);
                    return new LiveryAdapter.AdmobNativeViewHolder(view);
                } else if (ConfigAds.NATIVE_TYPE.equalsIgnoreCase("applovin")) {
                    View view = inflater.inflate(R.layout.layout_native_max, parent, false);
                    return new LiveryAdapter.MaxNativeViewHolder(view);
                }
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch uses the holder's view type, which getItemViewType derived from the same
        // position.
        if (holder.getItemViewType() == ITEM_VIEW) {
            // Calculate the position of the item excluding ad items
            int adjustedPosition = position - Math.round(position / ConfigAds.ITEM_FEED_COUNT) ;
            ((LiveryAdapter.LiveryViewHolder) holder).bind(listLivery.get(adjustedPosition));
        } else if (holder.getItemViewType() == AD_VIEW) {
            // Repeats the checks from onCreateViewHolder, so the cast matches the holder class
            // created for this config.
            if (ConfigAds.ON_OFF_ADS.equalsIgnoreCase("on")) {
                if (ConfigAds.NATIVE_TYPE.equalsIgnoreCase("admob")) {
                    ((LiveryAdapter.AdmobNativeViewHolder) holder).bindAdData();
                } else if (ConfigAds.NATIVE_TYPE.equalsIgnoreCase("applovin")) {
                    ((LiveryAdapter.MaxNativeViewHolder) holder).bindAdData();
                }
            } else {
                ((LiveryAdapter.EmptyViewHolder) holder).bind();
            }

        }
    }

    @Override
    public int getItemCount() {
         // An empty list yields zero rows, so no lone ad is shown; otherwise the count is the list
         // size, plus one slot after every ITEM_FEED_COUNT - 1 items that another item follows.
         return  (listLivery.size() > 0) ? listLivery.size() + (listLivery.size() - 1) / (ConfigAds.ITEM_FEED_COUNT - 1) : 0;
    }

    /**
     * If ITEM_FEED_COUNT were 4, positions 3, 7, 11 are ads and the rest are items, so position 5
     * maps in onBindViewHolder to list index 5 - 5/4 = 4.
     */
    @Override
    public int getItemViewType(int position) {
        // Display an ad at every ITEM_FEED_COUNT-th position
        if ((position + 1) % ConfigAds.ITEM_FEED_COUNT == 0) {
            return AD_VIEW;
        } else {
            return ITEM_VIEW;
        }
    }

    /**
     * Placeholder for ad slots when ads are off; binding has nothing to fill.
     */
    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        LayoutEmptyBinding layoutEmptyBinding;

        EmptyViewHolder(View itemView) {
            super(itemView);
            layoutEmptyBinding = LayoutEmptyBinding.bind(itemView);
        }

        void bind() {
        }
    }

    /**
     * Inner (non-static) so bind can read the adapter's current click listener.
     */
    class LiveryViewHolder extends RecyclerView.ViewHolder {

        ItemLiveryListBinding itemLiveryListBinding;

        LiveryViewHolder(View itemView) {
            super(itemView);
            itemLiveryListBinding = ItemLiveryListBinding.bind(itemView);
        }

        /**
         * Each bind replaces the button's click listener, so a recycled row reports the entity it
         * now shows, not an earlier one.
         */
        void bind(final LiveryEntity liveryEntity) {
            itemLiveryListBinding.tvLivery.setText(liveryEntity.getLiveryName());
            itemLiveryListBinding.btnDownloadLivery.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, liveryEntity);
                }

            });
            // Glide shows ic_loading while the image loads and no_image if loading fails; the view
            // target lets a recycled row's old request be replaced.
            Glide.with(itemView.getContext())
                    .load(liveryEntity.getLiveryImage())
                    .apply(RequestOptions.placeholderOf(R.drawable.ic_loading).error(R.drawable.no_image))
                    .into(itemLiveryListBinding.ivLivery);
        }

    }

    /**
     * The list is kept by reference; getItemCount reads its size on each call, so changes show
     * after a notify call.
     */
    public LiveryAdapter(Activity activity, List<LiveryEntity> listLivery) {
        this.activity = activity;
        this.listLivery = listLivery;
    }

    /**
     * Each bind sends a fresh AdMob request; nothing cached from an earlier bind is reused.
     */
    public class AdmobNativeViewHolder extends RecyclerView.ViewHolder {
        LayoutNativeAdmobBinding layoutNativeAdmobBinding;

        public AdmobNativeViewHolder(View itemView) {
            super(itemView);
            layoutNativeAdmobBinding = LayoutNativeAdmobBinding.bind(itemView);
        }

        private void bindAdData() {
            AdLoader.Builder builder = new AdLoader.Builder(activity, ConfigAds.ADMOB_NATIVE).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    // Inflated with no parent because it is added to flNative below.
                    NativeAdView adView = (NativeAdView) activity.getLayoutInflater().inflate(R.layout.native_admob_medium, null);
                    AdmobManager.getInstance().populateNativeADView(nativeAd, adView);
                    layoutNativeAdmobBinding.flNative.setVisibility(View.VISIBLE);
                    // Clears any ad from an earlier bind so the container holds just the newest ad
                    // view.
                    layoutNativeAdmobBinding.flNative.removeAllViews();
                    layoutNativeAdmobBinding.flNative.addView(adView);
                }
            });

            // Video ads start muted.
            VideoOptions videoOption = new VideoOptions.Builder().setStartMuted(true).build();

            builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOption).build());

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    // On failure the container is hidden, so the slot collapses instead of showing
                    // stale or empty content.
                    layoutNativeAdmobBinding.flNative.setVisibility(View.GONE);
                }
            }).build();

            adLoader.loadAd(new AdRequest.Builder().addKeyword("Finance, Insurance, Mesothelioma, Lawyers, Loans").build());
        }
    }

    /**
     * Holds its loader and last loaded ad so a later bind or load can destroy them.
     */
    public class MaxNativeViewHolder extends RecyclerView.ViewHolder {
        LayoutNativeMaxBinding layoutNativeMaxBinding;
        private MaxNativeAdLoader nativeAdLoader;
        private MaxAd nativeAd;

        public MaxNativeViewHolder(View itemView) {
            super(itemView);
            layoutNativeMaxBinding = LayoutNativeMaxBinding.bind(itemView);
        }

        private void bindAdData() {

            // Maps the ad assets onto the view ids in native_max_medium; the ids must exist in
            // that layout.
            MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.native_max_medium)
                    .setTitleTextViewId(R.id.title_text_view)
                    .setBodyTextViewId(R.id.body_text_view)
                    .setAdvertiserTextViewId(R.id.advertiser_textView)
                    .setIconImageViewId(R.id.icon_image_view)
                    .setMediaContentViewGroupId(R.id.media_view_container)
                    .setOptionsContentViewGroupId(R.id.ad_options_view)
                    .setCallToActionButtonId(R.id.cta_button)
                    .build();
            nativeAdView = new MaxNativeAdView(binder, activity);

            // Each row keeps its own loader and ad; a rebound row destroys the loader of its
            // previous bind, and its ad is destroyed when the new one arrives.
            if (nativeAdLoader != null) {
                nativeAdLoader.destroy();
            }
            // A new loader per bind, using the AppLovin native unit id and the activity as
            // context.
            nativeAdLoader = new MaxNativeAdLoader(ConfigAds.APPLOVIN_NATIVE, activity);
            nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(final MaxNativeAdView maxNativeAdView, final MaxAd ad) {
                    // Clean up any pre-existing native ad to prevent memory leaks.
                    if (nativeAd != null) {
                        // Uses the current loader to release the ad kept from the previous load
                        // before the new one replaces it.
                        nativeAdLoader.destroy(nativeAd);
                    }

                    // Save ad for cleanup.
                    nativeAd = ad;

                    // Show the loaded ad view.
                    layoutNativeMaxBinding.flNativeMax.setVisibility(View.VISIBLE);
                    layoutNativeMaxBinding.flNativeMax.removeAllViews();
                    layoutNativeMaxBinding.flNativeMax.addView(maxNativeAdView);
                }

                // On failure the container keeps whatever visibility and content it had before.
                @Override
                public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                }

                @Override
                public void onNativeAdClicked(final MaxAd ad) {
                }
            });
            nativeAdLoader.loadAd(nativeAdView);
        }
    }


    /**
     * Implemented by the host to receive the download button's view and the entity bound to that
     * row.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, LiveryEntity liveryEntity);
    }
}
