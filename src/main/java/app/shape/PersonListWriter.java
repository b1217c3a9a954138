/*
 * Writes a personList XML document with one person element per entry of persons. Each entry's
 * title, token, subtitle and adType become the displayName, id, userId and providerId attributes.
 */
package app.shape;

public final class PersonListWriter extends AbstractPainter {
    public NodeList2 persons;
    public Document part;

    public PersonListWriter(Document document, NodeList2 nodeList2) {
        this.part = document;
        this.persons = nodeList2;
    }

    @Override // app.shape.AbstractPainter
    public final void paintShape(XmlWriter xmlWriter) {
        xmlWriter.startDocument();
        xmlWriter.startElement(null, "personList");
        xmlWriter.attribute("xmlns", "http://schemas.microsoft.com/office/spreadsheetml/2018/threadedcomments");
        // The x prefix takes the part's main namespace, so it follows whichever namespace set the
        // document uses.
        xmlWriter.attribute("xmlns:x", this.part.namespaces.getMainNamespace());
        // persons is cast to Iterable, and each of its elements must be a BannerInfo or the loop
        // fails.
        for (BannerInfo bannerInfo : (Iterable<BannerInfo>) this.persons) {
            xmlWriter.startElement(null, "person");
            xmlWriter.attribute("displayName", bannerInfo.title);
            xmlWriter.attribute("id", bannerInfo.token);
            xmlWriter.attribute("userId", bannerInfo.subtitle);
            xmlWriter.attribute("providerId", bannerInfo.adType);
            xmlWriter.endElement();
        }
        xmlWriter.endElement();
        xmlWriter.endDocument();
    }
}
