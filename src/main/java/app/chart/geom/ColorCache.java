/*
 * Keeps one shared table from ColorName to Color2. The static block fills it with fifteen colors
 * built by Color2.fromNamed. getNamedColor answers from the table, and on first use of any other
 * name it builds a color from that name's value with Color2.fromInt and adds it.
 */
package app.chart.geom;

import app.shape.Color2;

import java.util.Hashtable;

public final class ColorCache {
   /**
    * A raw Hashtable keyed by ColorName with Color2 values; it is public and static, so every
    * caller reads and changes the same entries.
    */
   public static Hashtable colors = new Hashtable();

   static {
      colors.put(ColorName.Aqua, Color2.fromNamed(ColorName.Aqua));
      colors.put(ColorName.Black, Color2.fromNamed(ColorName.Black));
      colors.put(ColorName.Blue, Color2.fromNamed(ColorName.Blue));
      colors.put(ColorName.Fuchsia, Color2.fromNamed(ColorName.Fuchsia));
      colors.put(ColorName.Lime, Color2.fromNamed(ColorName.Lime));
      colors.put(ColorName.Maroon, Color2.fromNamed(ColorName.Maroon));
      colors.put(ColorName.Navy, Color2.fromNamed(ColorName.Navy));
      colors.put(ColorName.Olive, Color2.fromNamed(ColorName.Olive));
      colors.put(ColorName.Purple, Color2.fromNamed(ColorName.Purple));
      colors.put(ColorName.Red, Color2.fromNamed(ColorName.Red));
      colors.put(ColorName.Silver, Color2.fromNamed(ColorName.Silver));
      colors.put(ColorName.Teal, Color2.fromNamed(ColorName.Teal));
      colors.put(ColorName.White, Color2.fromNamed(ColorName.White));
      colors.put(ColorName.Transparent, Color2.fromNamed(ColorName.Transparent));
      colors.put(ColorName.WindowText, Color2.fromNamed(ColorName.WindowText));
   }

   public static Color2 getNamedColor(ColorName name) {
      if (colors.containsKey(name)) {
         return (Color2)colors.get(name);
      } else {
         // A name missing from the table is built from its value field and stored, so later
         // lookups of that name return this same Color2 instance.
         Color2 color = Color2.fromInt(name.value);
         colors.put(name, color);
         return color;
      }
   }
}
