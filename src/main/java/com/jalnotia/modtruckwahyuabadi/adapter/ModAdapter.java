/*
 * Feeds a RecyclerView with a list of mods mixed with native ad slots. getItemCount and
 * getItemViewType make every ITEM_FEED_COUNT-th position an ad slot, and onBindViewHolder maps the
 * other positions back to list indexes. ConfigAds.ON_OFF_ADS and ConfigAds.NATIVE_TYPE decide what
 * an ad slot holds: an empty layout, an AdMob native ad or an AppLovin MAX native ad. Both ad
 * holders start a new load on every bind. Mod rows show a name and an image, and pass button
 * clicks to the listener given through setOnItemClickListener.
 */
package com.jalnotia.modtruckwahyuabadi.adapter;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnotia.modtruckwahyuabadi.R;
import com.jalnotia.modtruckwahyuabadi.data.ModEntity;
import com.jalnotia.modtruckwahyuabadi.databinding.ItemModListBinding;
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
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.List;

/**
 * The Activity is used to inflate layouts, build ad loaders and read strings. listMod is kept by
 * reference, so later changes to it show only after the caller notifies the adapter.
 */
public class ModAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two view-type codes: getItemViewType returns them, and both onCreateViewHolder and
     * onBindViewHolder branch on them.
     */
    private static final int ITEM_VIEW = 0;
    private static final int AD_VIEW = 1;
    /**
     * This field belongs to the adapter and is used only while a slot starts its load; each Max ad
     * slot keeps its own nativeAdLoader and nativeAd.
     */
    MaxNativeAdView nativeAdView;
    private final List<ModEntity> listMod;
    private final Activity activity;

    /**
     * Stays null until setOnItemClickListener is called, and button clicks are ignored while it is
     * null.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, ModEntity obj);
    }

    /**
     * This can be called after rows are bound, because each row reads this field when it is
     * clicked, not when it is bound.
     */
    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public ModAdapter(Activity activity, List<ModEntity> listMod) {
        this.activity = activity;
        this.listMod = listMod;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View view;

        if (viewType == ITEM_VIEW) {

            view = layoutInflater.inflate(R.layout.item_mod_list, parent, false);
            return new ModViewHolder(view);
        } else if (viewType == AD_VIEW) {

            // With ads off, ad slots still keep their positions but inflate an empty layout, so
            // the mod index mapping stays the same.
            if (!ConfigAds.ON_OFF_ADS.equalsIgnoreCase("on")) {
                view = layoutInflater.inflate(R.layout.layout_empty, parent, false);
                return new EmptyViewHolder(view);
            } else {
                // NATIVE_TYPE is compared ignoring case, so "AdMob" and "admob" pick the same
                // holder.
                if (ConfigAds.NATIVE_TYPE.equalsIgnoreCase("admob")) {
                    view = layoutInflater.inflate(R.layout.layout_native_admob, parent, false);
                    return new AdmobNativeViewHolder(view);
                } else {
                    if (ConfigAds.NATIVE_TYPE.equalsIgnoreCase("applovin")) {
                        view = layoutInflater.inflate(R.layout.layout_native_max, parent, false);
                        return new MaxNativeViewHolder(view);
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == ITEM_VIEW) {
            // Skip the ad slots placed before this position
            final int listModPosition = position - Math.round(position / ConfigAds.ITEM_FEED_COUNT);
            ModViewHolder modViewHolder = (ModViewHolder) holder;
            modViewHolder.bind(listMod.get(listModPosition));
        } else if (holder.getItemViewType() == AD_VIEW) {
            // These checks must give the same answers as in onCreateViewHolder, or the holder
            // casts below will not match the holder that was created.
            if (ConfigAds.ON_OFF_ADS.equalsIgnoreCase("on")) {
                if (ConfigAds.NATIVE_TYPE.equalsIgnoreCase("admob")) {
                    AdmobNativeViewHolder admobNativeViewHolder = (AdmobNativeViewHolder) holder;
                    admobNativeViewHolder.bindAdData();
                } else if (ConfigAds.NATIVE_TYPE.equalsIgnoreCase("applovin")) {
                    MaxNativeViewHolder maxNativeViewHolder = (MaxNativeViewHolder) holder;
                    maxNativeViewHolder.bindAdData();
                }
            } else {
                EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                emptyViewHolder.bind();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Every ITEM_FEED_COUNT - 1 mods are followed by an ad slot, and the list ends on a mod:
        // with 10 mods and ITEM_FEED_COUNT 5, this gives 10 + 2 = 12 positions.
        // An empty list shows nothing, not even ad slots.
        if (listMod.size() > 0)
            return listMod.size() + (listMod.size() - 1) / (ConfigAds.ITEM_FEED_COUNT - 1);
        else return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Position p is an ad slot when p + 1 is a multiple of ITEM_FEED_COUNT, so with 5,
        // positions 4, 9 and 14 are ads.
        return (position + 1) % ConfigAds.ITEM_FEED_COUNT == 0 ? AD_VIEW : ITEM_VIEW;
    }

    static class EmptyViewHolder extends RecyclerView.ViewHolder {

        LayoutEmptyBinding layoutEmptyBinding;

        EmptyViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutEmptyBinding = LayoutEmptyBinding.bind(itemView);
        }

        /**
         * There is nothing to fill in, because the empty layout only keeps the slot's place in the
         * list.
         */
        void bind() {

        }
    }

    /**
     * Each bind loads one AppLovin MAX native ad into flNativeMax. The holder keeps its loader and
     * its last ad so a later bind or load can destroy them.
     */
    public class MaxNativeViewHolder extends RecyclerView.ViewHolder {

        LayoutNativeMaxBinding layoutNativeMaxBinding;
        private MaxNativeAdLoader nativeAdLoader;
        private MaxAd nativeAd;

        public MaxNativeViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutNativeMaxBinding = LayoutNativeMaxBinding.bind(itemView);
        }

        private void bindAdData() {

            // Maps the asset views of native_max_medium by id. MAX renders the loaded ad into a
            // view built from this layout.
            MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(R.layout.native_max_medium)
                    .setTitleTextViewId(R.id.title_text_view)
                    .setBodyTextViewId(R.id.body_text_view)
                    .setAdvertiserTextViewId(R.id.advertiser_textView)
                    .setIconImageViewId(R.id.icon_image_view)
                    .setMediaContentViewGroupId(R.id.media_view_container)
                    .setOptionsContentViewGroupId(R.id.ad_options_view)
                    .setCallToActionButtonId(R.id.cta_button)
                    .build();

            // A new ad view is built on every bind and handed to loadAd below; the loaded callback
            // later receives the rendered view.
            nativeAdView = new MaxNativeAdView(binder, activity);


            // A rebound slot destroys the loader of its previous bind; its ad is destroyed when
            // the new one arrives.
            if (nativeAdLoader != null) {
                nativeAdLoader.destroy();
            }
            nativeAdLoader = new MaxNativeAdLoader(ConfigAds.APPLOVIN_NATIVE, activity);
            nativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
                @Override
                public void onNativeAdLoaded(@Nullable MaxNativeAdView maxNativeAdView, @NonNull MaxAd ad) {
                    // Clean up any pre-existing native ad to prevent memory leaks.
                    if (nativeAd != null) {
                        // The old ad is destroyed through nativeAdLoader, which by now is the
                        // loader created in the latest bind.
                        nativeAdLoader.destroy(nativeAd);
                    }
                    // Save ad for cleanup.
                    nativeAd = ad;
                    // The container is made visible and emptied before the add, so the slot only
                    // ever holds the newest ad view.
                    layoutNativeMaxBinding.flNativeMax.setVisibility(View.VISIBLE);
                    layoutNativeMaxBinding.flNativeMax.removeAllViews();
                    layoutNativeMaxBinding.flNativeMax.addView(maxNativeAdView);
                }

                @Override
                public void onNativeAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {

                }

                @Override
                public void onNativeAdClicked(@NonNull MaxAd ad) {

                }
            });
            // The load runs asynchronously, and the slot only fills once onNativeAdLoaded runs.
            nativeAdLoader.loadAd(nativeAdView);
        }
    }

    /**
     * Each bind requests one AdMob native ad and shows it in flNative, or hides flNative if the
     * request fails.
     */
    public class AdmobNativeViewHolder extends RecyclerView.ViewHolder {

        LayoutNativeAdmobBinding layoutNativeAdmobBinding;

        public AdmobNativeViewHolder(@NonNull View itemView) {
            super(itemView);
            layoutNativeAdmobBinding = LayoutNativeAdmobBinding.bind(itemView);
        }

        private void bindAdData() {
            // When an ad arrives, the callback inflates native_admob_medium, whose root must be a
            // NativeAdView for the cast to hold. AdmobManager then fills that view from the ad.
            AdLoader.Builder builder = new AdLoader.Builder(activity,
                    ConfigAds.ADMOB_NATIVE).forNativeAd(nativeAd -> {
                NativeAdView adView;
                adView = (NativeAdView)
                        activity.getLayoutInflater().inflate(R.layout.native_admob_medium, null);
                AdmobManager.getInstance().populateNativeADView(nativeAd, adView);
                layoutNativeAdmobBinding.flNative.setVisibility(View.VISIBLE);
                layoutNativeAdmobBinding.flNative.removeAllViews();
                layoutNativeAdmobBinding.flNative.addView(adView);
            });

            // Video assets in the ad begin playing with sound off.
            VideoOptions videoOptions =
                    new VideoOptions.Builder().setStartMuted(true).build();

            NativeAdOptions adOptions =
                    new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

            builder.withNativeAdOptions(adOptions);

            // The request below carries a fixed keyword string, and the built loader is used for
            // this one request only.
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    // GONE also removes the slot's height, so a failed ad leaves no blank gap
                    // between mods.
                    layoutNativeAdmobBinding.flNative.setVisibility(View.GONE);
                }
            }).build().loadAd(new AdRequest.Builder().addKeyword("Finance, Insurance, Mesothelioma, Lawyers, Loans").build());

        }
    }

    /**
     * Fills one mod row from a ModEntity: its name, a platform-dependent button label and an image
     * loaded by Glide.
     */
    class ModViewHolder extends RecyclerView.ViewHolder {

        ItemModListBinding itemModListBinding;

        ModViewHolder(@NonNull View itemView) {
            super(itemView);
            itemModListBinding = ItemModListBinding.bind(itemView);
        }

        void bind(final ModEntity modEntity) {

            itemModListBinding.tvMod.setText(modEntity.getModName());

            // The lambda captures the entity shown in this row and reads the adapter's listener at
            // click time.
            itemModListBinding.btnDownloadMod.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, modEntity);
                }
            });

            // Android 11 (API 30, R) and later show the download_mod label, and older versions
            // show install_mod.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                itemModListBinding.btnDownloadMod.setText(activity.getString(R.string.download_mod));
            } else {
                itemModListBinding.btnDownloadMod.setText(activity.getString(R.string.install_mod));
            }

            // Glide shows ic_loading until the image arrives and no_image if the load fails.
            Glide.with(itemView.getContext())
                    .load(modEntity.getModImage())
                    .apply(RequestOptions.placeholderOf(R.drawable.ic_loading).error(R.drawable.no_image))
                    .into(itemModListBinding.ivMod);
        }
    }
}
