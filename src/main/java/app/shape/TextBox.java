/*
 * Keeps a chart label's settings and layout state around a LayoutElement. The Lifecycle setters
 * store flags, priority, separator and text; getCount and its aliases say where the label stands,
 * getSeparator and getLabel shape its text, and hasContent and isActive decide whether there is
 * anything to show, which refresh checks before laying the element out. The shape behind
 * element.owner is either a Sprite itself or a SheetObject's container owner, and several methods
 * branch on that shape's type.
 */
package app.shape;

import app.util.StringUtil;
import app.chart.geom.FloatPoint;
import app.chart.geom.RectF2;
import app.chart.geom.Rect2;
import app.chart.geom.Size2;

public final class TextBox implements Lifecycle
{
  public static final StringIndex SEPARATORS = new StringIndex(", ", ". ", "; ", " ", "\n");
  public LayoutElement element;
  public boolean locked;
  public boolean hidden;
  /**
   * Set by setDirty.
   */
  public boolean focused;
  /**
   * Set by setFocused; counts toward hasContent, isActive and the newline separator.
   */
  public boolean dirty;
  public boolean enabled;
  /**
   * Set by setVisible.
   */
  public boolean expanded;
  /**
   * Set by setPriority; getCount returns it when width and height are both automatic.
   */
  public int kind;
  /**
   * Separator mode from setCaption: 0 none, 1 to 5 a standard separator, 6 custom text.
   */
  public int mode;
  public Rect2 rect;
  public RectF2 clipRect;
  public RectF2 innerRect;
  /**
   * Set by setTooltip; getDisplayText falls back to it when the format has no text.
   */
  public String fontName;
  public CellFormat4 formatRef;
  public ValueList2 listeners;
  /**
   * Set by setOffset.
   */
  public int textRotation;
  /**
   * Set by setIndex.
   */
  public int scaleFactor;
  /**
   * Set by setDepth.
   */
  public int spacing;
  public double scale;
  public EventList style;
  public FloatPoint origin;
  public FloatPoint caption;
  public Size2 size;
  /**
   * Separator text from setCaption, at most 255 characters; getSeparator returns it when mode is
   * nonzero.
   */
  public String text;
  public FloatPoint pos;
  public boolean sticky;
  /**
   * Angle in radians, read by isVertical and getQuadrant.
   */
  public double rotation;
  /**
   * Label text from setLabel; getLabel returns it with the plus dropped from the exponent.
   */
  public String rawText;
  public boolean disposed;

  /**
   * Gives 27 when there is no shape or the shape is a coordinate type; otherwise rounds
   * measureWidth times 0.6 (size up to 6) or 0.465, raised to at least 3. Example: width 20 at
   * 0.465 gives 9.3 + 0.5, so 9; width 4 at 0.6 gives 2, raised to 3.
   */
  public final int getKeyWidth()
  {
    Object source = this.element.owner;
    Sprite shape;
    if ((source instanceof Sprite))
      shape = (Sprite)source;
    else if ((source instanceof SheetObject))
      shape = ((SheetObject)source).container.owner;
    else
      shape = null;
    int count = 27;
    if ((shape != null) && (!shape.isCoordinateType()))
    {
      float factor = this.element.getPosition().getSize() <= 6.0F ? 0.6F : 0.465F;
      int lines;
      if (this.element.getPosition() != null)
      {
        lines = (int)(this.element.measureWidth() * factor + 0.5D);
        count = 3;
        if (lines < 3)
          return count;
      }
      else
      {
        lines = 0;
      }
      count = lines;
    }
    return count;
  }

  public final int getKeyHeight()
  {
    // measureWidth rounded half up, so 12.6 gives 13; 0 when there is no position.
    if (this.element.getPosition() != null)
      return (int)(0.5D + this.element.measureWidth());
    return 0;
  }

  public final void refresh()
  {
    // Layout runs only when there is content, but the style is normalized either way.
    if (hasContent())
      this.element.layout();
    if (this.style != null)
      this.style.normalizeAll();
  }

  public final boolean hasContent()
  {
    // Content means non-empty display text or any of enabled, dirty, sticky, hidden or expanded
    // set.
    if ((getDisplayText() != null) && (getDisplayText().length() > 0))
      return true;
    return (this.enabled) || (this.dirty) || (this.sticky) || (this.hidden) || (this.expanded);
  }

  public final void release(boolean releaseChildren)
  {
    if (!this.disposed)
    {
      // Only dispose releases the element and disposes each non-null style item; finalize just
      // sets the flag, and the flag stops either from running twice.
      if (releaseChildren)
      {
        if (this.element != null)
          this.element.release(true);
        if (this.style != null)
          for (int i = 0; i < this.style.count(); i++)
          {
            RecordList2 list = this.style;
            ChartSource item;
            if (i >= list.items.size())
              item = null;
            else
              item = (ChartSource)list.items.get(i);
            if (item != null)
              item.dispose();
          }
      }
      this.disposed = true;
    }
  }

  /**
   * Custom separator text wins when mode is nonzero and the text is non-empty. A newline is used
   * only for category 35 or 44 with dirty and sticky set and hidden and expanded clear. Kind 12
   * requires source to be a Sprite or a SheetObject.
   */
  public final String getSeparator()
  {
    int category;
    if ((this.mode != 0) && (this.text != null) && (!"".equals(this.text)))
      return this.text;
    // Only view mode 12 reads the owner's category; other modes use 14, which always yields the
    // comma. Example: a category 35 owner with mode 0, dirty and sticky set, and hidden and
    // expanded clear, gets a newline.
    if (this.element.viewMode == 12)
    {
      Object source = this.element.owner;
      category = (source instanceof Sprite ? (Sprite)source : ((SheetObject)source).container.owner).category;
    }
    else
    {
      category = 14;
    }
    if (((category == 35) || (category == 44)) && (this.dirty) && (this.sticky) && (!this.hidden) && (!this.expanded))
      return "\n";
    return ", ";
  }
  @Override
  public final boolean isActive()
  {
    // Stricter than hasContent: blank text counts as empty, sticky counts only for a wait-type
    // shape, and enabled only for a branch shape.
    if (!StringUtil.isBlank(getDisplayText()))
      return true;
    if (this.hidden)
      return true;
    if (this.dirty)
      return true;
    if (this.expanded)
      return true;
    Sprite shape = null;
    Object source = this.element.owner;
    if ((source instanceof Sprite))
      shape = (Sprite)source;
    else if ((source instanceof SheetObject))
      shape = ((SheetObject)source).container.owner;
    if ((shape != null) && (shape.isWaitType()) && (this.sticky))
      return true;
    if ((shape != null) && (shape.isBranch()) && (this.enabled))
      return true;
    return false;
  }
  @Override
  public final EventList getStyle()
  {
    return this.style;
  }

  public final boolean isVertical()
  {
    // True for angles strictly between -3π/2 and -π/2, for example -π.
    return (this.rotation > -4.71238898038469D) && (this.rotation < -1.5707963267948966D);
  }

  public final int getQuadrant()
  {
    // Splits the angle into 45-degree sectors: 2 around 0, 1 from 22.5 up to 67.5, then 3 to 7
    // going down to -247.5; anything else, such as -260 or 90, is 8. Example: -π/2 is -90 degrees,
    // giving 4.
    double degrees = this.rotation * 180.0D / Math.PI;
    if (((degrees < -292.5D) && (degrees >= -337.5D)) || ((degrees < 67.5D) && (degrees >= 22.5D)))
      return 1;
    if (((degrees < -337.5D) && (degrees >= -360.0D)) || ((degrees < 22.5D) && (degrees >= -22.5D)))
      return 2;
    if ((degrees < -22.5D) && (degrees >= -67.5D))
      return 3;
    if ((degrees < -67.5D) && (degrees >= -112.5D))
      return 4;
    if ((degrees < -112.5D) && (degrees >= -157.5D))
      return 5;
    if ((degrees < -157.5D) && (degrees >= -202.5D))
      return 6;
    if ((degrees < -202.5D) && (degrees >= -247.5D))
      return 7;
    return 8;
  }

  public TextBox(DocumentPage page, Object source, int index)
  {
    // Starts locked with empty label and separator texts, every flag clear, kind and mode 0, and
    // scaleFactor and spacing 1.
    this.locked = true;
    this.rawText = "";
    this.style = new EventList(0);
    this.text = "";
    this.size = Size2.create();
    this.origin = FloatPoint.create();
    this.caption = FloatPoint.create();
    this.pos = FloatPoint.create();
    this.scale = 0.0D;
    this.disposed = false;
    this.element = new LayoutElement(page, source, index);
    this.hidden = false;
    this.dirty = false;
    this.focused = false;
    this.sticky = false;
    this.expanded = false;
    this.enabled = false;
    this.kind = 0;
    this.mode = 0;
    this.textRotation = 0;
    this.scaleFactor = 1;
    this.spacing = 1;
    this.fontName = null;
    this.style = new EventList(0);
  }
  @Override
  public final void setPriority(int value)
  {
    this.kind = value;
  }
  @Override
  public final void setIndex(int value)
  {
    this.scaleFactor = value;
  }
  @Override
  public final void setSpacing(int value)
  {
  }
  @Override
  public final void setListener(CellFormat4 format)
  {
    this.formatRef = format;
  }
  @Override
  public final void setLabel(String value)
  {
    this.rawText = value;
  }
  @Override
  public final void setCaption(String value)
  {
    // Null or empty text turns the separator off but leaves text as it was.
    if ((value == null) || ("".equals(value)))
    {
      this.mode = 0;
      return;
    }
    // A standard separator maps to a mode: ", " to 2, ". " to 4, "; " to 3, " " to 1 and newline
    // to 5; anything else is custom mode 6.
    int index = SEPARATORS.indexOf(value);
    switch (index)
    {
    case 0:
      this.mode = 2;
      break;
    case 1:
      this.mode = 4;
      break;
    case 2:
      this.mode = 3;
      break;
    case 3:
      this.mode = 1;
      break;
    case 4:
      this.mode = 5;
      break;
    default:
      this.mode = 6;
    }

    // Example: a 300-character custom separator keeps its first 255 characters.
    this.text = (value.length() > 255 ? value.substring(0, 255) : value);
  }

  public final String getDisplayText()
  {
    if ((this.formatRef != null) && (this.formatRef.getText() != null))
      return this.formatRef.getText();
    return this.fontName;
  }
  /**
   * A frame sized by hand (width or height not automatic) always reports 9.
   */
  @Override
  public final int getCount()
  {
    LayoutElement owner = this.element;
    if ((owner.columnWidthAuto) && (owner.rowHeightAuto))
      return this.kind;
    return 9;
  }
  @Override
  public final ValueList2 getLayout()
  {
    if (this.listeners == null)
      this.listeners = new ValueList2(1);
    return this.listeners;
  }
  @Override
  public final LayoutElement getOwner()
  {
    return this.element;
  }
  @Override
  public final void setDirty(boolean value)
  {
    this.focused = value;
  }
  @Override
  public final void setSelected(boolean value)
  {
  }
  @Override
  public final void setFocused(boolean value)
  {
    this.dirty = value;
  }
  @Override
  public final void setVisible(boolean value)
  {
    this.expanded = value;
  }
  @Override
  public final void setLocked(boolean value)
  {
    this.locked = value;
  }
  @Override
  public final void setReadOnly(boolean value)
  {
  }
  @Override
  public final void setEditable(boolean value)
  {
  }
  @Override
  public final void setEnabled(boolean value)
  {
    this.enabled = value;
  }
  @Override
  public final void setExpanded(boolean value)
  {
  }
  @Override
  public final void setHidden(boolean value)
  {
    this.hidden = value;
  }
  @Override
  public final void setSticky(boolean value)
  {
    this.sticky = value;
  }
  @Override
  public final void setWidth(int value)
  {
    this.horizontalAlign = value;
  }
  @Override
  public final void setHeight(int value)
  {
    this.verticalAlign = value;
  }
  @Override
  public final void setOffset(int value)
  {
    this.textRotation = value;
  }
  @Override
  public final void setDepth(int value)
  {
    this.spacing = value;
  }
  @Override
  public final void setTooltip(String value)
  {
    this.fontName = value;
  }
  @Override
  public final void finalize()
  {
    release(false);
  }
  @Override
  public final void dispose()
  {
    release(true);
  }
  @Override
  public final String getLabel()
  {
    // Only the first of the two forms found is rewritten, and only when it does not start the
    // text. Example: "1.5E+10" becomes "1.5E10".
    if (this.rawText.indexOf("E+") > 0)
      return StringUtil.replace(this.rawText, "E+", "E");
    if (this.rawText.indexOf("e+") > 0)
      return StringUtil.replace(this.rawText, "e+", "e");
    return this.rawText;
  }

  /** Where the label's leader line meets the label, and the bend of the line before it. */
  public FloatPoint anchor;
  public FloatPoint connector;
  /** The box the layout first gave the label (the overlap pass puts it back there). */
  public Rect2 initialBounds;
  /** The box the chart gave the label before a custom position moved it (a type 9 label is measured by it). */
  public Rect2 outerBox;
  /** The centre of the pie the label belongs to (the overlap pass moves the label out from it). */
  public FloatPoint center;
  /** What rounding the shown percentages to 100 added to this label's value. */
  public double roundingOffset;

  /** Where the label stands (getCount); 9 when it is not shown. */
  public final int getType()
  {
    return getCount();
  }

  public final int getPosition()
  {
    return getCount();
  }

  /** ChartRenderer's name for getPosition: where the label stands, 9 for the series' default. */
  public final int getLabelPosition()
  {
    return getCount();
  }

  /** PieChartRenderer's other name for getKeyWidth (the legend key beside the label text). */
  public final int getLegendKeyWidth()
  {
    return getKeyWidth();
  }

  /** The label text's horizontal and vertical alignment (setWidth/setHeight; PieChartRenderer draws with them). */
  public int horizontalAlign;
  public int verticalAlign;
}
