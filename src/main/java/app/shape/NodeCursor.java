/*
 * Walks the entries of a worksheet's cached row data that fall within a row range and a column
 * range, one block at a time. The constructor opens a source cursor over the rows and stops on the
 * first block that has a reader for the columns. advance steps that reader and, when it runs dry,
 * calls seekMatch to move to the next block and read that block's first entry. getValue and
 * getRegion build their results for the current entry on first use, and advance clears them.
 */
package app.shape;

public final class NodeCursor {
   public final SheetViewBase source;
   /**
    * minSize and maxSize are the start and end columns passed to every openCursor call.
    */
   public final short minSize;
   public final short maxSize;
   public boolean exhausted;
   public final boolean needsReset;
   public final boolean trackOffsets;
   public final int kind;
   /**
    * Decides whether getRegion passes baseRegion to readRange or a fresh CellValue2. When the
    * sheet's current row is special, this is true while baseRegion stays null.
    */
   public final boolean useBaseRegion;
   public final CellValue2 baseRegion;
   public ItemSequence frame;
   public Cursor3 reader;
   /**
    * Stays -1 after construction, because seekMatch(false) opens a reader without reading from it.
    * advance must therefore succeed before getValue or getRegion is used.
    */
   public int index;
   public int offset;
   public Cell7 result;
   public CellValue2 region;
   public TableRow info;

   public NodeCursor(Worksheet4 sheet, int startRow, short startColumn, int endRow, short endColumn, boolean shareRegion, int kind) {
      this.minSize = startColumn;
      this.maxSize = endColumn;
      CellValue2 shared;
      if (sheet.currentRow.isNotSpecial()) {
         shared = null;
         if (shareRegion) {
            this.useBaseRegion = true;
            shared = new CellValue2();
         } else {
            this.useBaseRegion = false;
         }
      } else {
         this.useBaseRegion = true;
         shared = null;
      }

      this.baseRegion = shared;
      this.source = sheet.sheetData.cache.newCursor(startRow, endRow, false);
      this.index = -1;
      if (this.source == null) {
         this.exhausted = true;
      } else {
         this.seekMatch(false);
      }

      this.needsReset = false;
      this.trackOffsets = false;
      this.kind = kind;
   }

   public NodeCursor(Worksheet4 sheet, CellArea area, boolean shareRegion, int kind) {
      this(sheet, area.startRow, (short)area.startColumn, area.endRow, (short)area.endColumn, shareRegion, kind);
   }

   public final ItemSequence getFrame() {
      return this.frame;
   }

   public final Object getValue() {
      if (this.result == null) {
         if (this.info == null) {
            // The page setup is fetched once per block, and advance clears it when moving to
            // another block.
            this.info = this.source.getPageSetup();
         }

         TableRow page = this.info;
         int currentIndex = this.index;
         CellValue2 currentRegion = this.getRegion();
         // Tells the Cell7 whether its region is the single object handed to readRange for every
         // entry.
         boolean shared = this.region == this.baseRegion;
         this.result = new Cell7(page, currentIndex, currentRegion, shared);
      }

      return this.result;
   }

   public final int getCount() {
      // Counts the current block only. frame is null if the constructor found no block.
      return this.frame.getCount();
   }

   public final CellValue2 getRegion() {
      if (this.region == null) {
         if (this.useBaseRegion) {
            this.region = this.frame.readRange(this.index, this.kind, this.baseRegion);
         } else {
            this.region = this.frame.readRange(this.index, this.kind, new CellValue2());
         }
      }

      return this.region;
   }

   /**
    * Returns true while an entry is current. When the reader is used up, it moves to a later block
    * whose reader yields an entry, skipping blocks with no reader or no entries.
    */
   public final boolean advance() {
      if (this.exhausted) {
         return false;
      } else {
         if (this.trackOffsets) {
            this.reader.update(this.offset, this.index);
         }

         this.region = null;
         this.result = null;
         int next = this.reader.next();
         this.index = next;
         if (next > -1) {
            if (this.trackOffsets) {
               this.offset = this.frame.offsetOf(next);
            }

            return true;
         } else {
            this.info = null;
            if (this.needsReset) {
               this.source.clearSelection();
               this.source.setSelection(this.frame.getCount(), this.source.getActiveIndex());
            }

            this.seekMatch(true);
            return !this.exhausted;
         }
      }
   }

   // Moves on to the next block of the source that has entries in the column range.
   public final void seekMatch(boolean readIndex) {
      if (!this.source.moveNext()) {
         this.exhausted = true;
      } else {
         this.frame = this.source.getSheetData();
         this.reader = this.frame.openCursor(this.minSize, this.maxSize, false);
         Cursor3 firstReader = this.reader;
         // The index is assigned only when a reader exists, because || stops at a null reader.
         // With readIndex false, a block counts as found as soon as it has a reader.
         if (firstReader == null || readIndex && (this.index = firstReader.next()) <= -1) {
            while(this.source.moveNext()) {
               ItemSequence nextFrame = this.source.getSheetData();
               this.frame = nextFrame;
               this.reader = nextFrame.openCursor(this.minSize, this.maxSize, false);
               Cursor3 nextReader = this.reader;
               if (nextReader != null) {
                  if (readIndex) {
                     this.index = nextReader.next();
                     if (this.index <= -1) {
                        continue;
                     }

                     if (this.trackOffsets) {
                        this.offset = this.frame.offsetOf(this.index);
                     }
                  }

                  return;
               }
            }

            this.exhausted = true;
         } else if (readIndex && this.trackOffsets) {
            this.offset = this.frame.offsetOf(this.index);
         }
      }
   }
}
