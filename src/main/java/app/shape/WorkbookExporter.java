package app.shape;

import app.archive.ZipArchive;
import app.archive.ZipWriter;
import app.io.ByteSource;
import app.office.util.OfficeMathUtil;
import app.util.DocUtils;
import java.util.ArrayList;

/**
 * Base of the exporters that build an Open XML package from a workbook (a presentation, for
 * instance). handleEvent opens the package over the target stream and writes, in this order, the
 * fixed parts and content types, the exporter's own parts, the root and presentation relationships
 * and last [Content_Types].xml.
 */
public abstract class WorkbookExporter implements FrameSink {
    public Workbook2 workbook;
    /** The package being written. */
    public ZipWriter output;
    /** A template package the fixed parts are copied from, when the exporter opens one. */
    public ZipArchive archive;
    /** ContentTypeEntry items for [Content_Types].xml. */
    public ArrayList contentTypes = new ArrayList();
    /** PackageRelationship items of the main part's relationships. */
    public ArrayList presentationRels = new ArrayList();
    /** The largest page width and height met so far, in points. */
    public double maxWidth;
    public double maxHeight;
    /** Renders formulas into text; created on first need by createFormulaRenderer. */
    public FormulaRenderer formulaRenderer;

    public WorkbookExporter(Workbook2 workbook) {
        this.workbook = workbook;
    }

    public abstract void writeContentTypes();

    public abstract void writeParts();

    public abstract void writeRootRels();

    public abstract void writePresentationRels();

    /** The deflate level used for the package's entries; subclasses may choose another. */
    public void applyCompression() {
        this.output.setLevel(6);
    }

    public void createFormulaRenderer() {
        this.formulaRenderer = new FormulaRenderer(this.workbook.sheets);
    }

    /** Writes a relationships part holding one relationship, rId1, to target. */
    public final void addRelation(String relsPath, String type, String target) {
        ArrayList rels = new ArrayList();
        rels.add(new PackageRelationship("rId1", type, target, (String)null));
        XmlWriter writer = OfficeMathUtil.createNamedRegion(relsPath, this.output, true);
        DocUtils.writeRelationships(writer, rels);
        writer.close();
    }

    @Override
    public void handleEvent(ByteSource source) {
        this.output = new ZipWriter(source);
        this.applyCompression();
        this.writeContentTypes();
        this.writeParts();
        this.writeRootRels();
        this.writePresentationRels();
        XmlWriter types = OfficeMathUtil.createNamedRegion("[Content_Types].xml", this.output, true);
        ContentTypesWriter.writeTypes(types, this.contentTypes);
        types.close();
        this.output.finish();
    }

    @Override
    public void flush() {
        if (this.output != null) {
            this.output.flush();
        }
    }

    @Override
    public void dispose() {
        this.archive = null;
        this.output = null;
        this.contentTypes = null;
        this.presentationRels = null;
    }
}
