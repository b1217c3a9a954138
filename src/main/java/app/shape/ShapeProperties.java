/*
 * Holds the layout and formatting of a drawn shape or text run: bounds, flags, rotation, three
 * lazily created insets, size in EMU, fill, effects, text, color, fonts and a private copy of an
 * input format. copyFrom merges geometry-related parts from another instance. The static
 * resolveLength turns an IndexPair2 into a length, either from a fixed amount scaled by the dpi
 * from TimeSource or as a share of a given length.
 */
package app.shape;

import app.chart.geom.Font;
import app.chart.geom.Rect2;
import app.pdf.TimeSource;

public final class ShapeProperties
{
  public Rect2 bounds = new Rect2(0.0F, 0.0F, 0.0F, 0.0F);
  public int edgeMask = 7;
  public boolean hidden = false;
  public boolean locked = false;
  public boolean flipped = false;
  public int rotation = -1;
  public IndexPair2 shadowInset;
  public IndexPair2 glowInset;
  public IndexPair2 reflectionInset;
  public double angle = 0.0D;
  public int kind;
  public PaintContext effects = null;
  public String text;
  public Color2 color;
  public InputState textFormat;
  public HeaderRowCounter geometry;
  public int widthEmu;
  public int heightEmu;
  public ViewSettings fill;
  public Font font;
  public Font offset;

  public ShapeProperties(String text, Font extent, Color2 style, InputState format, int kind, int edgeMask)
  {
    this.text = text;
    this.font = extent;
    this.color = style;
    this.kind = kind;
    // Kind 2 needs text; with null or empty text it falls back to kind 1.
    if ((kind == 2) && ((text == null) || ("".equals(text))))
      this.kind = 1;
    this.edgeMask = edgeMask;
    // The format's flags are copied into a new InputState, so later changes to format do not reach
    // this object.
    this.textFormat = new InputState();
    this.textFormat.setLeftPressed(format.leftPressed);
    this.textFormat.setRightPressed(format.rightPressed);
    this.textFormat.setUpPressed(format.upPressed);
    this.textFormat.setDownPressed(format.downPressed);
    this.textFormat.velocity = format.getActiveVelocity();
    this.textFormat.setFirePressed(format.firePressed);
    this.textFormat.setJumpPressed(format.jumpPressed);
    this.textFormat.blocked = format.blocked;
  }

  /**
   * Converts heightEmu to points at 12700 EMU per point, then scales by dpi/72. Example: 914400
   * EMU at 96 dpi gives 72 points and a result of 96.
   */
  public float getHeightPoints()
  {
    int i = (int)TimeSource.getDpi();
    return (float)(this.heightEmu / 12700.0D * i / 72.0D);
  }

  public float getWidthPoints()
  {
    int i = (int)TimeSource.getDpi();
    return (float)(this.widthEmu / 12700.0D * i / 72.0D);
  }

  public static float resolveLength(IndexPair2 d, float f)
  {
    // With start equal to 1, end is divided by 100 and scaled by dpi/72. Example: end 1200 at 96
    // dpi gives 16.
    if (d.start == 1)
    {
      int i = (int)TimeSource.getDpi();
      return d.end / 100.0F * i / 72.0F;
    }
    // Otherwise end is a share of f in units of 1/100000, clamped at zero. Example: end 50000 and
    // f 40 give 20.
    f = d.end / 100000.0F * f;
    if (f < 0.0F)
      f = 0.0F;
    return f;
  }

  public boolean hasGeometry()
  {
    return this.geometry != null;
  }

  /**
   * Insets and fill are copied into this object's own instances, while geometry and effects are
   * shared by reference. A null part in other leaves this object's value untouched. Text, color,
   * font, kind and edge mask are not copied.
   */
  public void copyFrom(ShapeProperties other)
  {
    this.flipped = other.flipped;
    this.geometry = other.geometry;
    this.locked = other.locked;
    this.rotation = other.rotation;
    if (other.reflectionInset != null)
    {
      // The getters create the inset on first use, so target is never null here.
      IndexPair2 target = getReflectionInset();
      IndexPair2 d = other.getReflectionInset();
      target.start = d.start;
      target.end = d.end;
    }
    if (other.shadowInset != null)
    {
      IndexPair2 target = getShadowInset();
      IndexPair2 d = other.getShadowInset();
      target.start = d.start;
      target.end = d.end;
    }
    if (other.glowInset != null)
    {
      IndexPair2 target = getGlowInset();
      IndexPair2 d = other.getGlowInset();
      target.start = d.start;
      target.end = d.end;
    }
    // An existing fill is updated in place; a new ViewSettings is made only when this object has
    // none.
    if (other.fill != null)
    {
      if (this.fill == null)
        this.fill = new ViewSettings();
      this.fill.copyFrom(other.fill);
    }
    this.widthEmu = other.widthEmu;
    this.heightEmu = other.heightEmu;
    this.angle = other.angle;
    this.effects = other.effects;
    this.hidden = other.hidden;
    this.locked = other.locked;
  }

  public IndexPair2 getShadowInset()
  {
    if (this.shadowInset == null)
      this.shadowInset = new IndexPair2();
    return this.shadowInset;
  }

  public IndexPair2 getGlowInset()
  {
    if (this.glowInset == null)
      this.glowInset = new IndexPair2();
    return this.glowInset;
  }

  public IndexPair2 getReflectionInset()
  {
    if (this.reflectionInset == null)
      this.reflectionInset = new IndexPair2();
    return this.reflectionInset;
  }

  /** Extra space between characters, in points (a text run's spc). */
  public float charSpacing;

  /** As a text run: an object standing in the text (a picture run), or null for a text run. */
  public EmbeddedObject embedded;

  public boolean hasEmbedded() {
    return this.embedded != null;
  }
}
