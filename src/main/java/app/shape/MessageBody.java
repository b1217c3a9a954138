package app.shape;

import java.util.ArrayList;

/**
 * Holds payload parts written as tagged, length-prefixed records.
 */
public final class MessageBody {

    /**
     * Each part is tag 2148, a short length, then the bytes. A null or empty list writes nothing.
     * Lengths above 32767 wrap, so 40000 becomes -25536.
     */
    public final void writePayload(Sink sink) {

        if (payloadParts != null && payloadParts.size() > 0) {
            for (int i = 0; i < payloadParts.size(); ++i) {
                // write the tag for this part
                sink.writeShortValue(2148);
                byte[] input = (byte[]) payloadParts.get(i);
                // write the length of the payload before the data
                sink.writeShort((short) input.length);
                // write the data
                sink.writeAll(input);
            }
        }
    }

    public byte[] header;

    public byte[] trailer;

    public ArrayList chunks;

    public ArrayList extras;

    // list of buffers that contain our payload
    public ArrayList payloadParts;
    /**
     * Created on first use. Elements must be byte arrays.
     */
    public final ArrayList getPayloadParts() {
        if (payloadParts == null) {
            payloadParts = new ArrayList();
        }
        return payloadParts;
    }

}
