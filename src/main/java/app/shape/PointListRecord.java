/*
 * Serialises a list of Integer values as one record and splits long lists into continuation
 * blocks. writeTo recomputes optionBits from the list size before writing, so the value set in the
 * constructor only lasts until the first write.
 */
package app.shape;

import java.util.ArrayList;

public final class PointListRecord extends PrefixedRecord {
    public ArrayList values = new ArrayList();

    public PointListRecord() {
        super();
        typeCode = (short) 23;
        optionBits = 2;
    }

    @Override
    public final void writeTo(Sink sink) {
        // Twice the value count plus two, so 100 values give 202.
        optionBits = (short) (((values.size()) * 2) + 2);

        // Each continuation block starts with writeShortValue(60) and then its length. Example:
        // 10000 values give a first block of 4104, a full block of 4110 (k becomes 8214), then a
        // last block of 1786 whose length field is 3572.
        if (values.size() >= 4107) {
            // Too many values for one record: the rest goes into continuation blocks.
            sink.writeShort(typeCode);
            sink.writeShort((short) 8210);
            // The count is the full size divided by three as integers, so 10 values write 3.
            sink.writeUShort(values.size() / 3);
            int k;
            for (k = 0; k < 4104; k++) {
                sink.writeUShort((Integer) values.get(k));
            }
            int i2 = values.size() - 4104;
            while (true) {
                sink.writeShortValue(60);
                if (i2 <= 4110) {
                    sink.writeShort((short) (i2 * 2));
                    for (int spid = 0; spid < i2; spid++) {
                        sink.writeUShort((Integer) values.get(k + spid));
                    }
                    break;
                } else {
                    sink.writeShort((short) 8220);
                    for (int l = 0; l < 4110; l++) {
                        sink.writeUShort((Integer) values.get(k + l));
                    }
                    k += 4110;
                    i2 = values.size() - k;
                }
            }
        } else {
            sink.writeShort(typeCode);
            sink.writeShort(optionBits);
            sink.writeUShort(values.size() / 3);
            for (int i = 0; i < values.size(); i++) {
                sink.writeUShort((Integer) values.get(i));
            }
        }
    }
}
