/*
 * Renders a worksheet's pages one at a time on demand. The constructor paginates once through a
 * Paginator, wraps each page area in an Event with its page number, and stores the Events in the
 * exporter's pages list, whose size becomes pageCount. fillPageInfo and renderPage each check the
 * index and catch up on earlier pages through ensurePagesRendered. They then draw the requested
 * page and rewind the stream. renderedPages records processed indexes so that earlier pages are
 * rendered only once, in ascending order.
 */
package app.shape;

import app.chart.math.KeywordCheck;
import app.util.ListUtil;
import app.pdf.DefaultPageWriter;
import app.io.ByteStream;
import chart.render2.ChartUtils;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.hssf.record.LayoutUtils;
import java.util.ArrayList;
import java.util.HashMap;

public final class PageRenderer {
    public Workbook2 document;
    public ExportOptions options;
    public DocumentExporter renderer;
    public ArrayList<Integer> renderedPages;
    /**
     * Stays 0 when the exporter leaves no page list.
     */
    public int pageCount = 0;

    public PageRenderer(Worksheet2 sheet, ExportOptions imageOrPrintOptions) {
        Workbook2 workbook = sheet.workbook.book;
        this.document = workbook;
        this.options = imageOrPrintOptions;
        // this.options is the caller's object, so the PRESET flag set also changes the options the
        // caller holds.
        if (imageOrPrintOptions.getImageFormat() == ImageFormat.PRESET) {
            this.options.flags = 139273;
        }
        this.renderer = new DocumentExporter(this.document);
        // With useDefaultFont set, the fallback is the default style's font name; otherwise null
        // is passed.
        FontFallback fontFallback = new FontFallback(imageOrPrintOptions.useDefaultFont ? this.document.sheets.getDefaultStyle().getFont().getFontName() : null);
        this.renderer.pageWriter = new DefaultPageWriter(fontFallback);
        DocumentExporter imageRenderer = this.renderer;
        ExportOptions exportOptions = this.options;
        imageRenderer.getClass();
        exportOptions.getClass();
        imageRenderer.reset();
        new HashMap<>();
        imageRenderer.context.getDataTable();
        imageRenderer.prepareSheet(sheet, exportOptions, true);
        Paginator dependencies = new Paginator(imageRenderer.context, imageRenderer, exportOptions);
        dependencies.pageWriter = imageRenderer.pageWriter;
        dependencies.build(sheet, true);
        FragmentLifecycleHolder formatContext = new FragmentLifecycleHolder();
        Workbook2 context = imageRenderer.context;
        formatContext.lifecycle = context.settings.lifecycle;
        formatContext.manager = new LineWrapper(context, true);
        imageRenderer.pages = new ArrayList();
        int previousSheetIndex = -1;
        int pageNumber = 1;
        // Page numbers start at 1 and carry on across sheets. The sheet for each area is taken
        // from sheets at index startRow.
        for (int i = 0; i < dependencies.pageAreas.size(); i++) {
            ElementProps props = (ElementProps) dependencies.pageAreas.get(i);
            Worksheet2 pageSheet = imageRenderer.context.sheets.get(props.startRow);
            // page numbering restarts at the sheet's first page number unless it is automatic
            if (pageSheet.sheetIndex != previousSheetIndex && !pageSheet.getDataSource().isAutoPageNumber()) {
                pageNumber = pageSheet.getDataSource().firstPageNumber;
            }
            ListUtil.add(new Event(pageSheet, props, pageNumber, dependencies.pageAreas.size(), dependencies.pageAreas, exportOptions, imageRenderer, i, formatContext), imageRenderer.pages);
            pageNumber++;
            previousSheetIndex = pageSheet.sheetIndex;
        }
        // With no page areas, a blank page is added only when outputBlankPage is set, so pageCount
        // can still be 1.
        if (dependencies.pageAreas.size() == 0 && exportOptions.outputBlankPage) {
            ListUtil.add(imageRenderer.createBlankPage(), imageRenderer.pages);
        }
        imageRenderer.finish(true);
        ArrayList pages = this.renderer.pages;
        if (pages != null) {
            this.pageCount = pages.size();
        }
        this.renderedPages = new ArrayList<>();
    }

    /**
     * Copies the page's vertical bounds and margins, plus the first two ys of its sheet's pending
     * geometry, into pageInfo. It then attaches pageInfo to the Event and draws through
     * KeywordCheck.render. An index past the last page skips drawing and only runs finish(false).
     */
    public final void fillPageInfo(int page, ByteStream stream, PageInfo pageInfo) {
        checkPageIndex(page);
        ((DefaultPageWriter) this.renderer.pageWriter).currentPage = page;
        ensurePagesRendered(page);
        DocumentExporter renderer = this.renderer;
        ExportOptions imageOrPrintOptions = this.options;
        renderer.getClass();
        int[] counters = {1, 1};
        try {
            if (page < renderer.pages.size()) {
                imageOrPrintOptions.embedFonts = true;
                renderer.prepareOutput(imageOrPrintOptions);
                Event event = (Event) renderer.pages.get(page);
                ElementProps props = event.props;
                Coordinate coordinate = props.paint;
                pageInfo.top = coordinate.startY;
                pageInfo.bottom = coordinate.endY;
                pageInfo.marginTop = props.marginTop;
                pageInfo.marginBottom = props.marginBottom;
                ShapeGeometry3 geometry = (ShapeGeometry3) renderer.pendingRefs.get(event.sheet.sheetIndex);
                double[] origin = pageInfo.origin;
                double[] points = geometry.ys;
                origin[0] = points[0];
                origin[1] = points[1];
                event.pageInfo = pageInfo;
                KeywordCheck.render(event, renderer.pageWriter, imageOrPrintOptions, counters);
                stream.seek(0, 0L);
            }
        } catch (SheetStateException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new SheetStateException(4, ex.getMessage());
        } finally {
            renderer.finish(false);
        }
    }

    /**
     * Follows the same sequence as fillPageInfo, but hands cacheRecords to the Event and draws
     * with ChartUtils.renderChartImage.
     */
    public final void renderPage(int page, ByteStream stream, CacheRecords cacheRecords) {
        checkPageIndex(page);
        ((DefaultPageWriter) this.renderer.pageWriter).currentPage = page;
        ensurePagesRendered(page);
        DocumentExporter renderer = this.renderer;
        ExportOptions imageOrPrintOptions = this.options;
        renderer.getClass();
        int[] counters = {1, 1};
        try {
            if (page < renderer.pages.size()) {
                imageOrPrintOptions.embedFonts = true;
                renderer.prepareOutput(imageOrPrintOptions);
                Event event = (Event) renderer.pages.get(page);
                event.cacheRecords = cacheRecords;
                ChartUtils.renderChartImage(event, renderer.pageWriter, imageOrPrintOptions, counters);
                stream.seek(0, 0L);
            }
        } catch (SheetStateException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new SheetStateException(4, ex.getMessage());
        } finally {
            renderer.finish(false);
        }
    }

    /**
     * For vector output the stored size is returned as is. Otherwise each side goes to
     * LayoutUtils.scaleProduct with its DPI and 96. No bounds check is made, so a bad index fails
     * in ArrayList.get.
     */
    public final float[] getPageSize(int page) {
        double[] size = ((Event) this.renderer.pages.get(page)).pageSize;
        float f = (float) size[0];
        float f2 = (float) size[1];
        if (this.options.getImageFormat() == ImageFormat.VECTOR) {
            return new float[]{f, f2};
        }
        ExportOptions imageOrPrintOptions = this.options;
        float dpiX = imageOrPrintOptions.dpiX;
        float dpiY = imageOrPrintOptions.dpiY;
        return new float[]{LayoutUtils.scaleProduct(f, dpiX, 96.0f, 1.0f), LayoutUtils.scaleProduct(f2, dpiY, 96.0f, 1.0f)};
    }

    /**
     * Only negative indexes are rejected, and indexes past the last page reach the callers.
     */
    public final void checkPageIndex(int page) {
        this.options.getClass();
        if (page < 0) {
            this.options.getClass();
            throw new IllegalArgumentException("Index of to be rendered page must be not less than page index set in ImageOrPrintOptions: 0");
        }
    }

    /**
     * Renders every unprocessed page before targetPage and then records targetPage without
     * rendering it, because the caller draws it. Out-of-range targets are ignored. Example: with
     * renderedPages holding 0 and targetPage 3, the walk back stops at 0, pages 1 and 2 are
     * rendered, and 3 is recorded.
     */
    public final void ensurePagesRendered(int targetPage) {
        if (targetPage >= 0 && targetPage < this.pageCount) {
            if (!this.renderedPages.contains(Integer.valueOf(targetPage))) {
                if (targetPage != 0) {
                    ArrayList<Integer> rendered = this.renderedPages;
                    int previous = targetPage - 1;
                    if (!rendered.contains(Integer.valueOf(previous))) {
                        // walk back to the last rendered page, then render every page up to the target
                        while (previous >= 0 && !this.renderedPages.contains(Integer.valueOf(previous))) {
                            previous--;
                        }
                        while (true) {
                            int next = previous + 1;
                            if (next >= targetPage) {
                                break;
                            }
                            // The index is recorded before rendering, so it is not retried if
                            // rendering throws.
                            this.renderedPages.add(Integer.valueOf(next));
                            this.renderer.renderPage(next, this.options).close();
                            previous = next;
                        }
                    }
                }
                this.renderedPages.add(Integer.valueOf(targetPage));
            }
        }
    }
}
