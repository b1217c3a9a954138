package app.sheet;

import java.nio.ByteOrder;

/** The byte orders numbers are written in. */
public final class ByteOrders {
    private ByteOrders() {
    }

    public static ByteOrder littleEndian() {
        return ByteOrder.LITTLE_ENDIAN;
    }
}
