/*
 * Picks the first font name that the current SystemFontProvider reports as able to show the text
 * in the given charset, and returns null when none fits. The order is: the thread's ScanState
 * candidates for the requested name; then, only when defaults are enabled, "EUDC" and the
 * SharedRegistry candidates; then the primary and secondary fonts in any case; and last, again
 * only with defaults enabled, the default TextStyle font.
 */
package app.shape;

import app.pdf.SystemFontProvider;
import app.pdf.TextStyle;
import java.util.HashMap;

public class FontFallback
{
  public String primaryFont;
  public String secondaryFont;

  /**
   * Leaves secondaryFont null, so only the primary font is tried from this object.
   */
  public FontFallback(String primaryFont)
  {
    this.primaryFont = primaryFont;
    this.secondaryFont = null;
  }

  public final String resolveFont(int charset, String fontName, String text)
  {
    ScanState scanState = (ScanState)ContextHolder.threadLocal.get();
    boolean useDefaults;
    // With no ScanState on this thread, the defaults are always used; otherwise its enabled flag
    // decides.
    if (scanState == null)
      useDefaults = true;
    else
      useDefaults = scanState.enabled;
    if (scanState != null)
    {
      // Tries the exact name first and the normalized name only when that misses.
      String[] candidates = (String[])scanState.state.get(fontName);
      if (candidates == null)
      {
        String normalizedName = ContextHolder.getCurrent().normalizeName(fontName);
        candidates = (String[])scanState.state.get(normalizedName);
      }
      if (candidates != null)
      {
        int n = candidates.length;
        for (int k = 0; k < n; k++)
        {
          String candidate = candidates[k];
          if (ContextHolder.getCurrent().supportsText(charset, candidate, text, false))
            return candidate;
        }
      }
    }
    if (useDefaults)
    {
      if (ContextHolder.getCurrent().supportsText(charset, "EUDC", text, false))
        return "EUDC";
      String[] candidates = (String[])SharedRegistry.cache.get(fontName);
      if (candidates == null)
      {
        String normalizedName = ContextHolder.getCurrent().normalizeName(fontName);
        candidates = (String[])SharedRegistry.cache.get(normalizedName);
      }
      if (candidates != null)
      {
        int n = candidates.length;
        for (int k = 0; k < n; k++)
        {
          String candidate = candidates[k];
          if (ContextHolder.getCurrent().supportsText(charset, candidate, text, false))
            return candidate;
        }
      }
      HashMap registry = SharedRegistry.cache;
    }
    if ((this.primaryFont != null) && (ContextHolder.getCurrent().supportsText(charset, this.primaryFont, text, false)))
      return this.primaryFont;
    if ((this.secondaryFont != null) && (ContextHolder.getCurrent().supportsText(charset, this.secondaryFont, text, false)))
      return this.secondaryFont;
    if (useDefaults)
    {
      HashMap registry = SharedRegistry.cache;
      SystemFontProvider fontChecker = ContextHolder.getCurrent();
      TextStyle defaultStyle = TextStyle.DEFAULT;
      if (fontChecker.supportsText(charset, defaultStyle.fontName, text, false))
        return defaultStyle.fontName;
    }
    // Reached only when no candidate supports the text.
    return null;
  }

  public FontFallback(String primaryFont, String secondaryFont)
  {
    this.primaryFont = primaryFont;
    this.secondaryFont = secondaryFont;
  }
}
