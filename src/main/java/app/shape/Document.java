package app.shape;

import app.archive.ZipArchive;
import app.archive.ZipWriter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The part-writing context of an Open XML package being written: the workbook, the package writer
 * and its target and source packages, the parts to write (AbstractDrawingTask items, written in
 * their content order) and the ContentTypeEntry items [Content_Types].xml lists.
 */
public final class Document {
    /** The workbook the package is written from. */
    public Workbook2 workbook;
    /** The package writer this context belongs to. */
    public PackageWriterBase writer;
    /** The package being written. */
    public ZipWriter target;
    /** The package the workbook was loaded from, or null. */
    public ZipArchive sourceArchive;
    /** AbstractDrawingTask items, one per part. */
    public ArrayList parts = new ArrayList();
    /** ContentTypeEntry items for [Content_Types].xml. */
    public ArrayList contentTypes = new ArrayList();

    /** The namespace table of the package's markup (the transitional Open XML namespaces). */
    public androidx.fragment.app.z_2 namespaces = new TransitionalOoxmlNamespaces();
    /** Ink parts written so far; names the next ink part. */
    public int inkCount;
    /** Web extension part names by extension index, or null. */
    public HashMap webExtensionNames;
    /** ChartEntry items of the charts written into the package. */
    public ArrayList charts = new ArrayList();
    /** PackageRelationship items of the workbook part's external relationships. */
    public ArrayList externalRefs = new ArrayList();
    /** ExternalLinkBuilder items, one per external link part, or null. */
    public ArrayList links;

    public Document(PackageWriterBase writer) {
        this.writer = writer;
        this.workbook = writer.book;
        this.target = writer.target;
        this.sourceArchive = writer.sourceArchive;
        addContentType("rels", "application/vnd.openxmlformats-package.relationships+xml", true);
        addContentType("xml", "application/xml", true);
        putPart("[Content_Types].xml", new ContentTypesWriter(this));
    }

    /**
     * Adds an entry for [Content_Types].xml: with isDefault, a Default entry mapping the extension
     * name (once per extension); otherwise an Override entry for the part called name.
     */
    public final void addContentType(String name, String contentType, boolean isDefault) {
        for (int i = 0; i < this.contentTypes.size(); ++i) {
            ContentTypeEntry entry = (ContentTypeEntry) this.contentTypes.get(i);
            if (entry.isDefault == isDefault && name.equalsIgnoreCase(isDefault ? entry.extension : entry.partName)) {
                return;
            }
        }
        this.contentTypes.add(isDefault ? new ContentTypeEntry(null, contentType, name, true)
                : new ContentTypeEntry(name, contentType, null, false));
    }

    /** Adds part, to be written at name. */
    public final void putPart(String name, AbstractDrawingTask part) {
        part.name = name;
        this.parts.add(part);
    }

    /**
     * The cell-metadata part (xl/metadata.xml) this writer writes itself; when set, the source's
     * metadata parts are not copied. The engine has no metadata writer, so it stays null and the
     * source's part is copied through (EncryptedPackageWriter).
     */
    public Object metadata;
}
