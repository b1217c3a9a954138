package app.shape;

import app.core.Disposable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * State of one HTML export of a workbook. The export is a main file plus the files it links to
 * (sheets, stylesheet, tab strip, pictures), which go in a folder next to the main file:
 * "Book.htm" links to "Book_files/sheet001.htm". Callers know it under two names (RenderContext
 * and ExportContext) and with two sets of member names, so both are kept here: mainFileName /
 * mainFile, fileNames / files, resolvePath / pathFor / buildName, hrefOf / nameOf / finish /
 * getStoredName, outputs / output / exportHandler / store.
 */
public class ExportContext {
    public Workbook2 workbook;
    public Workbook2 document;
    public Worksheet2[] sheets;
    public Worksheet2 currentSheet;
    public Disposable sheet;
    public ExportTarget target;
    public WorkbookExporter exporter;
    public SessionRegistry.Session session;
    public TextLayoutHelper textLayout;
    public CellStyle2 baseStyle;

    public HtmlSaveOptions options;
    public HtmlSaveOptions exportSettings;

    /** Name of the main file, or null when the export is a single file. */
    public String mainFileName;
    public String mainFile;
    /** True when the sheets are written as frames of the main file. */
    public boolean framed;

    /** File name (as "stylesheet.css") to the name the main file links it by. */
    public HashMap fileNames = new HashMap();
    public HashMap files = fileNames;
    public HashMap pictureNames = new HashMap();
    public HashMap imageCache = new HashMap();
    public HashMap cachedSheets = new HashMap();
    public HashMap slicerExtensions = new HashMap();
    public ArrayList hyperlinks = new ArrayList();
    private final HashSet usedNames = new HashSet();

    public ExportOutput outputs;
    public ExportOutput output;
    public ExportOutput exportHandler;
    public ExportOutput store;

    public ExportContext() {
    }

    public ExportContext(Workbook2 workbook, ExportOutput output, HtmlSaveOptions options) {
        this.workbook = workbook;
        this.document = workbook;
        this.options = options;
        this.exportSettings = options;
        setOutput(output);
        if (workbook != null && workbook.sheets != null) {
            int count = workbook.sheets.getSheetCount();
            this.sheets = new Worksheet2[count];
            for (int i = 0; i < count; i++) {
                this.sheets[i] = workbook.sheets.getSheet(i);
            }
        }
    }

    public final void setOutput(ExportOutput output) {
        this.outputs = output;
        this.output = output;
        this.exportHandler = output;
        this.store = output;
    }

    public final void setMainFile(String name) {
        this.mainFileName = name;
        this.mainFile = name;
    }

    /**
     * Path of a linked file: inside the folder of the main file ("Book_files/" for "Book.htm"),
     * or the name itself when there is no main file.
     */
    public String resolvePath(String fileName) {
        if (this.mainFileName == null) {
            return fileName;
        }
        String base = this.mainFileName;
        int slash = Math.max(base.lastIndexOf('/'), base.lastIndexOf('\\'));
        int dot = base.lastIndexOf('.');
        if (dot > slash) {
            base = base.substring(0, dot);
        }
        return base + "_files/" + fileName;
    }

    public final String pathFor(String fileName) {
        return resolvePath(fileName);
    }

    public final String buildName(String fileName) {
        return resolvePath(fileName);
    }

    /** The name the export links a written file by: its resolved name if the output set one. */
    public String hrefOf(LoadRequest request) {
        String name = request.resolvedName != null ? request.resolvedName : request.path;
        this.usedNames.add(name);
        return name;
    }

    public final String nameOf(LoadRequest request) {
        return hrefOf(request);
    }

    public final String finish(LoadRequest request) {
        return hrefOf(request);
    }

    public final String getStoredName(LoadRequest request) {
        return hrefOf(request);
    }

    /** The name itself if no file of the export uses it yet, else name2.ext, name3.ext... */
    public String makeUniqueName(String name) {
        String candidate = name;
        if (this.usedNames.contains(candidate) || this.usedNames.contains(resolvePath(candidate))) {
            int dot = name.lastIndexOf('.');
            String stem = dot > 0 ? name.substring(0, dot) : name;
            String ext = dot > 0 ? name.substring(dot) : "";
            int n = 2;
            do {
                candidate = stem + n++ + ext;
            } while (this.usedNames.contains(candidate) || this.usedNames.contains(resolvePath(candidate)));
        }
        this.usedNames.add(candidate);
        return candidate;
    }

    public void dispose() {
        this.fileNames.clear();
        this.pictureNames.clear();
        this.imageCache.clear();
        this.cachedSheets.clear();
        this.usedNames.clear();
    }
}
