/*
 * Keeps a list of connection cells, creating them by type code and searching the existing ones
 * before appending. Positional lookups cast the items to BaseCell or StreamEntry, and
 * findConnectionById scans for a cell whose stored index matches.
 */
package app.shape;

import app.shape.StringIndex;
import app.pdf.DrawingUtils;
import app.util.StringUtil;
import app.util.ListUtil;

public final class ConnectionList extends RecordList2 {
   public Object owner;

   public static BaseCell createConnection(int type, Workbook2 workbook) {
      BaseCell connection;
      // Type 4 builds a PropertyHolder, 6 a TextConnection, and 5 or any other code a Note. The
      // name uses the name table's count at naming time plus one, so three entries give
      // Connection4.
      switch(type) {
      case 4:
         connection = new PropertyHolder(workbook.getNameTable());
         break;
      case 5:
      default:
         connection = new Note(workbook.getNameTable());
         break;
      case 6:
         connection = new TextConnection(workbook.getNameTable());
      }

      connection.typeCode = type;
      connection.name = DrawingUtils.newBuilder("Connection").append(workbook.getNameTable().count() + 1).toString();
      return connection;
   }

   public int findOrAddConnection(String value, boolean reuse) {
      int index;
      BaseCell cell;
      // With reuse set, the only match is a PropertyHolder whose lowest flag bit is set and whose
      // value is equal. Without reuse, a duplicate is always appended.
      if(reuse) {
         for(index = 0; index < this.count(); ++index) {
            if((cell = (BaseCell) this.items.get(index)) instanceof PropertyHolder) {
               PropertyHolder holder = (PropertyHolder)cell;
               if((holder.flags & 1) != 0 && StringUtil.areEqual(holder.value, value)) {
                  return index;
               }
            }
         }
      }

      PropertyHolder created = new PropertyHolder(this);
      created.typeCode = 4;
      created.index = this.count() + 1;
      created.value = value;
      created.setFixed(true);
      created.name = "Connection" + created.index;
      ListUtil.add(created, this.items);
      // The returned position is the old count, one below the stored index, so the first entry
      // sits at 0 with index 1.
      return this.count() - 1;
   }

   /**
    * Searches only the first limit items for a cell of the same type with an equal String payload,
    * and clears created[0] on a match. Otherwise it appends a new cell whose index is the new
    * count.
    */
   public BaseCell findOrCreateConnection(int limit, int type, Workbook2 workbook, String payload, boolean[] created) {
      created[0] = true;
      int index = 0;

      while(true) {
         BaseCell cell;
         if(index < limit) {
            if((cell = (BaseCell) this.items.get(index)).typeCode != type || cell.payload == null || !(cell.payload instanceof String) || !StringUtil.areEqual((String)cell.payload, payload)) {
               ++index;
               continue;
            }

            created[0] = false;
         } else {
            cell = createConnection(type, workbook);
            ListUtil.add(cell, this.items);
            cell.index = this.count();
         }

         return cell;
      }
   }

   public ConnectionList(int kind, Object owner) {
      this.owner = owner;
   }

   public StreamEntry getConnectionAt(int index) {
      return (StreamEntry) this.items.get(index);
   }

   public BaseCell findConnectionById(int id) {
      for(int index = 0; index < this.count(); ++index) {
         BaseCell cell;
         if((cell = (BaseCell) this.items.get(index)).index == id) {
            return cell;
         }
      }

      return null;
   }

   /** getConnectionAt under the name the table-style writer reads a style's elements by. */
   public StreamEntry elementAt(int index) {
      return getConnectionAt(index);
   }
}
