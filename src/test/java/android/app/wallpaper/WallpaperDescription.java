package android.app.wallpaper;

/**
 * Test class path only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its
 * signatures, and SDK 35 lacks it, so WallpaperManager could not load under the host without it.
 */
public final class WallpaperDescription {
}
