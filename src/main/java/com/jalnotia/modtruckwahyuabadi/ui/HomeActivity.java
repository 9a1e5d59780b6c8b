/*
 * Inflates the menu layout and wires its two buttons to start ModActivity and LiveryActivity, then
 * hands the activity to the ad manager whose name matches ConfigAds.BANNER_TYPE, or hides rlBanner
 * when ads are off.
 */
package com.jalnotia.modtruckwahyuabadi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnotia.modtruckwahyuabadi.databinding.ActivityHomeBinding;
import com.jalnotia.modtruckwahyuabadi.utils.AdmobManager;
import com.jalnotia.modtruckwahyuabadi.utils.ApplovinManager;
import com.jalnotia.modtruckwahyuabadi.utils.ConfigAds;

/**
 * Menu screen: opens the mod list or the livery list, with a banner of the type that
 * ConfigAds.BANNER_TYPE names when ads are on.
 */
public class HomeActivity extends AppCompatActivity {

    ActivityHomeBinding activityHomeBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityHomeBinding = ActivityHomeBinding.inflate(getLayoutInflater());
        setContentView(activityHomeBinding.getRoot());

        // Each click starts a new list screen and leaves this one on the back stack, since nothing
        // here calls finish.
        activityHomeBinding.btnMod.setOnClickListener(v -> startActivity(new Intent(HomeActivity.this, ModActivity.class)));
        activityHomeBinding.btnLivery.setOnClickListener(v -> startActivity(new Intent(HomeActivity.this, LiveryActivity.class)));

        // AdmobManager.showBanner finds shimmer_container and banner_container in this activity,
        // so this block has to run after setContentView; with ads on and an unknown BANNER_TYPE,
        // nothing loads and rlBanner stays visible.
        if (ConfigAds.ON_OFF_ADS.equalsIgnoreCase("on")) {
            if (ConfigAds.BANNER_TYPE.equalsIgnoreCase("admob")) {
                AdmobManager.getInstance().showBanner(HomeActivity.this);
            } else if (ConfigAds.BANNER_TYPE.equalsIgnoreCase("applovin")) {
                ApplovinManager.getInstance().showBannerMax(HomeActivity.this);
            }
        } else {
            activityHomeBinding.rlBanner.setVisibility(View.GONE);
        }
    }
}
