/*
 * Mutable holder with public fields and no behaviour, which callers set and read directly; a new
 * instance starts with alpha 255 and a fresh fillStyle Span, and every other field at its Java
 * default.
 */
package app.shape;

import app.shape.StringIndex;

public final class VbaModule {
  public static final int  DEFAULT_FLAGS;
  static {
    DEFAULT_FLAGS = 0;
    new StringIndex("ClientHeight", "ClientLeft", "ClientTop", "ClientWidth");
  }

  public int           fontSize, alpha=255, horizontalAlign, verticalAlign, indent;
  public String        fontName, formula, numberFormat, comment;
  /**
   * borderStyle starts null, unlike fillStyle.
   */
  public Span    fillStyle=new Span(), borderStyle;
  public byte[]        imageData;
  public boolean       wrapText, locked;
  
  public VbaModule() {
  }

  /** Where the module's compressed source starts in its stream (MODULEOFFSET). */
  public int offset;

} // VbaModule
