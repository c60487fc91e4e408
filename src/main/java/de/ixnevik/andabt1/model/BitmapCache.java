package de.ixnevik.andabt1.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

/**
 * Caches resource bitmaps keyed by resource id, bounded in kilobytes.
 */
public class BitmapCache {
    final Context context;

    final int maxKb, cacheKb;

    private LruCache cache;

    public BitmapCache(final Context context) {
        this.context = context;
        // Get max available VM memory, exceeding this amount will throw an OutOfMemory exception, as an int in kilobytes
        maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // use 1/2 of the total amount as a cache size
        cacheKb = maxKb / 2;
        // BitmapLruCache sizes entries in KB, so cacheKb is the limit. For example, a 256 MB heap
        // gives 131072 KB for bitmaps.
        cache = new BitmapLruCache(this, cacheKb);
    }

    public Bitmap getBitmap(final String key) {
        return (Bitmap) cache.get(key);
    }

    public void clear() {
        cache.evictAll();
    }

    public void showResource(final int image, final View view) {
        // The key is the resource id as text, so callers of getBitmap and putBitmap must use the
        // same form.
        final String key = String.valueOf(image);
        Bitmap bitmap = getBitmap(key);
        if (bitmap == null) {
            final Drawable res = context.getResources().getDrawable(image);
            if (res instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) res).getBitmap();
            } else if (res instanceof StateListDrawable && res.getCurrent() instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) ((StateListDrawable) res).getCurrent()).getBitmap();
            } else {
                // Any other drawable, or a state list whose current item is one, is drawn into a
                // bitmap of its own size, at least one pixel each way, since the cache takes no null.
                bitmap = Bitmap.createBitmap(Math.max(1, res.getIntrinsicWidth()),
                        Math.max(1, res.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
                res.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
                res.draw(new Canvas(bitmap));
            }
            // putBitmap stores only when the key is absent, so an existing entry is never
            // replaced.
            putBitmap(key, bitmap);
        }
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        } else {
            // Views other than ImageView get the bitmap as background, wrapped in a new drawable
            // on every call.
            view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    public void putBitmap(final String key, final Bitmap bitmap) {
        if (getBitmap(key) == null) {
            cache.put(key, bitmap);
        }
    }
}
