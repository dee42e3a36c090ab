/*
 * Starts the wallpaper screen on catalog entry 0, then finishes so the launcher does not stay on
 * the back stack.
 */
package com.elvoria.chinesenewyear;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elvoria.chinesenewyear.func.WallpaperInfo;

import java.util.ArrayList;

/**
 * The launcher: opens the wallpaper screen on the catalog's first wallpaper.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before startActivity, so the field already holds entry 0 when the screen is
        // created; an empty catalog makes get(0) throw here.
        WallpaperDetail.selectedWallpaper = WallpaperRepository.getWallpapers(this).get(0);
        Intent intent = new Intent(this, WallpaperDetail.class);
        intent.putParcelableArrayListExtra("data", new ArrayList<WallpaperInfo>());
        intent.putExtra("POSITION_ID", 0);
        startActivity(intent);
        finish();
    }
}
