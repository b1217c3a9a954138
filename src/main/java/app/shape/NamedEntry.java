/*
 * Part of kind 12 that carries a name and path and starts unhidden and unlocked.
 */
package app.shape;

public final class NamedEntry extends PptPart {
    public String name;
    public String path;

    @Override // app.shape.PptPart
    public final int getKind() {
        return 12;
    }
    public boolean hidden = false;
    public boolean locked = false;
}
