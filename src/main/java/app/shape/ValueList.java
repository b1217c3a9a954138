package app.shape;

import app.util.ListUtil;

public final class ValueList extends RecordList2<CellStyle2> implements CellStyleSource
{
   /**
    * If the given style belongs to this list's workbook, searches the list for
    * the same or an equivalent CellStyle and returns its index. Otherwise
    * creates a new CellStyle, copies in the properties from the given style,
    * adds it to the list, then returns its index.
    */
   public final int findOrAppend(CellStyle2 x)
   {
      if(x.workbook == (Workbook3)source)
      {
         CellStyle2 y;
         // Searched from the end, so the last equal style wins.
         for(int i = size() - 1; i >= 0; i--)
         {
            y = get(i);
            if((x == y) || (x.hashKey == y.hashKey && x.sameAs(y)))
               return i;
         }
      }

      // A style from another workbook is always copied into a new entry, never reused, even when
      // an equal one exists.
      CellStyle2 m = new CellStyle2((Workbook3)source);
      m.copyFrom(x, null);

      ListUtil.add(m, items);
      return size() - 1;
   }

   /**
    * Adds a cell style to the end of the list.
    */
   public final int appendEntry(CellStyle2 x)
   {
      ListUtil.add(x, items);
      return size() - 1;
   }

   public final CellStyle2 getEntry(int i)
   {
      return get(i);
   }

   public Iterable source;

   /**
    * The second argument is ignored.
    */
   public ValueList(Iterable v, int unused)
   {
      source = v;
   }

   /** The style at index i (getEntry under the names the layout and the writers use). */
   public final CellStyle2 elementAt(int i)
   {
      return getEntry(i);
   }

   public final CellStyle2 entryAt(int i)
   {
      return getEntry(i);
   }

   /** The index of an equal style, appended when missing (findOrAppend under the workbook's name). */
   public final int indexOf(CellStyle2 x)
   {
      return findOrAppend(x);
   }

   @Override
   public final int styleCount()
   {
      return size();
   }

   @Override
   public final CellStyle2 styleAt(int i)
   {
      return get(i);
   }
}
