/*
 * List of ImageStreamBase entries tied to a Workbook3, searched either by a path of names or by
 * numeric id. Name lookups build each entry's names through a FormulaTextBuilder over the book.
 * applyAll passes one FormulaParser2 through every entry's settings in list order, each result
 * feeding the next. release finds an entry by id, removes it and disposes it.
 */
package app.shape;

import app.core.Disposable;

public final class NameList extends RecordList2<ImageStreamBase> implements Disposable
{
   public int cursor;

   /**
    * Returns the list position of the first entry whose names begin with the given path. Entries
    * with null names are skipped but still counted in the position, and -1 means no match.
    */
   public final int indexOfName(byte type, String[] name)
   {
      FormulaTextBuilder f = new FormulaTextBuilder(0,book.book);
      f.init();

      int index = -1;
      for(ImageStreamBase dn : this)
      {
         boolean flag = true;
         index++;

         String[] names = dn.getNames(f);
         if(names == null)
            continue;

         // A longer entry name matches only when its flags equal type; for example, entry names
         // [A, B] match the path [A] only then.
         if(names.length >= name.length && (dn.getFlags() == type || names.length == name.length))
         {
            for(int a = 0; a < name.length; a++)
            {
               if(!name[a].equals(names[a]))
               {
                  flag = false;
                  break;
               }
            }
         }
         else
            flag = false;

         if(flag)
            return index;
      }

      return -1;
   }

   public final FormulaParser2 applyAll(FormulaParser2 f)
   {
      ImageSettings styles;
      for(ImageStreamBase dn : this)
      {
         styles = dn.settings;
         if(styles == null)
            continue;

         f = styles.evaluate(f);
      }

      return f;
   }

   public final ImageStreamBase getEntry(int x)
   {
      return get(x);
   }

   public final ImageStreamBase findById(long id)
   {
      ImageStreamBase dn;
      for(int i = 0; i < size(); i++)
      {
         dn = get(i);
         // Only the low 32 bits of id take part, so 0x100000005L finds the entry whose index is 5.
         if(dn.index == (id & 0xffffffffL))
            return dn;
      }

      return null;
   }

   public Workbook3 book;

   public NameList(Workbook3 book)
   {
      this.book = book;
      cursor = 0;
   }

   /** Takes the entry with this id (findById) out of the list and disposes it; nothing happens for an unknown id. */
   public final void release(long id)
   {
      ImageStreamBase entry = findById(id);
      if(entry == null)
         return;
      for(int i = 0; i < size(); i++)
      {
         if(get(i) == entry)
         {
            removeAt(i);
            break;
         }
      }
      entry.dispose();
   }
}
