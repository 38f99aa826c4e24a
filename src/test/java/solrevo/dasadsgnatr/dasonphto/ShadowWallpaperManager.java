package solrevo.dasadsgnatr.dasonphto;

import android.app.WallpaperManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for Robolectric's own WallpaperManager shadow, which fails to load on SDK 35
 * (android/app/wallpaper/WallpaperDescription is missing): the wallpaper is a plain grey bitmap.
 */
@Implements(WallpaperManager.class)
public class ShadowWallpaperManager {
    @Implementation
    protected Drawable getDrawable() {
        Bitmap wallpaper = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        wallpaper.eraseColor(Color.GRAY);
        return new BitmapDrawable(Resources.getSystem(), wallpaper);
    }
}
