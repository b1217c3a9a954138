package app.shape;

public class ChartElement
{
  public GradientPaint owner;
  public int mode;
  public Color2 style;
  public EffectColor paint;
  public boolean visible = true;

  /**
   * Never returns null when mode is 0; a fresh Color2 is made on each call.
   */
  public final Color2 getStyle()
  {
    if (mode == 0)
      return new Color2();
    return style;
  }

  public final boolean isActive()
  {
    return mode != 0;
  }

  public void render() {
    throw null;
  }

  public void setMode(int paramInt)
  {
    // The owner is kept only in mode 3 and is dropped on any other mode.
    if (paramInt != 3) {
      owner = null;
    }
    mode = paramInt;
  }

  public GradientPaint getLine() {
    throw null;
  }

  public Geometry getGeometry() {
    throw null;
  }

  /**
   * Calls getGeometry, which throws here, so only subclasses that override it can use this.
   */
  public boolean isRenderable()
  {
    if (!isActive())
      return false;
    if (getGeometry().getWidth() <= 0.0D) {
      return false;
    }
    return !getStyle().hasAlpha && getStyle().alphaByte() != 0;
  }

  /* The callers' names for render, which turns the line to its grayscale form. */
  public final void refresh()
  {
    render();
  }

  public final void update()
  {
    render();
  }

  public final void invalidate()
  {
    render();
  }

  /** The document views' name for isActive: a line that is drawn. */
  public final boolean isVisible()
  {
    return isActive();
  }

  /** The bar layouts' name for isActive: a point's border that is drawn. */
  public final boolean isEnabled()
  {
    return isActive();
  }

  /** ChartConverter's name for getGeometry: the line's width and style settings. */
  public final Geometry a()
  {
    return getGeometry();
  }

  /** The line's colour under the layout copy-back's name (getStyle); the default colour means no line. */
  public final Color2 getLineFormat()
  {
    return getStyle();
  }

  /** ChartConverter's names for setMode (0 none, 1 automatic, 3 gradient) and getLine. */
  public final void b(int mode)
  {
    setMode(mode);
  }

  public final GradientPaint c()
  {
    return getLine();
  }

  /**
   * The line's colour is still to be taken from the theme (LineShape2.resolveDefaultStyle; moved
   * up from LineShape2): ChartConverter sets it for a line without a colour of its own.
   */
  public boolean dirty = true;
}
