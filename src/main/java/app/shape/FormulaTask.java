/*
 * Writes a workbook to a ByteSource in the output format given by node.count. create picks a
 * FrameSink for each format and sends formats 13, 20, 21, 28, 258, 322 and 261 to 263 here.
 * handleEvent saves the layout handler's dirtyFlags and applies its own flags. It then exports a
 * whole document (13), binds the workbook (20, 21), or lays a worksheet out into pages and exports
 * the first page (the rest). flush is meant to follow: it resets the handler from the saved flags
 * and drops the workbook and options.
 */
package app.shape;

import app.util.ListUtil;
import app.pdf.TextRenderer;
import app.util.StringUtil;
import app.chart3.EventDispatcher;
import java.util.ArrayList;
import java.util.HashMap;
import app.export.ExportWriter;
import app.io.ByteSource;

public final class FormulaTask implements FrameSink {
    public Workbook2 sheet;
    public int savedFlags;
    public CopyableOptions node;

    public FormulaTask(Workbook2 sheet, CopyableOptions node) {
        this.sheet = sheet;
        this.node = node;
    }

    @Override
    public final void handleEvent(ByteSource out) {
        int format = this.node.count;
        String title = null;
        Object fallback = null;
        // flags is computed once and applied by every branch that writes.
        int flags = StringUtil.toFlags(17825793, 0);
        // Format 13 takes the else branch at the end; every other format runs below.
        if (format != 13) {
            int previousSheetId = -1;
            ExportOptions options;
            DocumentExporter exporter;
            if (format != 28) {
                if (format != 258 && format != 322) {
                    Binder2 binder;
                    if (format == 20) {
                        TextLayoutHolder handler = this.sheet.handler;
                        // Saving dirtyFlags before setFlags lets flush undo the change; every
                        // branch that writes does this first.
                        this.savedFlags = handler.dirtyFlags;
                        handler.setFlags(flags, 2);
                        CopyableOptions current = this.node;
                        // A node that is not an XpsSaveOptions is replaced by a default one, so a
                        // style is always available.
                        XpsSaveOptions style = current instanceof XpsSaveOptions ? (XpsSaveOptions) current : new XpsSaveOptions();
                        binder = new Binder2(this.sheet, style.style);
                        binder.writeTo(out);
                        return;
                    }
                    if (format == 21) {
                        TextLayoutHolder handler = this.sheet.handler;
                        this.savedFlags = handler.dirtyFlags;
                        handler.setFlags(flags, 2);
                        Class<FormulaNode> nodeType = FormulaNode.class;
                        CopyableOptions current = this.node;
                        // fallback is still null here, so any other node type leads to a new
                        // FormulaNode built from the node's count.
                        FormulaNode formula = (FormulaNode) (nodeType.isInstance(current) ? current : fallback);
                        if (formula == null) {
                            formula = new FormulaNode(current.count);
                        }
                        binder = new Binder2(this.sheet, formula.options);
                        binder.writeTo(out);
                        return;
                    }
                    switch (format) {
                        case 261:
                        case 262:
                        case 263:
                            break;
                        default:
                            // Formats not handled here return without writing and without touching
                            // the handler.
                            return;
                    }
                }
                TextLayoutHolder handler = this.sheet.handler;
                this.savedFlags = handler.dirtyFlags;
                handler.setFlags(flags, 2);
                Class<FormulaNode> nodeType = FormulaNode.class;
                CopyableOptions current = this.node;
                FormulaNode formula = (FormulaNode) (nodeType.isInstance(current) ? current : null);
                if (formula == null) {
                    formula = new FormulaNode(current.count);
                }
                Workbook3 sheets = this.sheet.sheets;
                // These formats always render the active sheet, while format 28 below can name
                // one.
                Worksheet2 worksheet = sheets.getSheet(sheets.getActiveSheetIndex());
                options = formula.options;
                // The exporter is built on worksheet.workbook.book, reached from the chosen sheet.
                Workbook2 owner = worksheet.workbook.book;
                if (options.getMode() == CellType.STANDARD) {
                    options.flags = 139273;
                }
                exporter = new DocumentExporter(owner);
                // The title is read only when includeTitle is set; otherwise TitleText gets null.
                if (options.includeTitle) {
                    title = owner.sheets.getProperties().getTitle();
                    fallback = title;
                }
                TitleText titleText = new TitleText(title);
                exporter.textRenderer = new TextRenderer(titleText);
                exporter.prepare();
                new HashMap<>();
                exporter.context.getDataTable();
                exporter.prepareSheet(worksheet, options, true);
                Paginator layout = new Paginator(exporter.context, exporter, options);
                layout.textRenderer = exporter.textRenderer;
                layout.build(worksheet, true);
                RenderContext context = new RenderContext();
                Workbook2 contextBook = exporter.context;
                context.locale = contextBook.settings.style;
                // Every page shares this one RenderContext, whose evaluator works on the
                // exporter's context workbook.
                context.evaluator = new CellEvaluator(contextBook, true);
                exporter.pages = new ArrayList<>();
                int pageNumber = 1;
                for (int i = 0; i < layout.segments.size(); i++) {
                    ElementProps segment = (ElementProps) layout.segments.get(i);
                    // The sheet is looked up by segment.startRow. Page numbers start at 1 and rise
                    // by one per segment. Example: segments on sheets with ids 1, 1 and 2, where
                    // sheet 1 numbers automatically and sheet 2 fixes its first page at 10, are
                    // numbered 1, 2 and 10.
                    Worksheet2 segmentSheet = exporter.context.sheets.getSheet(segment.startRow);
                    // a new sheet may restart page numbering
                    if (segmentSheet.sheetId != previousSheetId && !segmentSheet.getPageSetup().isAutoFirstPageNumber()) {
                        pageNumber = segmentSheet.getPageSetup().firstPageNumber;
                    }
                    Event page = new Event(segmentSheet, segment, pageNumber, layout.segments.size(), layout.segments, options, exporter, i, context);
                    pageNumber++;
                    previousSheetId = segmentSheet.sheetId;
                    ListUtil.add(page, exporter.pages);
                }
                // An empty layout yields one blank page only if outputBlankPage is set; otherwise
                // there are no pages and nothing is written.
                if (layout.segments.size() == 0 && options.outputBlankPage) {
                    ListUtil.add(exporter.createBlankPage(), exporter.pages);
                }
                // restoreState runs before the page check, so the exporter is restored even when
                // the method returns with no output.
                exporter.restoreState(true);
                ArrayList pages = exporter.pages;
                int pageCount = pages != null ? pages.size() : 0;
                new ArrayList<>();
                if (pageCount <= 0) {
                    return;
                }
            } else {
                TextLayoutHolder handler = this.sheet.handler;
                this.savedFlags = handler.dirtyFlags;
                handler.setFlags(flags, 2);
                CopyableOptions current = this.node;
                FlagRecord record;
                // A FlagRecord node is used as it is. Any other node gets a fresh FlagRecord, and
                // a FormulaNode also lends its options object, which is then marked with
                // outputKind 28. Because the object is shared, the node's own options change too.
                if (current instanceof FlagRecord) {
                    record = (FlagRecord) current;
                } else {
                    record = new FlagRecord();
                    if (current instanceof FormulaNode) {
                        FormulaNode formula = (FormulaNode) current;
                        record.setNode(formula);
                        (record.options = formula.options).outputKind = 28;
                    }
                }
                Workbook3 sheets = this.sheet.sheets;
                int sheetIndex = record.index;
                // An index of -1 selects the active sheet.
                Worksheet2 worksheet = sheets.getSheet(sheetIndex == -1 ? sheets.getActiveSheetIndex() : sheetIndex);
                options = record.options;
                Workbook2 owner = worksheet.workbook.book;
                if (options.getMode() == CellType.STANDARD) {
                    options.flags = 139273;
                }
                exporter = new DocumentExporter(owner);
                if (options.includeTitle) {
                    title = owner.sheets.getProperties().getTitle();
                    fallback = title;
                }
                TitleText titleText = new TitleText(title);
                exporter.textRenderer = new TextRenderer(titleText);
                exporter.prepare();
                new HashMap<>();
                exporter.context.getDataTable();
                exporter.prepareSheet(worksheet, options, true);
                Paginator layout = new Paginator(exporter.context, exporter, options);
                layout.textRenderer = exporter.textRenderer;
                layout.build(worksheet, true);
                RenderContext context = new RenderContext();
                Workbook2 contextBook = exporter.context;
                context.locale = contextBook.settings.style;
                context.evaluator = new CellEvaluator(contextBook, true);
                exporter.pages = new ArrayList<>();
                int pageNumber = 1;
                for (int i = 0; i < layout.segments.size(); i++) {
                    ElementProps segment = (ElementProps) layout.segments.get(i);
                    Worksheet2 segmentSheet = exporter.context.sheets.getSheet(segment.startRow);
                    // a new sheet may restart page numbering
                    if (segmentSheet.sheetId != previousSheetId && !segmentSheet.getPageSetup().isAutoFirstPageNumber()) {
                        pageNumber = segmentSheet.getPageSetup().firstPageNumber;
                    }
                    Event page = new Event(segmentSheet, segment, pageNumber, layout.segments.size(), layout.segments, options, exporter, i, context);
                    pageNumber++;
                    previousSheetId = segmentSheet.sheetId;
                    ListUtil.add(page, exporter.pages);
                }
                if (layout.segments.size() == 0 && options.outputBlankPage) {
                    ListUtil.add(exporter.createBlankPage(), exporter.pages);
                }
                exporter.restoreState(true);
                ArrayList pages = exporter.pages;
                int pageCount = pages != null ? pages.size() : 0;
                new ArrayList<>();
                if (pageCount <= 0) {
                    return;
                }
            }
            // Only page 0 is exported, with the options of the branch that built the pages.
            exporter.exportPage(0, options, out);
        } else {
            TextLayoutHolder handler = this.sheet.handler;
            this.savedFlags = handler.dirtyFlags;
            handler.setFlags(flags, 2);
            DocumentExporter exporter = new DocumentExporter(this.sheet);
            CopyableOptions current = this.node;
            // Any other node type is wrapped in a new DocumentEditor.
            DocumentEditor editor = current instanceof DocumentEditor ? (DocumentEditor) current : new DocumentEditor(current);
            try {
                exporter.sink = out;
                exporter.exportDocument(editor);
                // commit runs only when the sink reports itself dirty after the export.
                if (exporter.sink.isDirty()) {
                    exporter.sink.commit(0, 0L);
                }
                exporter.pages = null;
            } catch (SheetStateException e) {
                throw e;
            } catch (Exception e) {
                String message = e.getMessage();
                throw new SheetStateException(4, message);
            } finally {
                exporter.restoreState(true);
            }
        }
    }

    @Override
    public final void flush() {
        // Setting sheet to null makes a second flush leave the handler alone. The reset uses the
        // complement of the dirtyFlags saved in handleEvent.
        if (this.sheet != null) {
            this.sheet.handler.reset(~this.savedFlags, true);
            this.sheet = null;
        }

        this.node = null;
    }

    /**
     * Maps options.count to a writer. suffixByte reaches only the writer for formats 6 to 10, and
     * any format not listed, such as 5, gets a FallbackSink.
     */
    public static FrameSink create(Workbook2 workbook, int suffixByte, CopyableOptions options) {
        switch(options.count) {
            case 1:
            case 11:
                return new ExportWriter(3, workbook, options);
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return new EncryptedPackageWriter(workbook, suffixByte, options);
            case 12:
                return new ExcelHtmlWriter(workbook, options);
            case 13:
            case 28:
            case 261:
            case 262:
            case 263:
                return new FormulaTask(workbook, options);
            case 14:
            case 60:
                return new Format14Sink(workbook, options);
            case 15:
                return new Format15Sink(workbook, options);
            case 16:
                return new Format16Sink(workbook, workbook.isBusy(), options);
            case 17:
                return new WebArchiveWriter(workbook, options);
            case 20:
            case 21:
            case 258:
            case 322:
                return new FormulaTask(workbook, options);
            case 30:
                return new Format30Sink(workbook);
            case 51:
                return new XmlSheetWriter(workbook, options);
            case 57:
                return new ExportWriter(workbook, options);
            case 59:
                return new PairHolder(workbook, options);
            case 61:
                return new SlideExporter(workbook, options);
            case 62:
                return new WordDocumentWriter(workbook, options);
            case 513:
                return new EventDispatcher(workbook, options);
            case 514:
                return new InsertScriptWriter(workbook, options);
            default:
                return new FallbackSink(workbook, options);
        }
    }
}
