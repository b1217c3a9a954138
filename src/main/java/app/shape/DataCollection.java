/*
 * Keeps a list of items whose cache field each method reads as a different type. getOrCreateRef
 * treats it as a HashMap of references keyed by flag, row and column. addItemIndex treats it as a
 * ShapeList that creates chart shapes, and getSource treats it as a Worksheet2 whose workbook it
 * returns. The single-argument constructor creates the map only for kind 2; the other constructor
 * stores the given object. Each method casts the cache, so it must only be called when the cache
 * holds the matching type.
 */
package app.shape;

import app.util.ListUtil;

import app.chart.SeriesLayout;
import app.util.StringUtil;
import app.io.ByteSource;
import app.io.FileSource;

import java.util.HashMap;

public final class DataCollection extends RecordList2 {
   public Object cache;

   public DataCollection(int kind) {
      switch(kind) {
      case 2:
         this.cache = new HashMap();
      default:
      }
   }

   /**
    * For flag true, row 3 and column 4 the key is "true_3_4", and a repeated call returns the same
    * reference. A new reference is named "ro" plus the list size after it is added, so the first
    * one is ro1.
    */
   public final DataReference getOrCreateRef(int row, int column, boolean flag) {
      HashMap refs = (HashMap)this.cache;
      StringBuilder keyBuilder = (new StringBuilder()).append(flag).append("_").append(row);
      keyBuilder.append("_").append(column);
      String key = keyBuilder.toString();
      Object found = (DataReference)refs.get(key);
      if (found == null) {
         DataReference created = new DataReference(row, column, flag);
         ListUtil.add(created, this.items);
         created.name = "ro" + this.items.size();
         refs.put(key, created);
         found = created;
      }

      return (DataReference)found;
   }

   public DataCollection(int kind, Object source) {
      this.cache = source;
   }

   public final int addItemIndex(int row, int column, ByteSource data) {
      ((ShapeList) this.cache).createChartShape(row, column, data);
      // Returns the count minus one, which is the index of the last item.
      return this.count() - 1;
   }

   public final void addEntry(ClipEntry entry) {
      ListUtil.add(entry, this.items);
      this.count();
   }

   public final void addSection(SlicerStyleHolder section) {
      ListUtil.add(section, this.items);
      this.items.size();
   }

   /**
    * An empty path adds a chart shape with no data; a path that is not an existing file throws
    * before anything is added.
    */
   public final int addFile(int row, int column, String path) {
      if (StringUtil.isEmpty(path)) {
         return this.addItemIndex(row, column, null);
      } else if (!SeriesLayout.isExistingFile(path)) {
         throw new SheetStateException(6, "File does not exist.");
      } else {
         FileSource file = SeriesLayout.createRunStyle(path);

         try {
            this.addItemIndex(row, column, file);
            file.close();
         } finally {
            file.close();
         }

         return this.count() - 1;
      }
   }

   public final Workbook3 getSource() {
      return ((Worksheet2) this.cache).workbook;
   }

   public final ClipEntry getEntry(int index) {
      return (ClipEntry)this.items.get(index);
   }

   public final SlicerStyleHolder getSection(int index) {
      return (SlicerStyleHolder)this.items.get(index);
   }

   /** addEntry under the name the picture importer uses. */
   public final void addPicture(ClipEntry entry) {
      this.addEntry(entry);
   }
}
