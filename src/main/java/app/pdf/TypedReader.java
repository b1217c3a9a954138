/*
 * Extends MetafileRecordReader with readers for compound record values: compact ints, BGRA colors,
 * float or 16-bit rectangles, six-float matrices and point arrays. Each method consumes bytes in
 * sequence from the stream, so calls must follow the record layout exactly.
 */
package app.pdf;

import app.chart.geom.FloatPoint;
import app.chart.geom.Rect2;
import app.paint.Transform;
import app.shape.Color2;
import app.io.ByteStream;

public final class TypedReader extends MetafileRecordReader {
  // One byte, or two when the high bit of the first byte is set.
  public final int readCompactInt() {
    int value = readByte() & 255;
    // Example: 0x45 gives 69, and 0x81 0x02 gives (0x01 << 8) + 0x02 = 258. The result range is 0
    // to 32767 and is never negative.
    boolean extended = (value & 128) >> 7 > 0;
    if (extended) {
      int low = (readByte() & 255) & 255;
      value = ((value & 127) << 8) + low;
    } else {
      value &= 127;
    }

    return value;
  }

  // Color bytes are stored in blue, green, red, alpha order.
  public final Color2 readColor() {
    byte blue = readByte();
    byte green = readByte();
    byte red = readByte();
    // Alpha is the fourth byte read and becomes the first argument.
    return Color2.fromArgb(readByte() & 255, red & 255, green & 255, blue & 255);
  }

  public final Rect2 readRectFloat() {
    float left = readFloat();
    float top = readFloat();
    float right = readFloat();
    float bottom = readFloat();
    Rect2 rect = new Rect2(left, top, right, bottom);
    return rect;
  }

  public final Transform readMatrix() {
    // Elements are read in the order m11, m12, m21, m22, dx, dy.
    float m11 = readFloat();
    float m12 = readFloat();
    float m21 = readFloat();
    float m22 = readFloat();
    float dx = readFloat();
    float dy = readFloat();
    return new Transform(m11, m12, m21, m22, dx, dy);
  }

  public final Rect2 readRectangle(boolean shortValues) {
    // True reads four 16-bit values; false reads four floats through readRectFloat.
    if (shortValues) {
      short left;
      short top;
      short right;
      short bottom;
      left = readShort();
      top = readShort();
      right = readShort();
      bottom = readShort();
      return new Rect2(left, top, right, bottom);
    }
    return this.readRectFloat();
  }

  public final FloatPoint[] readPoints(int count, boolean compressed, boolean shortValues) {
    FloatPoint[] points = new FloatPoint[count];
    for (int i = 0; i < count; i += 1) {
      // compressed takes priority over shortValues, which is ignored when compressed is true.
      if (compressed) {
        // Compact deltas are never negative, so each compressed point lies at or beyond the
        // previous one on both axes. Example: pairs (10, 5) and (3, 0) give points (10, 5) and
        // (13, 5).
        int dx = this.readCompactInt();
        int dy = this.readCompactInt();
        if (i == 0) {
          points[i] = new FloatPoint(dx, dy);
        } else {
          // later points are stored relative to the previous one
          FloatPoint previous = points[i - 1];
          points[i] = new FloatPoint(previous.x + dx, previous.y + dy);
        }
      } else if (shortValues) {
        short x = this.readShort();
        short y = this.readShort();
        points[i] = new FloatPoint(x, y);
      } else {
        float x = this.readFloat();
        float y = this.readFloat();
        points[i] = new FloatPoint(x, y);
      }
    }

    return points;
  }

  public final Rect2[] readRectangles(int count, boolean shortValues) {
    Rect2[] rects = new Rect2[count];
    // The same layout choice as readRectangle, repeated count times; a count of 0 returns an empty
    // array.
    for (int i = 0; i < count; i += 1) {
      if (shortValues) {
        short left;
        short top;
        short right;
        short bottom;
        left = readShort();
        top = readShort();
        right = readShort();
        bottom = readShort();
        rects[i] = new Rect2(left, top, right, bottom);
      } else {
        rects[i] = this.readRectFloat();
      }
    }

    return rects;
  }

  public TypedReader(ByteStream stream) {
    super(stream);
  }
}
