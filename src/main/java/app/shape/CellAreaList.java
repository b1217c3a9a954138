/*
 * Keeps a growable list of rectangular cell spans in three parallel int arrays: first row, last
 * row, and one word packing the first column (high 16 bits) with the last column (low 16 bits).
 * Spans are appended, inserted, removed and read back as CellArea objects, and SpanIterator walks
 * them in index order. coalesce, coalesceBackward and findSpan cut a row band, a column band or
 * one cell out of every span, splitting spans into pieces. Pieces can be written into slots past
 * size and counted in a local end marker (old), shared through ensureCapacity and removeSpan,
 * until padTo takes them into the list. z, A and C serve a merge in which slots below size are
 * accepted spans and slots from size up to a caller's bound are pending ones.
 */
package app.shape;

import java.util.Iterator;

/**
 * Slot i of the three arrays together forms span i; only slots 0..size-1 are live, while the
 * cutting and merging methods also keep entries in slots past size as a holding area.
 */
public class CellAreaList implements Iterable {
   /**
    * Count of live spans; each array is at least this long and at least one slot long, since the
    * constructors never allocate zero slots.
    */
   public int size;

   /**
    * First row of each span.
    */
   public int[] rowStarts;
   /**
    * Last row of each span: addEntry stores range.endRow here, and findSpan and coalesce compare
    * it as the span's end row.
    */
   public int[] colStarts;
   /**
    * First column shifted left 16 bits ORed with the last column, so each column must fit in 16
    * bits; get, findSpan and coalesceBackward split it with >> 16 and & 0xFFFF.
    */
   public int[] packedEnds;

   /**
    * Allocates room for n spans, but at least one slot even when n is zero or negative, which lets
    * add write slot 0 without growing.
    */
   public CellAreaList(int n) {
      this.rowStarts = new int[n > 0 ? n : 1];
      this.colStarts = new int[n > 0 ? n : 1];
      this.packedEnds = new int[n > 0 ? n : 1];
      this.size = 0;

   }

   /**
    * Copies only margin's live spans, into arrays sized to exactly its size (one slot if empty),
    * so the first append to the copy doubles the arrays; margin's slots past size are not carried
    * over.
    */
   public CellAreaList(CellAreaList margin) {
      this.size = margin.size;
      this.rowStarts = new int[this.size > 0 ? this.size : 1];
      this.colStarts = new int[this.size > 0 ? this.size : 1];
      this.packedEnds = new int[this.size > 0 ? this.size : 1];

      System.arraycopy(margin.rowStarts, 0, this.rowStarts, 0, this.size);
      System.arraycopy(margin.colStarts, 0, this.colStarts, 0, this.size);
      System.arraycopy(margin.packedEnds, 0, this.packedEnds, 0, this.size);
   }

   /**
    * Appends a span in the stored layout and returns its index. An empty list writes slot 0
    * directly, which the one-slot minimum allows; otherwise a full list is doubled by grow first.
    */
   public int add(int rowStart, int colStart, int packedEnd) {
      if(this.size < 1) {
         this.rowStarts[0] = rowStart;
         this.colStarts[0] = colStart;
         this.packedEnds[0] = packedEnd;
         this.size = 1;
         return 0;
      } else {
         if(this.size == this.rowStarts.length) {
            this.grow();
         }

         this.rowStarts[this.size] = rowStart;
         this.colStarts[this.size] = colStart;
         this.packedEnds[this.size] = packedEnd;
         int idx = this.size;
         ++this.size;
         return idx;
      }
   }

   /**
    * Overwrites slot index in the stored layout with no check against size and no change to it, so
    * callers use it for live slots and for holding slots alike.
    */
   public final void set(int index, int rowStart, int colStart, int packedEnd) {
      this.rowStarts[index] = rowStart;
      this.colStarts[index] = colStart;
      this.packedEnds[index] = packedEnd;
   }

   /**
    * Keeps the range's rows in the two row arrays and packs its columns; for example rows 2..4 and
    * columns 3..5 are stored as 2, 4 and 3 << 16 | 5 = 196613.
    */
   public final int addEntry(CellArea range) {
      return this.add(range.startRow, range.endRow, range.startColumn << 16 | range.endColumn);
   }

   /**
    * Arguments are first row, first column, last row, last column, the order setEntry stores them
    * in; a full list is doubled first.
    */
   public final void addSpan(int row1, int row2, int col1, int col2) {
      if(this.size == this.rowStarts.length) {
         this.grow();
      }

      this.setEntry(this.size, row1, row2, col1, col2);
      ++this.size;
   }

   /**
    * Appends in the stored layout, doubling a full list first; unlike add it returns no index.
    */
   public final void addLast(int rowStart, int colStart, int packedEnd) {
      if(this.size == this.rowStarts.length) {
         this.grow();
      }

      this.set(this.size, rowStart, colStart, packedEnd);
      ++this.size;
   }

   /**
    * Unpacks slot index and passes first row, first column, last row and last column to
    * CellArea.create in that order; index is not checked against size, which lets A, C and z read
    * the first pending slot.
    */
   public final CellArea get(int index) {
      int colVal = this.packedEnds[index];
      return CellArea.create(this.rowStarts[index], colVal >> 16, this.colStarts[index], colVal & '\uffff');
   }

   @Override
   public final Iterator iterator() {
      return new ReaderIterator(new SpanIterator());
   }

   // Cuts the rows 65536..1048575 out of every span.
   public final void coalesce() {
      // old counts live plus holding slots: it starts at size, rises for each piece written past
      // size and falls when removeSpan shifts both parts down one.
      int old = this.size;
      if(old < 1) return;

      // Records the first span that touches the band; it only decides whether padTo runs at the
      // end.
      int start = -1;

      for(int index = 0; index < this.size; ++index) {
         int rowStart = this.rowStarts[index];
         // Spans starting beyond row 1048575 lie wholly past the band; with the base isInterrupted
         // returning false they are simply skipped.
         if(rowStart > 1048575) {
            if(isInterrupted()) {
               break;
            }
         } else {
            int col1 = this.colStarts[index];
            // col1 is the span's last row, read from colStarts; a span ending before row 65536
            // lies wholly before the band.
            if(col1 >= 65536) {
               if(start < 0) start = index;

               // Span starts before the band: it keeps rows up to 65535, and when it also reaches
               // past 1048575 a piece from row 1048576 to its old last row is added.
               if(rowStart < 65536) {
                  if(col1 > 1048575) {
                     int i6 = packedEnds[index];
                     // For a RunLengthTree the new piece goes to holding slot old and the
                     // shortened span leaves the live part for the first holding slot (this.size
                     // after removeAt), so padTo takes both back in at the end; other instances
                     // edit the span where it is.
                     if(this instanceof RunLengthTree) {
                        ensureCapacity(old, 1);
                        set(old, 1048576, col1, i6);
                        ++old;
                        // When this is the last live span, lowering size by one already leaves it
                        // in the first holding slot, so only its last row needs rewriting.
                        if(index + 1 == this.size) {
                           --this.size;
                           colStarts[index] = 65535;
                           break;
                        }

                        removeAt(index);
                        set(this.size, rowStart, 65535, i6);
                        // removeAt shifted the next span into this index, so the loop examines the
                        // same index again.
                        --index;

                     } else {
                        // Edits in place; with isInterrupted false the top piece is appended live
                        // by addLast, and the loop meets it later but skips it because it starts
                        // past 1048575.
                        colStarts[index] = 65535;
                        if(isInterrupted()) {
                           ensureCapacity(old, 1);
                           set(old, 1048576, col1, i6);
                           ++old;
                        } else {
                           addLast(1048576, col1, i6);
                           ++old;
                        }
                     }

                  } else if(!(this instanceof RunLengthTree)) {
                     // Span ends inside the band: only its last row changes, to 65535.
                     colStarts[index] = 65535;
                  } else {
                     if(index + 1 == this.size) {
                        --this.size;
                        colStarts[index] = 65535;
                        break;
                     }

                     int packedEnd = packedEnds[index];
                     removeAt(index);
                     set(this.size, rowStart, 65535, packedEnd);
                     --index;
                  }

               } else if(col1 > 1048575) {
                  // Span starts inside the band and ends past it, so it keeps only rows from
                  // 1048576 on; in place unless isInterrupted is true or this is a RunLengthTree.
                  if(!isInterrupted() && !(this instanceof RunLengthTree)) {
                     rowStarts[index] = 1048576;
                  } else {
                     if(index + 1 == this.size) {
                        --this.size;
                        rowStarts[index] = 1048576;
                        break;
                     }

                     int packedEnd = packedEnds[index];
                     removeAt(index);
                     set(this.size, 1048576, col1, packedEnd);
                     --index;
                  }

               } else {
                  // Span lies wholly inside the band and is dropped, shifting the holding slots
                  // down too, so old falls first. Example: size 3 with no holding slots and span 1
                  // dropped: old becomes 2 and removeSpan(1, 2) moves slot 2 to 1.
                  --old;
                  removeSpan(index, old);
                  --index;
               }
            }
         }
      }

      // No span touched the band, so nothing was written past size.
      if(start < 0) return;
      // Takes the holding slots size..old-1 into the list.
      if(old > this.size) padTo(old);
   }

   // Cuts the columns 256..16383 out of every span.
   public final void coalesceBackward() {
      // Same old/size bookkeeping as coalesce, but walking from the last span down, so a span
      // moved past size is never met again and the loop needs no --index after removeAt.
      int old = this.size;
      if(old < 1) return;

      int start = -1;

      for(int index = old - 1; index > -1; --index) {
         // High half is the span's first column, low half its last; a span starting after column
         // 16383 lies wholly past the band.
         int i7 = this.packedEnds[index];
         int row2 = i7 >> 16;
         if(row2 <= 16383) {
            int col2 = i7 & '\uffff';
            // A span ending before column 256 lies wholly before the band.
            if(col2 >= 256) {
               if(start < 0) start = index;

               // Span starts left of the band; when it also reaches past 16383, a piece over the
               // same rows for columns 16384..end goes to holding slot old, then the span itself
               // ends at column 255.
               if(row2 < 256) {
                  if(col2 > 16383) {
                     int rowStart = this.rowStarts[index];
                     int col1 = this.colStarts[index];
                     // ensureCapacity copies the first old slots, so holding entries survive a
                     // grow.
                     ensureCapacity(old, 1);
                     int i13 = old + 1;
                     setEntry(old, rowStart, 16384, col1, col2);
                     // Last live span: lowering size turns its slot into the first holding slot
                     // and only the end column is rewritten, e.g. columns 10..300 become 10 << 16
                     // | 255.
                     if(index + 1 == this.size) {
                        --this.size;
                        this.packedEnds[index] = row2 << 16 | 255;
                        old = i13;
                        continue;
                     }

                     // Otherwise the span leaves the live part and its cut copy is written at the
                     // new size, which is the first holding slot, just before the piece at old.
                     removeAt(index);
                     old = i13;
                     setEntry(this.size, rowStart, row2, col1, 255);

                  } else {
                     // Span ends inside the band: it keeps columns up to 255, moved to the holding
                     // area in the same way.
                     if(index + 1 == this.size) {
                        --this.size;
                        this.packedEnds[index] = row2 << 16 | 255;
                        continue;

                     }

                     int rowStart = this.rowStarts[index];
                     int col1 = this.colStarts[index];
                     removeAt(index);
                     setEntry(this.size, rowStart, row2, col1, 255);
                  }

               } else {
                  // Span wholly inside columns 256..16383 is dropped, with the holding slots
                  // shifted down one and old lowered to match.
                  if(col2 <= 16383) {
                     --old;
                     removeSpan(index, old);

                  } else {
                     // Span starts inside the band and ends past it: it keeps only columns from
                     // 16384.
                     if(index + 1 == this.size) {
                        --this.size;
                        this.packedEnds[index] = 16384 << 16 | col2;
                        continue;

                     }

                     int rowStart = this.rowStarts[index];
                     int col1 = this.colStarts[index];
                     removeAt(index);
                     setEntry(this.size, rowStart, 16384, col1, col2);
                  }
               }
            }
         }
      }

      // No span touched the band, so nothing sits past size.
      if(start < 0) return;

      // Takes the holding slots into the list.
      if(old > this.size) padTo(old);
   }

   /**
    * Shifts spans index..size-1 up one slot and writes the new span at index; index equal to size
    * appends. When full, doubled arrays are filled by copying the two halves around the gap, so
    * growth and shift take one copy each. Example: size 4 and full, insertAt(1): new length 8,
    * slot 0 copied, slots 1..3 land at 2..4, new span at 1.
    */
   public final void insertAt(int index, final int rowStart, final int colStart, final int packedEnd) {
      if(this.size == this.rowStarts.length) {
         int[] rowStarts = new int[this.size << 1];
         int[] colStarts = new int[rowStarts.length];
         int[] packedEnds = new int[rowStarts.length];
         if(index > 0) {
            System.arraycopy(this.rowStarts, 0, rowStarts, 0, index);
            System.arraycopy(this.colStarts, 0, colStarts, 0, index);
            System.arraycopy(this.packedEnds, 0, packedEnds, 0, index);
         }

         if(index < this.size) {
            System.arraycopy(this.rowStarts, index, rowStarts, index + 1, this.size - index);
            System.arraycopy(this.colStarts, index, colStarts, index + 1, this.size - index);
            System.arraycopy(this.packedEnds, index, packedEnds, index + 1, this.size - index);
         }

         this.rowStarts = rowStarts;
         this.colStarts = colStarts;
         this.packedEnds = packedEnds;

      } else if(index < this.size) {
         System.arraycopy(this.rowStarts, index, this.rowStarts, index + 1, this.size - index);
         System.arraycopy(this.colStarts, index, this.colStarts, index + 1, this.size - index);
         System.arraycopy(this.packedEnds, index, this.packedEnds, index + 1, this.size - index);
      }

      ++this.size;
      this.set(index, rowStart, colStart, packedEnd);
   }

   /**
    * Closes the gap at index by shifting the live spans after it down one; slots past the old size
    * are not moved, and the old last slot keeps a copy until a write at size replaces it.
    */
   public final void removeAt(int index) {
      --this.size;
      if(index != this.size) {
         System.arraycopy(this.rowStarts, index + 1, this.rowStarts, index, this.size - index);
         System.arraycopy(this.colStarts, index + 1, this.colStarts, index, this.size - index);
         System.arraycopy(this.packedEnds, index + 1, this.packedEnds, index, this.size - index);
      }
   }

   // Cuts the cell (query_row, query_col) out of every span that covers it and
   // returns the index of the first such span, or -1.
   public final int findSpan(int query_row, int query_col) {
      // old counts live plus holding slots, as in coalesce.
      int old = this.size;
      int result = -1;
      if(old < 1) return -1;

      for(int index = 0; index < this.size; ++index) {
         int rowStart = rowStarts[index];
         // A span starting on a later row cannot contain the cell; with the base isInterrupted
         // returning false it is skipped.
         if(rowStart > query_row) {
            if(isInterrupted()) {
               break;
            }

         } else {
            // rowEnd is the span's last row, read from colStarts.
            int rowEnd = colStarts[index];
            if(rowEnd >= query_row) {
               int packedEnd = packedEnds[index];
               int colEnd = packedEnd & '\uffff';
               if(colEnd >= query_col) {
                  int colStart = packedEnd >> 16;
                  if(colStart <= query_col) {
                     // Only the first covering span's index is returned, but each covering span
                     // met is cut.
                     if(result < 0) result = index;

                     // Each case keeps the rows above the cell in the span itself when there are
                     // any and adds up to three spans: the cell's row left of it, the cell's row
                     // right of it, and the rows below; for a RunLengthTree those go to holding
                     // slots and the shortened span is moved out of the live part, as in coalesce.
                     if(rowStart == query_row) {
                        if(colStart != query_col) {
                           if(rowEnd == query_row) {
                              // One-row span with the cell strictly inside: the span keeps the
                              // left part and the right part is added.
                              if(colEnd != query_col) {
                                 if(!(this instanceof RunLengthTree)) {
                                    packedEnds[index] = colStart << 16 | query_col - 1;
                                    if(isInterrupted()) {
                                       ensureCapacity(old, 1);
                                       setEntry(old, query_row, query_col + 1, query_row, colEnd);
                                       ++old;
                                    } else {
                                       addSpan(query_row, query_col + 1, query_row, colEnd);
                                    }
                                 } else {
                                    ensureCapacity(old, 1);
                                    setEntry(old, query_row, query_col + 1, query_row, colEnd);
                                    ++old;
                                    if(index + 1 == this.size) {
                                       --this.size;
                                       packedEnds[index] = colStart << 16 | query_col - 1;
                                       break;
                                    }

                                    removeAt(index);
                                    setEntry(this.size, query_row, colStart, query_row, query_col - 1);
                                    --index;
                                 }

                              } else if(!(this instanceof RunLengthTree)) {
                                 // Cell is the right end of a one-row span: the span just ends one
                                 // column earlier.
                                 packedEnds[index] = colStart << 16 | query_col - 1;
                              } else {
                                 if(index + 1 == this.size) {
                                    --this.size;
                                    packedEnds[index] = colStart << 16 | query_col - 1;
                                    break;
                                 }

                                 removeAt(index);
                                 setEntry(this.size, query_row, colStart, query_row, query_col - 1);
                                 --index;
                              }

                           } else if(colEnd == query_col) {
                              // Cell is the right end of the first row of a taller span: the first
                              // row keeps the columns before the cell and the rows below become a
                              // new full-width span.
                              if(!(this instanceof RunLengthTree)) {
                                 colStarts[index] = query_row;
                                 packedEnds[index] = colStart << 16 | query_col - 1;
                                 if(isInterrupted()) {
                                    ensureCapacity(old, 1);
                                    setEntry(old, query_row + 1, colStart, rowEnd, colEnd);
                                    ++old;
                                 } else {
                                    addSpan(query_row + 1, colStart, rowEnd, colEnd);
                                 }
                              } else {
                                 ensureCapacity(old, 1);
                                 setEntry(old, query_row + 1, colStart, rowEnd, colEnd);
                                 ++old;
                                 if(index + 1 == this.size) {
                                    --this.size;
                                    colStarts[index] = query_row;
                                    packedEnds[index] = colStart << 16 | query_col - 1;
                                    break;
                                 }

                                 removeAt(index);
                                 setEntry(this.size, query_row, colStart, query_row, query_col - 1);
                                 --index;
                              }

                           } else if(!(this instanceof RunLengthTree)) {
                              // Cell strictly inside the first row of a taller span: first-row
                              // left part kept, first-row right part and the rows below added.
                              colStarts[index] = query_row;
                              packedEnds[index] = colStart << 16 | query_col - 1;
                              if(isInterrupted()) {
                                 ensureCapacity(old, 2);
                                 setEntry(old, query_row, query_col + 1, query_row, colEnd);
                                 setEntry(old + 1, query_row + 1, colStart, rowEnd, colEnd);
                                 old += 2;
                              } else {
                                 addSpan(query_row, query_col + 1, query_row, colEnd);
                                 addSpan(query_row + 1, colStart, rowEnd, colEnd);
                              }
                           } else {
                              ensureCapacity(old, 2);
                              setEntry(old, query_row, query_col + 1, query_row, colEnd);
                              setEntry(old + 1, query_row + 1, colStart, rowEnd, colEnd);
                              old += 2;
                              if(index + 1 == this.size) {
                                 --this.size;
                                 colStarts[index] = query_row;
                                 packedEnds[index] = colStart << 16 | query_col - 1;
                                 break;
                              }

                              removeAt(index);
                              setEntry(this.size, query_row, colStart, query_row, query_col - 1);
                              --index;
                           }

                        } else if(rowEnd == query_row) {
                           // Cell is the top-left corner of a one-row span.
                           if(colEnd == query_col) {
                              // A one-cell span is dropped. Spans appended live by addSpan raise
                              // size but not old, so Math.max takes the larger before lowering it
                              // for removeSpan.
                              old = Math.max(old, this.size) - 1;
                              removeSpan(index, old);
                              --index;
                           } else if(!isInterrupted() && !(this instanceof RunLengthTree)) {
                              // Otherwise the one-row span starts one column later.
                              packedEnds[index] = query_col + 1 << 16 | colEnd;
                           } else {
                              if(index + 1 == this.size) {
                                 --this.size;
                                 packedEnds[index] = query_col + 1 << 16 | colEnd;
                                 break;
                              }

                              removeAt(index);
                              setEntry(this.size, query_row, query_col + 1, query_row, colEnd);
                              --index;
                           }

                        } else {
                           // Cell is the top-left corner of a taller span.
                           boolean r4 = isInterrupted();
                           if(colEnd == query_col) {
                              if(!r4 && !(this instanceof RunLengthTree)) {
                                 // One-column span: it starts one row lower.
                                 rowStarts[index] = query_row + 1;
                              } else {
                                 if(index + 1 == this.size) {
                                    --this.size;
                                    rowStarts[index] = query_row + 1;
                                    break;
                                 }

                                 removeAt(index);
                                 setEntry(this.size, query_row + 1, query_col, rowEnd, colEnd);
                                 --index;
                              }

                           } else if(!r4 && !(this instanceof RunLengthTree)) {
                              // Top row keeps the columns after the cell and the rows below become
                              // a new span.
                              colStarts[index] = query_row;
                              packedEnds[index] = query_col + 1 << 16 | colEnd;
                              addSpan(query_row + 1, colStart, rowEnd, colEnd);
                           } else {
                              ensureCapacity(old, 1);
                              setEntry(old, query_row + 1, colStart, rowEnd, colEnd);
                              ++old;
                              if(index + 1 == this.size) {
                                 --this.size;
                                 colStarts[index] = query_row;
                                 packedEnds[index] = query_col + 1 << 16 | colEnd;
                                 break;
                              }

                              removeAt(index);
                              setEntry(this.size, query_row, query_col + 1, query_row, colEnd);
                              --index;
                           }
                        }

                     } else if(rowEnd == query_row) {
                        // Span starts on an earlier row and ends on the cell's row, so the rows
                        // above stay in the span by ending it at query_row - 1.
                        if(colStart == query_col) {
                           // One-column span ending at the cell: only its last row moves up one.
                           if(colEnd == query_col) {
                              if(this instanceof RunLengthTree) {
                                 if(index + 1 == this.size) {
                                    --this.size;
                                    colStarts[index] = query_row - 1;
                                    break;
                                 }

                                 removeAt(index);
                                 setEntry(this.size, rowStart, colStart, query_row - 1, colEnd);
                                 --index;
                              } else {
                                 colStarts[index] = query_row - 1;
                              }

                           } else if(!(this instanceof RunLengthTree)) {
                              // Cell is the left end of the bottom row: the rest of that row is
                              // added.
                              colStarts[index] = query_row - 1;
                              if(isInterrupted()) {
                                 ensureCapacity(old, 1);
                                 setEntry(old, query_row, query_col + 1, query_row, colEnd);
                                 ++old;
                              } else {
                                 addSpan(query_row, query_col + 1, query_row, colEnd);
                              }
                           } else {
                              ensureCapacity(old, 1);
                              setEntry(old, query_row, query_col + 1, query_row, colEnd);
                              ++old;
                              if(index + 1 == this.size) {
                                 --this.size;
                                 colStarts[index] = query_row - 1;
                                 break;
                              }

                              removeAt(index);
                              setEntry(this.size, rowStart, colStart, query_row - 1, colEnd);
                              --index;
                           }

                        } else if(colEnd != query_col) {
                           // Cell strictly inside the bottom row: that row's left and right parts
                           // are added.
                           if(this instanceof RunLengthTree) {
                              ensureCapacity(old, 2);
                              setEntry(old, query_row, colStart, query_row, query_col - 1);
                              setEntry(old + 1, query_row, query_col + 1, query_row, colEnd);
                              old += 2;
                              if(index + 1 == this.size) {
                                 --this.size;
                                 colStarts[index] = query_row - 1;
                                 break;
                              }

                              removeAt(index);
                              setEntry(this.size, rowStart, colStart, query_row - 1, colEnd);
                              --index;
                           } else {
                              colStarts[index] = query_row - 1;
                              if(isInterrupted()) {
                                 ensureCapacity(old, 2);
                                 setEntry(old, query_row, colStart, query_row, query_col - 1);
                                 setEntry(old + 1, query_row, query_col + 1, query_row, colEnd);
                                 old += 2;
                              } else {
                                 addSpan(query_row, colStart, query_row, query_col - 1);
                                 addSpan(query_row, query_col + 1, query_row, colEnd);
                              }
                           }

                        } else if(!(this instanceof RunLengthTree)) {
                           // Cell is the right end of the bottom row: that row's left part is
                           // added.
                           colStarts[index] = query_row - 1;
                           if(isInterrupted()) {
                              ensureCapacity(old, 1);
                              setEntry(old, query_row, colStart, query_row, query_col - 1);
                              ++old;
                           } else {
                              addSpan(query_row, colStart, query_row, query_col - 1);
                           }
                        } else {
                           ensureCapacity(old, 1);
                           setEntry(old, query_row, colStart, query_row, query_col - 1);
                           ++old;
                           if(index + 1 == this.size) {
                              --this.size;
                              colStarts[index] = query_row - 1;
                              break;
                           }

                           removeAt(index);
                           setEntry(this.size, rowStart, colStart, query_row - 1, colEnd);
                           --index;
                        }

                     } else if(colStart == query_col) {
                        // Cell on the left edge of a middle row: the rest of that row and the rows
                        // below are added.
                        if(colEnd != query_col) {
                           if(this instanceof RunLengthTree) {
                              ensureCapacity(old, 2);
                              setEntry(old, query_row, query_col + 1, query_row, colEnd);
                              setEntry(old + 1, query_row + 1, colStart, rowEnd, colEnd);
                              old += 2;
                              if(index + 1 == this.size) {
                                 --this.size;
                                 colStarts[index] = query_row - 1;
                                 break;
                              }

                              removeAt(index);
                              setEntry(this.size, rowStart, colStart, query_row - 1, colEnd);
                              --index;
                           } else {
                              colStarts[index] = query_row - 1;
                              if(isInterrupted()) {
                                 ensureCapacity(old, 2);
                                 setEntry(old, query_row, query_col + 1, query_row, colEnd);
                                 setEntry(old + 1, query_row + 1, colStart, rowEnd, colEnd);
                                 old += 2;
                              } else {
                                 addSpan(query_row, query_col + 1, query_row, colEnd);
                                 addSpan(query_row + 1, colStart, rowEnd, colEnd);
                              }
                           }

                        } else if(!(this instanceof RunLengthTree)) {
                           // One-column span crossing the cell's row: the rows below are added.
                           colStarts[index] = query_row - 1;
                           if(isInterrupted()) {
                              ensureCapacity(old, 1);
                              setEntry(old, query_row + 1, colStart, rowEnd, colEnd);
                              ++old;
                           } else {
                              addSpan(query_row + 1, colStart, rowEnd, colEnd);
                           }
                        } else {
                           ensureCapacity(old, 1);
                           setEntry(old, query_row + 1, colStart, rowEnd, colEnd);
                           ++old;
                           if(index + 1 == this.size) {
                              --this.size;
                              colStarts[index] = query_row - 1;
                              break;
                           }

                           removeAt(index);
                           setEntry(this.size, rowStart, colStart, query_row - 1, colEnd);
                           --index;
                        }

                     } else if(colEnd == query_col) {
                        // Cell on the right edge of a middle row: that row's left part and the
                        // rows below are added.
                        if(this instanceof RunLengthTree) {
                           ensureCapacity(old, 2);
                           setEntry(old, query_row, colStart, query_row, query_col - 1);
                           setEntry(old + 1, query_row + 1, colStart, rowEnd, colEnd);
                           old += 2;
                           if(index + 1 == this.size) {
                              --this.size;
                              colStarts[index] = query_row - 1;
                              break;
                           }

                           removeAt(index);
                           setEntry(this.size, rowStart, colStart, query_row - 1, colEnd);
                           --index;
                        } else {
                           colStarts[index] = query_row - 1;
                           if(isInterrupted()) {
                              ensureCapacity(old, 2);
                              setEntry(old, query_row, colStart, query_row, query_col - 1);
                              setEntry(old + 1, query_row + 1, colStart, rowEnd, colEnd);
                              old += 2;
                           } else {
                              addSpan(query_row, colStart, query_row, query_col - 1);
                              addSpan(query_row + 1, colStart, rowEnd, colEnd);
                           }
                        }

                     } else if(!(this instanceof RunLengthTree)) {
                        // Cell strictly inside a middle row: three spans are added. Example: rows
                        // 2..4, columns 3..5, cell (3, 4): the span becomes row 2, columns 3..5,
                        // and row 3 columns 3..3, row 3 columns 5..5 and row 4 columns 3..5 are
                        // added, 3 + 1 + 1 + 3 = 8 of the 9 cells.
                        colStarts[index] = query_row - 1;
                        if(isInterrupted()) {
                           ensureCapacity(old, 3);
                           setEntry(old, query_row, colStart, query_row, query_col - 1);
                           setEntry(old + 1, query_row, query_col + 1, query_row, colEnd);
                           setEntry(old + 2, query_row + 1, colStart, rowEnd, colEnd);
                           old += 3;
                        } else {
                           addSpan(query_row, colStart, query_row, query_col - 1);
                           addSpan(query_row, query_col + 1, query_row, colEnd);
                           addSpan(query_row + 1, colStart, rowEnd, colEnd);
                        }
                     } else {
                        ensureCapacity(old, 3);
                        setEntry(old, query_row, colStart, query_row, query_col - 1);
                        setEntry(old + 1, query_row, query_col + 1, query_row, colEnd);
                        setEntry(old + 2, query_row + 1, colStart, rowEnd, colEnd);
                        old += 3;
                        if(index + 1 == this.size) {
                           --this.size;
                           colStarts[index] = query_row - 1;
                           break;
                        }

                        removeAt(index);
                        setEntry(this.size, rowStart, colStart, query_row - 1, colEnd);
                        --index;
                     }

                     // The base shouldContinue returns true, so the scan goes on to later covering
                     // spans.
                     if(!shouldContinue()) {
                        break;
                     }
                  }
               }
            }
         }
      }

      // No span covered the cell, so nothing was written past size.
      if(result < 0) {
         return result;
      }

      // Takes the holding slots into the list.
      if(old > size) {
         padTo(old);
      }

      return result;
   }

   /**
    * Base hook returning true; findSpan stops after the current covering span when it returns
    * false.
    */
   public boolean shouldContinue() {
      return true;
   }

   /**
    * Base hook returning false; where coalesce and findSpan test it, true sends new pieces to
    * holding slots instead of appending them live.
    */
   public boolean isInterrupted() {
      return false;
   }

   /**
    * Arguments go in as first row, first column, last row, last column: the second lands in the
    * high half of the packed word and the fourth in colStarts, so setEntry(i, 3, 5, 4, 7) stores
    * rows 3..4 and columns 5..7.
    */
   public final void setEntry(int entryIndex, int row1, int row2, int col1, int col2) {
      rowStarts[entryIndex] = row1;
      colStarts[entryIndex] = col1;
      packedEnds[entryIndex] = row2 << 16 | col2;
   }

   /**
    * Drops slot index and shifts slots index+1..end down one, end being the last live or holding
    * slot, so holding entries stay right after the live ones; size falls by one and callers lower
    * their own end count.
    */
   public final void removeSpan(int index, int end) {
      size--;
      if(index != end) {
         System.arraycopy(rowStarts, index + 1, rowStarts, index, end - index);
         System.arraycopy(colStarts, index + 1, colStarts, index, end - index);
         System.arraycopy(packedEnds, index + 1, packedEnds, index, end - index);
      }
   }

   // Takes the entries written past the current size up to i into the list.
   public final void padTo(int i) {
      // Each add copies slot j onto itself, since j equals size at that moment, so the net effect
      // is raising size to i; size stays below the array length here, so add never takes its grow
      // path.
      for(int j = this.size; j < i; ++j) {
         this.add(this.rowStarts[j], this.colStarts[j], this.packedEnds[j]);
      }
   }

   /**
    * Removes cols spans starting at index rows: nothing when rows is at or past size, and a plain
    * cut of size to rows when the range reaches the end. Example: size 10, removeRange(2, 3) sets
    * size 7 and copies slots 5..9 to 2..6.
    */
   public final void removeRange(int rows, int cols) {
      if(rows >= size) {
         return;
      }

      if(rows + cols >= size) {
         this.size = rows;
         return;
      }

      size = size - cols;
      System.arraycopy(rowStarts, rows + cols, rowStarts, rows, size - rows);
      System.arraycopy(colStarts, rows + cols, colStarts, rows, size - rows);
      System.arraycopy(packedEnds, rows + cols, packedEnds, rows, size - rows);
   }

   /**
    * Makes room for index more slots after the first vectorSize, which callers pass as old so
    * holding slots are kept in the copy; the new length is the larger of twice size and the amount
    * needed, e.g. size 4, vectorSize 7, index 3 gives max(8, 10) = 10.
    */
   public final void ensureCapacity(int vectorSize, int index) {
      if(vectorSize + index <= rowStarts.length) {
         return;
      }

      index = Math.max(size << 1, vectorSize + index);
      int[] rowStartsBuff = new int[index];
      System.arraycopy(rowStarts, 0, rowStartsBuff, 0, vectorSize);
      rowStarts = rowStartsBuff;
      int[] colStartsBuff = new int[index];
      System.arraycopy(colStarts, 0, colStartsBuff, 0, vectorSize);
      colStarts = colStartsBuff;
      int[] rowEndsBuff = new int[index];
      System.arraycopy(packedEnds, 0, rowEndsBuff, 0, vectorSize);
      packedEnds = rowEndsBuff;
   }

   /**
    * Doubles the length, copying only the live spans; every call site runs it when size equals the
    * length, so no slots past size exist then, and the one-slot minimum keeps size << 1 above
    * zero.
    */
   public final void grow() {
      int bufflen = size << 1;
      int[] rowStartsBuff = new int[bufflen];
      System.arraycopy(rowStarts, 0, rowStartsBuff, 0, size);
      rowStarts = rowStartsBuff;
      int[] colStartsBuff = new int[bufflen];
      System.arraycopy(colStarts, 0, colStartsBuff, 0, size);
      colStarts = colStartsBuff;
      int[] rowEndsBuff = new int[bufflen];
      System.arraycopy(packedEnds, 0, rowEndsBuff, 0, size);
      packedEnds = rowEndsBuff;
   }

   /**
    * Cursor over the live spans: N() advances index and reports whether it is still below
    * owner.size, read at each call, and O0() builds the CellArea at the current index, so N() must
    * be called before each O0().
    */
   public final class SpanIterator extends android.support.v4.media.g_2 {
      public int index = -1;
      public final CellAreaList owner = CellAreaList.this;

      @Override
      public final boolean N() {
         return ++this.index < owner.size;
      }

      @Override
      public final Object O0() {
         return owner.get(index);
      }
   }

   /*
    * Worksheet4.copyRow's merge step: the spans 0..size-1 are accepted, those from size up to the
    * caller's 'remaining' are pending, and each pending span is joined into an accepted one when the
    * two make one rectangle (RangeUtil.union), else taken in by first row, then first column.
    */

   /** The accepted span the given span joins with, else -(insertion point)-1. */
   public final int z(int rowStart, int rowEnd, int packedEnd) {
      // Builds the candidate in the same argument order get uses.
      CellArea span = CellArea.create(rowStart, packedEnd >> 16, rowEnd, packedEnd & 0xFFFF);
      boolean[] joined = {false};
      int insert = this.size;
      // A join returns at once; otherwise the first span starting on a later row, or on the same
      // row at a later column, marks the insertion point, which stays size when none does.
      // Example: accepted start rows 1 and 5, a candidate at row 3 joining neither: insert is 1
      // and the result -2, from which the caller gets 1 back as -r - 1.
      for (int i = 0; i < this.size; i++) {
         app.common.RangeUtil.union(get(i), span, joined);
         if (joined[0]) {
            return i;
         }
         int colStart = this.packedEnds[i] >> 16;
         if (insert == this.size && (this.rowStarts[i] > rowStart
               || this.rowStarts[i] == rowStart && colStart > packedEnd >> 16)) {
            insert = i;
         }
      }
      // Subtracting one keeps the result negative even for insertion point 0.
      return -insert - 1;
   }

   /** Moves the first pending span (slot size) into the accepted spans at index; the pending end stays. */
   public final int A(int index, int remaining) {
      // The first pending span is read before the shift, because moving size - index slots up one
      // overwrites slot size with the last accepted span.
      int rowStart = this.rowStarts[this.size];
      int rowEnd = this.colStarts[this.size];
      int packedEnd = this.packedEnds[this.size];
      int count = this.size - index;
      System.arraycopy(this.rowStarts, index, this.rowStarts, index + 1, count);
      System.arraycopy(this.colStarts, index, this.colStarts, index + 1, count);
      System.arraycopy(this.packedEnds, index, this.packedEnds, index + 1, count);
      set(index, rowStart, rowEnd, packedEnd);
      // The accepted part grows by one and the pending part shrinks from the front; remaining
      // comes back unchanged since the pending end does not move.
      ++this.size;
      return remaining;
   }

   /**
    * Joins the first pending span with accepted span index: that one is dropped (the spans after it,
    * pending ones too, move down one, so size falls by one) and the union becomes the first pending
    * span, to be checked again against the others.
    */
   public final void C(int index, int remaining) {
      // Union of accepted span index and the first pending span at slot size.
      CellArea union = app.common.RangeUtil.union(get(index), get(this.size), new boolean[1]);
      // Shifts every slot from index+1 up to remaining-1, accepted and pending, down one, so the
      // pending end becomes remaining-1. Example: size 3, remaining 6, index 1: slots 2..5 move to
      // 1..4, size becomes 2 and the union overwrites slot 2, where the old first pending span had
      // moved.
      int count = remaining - index - 1;
      System.arraycopy(this.rowStarts, index + 1, this.rowStarts, index, count);
      System.arraycopy(this.colStarts, index + 1, this.colStarts, index, count);
      System.arraycopy(this.packedEnds, index + 1, this.packedEnds, index, count);
      --this.size;
      set(this.size, union.startRow, union.endRow, union.startColumn << 16 | union.endColumn);
   }

   /** Appends a range (addSpan with the range's rows and columns). */
   public final void add(CellRange range) {
      this.addSpan(range.firstRow, range.firstColumn, range.lastRow, range.lastColumn);
   }
}
