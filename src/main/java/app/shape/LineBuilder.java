/*
 * Lays out a cell's pending text into the last line of a ContentLayout. The constructor wires
 * helper objects that receive this builder, copies the workbook's default font into cellStyle, and
 * takes scale and zoom from the layout. layoutText builds one styled segment from pendingText and
 * swaps in a fallback font when the current one cannot render the text. Plain text becomes one
 * piece, which moves to a new line when it is too wide. Right-to-left text becomes one piece per
 * character after level resolution, shaping, reordering and mirroring. Each segment ends with a
 * re-measure of layout.origin.
 */
package app.shape;

import app.pdf.SystemFontProvider;
import app.chart.math.MixedHelpers;
import app.chart2.NameUtil;
import app.util.ListUtil;
import app.util.StringUtil;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.RecordUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class LineBuilder {

   public int rowIndex;
   public int columnIndex;
   public ContentLayout layout;
   public HashMap map;
   public ObjectPool pool;
   public String pendingText;
   public double[] scale;
   public float zoom;
   public float scaledSize;
   public float pointSize;
   public CellStyle cellStyle;
   public Worksheet2 sheet;
   public Info info;
   public boolean noWrap;
   public SeparatorParser wrapPolicy;
   public WrapHandler valueFormatter;
   public CommandHandler commandHandler;
   public HeaderFooterCode headerCode;
   public FormatCodeHandler formatCodeHandler;
   public HeaderFooterCode footerCode;
   /** The reading direction of the text, as NameUtil.detect gives it. */
   public int direction;


   public LineBuilder(ContentLayout layout, Worksheet2 sheet, HashMap map, int rowIndex, int columnIndex, double pointWidth) {
      this.wrapPolicy = new SeparatorParser(this);
      this.valueFormatter = new WrapHandler(this);
      this.commandHandler = new CommandHandler(this);
      this.headerCode = new HeaderFooterCode(this, 1);
      this.formatCodeHandler = new FormatCodeHandler(this);
      this.footerCode = new HeaderFooterCode(this, 0);
      this.sheet = sheet;
      this.cellStyle = new CellStyle(sheet.workbook, null, false);
      this.cellStyle.copyFrom(this.sheet.workbook.getDefaultFont(), null);
      // pool refers to the same SeparatorParser object as wrapPolicy, not to a separate instance.
      this.pool = this.wrapPolicy;
      this.map = map;
      this.layout = layout;
      this.rowIndex = rowIndex;
      this.columnIndex = columnIndex;
      this.pendingText = "";
      // pointWidth is multiplied by 72, so 0.5 gives a pointSize of 36.
      this.pointSize = (float)pointWidth * 72.0F;
      this.info = this.sheet.getDataSource();
      // For sheetType 2, the data source is replaced by the chart data of the first formula item.
      if (this.sheet.sheetType == 2) {
         this.info = this.sheet.formulas.getItem(0).getChartData();
      }

      this.scale = this.layout.scale;
      this.zoom = this.layout.zoom;
      // scaledSize is set to 80% of pointSize only when layout.columns is 1, 7 or 8; otherwise it
      // stays 0. For example, a pointSize of 36 gives 28.8.
      if (this.layout.columns == 1 || this.layout.columns == 7 || this.layout.columns == 8) {
         this.scaledSize = this.pointSize * 0.8F;
      }

   }

   /**
    * The last element of layout.items must already be a BoundsAccumulator, because it is cast and appended
    * to. pendingText is always reset to "" on return.
    */
   public final void layoutText() {
      // textItems starts with the one segment built from pendingText. It is passed to
      // substituteMissingFonts before it is iterated below.
      ArrayList textItems = new ArrayList();
      TextSegment segment = new TextSegment();
      ListUtil.add(segment, textItems);
      // The segment gets a new CellStyle, so setting its font name later leaves cellStyle
      // untouched.
      segment.style = new CellStyle(this.sheet.workbook, null, false);
      segment.style.copyFrom(this.cellStyle, null);
      segment.text = this.pendingText;
      SystemFontProvider context = ContextHolder.getCurrent();
      String fontName = segment.style.getFontName();
      // When the platform font context cannot show the text, the layout owner's fallback is asked
      // for a replacement name. Only when that returns null does substitution run over the whole
      // item list.
      if (!context.supportsText(segment.style.getStyle(), fontName, segment.text, false)) {
         this.sheet.workbook.getDefaultFont();
         FontFallback callback = this.layout.owner.context;
         fontName = segment.style.getFontName();
         String replacement = callback.resolveFont(segment.style.getStyle(), fontName, segment.text);
         if (replacement != null) {
            segment.style.setFontName(replacement);
         } else {
            TextMetrics2.substituteMissingFonts(textItems, this.sheet.workbook.book, this.layout.owner.context);
         }
      }

      Iterator textLine = textItems.iterator();

      while(true) {
         while(textLine.hasNext()) {
            TextSegment current = (TextSegment)textLine.next();
            // When noWrap is true, the width check is skipped and the piece goes onto the current
            // line however wide it is.
            boolean line = this.noWrap;
            // The last line is fetched again for each segment, so a line added while placing an
            // earlier segment is the one used.
            BoundsAccumulator layoutLine = (BoundsAccumulator)RecordUtil.fromEnd(this.layout.items, 1);
            boolean next = NameUtil.isRtl(current.text);
            // Text with no right-to-left content becomes a single item. It moves to a new line
            // only when wrapping is on, the line already has items and the item would pass
            // layout.layout.width. An oversized item on an empty line therefore stays there.
            if (!next && !NameUtil.hasRtl(current.text)) {
               ModifierBase item = new TextPiece(current, this.layout.zoom, this.layout.scale);
               if (!line) {
                  boolean size = layoutLine.items.size() > 0;
                  if (size && layoutLine.totalWidth + item.offsetY > this.layout.layout.width) {
                     layoutLine = new BoundsAccumulator();
                     ListUtil.add(layoutLine, this.layout.items);
                     // When the text starts a new line, its leading spaces are trimmed and the
                     // piece is rebuilt so that its width matches the trimmed text.
                     if (current.text != null && current.text.startsWith(" ")) {
                        current.text = StringUtil.trimLeading(current.text);
                        item = new TextPiece(current, this.layout.zoom, this.layout.scale);
                     }
                  }
               }

               layoutLine.add(item);
            } else {
               BidiRun resolver = new BidiRun();
               ArrayList newText = new ArrayList();
               char[] text = current.text.toCharArray();
               char[] newLevels = new char[current.text.length()];
               // The base level is 1 when isRtl holds; it is 0 when only hasRtl finds
               // right-to-left characters.
               LevelResolver levels = new LevelResolver(text, current.text.length(), (byte)(next?1:0));
               resolver.levels = new byte[current.text.length()];
               resolver.order = new int[current.text.length()];
               byte[] levelArray = levels.resolve();

               int start;
               int end;
               // Trailing characters with codes of 32 or lower are dropped. end is one past the
               // last character above 32, so "abc  " gives end 3, and text that is all blank gives
               // end 0 and no pieces.
               for(start = text.length - 1; start >= 0 && text[start] <= 32; --start) {
                  ;
               }

               end = start + 1;

               int i;
               // levels and order are filled only up to end, and order starts as the identity
               // mapping.
               for(i = 0; i < end; ++i) {
                  resolver.levels[i] = levelArray[i];
                  resolver.order[i] = i;
               }

               start = 0;
               i = 0;

               // Arabic (U+0600..U+06FF) and Hebrew (U+0590..U+05FF) runs are shaped in place; other characters are compacted
               while(i < end) {
                  char ch = text[i];
                  // start is the write index and i is the read index. Non-shaped characters are
                  // moved down, with their levels, once an earlier run has shrunk during shaping.
                  if ((ch < 1536 || ch > 1791) && (ch < 1424 || ch > 1535)) {
                     if (i != start) {
                        text[start] = ch;
                        resolver.levels[start] = resolver.levels[i];
                     }

                     ++i;
                     ++start;
                  } else {
                     int runEnd;
                     for(runEnd = i + 1; runEnd < end && (text[runEnd] >= 1536 && text[runEnd] <= 1791 || text[runEnd] >= 1424 && text[runEnd] <= 1535); ++runEnd) {
                        ;
                     }

                     // shapeRun writes the shaped run at start and returns its length. When start
                     // lags behind i, the levels are copied from the read side while both indexes
                     // advance, and afterwards i is set to runEnd.
                     int shapedLength = NameUtil.shapeRun(text, i, runEnd - i, text, start);
                     if (i != start) {
                        for(int copied = 0; copied < shapedLength; ++copied) {
                           resolver.levels[start] = resolver.levels[i];
                           ++start;
                           ++i;
                        }
                     } else {
                        start += shapedLength;
                     }

                     i = runEnd;
                  }
               }

               // start is now the compacted length, so reorder receives the last valid index. The
               // order array then gives the source character for each visual position.
               resolver.reorder(start - 1);
               resolver.mirror(text);
               // Each character becomes its own one-character segment that shares the original
               // style object.
               for(i = 0; i < start; ++i) {
                  char splitString = text[resolver.order[i]];
                  TextSegment newSegment = new TextSegment();
                  newSegment.style = current.style;
                  newSegment.text = MixedHelpers.concatChar("", splitString);
                  ListUtil.add(newSegment, newText);
               }

               Iterator s = newText.iterator();

               while(s.hasNext()) {
                  segment = (TextSegment)s.next();
                  // These segments share current.style, so this one font name applies to every
                  // piece of the run.
                  segment.style.setFontName("Times New Roman");
                  layoutLine.add(new TextPiece(segment, this.layout.zoom, this.layout.scale));
               }
            }

            // The layout is re-measured after each segment, and the result is stored as origin.
            this.layout.origin = this.layout.measure();
         }

         // pendingText is cleared so that the next call starts with empty text.
         this.pendingText = "";
         return;
      }
   }
}
