/*
 * Holds one package relationship reference, which can be replaced after construction.
 */
package app.shape;

public final class SourceWrapper {
    public PackageRelationship source;

    public SourceWrapper(PackageRelationship source) {
        this.source = source;
    }
}
