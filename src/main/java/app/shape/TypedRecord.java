/*
 * Builds PrefixedRecord instances with a typeCode chosen by the constructor. One picks the code
 * from a kind, and one writes a track index into a four-byte body. The third writes a point count
 * followed by a bit mask of the subset's points.
 */
package app.shape;

import app.util.DocUtils;
import java.util.ArrayList;

public final class TypedRecord extends PrefixedRecord {
   public TypedRecord(int kind) {
      // Kinds 2 and 4 have their own codes; every other kind, including 0 and negatives, gets 27.
      if (kind == 2) {
         this.typeCode = 2128;
      } else if (kind == 4) {
         this.typeCode = 2215;
      } else {
         this.typeCode = 27;
      }
   }

   public TypedRecord(TrackNameResolver resolver) {
      this.typeCode = 259;
      this.data = new byte[this.optionBits = 4];
      // The index fills bytes 2 and 3, and bytes 0 and 1 stay zero.
      System.arraycopy(DocUtils.shortToBytes((short)resolver.trackIndex), 0, this.data, 2, 2);
   }

   public TypedRecord(SeriesSubset subset) {
      this.typeCode = 4199;
      ChartSeries found = null;

      for (ChartSeries series : (Iterable<ChartSeries>)subset.group.chart.seriesList) {
         if (series.currentType == subset) {
            found = series;
            break;
         }
      }

      int pointCount = found.getDataPointList().count();
      // One mask byte per 8 points, rounded up, plus 6 bytes: 10 points need 2 mask bytes and an
      // 8-byte body.
      int byteCount = (int)Math.ceil((double)pointCount / 8.0D);
      this.data = new byte[this.optionBits = (short)(byteCount + 6)];
      System.arraycopy(DocUtils.intToBytes(pointCount), 0, this.data, 0, 2);
      int index = subset.indices.length - 1;
      int limit = 8;

      // Mask bytes fill from offset byteCount + 1 down to 2, and limit grows by 8 per byte. The
      // inner loop stops at the first index whose bit reaches limit.
      for (int offset = byteCount + 2 - 1; offset > 1; offset--) {
         ArrayList bits = new ArrayList<>();
         int bit;
         for (; index >= 0; index = android.support.v4.media.b_2.e((int)Math.pow(2.0D, (double)(bit % 8)), bits, index, -1)) {
            // Bits count from the last point: with 10 points, point 9 gives bit 0 and point 0
            // gives bit 9.
            bit = pointCount - subset.indices[index] - 1;
            if (bit >= limit) {
               break;
            }
         }

         int mask = 0;

         for (int i = 0; i < bits.size(); i++) {
            mask |= (Integer)bits.get(i);
         }

         // Only one byte of the converted mask is copied, at this offset.
         System.arraycopy(DocUtils.intToBytes(mask), 0, this.data, offset, 1);
         limit += 8;
      }
   }
}
