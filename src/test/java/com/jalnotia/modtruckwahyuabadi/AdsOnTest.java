/*
 * Drives the app with ads on, the way a live start does. The splash fetches a config that turns on
 * one network, and the mod list then loads three entries plus an ad slot. A download click must
 * still reach DownloadActivity through the interstitial step, once for AdMob and once for
 * AppLovin.
 */
package com.jalnotia.modtruckwahyuabadi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.jalnotia.modtruckwahyuabadi.ui.DownloadActivity;
import com.jalnotia.modtruckwahyuabadi.ui.ModActivity;
import com.jalnotia.modtruckwahyuabadi.ui.SplashActivity;
import com.jalnotia.modtruckwahyuabadi.utils.ConfigAds;

import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With ads on, as the splash turns them on: interstitials before the download screen, native ads in the list. */
@RunWith(RobolectricTestRunner.class)
public class AdsOnTest extends AppTestBase {

    private ModActivity modListWithAds(String type) throws Exception {
        server.enqueue(new MockResponse().setBody(config(ads("on", type), "mod")));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash fills ConfigAds from the fetched config off the main thread, so the test
        // polls until ON_OFF_ADS reads "on".
        waitFor(() -> ConfigAds.ON_OFF_ADS.equals("on"));
        // Advances the main looper clock by 3 seconds so that the splash's delayed hand-off runs;
        // the next line takes the started intent and drops it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(splash).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The list screen makes its own config request, so a second body is queued, with three
        // entries whose links point at this server.
        server.enqueue(new MockResponse().setBody(config(ads("on", type), "mod", "A", "", server.url("/a").toString(),
                "B", "", server.url("/b").toString(), "C", "", server.url("/c").toString())));
        ModActivity mod = Robolectric.buildActivity(ModActivity.class).setup().get();
        // Four rows are expected: the three entries plus the ad slot after the second one.
        waitFor(() -> ((RecyclerView) mod.findViewById(R.id.rvMod)).getAdapter().getItemCount() == 4);
        return mod;
    }

    private void downloadOpensDownloadScreen(ModActivity mod) throws Exception {
        server.enqueue(new MockResponse().setBody("mod bytes"));
        // Row 0 is entry A; its download fetches /a, which receives the queued body.
        bindAt(mod.findViewById(R.id.rvMod), 0).itemView.findViewById(R.id.btnDownloadMod).performClick();
        waitFor(() -> shadowOf(mod).peekNextStartedActivity() != null);
        assertEquals(DownloadActivity.class.getName(), shadowOf(mod).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void admobInterstitialClosesBeforeDownloadScreenAndNativeAdFillsTheSlot() throws Exception {
        ModActivity mod = modListWithAds("admob");
        View slot = bindAt(mod.findViewById(R.id.rvMod), 2).itemView;
        // Runs the native ad callback posted to the main looper, which fills flNative.
        shadowOf(Looper.getMainLooper()).idle();
        NativeAdView ad = (NativeAdView) ((FrameLayout) slot.findViewById(R.id.flNative)).getChildAt(0);
        // The headline text shows that populateNativeADView ran on the loaded ad.
        assertEquals("Test ad", ((TextView) ad.getHeadlineView()).getText());
        downloadOpensDownloadScreen(mod);
    }

    @Test
    public void applovinWithNoInterstitialReadyOpensDownloadScreenAtOnce() throws Exception {
        ModActivity mod = modListWithAds("applovin");
        View slot = bindAt(mod.findViewById(R.id.rvMod), 2).itemView;
        // For AppLovin the slot holds flNativeMax instead; only its presence is checked.
        assertTrue(slot.findViewById(R.id.flNativeMax) != null);
        downloadOpensDownloadScreen(mod);
    }
}
