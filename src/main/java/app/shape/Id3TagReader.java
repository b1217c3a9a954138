/*
 * Bundles several callbacks and helpers, each of which reads the single data field as a different
 * type: a banner loader for onFailure, a ByteStream for toBytes and a 10-byte Sample for parseId3.
 * parseId3 peeks consecutive tag headers at the start of an InputSource and fully decodes the
 * first tag into frames through FrameDecoder. It skips any later tags and finally moves the peek
 * position past every tag it saw. The Sample buffer is created only by the int constructor with 6,
 * so parseId3 needs an instance built that way.
 */
package app.shape;

import android.util.Log;

import app.io.ByteStream;
import app.chart3.ChartRenderer;
import app.chart3.DelayedBannerLoader;
import app.chart3.ErrorReporter;
import app.chart3.Frame;
import app.chart3.FrameDecoder;
import app.chart3.InputSource;
import app.chart3.Observer;
import app.chart3.PendingAction;
import app.chart3.ResultCallback;
import app.chart3.ResultHolder;
import app.chart3.Sample;
import app.chart3.TagData;
import app.chart3.TagHeader;
import app.chart3.ValueCallback;
import client.ErrorInfo;
import text.FileNameFormatter;

import java.io.EOFException;
import java.util.ArrayList;

public final class Id3TagReader implements ResultCallback, Observer {

    public Object data;

    public Id3TagReader(ValueCallback valueCallback) {
        this.data = valueCallback;
    }

    public Id3TagReader(Object data) {
        this.data = data;
    }

    /**
     * Any size other than 6 leaves data null.
     */
    public Id3TagReader(int size) {
        if (size == 6) {
            this.data = new Sample(10);
        }
    }

    @Override
    public final void onFailure(Throwable th) {
        // The adapter's mapper converts the throwable, the listener receives the mapped error, and
        // its code is then reported together with the original throwable.
        DelayedBannerLoader loader = (DelayedBannerLoader) this.data;
        ErrorInfo error = loader.adapter.errorMapper().map(th);
        loader.listener.onError(error);
        ErrorReporter.report(error.code, "DelayedBannerAd.onFailure", th);
    }

    @Override
    public final void onEvent(Object obj) {
        ResultHolder holder = (ResultHolder) obj;
    }

    public final byte[] toBytes() {
        ByteStream byteStream = (ByteStream) this.data;
        if (byteStream == null) {
            return null;
        }
        // When the stream covers only part of its backing array, the live bytes are copied into a
        // new stream that fills its array exactly. For example, a 100-byte array with offset 10
        // and end 50 becomes a 40-byte array. Later calls then return that array without copying.
        if (byteStream.end - byteStream.offset != byteStream.array().length) {
            byte[] bytes = ((ByteStream) this.data).toByteArray();
            this.data = new ByteStream(bytes, 0, bytes.length, true);
        }
        return ((ByteStream) this.data).array();
    }

    @Override
    public final void onSuccess(Object obj) {
        ((PendingAction) obj).run();
    }

    public final TagData parseId3(InputSource input, ChartRenderer framePredicate) throws EOFException {
        TagData tagData = null;
        int bytesPeeked = 0;
        while (true) {
            try {
                // Each pass peeks the next 10-byte header; running out of input, or a header that
                // does not start with the tag marker, ends the scan.
                input.peek(((Sample) this.data).data, 0, 10, false);
            } catch (EOFException e) {
                break;
            }
            ((Sample) this.data).setPosition(0);
            if (((Sample) this.data).readInt24() != 4801587) {
                break;
            }
            ((Sample) this.data).skip(3);
            int tagLength = ((Sample) this.data).readSyncSafeInt();
            int tagSize = tagLength + 10;
            // Only the first tag is decoded; later tags are just peeked past.
            if (tagData == null) {
                byte[] tagBytes = new byte[tagSize];
                System.arraycopy(((Sample) this.data).data, 0, tagBytes, 0, 10);
                input.peek(tagBytes, 10, tagLength, false);
                TagHeader header = null;
                ArrayList frames = new ArrayList();
                Sample tag = new Sample(tagBytes, tagSize);
                if (tag.limit - tag.position < 10) {
                    Log.w("Id3Decoder", "Data too short to be an ID3 tag");
                } else {
                    int id = tag.readInt24();
                    if (id != 4801587) {
                        Log.w("Id3Decoder",
                                "Unexpected first three bytes of ID3 tag header: 0x"
                                        .concat(String.valueOf(String.format("%06X", Integer.valueOf(id)))));
                    } else {
                        // Version and flags decide how many body bytes are frames. Version 2
                        // rejects bit 64. Version 3 reads an extended header size that does not
                        // count its own 4 bytes. Version 4 reads a sync-safe size that does count
                        // them and subtracts 10 more when bit 16 is set. Other versions are
                        // rejected.
                        int majorVersion = tag.readUnsignedByte();
                        tag.skip(1);
                        int flags = tag.readUnsignedByte();
                        int framesSize = tag.readSyncSafeInt();
                        boolean supported = true;
                        if (majorVersion == 2) {
                            if ((flags & 64) != 0) {
                                Log.w("Id3Decoder",
                                        "Skipped ID3 tag with majorVersion=2 and undefined compression scheme");
                                supported = false;
                            }
                        } else if (majorVersion == 3) {
                            if ((flags & 64) != 0) {
                                int extendedHeaderSize = tag.readInt();
                                tag.skip(extendedHeaderSize);
                                framesSize -= extendedHeaderSize + 4;
                            }
                        } else if (majorVersion != 4) {
                            Log.w("Id3Decoder",
                                    FileNameFormatter.concat("Skipped ID3 tag with unsupported majorVersion=", majorVersion));
                            supported = false;
                        } else {
                            if ((flags & 64) != 0) {
                                int extendedHeaderSize = tag.readSyncSafeInt();
                                // The size read already consumed 4 of the extended header's bytes,
                                // hence the skip of size minus 4.
                                tag.skip(extendedHeaderSize - 4);
                                framesSize -= extendedHeaderSize;
                            }
                            if ((flags & 16) != 0) {
                                framesSize -= 10;
                            }
                        }
                        if (supported) {
                            // Whole-tag unsynchronization is only applied below version 4.
                            boolean unsynchronized = majorVersion < 4 && (flags & 128) != 0;
                            header = new TagHeader(majorVersion, framesSize, unsynchronized);
                        }
                    }
                }
                if (header != null) {
                    int start = tag.position;
                    // Version 2 frame headers are 6 bytes; later versions use 10.
                    int frameHeaderSize = header.majorVersion == 2 ? 6 : 10;
                    int size = header.framesSize;
                    if (header.unsynchronized) {
                        // Removing unsynchronization shrinks the data, so the returned size sets
                        // the limit instead of framesSize.
                        size = FrameDecoder.removeUnsynchronization(size, tag);
                    }
                    tag.setLimit(start + size);
                    boolean unsignedSizes = true;
                    boolean valid = true;
                    // Frames are first validated with the fourth argument false. Only a version-4
                    // tag that fails gets a second try with true, and decoding then uses whichever
                    // setting passed. Any other failure discards the tag and leaves tagData null.
                    if (!FrameDecoder.validateFrames(tag, header.majorVersion, frameHeaderSize, false)) {
                        if (header.majorVersion != 4 || !FrameDecoder.validateFrames(tag, 4, frameHeaderSize, true)) {
                            Log.w("Id3Decoder", "Failed to validate ID3 tag with majorVersion=" + header.majorVersion);
                            valid = false;
                        }
                    } else {
                        unsignedSizes = false;
                    }
                    if (valid) {
                        // Decoding continues until fewer bytes than one frame header remain; null
                        // results from the decoder are dropped.
                        while (tag.limit - tag.position >= frameHeaderSize) {
                            Frame frame = FrameDecoder.decodeFrame(header.majorVersion, tag, unsignedSizes,
                                    frameHeaderSize, framePredicate);
                            if (frame != null) {
                                frames.add(frame);
                            }
                        }
                        tagData = new TagData(frames);
                    }
                }
            } else {
                input.skipPeek(tagLength, false);
            }
            // Every tag, decoded or skipped, adds its full size: two tags with sizes 100 and 50
            // give 110 + 60 = 170.
            bytesPeeked = bytesPeeked + tagSize;
        }
        // Resetting the peek position and then skipping the total leaves the input peeked just
        // past all tags, whatever the decoding peeked along the way.
        input.peekPosition = 0;
        input.skipPeek(bytesPeeked, false);
        return tagData;
    }
}
