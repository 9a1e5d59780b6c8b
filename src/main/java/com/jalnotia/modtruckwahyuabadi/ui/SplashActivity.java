/*
 * Shows a splash screen for 3 seconds while fetching ad settings from ConfigAds.URL_JSON into the
 * static ConfigAds fields. When ads are switched on, it initialises the AdMob and AppLovin
 * managers, then starts MainActivity and finishes itself. The fetch and the timer are not linked,
 * and onDestroy removes the pending timer.
 */
package com.jalnotia.modtruckwahyuabadi.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnotia.modtruckwahyuabadi.databinding.ActivitySplashBinding;
import com.jalnotia.modtruckwahyuabadi.utils.AdmobManager;
import com.jalnotia.modtruckwahyuabadi.utils.ApplovinManager;
import com.jalnotia.modtruckwahyuabadi.utils.ConfigAds;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    ActivitySplashBinding activitySplashBinding;
    int currentApiVersion;
    /**
     * Bound to the main looper so startToMainActivity runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activitySplashBinding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(activitySplashBinding.getRoot());
        fullScreen();

        loadData();

        // The switch happens after 3000 ms whether or not loadData has finished. On a slow
        // network, ConfigAds keeps its earlier values. Leaving the splash first cancels it.
        handler.postDelayed(this::startToMainActivity, 3000);

    }

    private void fullScreen() {
        // This work only for android 4.4+
        currentApiVersion = Build.VERSION.SDK_INT;

        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decorView = getWindow()
                    .getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                decorView.setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

                            }
                        }
                    });
        }
    }

    /**
     * Expects {"Ads":[{...}]}; network errors are ignored, so ConfigAds keeps its values.
     */
    private void loadData() {

        StringRequest request = new StringRequest(Request.Method.GET, ConfigAds.URL_JSON,
                response -> {

                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.getJSONArray("Ads");


                        // Each element overwrites every ConfigAds field, so with two elements the
                        // second one's values are the ones kept.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);


                            ConfigAds.ON_OFF_ADS = object.getString("on_off_ads");
                            ConfigAds.BANNER_TYPE = object.getString("banner_type");
                            ConfigAds.INTERS_TYPE = object.getString("inters_type");
                            ConfigAds.NATIVE_TYPE = object.getString("native_type");
                            ConfigAds.ADMOB_BANNER = object.getString("admob_banner");
                            ConfigAds.ADMOB_INTERS = object.getString("admob_inters");
                            ConfigAds.ADMOB_NATIVE = object.getString("admob_native");
                            ConfigAds.APPLOVIN_BANNER = object.getString("applovin_banner");
                            ConfigAds.APPLOVIN_INTERS = object.getString("applovin_inters");
                            ConfigAds.APPLOVIN_MREC = object.getString("applovin_mrec");
                            ConfigAds.APPLOVIN_NATIVE = object.getString("applovin_native");
                            ConfigAds.UNITY_GAME_ID = object.getString("unity_game_id");
                            // A missing or non-numeric value throws here; the fields above are
                            // already updated, STATUS_APP and LINK_REDIRECT keep their old values,
                            // and the ad init below is skipped.
                            ConfigAds.INTERVAL_INTERSTITIAL = object.getInt("interval_interstitial");
                            ConfigAds.STATUS_APP = object.getString("status_app");
                            ConfigAds.LINK_REDIRECT = object.getString("link_redirect");

                        }

                            // Checked once after the loop; with an empty "Ads" array, ON_OFF_ADS
                            // keeps whatever value it held before.
                            if (ConfigAds.ON_OFF_ADS.equalsIgnoreCase("on")) {
                                AdmobManager.getInstance().init(SplashActivity.this); // init ads admob
                                ApplovinManager.getInstance().init(SplashActivity.this); // init ads applovin
                            }



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                },
                error -> {

                });

        RequestQueue requestQueue = Volley.newRequestQueue(SplashActivity.this);
        requestQueue.add(request);

    }

    /**
     * finish removes the splash from the back stack, so Back from MainActivity does not return
     * here.
     */
    private void startToMainActivity(){
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on this handler.
        handler.removeCallbacksAndMessages(null);
    }
}
