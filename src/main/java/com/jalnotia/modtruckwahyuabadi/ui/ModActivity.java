/*
 * Shows a horizontal list of mods fetched as JSON from ConfigAds.URL_JSON and downloads a chosen
 * one into a local folder. onCreate builds the list, the download dialog and the target folder,
 * then calls getModData, which fills modEntityList and refreshes the adapter. A click checks the
 * storage permission, skips files already present, and otherwise hands the URL to downloadModFile.
 * downloadModFile queues it on the DownloadManager that onResume builds. DownloadMods drives the
 * dialog's progress bar and, on success, opens DownloadActivity with the mod name, after an
 * interstitial ad when ads are on. System UI flags keep the window in immersive full-screen mode.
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.jalnotia.modtruckwahyuabadi.R;
import com.jalnotia.modtruckwahyuabadi.adapter.ModAdapter;
import com.jalnotia.modtruckwahyuabadi.data.ModEntity;
import com.jalnotia.modtruckwahyuabadi.databinding.ActivityModBinding;
import com.jalnotia.modtruckwahyuabadi.utils.AdmobManager;
import com.jalnotia.modtruckwahyuabadi.utils.ApplovinManager;
import com.jalnotia.modtruckwahyuabadi.utils.ConfigAds;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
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

public class ModActivity extends AppCompatActivity {


   /**
    * Set by fullScreen during onCreate and read by onWindowFocusChanged, so focus changes always
    * see it set.
    */
   private int currentApiVersion;
   /**
    * Static, so every instance shares them; onCreate picks dirInstall by SDK level, and root is
    * assigned only below Android 11.
    */
   public static File root, dirInstall;
   /**
    * Full-screen download dialog from setupDialog; downloadModFile shows it, and cancel, success
    * and failure dismiss it.
    */
   Dialog dialog;
   ActivityModBinding activityModBinding;
   /**
    * Name of the mod last clicked; it forms the file name and is read again by
    * DownloadMods.onSuccess for DownloadActivity.
    */
   String nameMod;
   ModAdapter modAdapter;
   /**
    * The adapter holds this same list instance, so items that getModData appends appear once the
    * adapter is notified.
    */
   List<ModEntity> modEntityList;
   /**
    * Stays null until the first onResume builds it.
    */
   private DownloadManager downloadManager;
   /**
    * Id returned by downloadManager.add, used by the cancel button; it is 0 before any download
    * starts.
    */
   private int fileDownloadingId = 0;
   /**
    * Bar inside the dialog, set to 0 in setupDialog and advanced by DownloadMods.onProgress.
    */
   private ProgressBar progressBar;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      activityModBinding = ActivityModBinding.inflate(getLayoutInflater());
      setContentView(activityModBinding.getRoot());
      fullScreen();

       modEntityList = new ArrayList<>();
       modAdapter = new ModAdapter(ModActivity.this,modEntityList);

      // Must run before the next line, because the dialog whose views are looked up is created
      // here.
      setupDialog();
      // Captured by the click handler so the dialog text can name the mod being fetched.
      TextView tvDownloading = dialog.findViewById(R.id.tvDownloading);

      LinearLayoutManager linearLayoutManager = new LinearLayoutManager(ModActivity.this,LinearLayoutManager.HORIZONTAL,false);

       activityModBinding.rvMod.setLayoutManager(linearLayoutManager);
       activityModBinding.rvMod.setAdapter(modAdapter);


       modAdapter.setOnItemClickListener((view, model) -> {

           if (checkPermission()){


               nameMod = model.getModName();
               // Example: a mod named "Truck A" maps to dirInstall + "/Truck A.bussidmod".
               // dirInstall is assigned further down in onCreate, but clicks only arrive after
               // onCreate returns, so it is set by then.
               File modFile = new File(dirInstall+"/"+nameMod+".bussidmod");


               // An existing file of that name is not downloaded again; a warning dialog is shown
               // instead.
               if (!modFile.exists()){

                   downloadModFile(model.getModLink(),dirInstall+"/"+nameMod+".bussidmod");
                   tvDownloading.setText("Please wait, Downloading "+nameMod+"...");

               }else {



                   new SweetAlertDialog(ModActivity.this, SweetAlertDialog.WARNING_TYPE)
                           .setTitleText("File "+nameMod+" Already Exist")
                           .setContentText("This mod already downloaded at your internal storage")
                           .setConfirmText("OK")
                           .setConfirmClickListener(SweetAlertDialog::dismissWithAnimation)
                           .show();

               }

           }else {

               // The tapped mod is not remembered; after permission is granted the user has to tap
               // again.
               requestPermission();

           }
       });



      // Android 11 and up use a folder named after app_name inside the public Downloads folder;
      // older versions use BUSSID/Mods under the storage root.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
         dirInstall = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + getString(R.string.app_name));
      } else {
         root = Environment.getExternalStorageDirectory();
         dirInstall = new File(root.getAbsolutePath() + "/BUSSID/Mods/");
      }

      // mkdirs also creates any missing parent folders.
      if (!dirInstall.exists()) {
         //Create Folder If Folder Not Exists
         dirInstall.mkdirs();
      }

      // Runs last, after the adapter and folder are ready.
      getModData();

   }

   /**
    * setCancelable(false) blocks Back and setCanceledOnTouchOutside(false) blocks outside taps, so
    * the cancel card is the user's way out of a running download.
    */
   public void setupDialog() {
      dialog = new Dialog(ModActivity.this);
      dialog.setCancelable(false);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.dialog_download);
      // Transparent window background so only the layout's own card shapes show.
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      dialog.setCanceledOnTouchOutside(false);
      progressBar = dialog.findViewById(R.id.progress_download_video);
      progressBar.setProgress(0);

      // Choice is case-insensitive; with ads on but a native type other than admob or applovin,
      // nothing is loaded and cvNative stays visible.
      if(ConfigAds.ON_OFF_ADS.equalsIgnoreCase("on")) {
         if(ConfigAds.NATIVE_TYPE.equalsIgnoreCase("admob")) {
            AdmobManager.getInstance().showNativeAdsFragment(ModActivity.this,dialog.findViewById(R.id.flNative),dialog);
         } else if (ConfigAds.NATIVE_TYPE.equalsIgnoreCase("applovin")) {
            ApplovinManager.getInstance().loadNativeMaxSmallFragment(ModActivity.this,dialog.findViewById(R.id.flNative),dialog);
         }
      } else {
         dialog.findViewById(R.id.cvNative).setVisibility(View.GONE);
      }
      CardView btn_cancel = dialog.findViewById(R.id.ll_cancel_download);
      // Dismisses first, then cancels by the stored id; if no download has started, the id passed
      // is 0.
      btn_cancel.setOnClickListener(v -> {
         if (dialog.isShowing()) {
            dialog.dismiss();
         }
         if (downloadManager != null) {
            downloadManager.cancel(fileDownloadingId);
         }
      });
      // Applied after setContentView so the dialog window fills the screen.
      dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
   }

    /**
     * Shows the dialog, then queues the request: up to 5 retries 2 seconds apart, with progress
     * reported every second. Exceptions from building or queueing the request are only printed.
     */
    public void downloadModFile(String modUrl,String dirPath) {
       try {
          if (!dialog.isShowing())
             dialog.show();
          // Each request gets a fresh DownloadMods callback; the returned id is kept for the
          // cancel button.
          fileDownloadingId = downloadManager.add(new DownloadRequest.Builder()
                  .url(modUrl)
                  .retryTime(5)
                  .retryInterval(2, TimeUnit.SECONDS)
                  .progressInterval(1, TimeUnit.SECONDS)
                  .priority(Priority.HIGH)
                  .destinationFilePath(dirPath)
                  .downloadCallback(new DownloadMods())
                  .build());
       } catch (Exception e) {
          e.printStackTrace();
       }
    }


   /**
    * When the system says a rationale should be shown, only a toast appears and no request is
    * made. Otherwise request code 100 is used, which onRequestPermissionsResult matches.
    */
   private void requestPermission() {
      // Called when the write permission isn't granted yet.
      if (ActivityCompat
              .shouldShowRequestPermissionRationale(
                      this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
         Toast
                 .makeText(this, "Please give permission to download file mod",
                         Toast.LENGTH_LONG)
                 .show();
      } else {
         // Otherwise, ask for permission
         ActivityCompat.requestPermissions(
                 this,
                 new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                 100);
      }
   }

   private boolean checkPermission() {
      // From Android 11 the app's Downloads folder needs no permission, and the legacy write
      // permission is no longer granted there. Earlier versions check it for external storage.
      int result = ContextCompat
              .checkSelfPermission(this,
                      Manifest.permission.WRITE_EXTERNAL_STORAGE);
      // On Android 11 and up the checked result is ignored and true is returned.
      return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || result == PackageManager.PERMISSION_GRANTED;
   }

   @Override
   public void onRequestPermissionsResult(
           int requestCode, @NonNull String[] permissions,
           @NonNull int[] grantResults)
   {
      super.onRequestPermissionsResult(requestCode,
              permissions,
              grantResults);

      // Only request code 100 is handled; an empty grantResults, as from an interrupted request,
      // counts as denied.
      if (requestCode == 100) {
         if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(ModActivity.this, "Permission granted", Toast.LENGTH_SHORT).show();
         } else {
            Toast.makeText(ModActivity.this, "Permission denied", Toast.LENGTH_SHORT).show();
         }
      }

   }

   /**
    * Shows a blocking "Loading..." dialog and sends a Volley GET to ConfigAds.URL_JSON. It expects
    * {"Mod":[{"mod_image","mod_name","mod_link"}, ...]}, and each element becomes one ModEntity
    * appended to modEntityList.
    */
   private void getModData() {

      ProgressDialog progressDialog = new ProgressDialog(ModActivity.this);
      progressDialog.setMessage("Loading...");
      progressDialog.show();

      StringRequest request = new StringRequest(Request.Method.GET, ConfigAds.URL_JSON,
              response -> {

                 try {

                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("Mod");

                    for (int i = 0; i < jsonArray.length(); i++) {

                       JSONObject object = jsonArray.getJSONObject(i);

                       String thumbnail = object.getString("mod_image");
                       String title = object.getString("mod_name");
                       String link = object.getString("mod_link");

                       // Constructor order is name, image, link, which differs from the order the
                       // keys are read.
                       ModEntity modEntity = new ModEntity(title,thumbnail,link);
                       modEntityList.add(modEntity);
                    }

                    // One notify after the whole loop rather than per item.
                    modAdapter.notifyDataSetChanged();

                    progressDialog.dismiss();

                 } catch (JSONException e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                 }

              },
              error -> {
                 // Network errors are only logged, and the list keeps whatever it held.
                 progressDialog.dismiss();
                 Log.e("DATA","Failed to load");
              });

      RequestQueue requestQueue = Volley.newRequestQueue(ModActivity.this);
      requestQueue.add(request);

   }

   /**
    * Inner class, so its callbacks reach the activity's dialog, progressBar and nameMod.
    */
   class DownloadMods implements DownloadCallback {
      @Override
      public void onStart(int downloadId, long totalBytes) {

      }

      @Override
      public void onRetry(int downloadId) {

      }

      @Override
      public void onProgress(int downloadId, long bytesWritten, long totalBytes) {
         try {
            // Multiplying before dividing keeps small ratios: 512 of 2048 bytes gives 51200 / 2048
            // = 25, whereas 512 / 2048 * 100 would be 0 in long arithmetic.
            long progress = 100 * bytesWritten / totalBytes;
            // 100 is skipped, so the bar stops at its last value below 100. onSuccess dismisses
            // the dialog.
            if (progress != 100) {
               progressBar.setProgress((int) progress);
               Log.d("progress", "" + (int) progress);
            }
         } catch (Exception ex) {
            // A totalBytes of 0 makes the division throw ArithmeticException, which is logged
            // here.
            Log.e("progress", "" + ex.getMessage());
         }
      }

      @Override
      public void onSuccess(int downloadId, String filePath) {
         // With ads on but an interstitial type other than admob or applovin, neither branch runs
         // and DownloadActivity is not started.
         dialog.dismiss();

         // Show interstitial
         if (ConfigAds.ON_OFF_ADS.equalsIgnoreCase("on")) {
            if (ConfigAds.INTERS_TYPE.equalsIgnoreCase("admob")) {
               AdmobManager.getInstance().showInterstitialAd(ModActivity.this, () -> {
                  // Go to Download Activity
                  Intent intent = new Intent(ModActivity.this, DownloadActivity.class);
                  // DownloadActivity receives the kind "mod" and the mod name.
                  intent.putExtra("extra_download", "mod");
                  intent.putExtra("extra_name",nameMod);
                  startActivity(intent);
               });
            } else if (ConfigAds.INTERS_TYPE.equalsIgnoreCase("applovin")) {
               ApplovinManager.getInstance().showInterstitialAd(ModActivity.this, () -> {
                  // Go to Download Activity
                  Intent intent = new Intent(ModActivity.this, DownloadActivity.class);
                  intent.putExtra("extra_download", "mod");
                  intent.putExtra("extra_name",nameMod);
                  startActivity(intent);
               });
            }
         } else {
            // Go to Download Activity
            Intent intent = new Intent(ModActivity.this, DownloadActivity.class);
            intent.putExtra("extra_download", "mod");
            intent.putExtra("extra_name",nameMod);
            startActivity(intent);
         }

      }

      @Override
      public void onFailure(int downloadId, int statusCode, String errMsg) {
         dialog.dismiss();
         // Concatenating with "" turns a null errMsg into the text "null" instead of passing null
         // to makeText.
         Toast.makeText(ModActivity.this, ""+errMsg, Toast.LENGTH_SHORT).show();
      }
   }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // The manager is built on the first resume and kept after it, so a running download
            // keeps its manager and its id.
            if (dialog != null && downloadManager == null){
               // Downloads run through OkHttp on a pool of 3 threads.
               downloadManager = new DownloadManager.Builder().context(this)
                       .downloader(OkHttpDownloader.create(new OkHttpClient.Builder().build()))
                       .threadPoolSize(3)
                       .build();
            }
        } catch (Exception e){
           e.printStackTrace();
        }
    }


   /**
    * Sets the immersive flags once and adds a listener that restores them whenever the system bars
    * come back.
    */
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
                       // A cleared FULLSCREEN bit means the bars were shown, so the same flag set
                       // is applied again.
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

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(hasFocus);
      // Reapplies the flags whenever the window regains focus, such as after a dialog closes.
      if (currentApiVersion >= Build.VERSION_CODES.KITKAT && hasFocus) {
         getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                 | View.SYSTEM_UI_FLAG_FULLSCREEN
                 | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                 | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                 | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                 | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
      }
   }
}
