/*
 * Holds a worksheet's tables and copies tables between areas when cells are pasted. addTable
 * registers named tables in the workbook's upper-cased name map before appending them. copyTables
 * first deletes tables lying inside the destination. It then clones each table inside the source,
 * giving it a new counter-based name and position, deep-copying its filter spans and columns, and
 * remapping style indexes when the target differs. Each clone is shifted by the
 * source-to-destination offset, and its old and new positions are recorded in the mapper. A second
 * pass over the source/copy pairs sets column text for copies taken from another workbook.
 * initListeners and resetController replace the controller with a fresh ItemIndex.
 */
package app.shape;

import ads.util.UtilityHelper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import app.util.StringUtil;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.StringBuilders;
import app.util.ListUtil;

// A list of the table objects belonging to a worksheet.
final public class TableList extends RecordList2
{
  /**
   * The owning worksheet; its workbook supplies the name map, the table counter and the style
   * catalog that copyTables and addTable update.
   */
  public final Worksheet2 parent;
  
  /**
   * Replaced with a new ItemIndex over this list by the constructor, initListeners and
   * resetController.
   */
  public Visitor controller;
  
  /**
   * Linear scan comparing each table's position with id; returns the first match, or null when
   * none matches or the list is empty.
   */
  public NamedRange2 findById(int id)
  {
    for(int I = 0; I < size(); I++)
    {
      if(this.getTable(I).position == id) return this.getTable(I); 
    }
     
    return null;
  }
  
  /**
   * Named tables go into the workbook map under their upper-cased name, so a table whose name
   * differs only in case replaces the earlier map entry. Unnamed tables are only appended.
   */
  public void addTable(NamedRange2 t)
  {
    if(t.getName() != null)
    {
      parent.workbook.tablesByName.put(t.getName().toUpperCase(), t);
    }
    
    ListUtil.add(t, items);
    
    size();
  }
  
  /**
   * subs must be non-null, since it is queried for every table that gets copied. Tables count as
   * inside an area when their rows and columns fall within it, allowing the last row to lie one
   * row past the area's end.
   */
  public void copyTables(TableList tables, CellArea source, CellArea dest, SheetMapper subs)
  {
// Removes existing tables lying within the paste destination
    for(int eidx = size() - 1; eidx >= 0; eidx--)
    {
      // Walks backwards so that removeAt does not shift the indexes still to be visited.
      NamedRange2 epos = getTable(eidx);
      
      int tfr = epos.firstRow, tfc = epos.firstCol, tlr = epos.lastRow, tlc = epos.lastCol;
      
      // Example: destination rows 0 to 9 and a table on rows 2 to 10 gives 9 >= 9, so the table is
      // removed.
      if(dest.startRow <= tfr && dest.startColumn <= tfc && dest.endRow >= tlr - 1 && dest.endColumn >= tlc)
      {
        removeAt(eidx);
      }
    }
    
// Copies new tables over into worksheet
    int nt = tables.size();
    
    // Filled in pairs, source at even index and its copy at the next odd index; the second pass
    // reads it two entries at a time.
    ArrayList<NamedRange2> oldMapping = new ArrayList<>();
    
    for(int T = 0; T < nt; T++)
    {
      NamedRange2 tsrc = tables.getTable(T);
      
      int sfr = tsrc.firstRow, sfc = tsrc.firstCol, slr = tsrc.lastRow, slc = tsrc.lastCol;
      
      if(source.startRow > sfr || source.startColumn > sfc || source.endRow < slr - 1 || source.endColumn < slc) continue;  // item out of copy source area
      
      // The workbook counter is bumped before the copy is built, so a counter of 4 yields the name
      // "Table5" and passes 5 as the constructor's third argument.
      this.parent.workbook.tableCounter++;
      
      NamedRange2 tnew = new NamedRange2(this, StringBuilders.of("Table").append(this.parent.workbook.tableCounter).toString(), this.parent.workbook.tableCounter);
      
      // For non-simple copies the source names are kept only if no worksheet in the workbook
      // already uses them; otherwise the generated names stay.
      if(!subs.isSimple())
      {
        boolean dna = false;
        
        boolean dnb = false;
        
        // dna records that the default name is taken and dnb that the name is taken; the scan
        // stops once both are found.
        for(Iterator wi = tnew.getWorkbook().iterator(); wi.hasNext(); )
        {
          Worksheet2 w = (Worksheet2)wi.next();
          
          TableList rl = w.tables;
          
          if(rl == null) continue;
          
          if(!dna && rl.findByName(tsrc.defaultName) != null) dna = true;
          if(!dnb)
          {
            RecordList2 rb = rl;
            
            String on = tsrc.name;
            
            NamedRange2 it = null;
            
            for(int i = 0; i < rb.items.size(); i++)
            {
              NamedRange2 t = (NamedRange2)rb.items.get(i);
                
              if(UtilityHelper.equalsIgnoreCase(t.getName(), on))
              {
                it = t;
                
                break;
              }
            }

            if(it != null) dnb = true;
          }
          
          if(dna && dnb) break;
        }
        
        if(!dna)
        {
          tnew.defaultName = tsrc.defaultName;
        }
        
        if(!dnb) tnew.name = tsrc.name;
      }
      
      else
      {
// Copy table position
        tnew.position = tsrc.position;
          
// Update highest table position counter            
        if(tnew.position > tnew.getWorkbook().tableCounter)
        {
          // Raises the counter to the copied position so that later generated tables are numbered
          // above it.
          tnew.getWorkbook().tableCounter = tnew.position;
        }
        
        tnew.defaultName = tsrc.defaultName;
        tnew.name = tsrc.name;
      }
      
      if(tsrc.data != null)
      {
        // Gets its own array, so later changes to either table's bytes do not reach the other.
        tnew.data = new byte[tsrc.data.length];
        
        System.arraycopy(tsrc.data, 0, tnew.data, 0,  tsrc.data.length);
      }
      
      // properties, unlike data, is shared by reference between source and copy.
      tnew.properties = tsrc.properties;
      
      tnew.firstRow = tsrc.firstRow;
      tnew.firstCol = tsrc.firstCol;
      tnew.lastRow = tsrc.lastRow;
      tnew.lastCol = tsrc.lastCol;
      
      if(tsrc.fontInfo != null)
      {
        // The copy gets its own FontInfo and its own span entries; only their fields are taken
        // from the source.
        final FontInfo it = tnew.fontInfo = new FontInfo(tnew.owner.parent, tnew);
        
        FontInfo n = tsrc.fontInfo;
        
        // The range and spans are copied only when the source FontInfo has a source set.
        if((it.source = n.source) != null)
        {
          it.range = CellArea.copy(n.range);
          
          final SpanList ndn = it.spans;
          
          RecordList2 odm = n.spans;
          
          if((odm.items != null) && (odm.items.size() != 0))
          {
            for(Object dn: odm.items)
            {
              ConditionalRule dm = (ConditionalRule)dn;
               
              // Entries are looked up by priority, so source rules sharing a priority write into
              // the same entry, and the last one wins.
              ConditionalRule entry = ndn.getOrInsert(dm.priority);
              
              entry.start = dm.start;
              entry.end = dm.end;
              
              // Each type code builds a new value object of the matching class; a type outside 0
              // to 5 leaves entry.value as getOrInsert left it.
              switch((entry.type = dm.type))
              {
                case 0:
                  CounterFlag tm = (CounterFlag)dm.value;
                  
                  CounterFlag zn = new CounterFlag();
                  
                  entry.value = zn;
                  zn.active = tm.active;
                  zn.count = tm.count;
                  
                  break;
                  
                case 1:
                  CustomFilterCriteria tn = (CustomFilterCriteria)dm.value;
                  
                  CustomFilterCriteria db = new CustomFilterCriteria();
                  
                  entry.value = db;
                  db.matchAll = tn.matchAll;
                  
                  // Items are rebuilt with the new entry as owner, while each item's value is
                  // shared.
                  for(int i = 0; i < tn.size(); i++)
                  {
                    Item s = tn.getItem(i);
                    
                    Item m = new Item(entry);
                    
                    m.value = s.value;
                    
                    ListUtil.add(m, db.items);
                  }
                  
                  break;
                  
                case 2:
                  MatchRule sn = (MatchRule)dm.value;
                  
                  MatchRule si = new MatchRule();
                  
                  entry.value = si;
                  si.owner = sn.owner;
                  si.ruleId = sn.ruleId;
                  // data is shared by reference, not duplicated.
                  si.data = sn.data;
                  
                  break;
                  
                case 3:
                  DateFormatRule sw = (DateFormatRule)dm.value;
                  
                  DateFormatRule x = new DateFormatRule();
                  
                  entry.value = x;
                  x.includeBlanks = sw.includeBlanks;
                  
                  for(int I = 0; I < sw.size(); I++)
                  {
                    Object ox = sw.get(I);
                    
                    // FormatKey elements are cloned field by field; any other element is added as
                    // the same object.
                    FormatKey qx = ox instanceof FormatKey ? (FormatKey)ox : null;
                    
                    if(qx != null)
                    {
                      final FormatKey ux = new FormatKey();
                      
                      ox = ux;
                      ux.kind = qx.kind;
                      ux.value1 = qx.value1;
                      ux.value2 = qx.value2;
                      ux.value3 = qx.value3;
                      ux.value4 = qx.value4;
                      ux.value5 = qx.value5;
                      ux.value6 = qx.value6;
                    }

                    ListUtil.add(ox, x.items);
                  }
                  
                  break;
                  
                case 4:
                  Position2 mx = (Position2)dm.value;
                  
                  Position2 xl = new Position2();
                  
                  entry.value = xl;
                  xl.column = mx.column;
                  xl.line = mx.line;
                
                  break;
                  
                case 5:
                  OptionSet ts = (OptionSet)dm.value;
                  
                  OptionSet options = new OptionSet();
                  
                  entry.value = options;
                  options.filled = ts.filled;
                  options.outlined = ts.outlined;
                  options.weight = ts.weight;
                  // payload is shared by reference.
                  options.payload = ts.payload;
                  
                  break;
              }
            }
          }
        }
      }
      
      tnew.alias = tsrc.alias;
      tnew.sheetIndex = tsrc.sheetIndex;
      tnew.kind = tsrc.kind;
      tnew.scope = tsrc.scope;
      tnew.flags = tsrc.flags;
      tnew.borderMask = tsrc.borderMask;
      tnew.value = tsrc.value;
      
      // When pasting to another sheet and the value is a style name, the target catalog gets a
      // hidden style of that name if it lacks one.
      if(!subs.isSameSheet() && tsrc.value != null && tsrc.value instanceof String) // copies style
      {
        String sname = (String)tsrc.value;
        
        StyleCatalog sl = tnew.owner.parent.workbook.getStyleCatalog();
        
        if(sl.findStyleByName(sname) == null)
        {
          RecordSet sm = new RecordSet(sl, sname);
          
          sm.visible = false;
          
          ListUtil.add(sm, sl.items);
          
          // Reads back the catalog's last entry and fills it from the source workbook's style of
          // the same name, if that style exists.
          RecordSet tn = sl.getStyleAt(sl.size()-1);
          
          RecordSet tp = tsrc.owner.parent.workbook.getStyleCatalog().findStyleByName(sname);
          
          if(tp != null) tn.copyFrom(tp);
        }  
      }
      
      tnew.cachedHash = tsrc.cachedHash;
      
      // The copy gets a fresh column list, and the loop below fills it with new TableColumn
      // objects owned by it.
      tnew.ref = new NamedItemList(0, tnew);
      NamedItemList eref = tnew.ref;
      
      NamedItemList oldList = tsrc.ref;
      
      for(int i = 0; i < oldList.size(); i++) // copies ref
      {
        TableColumn oldval = oldList.getItem(i);
        TableColumn newval = new TableColumn(eref);
        
        // True for a copy within one workbook, or for a simple copy. In that case text, bytes and
        // decoration fields are copied now; otherwise the second pass sets the text through
        // setText.
        boolean sbk = ((NamedRange2)oldval.parent.owner).owner.parent.workbook == ((NamedRange2)eref.owner).owner.parent.workbook || subs.isSimple();
        
        newval.label = oldval.label;
        newval.depth = oldval.depth;
        
        if(sbk)
        {
          newval.text = oldval.text;
          if(oldval.textBytes != null)
          {
            // Copied into a new array rather than shared.
            newval.textBytes = new byte[oldval.textBytes.length];
            ListUtil.copyBytes(oldval.textBytes, 0, 0, newval.textBytes, oldval.textBytes.length);
          }
          newval.reversed = oldval.reversed;
          newval.hasDecoration = oldval.hasDecoration;
          newval.source = oldval.source;
        }
        
        newval.langTag = oldval.langTag;
        newval.fontName = oldval.fontName;
        newval.slot = oldval.slot;
        newval.endIndex = oldval.endIndex;
       
        newval.startIndex = oldval.startIndex;
        newval.middleIndex = oldval.middleIndex;

// When copying between documents the style indexes are looked up again in the target document
// If source/dest documents are the same just copying the index alone is fine

        if(newval.getDocument() != oldval.getDocument())
        {
          // -1 means no segment, so the index is only looked up again for segments that exist.
          if(oldval.endIndex > -1)
          {
            CellStyle2 ov = oldval.getEndSegment();
            
            newval.endIndex = newval.getDocument().styles.indexOf(ov);
          }
            
          if(oldval.startIndex > -1)
          {
            CellStyle2 ov = oldval.getStartSegment();
            
            newval.startIndex = newval.getDocument().styles.indexOf(ov);
          }
            
          if(oldval.middleIndex > -1)
          {
            CellStyle2 ov = oldval.getMiddleSegment();
            
            newval.middleIndex = newval.getDocument().styles.indexOf(ov);
          }
        }
 
        newval.flags = oldval.flags;
        
        ListUtil.add(newval, eref.items);
      }
      
      // Each style index is resolved to the CellStyle2 it names in the source workbook, and then
      // to that style's position in the target workbook. Example: source fillIndex 7 names style
      // S, and S sits at index 2 in the target, so the copy's fillIndex becomes 2. An index of -1
      // stays -1.
      if(!subs.isSameSheet() && !subs.isSimple())      
      {
        CellStyle2 e = null;
        
        if(tsrc.fillIndex != -1)
         e = tsrc.getWorkbook().styles.get(tsrc.fillIndex);
        tnew.fillIndex = e == null ? -1 : tnew.getWorkbook().styles.indexOf(e);
        
        e = null;
        if(tsrc.fontIndex != -1)
          e = tsrc.getWorkbook().styles.get(tsrc.fontIndex);
        tnew.fontIndex = e == null ? -1 : tnew.getWorkbook().styles.indexOf(e);
        
        e = null;
        if(tsrc.numFmtIndex != -1)
          e = tsrc.getWorkbook().styles.get(tsrc.numFmtIndex);
        tnew.numFmtIndex = e == null ? -1 : tnew.getWorkbook().styles.indexOf(e);
        
        // The overall style comes from getStyle instead of an index check.
        e = tsrc.getStyle();
        tnew.styleIndex = e == null ? -1 : tnew.getWorkbook().styles.indexOf(e);
        
        e = null;
        if(tsrc.borderIndex != -1)
         e = tsrc.getWorkbook().styles.get(tsrc.borderIndex);
        tnew.borderIndex = e == null ? -1 : tnew.getWorkbook().styles.indexOf(e);
        
        e = null;
        if(tsrc.patternIndex != -1)
         e = tsrc.getWorkbook().styles.get(tsrc.patternIndex);
        tnew.patternIndex = e == null ? -1 : tnew.getWorkbook().styles.indexOf(e);
        
        // Kind 3 copies lose that kind here; the same-sheet branch keeps kind 3 and relinks the
        // copy to a shape.
        if(tsrc.kind == 3)
        {
          tnew.kind = 0;
        }
      }
      
      else // same sheet or simple copy: cell style indexes are copied over as they are
      {
        tnew.fillIndex = tsrc.fillIndex;
        tnew.fontIndex = tsrc.fontIndex;
        tnew.numFmtIndex = tsrc.numFmtIndex;
        tnew.styleIndex = tsrc.styleIndex;
        tnew.borderIndex = tsrc.borderIndex;
        tnew.patternIndex = tsrc.patternIndex;
        
        // Looks for the first shape in the worksheet's outline whose formula equals the source
        // target's formula and links it to the copy both ways. If there is no outline or no match,
        // target is not set here.
        if(tsrc.kind == 3)
        {
          RecordList2 drawings = tnew.owner.parent.outline;

          if(drawings != null)
          {
            String formula = tsrc.target.formula;
          
            ShapeOptions shape = null;
          
            for(Iterator it = drawings.iterator(); it.hasNext(); )
            {
              ShapeOptions s = (ShapeOptions)it.next();
              
              if(StringUtil.areEqual(s.formula, formula)) // quit loop if string matches
              {
                shape = s;
              
                break;
              }
            }
          
            if(shape != null)
            {
              tnew.target = shape;
              shape.owner = tnew;
            }
          }    
        }
      }
      
// Moves the copy by the offset between source and dest areas, keeping its size
      int wid = slr - sfr, lng = slc - sfc;
      // Example: source area starts at row 5, destination at row 12, table rows 6 to 9, so the
      // copy gets rows 13 to 16. wid holds the row span and lng the column span.
      tnew.firstRow = dest.startRow + tsrc.firstRow - source.startRow;
      tnew.firstCol = dest.startColumn + tsrc.firstCol - source.startColumn;
      tnew.lastRow = tnew.firstRow + wid;
      tnew.lastCol = tnew.firstCol + lng;
      
      // Registers the copy's name in the workbook map as well as appending it.
      addTable(tnew);
      
      oldMapping.add(tsrc);
      oldMapping.add(tnew);
      
      // In the simple branch both keys are equal, because the position was copied; the map is
      // filled only for non-simple copies.
      int oldKey = tsrc.position, newKey = tnew.position;
      
// put old/new keys into map
      if(!subs.isSimple())
      {
        // Created lazily on the first non-simple copy and reused afterwards.
        if(subs.extraMap == null)
        {
          subs.extraMap = new HashMap<>();
        }
        
        subs.extraMap.put(oldKey, newKey);
      }
     
    }
    
// copies cell content again for tables taken from another document
    for(int p = 0; p < oldMapping.size(); p+=2)
    {
      // Runs after every copy has been added, so each copied column's owner chain leads to the
      // target workbook.
      NamedRange2 ts = oldMapping.get(p);
      
      NamedRange2 td = oldMapping.get(p+1);
      
      NamedItemList ol = ts.ref;
      
      NamedItemList nl = td.ref;

      for(int I = 0; I < ol.size(); I++)
      {
        TableColumn odn = ol.getItem(I);
        TableColumn ndn = nl.getItem(I); // both lists hold the same number of items

        // Text is set here only for columns copied across workbooks in a non-simple copy. An
        // exception from getText or setText is swallowed, leaving that column's text unset while
        // the loop moves on.
        boolean sbk = ((NamedRange2)odn.parent.owner).owner.parent.workbook == ((NamedRange2)ndn.parent.owner).owner.parent.workbook || (subs == null || subs.isSimple());

        if(!sbk)
        {
          ndn.reversed = odn.reversed;
          
          try
          {
            ndn.setText(odn.getText());
          }
          catch(Exception e){}
        }
      }
    }
  }
  
  // Returns the first table whose default name matches the given name, or null if none does.
  public NamedRange2 findByName(String name)
  {
    // Compares defaultName case-insensitively, whereas addTable keys the workbook map by getName.
    for(int I = 0; I < items.size(); I++)
    {
      NamedRange2 t = (NamedRange2)items.get(I);
      
      if(UtilityHelper.equalsIgnoreCase(t.defaultName, name)) return t;
    }
    
    return null;
  }
  
  // If there are any tables, installs an ItemIndex controller and gives each table a grid.
  public void initListeners()
  {
    // An empty list keeps its existing controller.
    if(size() < 1) return;
    
    controller = new ItemIndex(this);
    
    // Only tables without a grid get a new BorderGrid; existing grids are kept.
    for(int I = size() - 1; I > -1; I--)
    {
      NamedRange2 t = (NamedRange2)items.get(I);
      
      if(t.grid == null) t.grid = t.new BorderGrid();
    }
  }
  
  public TableList(Worksheet2 w)
  {
    this.parent = w;
    
    // Every list starts with an ItemIndex over its own tables (initListeners makes a fresh one).
    this.controller = new ItemIndex(this);
  }
  
  public void resetController()
  {
    controller = new ItemIndex(this);
  }
  
  /**
   * Casts without checking, so items must hold only NamedRange2 objects.
   */
  public NamedRange2 getTable(int N)
  {
    return (NamedRange2)(this.items.get(N));
  }
}
