/*
 * Writes the package's content-type list as the [Content_Types].xml entry of a zip archive.
 * writeTo creates the entry, wraps it in an indented UTF-8 XmlWriter and passes the document's
 * contentTypes list to writeTypes. writeTypes emits a Types root holding one Default element per
 * default entry, keyed by extension, and one Override element per other entry, keyed by part name.
 */
package app.shape;

import app.archive.ZipWriter;
import app.archive.ZipEntryInfo;
import app.chart.math.MiscHelpers;
import app.util.DocUtils;

import java.util.ArrayList;

public final class ContentTypesWriter extends AbstractDrawingTask {
   public Document package_;

    /**
     * The entries list is raw, so each element is cast to ContentTypeEntry; any other element type
     * fails with a ClassCastException. An empty list still yields a Types root with no children.
     */
    public static void writeTypes(XmlWriter writer, ArrayList entries) {
        writer.startDocument(true);
        writer.startElement(null, "Types");
        writer.attribute("xmlns", "http://schemas.openxmlformats.org/package/2006/content-types");

        String contentType;
        for(int index = 0; index < entries.size(); ++index) {
            ContentTypeEntry entry = (ContentTypeEntry)entries.get(index);
            // The isDefault flag picks which key is written, so extension and partName are each
            // read only for their own kind of entry.
            if(entry.isDefault) {
                String extension = entry.extension;
                contentType = entry.contentType;
                writer.startElement(null, "Default");
                writer.attribute("Extension", extension);
                writer.attribute("ContentType", contentType);
                writer.endElement();
            } else {
                String partName = entry.partName;
                contentType = entry.contentType;
                writer.startElement(null, "Override");
                MiscHelpers.writePairsAndFlush(writer, "PartName", partName, "ContentType", contentType);
            }
        }

        android.support.v4.media.a_2.finishDocument(writer);
    }

    public final void writeTo(ZipWriter archive) {
        // When this check is true, no content-types entry is added to the archive at all.
        if(this.package_.workbook.defaultPresenter.P()) {
            return;
        }

        String version = null; // no producer name/version comment on the entry (not written by this program)
        ZipEntryInfo entry = archive.createEntry("[Content_Types].xml");
        entry.comment = version;
        entry.owner = WorkbookConstants.dosEpoch;
        XmlWriter writer = new XmlWriter(archive, CharsetCodec.utf8());
        writer.indent = true;
        // The writer streams into the entry just created, so the entry must exist before the XML
        // is written.
        writeTypes(writer, this.package_.contentTypes);
        writer.flush();
    }

    public ContentTypesWriter(Document document) {
        this.package_ = document;
    }

    public final int order() {
        return 99;
    }
}
