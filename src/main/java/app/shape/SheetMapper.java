/*
 * Translates indexes in one workbook's reference table and defined-name table into indexes valid
 * in another workbook. The constructor fixes the mode and the two books. buildMappings fills
 * cellMap once, and mapCell, mapName and mapRangeIndexes then answer lookups, filling misses
 * lazily through initCopies or by cloning an external book into the target. Lookups can add
 * entries to the target's external-book, reference and name tables as a side effect. mapCell
 * returns references unchanged in project mode and when source and target entries are the same.
 */
package app.shape;

import java.util.ArrayList;
import java.util.HashMap;
import app.util.ListUtil;
import app.pdf.DrawingUtils;
import app.util.DocUtils;

public final class SheetMapper
{
   public EffectColor formatInfo;
   public FormulaTokenReader formulaBuilder;
   /**
    * Maps a source reference-table index to a target reference-table index, both as boxed ints. It
    * is null until buildMappings or initCopies creates it; the lazy fills in mapCell and
    * initCopies skip indexes already present.
    */
   public HashMap cellMap;
   /**
    * Indexed by source external-book index. Each map turns an external-name position in that book
    * into its position in the target; addMapping allocates the array.
    */
   public HashMap[] columnMaps;
   /**
    * Bit CACHED_COPYSTYLES marks sameNames' result as computed, and bit CACHED_COPYSTYLES_V holds
    * that result.
    */
   public int cacheFlags;

   public boolean changed;
   /**
    * Created only when the mode is not project mode.
    */
   public HashMap pending;
   private static final int CACHED_COPYSTYLES   = 65536;
   private static final int CACHED_COPYSTYLES_V = 1;

   /**
    * Sheet index of sourceEntry; buildMappings uses it to collect the references to the copied
    * sheet.
    */
   public int sourceIndex;
   public Worksheet2 sourceEntry;

   /**
    * Sheet index of targetEntry; only the constructor taking two Worksheet2 entries assigns it.
    */
   public int targetIndex;
   public Worksheet2 targetEntry;

   public boolean ignoreErrors = false;
   public boolean copyNames = true;
   public boolean copyValues = true;
   /**
    * When false, buildMappings remaps only references to the copied sheet, and all others are left
    * to mapCell's lazy path.
    */
   public boolean mergeEnabled = true;
   /**
    * Cached target default reference; -1 until getDefaultIndex first asks the target's reference
    * table.
    */
   public int defaultIndex = -1;

   /**
    * Kind of mapping, one of the MODE_ constants.
    */
   public int mode;
   /**
    * Project mode makes isSimple true, so mapCell returns references as given and sameNames
    * reports a match.
    */
   private static final int MODE_PROJECT    = 0;
   private static final int MODE_COPYFORMAT = 1;
   private static final int MODE_MOVESHEET  = 2;
   private static final int MODE_CELLFORMAT = 3;

   /**
    * The two books being mapped; isSameSheet compares them by identity.
    */
   public Workbook2 targetSheet;
   public Workbook2 sourceSheet;

   public boolean copyStyles = true;
   public boolean initialized = false;
   public HashMap extraMap = null;
   public HashMap cache = new HashMap();

   /**
    * Target reference index returned first by mapRangeIndexes. It stays -1 until initCopies sets
    * it, which happens only when the source has defined names.
    */
   public int cachedAnchor = -1;
   /**
    * Maps a source defined-name index to a target name index. mapName fills it and creates it on
    * its first addition.
    */
   public HashMap externalNameMap;

   public boolean allowUnmapped = true;

   /**
    * Records that external name oldRef of source external book sheet becomes newRef in the target.
    * The array is sized once from the source's external-book count at first use, so sheet must
    * stay below that count; repeating a pair replaces the earlier value.
    */
   public final void addMapping(int sheet, int oldRef, int newRef)
   {
      if(columnMaps == null)
         columnMaps = new HashMap[sourceSheet.sheets.externalSheets.size()];

      if(columnMaps[sheet] == null)
         columnMaps[sheet] = new HashMap();

      columnMaps[sheet].put(oldRef, newRef);
   }

   /**
    * Fills cellMap for the sheet-copy, sheet-move and cell-format modes. It works once, since a
    * non-null cellMap returns at once; in project mode no case matches and cellMap stays null.
    */
   public final void buildMappings()
   {
      if(cellMap != null)
         return;

      switch(mode)
      {
         case MODE_COPYFORMAT:
         case MODE_MOVESHEET:
            {
               // Copying an entry onto itself leaves cellMap null; mapCell returns references
               // unchanged for that case before it ever builds.
               if(isSameEntry())
                  break;

               Workbook3  sourceFile   = sourceSheet.sheets;
               // These locals shadow the fields. Here sourceIndex is the source book's active
               // sheet id, while this.sourceIndex is the copied sheet's index.
               int        sourceIndex  = sourceFile.activeSheetId;
               Workbook3  targetFile   = targetSheet.sheets;
               int        targetIndex  = targetFile.activeSheetId;
               SheetTable sourceRefs = sourceFile.refTable;
               SheetTable targetRefs = targetFile.refTable;
               // Every source reference that points at the copied sheet; each is mapped to the one
               // target reference for targetEntry.
               int[] refArr = sourceRefs.getRefsForSheet(sourceIndex,this.sourceIndex);

               int targetRef = targetRefs.getSheetRef(targetIndex,targetEntry.sheetIndex);

               cellMap       = new HashMap();

               // A move inside one book leaves those references as they are, so none are put.
               if(mode != MODE_MOVESHEET || !isSameSheet())
               {
                  for(int i = 0; i < refArr.length; i++)
                     cellMap.put(refArr[i], targetRef);
               }

               // For the same book, or with merging off, the remaining references are not
               // rematched here.
               if(isSameSheet() || !mergeEnabled)
                  break;

               int tIdx=0;
               CellAddress tempRef=null;
               // Each single-sheet reference into the source's own book that names another sheet
               // is rematched by sheet name. For example, a reference to the source sheet named
               // Data maps to the target's reference for its own Data sheet, wherever that sheet
               // sits. References without a namesake stay unmapped.
               for(int i = 0; i < sourceRefs.size(); i++)
               {
                  tempRef = sourceRefs.get(i);
                  if((tempRef.bookIndex & 65535) != sourceIndex)
                     continue;

                  if(tempRef.firstSheet == tempRef.lastSheet)
                  {
                     if((tempRef.firstSheet & 65535) >= 0 && (tempRef.lastSheet & 65535) < sourceEntry.workbook.size())
                     {
                        Worksheet2 tempSheet = sourceEntry.workbook.getSheet(tempRef.firstSheet & 65535);
                        if(tempSheet != sourceEntry)
                        {
                           tempSheet = targetEntry.workbook.getSheetByName(tempSheet.name);
                           if(tempSheet != null)
                           {
                              tIdx = targetEntry.workbook.refTable.getSheetRef(targetEntry.workbook.activeSheetId, tempSheet.sheetIndex);
                              cellMap.put(i, tIdx);
                           }
                        }
                     }
                  }
                  else if((tempRef.firstSheet & 65535) >= 0 && (tempRef.lastSheet & 65535) < sourceEntry.workbook.size() &&
                     (tempRef.lastSheet & 0xffff) >= 0 && (tempRef.lastSheet & 65535) < sourceEntry.workbook.size())
                  {
                     Worksheet2 firstSheet = sourceEntry.workbook.getSheet(tempRef.firstSheet & 65535);
                     Worksheet2 lastSheet  = sourceEntry.workbook.getSheet(tempRef.lastSheet & 65535);

                     firstSheet = targetEntry.workbook.getSheetByName(firstSheet.name);
                     lastSheet  = targetEntry.workbook.getSheetByName(lastSheet.name);

                     if(firstSheet != null && lastSheet != null)
                     {
                        // A sheet range maps to the range between the same-named first and last
                        // target sheets, obtained from getOrAddRef.
                        tIdx = targetEntry.workbook.refTable.getOrAddRef(targetEntry.workbook.activeSheetId,firstSheet.sheetIndex,lastSheet.sheetIndex,true);
                        cellMap.put(i, tIdx);
                     }
                  }
               }

               // Every other source sheet with a namesake in the target then has all its
               // references mapped to that namesake's single-sheet reference. This replaces any
               // value the loop above put for the same index.
               for(int i = 0; i < sourceEntry.workbook.size(); i++)
               {
                  Worksheet2 tempSh = sourceEntry.workbook.getSheet(i);
                  if(tempSh == sourceEntry)
                     continue;

                  Worksheet2 targetSh = targetEntry.workbook.getSheetByName(tempSh.name);
                  if(targetSh == null)
                     continue;

                  int[] sRef = sourceEntry.workbook.refTable.getRefsForSheet(sourceEntry.workbook.activeSheetId, tempSh.sheetIndex);
                  tIdx = targetEntry.workbook.refTable.getSheetRef(targetEntry.workbook.activeSheetId, targetSh.sheetIndex);
                  for(int a = 0; a < sRef.length; a++)
                     cellMap.put(sRef[a], tIdx);
               }
            }
         break;

         // Cell-format mode handles external books first: each source book is matched in the
         // target, turned into a target entry naming the target file (for the self reference), or
         // copied. Internal references follow.
         case MODE_CELLFORMAT:
            {
               cellMap = new HashMap();

               Workbook3 sourceFile  = sourceSheet.sheets;
               int       sourceIndex = sourceFile.activeSheetId;
               Workbook3 targetFile  = targetSheet.sheets;
               int       targetIndex = targetFile.activeSheetId;
               SupBookTable sourceSuper= sourceFile.externalSheets;
               SupBookTable targetSuper= targetFile.externalSheets;

               for(int a = 0; a < sourceSuper.size(); a++)
               {
                  NameTable sup = sourceSuper.getLink(a);
                  // Books of kind 1 and books without a name get no target entry and no mapping.
                  if(sup.kind == 1 || sup.getName() == null)
                     continue;

                  int tIndex = targetSuper.indexOf(sup);
                  if(tIndex != -1)
                  {
                     NameTable sourceSup = sourceSheet.sheets.externalSheets.getLink(a);
                     NameTable targetSup = targetSheet.sheets.externalSheets.getLink(tIndex);

                     // Source external names are merged into the target's list. When the source
                     // has none, the else branch makes the source book use the target's list
                     // object, so both then share it.
                     if(sourceSup.externalNames != null && sourceSup.externalNames.size() != 0)
                     {
                        if(targetSup.externalNames == null)
                           targetSup.externalNames = new ArrayList();
                        {
                           for(int n = 0; n < sourceSup.externalNames.size(); n++)
                           {
                              ExternalNameEncoder name = (ExternalNameEncoder)sourceSup.externalNames.get(n);
                              // A name already at the same position needs no mapping entry. A
                              // missing one is appended and its new position recorded; for
                              // example, source name 2 appended as the target's fifth name maps 2
                              // to 4.
                              int target = targetSup.indexOfName(name, n);
                              if(target == n)
                                 continue;

                              if(target == -1)
                              {
                                 if(targetSup.externalNames == null)
                                    targetSup.externalNames = new ArrayList();
                                 ListUtil.add(name, targetSup.externalNames);
                                 target = targetSup.externalNames.size() - 1;
                              }
                              addMapping(a, n, target);
                           }
                        }
                     }
                     else
                        sourceSup.externalNames = targetSup.externalNames;

                     // Map every reference into this external book.
                     SheetTable sourceRefs = sourceSheet.sheets.refTable;
                     SheetTable targetRefs = targetSheet.sheets.refTable;
                     // Each source reference into book a keeps its sheet numbers but points at
                     // target book tIndex.
                     for(int b = 0; b < sourceRefs.size(); b++)
                     {
                        CellAddress tempRef = sourceRefs.get(b);
                        if((tempRef.bookIndex & 65535) == a)
                           cellMap.put(b, targetRefs.getOrAddRef(tIndex, tempRef.firstSheet & 65535, tempRef.lastSheet & 65535, true));
                     }
                  }
                  else if(sup.isSelfReference())
                  {
                     // The source's self reference becomes a new target external book naming the
                     // target's own file and sheets. An unnamed file is called Book1, with .xlsx
                     // or .xls chosen by the book's format.
                     NameTable newSuper = new NameTable();

                     int size = targetSuper.items.size();
                     ListUtil.add(newSuper, targetSuper.items);

                     String name = targetSheet.sheets.book.fileName;

                     if(name == null || "".equals(name))
                     {
                        name = "Book1";
                        name  = DrawingUtils.newBuilder(name).append(targetSheet.sheets.book.isExtendedFormat() ? ".xlsx" : ".xls").toString();
                     }

                     String[] names_str = new String[targetSheet.sheets.size()];
                     for(int c = 0; c < names_str.length; c++)
                        names_str[c] = targetSheet.sheets.getSheet(c).name;

                     newSuper.setBook(name, names_str);
                  }
                  else
                  {
                     // Any other book is copied by name, kind and a copy of its sheet-name array;
                     // the external-name list object is shared, not copied.
                     NameTable newSuper = new NameTable();
                     newSuper.name = sup.name;
                     newSuper.kind = sup.kind;

                     int size = targetSheet.sheets.externalSheets.items.size();
                     ListUtil.add(newSuper, targetSheet.sheets.externalSheets.items);

                     if(sup.sheetNames != null)
                     {
                        int l = sup.sheetNames.length;
                        String[] s = new String[l];
                        System.arraycopy(sup.sheetNames, 0, s, 0, l);
                        newSuper.sheetNames = s;
                     }

                     newSuper.externalNames = sup.externalNames;
                  }
               }

               // Add internal refs.
               SheetTable sourceRefs = sourceFile.refTable;
               SheetTable targetRefs = targetFile.refTable;
               CellAddress tempRef;
               int target;
               // Source references into the source's own book keep their sheet positions in the
               // target book. A first sheet of 65534 becomes the target pair 65534/65534, and
               // positions past the source's sheet count get the default reference.
               for(int a = 0; a < sourceRefs.size(); a++)
               {
                  tempRef = sourceRefs.get(a);
                  if((tempRef.bookIndex & 65535) != sourceIndex)
                     continue;

                  if((tempRef.firstSheet & 65535) == 65534)
                     target = targetRefs.getOrAddRef(targetIndex & 65535, 65534, 65534);
                  else if((tempRef.firstSheet & 65535) < sourceSheet.sheets.size())
                  {
                     if((tempRef.firstSheet & 65535) >= 0)
                     {
                        // For example, a reference to sheet 3 becomes the target's single-sheet
                        // reference for position 3, and a reference over sheets 1 to 4 becomes a
                        // target range 1 to 4.
                        if(tempRef.firstSheet == tempRef.lastSheet)
                           target = targetRefs.getSheetRef(targetIndex, tempRef.firstSheet & 65535);
                        else
                           target = targetRefs.getOrAddRef(targetIndex, tempRef.firstSheet & 65535, tempRef.lastSheet & 65535);
                     }
                     else
                        target = getDefaultIndex();
                  }
                  else
                     target = getDefaultIndex();

                  cellMap.put(a, target);
               }
            }
         break;
      }
   }

   /**
    * Returns the target index for source reference ref. A cellMap hit is returned, and a miss
    * within the same book returns ref itself. Any other miss fills the map for the whole book that
    * ref points into and then looks again, falling back to the default reference.
    */
   public final int mapCell(int ref)
   {
      if(isSimple() || isSameEntry())
         return ref;

      if(cellMap == null)
         buildMappings();

      Object tmp2 = cellMap.get(ref);
      if(tmp2 != null) {}
      else if(isSameSheet())
         return ref;
      else
      {
         CellAddress r = sourceSheet.sheets.refTable.get(ref);
         // A reference into the source's own book with its sheet in range goes to initCopies.
         // initCopies maps every such unmapped reference onto the target's external entry for the
         // source book.
         if((r.bookIndex & 65535) == sourceSheet.sheets.activeSheetId)
         {
            if((r.firstSheet & 65535) >= 0 && (r.firstSheet & 65535) < sourceSheet.sheets.size())
            {
               initCopies();
            }
            else
               cellMap.put(ref, getDefaultIndex());
         }
         else
         {
            // A reference into another external book: that book is looked up among the target's
            // external books.
            NameTable sup  = sourceSheet.sheets.externalSheets.getLink(r.bookIndex & 65535);
            int tIdx = targetSheet.sheets.externalSheets.indexOf(sup);
            int target;

            // When it is absent, the book is deep-copied: state, options, sheet names, external
            // names with their formula bytes, and cached rows. Null rows stay as null
            // placeholders.
            if(tIdx == -1)
            {
               sup = sourceSheet.sheets.externalSheets.getLink(r.bookIndex & 65535);
               NameTable newSuper = new NameTable(targetSheet);
               newSuper.state = sup.state;
               newSuper.options = sup.options;
               newSuper.kind = sup.kind;
               newSuper.name = sup.name;

               if(sup.sheetNames != null)
               {
                  newSuper.sheetNames = new String[sup.sheetNames.length];
                  for(int i = 0; i < sup.sheetNames.length; i++)
                     newSuper.sheetNames[i] = sup.sheetNames[i];
               }

               if(sup.externalNames != null && sup.externalNames.size() > 0)
               {
                  newSuper.externalNames = new ArrayList();

                  ExternalNameEncoder name;
                  for(int i = 0; i < sup.externalNames.size(); i++)
                  {
                     name = (ExternalNameEncoder)sup.externalNames.get(i);
                     ExternalNameEncoder newName = new ExternalNameEncoder(newSuper);
                     newName.objectId = name.objectId;

                     newName.buffer.length = name.buffer.length;
                     newName.buffer.name = name.buffer.name;
                     newName.buffer.flags = name.buffer.flags;
                     if(name.buffer.data != null)
                     {
                        byte[] s = new byte[name.buffer.data.length];
                        System.arraycopy(name.buffer.data, 0, s, 0, s.length);

                        // Convert the length prefix of the formula between file versions.
                        if(getSourceVersion() != (targetSheet == null ? 1 : targetSheet.version))
                        {
                           // From version 1: for a length of 5 read at offset 0, t gets 7 bytes,
                           // namely the first two bytes of s followed by the 5 bytes starting at
                           // offset 4. A zero length sets the data to null.
                           if(getSourceVersion() == 1)
                           {
                              if(DocUtils.readIntLE(s,0) != 0)
                              {
                                 byte[] t = new byte[DocUtils.readIntLE(s,0)+2];
                                 t[0] = s[0];
                                 t[1] = s[1];
                                 System.arraycopy(s, 4, t, 2, t.length - 2);
                                 s = t;
                              }
                              else
                                 s = null;
                           }
                           else if((DocUtils.readUnsignedShort(0,s)&65535) != 0)
                           {
                              // The reverse case: a length L read at offset 0 gives L+4 bytes,
                              // namely the first two bytes of s, two zero bytes, then the L bytes
                              // from offset 2. For example, L=3 yields 7 bytes.
                              byte[] t = new byte[(DocUtils.readUnsignedShort(0,s)&65535)+4];
                              t[0] = s[0];
                              t[1] = s[1];
                              System.arraycopy(s, 2, t, 4, t.length - 4);
                              s = t;
                           }
                           else
                              s = null;
                        }
                        newName.buffer.data = s;
                     }

                     ListUtil.add(newName, newSuper.externalNames);
                  }
               }

               if(sup.cachedRows != null)
               {
                  newSuper.cachedRows = new ArrayList();

                  RowStore t;
                  for(int i = 0; i < sup.cachedRows.size(); i++)
                  {
                     t = (RowStore)sup.cachedRows.get(i);
                     if(t == null)
                     {
                        ListUtil.add(null, newSuper.cachedRows);
                        continue;
                     }

                     RowStore newTable = new RowStore();
                     newTable.index = t.index;
                     newTable.rows = new ArrayList(t.rows.size());

                     BinaryValueBuffer value;
                     for(int a = 0; a < t.rows.size(); a++)
                     {
                        value = (BinaryValueBuffer)t.rows.get(a);

                        BinaryValueBuffer c = new BinaryValueBuffer(value.getLength());
                        ListUtil.add(c, newTable.rows);

                        c.buffer = new byte[value.buffer.length];
                        System.arraycopy(value.buffer, 0, c.buffer, 0, c.buffer.length);
                     }

                     ListUtil.add(newTable, newSuper.cachedRows);
                  }
               }

               // Every source reference into that book that is still unmapped is then pointed at
               // the new entry, keeping its sheet numbers.
               tIdx = targetSheet.sheets.externalSheets.appendEntry(newSuper);

               for(int i = 0; i < sourceSheet.sheets.refTable.size(); i++)
               {
                  CellAddress newRef = sourceSheet.sheets.refTable.get(i);
                  if((newRef.bookIndex & 65535) == (r.bookIndex & 65535) && cellMap.get(i) == null)
                  {
                     target = targetSheet.sheets.refTable.getOrAddRef(tIdx & 65535, newRef.firstSheet & 65535, newRef.lastSheet & 65535);
                     cellMap.put(i, target);
                  }
               }
            }
            else
            {
               // The book already exists in the target, so only reference entries are added; its
               // names and cached rows are not copied.
               for(int i = 0; i < sourceSheet.sheets.refTable.size(); i++)
               {
                  CellAddress newRef = sourceSheet.sheets.refTable.get(i);

                  if(newRef.bookIndex != r.bookIndex || cellMap.get(i) != null)
                     continue;

                  target = targetSheet.sheets.refTable.getOrAddRef(tIdx & 65535, newRef.firstSheet & 65535, newRef.lastSheet & 65535, true);
                  cellMap.put(i, target);
               }
            }
         }

         tmp2 = cellMap.get(ref);
      }

      // Boxed values are unboxed; a reference that no fill covered gets the target's default
      // reference.
      if(tmp2 != null)
         return ((int)tmp2);
      else
         return getDefaultIndex();
   }

   /**
    * Asks the target's reference table once and caches the answer. An answer of -1 leaves the
    * cache unset, so the next call asks again.
    */
   public final int getDefaultIndex()
   {
      if(defaultIndex == -1)
         defaultIndex = targetSheet.sheets.refTable.getDefaultRef(targetSheet.sheets.activeSheetId,true);

      return defaultIndex;
   }

   /**
    * Maps a source defined-name index to a target name index. A cached result comes first, and a
    * same-book mapping returns index unchanged. Otherwise the name is matched by its text in the
    * target; a name missing there is added through getOrAddName with -1 as first argument and
    * receives a copy of the source definition.
    */
   public final int mapName(int index)
   {
      if(externalNameMap != null && externalNameMap.get(index) != null)
         return ((int)externalNameMap.get(index));
      else if(isSameSheet())
         return index;
      else
      {
         DefinedName name = sourceSheet.sheets.names.getEntryAt(index);
         SheetNameTable targetNames = targetSheet.sheets.names;

         int newName;
         int tIndex = targetNames.findIndex(name.record.name, -1, false);
         // When the name already exists, modes other than the sheet-copy and sheet-move modes
         // return -1.
         if(tIndex == -1)
         {
            newName = targetNames.getOrAddName(-1, name.record.name);
            if(externalNameMap == null)
               externalNameMap = new HashMap();
         }
         else if(mode == MODE_COPYFORMAT || mode == MODE_MOVESHEET)
         {
            // A name scoped to the target sheet wins, a move reuses the existing name, and a
            // format copy adds a new name at the target sheet's index. The first two paths skip
            // externalNameMap and are resolved again on each call.
            int localName = targetNames.findIndex(name.record.name, targetEntry.sheetIndex, false);
            if(localName != -1)
               return localName;

            if(mode == MODE_MOVESHEET && tIndex!=-1)
               return tIndex;
            newName = targetNames.getOrAddName(targetEntry.sheetIndex, name.record.name);
            if(externalNameMap == null)
               externalNameMap = new HashMap();
         }
         else
            return -1;

         // Caching before copyInto means any mapName call for the same index made during the copy
         // returns newName rather than adding again.
         externalNameMap.put(index, newName);
         DefinedName newEntry = targetNames.getEntryAt(newName);
         newEntry.copyInto(name, this);
         return newName;
      }
   }

   /**
    * Returns {anchor, name position} for a source name, or null for a name with no data, a macro,
    * or an empty formula. initCopies runs first while the anchor is unset. The second value comes
    * from the columnMaps slot of the source's active sheet id; without that slot, index is
    * returned unchanged.
    */
   public final int[] mapRangeIndexes(int index)
   {
      DefinedName name = sourceSheet.sheets.names.getEntryAt(index);

      if((name.record.data == null || name.isMacro()) || (name.getFormula() == null || "".equals(name.getFormula())))
         return null;

      if(cachedAnchor == -1)
         initCopies();

      int[] indexes = new int[2];

      if(columnMaps != null && columnMaps[sourceSheet.sheets.activeSheetId] != null)
      {
         indexes[0] = cachedAnchor;
         indexes[1] = (int)columnMaps[sourceSheet.sheets.activeSheetId].get(index);
      }
      else
      {
         indexes[0] = cachedAnchor;
         indexes[1] = index;
      }

      return indexes;
   }

   /**
    * True when both books' themes have the same colours in order. The loop runs over the
    * target's length, so the source needs at least as many entries. The result is cached in
    * cacheFlags.
    */
   public final boolean sameNames()
   {
      // Project mode counts as a match, with nothing compared or cached.
      if(isSimple())
         return true;

      // Once computed, the stored bit is returned without comparing again: cacheFlags 0x10001
      // gives true and 0x10000 gives false.
      if((cacheFlags & CACHED_COPYSTYLES) != 0)
         return ((cacheFlags & CACHED_COPYSTYLES) != 0) && (cacheFlags & CACHED_COPYSTYLES_V) == 0 ? false : true;

      ThemeSet s_theme = sourceSheet.flags;
      ThemeSet t_theme = targetSheet.flags;

      boolean flag = true;
      for(int a = 0; a < t_theme.colors.length; a++)
      {
         if(!s_theme.colors[a].value.equals(t_theme.colors[a].value))
         {
            flag = false;
            break;
         }
      }

      cacheFlags |= CACHED_COPYSTYLES;
      if(flag)
         cacheFlags |= CACHED_COPYSTYLES_V;
      else
         cacheFlags &= ~CACHED_COPYSTYLES_V;

      return flag;
   }

   /**
    * Makes the target's external books hold a NameTable for the source book, with t as its index.
    * Every unmapped source reference into the source's own book is then mapped onto that entry.
    * When the entry already existed, each source defined name is also matched in it or appended,
    * and its position goes to columnMaps. Finally cachedAnchor is set if the source has names.
    */
   public final void initCopies()
   {
      int t;
      NameTable sup = new NameTable(sourceSheet);
      // latch is true when an equal entry already exists; from then on that stored entry is used
      // instead of the fresh one.
      boolean latch = (t = targetSheet.sheets.externalSheets.indexOf(sup)) != -1;

      if(!latch)
         t = targetSheet.sheets.externalSheets.appendEntry(sup);
      else
         sup = targetSheet.sheets.externalSheets.getLink(t);

      if(cellMap == null)
         cellMap = new HashMap();

      CellAddress tempRef;
      int target;

      if(!latch)
      {
         for(int i = 0, activeSheet = sourceSheet.sheets.activeSheetId; i < sourceSheet.sheets.refTable.size(); i++)
         {
            tempRef = sourceSheet.sheets.refTable.get(i);

            if((tempRef.bookIndex & 65535) != activeSheet || cellMap.get(i) != null)
               continue;

            target = targetSheet.sheets.refTable.getOrAddRef(t & 65535, tempRef.firstSheet & 65535, tempRef.lastSheet & 65535);
            cellMap.put(i, target);
         }
      }
      else
      {
         int ns = sourceSheet.sheets.activeSheetId;
         SheetNameTable defined = sourceSheet.sheets.names;
         DefinedName name;
         if(defined.size() > 0)
         {
            if(sup.externalNames == null)
               sup.externalNames = new ArrayList();

            for(int i = 0; i < defined.size(); i++)
            {
               name = defined.getEntryAt(i);
               ExternalNameEncoder        newName = new ExternalNameEncoder(sup);
               RecordBuffer tmpR   = name.record;
               newName.buffer.name = tmpR.name;
               newName.buffer.flags = tmpR.flags;
               int tmpTarget       = sup.indexOfName(newName, i);

               // A missing name is appended. Its reference formula is written from the source
               // name's data only when the source record is complete; otherwise it carries just
               // its name and flags.
               if(tmpTarget == -1)
               {
                  if(!name.record.isIncomplete(sourceSheet.sheets))
                  {
                     NodeView s_node = new NodeView(sourceSheet.sheets);
                     FormulaTokenReader f = sourceSheet.createWriter();
                     f.setArray(0, -1, name.record.data);
                     newName.writeReference(t, f, s_node);
                  }

                  ListUtil.add(newName, sup.externalNames);
                  tmpTarget = sup.externalNames.size() - 1;
               }

               // The slot is the source's active sheet id, which is the one mapRangeIndexes reads.
               addMapping(ns, i, tmpTarget);
            }
         }

         for(int i = 0, activeSheet = sourceSheet.sheets.activeSheetId; i < sourceSheet.sheets.refTable.size(); i++)
         {
            tempRef = sourceSheet.sheets.refTable.get(i);

            if((tempRef.bookIndex & 65535) != activeSheet || cellMap.get(i) != null)
               continue;

            target = targetSheet.sheets.refTable.getOrAddRef(t & 65535, tempRef.firstSheet & 65535, tempRef.lastSheet & 65535, true);
            cellMap.put(i, target);
         }
      }

      if(sourceSheet.sheets.names.size() > 0)
      {
         // The anchor is the mapped index of the source's 65534/65534 reference when one exists,
         // otherwise a 65534/65534 reference against entry t.
         int anchorRef = sourceSheet.sheets.refTable.find(sourceSheet.sheets.activeSheetId,65534,65534);
         if(anchorRef != -1)
            cachedAnchor = (int)cellMap.get(anchorRef);
         else
            cachedAnchor = targetSheet.sheets.refTable.getOrAddRef(t & 65535, 65534, 65534);
      }
   }

   /**
    * Sheet-to-sheet mapper: the books come from each entry's workbook, and both sheet indexes are
    * kept for buildMappings.
    */
   public SheetMapper(int mode, Worksheet2 sourceEntry, Worksheet2 targetEntry)
   {
      this.mode = mode;
      sourceSheet = sourceEntry.workbook.book;
      targetSheet = targetEntry.workbook.book;

      if(!isSimple())
         pending = new HashMap();

      this.sourceEntry = sourceEntry;
      this.sourceIndex = sourceEntry.sheetIndex;
      this.targetEntry = targetEntry;
      this.targetIndex = targetEntry.sheetIndex;
   }

   /**
    * Move mapping between the sheets reached through each Cell7's sheet.workbook.
    */
   public SheetMapper(Cell7 cfSource, Cell7 cfTarget)
   {
      mode = MODE_MOVESHEET;
      Worksheet2  sourceEntry = cfSource.sheet.workbook;
      Worksheet2  targetEntry = cfTarget.sheet.workbook;
      sourceSheet = sourceEntry.workbook.book;
      targetSheet = targetEntry.workbook.book;

      if(!isSimple())
         pending = new HashMap();

      this.sourceEntry = sourceEntry;
      this.sourceIndex = sourceEntry.sheetIndex;
      this.targetEntry = targetEntry;
   }

   /**
    * Books and entries stay null here and must be assigned before any mapping call, since every
    * mapping path dereferences sourceSheet and targetSheet.
    */
   public SheetMapper()
   {
      mode = MODE_COPYFORMAT;

      if(!isSimple())
         pending = new HashMap();
   }

   /**
    * The argument is ignored. Project mode leaves pending and both books null, and mapCell returns
    * every reference as given.
    */
   public SheetMapper(int id)
   {
      mode = MODE_PROJECT;
   }

   /**
    * Project mode between two books; isSimple is true here, so pending stays null.
    */
   public SheetMapper(Workbook2 sourceFile, Workbook2 targetFile)
   {
      mode = MODE_PROJECT;
      sourceSheet = sourceFile;
      targetSheet = targetFile;

      if(!isSimple())
         pending = new HashMap();
   }

   public final boolean isSimple()
   {
      return (mode == MODE_PROJECT) ? true : false;
   }

   /**
    * Compares the two Workbook2 objects, not sheets. When true, mapCell keeps unmapped indexes,
    * and mapName returns its index unchanged unless it is already cached.
    */
   public final boolean isSameSheet()
   {
      return (sourceSheet == targetSheet) ? true : false;
   }

   /**
    * Determines if this mapper is mapping between the same entry.
    */
   public final boolean isSameEntry()
   {
      return (sourceEntry!=null && sourceEntry == targetEntry);
   }

   /**
    * A missing source book counts as version 1, as mapCell also treats a null target book.
    */
   public final int getSourceVersion()
   {
      return (sourceSheet == null) ? 1 : sourceSheet.version;
   }

   /**
    * True when indexes into the workbook's own tables stay valid in the copy: a project copy maps
    * nothing (see TableList's same-book test).
    */
   public final boolean keepsReferences()
   {
      return isSimple();
   }

   /** True when source and target are the same book, so shared table indexes stay valid. */
   public final boolean keepsSharedReferences()
   {
      return isSameSheet();
   }

   /**
    * A whole-project copy keeps the shapes' ids, z-orders and picture indexes as they are, since
    * everything they point at is copied along.
    */
   public final boolean preservesIds()
   {
      return isSimple();
   }

   /** A sheet move: the source goes away, so what the moved shapes point at need not be copied. */
   public final boolean isCut()
   {
      return mode == MODE_MOVESHEET;
   }

   /** A copied shape takes the source's shape record id (DisplayFlags value) and its mode, as copyValues does for values. */
   public boolean copyDisplayValue = true;
   public boolean copyDisplayMode = true;

   /** The token converter FrameRewriter makes on first use when the source and target books differ in format (version). */
   public FormulaConverter formulaHelper;
}
