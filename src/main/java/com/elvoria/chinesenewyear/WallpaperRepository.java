package com.elvoria.chinesenewyear;

import android.content.Context;

import com.elvoria.chinesenewyear.func.WallpaperInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The catalog of wallpapers, read once from assets/wallpapers.json.
 */
public class WallpaperRepository {
    private static ArrayList<WallpaperInfo> wallpapers;

    public static synchronized ArrayList<WallpaperInfo> getWallpapers(Context context) {
        if (wallpapers == null) {
            try (InputStream in = context.getAssets().open("wallpapers.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                JSONArray array = new JSONArray(out.toString("UTF-8"));
                ArrayList<WallpaperInfo> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    list.add(new WallpaperInfo(o.getString("url"), o.getString("name"), o.getString("author"), o.getString("format")));
                }
                wallpapers = list;
            } catch (IOException | JSONException e) {
                throw new RuntimeException(e);
            }
        }
        return wallpapers;
    }
}
