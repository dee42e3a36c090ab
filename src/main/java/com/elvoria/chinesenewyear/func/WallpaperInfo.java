/*
 * Holds a catalog entry's four strings and implements Parcelable so entries can travel in intent
 * extras; the parcel constructor reads the strings back in the order writeToParcel writes them.
 */
package com.elvoria.chinesenewyear.func;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One wallpaper of the catalog. A "gif" entry names its raw resource in author.
 */
public class WallpaperInfo implements Parcelable {
    public String url;
    public String name;
    public String author;
    public String format;

    public WallpaperInfo(String url, String name, String author, String format) {
        this.url = url;
        this.name = name;
        this.author = author;
        this.format = format;
    }

    protected WallpaperInfo(Parcel in) {
        // The order must match writeToParcel (url, name, author, format); reordering either side
        // would mix the fields up.
        this(in.readString(), in.readString(), in.readString(), in.readString());
    }

    public static final Creator<WallpaperInfo> CREATOR = new Creator<WallpaperInfo>() {
        @Override
        public WallpaperInfo createFromParcel(Parcel in) {
            return new WallpaperInfo(in);
        }

        @Override
        public WallpaperInfo[] newArray(int size) {
            return new WallpaperInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because the object holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(name);
        dest.writeString(author);
        dest.writeString(format);
    }
}
