/*
 * Builds the screen that confirms a finished download from the launching intent: it rebuilds the
 * saved file's path from the name and kind and shows both, then fills the native ad slot from the
 * configured network or hides the ad card when ads are off.
 */
package com.jalnotia.modtruckwahyuabadi.ui;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnotia.modtruckwahyuabadi.databinding.ActivityDownloadBinding;
import com.jalnotia.modtruckwahyuabadi.utils.AdmobManager;
import com.jalnotia.modtruckwahyuabadi.utils.ApplovinManager;
import com.jalnotia.modtruckwahyuabadi.utils.ConfigAds;

/**
 * Shown after a download: the name of what was downloaded ("extra_name") and where its file now
 * is, in ModActivity.dirInstall or LiveryActivity.dirInstall as "extra_download" says.
 */
public class DownloadActivity extends AppCompatActivity {

    ActivityDownloadBinding activityDownloadBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityDownloadBinding = ActivityDownloadBinding.inflate(getLayoutInflater());
        setContentView(activityDownloadBinding.getRoot());

        // A missing name still produces text, because Java string concatenation turns null into
        // "null".
        String name = getIntent().getStringExtra("extra_name");
        String filePath;
        // Constant-first equals keeps a missing extra from throwing, and any value other than
        // "livery" takes the mod branch; for example "livery" with "Red" gives
        // LiveryActivity.dirInstall + "/Red.png".
        if ("livery".equals(getIntent().getStringExtra("extra_download"))) {
            filePath = LiveryActivity.dirInstall + "/" + name + ".png";
        } else {
            filePath = ModActivity.dirInstall + "/" + name + ".bussidmod";
        }
        activityDownloadBinding.tvSuccessDownload.setText(name + " downloaded");
        activityDownloadBinding.tvDetail.setText("Saved to " + filePath);

        // ON_OFF_ADS matches in any letter case; with ads on but a NATIVE_TYPE that names neither
        // network, no ad loads and cvNative stays visible.
        if (ConfigAds.ON_OFF_ADS.equalsIgnoreCase("on")) {
            if (ConfigAds.NATIVE_TYPE.equalsIgnoreCase("admob")) {
                AdmobManager.getInstance().showNativeAds(DownloadActivity.this, activityDownloadBinding.flNative);
            } else if (ConfigAds.NATIVE_TYPE.equalsIgnoreCase("applovin")) {
                ApplovinManager.getInstance().loadNativeMaxSmall(DownloadActivity.this, activityDownloadBinding.flNative);
            }
        } else {
            activityDownloadBinding.cvNative.setVisibility(View.GONE);
        }
    }
}
