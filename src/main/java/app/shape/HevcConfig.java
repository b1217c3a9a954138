/*
 * Builds the initialization data and NAL unit length size from a configuration record read through
 * kj. Parsing runs two identical passes over the unit arrays. The first adds up the buffer size.
 * The second runs after data.k is given the value of data.b saved before the first pass, and
 * copies each unit behind the four bytes of ij.a into that buffer. Reading past the end of the
 * input surfaces as od_2.
 */
package app.shape;

import app.chart3.ij;
import app.chart3.kj;
import app.chart3.od_2;

import java.util.Collections;
import java.util.List;

public final class HevcConfig {

    public Object initializationData;
    public int nalUnitLengthSize;

    public static HevcConfig parse(kj data) throws od_2 {
        try {
            data.l(21);
            // Only the low two bits are kept, so the stored size is 1 to 4; a byte ending in
            // binary 11 gives 4.
            int lengthSizeMinusOne = data.b() & 3;
            int arrayCount = data.b();
            int start = data.b;
            int totalLength = 0;

            // First pass: total size of all NAL units, each with a start code
            for(int arrayIndex = 0; arrayIndex < arrayCount; ++arrayIndex) {
                data.l(1);
                int unitCount = data.d();
                for(int unitIndex = 0; unitIndex < unitCount; ++unitIndex) {
                    int unitLength = data.d();
                    // Four extra bytes per unit hold the prefix: units of 10 and 20 bytes need 38.
                    totalLength += unitLength + 4;
                    data.l(unitLength);
                }
            }

            data.k(start);
            byte[] buffer = new byte[totalLength];
            int offset = 0;

            // Second pass: copy each NAL unit behind a start code
            for(int arrayIndex = 0; arrayIndex < arrayCount; ++arrayIndex) {
                data.l(1);
                int unitCount = data.d();
                for(int unitIndex = 0; unitIndex < unitCount; ++unitIndex) {
                    int unitLength = data.d();
                    System.arraycopy(ij.a, 0, buffer, offset, 4);
                    offset += 4;
                    System.arraycopy(data.a, data.b, buffer, offset, unitLength);
                    offset += unitLength;
                    data.l(unitLength);
                }
            }

            List initialization;
            // With no units the data is null rather than an empty array; otherwise it is a
            // one-element list holding the buffer.
            if (totalLength == 0) {
                initialization = null;
            } else {
                initialization = Collections.singletonList(buffer);
            }

            return new HevcConfig(initialization, lengthSizeMinusOne + 1);
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new od_2("Error parsing HEVC config", e);
        }
    }

    /**
     * initializationData is an Object, so it holds either this String or the list built by parse.
     */
    public HevcConfig(int nalUnitLengthSize, String initializationData) {
        this.nalUnitLengthSize = nalUnitLengthSize;
        this.initializationData = initializationData;
    }

    public HevcConfig(List initializationData, int nalUnitLengthSize) {
        this.initializationData = initializationData;
        this.nalUnitLengthSize = nalUnitLengthSize;
    }

}
