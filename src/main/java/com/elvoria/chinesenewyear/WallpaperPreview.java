/*
 * Reads the position from the intent's "pos_now" extra (0 when absent), looks that entry up in the
 * cached catalog and has Glide load its url into the preview image view.
 */
package com.elvoria.chinesenewyear;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

/**
 * Shows the catalog's wallpaper at pos_now full screen.
 */
public class WallpaperPreview extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_preview);
        int position = getIntent().getIntExtra("pos_now", 0);
        Glide.with(this).load(WallpaperRepository.getWallpapers(this).get(position).url).into((ImageView) findViewById(R.id.previewimage));
    }
}
