/*
 * A plain holder for a column's name, size, nullable flag and primary-key flag, reporting kind 7.
 */
package app.shape;

public final class IntegerColumnSpec extends PptPart {
    public String name;
    public int size;
    public boolean nullable;
    public boolean primaryKey;

    public IntegerColumnSpec() {
    }

    @Override
    public final int getKind() { return 7; }
}
