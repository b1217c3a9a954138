/*
 * Holds a parsed sheet reference and builds its qualified name on demand.
 */
package app.shape;

public final class SheetRef
{
   public boolean absolute;
   public int index;
   public String name;
   public String sheet;
   public String text;
   public String qualified;
   public SheetRef()
   {
      index = 0;
   }
   /**
    * Computed once and cached: "sheet:name" when both are set, otherwise whichever one is set.
    * Later changes to sheet or name are not reflected.
    */
   public final String getQualifiedName()
   {
      if(qualified == null)
      {
         qualified = sheet == null ? name : name != null ? sheet + ":" + name : sheet;
      }
      return qualified;
   }
}
