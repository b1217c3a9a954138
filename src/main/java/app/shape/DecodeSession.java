/*
 * Holds the state for writing value records into one worksheet row at a time. begin binds a sheet
 * and its row sequence, and openCursor copies the row named by rect.row into a fresh segment
 * cursor, or starts an empty one. seek finds or inserts the slot for an attribute code, and the
 * set and put methods fill recordValue and pass it to storeRecord, which writes it into that slot.
 * flushPending then writes the segment back into the row sequence. Calls must run in the order
 * begin, openCursor, seek, a setter, flushPending, because each step reads fields left by the one
 * before. Appliers registered under keyOf can later be looked up by applyUpdate through
 * keyFromBytes.
 */
package app.shape;

import java.util.HashMap;

public abstract class DecodeSession {
   /**
    * Scratch record reused by seek: its code is set to the sought attribute and it is the template
    * written into a newly inserted slot.
    */
   public final CellValue2 rec;
   public boolean sync;
   public final boolean transactional;
   public ItemBuffer allocator;
   /**
    * Segment cursor over the current row's working copy; openCursor creates it and the record
    * writers fill it.
    */
   public ItemBuffer.SegmentCursor target;
   public ItemSequence current;
   /**
    * Slot of the current record inside target, or -1 before the first seek; also passed back to
    * findInRange on the next seek.
    */
   public int slot;
   public boolean discard;
   public boolean dirty;
   /**
    * True when there is nothing to flush; openCursor clears it and flushPending sets it again, so
    * a row is written back at most once per cursor.
    */
   public boolean reset;
   public boolean verify;
   /**
    * Appliers keyed by keyOf; cleared by begin so that keys from an earlier sheet cannot match.
    */
   public final HashMap entries;
   public CellValue2 recordValue;
   public TableRow sub;
   /**
    * Index of the current row in root, -1 before any search; after a failed search it holds the
    * negative insertion point from findInRange.
    */
   public int pos;
   public final Workbook3 host;
   public boolean keepAlive;
   /**
    * Highest record code stored since begin, or -1 if none.
    */
   public int maxKey;
   /**
    * Row attributes; its row field must be set before openCursor, which dereferences it and
    * replaces it when the row already exists.
    */
   public Attributes rect;
   public boolean hasFlags;
   public ItemSequence root;
   public Worksheet4 source;
   public RowSet config;
   public boolean append;
   public boolean readOnly;
   /**
    * Value store shared with the host workbook through host.calcEngine.
    */
   public final ListStore store;

   public DecodeSession(Workbook3 host, TextStyle options) {
      // With no options every flag is on and the host's existing store is reused; with options a
      // new ItemList4 becomes both this store and the host's engine.
      boolean flagsSet = false;
      this.pos = -1;
      this.slot = -1;
      this.maxKey = -1;
      this.rec = new CellValue2();
      this.host = host;
      if (options == null) {
         this.transactional = false;
         this.readOnly = true;
         this.append = true;
         this.sync = true;
         this.discard = true;
         this.keepAlive = true;
         this.verify = true;
         this.store = host.calcEngine;
      } else {
         this.transactional = false;
         host.calcEngine = this.store = new ItemList4();
         // Bit 1 readOnly, 2 append, 4 sync, 8 keepAlive, 16 discard, 32 verify; for example bits
         // 33 set verify and readOnly.
         int bits = options.spacing.flags;
         this.verify = (bits & 32) != 0;
         this.readOnly = (bits & 1) != 0;
         this.append = (bits & 2) != 0;
         this.sync = (bits & 4) != 0;
         this.discard = (bits & 16) != 0;
         this.keepAlive = (bits & 8) != 0;
         // Only the low five bits count for hasFlags, so bits of 32 alone turn verify on but leave
         // hasFlags false.
         if ((bits & 31) != 0) {
            flagsSet = true;
         }

         this.hasFlags = flagsSet;
      }

      this.entries = new HashMap();
   }

   /**
    * Copies a cell applier field by field into a new instance of the same kind; anything that is
    * not a RawCell is cast to FormulaCell, so other subclasses throw ClassCastException.
    */
   public static RangeStyleApplier copy(RangeStyleApplier original) {
      RangeStyleApplier result;
      if (original instanceof RawCell) {
         RawCell raw = new RawCell(original.row, original.column, original.range, ((RawCell)original).sharedTokens);
         result = raw;
         result.style = original.style;
         raw.state = ((RawCell)original).state;
      } else {
         FormulaCell formula = new FormulaCell(original.row, original.column, original.range);
         result = formula;
         result.style = original.style;
         formula.leftMargin = ((FormulaCell)original).leftMargin;
         formula.rightMargin = ((FormulaCell)original).rightMargin;
         formula.topMargin = ((FormulaCell)original).topMargin;
         formula.bottomMargin = ((FormulaCell)original).bottomMargin;
         formula.flags = ((FormulaCell)original).flags;
      }

      return result;
   }

   /**
    * Rebinds the session to a sheet and clears all cursor state; the flag bits are decoded as in
    * the constructor, except that verify is left unchanged.
    */
   public final void begin(int flags, Worksheet4 sheet) {
      this.source = sheet;
      this.config = sheet.sheetData;
      this.root = sheet.currentRow;
      this.allocator = new ItemBuffer(1, 32, this.store, sheet.drawingList);
      this.target = null;
      this.sub = null;
      this.current = null;
      this.pos = -1;
      this.slot = -1;
      this.maxKey = -1;
      this.readOnly = (flags & 1) != 0;
      this.append = (flags & 2) != 0;
      this.sync = (flags & 4) != 0;
      this.discard = (flags & 16) != 0;
      this.keepAlive = (flags & 8) != 0;
      this.hasFlags = (flags & 31) != 0;
      this.dirty = false;
      // No cursor is open yet, so flushPending has nothing to write.
      this.reset = true;
      this.config = sheet.sheetData;
      this.root = sheet.currentRow;
      this.allocator = new ItemBuffer(1, 32, this.store, sheet.drawingList);
      this.target = null;
      this.sub = null;
      this.current = null;
      this.entries.clear();
   }

   /**
    * Looks up the applier whose key matches the update's tokens; when the update sits on the
    * applier's end row and end column the entry is removed, so the last cell of a range consumes
    * the registration.
    */
   public final boolean applyUpdate(int refIndex, BoxedValue update) {
      Object key = this.keyFromBytes(update.tokens);
      Object found = this.entries.get(key);
      if (found == null) {
         return false;
      } else {
         RangeStyleApplier applier = (RangeStyleApplier)found;
         CellArea area = applier.range;
         if (update.row == area.endRow && update.column == area.endColumn) {
            this.entries.remove(key);
         }

         if (applier.isLinked()) {
            update.unlink();
         }

         if (this.transactional) {
            CellValue2 record = this.recordValue;
            record.refIndex = refIndex;
            record.valueType = 5;
            record.value = applier;
            applier.mergeFrom(update);
            int savedRow = applier.row;
            short savedColumn = applier.column;
            applier.row = update.row;
            applier.column = update.column;
            byte[] updateKey = update.tokens;
            this.writeBytes(update.row, update.column, updateKey);
            this.source.drawingList.add(applier);
            if (this.storeRecord()) {
               this.source.drawingList.replace(applier.id, update);
               record = this.recordValue;
               record.value = update;
               this.target.setSegment(this.slot, record);
            } else {
               this.source.drawingList.remove(applier.id);
            }

            // restore the original position of the applier
            applier.row = savedRow;
            applier.column = savedColumn;
            this.writeBytes(savedRow, savedColumn, update.tokens);
            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * Rebuilds the host's lookup cache from the current list when the store is not fixed; a
    * non-fixed store is assumed to be an ItemList4.
    */
   public final void rebuildIndex() {
      if (!this.store.isFixed()) {
         Workbook3 workbook = this.host;
         ItemList4 list = (ItemList4)this.store;
         int count = list.items.size();

         IndexedCache cache;
         if (count < 1) {
            cache = new IndexedCache();
         } else {
            // Arrays get 32 spare slots. For the items [a, null, b], values holds a at 0 and b at
            // 2, gaps holds 1, and used is 2.
            IntHolder2[] values = new IntHolder2[count + 32];
            HashMap byKey = new HashMap(count + 32);
            IntStack gaps = new IntStack(16);
            int used = 0;

            for(int index = 0; index < count; ++index) {
               IntHolder2 value = (IntHolder2)list.items.get(index);
               if (value == null) {
                  gaps.push(index);
               } else {
                  // Only plain values are indexed by text, and for duplicate texts the first one
                  // wins.
                  if (value.isPlain() && (IntHolder2)byKey.get(value.text) == null) {
                     byKey.put(value.text, value);
                  }

                  values[index] = value;
                  ++used;
               }
            }

            cache = new IndexedCache(values, byKey, used, gaps);
         }

         workbook.setCalcEngine(cache);
      }
   }

   /**
    * Writes the working segment back once per open cursor, guarded by reset.
    */
   public final void flushPending() {
      if (!this.reset) {
         this.reset = true;
         if (!this.transactional || this.target.segment.count > 0) {
            int position = this.pos;
            ItemSequence sequence;
            // A negative pos from openCursor is an insertion point: pos -3 inserts the new row at
            // index 2, and pos then becomes that real index.
            if (position < 0) {
               position = this.root.insertFrom(-position - 1, this.target);
               this.pos = position;
               sequence = this.root.getChildAt(position);
            } else {
               // An existing row gets its attributes and entries overwritten from rect and the
               // working segment.
               this.current.putBuffer(this.rect, 13);
               this.current.copyAllFrom(this.target);
               sequence = this.current;
            }

            sequence.matchesAt(0, 0);
         }

      }
   }

   /**
    * Points slot at the record for attrId and loads it into recordValue; the code is truncated to
    * a short.
    */
   public final boolean seek(int attrId) {
      this.rec.code = (short)attrId;
      if (this.transactional) {
         throw null;
      } else {
         int found = this.target.findInRange(attrId, this.slot);
         this.slot = found;
         // a negative result encodes the insertion point
         if (found < 0) {
            // For example, a result of -1 inserts rec at slot 0.
            this.slot = this.target.writeRange(-found - 1, this.rec);
         }

         this.recordValue = this.target.readRange(this.slot, 6, this.rec);
         return true;
      }
   }

   public abstract Object keyFromBytes(byte[] keyBytes);

   public abstract void writeBytes(int row, int column, byte[] keyBytes);

   /**
    * The cell joins the sheet's drawing list first and is removed again by id if the store step
    * reports failure; refIndex is left as it was.
    */
   public final void putSimple(RawCell cell) {
      CellValue2 record = this.recordValue;
      record.valueType = 5;
      record.value = cell;
      this.source.drawingList.add(cell);
      if (!this.storeRecord()) {
         this.source.drawingList.remove(cell.id);
      }

   }

   /**
    * Only fills recordValue, so nothing reaches the segment until storeRecord runs.
    */
   public final void setEmpty(int refIndex) {
      CellValue2 record = this.recordValue;
      record.refIndex = refIndex;
      record.valueType = 0;
      record.value = null;
   }

   /**
    * An index past the end of the store writes an empty record; a valid index raises the entry's
    * refCount because the record now holds a reference to it.
    */
   public final void setEntry(int refIndex, int entryIndex) {
      this.recordValue.refIndex = refIndex;
      if (entryIndex < this.store.size()) {
         this.recordValue.valueType = 4;
         IntHolder2 value = this.store.get(entryIndex);
         ++value.refCount;
         this.recordValue.value = value;
      } else {
         CellValue2 record = this.recordValue;
         record.valueType = 0;
         record.value = null;
      }

      this.storeRecord();
   }

   public final void setNamedEntry(int refIndex, String name) {
      CellValue2 record = this.recordValue;
      record.refIndex = refIndex;
      record.valueType = 4;
      // The entry is acquired by name and released again if the record is not stored, which keeps
      // its count balanced.
      IntHolder2 value = this.store.acquire(name);
      this.recordValue.value = value;
      if (!this.storeRecord()) {
         this.store.release(value);
      }

   }

   public final void putRecord(int refIndex, BoxedValue boxed) {
      CellValue2 record = this.recordValue;
      record.refIndex = refIndex;
      record.valueType = 5;
      record.value = boxed;
      this.source.drawingList.add(boxed);
      if (!this.storeRecord()) {
         // Unlike putSimple, the rollback removes the entry by its index, not by its id.
         this.source.drawingList.remove(boxed.index);
      }

   }

   public final void setRecord(int refIndex, int valueType, Object value) {
      CellValue2 record = this.recordValue;
      record.refIndex = refIndex;
      record.valueType = valueType;
      record.value = value;
      this.storeRecord();
   }

   /**
    * Finds the row for rect.row, using pos as the previous position, and prepares a working copy
    * of its entries in a fresh allocator segment.
    */
   public final boolean openCursor() {
      this.allocator.clear();
      int found = this.root.findInRange(this.rect.row, this.pos);
      this.pos = found;
      ItemBuffer buffer;
      if (found > -1) {
         this.rect = (this.current = this.root.getChildAt(found)).fillBuffer(new Attributes(), 15);
         int count = this.current.size();
         if (count > 0) {
            buffer = this.allocator;
            Attributes attributes = this.rect;
            // Capacity is at least 32: a row of 50 entries gets 50 slots, while a row of 5 gets
            // 32.
            ItemSequence child = buffer.getChildAt(buffer.insertAt(-1, Math.max(32, count), attributes));
            this.target = (ItemBuffer.SegmentCursor)child;
            child.copyRange(-1, this.current, -1, count, false);
         } else {
            buffer = this.allocator;
            this.target = (ItemBuffer.SegmentCursor)buffer.getChildAt(buffer.insertAt(-1, 32, this.rect));
         }
      } else {
         // With no row found, the segment starts empty with the caller's rect, and the negative
         // pos is kept for flushPending.
         buffer = this.allocator;
         this.target = (ItemBuffer.SegmentCursor)buffer.getChildAt(buffer.insertAt(-1, 32, this.rect));
      }

      // Slot is reset so the next seek searches the new segment from scratch.
      this.slot = -1;
      if (this.transactional) {
         this.sub = new TableRow(this.source, this.config, this.target, false);
         throw null;
      } else {
         this.reset = false;
         return true;
      }
   }

   /**
    * Writes recordValue into the current slot and raises maxKey when its code is higher.
    */
   public final boolean storeRecord() {
      this.target.setRange(this.slot, 6, this.recordValue);
      if (this.transactional) {
         Worksheet4 table = this.sub.table;
         throw null;
      } else {
         short code = this.recordValue.code;
         if (code > this.maxKey) {
            this.maxKey = code;
         }

         return true;
      }
   }

   public final void register(RangeStyleApplier applier) {
      // The key comes from the subclass and must equal what keyFromBytes returns for the same cell
      // tokens, or applyUpdate will not find the applier.
      this.entries.put(this.keyOf(applier), applier);
   }

   public abstract Object keyOf(RangeStyleApplier styleApplier);
}
