/*
 * Writes a web extension part as XML through XmlWriter: one we:webextension root holding the
 * primary reference, then the alternate references, properties, bindings and a snapshot element,
 * in that order. paintShape reads all content from the ImportContext and the document's
 * relationships namespace. writeReference turns one AssemblyInfo into a we:reference element. A
 * null list still yields its empty container element.
 */
package app.shape;

import java.util.Iterator;

public final class WebExtensionPart extends AbstractPainter {
    public OfficeDocument document;
    public ImportContext data;
    public String snapshotRelId;

    /**
     * Called for the primary reference and for each alternate reference, so both use the same
     * attribute set.
     */
    public static void writeReference(XmlWriter xmlWriter, AssemblyInfo assemblyInfo) {
        String storeType;
        xmlWriter.startElement(null, "we:reference");
        xmlWriter.attribute("id", assemblyInfo.productId);
        xmlWriter.attribute("version", assemblyInfo.assemblyVersion);
        xmlWriter.attribute("store", assemblyInfo.culture);
        // buildNumber picks the storeType name: 0 gives OMEX and 3 gives Exchange, while 1 or any
        // value outside 0 and 2 to 6 falls to SPCatalog.
        switch (assemblyInfo.buildNumber) {
            case 0:
                storeType = "OMEX";
                break;
            case 2:
                storeType = "SPApp";
                break;
            case 3:
                storeType = "Exchange";
                break;
            case 4:
                storeType = "Filesystem";
                break;
            case 5:
                storeType = "Registry";
                break;
            case 6:
                storeType = "ExCatalog";
                break;
            default:
                storeType = "SPCatalog";
                break;
        }
        xmlWriter.attribute("storeType", storeType);
        // Closes we:reference, so the caller stays at its own element.
        xmlWriter.endElement();
    }

    @Override
    public final void paintShape(XmlWriter xmlWriter) {
        // startDocument and endDocument enclose the whole tree, and each container element is
        // closed right after its list.
        xmlWriter.startDocument();
        xmlWriter.startElement(null, "we:webextension");
        xmlWriter.attribute("xmlns:we", "http://schemas.microsoft.com/office/webextensions/webextension/2010/11");
        // The label is wrapped in braces for the id: a label abc gives {abc}.
        xmlWriter.attribute("id", "{" + this.data.label + "}");
        xmlWriter.attribute("xmlns:r", this.document.namespaces.relationshipsUri());
        // The primary reference is always written, before any alternate one.
        writeReference(xmlWriter, this.data.settings);
        xmlWriter.startElement(null, "we:alternateReferences");
        RecordList2<AssemblyInfo> references = this.data.theme;
        // A null list still leaves an empty we:alternateReferences element.
        if (references != null) {
            Iterator<AssemblyInfo> referenceIterator = references.iterator();
            while (referenceIterator.hasNext()) {
                writeReference(xmlWriter, referenceIterator.next());
            }
        }
        xmlWriter.endElement();
        xmlWriter.startElement(null, "we:properties");
        RecordList2<NameValuePair> properties = this.data.fontTable;
        if (properties != null) {
            Iterator<NameValuePair> propertyIterator = properties.iterator();
            while (propertyIterator.hasNext()) {
                NameValuePair property = propertyIterator.next();
                xmlWriter.startElement(null, "we:property");
                xmlWriter.attribute("name", property.key);
                xmlWriter.attribute("value", property.value);
                xmlWriter.endElement();
            }
        }
        xmlWriter.endElement();
        xmlWriter.startElement(null, "we:bindings");
        RecordList2<ContactInfo> bindings = this.data.numbering;
        if (bindings != null) {
            Iterator<ContactInfo> bindingIterator = bindings.iterator();
            while (bindingIterator.hasNext()) {
                ContactInfo binding = bindingIterator.next();
                xmlWriter.startElement(null, "we:binding");
                xmlWriter.attribute("id", binding.name);
                xmlWriter.attribute("type", binding.email);
                xmlWriter.attribute("appref", binding.phone);
                xmlWriter.endElement();
            }
        }
        xmlWriter.endElement();
        xmlWriter.startElement(null, "we:snapshot");
        // Without a relationship id the snapshot element is written empty, with no r:id.
        if (this.snapshotRelId != null) {
            xmlWriter.attribute("r:id", this.snapshotRelId);
        }
        xmlWriter.endElement();
        // Closes we:webextension.
        xmlWriter.endElement();
        xmlWriter.endDocument();
    }

    public WebExtensionPart(OfficeDocument document, ImportContext data, String snapshotRelId) {
        this.document = document;
        this.data = data;
        this.snapshotRelId = snapshotRelId;
    }
}
