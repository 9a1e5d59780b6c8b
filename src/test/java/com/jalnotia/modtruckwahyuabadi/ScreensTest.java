/*
 * Covers the screens around the lists with Robolectric. The splash fetches the config from the
 * local server, copies its ads settings into ConfigAds and opens MainActivity after a delay.
 * MainActivity shows a first-run privacy dialog and an exit dialog, HomeActivity routes to the
 * lists and shows a banner, and DownloadActivity rebuilds the saved path.
 */
package com.jalnotia.modtruckwahyuabadi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;



import com.applovin.mediation.ads.MaxAdView;
import com.google.android.gms.ads.AdView;
import com.jalnotia.modtruckwahyuabadi.ui.DownloadActivity;
import com.jalnotia.modtruckwahyuabadi.ui.HomeActivity;
import com.jalnotia.modtruckwahyuabadi.ui.LiveryActivity;
import com.jalnotia.modtruckwahyuabadi.ui.MainActivity;
import com.jalnotia.modtruckwahyuabadi.ui.ModActivity;
import com.jalnotia.modtruckwahyuabadi.ui.SplashActivity;
import com.jalnotia.modtruckwahyuabadi.utils.ConfigAds;

import java.io.File;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Splash, main, home and download screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppTestBase {

    private SplashActivity splashWith(String body) throws Exception {
        server.enqueue(new MockResponse().setBody(body));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Waits for the config request, then lets a real second pass and idles so that the
        // response is handled.
        waitFor(() -> server.getRequestCount() == 1);
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing has started yet, so the hand-off waits on a timer rather than on the fetch
        // finishing; advancing the clock by 3 seconds then runs it.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return splash;
    }

    @Test
    public void splashLoadsAdsSettingsThenOpensMain() throws Exception {
        SplashActivity splash = splashWith(config(ads("off", "admob"), "mod"));
        // Values from the served config replace the empty ones that AppTestBase set.
        assertEquals("off", ConfigAds.ON_OFF_ADS);
        assertEquals("admob", ConfigAds.NATIVE_TYPE);
        assertEquals("/app_config.json", server.takeRequest().getPath());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes itself, so back does not return to it.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashKeepsSettingsWhenConfigDoesNotParse() throws Exception {
        // Preset so that the test can tell an untouched field from an overwritten one.
        ConfigAds.BANNER_TYPE = "kept";
        SplashActivity splash = splashWith("not json");
        assertEquals("kept", ConfigAds.BANNER_TYPE);
        // An unparseable body changes no setting and still leads on to MainActivity.
        assertEquals("", ConfigAds.ON_OFF_ADS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainShowsPrivacyOnFirstRunOnly() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        // Ads are off from AppTestBase, so the native card is gone behind the privacy dialog.
        assertEquals(View.GONE, main.findViewById(R.id.cvNative).getVisibility());
        privacy.findViewById(R.id.btnOK).performClick();
        assertFalse(privacy.isShowing());
        // OK stores IS_FIRST_RUN as false in the default shared preferences, which the second
        // launch reads.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("IS_FIRST_RUN", true));

        // Forgets the first dialog so that the null check below proves the second launch showed
        // none; tvPrivacy still opens it on demand.
        ShadowDialog.reset();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        again.findViewById(R.id.tvPrivacy).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void mainStartOpensHomeAndBackAsksBeforeExit() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnStart).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Back does not finish at once; it shows an exit dialog whose native card is hidden while
        // ads are off.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, exit.findViewById(R.id.cvNative).getVisibility());
        // cvCancel only closes the dialog; cvYes on the next dialog finishes the activity.
        exit.findViewById(R.id.cvCancel).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.cvYes).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeOpensListsAndShowsTheBannerOfItsType() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // With ads off the banner row is gone, and the two buttons open the two list screens.
        assertEquals(View.GONE, home.findViewById(R.id.rlBanner).getVisibility());
        home.findViewById(R.id.btnMod).performClick();
        assertEquals(ModActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.btnLivery).performClick();
        assertEquals(LiveryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The settings are static, so each new HomeActivity reads the values set just before it.
        ConfigAds.ON_OFF_ADS = "on";
        ConfigAds.BANNER_TYPE = "admob";
        HomeActivity admob = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Idling lets the AdMob load end; either ending stops and hides the shimmer, so GONE holds
        // whether or not the banner filled.
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout banner = admob.findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, admob.findViewById(R.id.shimmer_container).getVisibility());

        ConfigAds.BANNER_TYPE = "applovin";
        HomeActivity applovin = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The AppLovin banner is in place right after setup, without idling.
        assertTrue(((FrameLayout) applovin.findViewById(R.id.banner_container)).getChildAt(0) instanceof MaxAdView);
    }

    @Test
    public void downloadScreenShowsNameAndPath() {
        // The static folders are set directly, so the expected paths are known without any list
        // screen running.
        ModActivity.dirInstall = new File("/storage/Mods");
        LiveryActivity.dirInstall = new File("/storage/Liveries");
        DownloadActivity mod = Robolectric.buildActivity(DownloadActivity.class, new Intent()
                .putExtra("extra_download", "mod").putExtra("extra_name", "Tanker")).setup().get();
        assertTrue(((TextView) mod.findViewById(R.id.tvSuccessDownload)).getText().toString().contains("Tanker"));
        assertTrue(((TextView) mod.findViewById(R.id.tvDetail)).getText().toString().contains("/storage/Mods/Tanker.bussidmod"));
        // Ads are still off, so the native card is hidden.
        assertEquals(View.GONE, mod.findViewById(R.id.cvNative).getVisibility());

        DownloadActivity livery = Robolectric.buildActivity(DownloadActivity.class, new Intent()
                .putExtra("extra_download", "livery").putExtra("extra_name", "Red")).setup().get();
        assertTrue(((TextView) livery.findViewById(R.id.tvDetail)).getText().toString().contains("/storage/Liveries/Red.png"));
    }
}
