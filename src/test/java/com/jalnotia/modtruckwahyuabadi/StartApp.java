/*
 * Launches the splash screen under Robolectric and pumps the main looper until
 * ConfigAds.STATUS_APP is non-empty or 10 seconds pass, then runs 3 more seconds of queued
 * main-thread work. It then builds the activity the splash started, from the intent the splash
 * recorded. It prints the visible text and page URLs of that screen and of any dialog still open,
 * and saves a PNG of the screen. URL_JSON is overridden before the splash is built, so the
 * splash's setup already sees the override.
 */
package com.jalnotia.modtruckwahyuabadi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.jalnotia.modtruckwahyuabadi.ui.SplashActivity;
import com.jalnotia.modtruckwahyuabadi.utils.ConfigAds;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start, not a test (the normal test run skips it): does the host's part of launching the app
 * as Android would, with Robolectric as the host. scripts/start.sh runs it against the config host.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // A configUrl system property wins; without it, the value already in ConfigAds stays.
        ConfigAds.URL_JSON = System.getProperty("configUrl", ConfigAds.URL_JSON);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The loop stops at the first non-empty STATUS_APP or after 10 s of wall-clock time,
        // whichever comes first. Idling runs whatever is posted to the main looper, and the sleep
        // gives work off the main thread time to post more. If the config never arrives, the run
        // carries on with the values it has.
        for (long end = System.currentTimeMillis() + 10_000; ConfigAds.STATUS_APP.isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        System.out.println("Config from " + ConfigAds.URL_JSON + ": ads " + ConfigAds.ON_OFF_ADS);
        // Advances Robolectric's clock by 3 s, running delayed main-thread messages that fall due
        // in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The splash must have started an activity by now; if it has not, next is null and the
        // lookup below fails.
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The intent is passed on, so the new activity's getIntent returns what the splash sent.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen " + screen.getClass().getSimpleName() + ":");
        print(screen.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // isShowing keeps only dialogs that are still open at this point.
            if (dialog.isShowing()) {
                System.out.println("Dialog over it:");
                print(dialog.getWindow().getDecorView());
            }
        }

        View root = screen.getWindow().getDecorView();
        // The size comes from the layout done in setup; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Native graphics mode, set on the class, makes this draw real pixels.
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to target/start-screen.png");
    }

    /**
     * Walks the tree depth-first and skips hidden views together with their children. A TextView
     * with text prints that text, and a WebView prints its URL. A ViewGroup recurses into its
     * children in order, while an empty TextView prints nothing.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println("  [page " + ((WebView) view).getUrl() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
