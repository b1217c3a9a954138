/*
 * Holds a width, a height and a fluid-height flag. It parses a JSON array of such objects with
 * android.util.JsonReader into a list kept in array order.
 */
package app.chart3;

import android.util.JsonReader;

import java.io.IOException;
import java.util.ArrayList;

public final class FluidSize {
   public final int width;
   public final int height;
   public final boolean isFluidHeight;

   public FluidSize(int width, int height, boolean isFluidHeight) {
      this.width = width;
      this.height = height;
      this.isFluidHeight = isFluidHeight;
   }

   public static ArrayList parseList(JsonReader reader) throws IOException {
      ArrayList list = new ArrayList();
      reader.beginArray();

      while(reader.hasNext()) {
         reader.beginObject();
         int width = 0;
         int height = 0;
         // Keys missing from an object default to 0, 0 and false. Unrecognized keys are skipped,
         // so extra fields don't break parsing.
         boolean fluidHeight = false;

         while(reader.hasNext()) {
            String name = reader.nextName();
            if ("width".equals(name)) {
               width = reader.nextInt();
            } else if ("height".equals(name)) {
               height = reader.nextInt();
            } else if ("is_fluid_height".equals(name)) {
               fluidHeight = reader.nextBoolean();
            } else {
               reader.skipValue();
            }
         }

         reader.endObject();
         list.add(new FluidSize(width, height, fluidHeight));
      }

      reader.endArray();
      return list;
   }
}
