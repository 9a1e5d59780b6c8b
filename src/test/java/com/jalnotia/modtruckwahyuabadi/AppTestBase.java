package com.jalnotia.modtruckwahyuabadi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnotia.modtruckwahyuabadi.utils.ConfigAds;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shared set-up: a local server for the config and the files, ConfigAds as a fresh start leaves
 * it, and a wait that runs the main looper while the app's network threads work.
 */
public abstract class AppTestBase {
    protected MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        // Responses are served in the order they are enqueued, one per request the app makes.
        ConfigAds.URL_JSON = server.url("/app_config.json").toString();
        // ConfigAds fields are static and outlive a test, so each one is reset here.
        ConfigAds.ON_OFF_ADS = "";
        ConfigAds.NATIVE_TYPE = "";
        ConfigAds.INTERS_TYPE = "";
        ConfigAds.BANNER_TYPE = "";
        // 3 puts the first ad slot at position 2; for example, three entries give four rows.
        ConfigAds.ITEM_FEED_COUNT = 3;
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Runs the main looper until the condition holds, for up to 10 seconds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Wall-clock time, because the app's network threads run in real time, not on the looper's
        // clock.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives the background threads time to post results for the next idle.
            Thread.sleep(20);
        }
    }

    /** A config with the given "Ads" settings and entries of the given kind ("mod" or "livery"). */
    protected static String config(String ads, String kind, String... entries) throws Exception {
        JSONArray list = new JSONArray();
        // Entries come in name, image, link triples; a trailing partial triple is dropped, so five
        // strings give one entry.
        for (int i = 0; i + 2 < entries.length; i += 3) {
            list.put(new JSONObject().put(kind + "_name", entries[i]).put(kind + "_image", entries[i + 1])
                    .put(kind + "_link", entries[i + 2]));
        }
        // "mod" becomes the top-level key "Mod", and "livery" becomes "Livery".
        String array = kind.substring(0, 1).toUpperCase() + kind.substring(1);
        // "Ads" is an array holding one settings object.
        return new JSONObject().put("Ads", new JSONArray().put(new JSONObject(ads))).put(array, list).toString();
    }

    /** Ads settings with every key that the splash reads. */
    protected static String ads(String onOff, String type) {
        // Single quotes and bare keys, which org.json's JSONObject parser accepts.
        return "{on_off_ads:'" + onOff + "', banner_type:'" + type + "', inters_type:'" + type + "', native_type:'" + type
                + "', admob_banner:'b', admob_inters:'i', admob_native:'n', applovin_banner:'b', applovin_inters:'i',"
                + " applovin_mrec:'m', applovin_native:'n', unity_game_id:'u', interval_interstitial:0,"
                + " status_app:'live', link_redirect:''}";
    }

    /** Creates and binds the holder for one position, as the RecyclerView would. */
    protected static RecyclerView.ViewHolder bindAt(RecyclerView recyclerView, int position) {
        // The unchecked cast lets one helper bind any of the app's adapters.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) recyclerView.getAdapter();
        // Uses the position's own view type, so ad slots get their slot layout.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recyclerView, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }
}
