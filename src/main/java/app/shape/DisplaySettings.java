/*
 * Holds text and unit settings packed into bit fields. unitBits holds coded fields, settings holds
 * boolean flags, and setMask records which flags or fields have been set explicitly. Flag-guarded
 * getters return a default until their mask bit is present, and each matching setter marks that
 * bit. Setters turn caller codes into small stored indices and getters turn them back, so any
 * known code reads back as given. Parsed data and track state are created lazily on first access.
 */
package app.shape;

import app.chart.SeriesLayout;
import app.util.StringUtil;
import java.util.Objects;

public final class DisplaySettings {
  /**
   * unitBits holds the distance code in bits 0 to 2, height in bits 3 to 5, speed in bits 6 to 9,
   * date mode in bits 10 and 11, and clock mode in bits 12 and 13.
   */
  public int unitBits;
  public int settings;
  /**
   * setMask is shared by the boolean flags and by markChanged for the unitBits fields (4 distance,
   * 8 height, 16 speed, 32 clock, 64 date), so a flag value must not reuse those bits.
   */
  public int setMask;

  public int bitsA = 0;
  public String name;

  public int mode;
  public int maxLimit = 100000;
  public int counter = 0;
  public CountedElement cache = null;

  public GraphicsState track;

  public int widthLow = 45720;
  public int heightLow = 45720;
  public int widthHigh = 91440;
  public int heightHigh = 91440;

  public TextDocument host;

  /**
   * Only fields that equals also compares are hashed, so equal instances hash alike; settings,
   * setMask and host take no part in either method.
   */
  @Override
  public final int hashCode() {
    return Objects.hash(unitBits, heightLow, mode, widthHigh, heightHigh, bitsA, widthLow, name);
  }

  /**
   * getData creates the element once with count 202. Any pending text is parsed into it through
   * XmlReader and then set to null, so parsing runs again only if text is set again.
   */
  public final CountedElement getData() {
    if (cache == null) {
      cache = new CountedElement();
      cache.count = 202;
    }
    CountedElement st = cache;
    String str = (String) st.text;
    if (str != null) {
      XmlReader scanner = new XmlReader(str);
      scanner.seek(0);
      scanner.advance();
      XmlReader.read(scanner, st);
      st.text = null;
    }
    return cache;
  }

  /**
   * Modes 0 and 1 store 0x400 and 0x800. Any other mode leaves both bits clear, which getDateMode
   * reads as 2, and the mask bit is set even then.
   */
  public final void setDateMode(int mode) {
    unitBits &= ~0xC00;
    switch (mode) {
    default:
      break;
    case 0:
      unitBits |= 0x400;
      break;
    case 1:
      unitBits |= 0x800;
      break;
    }
    markChanged(64);
    host.getClass();
  }

  public final int getClockMode() {
    // getClockMode returns 2 until setClockMode has run, whatever unitBits holds.
    if (!isFlagSet(32)) return 2;
    switch (unitBits & 0x3000) {
    case 0x1000:
      return 0;
    case 0x2000:
      return 1;
    default:
      return 2;
    }
  }

  public final int getSpeedUnit() {
    // This reverses setSpeedUnit's table; index 0 and the unused indices 7 to 15 all read as 1.
    switch ((unitBits & 0x3C0) >> 6) {
    case 1:
      return 5;
    case 2:
      return 6;
    case 3:
      return 0;
    case 4:
      return 4;
    case 5:
      return 3;
    case 6:
      return 2;
    }
    return 1;
  }

  /**
   * Example: before any setFlag(1024, ...) call, readFlag(1024, true) gives true; after
   * setFlag(1024, false) it gives false.
   */
  public final boolean readFlag(int flag, boolean defaultValue) {
    return !isFlagSet(flag) ? defaultValue : (flag & settings) != 0;
  }

  public DisplaySettings(TextDocument host) {
    this.host = host;
  }

  public final void setFlag(int shift, boolean set) {
    setMask |= shift;
    settings = set ? settings | shift : settings & ~shift;
  }

  public final void setDistanceUnit(int option) {
    int index;
    // Codes 7, 8, 1, 6 and 3 become indices 0, 1, 2, 3 and 4; any other code stores 0 and
    // therefore reads back as 7.
    switch (option) {
    default:
      index = 0;
      break;
    case 7:
      index = 0;
      break;
    case 8:
      index = 1;
      break;
    case 1:
      index = 2;
      break;
    case 3:
      index = 4;
      break;
    case 6:
      index = 3;
      break;
    }
    markChanged(4);
    unitBits = unitBits & ~7 | index;
    host.getClass();
  }

  /**
   * The track is built once with this instance as its owner; SeriesLayout.readShapeProperties runs
   * on every call while source or label is non-null.
   */
  public final GraphicsState getTrack() {
    if (track == null) {
      track = new GraphicsState(this);
    }
    GraphicsState r = track;
    if (r.source != null || r.label != null) {
      SeriesLayout.readShapeProperties(r);
    }
    return this.track;
  }

  public final void setHeightUnit(int option) {
    int index;
    // Codes 6, 1, 3 and 0 become indices 3, 2, 4 and 1; any other code, including 9, stores 0,
    // which getHeightUnit reads as 9.
    switch (option) {
    default:
      index = 0;
      break;
    case 6:
      index = 3;
      break;
    case 1:
      index = 2;
      break;
    case 3:
      index = 4;
      break;
    case 0:
      index = 1;
      break;
    }
    markChanged(8);
    unitBits = (unitBits & ~56) | index << 3;
    host.getClass();
  }

  public final boolean isAutoPause() {
    return readFlag(1024, true);
  }

  public final boolean isFlagSet(int flag) {
    return (flag & setMask) != 0;
  }

  public final void markChanged(int option) {
    setMask |= option;
  }

  public final int getDistanceUnit() {
    switch (unitBits & 7) {
    case 1:
      return 8;
    case 2:
      return 1;
    case 3:
      return 6;
    case 4:
      return 3;
    }
    return 7;
  }

  public final int getHeightUnit() {
    switch ((unitBits & 56) >> 3) {
    case 1:
      return 0;
    case 2:
      return 1;
    case 3:
      return 6;
    case 4:
      return 3;
    }
    return 9;
  }

  @Override
  public final boolean equals(Object obj) {
    DisplaySettings gs = (DisplaySettings) (DisplaySettings.class.isInstance(obj) ? obj : null);
    if (gs == null) return false;
    // cache and track are compared by identity, so two instances with equal fields but separately
    // created cache or track objects are not equal.
    return unitBits == gs.unitBits && heightLow == gs.heightLow
        && mode == gs.mode && widthHigh == gs.widthHigh
        && heightHigh == gs.heightHigh && bitsA == gs.bitsA
        && cache == gs.cache && track == gs.track && widthLow == gs.widthLow &&
        StringUtil.areEqual(name, gs.name);
  }

  public final void setClockMode(int option) {
    unitBits &= ~0x3000;
    switch (option) {
    default:
      break;
    case 1:
      unitBits |= 0x2000;
      break;
    case 0:
      unitBits |= 0x1000;
      break;
    }
    markChanged(32);
    host.getClass();
  }

  public final int getSpeedCategory() {
    // Speed units 0, 2 and 3 give category 0, unit 4 gives 1, units 5 and 6 give 3, and unit 1
    // gives 2.
    switch (getSpeedUnit()) {
    default:
      return 2;
    case 0:
    case 2:
    case 3:
      return 0;
    case 4:
      return 1;
    case 5:
    case 6:
      return 3;
    }
  }

  public final void setAutoPause(boolean b) {
    setFlag(1024, b);
    host.getClass();
  }

  public final int getDateMode() {
    if (!isFlagSet(64)) return 2;
    switch (unitBits & 0xC00) {
    case 0x400:
      return 0;
    case 0x800:
      return 1;
    default:
      return 2;
    }
  }

  public final void setSpeedUnit(int option) {
    int index = 0;
    // Code 1 and any code outside 0 to 6 store index 0, which reads back as 1.
    switch (option) {
    case 0:
      index = 3;
      break;
    case 2:
      index = 6;
      break;
    case 3:
      index = 5;
      break;
    case 4:
      index = 4;
      break;
    case 5:
      index = 1;
      break;
    case 6:
      index = 2;
      break;
    }
    unitBits = (unitBits & ~0x3C0) | index << 6;
    markChanged(16);
    host.getClass();
  }

  public final void setSpeedPreset(int option) {
    int speedUnit;
    // Preset 0 selects unit 3, preset 1 unit 4, preset 2 unit 1, and preset 3 unit 5, except that
    // a current unit of 6 is kept; any other preset changes nothing.
    switch (option) {
    case 0:
      setSpeedUnit(3);
      return;
    case 1:
      speedUnit = 4;
      break;
    case 2:
      speedUnit = 1;
      break;
    case 3:
      if (getSpeedUnit() == 6) return;
      speedUnit = 5;
      break;
    default:
      return;
    }
    setSpeedUnit(speedUnit);
  }

  public final void setPreview(boolean z) {
    setFlag(128, z);
    host.getClass();
    Object target = host.target;
    SheetShape fv;
    fv = (SheetShape) (SheetShape.class.isInstance(target) ? target : null);
    // When the host's target is a SheetShape, the same value is also passed to its attributes
    // under 0xBF and 1; any other target gets only the local flag.
    if (fv != null) {
      fv.properties.getAttributes().setFlag(0xBF, 1, z);
    }
  }

  public final void setOverlay(boolean z) {
    // Bit 512 is stored inverted, so turning the overlay on clears it, while the target's
    // attributes receive z itself.
    setFlag(512, !z);
    host.getClass();
    Object target = host.target;
    SheetShape fv;
    fv = (SheetShape) (SheetShape.class.isInstance(target) ? target : null);
    if (fv != null) {
      fv.properties.getAttributes().setFlag(0xBF, 2, z);
    }
  }

  /** Bit of settings: the margins are the automatic ones, so the four inset fields are not used. */
  public static final int AUTO_MARGINS = 2048;

  /** The text's horizontal alignment (7 left, 8 right, 1 center, 6 justify, 3 distributed). */
  public final void setHorizontalAlignment(int alignment) {
    setDistanceUnit(alignment);
  }

  /**
   * The text's vertical alignment. Callers give the near and far ends as 7 and 8 (left and right),
   * stored as top (9) and bottom (0); 1 center, 6 justify and 3 distributed are stored as given.
   */
  public final void setVerticalAlignment(int alignment) {
    // Example: 7 becomes 9, which is stored as index 0 and read back by getHeightUnit as 9; 8
    // becomes 0, which is stored as index 1 and read back as 0.
    setHeightUnit(alignment == 7 ? 9 : alignment == 8 ? 0 : alignment);
  }

  public final void setAutoMargins(boolean auto) {
    // This also sets the mask bit, so the no-argument isFlagSet reads the stored value from then
    // on instead of false.
    setFlag(AUTO_MARGINS, auto);
  }

  /** Whether the margins are the automatic ones (unset reads false). */
  public final boolean isFlagSet() {
    return readFlag(AUTO_MARGINS, false);
  }

  /** As readFlag. */
  public final boolean getBoolean(int flag, boolean defaultValue) {
    return readFlag(flag, defaultValue);
  }

  /** The text's mode field (compared in equals; checkbox and option-button labels set 1): Painters draws its stacked-glyph decoration only in mode 1. */
  public final int getDecorationMode() {
    return mode;
  }

  public final void setMode(int mode) {
    this.mode = mode;
  }
}
