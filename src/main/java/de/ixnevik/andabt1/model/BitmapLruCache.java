/*
 * Measures cached bitmaps in kilobytes to match the kilobyte limit BitmapCache passes in; e.g. a
 * 100x100 ARGB_8888 bitmap of 40000 bytes counts as 39.
 */
package de.ixnevik.andabt1.model;

import android.graphics.Bitmap;
import android.util.LruCache;

class BitmapLruCache extends LruCache {
    final BitmapCache owner;

    BitmapLruCache(final BitmapCache owner, final int max) {
        super(max);
        this.owner = owner;
    }

    /** Size of an item in this cache in kilobytes. */
    protected int bitmapSizeKb(final String key, final Bitmap value) {
        return value.getByteCount() / 1024;
    }

    @Override
    protected int sizeOf(final Object key, final Object value) {
        return bitmapSizeKb((String) key, (Bitmap) value);
    }
}
