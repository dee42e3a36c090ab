/*
 * Loads the catalog lazily: the first getWallpapers call parses the JSON array into WallpaperInfo
 * objects and keeps the list in a static field that every later call returns.
 */
package com.elvoria.chinesenewyear;

import android.content.Context;

import com.elvoria.chinesenewyear.func.WallpaperInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * The catalog of wallpapers, read once from assets/wallpapers.json.
 */
public class WallpaperRepository {
    private static ArrayList<WallpaperInfo> wallpapers;

    public static ArrayList<WallpaperInfo> getWallpapers(Context context) {
        if (wallpapers == null) {
            try (InputStream in = context.getAssets().open("wallpapers.json")) {
                // The \\A delimiter matches only at the start of input, so next() returns the
                // whole file as one token for the JSON parser.
                JSONArray array = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                ArrayList<WallpaperInfo> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    // Each object needs url, name, author and format string fields; a missing one
                    // throws JSONException.
                    list.add(new WallpaperInfo(o.getString("url"), o.getString("name"), o.getString("author"), o.getString("format")));
                }
                wallpapers = list;
            } catch (IOException | JSONException e) {
                // Failures surface unchecked, and wallpapers stays null, so the next call tries
                // the asset again.
                throw new RuntimeException(e);
            }
        }
        return wallpapers;
    }
}
