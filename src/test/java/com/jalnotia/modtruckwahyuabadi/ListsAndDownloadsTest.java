/*
 * Runs the mod and livery screens against a local server with ads off. Each screen fetches the
 * config and lists its entries. A download click checks the permission and whether the file
 * already exists, downloads behind a dialog that can cancel, then opens DownloadActivity. The
 * cases check the saved bytes, the error toasts, cancelling and the refusals, and request counts
 * show whether a download was attempted.
 */
package com.jalnotia.modtruckwahyuabadi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jalnotia.modtruckwahyuabadi.ui.DownloadActivity;
import com.jalnotia.modtruckwahyuabadi.ui.LiveryActivity;
import com.jalnotia.modtruckwahyuabadi.ui.ModActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The mod and livery lists, and downloads from them into the app's folder. */
@RunWith(RobolectricTestRunner.class)
public class ListsAndDownloadsTest extends AppTestBase {

    /**
     * The config is always the first request here, so later request counts start at 1; the wait
     * ends once the list has any rows.
     */
    private <T extends Activity> T open(Class<T> screen, String kind, String... entries) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.enqueue(new MockResponse().setBody(config(ads("off", ""), kind, entries)));
        T activity = Robolectric.buildActivity(screen).setup().get();
        waitFor(() -> list(activity).getAdapter().getItemCount() > 0);
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        // The two screens use different RecyclerView and button ids, chosen by the activity's
        // type.
        return activity.findViewById(activity instanceof ModActivity ? R.id.rvMod : R.id.rvLivery);
    }

    private static void clickDownload(Activity activity, int position) {
        bindAt(list(activity), position).itemView
                .findViewById(activity instanceof ModActivity ? R.id.btnDownloadMod : R.id.btnDownloadLivery).performClick();
    }

    /** Clicks as on Android 10, the last version where the legacy write permission guards the folder. */
    private static void clickDownloadOnAndroid10(Activity activity, int position) {
        // Saves the runner's SDK level and sets Q (API 29) for the click only; finally restores it
        // so that a failed click cannot leave the fake level for later steps.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        try {
            clickDownload(activity, position);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    private String url(String path) {
        return server.url(path).toString();
    }

    @Test
    public void modListHasAnAdSlotAtEveryThirdPosition() throws Exception {
        ModActivity mod = open(ModActivity.class, "mod", "A", "", url("/a"), "B", "", url("/b"),
                "C", "", url("/c"));
        RecyclerView list = list(mod);
        // With the feed count of 3 from AppTestBase, 3 entries plus one ad slot give 4 rows: the
        // slot (view type 1) at position 2 and "C" pushed to position 3.
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(1, list.getAdapter().getItemViewType(2));
        assertEquals("C", ((TextView) bindAt(list, 3).itemView.findViewById(R.id.tvMod)).getText());
    }

    @Test
    public void entryWithoutAKeyKeepsTheRowsBeforeIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server.enqueue(new MockResponse().setBody("{Mod:[{mod_name:'A', mod_image:'', mod_link:''}, {mod_name:'B'},"
                + " {mod_name:'C', mod_image:'', mod_link:''}]}"));
        ModActivity mod = Robolectric.buildActivity(ModActivity.class).setup().get();
        // Also waits for the single config request, so the count is read after that response has
        // been handled.
        waitFor(() -> server.getRequestCount() == 1 && list(mod).getAdapter().getItemCount() > 0);
        // Only A is expected: B lacks mod_image and mod_link, and neither B nor C after it is
        // listed.
        assertEquals(1, list(mod).getAdapter().getItemCount());
        assertEquals("A", ((TextView) bindAt(list(mod), 0).itemView.findViewById(R.id.tvMod)).getText());
    }

    @Test
    public void modDownloadsIntoItsFolderAndOpensDownloadScreen() throws Exception {
        ModActivity mod = open(ModActivity.class, "mod", "Tanker", "", url("/tanker.bussidmod"));
        server.enqueue(new MockResponse().setBody("mod bytes"));
        clickDownload(mod, 0);
        // The latest dialog is the download progress dialog, which shows while the file transfers.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        waitFor(() -> shadowOf(mod).peekNextStartedActivity() != null);
        // By the time DownloadActivity is started, the dialog has been dismissed.
        assertFalse(dialog.isShowing());
        Intent next = shadowOf(mod).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("mod", next.getStringExtra("extra_download"));
        assertEquals("Tanker", next.getStringExtra("extra_name"));
        // The file is named after the entry, not after the URL path /tanker.bussidmod.
        assertEquals("mod bytes", Files.readString(new File(ModActivity.dirInstall, "Tanker.bussidmod").toPath()));
    }

    @Test
    public void modClickWithoutPermissionAsksBeforeAndroid11AndDownloadsFromIt() throws Exception {
        ModActivity mod = open(ModActivity.class, "mod", "Tanker", "", url("/tanker.bussidmod"));
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // At Q with the permission denied, the click requests WRITE_EXTERNAL_STORAGE; 200 ms later
        // the count is still 1, so no download started.
        clickDownloadOnAndroid10(mod, 0);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(mod).getLastRequestedPermission().requestedPermissions[0]);
        Thread.sleep(200);
        assertEquals(1, server.getRequestCount());

        // Clears recorded starts so that the wait below sees only a screen opened by this click.
        shadowOf(mod).clearNextStartedActivities();
        server.enqueue(new MockResponse().setBody("mod bytes"));
        // The same click at the runner's own SDK level downloads even though the permission stays
        // denied.
        clickDownload(mod, 0);
        waitFor(() -> shadowOf(mod).peekNextStartedActivity() != null);
        assertEquals("mod bytes", Files.readString(new File(ModActivity.dirInstall, "Tanker.bussidmod").toPath()));
    }

    @Test
    public void existingModFileBringsTheWarningAndNoDownload() throws Exception {
        ModActivity mod = open(ModActivity.class, "mod", "Tanker", "", url("/tanker.bussidmod"));
        Files.writeString(new File(ModActivity.dirInstall, "Tanker.bussidmod").toPath(), "old");
        // An existing file brings a SweetAlertDialog warning, and the unchanged count shows that
        // no request was made.
        clickDownload(mod, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        Thread.sleep(200);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void failedModDownloadShowsItsMessageAndOpensNothing() throws Exception {
        ModActivity mod = open(ModActivity.class, "mod", "Tanker", "", url("/missing"));
        server.enqueue(new MockResponse().setResponseCode(404));
        clickDownload(mod, 0);
        // The 404 surfaces as a "Client Error" toast; the dialog closes, no screen opens and no
        // file is left behind.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Client Error", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(mod).getNextStartedActivity());
        assertFalse(new File(ModActivity.dirInstall, "Tanker.bussidmod").exists());
    }

    @Test
    public void cancelStopsTheModDownload() throws Exception {
        ModActivity mod = open(ModActivity.class, "mod", "Tanker", "", url("/tanker.bussidmod"));
        // Ten bytes throttled to two per second take about five seconds, which leaves time to
        // cancel mid-transfer.
        server.enqueue(new MockResponse().setBody("0123456789").throttleBody(2, 1, TimeUnit.SECONDS));
        clickDownload(mod, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A count of 2 means the file request has reached the server.
        waitFor(() -> server.getRequestCount() == 2);
        dialog.findViewById(R.id.ll_cancel_download).performClick();
        assertFalse(dialog.isShowing());
        // Waits past a throttle step, then runs the main looper so that any late callback would
        // have fired before the checks.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(mod).getNextStartedActivity());
        assertFalse(new File(ModActivity.dirInstall, "Tanker.bussidmod").exists());
    }

    @Test
    public void liveryDownloadsAPngThenFinishes() throws Exception {
        LiveryActivity livery = open(LiveryActivity.class, "livery", "X", "", url("/y"),
                "Red", "", url("/red-full.png"));
        // The test expects "Red" at position 1, so no ad slot comes before it.
        assertEquals("Red", ((TextView) bindAt(list(livery), 1).itemView.findViewById(R.id.tvLivery)).getText());
        server.enqueue(new MockResponse().setBody("png bytes"));
        clickDownload(livery, 1);
        // The livery screen finishes itself after starting DownloadActivity, so the wait is on
        // isFinishing.
        waitFor(livery::isFinishing);
        Intent next = shadowOf(livery).getNextStartedActivity();
        assertEquals("livery", next.getStringExtra("extra_download"));
        assertEquals("Red", next.getStringExtra("extra_name"));
        // Drops the config request; the second request is the file, sent to the entry's link path
        // unchanged.
        server.takeRequest();
        assertEquals("/red-full.png", server.takeRequest().getPath());
        assertEquals("png bytes", Files.readString(new File(LiveryActivity.dirInstall, "Red.png").toPath()));
    }

    @Test
    public void liveryRefusesWithoutPermissionAndWhenTheFileIsThere() throws Exception {
        LiveryActivity livery = open(LiveryActivity.class, "livery", "Red", "", url("/red-full.png"));
        Files.writeString(new File(LiveryActivity.dirInstall, "Red.png").toPath(), "old");
        // The existing-file warning comes first, while the permission is still granted.
        clickDownload(livery, 0);
        assertTrue(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Then, at Q with the permission denied, the permission is requested; the count still at 1
        // shows that neither click downloaded.
        clickDownloadOnAndroid10(livery, 0);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(livery).getLastRequestedPermission().requestedPermissions[0]);
        Thread.sleep(200);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void failedOrCancelledLiveryDownloadOpensNothing() throws Exception {
        LiveryActivity livery = open(LiveryActivity.class, "livery", "Red", "", url("/missing"));
        server.enqueue(new MockResponse().setResponseCode(500));
        clickDownload(livery, 0);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A 500 gives "Server Error", handled the same way as the mod screen's 404.
        assertEquals("Server Error", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        server.enqueue(new MockResponse().setBody("0123456789").throttleBody(2, 1, TimeUnit.SECONDS));
        clickDownload(livery, 0);
        // A count of 3 covers the config, the failed attempt and this throttled one.
        waitFor(() -> server.getRequestCount() == 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_cancel_download).performClick();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        // Cancelling leaves the livery screen running and writes no file.
        assertFalse(livery.isFinishing());
        assertFalse(new File(LiveryActivity.dirInstall, "Red.png").exists());
    }
}
