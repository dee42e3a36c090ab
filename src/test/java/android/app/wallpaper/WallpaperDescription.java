package android.app.wallpaper;

/**
 * Test-side stand-in for an API 36 class that Robolectric's WallpaperManager shadow refers to;
 * the SDK 35 jar lacks it. Nothing of it is used.
 */
public final class WallpaperDescription {
}
