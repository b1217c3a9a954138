/*
 * Holds a reader, a workbook and an empty entry list. Building one initializes the reader's source
 * context, so owner.source.context must be non-null at that point.
 */
package app.shape;

import app.shape.StringIndex;
import java.util.ArrayList;

public final class AuthorRecord {

   public WorkbookReader owner;
   public Workbook styleSet;
   public ArrayList entries;
   public static final StringIndex IDENTIFIER_KEYS = new StringIndex(new String[]{"ref", "authorId", "uid"});


   public AuthorRecord(WorkbookReader owner, Workbook styleSet) {
      this.owner = owner;
      this.styleSet = styleSet;
      owner.source.context.initialize();
      this.entries = new ArrayList();
   }
}
