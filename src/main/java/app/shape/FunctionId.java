package app.shape;

import java.util.HashMap;
import java.util.Locale;
import org.apache.poi.ss.formula.function.FunctionMetadata;
import org.apache.poi.ss.formula.function.FunctionMetadataRegistry;

/**
 * A built-in worksheet function: its number in the formula token stream, its name and how it
 * takes its arguments. Numbers below 485 are those of the binary file format's function table,
 * read from POI's copy of that table; 575 and 576 are the '@' and '#' operators; 255 calls a
 * function that is looked up by name (add-ins and user-defined functions).
 */
public final class FunctionId {
    /** BIFF8's limit on variable arguments, which marks functions that take any number. */
    private static final int BIFF_MAX_ARGS = 30;

    private static final HashMap<Integer, FunctionId> BY_ID = new HashMap<>();
    private static final HashMap<String, FunctionId> BY_NAME = new HashMap<>();

    public final int id;
    public final String name;
    public final ArgSpec mapper;
    /** The argument and result classes (mapper), under the name the lookup functions read. */
    public final ArgSpec type;
    /** The number of arguments a fixed-argument call (tFunc) of this function takes. */
    public final int argCount;

    public FunctionId(int id, String name, ArgSpec mapper) {
        this.id = id;
        this.name = name;
        this.mapper = mapper;
        this.type = mapper;
        this.argCount = mapper.minArgs;
    }

    public int getId() {
        return id;
    }

    /** The function with this number, or null when there is none. */
    public static synchronized FunctionId of(int id) {
        FunctionId function = BY_ID.get(id);
        if (function == null && !BY_ID.containsKey(id)) {
            function = load(id);
            BY_ID.put(id, function);
            if (function != null) {
                BY_NAME.put(function.name, function);
            }
        }
        return function;
    }

    private static FunctionId load(int id) {
        switch (id) {
            case 575:
                return new FunctionId(575, "SINGLE", new ArgSpec(64, new int[]{32}, 1, 1, true));
            case 576:
                return new FunctionId(576, "ANCHORARRAY", new ArgSpec(32, new int[]{32}, 1, 1, true));
            // The Excel 2007 functions FunctionCall evaluates (their numbers in the XLSB function table)
            case 480:
                return new FunctionId(480, "IFERROR", new ArgSpec(64, new int[]{64, 64}, 2, 2, true));
            case 481:
                return new FunctionId(481, "COUNTIFS", new ArgSpec(64, new int[]{32, 64}, 2, 254, false));
            case 482:
                return new FunctionId(482, "SUMIFS", new ArgSpec(64, new int[]{32, 32, 64}, 3, 255, false));
            case 483:
                return new FunctionId(483, "AVERAGEIF", new ArgSpec(64, new int[]{32, 64, 32}, 2, 3, false));
            case 484:
                return new FunctionId(484, "AVERAGEIFS", new ArgSpec(64, new int[]{32, 32, 64}, 3, 255, false));
            default:
                break;
        }
        FunctionMetadata metadata = FunctionMetadataRegistry.getFunctionByIndex(id);
        return metadata == null ? null : fromMetadata(metadata);
    }

    private static FunctionId fromMetadata(FunctionMetadata metadata) {
        // POI counts classes from 0 (reference), 32 (value), 64 (array); the token stream from 32.
        byte[] codes = metadata.getParameterClassCodes();
        int[] classes = new int[codes == null ? 0 : codes.length];
        for (int i = 0; i < classes.length; i++) {
            classes[i] = (codes[i] & 0xFF) + 32;
        }
        int max = metadata.hasUnlimitedVarags() || metadata.getMaxParams() == BIFF_MAX_ARGS ? 255 : metadata.getMaxParams();
        ArgSpec spec = new ArgSpec((metadata.getReturnClassCode() & 0xFF) + 32, classes, metadata.getMinParams(), max,
                metadata.hasFixedArgsLength());
        return new FunctionId(metadata.getIndex(), metadata.getName(), spec);
    }

    /** The built-in function with this name, in any case, or null. */
    public static synchronized FunctionId byName(String name) {
        if (name == null) {
            return null;
        }
        String upper = name.toUpperCase(Locale.ROOT);
        FunctionId function = BY_NAME.get(upper);
        if (function != null) {
            return function;
        }
        if ("SINGLE".equals(upper)) {
            return of(575);
        }
        if ("ANCHORARRAY".equals(upper)) {
            return of(576);
        }
        for (int id = 480; id <= 484; id++) {
            if (upper.equals(nameOf(id))) {
                return of(id);
            }
        }
        FunctionMetadata metadata = FunctionMetadataRegistry.getFunctionByName(upper);
        return metadata == null ? null : of(metadata.getIndex());
    }

    /** The built-in function with this name, or else a call by name (number 255). */
    public static FunctionId fromName(String name) {
        FunctionId function = byName(name);
        if (function != null) {
            return function;
        }
        FunctionId external = of(255);
        return new FunctionId(255, name, external != null ? external.mapper : new ArgSpec(64, new int[]{64}, 0, 255, false));
    }

    /** The name of the function with this number, or null. */
    public static String nameOf(int id) {
        FunctionId function = of(id);
        return function == null ? null : function.name;
    }

    /** The name without the prefixes that newer files put before new and add-in functions. */
    public static String normalize(String name) {
        String result = name;
        boolean changed;
        do {
            changed = false;
            for (String prefix : new String[]{"_xlfn.", "_xlws.", "_xludf."}) {
                if (result.regionMatches(true, 0, prefix, 0, prefix.length())) {
                    result = result.substring(prefix.length());
                    changed = true;
                }
            }
        } while (changed);
        return result;
    }

    /** The last part, after any prefix that ends with '.', of the name at begin with this length. */
    public static String extractName(int begin, int length, CharSequence text) {
        int end = begin + length;
        int start = begin;
        for (int i = end - 1; i >= begin; i--) {
            if (text.charAt(i) == '.') {
                start = i + 1;
                break;
            }
        }
        return text.subSequence(start, end).toString();
    }

    /** The function's id (getId under the name the formula evaluators use). */
    public int getCode() {
        return getId();
    }
}
