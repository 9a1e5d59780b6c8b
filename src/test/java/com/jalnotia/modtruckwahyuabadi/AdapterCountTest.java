/*
 * Checks with Robolectric that ModAdapter and LiveryAdapter each render every entry exactly once
 * and in order, for list lengths 0, 1, 3 and 11 under feed counts 3 and 5. It binds every position
 * of a plain RecyclerView and reads the name view of each row.
 */
package com.jalnotia.modtruckwahyuabadi;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnotia.modtruckwahyuabadi.adapter.LiveryAdapter;
import com.jalnotia.modtruckwahyuabadi.adapter.ModAdapter;
import com.jalnotia.modtruckwahyuabadi.data.LiveryEntity;
import com.jalnotia.modtruckwahyuabadi.data.ModEntity;
import com.jalnotia.modtruckwahyuabadi.ui.HomeActivity;
import com.jalnotia.modtruckwahyuabadi.utils.ConfigAds;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every entry of a list gets exactly one row, between the ad slots, whatever the list's length. */
@RunWith(RobolectricTestRunner.class)
public class AdapterCountTest {

    /**
     * Binds every adapter position in turn; rows without the given text view, such as ad slots,
     * give null and are skipped, so only entry names are collected, in position order.
     */
    private static List<String> shown(RecyclerView list, int textId) {
        List<String> names = new ArrayList<>();
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            TextView name = AppTestBase.bindAt(list, position).itemView.findViewById(textId);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    @Test
    public void everyEntryShowsOnceForEachListLengthAndFeedCount() {
        // The home screen only supplies a themed context for the list and its adapters.
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Ads are turned off for these adapters, which leaves ITEM_FEED_COUNT as the only ad
        // setting that the loop varies.
        ConfigAds.ON_OFF_ADS = "";
        for (int feedCount : new int[] {3, 5}) {
            ConfigAds.ITEM_FEED_COUNT = feedCount;
            // The lengths cover an empty list, a single entry, a length equal to a feed count and
            // one that spans several slots; with feed 3 and 3 entries, ListsAndDownloadsTest
            // expects 4 rows with the slot at position 2.
            for (int size : new int[] {0, 1, 3, 11}) {
                List<String> names = new ArrayList<>();
                List<ModEntity> mods = new ArrayList<>();
                List<LiveryEntity> liveries = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    names.add("entry " + i);
                    mods.add(new ModEntity("entry " + i, "", ""));
                    liveries.add(new LiveryEntity("entry " + i, "", ""));
                }
                list.setAdapter(new ModAdapter(activity, mods));
                assertEquals("mods, feed " + feedCount, names, shown(list, R.id.tvMod));
                list.setAdapter(new LiveryAdapter(activity, liveries));
                assertEquals("liveries, feed " + feedCount, names, shown(list, R.id.tvLivery));
            }
        }
    }
}
