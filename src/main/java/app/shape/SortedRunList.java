/*
 * Keeps RangeCursor entries in ascending origin order, and also by anchor within an origin for
 * insertSorted, placing each new cursor with a binary search.
 */
package app.shape;

import java.util.ArrayList;

public final class SortedRunList extends ArrayList {
   public final void insertByRow(RangeCursor cursor) {
      int row = cursor.origin;
      int low = 0;
      int high = this.size() - 1;
      int mid = 0;
      RangeCursor probe = null;

      while(low <= high) {
         mid = (low + high) / 2;
         probe = (RangeCursor)this.get(mid);
         int probeRow = probe.origin;
         // On an equal origin the cursor goes just after the probe that was found, which need not
         // be the last entry with that origin.
         if(probeRow == row) {
            mid = mid + 1;
            this.add(mid, cursor);
            return;
         }

         if(row > probeRow) {
            low = mid + 1;
         } else {
            high = mid - 1;
         }
      }

      // With no match the last probe decides: for origins [2,5,9] and row 6 the search ends on 9,
      // which is not below 6, so the cursor lands at index 2; an empty list inserts at 0.
      if(probe != null && probe.origin < row) {
         mid++;
      }

      this.add(mid, cursor);
   }

   public final void insertSorted(int row, int column, RangeCursor cursor) {
      int low = 0;
      int high = this.size() - 1;
      int mid = 0;
      RangeCursor probe = null;

      while(true) {
         if(high >= low) {
            mid = (low + high) / 2;
            probe = (RangeCursor)this.get(mid);
            int probeRow = probe.origin;
            if(probeRow != row) {
               if(row > probeRow) {
                  low = mid + 1;
                  continue;
               }

               high = mid - 1;
               continue;
            }

            int anchor = probe.anchor;
            if(anchor == column) {
               mid++;
            } else if(anchor < column) {
               while(true) {
                  mid++;
                  if(mid >= this.size()) {
                     break;
                  }

                  RangeCursor next = (RangeCursor)this.get(mid);
                  if(next.origin != row || next.anchor >= column) {
                     break;
                  }
               }
            } else {
               while(true) {
                  --mid;
                  if(mid < 0) {
                     break;
                  }

                  RangeCursor previous = (RangeCursor)this.get(mid);
                  if(previous.origin != row || previous.anchor <= column) {
                     break;
                  }
               }

               // The backward walk stops one slot before the insertion point, so this steps
               // forward onto it.
               mid++;
            }
         } else if(probe != null && probe.origin < row) {
            mid++;
         }

         this.add(mid, cursor);
         return;
      }
   }
}
