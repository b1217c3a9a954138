package app.typeface;

import android.graphics.Paint;
import android.graphics.Typeface;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * The platform typefaces of font families by name and style (bold 1, italic 2), kept softly so
 * the memory can be taken back; apply puts one on a paint with a text size.
 */
public final class TypefaceCache {
   public static final HashMap<String, SoftReference<Typeface>> cache = new HashMap<>();

   private TypefaceCache() {
   }

   public static Typeface get(String name, int style) {
      int platformStyle = ((style & 1) != 0 ? Typeface.BOLD : 0) | ((style & 2) != 0 ? Typeface.ITALIC : 0);
      String key = name + "\u0000" + platformStyle;
      synchronized (cache) {
         SoftReference<Typeface> ref = cache.get(key);
         Typeface typeface = ref == null ? null : ref.get();
         if (typeface == null) {
            typeface = Typeface.create(name, platformStyle);
            cache.put(key, new SoftReference<>(typeface));
         }
         return typeface;
      }
   }

   /** Sets the family's typeface and the size on the paint. */
   public static void apply(Paint paint, String name, float size, int style) {
      paint.setTypeface(get(name, style));
      paint.setTextSize(size);
   }
}
