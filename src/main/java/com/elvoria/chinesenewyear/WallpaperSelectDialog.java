/*
 * Builds an AlertDialog list from R.array.wallpaper_targets; tapping item i passes FLAGS[i] to
 * WallpaperManager.setBitmap with the constructor's bitmap, then shows a confirmation toast.
 */
package com.elvoria.chinesenewyear;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

/**
 * Asks where the bitmap goes (home screen, lock screen or both) and sets it there.
 */
public class WallpaperSelectDialog extends DialogFragment {
    /**
     * Indexed by the tapped item: 0 is FLAG_SYSTEM (home), 1 is FLAG_LOCK, 2 is both combined, so
     * the array resource lists its targets in that order.
     */
    private static final int[] FLAGS = {WallpaperManager.FLAG_SYSTEM, WallpaperManager.FLAG_LOCK, WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK};
    private final Activity activity;
    private final Bitmap bitmap;

    public WallpaperSelectDialog(Activity activity, Bitmap bitmap, View view) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(activity).setTitle(R.string.set_wallpaper).setItems(R.array.wallpaper_targets, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    // A null crop applies the whole bitmap and true allows backup; on IOException
                    // the toast is skipped and only the trace is printed.
                    WallpaperManager.getInstance(activity).setBitmap(bitmap, null, true, FLAGS[i]);
                    Toast.makeText(activity, R.string.wallpaper_set, Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).create();
    }
}
