/*
 * Turns encoded image bytes into a record and writes it out. parseImage decodes the image, turns
 * its pixels into bottom-up rows of three bytes padded to four, and places them after a 20-byte
 * header from makeHeader. Small images stay whole in data, while large ones keep only the header
 * in data and spread the pixels over chunks. writeTo emits typeCode, a length, data and the first
 * chunk, then each further chunk as its own record with code 60. parseImage must run before
 * writeTo, because writeTo reads data, optionBits and chunks.
 */
package app.shape;

import app.chart.geom.Canvas;
import app.chart.geom.ImageCodec;
import app.util.ListUtil;
import app.io.ByteStream;
import app.util.DocUtils;
import java.util.ArrayList;

public final class IconWriter extends PrefixedRecord {
    /**
     * Pixel byte blocks; null when the whole image fits in data. The first block follows the
     * header, and every later block is written as its own record.
     */
    public ArrayList chunks;

    @Override
    public final void writeTo(Sink sink) {
        sink.writeShort(this.typeCode);
        if (this.chunks == null) {
            sink.writeShort(this.optionBits);
            sink.writeAll(this.data);
        } else {
            // The length covers the header in data plus the first chunk; for example, 20 plus 8200
            // gives 8220.
            sink.writeShort((short)(this.optionBits + ((byte[])this.chunks.get(0)).length));
            sink.writeAll(this.data);
            sink.writeAll((byte[])this.chunks.get(0));

            // every further chunk goes out as its own continuation record
            for(int index = 1; index < this.chunks.size(); ++index) {
                sink.writeShort((short)60);
                byte[] chunk = (byte[])this.chunks.get(index);
                sink.writeShort((short)chunk.length);
                sink.writeAll(chunk);
            }
        }

    }

    /**
     * Decodes imageData and fills data, optionBits and, for large images, chunks; the stream is
     * closed and the canvas released even when decoding fails.
     */
    public final void parseImage(byte[] imageData) {
        ByteStream stream = new ByteStream(imageData, true);
        Canvas canvas = null;

        try {
            canvas = new Canvas(ImageCodec.create(stream));
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            // Width and height are kept to their low 16 bits.
            int columns = width & '\uffff';
            int rowBytes = columns * 3;
            // rows are padded to a multiple of four bytes
            int padding = rowBytes % 4;
            if (padding != 0) {
                padding = 4 - padding;
                rowBytes += padding;
            }

            int rows = height & '\uffff';
            // The 12 bytes here plus the 8 added below make up the 20-byte header, so data is the
            // header followed by every pixel byte.
            int size = rowBytes * rows + 12;
            int offset;
            if (size < 8212) {
                // small images fit into a single record
                offset = size + 8;
                this.data = new byte[offset];
                this.optionBits = (short)offset;
                byte[] header = makeHeader(size, width, height);
                System.arraycopy(header, 0, this.data, 0, 20);
                offset = 20;

                // Rows run from the bottom up, and each pixel is stored blue, green, red.
                for(int y = rows - 1; y >= 0; --y) {
                    for(int x = 0; x < columns; ++x) {
                        Color2 color = canvas.getPixel(x, y);
                        // A pixel whose argb is 0 becomes white; other pixels keep their color as
                        // they are, without blending.
                        if (color.argb == 0) {
                            color = Color2.white();
                        }

                        this.data[offset++] = (byte)(color.argb & 255);
                        this.data[offset++] = color.greenByte();
                        this.data[offset++] = color.redByte();
                    }

                    if (padding != 0) {
                        for(int pad = 0; pad < padding; ++pad) {
                            this.data[offset++] = 0;
                        }
                    }
                }
            } else {
                // larger images are split into chunks
                this.data = makeHeader(size, width, height);
                this.optionBits = (short)20;
                this.chunks = new ArrayList();
                // The first chunk is 8200 bytes, and each later one is 8212 bytes or whatever
                // pixel bytes remain. For 20000 pixel bytes this gives 8200, 8212 and 3588.
                byte[] chunk = new byte[8200];
                offset = 0;
                int remaining = size - 12;

                for(int y = rows - 1; y >= 0; --y) {
                    for(int x = 0; x < columns; ++x) {
                        int argb = canvas.getPixel(x, y).argb;
                        int alpha = argb >> 24 & 255;
                        int red = argb >> 16 & 255;
                        int green = argb >> 8 & 255;
                        int blue = argb & 255;
                        // blend translucent pixels toward white
                        if (alpha != 255) {
                            // For example, alpha 128 with red 0 gives a factor of about 0.498, so
                            // red becomes 127.
                            double factor = (255 - alpha) / 255.0F;
                            red += (int)((255 - red) * factor);
                            green += (int)((255 - green) * factor);
                            blue += (int)((255 - blue) * factor);
                        }

                        chunk[offset++] = (byte)blue;
                        // Each byte write checks for a full chunk, so a single pixel may be split
                        // across two chunks.
                        if (offset == chunk.length) {
                            ListUtil.addTo(chunk, this.chunks);
                            remaining -= chunk.length;
                            chunk = new byte[remaining > 8212 ? 8212 : remaining];
                            offset = 0;
                        }

                        chunk[offset++] = (byte)green;
                        if (offset == chunk.length) {
                            ListUtil.addTo(chunk, this.chunks);
                            remaining -= chunk.length;
                            chunk = new byte[remaining > 8212 ? 8212 : remaining];
                            offset = 0;
                        }

                        chunk[offset++] = (byte)red;
                        if (offset == chunk.length) {
                            ListUtil.addTo(chunk, this.chunks);
                            remaining -= chunk.length;
                            chunk = new byte[remaining > 8212 ? 8212 : remaining];
                            offset = 0;
                        }
                    }

                    if (padding != 0) {
                        for(int pad = 0; pad < padding; ++pad) {
                            chunk[offset++] = 0;
                            if (offset == chunk.length) {
                                ListUtil.addTo(chunk, this.chunks);
                                remaining -= chunk.length;
                                chunk = new byte[remaining > 8212 ? 8212 : remaining];
                                offset = 0;
                            }
                        }
                    }
                }

                // The chunk that is still partly filled is added last.
                ListUtil.addTo(chunk, this.chunks);
            }
        } finally {
            stream.close();
            if (canvas != null) {
                canvas.release();
            }
        }

    }

    /**
     * Builds the 20-byte header, with size at bytes 4 to 7 and two bytes each of width at 12 and
     * height at 14, using DocUtils.intToBytes; the other set bytes are fixed values.
     */
    public static byte[] makeHeader(int size, int width, int height) {
        byte[] header = new byte[20];
        header[0] = 9;
        header[2] = 1;
        byte[] bytes = DocUtils.intToBytes(size);
        System.arraycopy(bytes, 0, header, 4, 4);
        header[8] = 12;
        bytes = DocUtils.intToBytes(width);
        System.arraycopy(bytes, 0, header, 12, 2);
        bytes = DocUtils.intToBytes(height);
        System.arraycopy(bytes, 0, header, 14, 2);
        header[16] = 1;
        header[18] = 24;
        return header;
    }

    public IconWriter() {
        this.typeCode = 233;
    }
}
