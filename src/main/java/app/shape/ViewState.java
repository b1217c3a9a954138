/*
 * View settings for a sheet region: scale, offsets, decimals and a format color that defaults to
 * white.
 */
package app.shape;

import chart.render2.ChartUtils;

public final class ViewState {
  public float scale;
  public boolean dirty = false;
  public int mode = 0;
  public int decimals = 6;
  public Color2 format = Color2.white();
  public int startRow;
  public int startCol;
  public int endRow;
  public int endCol;
  public int offsetX;
  public int offsetY;
  /**
   * Active when the format color is null or transparent, or when marked dirty.
   */
  public final boolean isActive() {
    return ChartUtils.isNullOrTransparent(this.format) || this.dirty;
  }
  public ViewState() {
    this.startRow = 0;
    this.startCol = 0;
    this.endRow = 0;
    this.endCol = 0;
    this.offsetX = 0;
    this.offsetY = 0;
  }
}
