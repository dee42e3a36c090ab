/*
 * Shows a swipeable pager of wallpapers, with buttons to save, share, preview and, through a
 * button that starts hidden, set the current image as wallpaper. onCreate builds the list from the
 * intent's "data" extra and appends the repository's wallpapers. The start index comes from
 * "POSITION_ID", and the pager listener keeps currentPosition in step with the page shown. Save
 * and share first pass checkStoragePermission. When it refuses, pendingAction records the request
 * and onRequestPermissionsResult replays it. The two AsyncTasks copy a raw resource for gif
 * entries, or fetch the bitmap with Glide and write it through MediaStore on Q and later or to a
 * file path below Q.
 */
package com.elvoria.chinesenewyear;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.elvoria.chinesenewyear.ads.AdManager;
import com.elvoria.chinesenewyear.func.Button;
import com.elvoria.chinesenewyear.func.WallpaperInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Objects;

import storage.util.FileHelper;

public class WallpaperDetail extends AppCompatActivity {
    /**
     * onCreate logs this field's url, so it must be non-null before the activity is created.
     */
    public static WallpaperInfo selectedWallpaper;
    ImageView downloadButton;
    ImageView previewButton;
    Button setWallpaperButton;
   ImageView shareButton;
    ImageView backButton;
    ViewPager viewPager;
    /**
     * Both task classes rewrite these two paths in doInBackground, so the fields hold whatever the
     * most recent save or share built.
     */
    String filePath;
    String folderPath;
    String storageMessage;
    /**
     * Holds 1 for share and 0 for save. onRequestPermissionsResult runs a share for 1 and a save
     * for any other value, so the default 0 also means save.
     */
    int pendingAction;
    View clickedView;
    /**
     * Holds the intent's list followed by the repository's list, so repository entries start at
     * the index equal to the intent list's size.
     */
    ArrayList<WallpaperInfo> wallpapers;
    /**
     * startPosition is fixed at the launch index and only builds the string handed to the tasks.
     * currentPosition follows the pager, and the tasks read it to choose the name, url and format.
     */
    int startPosition;
    int currentPosition;


/**
 * The click starts a save only when the permission is already held. Otherwise it records 0 so that
 * the permission callback starts the save after a grant.
 */
private void setupDownloadButton() {
    this.downloadButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
            WallpaperDetail.this.clickedView = view;
            if (WallpaperDetail.this.checkStoragePermission()) {
                // The task body reads currentPosition and the shared list directly, not this
                // argument.
                new SaveWallpaperTask(WallpaperDetail.this).execute(new String[]{WallpaperDetail.this.wallpapers.get(WallpaperDetail.this.startPosition).url + ".jpg"});
            } else {
                WallpaperDetail.this.pendingAction = 0;
            }
            // Runs on every click, whether or not permission was granted.
            AdManager.setInterstitialPending(true);
        }
    });
}

/**
 * Must run after setContentView, and before the setup methods that attach listeners to these
 * fields.
 */
private void bindViews() {
    this.backButton = (ImageView) findViewById(R.id.arrow_back);
    this.downloadButton = (ImageView) findViewById(R.id.download);
    this.previewButton = (ImageView) findViewById(R.id.preview);
    this.setWallpaperButton = (Button) findViewById(R.id.setwallpaper);
    // With the button GONE, the listener from setupWallpaperButton cannot be reached until
    // something makes it visible.
    this.setWallpaperButton.setVisibility(View.GONE);
    this.shareButton = (ImageView) findViewById(R.id.wallstuffshare);

}

   /**
    * Returns true below API 23, where storage permission is granted at install, or when it is
    * already held. Otherwise it starts a request with code 0, either directly or after the
    * rationale dialog, and returns false. The caller then defers, and the outcome arrives in
    * onRequestPermissionsResult.
    */
   private boolean checkStoragePermission() {
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
           if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
               return true;
           }
           if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
               // The message is the first explanation string, then the app name, then the second
               // explanation string, joined by single spaces.
               this.storageMessage = getResources().getString(R.string.storage_explanation_1) + " " + getResources().getString(R.string.app_name) + " " + getResources().getString(R.string.storage_explanation_2);
               AlertDialog.Builder builder = new AlertDialog.Builder(this);
               builder.setMessage(this.storageMessage).setTitle(R.string.storage_required_title).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialogInterface, int i) {
                       ActivityCompat.requestPermissions(WallpaperDetail.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
                   }
               }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                   // Cancel sends no request, so no callback follows and the pending action never
                   // runs.
                   public void onClick(DialogInterface dialogInterface, int i) {
                   }
               });
               builder.create().show();
               return false;
           }
           // Asks straight away when the system says no rationale is needed.
           ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
           return false;
       }
       return true;
   }
   /**
    * Pressing back only finishes through the default back handling, since onBackPressed just calls
    * super.
    */
   private void setupBackButton() {
       this.backButton.setOnClickListener(new View.OnClickListener() {
           public void onClick(View view) {
               WallpaperDetail.this.onBackPressed();
           }
       });
   }

   private void setupPlaceholder() {
   }

private void setupPreviewButton() {
    this.previewButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
            // Passes the page now on screen as "pos_now", not the launch index.
            Intent intent = new Intent(WallpaperDetail.this, WallpaperPreview.class);
            intent.putExtra("pos_now",currentPosition);
            WallpaperDetail.this.startActivity(intent);
            AdManager.setInterstitialPending(true);
        }
    });
}
    /**
     * Works like the download button, except it records 1 on refusal and does not set the
     * interstitial flag.
     */
    private void setupShareButton() {
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (WallpaperDetail.this.checkStoragePermission()) {
                    new ShareWallpaperTask(WallpaperDetail.this).execute(new String[]{WallpaperDetail.this.wallpapers.get(WallpaperDetail.this.startPosition).url + ".jpg"});
                } else {
                    WallpaperDetail.this.pendingAction = 1;
                }
            }
        });
    }



private void setupWallpaperButton() {
    this.setWallpaperButton.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
            // Fetches the current page's image as a bitmap with Glide, caching both source and
            // result on disk, then opens the selection dialog with that bitmap and the clicked
            // view.
            Glide.with(WallpaperDetail.this.getApplicationContext()).asBitmap().load(WallpaperDetail.this.wallpapers.get(currentPosition).url).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                    new WallpaperSelectDialog(WallpaperDetail.this, bitmap, view).show(WallpaperDetail.this.getFragmentManager(), "wallselectdialog");
                }
            });
        }
    });
    // Runs once when the listener is installed during onCreate, not on each click.
    AdManager.setInterstitialPending(true);
}
    public void shareImage(File file) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
        intent.putExtra("android.intent.extra.TEXT", "share ..");
        startActivity(Intent.createChooser(intent, "Share the photo"));
    }
    /**
     * Must run after viewPager is found. setCurrentItem clamps an index past the adapter's count
     * to the last page.
     */
    public void setupViewPager() {
        this.viewPager.setAdapter(new WallpaperPagerAdapter());
        this.viewPager.setCurrentItem(this.startPosition);
        // onPageSelected receives page selections. currentPosition is read back from the pager instead of using
        // the argument.
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int i, float f, int i2) {
            }

            public void onPageSelected(int i) {
                WallpaperDetail.this.currentPosition = WallpaperDetail.this.viewPager.getCurrentItem();
            }

            public void onPageScrollStateChanged(int i) {
            }
        });
    }
    /**
     * The intent returned here is discarded. The extras are read in onCreate.
     */
    public WallpaperDetail() {
        getIntent();
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Order matters: the list is built before setupViewPager creates the adapter, and bindViews
     * runs before the setup methods that dereference the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_detail);
        // The "data" extra must be present, because the next lines call methods on this list.
        wallpapers = getIntent().getParcelableArrayListExtra("data");
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Example: 3 intent items and 10 repository items give 13 entries, but getCount reports
        // 10. The pager then shows the 3 intent items and the first 7 repository items.
        wallpapers.addAll(WallpaperRepository.getWallpapers(this));
        // Both lists must be non-empty here, since get(0) throws on an empty list.
        Log.d("mnmn", "onCreate: "+wallpapers.get(0).name);
        Log.d("mnmn", "SettingsClasse.data: "+WallpaperRepository.getWallpapers(this).get(0).name);
        AdManager.showBanner(this,(LinearLayout) findViewById(R.id.unitads));
        viewPager = findViewById(R.id.viewpagers);
        Intent intent = getIntent();
        // Both indices start from the same extra and default to 0 when it is absent.
        startPosition = intent.getIntExtra("POSITION_ID", 0);
        currentPosition = intent.getIntExtra("POSITION_ID", 0);
        setupViewPager();
        bindViews();
        setupPlaceholder();
        // Throws if selectedWallpaper was not set before launch.
        Log.d("urlllll", "onCreate: "+selectedWallpaper.url);
        setupDownloadButton();
        setupBackButton();
        setupPreviewButton();
        setupWallpaperButton();
        setupShareButton();

    }

    /**
     * Only request code 0 is handled. An empty result array, as when the request is cancelled,
     * counts as a denial and shows the toast without running anything.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 0) {
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.no_permission, Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(this, R.string.received_permission, Toast.LENGTH_SHORT).show();
            // Example: share clicked, permission asked, then granted, so pendingAction is 1 and a
            // ShareWallpaperTask starts.
            if (this.pendingAction == 1) {
                new ShareWallpaperTask(this).execute(new String[]{this.wallpapers.get(this.startPosition).url + ".jpg"});
            } else {
                new SaveWallpaperTask(this).execute(new String[]{this.wallpapers.get(this.startPosition).url + ".jpg"});
            }
        }
    }

    /**
     * Shows a modal progress dialog, writes the current wallpaper to storage and reports the
     * result with toasts. For non-gif entries doInBackground returns once the Glide request is
     * issued, so the dialog closes before onResourceReady writes the file.
     */
    public class SaveWallpaperTask extends AsyncTask<String, String, String> {
        /**
         * Target file. The gif branch replaces it with the file FileHelper returns.
         */
        File savedFile;
        private ProgressDialog progressDialog;
        /**
         * Used only to build the progress dialog.
         */
        private Context context;

        public SaveWallpaperTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading ...");
            progressDialog.setIndeterminate(false);
            // The user cannot cancel the dialog, so onPostExecute is its only dismissal.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Gives "/Pictures/<app name>/" relative to external storage.
            folderPath = "/Pictures/" + WallpaperDetail.this.getResources().getString(R.string.app_name) + "/";
            File file = new File(Environment.getExternalStorageDirectory()+folderPath);
            if (!file.exists()) {
                Log.d("hgs", "doInBackground: " + file);
                file.mkdirs();
            }
            // Example: a wallpaper named lantern gives <external storage>/Pictures/<app
            // name>/lantern.jpg.
            filePath = String.valueOf(Environment.getExternalStorageDirectory()) +folderPath + WallpaperDetail.this.wallpapers.get(WallpaperDetail.this.currentPosition).name + ".jpg";
             savedFile = new File(filePath);
         // The match is exact and case-sensitive, and a null format throws. The raw resource is
         // looked up by the wallpaper's author string. getIdentifier returns 0 when nothing
         // matches, and openRawResource then throws Resources.NotFoundException.
         if(wallpapers.get(currentPosition).format.equals("gif")){
             // GIF wallpapers are copied from the raw resources instead of being loaded by URL
             savedFile = FileHelper.saveStream(WallpaperDetail.this, getResources().openRawResource(getResources().getIdentifier(wallpapers.get(currentPosition).author, "raw", getPackageName()))
                     , wallpapers.get(currentPosition).name);
             Log.d("hgs", "doInBackground: " + savedFile);
            }else{

             savedFile = new File(filePath);
             Log.d("hgs", "doInBackground: " + savedFile);

                // The Glide target receives the decoded bitmap of the current page's url. All
                // further writing happens in onResourceReady.
                Glide.with(WallpaperDetail.this.getApplicationContext()).asBitmap().load(WallpaperDetail.this.wallpapers.get(currentPosition).url).into(new SimpleTarget<Bitmap>() {
                 @Override
                 public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                     try {
                         // From Q on, the image goes into the Downloads collection through
                         // MediaStore rather than a direct file path.
                         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                             // Checks Download/<name>.jpg. If it exists, nothing is written and
                             // the same "saved" toast is shown.
                             File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/"+wallpapers.get(currentPosition).name+".jpg");
                             Log.d("hgs", "onResourceReady: " + file);
                             if(!file.exists()){

                                 ContentResolver resolver = getApplicationContext().getContentResolver();
                                 ContentValues contentValues = new ContentValues();
                                 contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, (wallpapers.get(currentPosition).name+".jpg" ));
                                 contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                                 // With DISPLAY_NAME this places the entry at Download/<name>.jpg
                                 // in shared storage.
                                 contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);

                                 // insert returns null on failure. requireNonNull then throws
                                 // NullPointerException, which the IOException catch below does
                                 // not handle.
                                 Uri imageUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);

                                 OutputStream fos = resolver.openOutputStream(Objects.requireNonNull(imageUri));
                                 // JPEG at quality 50, closed right after.
                                 bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                                 Objects.requireNonNull(fos).close();
                                 // Toasts go through runOnUiThread so they are posted to the main
                                 // thread.
                                 runOnUiThread(new Runnable() {
                                     @Override
                                     public void run() {
                                         Toast.makeText(WallpaperDetail.this, "saved : " + wallpapers.get(currentPosition).name, Toast.LENGTH_LONG).show();
                                     }
                                 });
                             }else{

                                 runOnUiThread(new Runnable() {
                                         @Override
                                         public void run() {
                                             Toast.makeText(WallpaperDetail.this, "saved : " + wallpapers.get(currentPosition).name, Toast.LENGTH_LONG).show();
                                         }
                                     });
                             }
                         } else {
                         // Below Q, writes to the Pictures path that doInBackground computed.
                         File file = savedFile;
                         Log.d("hgs2", "onResourceReady: " + file);
                         // An existing file is not rewritten. Only the toast appears.
                         if (file.exists()) {
                             runOnUiThread(new Runnable() {
                                 @Override
                                 public void run() {
                                     Toast.makeText(WallpaperDetail.this, "saved : " + wallpapers.get(currentPosition).name, Toast.LENGTH_LONG).show();
                                 }
                             });

                         } else {
                             // Decoded size, not file size. Example: 1080x1920 in ARGB_8888 is
                             // 1080*1920*4 = 8,294,400 bytes, and this is passed as the download's
                             // length.
                             int bytesize = bitmap.getByteCount();
                             try {
                                 FileOutputStream fileOutputStream = new FileOutputStream(file);
                                 // PNG is lossless, so the quality value 100 has no effect on the
                                 // output.
                                 bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                                 fileOutputStream.close();
                                 runOnUiThread(new Runnable() {
                                     @Override
                                     public void run() {
                                         Toast.makeText(WallpaperDetail.this, "saved : " + wallpapers.get(currentPosition).name, Toast.LENGTH_LONG).show();
                                     }
                                 });


                             } catch (FileNotFoundException e) {
                                 e.printStackTrace();
                                 // FileNotFoundException is an IOException, so the rethrow lands
                                 // in the outer catch and shows the "not saved" toast.
                                 throw e;
                             }

                             ((DownloadManager) getApplicationContext().getSystemService(DOWNLOAD_SERVICE)).addCompletedDownload(wallpapers.get(currentPosition).name,
                                     "By" + wallpapers.get(currentPosition).author, true, "image/jpg", file.getPath(), bytesize, false);
                             // Registering with DownloadManager lists the file in the system
                             // downloads. Another "saved" toast follows the one shown after
                             // writing.
                             runOnUiThread(new Runnable() {
                                 @Override
                                 public void run() {
                                     Toast.makeText(WallpaperDetail.this, "saved : " + wallpapers.get(currentPosition).name, Toast.LENGTH_LONG).show();
                                 }
                             });
                         }
                     }
                     } catch (IOException e) {
                         // Shown directly from the Glide callback, not through runOnUiThread.
                         Toast.makeText(WallpaperDetail.this, "not saved : " + wallpapers.get(currentPosition).name, Toast.LENGTH_LONG).show();
                     }
                 }
             });
         }

            // onPostExecute ignores the result and only closes the dialog.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            progressDialog.dismiss();

        }
    }

    /**
     * Mirrors SaveWallpaperTask for paths, gif handling and writing, but passes the resulting file
     * to shareImage instead of only toasting. Its toasts are shown directly rather than through
     * runOnUiThread.
     */
    public class ShareWallpaperTask extends AsyncTask<String, String, String> {
        File savedFile;
        private ProgressDialog progressDialog;
        private Context context;

        public ShareWallpaperTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading ...");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Rewrites the activity's shared folderPath and filePath, the same as the save task.
            folderPath = "/Pictures/" + WallpaperDetail.this.getResources().getString(R.string.app_name) + "/";
            File file = new File(Environment.getExternalStorageDirectory()+folderPath);
            if (!file.exists()) {
                Log.d("hgs", "doInBackground: " + file);
                file.mkdirs();
            }
            filePath = String.valueOf(Environment.getExternalStorageDirectory()) +folderPath + WallpaperDetail.this.wallpapers.get(WallpaperDetail.this.currentPosition).name + ".jpg";
         savedFile = new File(filePath);
            // Same exact "gif" match and raw lookup by author as in the save task.
            if(wallpapers.get(currentPosition).format.equals("gif")){
ShareWallpaperTask.this.savedFile = FileHelper.saveStream(WallpaperDetail.this, getResources().openRawResource(getResources().getIdentifier(wallpapers.get(currentPosition).author, "raw", getPackageName()))
             , wallpapers.get(currentPosition).name);

             // Starts the chooser from doInBackground with the file FileHelper produced.
             shareImage(savedFile);



            }else{
                savedFile = new File(filePath);
                Log.d("hgs", "doInBackground: " + savedFile);

                Glide.with(WallpaperDetail.this.getApplicationContext()).asBitmap().load(WallpaperDetail.this.wallpapers.get(currentPosition).url).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        try {

                            // From Q on, the bitmap goes to Download/<name>.jpg through MediaStore
                            // unless that path already exists. Either way that path is shared.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/"+wallpapers.get(currentPosition).name+".jpg");
                                Log.d("hgs", "onResourceReady: " + file);
                                if(!file.exists()){

                                    ContentResolver resolver = getApplicationContext().getContentResolver();
                                    ContentValues contentValues = new ContentValues();
                                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, (wallpapers.get(currentPosition).name+".jpg" ));
                                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS);

                                    // A null Uri makes requireNonNull throw NullPointerException,
                                    // which escapes the IOException catch.
                                    Uri imageUri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues);

                                    OutputStream fos = resolver.openOutputStream(Objects.requireNonNull(imageUri));
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                                    Objects.requireNonNull(fos).close();
                                    // getDetail reaches the outer activity to call shareImage with
                                    // the public Downloads path built above.
                                    getDetail().shareImage(file);

                                }else{
                                    getDetail().shareImage(file);
                                }
                            } else {
                                // Before Q, the file that doInBackground named is used.
                                File file = savedFile;
                                // This is the Pictures/<app name> path set in doInBackground.
                                Log.d("hgs2", "onResourceReady: " + file);
                                if (file.exists()) {
                                    // An existing file is shared without being written again.
                                    shareImage(file);
                                    Toast.makeText(WallpaperDetail.this, "sharing..", Toast.LENGTH_SHORT).show();

                                } else {
                                    // Bitmap memory size, used as the registered download length,
                                    // for example 8,294,400 for 1080x1920 ARGB_8888.
                                    int bytesize = bitmap.getByteCount();
                                    try {
                                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                                        // Writes lossless PNG data, so the quality value is
                                        // ignored.
                                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                                        fileOutputStream.close();
                                        Toast.makeText(WallpaperDetail.this, "sharing..", Toast.LENGTH_SHORT).show();


                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                        // Caught by the outer IOException handler, which shows
                                        // "not shared".
                                        throw e;
                                    }

                                    ((DownloadManager) getApplicationContext().getSystemService(DOWNLOAD_SERVICE)).addCompletedDownload(wallpapers.get(currentPosition).name,
                                            "By" + wallpapers.get(currentPosition).author, true, "image/jpg", file.getPath(), bytesize, false);
                                    // Shares the newly written file after registering it with
                                    // DownloadManager, so "sharing.." is shown twice on this path.
                                    Toast.makeText(WallpaperDetail.this, "sharing..", Toast.LENGTH_SHORT).show();
                                    shareImage(file);


                                }
                            }
                        } catch (IOException e) {
                            Toast.makeText(WallpaperDetail.this, "not shared : " + wallpapers.get(currentPosition).name, Toast.LENGTH_SHORT).show();
                        }
                    }
                });


            }


            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Closes the dialog when doInBackground returns, which for non-gif entries is before
            // the Glide callback shares anything.
            progressDialog.dismiss();

        }
        /**
         * Returns the enclosing activity, the same object as WallpaperDetail.this.
         */
        final WallpaperDetail getDetail() {
            return WallpaperDetail.this;
        }
    }

    /**
     * Supplies one image page per index. The count comes from the repository, while the images
     * come from the activity's combined list.
     */
    private class WallpaperPagerAdapter extends androidx.viewpager.widget.PagerAdapter {
        private LayoutInflater inflater;

        public WallpaperPagerAdapter() {
            // Takes the inflater from the enclosing activity when the adapter is created.
            this.inflater = getLayoutInflater();
        }


        /**
         * Each page inflates a fresh view and loads it by index into the activity's list. That
         * list must be at least as long as the count from getCount().
         */
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            // Inflates without attaching, because the view is added to the container explicitly
            // below.
            View inflate = inflater.inflate(R.layout.viewpager_item, viewGroup, false);
            ImageView imageView = (ImageView) inflate.findViewById(R.id.imgpager);
            // The same drawable serves as placeholder while loading and as fallback on error, and
            // disk caching keeps source and transformed copies.
            Glide.with(WallpaperDetail.this.getApplicationContext())
                    .load(WallpaperDetail.this.wallpapers.get(position).url)
                    .placeholder(R.drawable.ic_placeholder_wallpaper_head)
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
                    .error(R.drawable.ic_placeholder_wallpaper_head).into(imageView);
            // Insertion at index 0 works because pages are matched by view identity in isViewFromObject, not by
            // child order.
            viewGroup.addView(inflate, 0);
            return inflate;
        }

        /**
         * Reads the repository on each call, independent of the wallpapers list the pages index
         * into.
         */
        public int getCount() {
            return WallpaperRepository.getWallpapers(getApplicationContext()).size();
        }

        /**
         * Pages are identified by object identity with the view that instantiateItem returned.
         */
        public boolean isViewFromObject(View view, Object obj) {
            return view.equals(obj);
        }

        /**
         * Removes the same view object that instantiateItem returned for that position.
         */
        public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
            // Detaches the page view so the container does not keep pages the pager has released.
            viewGroup.removeView((View) obj);
        }
    }
}
