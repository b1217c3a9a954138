/*
 * Maps integer character codes to Glyph objects. For symbolic fonts, a missed lookup is retried
 * with the code shifted by 61440 (0xF000). getGlyphOrDefault then falls back to defaultGlyph, then
 * to the glyph for code 32, and throws only when all of these are absent.
 */
package app.pdf;

import java.util.HashMap;

public final class GlyphMap extends HashMap {
  public boolean symbolic;
  /**
   * Optional fallback; when it is null, getGlyphOrDefault tries the glyph for code 32 instead.
   */
  public transient Glyph defaultGlyph;

  public GlyphMap(boolean symbolic) {
    this.symbolic = symbolic;
  }

  public final Glyph getGlyph(int code) {
    Glyph glyph = (Glyph) this.get(code);
    if (glyph != null) {
      return glyph;
    }
    // Example: code 65 is missing, so it is retried as 61505; code 61505 is missing, so it is
    // retried as 65. Non-symbolic maps never retry.
    if (this.symbolic) {
      // symbolic fonts may keep their codes shifted into the 0xF020..0xF0FF range
      if (code >= 61472 && code <= 61695) {
        if (code >= 61472 && code <= 61695) {
          code -= 61440;
        }
      } else if (!(code >= 61472 && code <= 61695)) {
        code += 61440;
      }
      return (Glyph) this.get(code);
    }

    return null;
  }

  public final Glyph getGlyphOrDefault(int code) {
    Glyph glyph = this.getGlyph(code);
    if (glyph == null) {
      glyph = this.defaultGlyph;
      if (glyph == null) {
        glyph = this.getGlyph(32);
        if (glyph == null) {
          throw new IllegalStateException("Cannot find a glyph for this character code.");
        }
      }
    }

    return glyph;
  }

  public final boolean containsGlyph(int code) {
    boolean found;
    if (this.getGlyph(code) != null) {
      found = true;
    } else {
      found = false;
    }

    return found;
  }
}
