/*
 * Prepares per-workbook state: a SeriesWrapper for each worksheet, an ExternalLinkBuilder with
 * built relationships for each external link, an offset cache and a folder path made unique by a
 * new GUID. The constructor fills these, and dispose drops the references, letting the cache fix
 * its offsets.
 */
package app.shape;

import app.core.Disposable;
import app.core.Guid;
import app.util.TextUtil;
import java.util.Iterator;

public final class SheetLoader implements Disposable {
   public String folderPath;
   public Workbook2 workbook;
   public ExternalLinkBuilder[] seriesViews;
   public SeriesWrapper[] seriesWrappers;
   public XlsxSaveOptions sheet;
   public AxisCollection formatter;
   public OffsetOptimizer cache;
   public ChartState styleSheet;
   public LimitChecker series;

   public SheetLoader(OffsetOptimizer cache, Workbook2 workbook, CopyableOptions options) {
      this.workbook = workbook;
      workbook.getDefaultFlags();
      // sheet stays null unless options is an XlsxSaveOptions.
      if (options instanceof XlsxSaveOptions) {
         this.sheet = (XlsxSaveOptions)options;
      }

      // With no cache supplied, one is created for this workbook, so cache is never null after
      // construction.
      this.cache = cache != null ? cache : new OffsetOptimizer(5, workbook);
      // A set path must be non-empty because its last character is read; a slash is added unless
      // one ends it already, so "out" becomes "out/".
      String path = options.text;
      if (path != null) {
         this.folderPath = path;
         char lastChar = path.charAt(path.length() - 1);
         if (lastChar != '/' && lastChar != '\\') {
            this.folderPath += "/";
         }

         // A fixed folder name plus a new GUID is appended, giving each loader its own subfolder.
         Guid guid = Guid.newGuid();
         this.folderPath = this.folderPath + "Aspose.Cells" + TextUtil.format(guid);
      }

      int sheetIndex = 0;
      // One wrapper per sheet, stored in the sheets' iteration order.
      this.seriesWrappers = new SeriesWrapper[this.workbook.sheets.getCount()];

      for(Iterator sheetIterator = this.workbook.sheets.iterator(); sheetIterator.hasNext(); ++sheetIndex) {
         Worksheet2 worksheet = (Worksheet2)sheetIterator.next();
         this.seriesWrappers[sheetIndex] = new SeriesWrapper(worksheet);
      }

      RecordList2 links = this.workbook.sheets.getExternalItems();
      // seriesViews stays null when there are no external links.
      if (links != null && links.getCount() > 0) {
         this.seriesViews = new ExternalLinkBuilder[links.getCount()];
         int linkIndex = 0;
         Iterator linkIterator = links.iterator();

         while(linkIterator.hasNext()) {
            ImageStreamBase stream = (ImageStreamBase)linkIterator.next();
            ExternalLinkBuilder builder = new ExternalLinkBuilder(stream);
            builder.buildRelationships();
            this.seriesViews[linkIndex] = builder;
            ++linkIndex;
         }
      }

   }

   @Override
   public final void dispose() {
      this.folderPath = null;
      this.seriesViews = null;
      this.seriesWrappers = null;
      this.series = null;
      this.sheet = null;
      this.formatter = null;
      this.styleSheet = null;
      this.workbook = null;
      // fixOffsets runs before cache is cleared, so dispose must run only once.
      this.cache.fixOffsets();
      this.cache = null;
   }
}
