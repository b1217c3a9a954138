package app.graphics;

import android.graphics.Path;

/** The clip of a drawing surface, as an outline in device pixels. */
public final class FontSnapshot {
   public final Path devicePath;

   public FontSnapshot(Path devicePath) {
      this.devicePath = devicePath;
   }
}
