/*
 * Loads typefaces from the fonts/ folder of the app's assets and keeps each one in a static map
 * keyed by the given path, so a font that loads is read from assets only once.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.collection.SimpleArrayMap;

public final class TypefaceCache {
    public static final SimpleArrayMap<String, Typeface> cache = new SimpleArrayMap<String, Typeface>();

    @Nullable
    public static Typeface loadTypeface(@NonNull final Context context, @NonNull String fontPath) {
        // All map access happens under the map's own lock, since SimpleArrayMap does not
        // synchronize itself.
        synchronized (cache) {
            if (!cache.containsKey(fontPath)) {
                try {
                    final Typeface typeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", fontPath));
                    cache.put(fontPath, typeface);
                    return typeface;
                } catch (RuntimeException exception) {
                    return null;
                }
            } else {
                return cache.getOrDefault(fontPath, null);
            }
        }
    }
}
