package app.shape;

import app.archive.ZipArchive;
import app.archive.ZipWriter;
import java.util.ArrayList;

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

    public Document(PackageWriterBase writer) {
        this.writer = writer;
        this.workbook = writer.book;
        this.target = writer.target;
        this.sourceArchive = writer.sourceArchive;
        addDefaultType("rels", "application/vnd.openxmlformats-package.relationships+xml");
        addDefaultType("xml", "application/xml");
        this.parts.add(new ContentTypesWriter(this));
    }

    /** Adds a Default entry mapping extension to contentType, once per extension. */
    public final void addDefaultType(String extension, String contentType) {
        for (int i = 0; i < this.contentTypes.size(); ++i) {
            ContentTypeEntry entry = (ContentTypeEntry) this.contentTypes.get(i);
            if (entry.isDefault && extension.equalsIgnoreCase(entry.extension)) {
                return;
            }
        }
        this.contentTypes.add(new ContentTypeEntry(null, contentType, extension, true));
    }

    /** Adds part, written at name, with an Override entry giving its content type. */
    public final void addPart(AbstractDrawingTask part, String name, String contentType) {
        part.name = name;
        this.parts.add(part);
        this.contentTypes.add(new ContentTypeEntry("/" + name, contentType, null, false));
    }
}
