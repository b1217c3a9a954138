package app.shape;

import app.archive.ZipArchive;
import app.archive.ZipWriter;
import app.io.ByteSource;
import app.office.util.OfficeMathUtil;
import app.util.DocUtils;
import java.util.ArrayList;

/**
 * Base of the exporters that write a workbook as a word-processing package. handleEvent opens the
 * package over the target stream, then adds the default parts, writes the document and its
 * relationships, the package relationships and last [Content_Types].xml, and releases what the
 * exporter held.
 */
public abstract class OoxmlWriter implements FrameSink {
    public Workbook2 workbook;
    /** The package being written. */
    public ZipWriter archive;
    /** The template package the fixed parts are copied from. */
    public ZipArchive template;
    /** ContentTypeEntry items for [Content_Types].xml. */
    public ArrayList contentTypes = new ArrayList();
    /** PackageRelationship items of the main document's relationships. */
    public ArrayList relationships = new ArrayList();
    /** The largest page width and height met so far. */
    public double maxWidth;
    public double maxHeight;

    public OoxmlWriter(Workbook2 workbook) {
        this.workbook = workbook;
    }

    public abstract void addDefaultParts();

    public abstract void writeDocument();

    public abstract void writeRelationships();

    public abstract void addPackageRelationships();

    public abstract void release();

    /** Writes a relationships part holding one relationship, rId1, to target. */
    public final void addPackageRelationship(String relsPath, String type, String target) {
        ArrayList rels = new ArrayList();
        rels.add(new PackageRelationship("rId1", type, target, (String)null));
        XmlWriter writer = OfficeMathUtil.createNamedRegion(relsPath, this.archive, true);
        DocUtils.writeRelationships(writer, rels);
        writer.close();
    }

    @Override
    public void handleEvent(ByteSource source) {
        this.archive = new ZipWriter(source);
        this.addDefaultParts();
        this.writeDocument();
        this.writeRelationships();
        this.addPackageRelationships();
        XmlWriter types = OfficeMathUtil.createNamedRegion("[Content_Types].xml", this.archive, true);
        ContentTypesWriter.writeTypes(types, this.contentTypes);
        types.close();
        this.archive.finish();
        this.release();
    }

    @Override
    public void flush() {
        if (this.archive != null) {
            this.archive.flush();
        }
    }

    @Override
    public void dispose() {
        this.template = null;
        this.contentTypes = null;
        this.relationships = null;
    }
}
