/*
 * Turns the owner's settings into cell-formula references and, when the workbook's update-links
 * flag is set, gives each reference that names a book an External relationship of the
 * externalLinkPath type. The relationship map is created only when the first such reference is
 * met, so the result is null when there is none. Each linked reference then stores the new
 * relationship's kind in its target field.
 */
package app.shape;

import app.util.StringUtil;

public final class ExternalLinkBuilder {
    public ImageStreamBase owner;
    /**
     * Set by buildRelationships only for settings kinds 1 and 4. For null settings or any other
     * kind it keeps its previous value, which the linking loop then uses.
     */
    public CellFormulaRef[] targets;
    public String primaryName = null;
    public String secondaryName = null;
    public String tertiaryName = null;

    public ExternalLinkBuilder(final ImageStreamBase owner) {
        this.owner = owner;
    }

    public RelationshipMap buildRelationships() {
        final boolean updateLinks = this.owner.document.book.book.isUpdateLinks();
        final ImageSettings settings = this.owner.settings;
        if (settings != null) {
            switch (settings.getKind()) {
                case 1: {
                    (this.targets = new CellFormulaRef[1])[0] = new CellFormulaRef((ExternalReference)settings);
                    break;
                }
                case 4: {
                    final CompositeFunctionRunner compositeFunctionRunner = (CompositeFunctionRunner)settings;
                    this.targets = new CellFormulaRef[compositeFunctionRunner.steps.length];
                    for (int i = 0; i < this.targets.length; ++i) {
                        this.targets[i] = new CellFormulaRef(compositeFunctionRunner.steps[i].source);
                    }
                    break;
                }
            }
        }
        RelationshipMap relationshipMap = null;
        if (updateLinks && this.targets != null) {
            for (int j = 0; j < this.targets.length; ++j) {
                if (!StringUtil.isBlank(this.targets[j].bookName)) {
                    if (relationshipMap == null) {
                        relationshipMap = new RelationshipMap();
                    }
                    final PackageRelationship relationship = relationshipMap.newRelationship("http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath", this.targets[j].bookName, "External");
                    this.targets[j].target = relationship.kind;
                }
            }
        }
        return relationshipMap;
    }
}
