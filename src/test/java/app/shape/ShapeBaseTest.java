/*
 * Checks that toBytes, on a ShapeBase built through an anonymous subclass with fixed getType and
 * getFlagBit answers, returns exactly the 16-byte identifier given to its constructor, here the
 * bytes 1 to 16.
 */
package app.shape;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class ShapeBaseTest {

    @Test
    public void toBytesWritesIdentifierGivenToConstructor() {
        byte[] id = new byte[16];
        for (int i = 0; i < id.length; i++) {
            id[i] = (byte) (i + 1);
        }
        ShapeBase shape = new ShapeBase(null, id, null, null) {
            @Override
            public int getType() {
                return 12;
            }

            @Override
            public int getFlagBit(int index) {
                return 0;
            }
        };
        assertArrayEquals(id, shape.toBytes());
    }
}
