/*
 * Start screen that sets ad consent flags, shows a local privacy page on first run and opens
 * HomeActivity from its start button. The first-run flag is kept in default SharedPreferences
 * under IS_FIRST_RUN and is cleared only by the privacy dialog's OK button, so the dialog appears
 * whenever the activity is created until that button is pressed. Back opens an exit dialog instead
 * of leaving, and onDestroy dismisses whichever dialog is still showing. fullScreen and
 * onWindowFocusChanged keep the window in sticky immersive mode.
 */
package com.jalnotia.modtruckwahyuabadi.ui;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnotia.modtruckwahyuabadi.R;
import com.jalnotia.modtruckwahyuabadi.databinding.ActivityMainBinding;
import com.jalnotia.modtruckwahyuabadi.utils.AdmobManager;
import com.jalnotia.modtruckwahyuabadi.utils.ApplovinManager;
import com.jalnotia.modtruckwahyuabadi.utils.ConfigAds;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.unity3d.ads.metadata.MetaData;

public class MainActivity extends AppCompatActivity {

    /**
     * Each field holds the latest dialog built by its show method, which is what onDestroy checks.
     */
    Dialog dialogExit, dialogPrivacy;
    private int currentApiVersion;
    ActivityMainBinding activityMainBinding;
    SharedPreferences sharedPreferences;
    /**
     * One editor kept for the activity's lifetime; only the privacy OK button writes through it.
     */
    SharedPreferences.Editor editor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityMainBinding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(activityMainBinding.getRoot());

        fullScreen();
        // Consent is recorded for AppLovin as given, not age restricted and opted out of sale,
        // every time this screen is created and before any ad loads below.
        AppLovinPrivacySettings.setHasUserConsent(true, this);
        AppLovinPrivacySettings.setIsAgeRestrictedUser(false, this);
        AppLovinPrivacySettings.setDoNotSell(true, this);

        // Unity Ads reads the gdpr.consent key from this metadata; commit stores it.
        MetaData metaData = new MetaData(this);
        metaData.set("gdpr.consent", true);
        metaData.commit();

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sharedPreferences.edit();

        // Defaults to true, so a fresh install shows the privacy dialog until OK has been pressed
        // once.
        boolean isFirstRun = sharedPreferences.getBoolean("IS_FIRST_RUN", true);
        if (isFirstRun) {
            showDialogPrivacy();
        }

        // Opens a fresh copy of the privacy dialog on demand, replacing the dialogPrivacy field.
        activityMainBinding.tvPrivacy.setOnClickListener(v -> {
            showDialogPrivacy();
        });

        activityMainBinding.btnStart.setOnClickListener(v -> {
            // Grows the button from 1x to 1.5x in 500 ms and, with one reversed repeat, shrinks it
            // back, about one second in total.
            ValueAnimator anim = ValueAnimator.ofFloat(1f, 1.5f);
            anim.setDuration(500);
            anim.addUpdateListener(animation -> {
                activityMainBinding.btnStart.setScaleX((Float) animation.getAnimatedValue());
                activityMainBinding.btnStart.setScaleY((Float) animation.getAnimatedValue());
            });
            anim.setRepeatCount(1);
            anim.setRepeatMode(ValueAnimator.REVERSE);
            anim.start();

            // HomeActivity starts right away, without waiting for the animation to finish.
            startActivity(new Intent(MainActivity.this, HomeActivity.class));
        });

        // With ads on, a native ad goes into flNative for AdMob or AppLovin; any other type leaves
        // the slot as is, and with ads off the ad card is hidden.
        if (ConfigAds.ON_OFF_ADS.equalsIgnoreCase("on")) {
            if (ConfigAds.NATIVE_TYPE.equalsIgnoreCase("admob")) {
                AdmobManager.getInstance().showNativeAds(MainActivity.this, findViewById(R.id.flNative));
            } else if (ConfigAds.NATIVE_TYPE.equalsIgnoreCase("applovin")) {
                ApplovinManager.getInstance().loadNativeMax(MainActivity.this, findViewById(R.id.flNative));
            }
        } else {
            findViewById(R.id.cvNative).setVisibility(View.GONE);
        }
    }

    /**
     * Builds a new full-screen privacy dialog each call; it cannot be cancelled, so only btnOK
     * closes it.
     */
    public void showDialogPrivacy() {
        dialogPrivacy = new Dialog(MainActivity.this);
        dialogPrivacy.setCancelable(false);
        dialogPrivacy.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogPrivacy.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogPrivacy.setContentView(R.layout.dialog_privacy);
        dialogPrivacy.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final WebView webView = dialogPrivacy.findViewById(R.id.wvPrivacy);
        // Loads the bundled privacy.html from the app's assets.
        webView.loadUrl("file:///android_asset/privacy.html");

        // Returning true after loading the URL in the same view keeps followed links inside this
        // WebView.
        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        };
        webView.setWebViewClient(client);
        dialogPrivacy.findViewById(R.id.btnOK).setOnClickListener(v -> {
            // apply writes the flag in the background; after this the first-run check in onCreate
            // is false.
            editor.putBoolean("IS_FIRST_RUN", false);
            editor.apply();
            dialogPrivacy.dismiss();
        });

        Window window = dialogPrivacy.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogPrivacy.show();
    }

    /**
     * Confirms leaving: Yes dismisses and finishes this activity, Cancel only dismisses; a native
     * ad is shown in the dialog when ads are on.
     */
    private void showDialogExit() {
        dialogExit = new Dialog(this);
        dialogExit.setCancelable(false);
        dialogExit.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogExit.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogExit.setContentView(R.layout.dialog_exit);
        dialogExit.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (ConfigAds.ON_OFF_ADS.equalsIgnoreCase("on")) {
            if (ConfigAds.NATIVE_TYPE.equalsIgnoreCase("admob")) {
                AdmobManager.getInstance().showNativeAdsFragment(MainActivity.this, dialogExit.findViewById(R.id.flNative), dialogExit);
            } else if (ConfigAds.NATIVE_TYPE.equalsIgnoreCase("applovin")) {
                ApplovinManager.getInstance().loadNativeMaxSmallFragment(MainActivity.this, dialogExit.findViewById(R.id.flNative), dialogExit);
            }
        } else {
            dialogExit.findViewById(R.id.cvNative).setVisibility(View.GONE);
        }

        dialogExit.findViewById(R.id.cvYes).setOnClickListener(v -> {
            dialogExit.dismiss();
            finish();
        });

        dialogExit.findViewById(R.id.cvCancel).setOnClickListener(v -> dialogExit.dismiss());

        Window window = dialogExit.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogExit.show();
    }

    /**
     * Same sticky immersive setup as the other screens; the stored SDK level gates
     * onWindowFocusChanged.
     */
    private void fullScreen() {
        currentApiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentApiVersion >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            final View decorView = getWindow().getDecorView();
            decorView
                    .setOnSystemUiVisibilityChangeListener(
                            visibility -> {
                                // Re-applies all flags when the system clears FULLSCREEN, e.g.
                                // after the user swipes the bars in.
                                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                    decorView
                                            .setSystemUiVisibility(
                                                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                                                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                                }
                            });
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-hides the bars whenever the window regains focus, such as after either dialog closes.
        if (currentApiVersion >= android.os.Build.VERSION_CODES.KITKAT && hasFocus) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly; leaving goes through the
        // exit dialog's Yes.
        showDialogExit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so a showing dialog is not leaked when the activity is destroyed.
        if (dialogPrivacy != null) {
            if (dialogPrivacy.isShowing()) {
                dialogPrivacy.dismiss();
            }
        }
        if (dialogExit != null) {
            if (dialogExit.isShowing()) {
                dialogExit.dismiss();
            }
        }
    }
}
