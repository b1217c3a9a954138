/*
 * Builds default line and fill colors, each with width 1, and keeps the theme reached through the
 * validation's owner chain.
 */
package app.shape;

public final class ShapeStyleDefaults
{
  public int lineWidth;
  public EffectColor lineFormat;
  public int fillWidth;
  public EffectColor fillFormat;
  public Workbook2 theme;

  public ShapeStyleDefaults(DataValidation validation)
  {
    // Any null link in this chain throws NullPointerException.
    this.theme = validation.owner.parent.document.settings.theme;
    EffectColor lineColor = new EffectColor(false);
    lineColor.setValue(2, 0);
    this.lineFormat = lineColor;
    this.lineWidth = 1;
    EffectColor fillColor = new EffectColor(false);
    fillColor.setValue(2, 16711680);
    this.fillFormat = fillColor;
    this.fillWidth = 1;
  }
}
