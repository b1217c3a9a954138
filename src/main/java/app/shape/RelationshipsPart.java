/*
 * Writes a relationships part into a zip archive. It holds one Relationships root in the package
 * relationships namespace and one Relationship element for each map entry. getContentOrder returns
 * 99 to place this part among the others.
 */
package app.shape;

import app.archive.ZipWriter;
import app.office.util.OfficeMathUtil;
import app.util.StringUtil;
import java.util.Collection;

public final class RelationshipsPart extends AbstractDrawingTask {

    public RelationshipMap relationships;

    public RelationshipsPart(RelationshipMap rels) {
        relationships = rels;
    }

    @Override
    public final void writeTo(ZipWriter out) {

        // Returning before createNamedRegion means an empty map opens no entry in the archive, so
        // no part is written at all.
        if (relationships.size() == 0){
            return;
        }

        XmlWriter paint = OfficeMathUtil.createNamedRegion(name, out, true);

        paint.indent = true;
        paint.startElement(null, "Relationships");
        paint.attribute(null, "xmlns", "http://schemas.openxmlformats.org/package/2006/relationships");

        Collection<?> entities = relationships.relationships.values();

        // Every value must be a PackageRelationship, or the cast throws. Id, Type and Target come from
        // kind, path and location.
        for (Object entry : entities) {
            // An entry with mode null or empty gets no TargetMode attribute. For example, a
            // relation with mode "External" gets TargetMode="External", while one with an empty
            // mode gets only Id, Type and Target.
            PackageRelationship relation = (PackageRelationship) entry;
            paint.startElement(null, "Relationship");
            paint.attribute("Id", relation.kind);
            paint.attribute("Type", relation.path);
            paint.attribute("Target", relation.location);

            if (!StringUtil.isEmpty(relation.mode)) {
                paint.attribute("TargetMode", relation.mode);
            }

            paint.endElement();
        }

        android.support.v4.media.a_2.finishDocument(paint);
    }

    @Override
    public final int getContentOrder() {
        return 99;
    }
}
