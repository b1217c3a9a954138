/*
 * A plain holder for a count and an EffectColor key, with no behavior.
 */
package app.shape;

public final class ManifestEntryInfo {
    public int count;
    public EffectColor key;

    public ManifestEntryInfo() {
    }
}
