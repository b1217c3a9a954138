package app.pdf;

import app.chart.geom.FloatPoint;
import app.io.ByteStream;
import java.io.OutputStream;
import java.math.BigDecimal;

/**
 * An encoder of a PDF stream's filter, writing what it is given encoded into out; and the number
 * formatting of PDF content (plain decimals with at most four places, no exponent).
 */
public abstract class StreamWriter extends OutputStream {
   public final ByteStream out;

   protected StreamWriter(ByteStream out) {
      this.out = out;
   }

   @Override
   public void write(int b) {
      write(new byte[] { (byte) b }, 0, 1);
   }

   @Override
   public abstract void write(byte[] buffer, int offset, int count);

   @Override
   public void close() {
   }

   /** A number as PDF writes it: 1.5, 2, -0.0625, rounded to four decimals. */
   public static void appendNumber(float value, StringBuilder sb) {
      if (Float.isNaN(value) || Float.isInfinite(value)) {
         sb.append('0');
         return;
      }
      BigDecimal number = new BigDecimal(value).setScale(4, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
      if (number.signum() == 0) {
         sb.append('0');
      } else {
         sb.append(number.toPlainString());
      }
   }

   /** A point as "x y". */
   public static void appendPoint(FloatPoint point, StringBuilder sb) {
      appendNumber(point.x, sb);
      sb.append(' ');
      appendNumber(point.y, sb);
   }

   /** The six values of a matrix as " [a b c d e f]". */
   public static void appendMatrix(float[] values, StringBuilder sb) {
      sb.append(" [");
      for (int i = 0; i < 6; i++) {
         if (i > 0) {
            sb.append(' ');
         }
         appendNumber(values[i], sb);
      }
      sb.append(']');
   }
}
