package app.pdf;

import app.chart.geom.FloatPoint;
import app.util.StringUtil2;

public final class XyzDestination extends ActionEntry {

   public int pageIndex;
   public FloatPoint location;

   public XyzDestination(int pageIndex, FloatPoint location, ContextHolder document) {
      super(document);
      this.pageIndex = pageIndex;
      this.location = location;
   }

   /**
    * Produces [pageRef /XYZ x y 0], where a zoom of 0 keeps the viewer's current zoom. pageIndex
    * must be a valid index into pages.references.
    */
   @Override
   public final String toPdfString() {
      StringBuilder sb = new StringBuilder(32);
      sb.append('[');
      PdfOutputDocument doc = (PdfOutputDocument)super.holder.context;
      ContentOptions.PageTree pages = doc.contentOptions.pages;
      int index = this.pageIndex;
      sb.append(pages.references.get(index));
      sb.append(" /XYZ ");
      StreamWriter.appendPoint(this.location, sb);
      sb.append(" 0]");
      return StringUtil2.build(sb);
   }
}
