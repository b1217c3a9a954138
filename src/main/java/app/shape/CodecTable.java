/*
 * Keeps a static HashMap registry that is filled once, when the class loads, with one
 * ShapeGeometry. The map is raw and public, so any code can add to or replace its entries. The
 * geometry is built from fixed numeric tables: no adjustments, fourteen path commands, one key
 * block with a four-byte and a fourteen-long table, and two empty value tables. The meaning of
 * those numbers lies with the ShapeGeometry, PathCommand and KeyBlock types that read them.
 */
package app.shape;

import java.util.HashMap;

public final class CodecTable {
    public static HashMap registry = new HashMap();

    static {
        // Constructor arguments go in order: adjustments, path commands, key blocks, then two
        // value tables.
        ShapeGeometry geo = new ShapeGeometry(
                new Adjustment[0],
                new PathCommand[]{
                        new PathCommand((byte) 0, -27273042329602L, 49L, 48L),
                        new PathCommand((byte) 0, -27273042329602L, 10L, 48L),
                        new PathCommand((byte) 1, -27273042329606L, 0L, -27273042329612L),
                        new PathCommand((byte) 1, -27273042329606L, 0L, -27273042329613L),
                        new PathCommand((byte) 1, -27273042329606L, -27273042329613L, 0L),
                        new PathCommand((byte) 1, -27273042329606L, -27273042329612L, 0L),
                        new PathCommand((byte) 1, -27273042329609L, 0L, -27273042329622L),
                        new PathCommand((byte) 0, -27273042329602L, 1L, 6L),
                        new PathCommand((byte) 0, -27273042329602L, 5L, 6L),
                        new PathCommand((byte) 0, -27273042329603L, 2L, 3L),
                        new PathCommand((byte) 0, -27273042329603L, 1L, 3L),
                        new PathCommand((byte) 0, -27273042329603L, 1L, 4L),
                        new PathCommand((byte) 0, -27273042329601L, 3L, 4L),
                        new PathCommand((byte) 0, -27273042329601L, 1L, 4L)
                },
                new KeyBlock[]{
                        new KeyBlock(
                                new byte[]{(byte) 1, (byte) 5, (byte) 5, (byte) 0},
                                new long[]{
                                        -27273042329606L, -27273042329623L, -27273042329616L, -27273042329618L,
                                        -27273042329617L, -27273042329623L, -27273042329606L, -27273042329611L,
                                        -27273042329614L, -27273042329623L, -27273042329615L, -27273042329618L,
                                        -27273042329606L, -27273042329623L
                                },
                                0L, 0L
                        )
                },
                new ValueTable(),
                new ValueTable()
        );
        // The key is an autoboxed Integer, so a lookup must use Integer 76; a Long or String key
        // finds nothing.
        registry.put(76, geo);
    }
}
