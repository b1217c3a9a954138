/*
 * Adds a bit mask and an argument size to a container node. hasFlag is true when any of the given
 * bits is in mask, and copyNodeFrom copies both before the base copy.
 */
package app.shape;

public  final class MaskedToken extends ContainerNode {
    public int mask;
    public int argSize = 0;

    public MaskedToken(int id, CellRecord attr, Workbook2 co) {
        super(id, attr, co);
    }

    public final boolean hasFlag(int a) {
        return (a&mask)!=0;
    }


    @Override
    public final void copyNodeFrom(ContainerNode allocation, SheetMapper databaseMapper) {
        MaskedToken el = (MaskedToken) allocation;
        this.mask = el.mask;
        this.argSize = el.argSize;
        super.copyNodeFrom(el, databaseMapper);
    }
}
