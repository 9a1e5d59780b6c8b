/*
 * Shows a horizontal list of liveries read from a remote JSON feed and downloads a chosen one as a
 * PNG into a folder picked by Android version. onCreate builds the download dialog, the list and
 * the target folder, then getLiveryData fills the list that the adapter shares. onResume builds
 * the DownloadManager that downloadLiveryFile needs. A click checks write access, then either
 * warns that the file exists or starts the download, whose DownloadLivery callback drives the
 * dialog's progress bar and, on success, opens DownloadActivity with the livery name. The dialog's
 * cancel button uses fileDownloadingId to stop the running download.
 */
package com.jalnotia.modtruckwahyuabadi.ui;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jalnotia.modtruckwahyuabadi.R;
import com.jalnotia.modtruckwahyuabadi.adapter.LiveryAdapter;
import com.jalnotia.modtruckwahyuabadi.data.LiveryEntity;
import com.jalnotia.modtruckwahyuabadi.databinding.ActivityLiveryBinding;
import com.jalnotia.modtruckwahyuabadi.utils.AdmobManager;
import com.jalnotia.modtruckwahyuabadi.utils.ApplovinManager;
import com.jalnotia.modtruckwahyuabadi.utils.ConfigAds;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.coolerfall.download.DownloadCallback;
import com.coolerfall.download.DownloadManager;
import com.coolerfall.download.DownloadRequest;
import com.coolerfall.download.OkHttpDownloader;
import com.coolerfall.download.Priority;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveryActivity extends AppCompatActivity {
    ActivityLiveryBinding activityLiveryBinding;
    int currentApiVersion;
    /**
     * Name of the last clicked livery; onSuccess reads it later to name the file handed to
     * DownloadActivity.
     */
    String nameLivery;
    private ProgressBar progressBar;
    /**
     * Id returned by downloadManager.add for the current download, kept so the dialog's cancel
     * button can cancel exactly that one.
     */
    private int fileDownloadingId = 0;
    /**
     * Only assigned below API 30, where it is the external storage root under which the mod folder
     * sits.
     */
    public static File root;
    /**
     * Static so it keeps the last folder computed in onCreate; every download path is built from
     * it.
     */
    public static File dirInstall;
    /**
     * Null until the first onResume, so downloadLiveryFile relies on onResume having run before
     * any click.
     */
    private DownloadManager downloadManager;
    LiveryAdapter liveryAdapter;
    /**
     * The same list object is handed to the adapter, so getLiveryData only appends to it and then
     * notifies the adapter.
     */
    List<LiveryEntity> liveryEntityList;
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityLiveryBinding = ActivityLiveryBinding.inflate(getLayoutInflater());
        setContentView(activityLiveryBinding.getRoot());

        fullScreen();

        liveryEntityList = new ArrayList<>();
        liveryAdapter = new LiveryAdapter(this, liveryEntityList);

        // setupDialog must run before the next line, because the downloading label is looked up
        // inside the dialog it creates.
        setupDialog();
        TextView tvDownloading = dialog.findViewById(R.id.tvDownloading);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        activityLiveryBinding.rvLivery.setLayoutManager(layoutManager);
        activityLiveryBinding.rvLivery.setAdapter(liveryAdapter);

        // dirInstall is assigned further down in onCreate, but clicks can only arrive after
        // onCreate returns, so the path is set by then.
        liveryAdapter.setOnItemClickListener((view, livery) -> {
            if (checkPermission()) {
                nameLivery = livery.getLiveryName();
                // For a livery named "Red" the target is dirInstall + "/Red.png"; the name goes in
                // as given, with no cleaning.
                final File file = new File(dirInstall + "/" + nameLivery + ".png");
                if (!file.exists()) {
                    // The download is only queued when no file of that name exists, so tapping an
                    // already saved livery never downloads it again.
                    downloadLiveryFile(livery.getLiveryLink(), dirInstall + "/" + nameLivery + ".png");
                    tvDownloading.setText("Please wait, Downloading " + nameLivery + "...");
                } else {
                    new SweetAlertDialog(LiveryActivity.this, SweetAlertDialog.WARNING_TYPE)
                            .setTitleText("File " + nameLivery + " Already Exist")
                            .setContentText("This livery already downloaded at your internal storage")
                            .setConfirmText("OK")
                            .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                            .show();
                }
            } else {
                // No download starts after the request; once access is granted the user has to tap
                // the livery again.
                requestPermission();
            }
        });

        // On API 30 and up the files go to a subfolder of the public Downloads folder named after
        // the app; below that they go to BUSSID/Mods on external storage.
        if (Build.VERSION.SDK_INT >= 30) {
            dirInstall = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getString(R.string.app_name));
        } else {
            LiveryActivity.root = Environment.getExternalStorageDirectory();
            dirInstall = new File(root.getAbsolutePath() + "/BUSSID/Mods/");
        }
        // mkdirs also creates any missing parent folders; its result is not checked, so a failure
        // only shows later as a failed download.
        if (!dirInstall.exists()) {
            dirInstall.mkdirs();
        }

        getLiveryData();
    }

    /**
     * Builds the single download dialog reused for every download; it fills the screen and only
     * its cancel button closes it early.
     */
    public void setupDialog() {
        dialog = new Dialog(this);
        // Not cancelable and not closed by outside touches, so back presses and taps cannot hide
        // it while a download runs.
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_download);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        progressBar = dialog.findViewById(R.id.progress_download_video);
        // Starts the bar at zero; onProgress moves it, and the value is not reset between
        // downloads here.
        progressBar.setProgress(0);

        // With ads on, a native ad is placed in flNative for AdMob or AppLovin; any other type
        // leaves that slot as it is, and with ads off the ad card is hidden.
        if (ConfigAds.ON_OFF_ADS.equalsIgnoreCase("on")) {
            if (ConfigAds.NATIVE_TYPE.equalsIgnoreCase("admob")) {
                AdmobManager.getInstance().showNativeAdsFragment(LiveryActivity.this, dialog.findViewById(R.id.flNative), dialog);
            } else if (ConfigAds.NATIVE_TYPE.equalsIgnoreCase("applovin")) {
                ApplovinManager.getInstance().loadNativeMaxSmallFragment(LiveryActivity.this, dialog.findViewById(R.id.flNative), dialog);
            }
        } else {
            dialog.findViewById(R.id.cvNative).setVisibility(View.GONE);
        }

        // Dismisses first, then cancels only if the manager exists; with no download started,
        // fileDownloadingId is still 0.
        dialog.findViewById(R.id.ll_cancel_download).setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (downloadManager != null) {
                downloadManager.cancel(fileDownloadingId);
            }
        });

        Window window = dialog.getWindow();
        // setLayout runs after setContentView so the match-parent size applies to the inflated
        // dialog window.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Shows the progress dialog and queues the request; any exception, including a null
     * downloadManager before onResume, is only printed and leaves the dialog showing.
     */
    public void downloadLiveryFile(String fileUrl, String filePath) {
        try {
            if (!dialog.isShowing()) {
                dialog.show();
            }
            // Up to 5 retries spaced 2 seconds apart, with progress reported once a second to
            // DownloadLivery; the returned id replaces the previous one.
            fileDownloadingId = downloadManager.add(new DownloadRequest.Builder()
                    .url(fileUrl)
                    .retryTime(5)
                    .retryInterval(2, TimeUnit.SECONDS)
                    .progressInterval(1, TimeUnit.SECONDS)
                    .priority(Priority.HIGH)
                    .destinationFilePath(filePath)
                    .downloadCallback(new DownloadLivery())
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request code 100 is matched in onRequestPermissionsResult.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(LiveryActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // When a rationale is due, only this toast is shown and no permission request is made
            // on this tap.
            Toast.makeText(this, "Please give permission to download file mod", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    /**
     * From Android 11 the app's Downloads folder needs no permission, and the legacy write
     * permission is no longer granted there.
     */
    private boolean checkPermission() {
        return Build.VERSION.SDK_INT >= 30 || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result only shows a toast; permission granted here does not resume the tapped
        // download.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Fetches the livery feed once from ConfigAds.URL_JSON with Volley, appends one LiveryEntity
     * per entry and refreshes the list, keeping a progress dialog up meanwhile.
     */
    private void getLiveryData() {
        ProgressDialog progressDialog = new ProgressDialog(LiveryActivity.this);
        progressDialog.setMessage("Loading...");
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ConfigAds.URL_JSON, response -> {
            try {
                JSONObject json = new JSONObject(response);
                // Expects a top-level "Livery" array whose objects each carry livery_name,
                // livery_image and livery_link; any missing key throws JSONException.
                JSONArray jsonArray = json.getJSONArray("Livery");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String nama = jsonObject.getString("livery_name");
                    String image = jsonObject.getString("livery_image");
                    String link = jsonObject.getString("livery_link");
                    LiveryEntity liveryModel = new LiveryEntity(nama, image, link);
                    liveryEntityList.add(liveryModel);
                }
                // Entries are only appended, so each call adds to what is already in the list.
                liveryAdapter.notifyDataSetChanged();
                progressDialog.dismiss();
            } catch (JSONException e) {
                // On a parse error, entries read before the bad one stay in the list, but the
                // adapter is not notified here.
                progressDialog.dismiss();
                e.printStackTrace();
            }
        }, error -> {
            progressDialog.dismiss();
            Log.e("DATA", "Failed to load");
        });
        // Builds a new request queue for this single request.
        Volley.newRequestQueue(this).add(stringRequest);
    }

    /**
     * Download callback that maps progress to the dialog's bar and, at the end, either moves on to
     * DownloadActivity or shows the error.
     */
    class DownloadLivery implements DownloadCallback {
        @Override
        public void onStart(int downloadId, long totalBytes) {

        }

        @Override
        public void onRetry(int downloadId) {

        }

        @Override
        public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
            try {
                // Percent done in long arithmetic, e.g. 512000 of 2048000 bytes gives 51200000 /
                // 2048000 = 25; a totalBytes of 0 throws ArithmeticException, which the catch
                // below only logs.
                final long currentProgress = (bytesWritten * 100L) / totalBytes;
                // 100 is skipped, so the bar stays at the last lower value until onSuccess closes
                // the dialog.
                if (currentProgress != 100) {
                    progressBar.setProgress((int) currentProgress);
                    Log.d("progress", currentProgress + "");
                }
            } catch (Exception e) {
                Log.e("progress", "" + e.getMessage());
            }
        }

        @Override
        public void onSuccess(int downloadId, String filePath) {
            // The dialog closes before any ad or navigation, so an interstitial is not shown on
            // top of it.
            dialog.dismiss();
            // The same navigation runs after the interstitial when ads are on, or right away when
            // ads are off; an unknown INTERS_TYPE with ads on never navigates.
            if (ConfigAds.ON_OFF_ADS.equalsIgnoreCase("on")) {
                if (ConfigAds.INTERS_TYPE.equalsIgnoreCase("admob")) {
                    AdmobManager.getInstance().showInterstitialAd(LiveryActivity.this, () -> {
                        Intent intent = new Intent(LiveryActivity.this, DownloadActivity.class);
                        // DownloadActivity gets the kind "livery" and the name read from
                        // nameLivery at this point, not when the download started.
                        intent.putExtra("extra_download", "livery");
                        intent.putExtra("extra_name", nameLivery);
                        startActivity(intent);
                        finish();
                    });
                } else if (ConfigAds.INTERS_TYPE.equalsIgnoreCase("applovin")) {
                    ApplovinManager.getInstance().showInterstitialAd(LiveryActivity.this, () -> {
                        Intent intent = new Intent(LiveryActivity.this, DownloadActivity.class);
                        intent.putExtra("extra_download", "livery");
                        intent.putExtra("extra_name", nameLivery);
                        startActivity(intent);
                        finish();
                    });
                }
            } else {
                Intent intent = new Intent(LiveryActivity.this, DownloadActivity.class);
                intent.putExtra("extra_download", "livery");
                intent.putExtra("extra_name", nameLivery);
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void onFailure(int downloadId, int statusCode, String errMsg) {
            dialog.dismiss();
            // Prefixing "" turns a null message into the text "null" rather than passing null to
            // the toast.
            Toast.makeText(LiveryActivity.this, "" + errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The manager is built on the first resume and kept after it, so a running download
            // keeps the manager that owns its id.
            if (dialog != null) {
                if (downloadManager == null) {
                    // Uses OkHttp with a default client; the pool allows up to three downloads at
                    // the same time.
                    downloadManager = new DownloadManager.Builder().context(LiveryActivity.this)
                            .downloader(OkHttpDownloader.create(new OkHttpClient.Builder().build()))
                            .threadPoolSize(3)
                            .build();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enters sticky immersive mode on API 19 and up and records the SDK level that
     * onWindowFocusChanged checks.
     */
    private void fullScreen() {
        currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            getWindow()
                    .getDecorView()
                    .setOnSystemUiVisibilityChangeListener(
                            visibility -> {
                                // The system clears the FULLSCREEN bit when the bars are revealed;
                                // this puts all the flags back at once.
                                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                                    getWindow()
                                            .getDecorView()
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
        // Regaining focus, e.g. after the download dialog closes, re-applies the same flags;
        // currentApiVersion is set by fullScreen in onCreate before any focus change.
        if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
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
}
