/*
 * A default handler in which each write method only makes the reader skip the field at
 * bounds.minIndex and ignores its other arguments. Subclasses can override these methods.
 * writeAnnotation throws a NullPointerException instead.
 */
package app.shape;

public class FlowHandler {
   public int depth;
   public EntryRef parent;
   public String label;


   public void writeHeader(WireReader reader, IndexRange bounds) {
      reader.skipField(bounds.minIndex);
   }

   public void writeEnd(WireReader reader, IndexRange bounds) {
      reader.skipField(bounds.minIndex);
   }

   public void writeStart(WireReader reader, IndexRange bounds) {
      reader.skipField(bounds.minIndex);
   }

   public void writeFooter(WireReader reader, IndexRange bounds, ChartSeriesReader buffer) {
      reader.skipField(bounds.minIndex);
   }

   public void writeBody(WireReader reader, IndexRange bounds, TableStore records) {
      reader.skipField(bounds.minIndex);
   }

   public void writeAnnotation(TableStore records, ChartSeriesReader resolver) {
      throw null;
   }
}
