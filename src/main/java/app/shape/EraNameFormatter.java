/*
 * Appends one of five era names for a numeric value. The value's position among four ascending
 * thresholds picks the era, and the style field picks how much of it is written.
 */
package app.shape;

public final class EraNameFormatter extends AffixNode {
  public final int style;

  public EraNameFormatter(int style, ColorTagParser parser) {
    super(parser, null, null);
    this.style = style;
  }

  // Style 1 appends the era's Latin initial, style 2 its first character, higher styles the full name.
  @Override
  public final void appendContent(FragmentLifecycleHolder context, DateValue dateValue, double value, StringBuilder buffer) {
    // Thresholds are tested in ascending order, so the first bound the value falls below decides
    // the era. A value at or above 43586 takes the last branch.
    if (value < 4595.0) {
      if (this.style > 2) {
        buffer.append("明治");
      } else {
        // Style 1 takes the first char code; every other style up to 2, including 0 and negatives,
        // takes the second one.
        buffer.append((char)(this.style == 1 ? 77 : 26126));
      }
    } else if (value < 9856.0) {
      if (this.style > 2) {
        buffer.append("大正");
      } else {
        buffer.append((char)(this.style == 1 ? 84 : 22823));
      }
    } else if (value < 32516.0) {
      if (this.style > 2) {
        buffer.append("昭和");
      } else {
        buffer.append((char)(this.style == 1 ? 83 : 26157));
      }
    } else if (value < 43586.0) {
      if (this.style > 2) {
        buffer.append("平成");
      } else {
        buffer.append((char)(this.style == 1 ? 72 : 24179));
      }
    } else if (this.style > 2) {
      buffer.append("令和");
    } else {
      buffer.append((char)(this.style == 1 ? 82 : 20196));
    }
  }
}
