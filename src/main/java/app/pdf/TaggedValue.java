/*
 * Pairs a tag with one value whose type depends on the constructor, and serves several callback
 * roles over that value. It can write a byte body as JSON params, dispatch events and releases by
 * tag, read regex groups, and hold a checked copy of a public key. It can also do byte-reversed
 * reads through a peek reader. Each method casts value to the type it expects, so calling a method
 * on an instance built for another role throws ClassCastException.
 */
package app.pdf;

import android.util.Base64;
import android.util.JsonWriter;
import android.view.Display;
import android.view.WindowManager;

import app.chart3.Cancellable;
import app.chart3.ConvertCallback;
import app.chart3.ConvertHandler;
import app.chart3.Digests;
import app.chart3.DisplayTracker;
import app.chart3.EngineEvent;
import app.chart3.EngineHolder2;
import app.chart3.JsonParamsWriter;
import app.shape.Listener;
import app.chart3.NetworkLog;
import app.chart3.ObjectHandler;
import app.chart3.Observer;
import app.chart3.Payload;
import app.chart3.Releasable;
import app.shape.ResultCallback;
import app.chart3.TimelineListener;
import app.chart3.ValueCallback;
import app.crypto.ArrayUtil;
import app.crypto.KeyParameters;
import app.io.PeekReader;
import app.io.ByteSource;
import app.regex.MatchGroup;
import app.regex.RegexMatch;
import app.timeline.Timeline;

import java.io.IOException;

import app.shape.ViewSettingsHelper;

public final class TaggedValue implements ObjectHandler, JsonParamsWriter, ValueCallback, Observer, Releasable {
    public final int tag;
    public Object value;

    /**
     * The caller picks the tag, and the tag controls which branch onEvent and release take.
     */
    public TaggedValue(int i, Object value) {
        this.tag = i;
        this.value = value;
    }

    @Override
    public final void writeJson(JsonWriter writer) throws IOException {
        // Requires value to be a byte array.
        byte[] bytes = (byte[]) value;
        Object monitor = NetworkLog.instance;
        String fieldName = "params";
        writer.name(fieldName).beginObject();
        byte[] bYtes = bytes;
        int length = bYtes.length;
        String encoded = Base64.encodeToString(bYtes, Base64.DEFAULT);
        // The 10000 limit is on the raw byte count, not the Base64 length: 9999 bytes are written
        // inline under body, while 12000 bytes write only a digest of the Base64 text under
        // bodydigest, or no body field at all if the digest is null.
        if (length < 10000) {
            fieldName = "body";
            writer.name(fieldName).value(encoded);
        } else {
            encoded = Digests.digest(encoded);
            if (encoded != null) {
                fieldName = "bodydigest";
                writer.name(fieldName).value(encoded);
            }
        }
        // The raw byte count is written in every case, whichever body form was used.
        fieldName = "bodylength";
        writer.name(fieldName).value(length);
        writer.endObject();
    }

    @Override
    public final void onEvent(Object obj) {
        // Only tags 2, 4 and 6 act on the event; every other tag ignores it.
        switch (this.tag) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                EngineHolder2 engine = (EngineHolder2) this.value;
                EngineEvent event = (EngineEvent) obj;
                boolean isComplete = event.isComplete();
                // Status becomes 1 only on a complete event; incomplete events leave the engine's
                // status as it was.
                if (isComplete) {
                    engine.status = 1;
                }
                break;
            case 4:
                // Tag 4 hands the stored timeline to the listener that was passed in.
                Timeline timeline = (Timeline) this.value;
                ((TimelineListener) obj).onTimeline(timeline);
                break;
            case 5:
                break;
            case 6:
                // Tag 6 gives the handler that was passed in the stored callback.
                ConvertCallback convertCallback = (ConvertCallback) this.value;
                ((ConvertHandler) obj).setCallback(convertCallback);
                break;
            case 7:
                break;
            default:
                break;
        }
    }

    public final MatchGroup pattern(int value) {
        boolean matches = ((RegexMatch) this.value).matched;
        String patternMatched = null;
        if (matches) {
            // Returns MatchGroup.EMPTY when the match failed, when the index lies outside 0 to
            // groupCount, or when the group did not take part; index 0 gives the whole match.
            if (value <= ((RegexMatch) this.value).matcher.groupCount() && value >= 0) {
                patternMatched = ((RegexMatch) this.value).matcher.group(value);
            }
        }
        return patternMatched == null ? MatchGroup.EMPTY : new MatchGroup(patternMatched, true);
    }

    public final int groupCount() {
        // Counts group 0, the whole match, as well, so a pattern with two capturing groups gives
        // 3.
        return ((RegexMatch) this.value).matcher.groupCount() + 1;
    }

    public TaggedValue(Payload payload) {
        this.tag = 8;
        this.value = payload;
    }

    public TaggedValue(KeyParameters params, byte[][] publicKey) {
        this.tag = 10;
        if (params == null) {
            throw new NullPointerException("params == null");
        }
        if (ArrayUtil.hasNull(publicKey)) {
            throw new NullPointerException("publicKey byte array == null");
        }
        // The key must have exactly params.count rows, each of params.elementSize bytes; e.g. with
        // a count of 3 and an element size of 32, a 3 by 32 array passes, while a row of 31 bytes
        // throws.
        if (publicKey.length != params.count) {
            throw new IllegalArgumentException("wrong publicKey size");
        }
        for (int i = 0; i < publicKey.length; i++) {
            if (publicKey[i].length != params.elementSize) {
                throw new IllegalArgumentException("wrong publicKey format");
            }
        }
        // Stores whatever ArrayUtil.cloneArray returns for the checked array, not the caller's
        // array reference.
        this.value = ArrayUtil.cloneArray(publicKey);
    }

    public TaggedValue(ByteSource source) {
        // Tag 0 is also a case in onEvent and release, where it does nothing.
        this.tag = 0;
        this.value = new PeekReader(source);
    }

    @Override
    public final void apply(ViewSettingsHelper helper) {
        // Requires value to be a WindowManager; the tracker to update comes from the helper's
        // target.
        Display defaultDisplay = ((WindowManager) this.value).getDefaultDisplay();
        DisplayTracker.updateDisplay((DisplayTracker) helper.target, defaultDisplay);
    }

    public final ByteSource getSource() {
        return ((PeekReader) this.value).source;
    }

    public final byte[] readBytes(int count) {
        return ((PeekReader) this.value).readBytes(count);
    }

    public final int readUInt() {
        // Reverses the byte order of the reader's int, e.g. 0x01000000 becomes 1.
        return (int) (Integer.reverseBytes(((PeekReader) this.value).readInt()) & 0xffffffffL);
    }

    public final char[] readChars(int count) {
        char[] chars = new char[count];
        for (int i = 0; i < count; i++) {
            chars[i] = (char) (((PeekReader) this.value).readByte() & 0xff);
        }
        return chars;
    }

    public final long readLong() {
        // Reverses all eight bytes of the reader's long.
        return Long.reverseBytes(((PeekReader) this.value).readLong());
    }

    public final short readShort() {
        // Swaps the two bytes of the reader's short, e.g. 0x0102 becomes 0x0201.
        return (short) (Short.reverseBytes(((PeekReader) this.value).readShort()) & 0xffff);
    }

    public final int readInt() {
        return Integer.reverseBytes(((PeekReader) this.value).readInt());
    }

    public final byte readByte() {
        return ((PeekReader) this.value).readByte();
    }

    @Override
    public final void release() {
        // Only tag 5 does anything on release: it cancels value as a Cancellable.
        switch (this.tag) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                break;
            case 5:
                ((Cancellable) this.value).cancel();
                break;
            case 6:
                break;
            case 7:
                break;
            case 8:
                break;
            default:
                break;
        }
    }

    /** The byte source being read, for its position and seeking. */
    public final ByteSource getMatcherRegion() {
        return getSource();
    }

    /** A 16-bit value in the reader's byte order, as an unsigned int. */
    public final int readIntLittle() {
        // readShort returns a signed short, so the mask maps it into 0 to 65535, e.g. 0xFFFF gives
        // 65535 instead of -1.
        return readShort() & 0xffff;
    }
}
