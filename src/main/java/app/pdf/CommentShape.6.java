package app.pdf;

import android.os.Build;
import android.os.RemoteException;

import app.chart3.ApkSignatureVerifier;
import app.chart3.Converter;
import app.chart3.ErrorLogger;
import app.chart3.ListenerAction;
import app.chart3.MissingSignatureException;
import app.chart3.NumberConversions;
import app.chart3.Processor;
import app.chart3.ResultMapper;
import app.chart3.TaskFactory;
import app.chart3.ValueTransformer;
import app.shape.EmptyValue;
import app.shape.ErrorValue;
import app.shape.MatrixValue;
import app.shape.Node;
import app.shape.NodeCollection;
import app.shape.NumberValue;
import app.shape.ScaledWrapper;
import app.shape.Selectable;
import app.shape.TextValue;
import app.shape.Traversal;
import app.shape.Worksheet;
import app.util.StateHolder;
import binding.Bindable;
import keys.EntryKey;
import logging.Logger2;
import storage.FileStore;
import writers.EntryWriter;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentShape implements Bindable, FileStore, Converter, Processor {
    public static final ValueTransformer VALUE_TRANSFORMER = new ValueTransformer(0);
    public static final ResultMapper RESULT_MAPPER = new ResultMapper(1);
    public static final TaskFactory TASK_FACTORY = new TaskFactory(1);
    // SHA-256 digests of the accepted signing certificates
    public static final byte[] RELEASE_CERT_SHA256 = {61, 122, 18, 35, 1, -102, -93, -99, -98, -96, -29, 67, 106, -73, -64, -119, 107, -5,
            79, -74, 121, -12, -34, 95, -25, -62, 63, 50, 108, -113, -103, 74};
    public static final byte[] DEBUG_CERT_SHA256 = {16, 57, 56, -18, 69, 55, -27, -98, -114, -25, -110, -10, 84, 80, 79, -72, 52, 111,
            -58, -77, 70, -48, -69, -60, 65, 95, -61, 57, -4, -4, -114, -63};
    public static final CommentShape INSTANCE = new CommentShape();

    public static Selectable reduceArray(Selectable[] args, Traversal context) {
        Selectable item = args[0];
        // An empty argument is passed through as it is.
        if (item == EmptyValue.INSTANCE) return item;
        Worksheet ws = item.asWorksheet(context, false);
        // A single cell or a worksheet of kind 4 reduces to its top-left cell.
        if (!ws.isSingle() && ws.getKind() != 4) {
            if (ws.isVertical()) ws = ws.slice(0, ws.getRowCount(), 15, true);
            else if (ws.isHorizontal()) ws = ws.slice(0, ws.getColumnCount(), 15, false);
            else {
                ws = ws.normalize();
                if (ws.getKind() == 11) ws = new ScaledWrapper(15, ws);
            }
            return new MatrixValue(ws);
        } else return ws.getCell(0, 0);
    }

    // Signed 2.30 fixed-point value
    public static double readFixedPoint30(ByteBuffer buffer) {
        byte[] b = new byte[4];
        buffer.get(b);
        // Each byte is masked after shifting because Java sign-extends bytes; the top byte keeps
        // the sign, e.g. 40 00 00 00 gives 1.0 and C0 00 00 00 gives -1.0.
        return (((b[0] << 24) & 0xff000000) | ((b[1] << 16) & 0xff0000) | ((b[2] << 8) & 0xff00) | (b[3] & 0xff)) / 1073741824.0;
        // (1 << 30) = 1073741824
    }

    public static Selectable evaluateLength(Traversal context, Selectable argument) {
        Selectable source = android.support.v4.media.e_2.F(context, argument);
        // Values of any type but 11 are returned unchanged; only type 11 is counted cell by cell.
        if (source.getType() != 11) return source;
        int truthyCount = 0;
        Worksheet ws = source.asWorksheet(context, false);
        ws.reset();
        while (ws.hasNext()) {
            Selectable item = ws.next().resolve(context);
            // Type 5 and blank text count as empty, so they are left out of the non-empty count.
            if (item.getType() != 5 && (item.getType() != 2 || !((TextValue) item).isBlank())) ++truthyCount;
        }
        ws.finish(true);
        int columns = ws.getColumnCount();
        int rows = ws.getRowCount();
        // Result is the number of empty cells, e.g. 3 rows by 2 columns with 4 non-empty cells
        // gives 6 - 4 = 2.
        double result = rows * columns - truthyCount;
        return new NumberValue(result);
    }

    public static void invokeListener(AtomicReference reference, ListenerAction action) {
        Object listener = reference.get();
        // A null listener means there is nothing to notify, so the call does nothing.
        if (listener == null) {
            return;
        }
        try {
            if (false) {
                throw (RemoteException) null;
            }
            action.invoke(listener);
        } catch (RemoteException e) {
            ErrorLogger.logError("#007 Could not call remote method.", e);
        } catch (NullPointerException e) {
            ErrorLogger.logWarning("NullPointerException occurs when invoking a method from a delegating listener.", e);
        }
    }

    // Accepts the APK only if its single signing certificate matches a known digest
    public static boolean verifyApkSignature(File file) throws GeneralSecurityException {
        String absolutePath = file.getAbsolutePath();
        X509Certificate[][] certificates;
        // Verification failures are rethrown as GeneralSecurityException, so callers catch one
        // exception type.
        try {
            certificates = ApkSignatureVerifier.verify(absolutePath);
        } catch (MissingSignatureException e) {
            throw new GeneralSecurityException("Package is not signed", e);
        } catch (IOException | RuntimeException e) {
            throw new GeneralSecurityException("Failed to verify signatures", e);
        }
        // Exactly one signer is accepted; zero signers also fail here.
        if (certificates.length != 1) {
            throw new GeneralSecurityException("APK has more than one signature.");
        }
        // Only the first certificate of the signer's chain is digested.
        Certificate certificate = certificates[0][0];
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded());
        // The release digest is accepted on every build type.
        if (Arrays.equals(RELEASE_CERT_SHA256, digest)) {
            return true;
        }
        // The debug certificate is only trusted on non-user builds
        if (!"user".equals(Build.TYPE)) {
            return Arrays.equals(DEBUG_CERT_SHA256, digest);
        }
        return false;
    }

    // Signed 16.16 fixed-point value
    public static double readFixedPoint16(ByteBuffer buffer) {
        byte[] b = new byte[4];
        buffer.get(b);
        // Same 4-byte assembly as the 2.30 reader, e.g. 00 01 80 00 gives 98304 / 65536 = 1.5.
        return (((b[0] << 24) & 0xff000000) | ((b[1] << 16) & 0xff0000) | ((b[2] << 8) & 0xff00) | (b[3] & 0xff)) / 65536.0;
    }

    // Binary search over the range [low, high] of nodes sorted by key
    public static Node findByKey(NodeCollection nodes, int key, int low, int high) {
        int span = high - low;
        if (span == 0) {
            Node node = nodes.get(low);
            return key == node.getKey() ? node : null;
        }
        if (span == 1) {
            Node first = nodes.get(low);
            Node last = nodes.get(high);
            if (key == first.getKey()) return first;
            if (key == last.getKey()) return last;
            return null;
        }
        Node first = nodes.get(low);
        Node last = nodes.get(high);
        // A key above the last one, or below the first, can't be in the range and gives null.
        if (key > last.getKey()) return null;
        if (key == last.getKey()) return last;
        if (key > first.getKey() && key < last.getKey()) {
            // Both ends are already checked, so each recursive call drops them, e.g. low 0, high 4
            // and mid 2 searches 3..3 or 1..1.
            int mid = (high + low) / 2;
            Node middle = nodes.get(mid);
            if (key > middle.getKey()) {
                // The only node left above mid is high, which was already checked.
                if (high - mid == 1) return null;
                return findByKey(nodes, key, mid + 1, high - 1);
            }
            if (key == middle.getKey()) return middle;
            if (mid - low == 1) return null;
            return findByKey(nodes, key, low + 1, mid - 1);
        }
        if (key == first.getKey()) return first;
        return null;
    }

    public static void appendTypedValue(int type, Object value, StringBuilder builder) {
        switch (type) {
            case 0:
                builder.append("Null");
                return;
            case 1:
                builder.append("Double-");
                break;
            case 2:
                builder.append("Boolean-");
                break;
            case 3:
                // Error codes print as their text with no type prefix, and return before the raw
                // value is appended.
                builder.append(ErrorValue.fromCode((Byte) value).getText());
                return;
            case 4:
                builder.append("String-");
                break;
            // Integer values are printed as doubles under the same Double- prefix as type 1.
            case 6:
                builder.append("Double-");
                builder.append(NumberConversions.toDouble((Integer) value));
                return;
            default:
                builder.append("Unknown-");
                break;
        }
        builder.append(value);
    }

    public static boolean isMidRankKind(int kind) {
        return kind == 2 || kind == 7 || kind == 3;
    }

    public static boolean requiresConversion(int from, int to) {
        if (from == 5) return to != 5;
        if (from == 6) return to != 6 && to != 5;
        if (from == 4) return to != 4;
        if (from == 3) return to == 2 || to == 7 || to == 1 || to == 8;
        return from == 2 && (to == 1 || to == 8);
    }

    public static long readUInt32(ByteBuffer buffer) {
        long value = buffer.getInt();
        // Reads a signed int and shifts negatives up by 2^32, e.g. FF FF FF FF reads as -1 and
        // returns 4294967295.
        return value < 0L ? value + 4294967296L : value;
    }

    public static long readUInt64(ByteBuffer buffer) {
        // A high word of 0x80000000 or more shifts into the sign bit, so only values up to 2^63 -
        // 1 are returned.
        long high = readUInt32(buffer) << 32;
        // This throws after both the high word's 4 bytes have been consumed from the buffer.
        if (high < 0L) {
            throw new RuntimeException("I don't know how to deal with UInt64! long is not sufficient and I don't want to use BigInt");
        }
        return readUInt32(buffer) + high;
    }

    public boolean isNonZero(double value) {
        return android.support.v4.media.g_2.n0(value) != 0.0;
    }

    public boolean differs(double value, double other) {
        return android.support.v4.media.g_2.n0(value) != android.support.v4.media.g_2.n0(other);
    }

    // Compares two typed values; a null value counts as zero or empty
    public boolean valuesDiffer(int type, int otherType, Object value, Object other) {
        switch (type) {
            case 0:
                // Null against a number differs only if the number is nonzero, and against a
                // string only if the string is non-empty.
                switch (otherType) {
                    case 0:
                        return false;
                    case 1:
                        return isNonZero((Double) other);
                    case 4:
                        return ((String) other).length() > 0;
                    case 6:
                        return isNonZero(NumberConversions.toDouble((Integer) other));
                    default:
                        return true;
                }
            case 1:
                switch (otherType) {
                    case 0:
                        return isNonZero((Double) value);
                    case 1:
                        // Doubles and integers (type 6) are compared by numeric value, so 2 and
                        // 2.0 count as equal.
                        return differs((Double) value, (Double) other);
                    case 6:
                        return differs((Double) value, NumberConversions.toDouble((Integer) other));
                    default:
                        return true;
                }
            case 4:
                // A string equals only another string of type 4 with the same characters.
                return otherType != 4 || !((String) value).equals((String) other);
            case 6:
                switch (otherType) {
                    case 0:
                        return isNonZero(NumberConversions.toDouble((Integer) value));
                    case 1:
                        return differs(NumberConversions.toDouble((Integer) value), (Double) other);
                    case 6:
                        return ((Integer) value).intValue() != ((Integer) other).intValue();
                    default:
                        return true;
                }
            default:
                // Other types must match both in type and by equals().
                return type != otherType || !value.equals(other);
        }
    }

    @Override
    public void onResult(EntryKey config, EntryWriter state) {}

    @Override
    public File getFile(EntryKey source) {
        return null;
    }

    @Override
    public long transform(long sourceDimension) {
        return sourceDimension;
    }

    @Override
    public Object processSignals(Object obj) throws JSONException {
        JSONObject signals = (JSONObject) obj;
        Logger2.log("Ad request signals:");
        // Pretty-prints with an indent of 2; the same object is returned unchanged.
        Logger2.log(signals.toString(2));
        return signals;
    }

    @Override
    public Object createState() {
        return new StateHolder();
    }
}
