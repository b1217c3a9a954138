/*
 * Holds a property's name, description, four flags, data bytes and parent OleObject, all unset at
 * first; the constructor forwards associated to AbstractPart.
 */
package app.shape;

public final class Property extends AbstractPart {

    public String name = null;

    public String description = null;

    public boolean hidden = false;

    public boolean locked = false;

    public boolean visible = false;

    public boolean enabled = false;

    public byte[] data = null;

    public OleObject parent = null;

    public Property(boolean associated) {
        super(associated);
    }
}
