/*
 * Turns a parameter config string into a FormulaParam, caching results in the shared static map
 * keyed by that string. Letters map through charToCode (A to 96, V to 64, R to 32; any other
 * character throws SheetStateException code 5). A one-character config becomes a StyleCode; longer
 * ones are split on '-', where part 2 must be one letter and parts 3 and 4 are letter sequences.
 * More than five parts give a ColorPattern; parts 3 or 4 not exactly one letter give a range or
 * lookup form; one letter each gives a ByteRange or ByteIndexedRange.
 */
package app.shape;

import android.support.v4.media.a_2;
import java.util.HashMap;
import app.parse.IntParser;
import app.util.StringUtil;

public abstract class FormulaParamParser {
    /**
     * Maps config strings to built FormulaParam objects; parseConfig reads and writes it under the
     * FormulaParamParser class lock.
     */
    public static HashMap cache = new HashMap();

    /**
     * Lookups read the cache under the class lock. When two callers build the same entry, the first one
     * stored is kept, but each caller returns the object it built.
     */
    public static FormulaParam parseConfig(String config) {
        Object o;
        synchronized (FormulaParamParser.class) {
            o = cache.get(config);
        }
        if (o != null) return (FormulaParam)o;

        FormulaParam created;
        // Labeled block: break result skips the remaining branches and goes straight to caching.
        result: {
            if (config.length() == 1) {
                int codeNum = charToCode(config.charAt(0));
                created = new StyleCode(codeNum);
            }
            else {
                String[] parts = StringUtil.split('-', config);
                if (parts[2].length() != 1) throw new SheetStateException(5, a_2.g("Invalid parameter configuration: ", config));

                // Six or more parts: parts 0 and 1 become row and col bytes, 2 the cell code, 3
                // and 4 code sequences, 5 an int.
                if (parts.length > 5) {
                    int cellCode = charToCode(parts[2].charAt(0));
                    int[] args = parseCodes(parts[3]);
                    int[] target = parseCodes(parts[4]);
                    byte row = (byte)IntParser.parse(parts[0]);
                    byte col = (byte)IntParser.parse(parts[1]);
                    int next = IntParser.parse(parts[5]);
                    created = new ColorPattern(cellCode, args, target, row, col, next);
                }
                else if (parts[3].length() != 1 || parts[4].length() != 1) {
                    int startInd = IntParser.parse(parts[0]);
                    int endInd = IntParser.parse(parts[1]);
                    int cellCode = charToCode(parts[2].charAt(0));
                    int[] args = parseCodes(parts[3]);
                    int[] target = parseCodes(parts[4]);

                    // Indices 0 and 0 ignore the code sequences and give a plain StyleCode.
                    if (startInd == 0 && endInd == 0) {
                        created = new StyleCode(cellCode);
                    }
                    else if (args.length == 1 && target.length == 1) {
                        if (startInd == endInd) created = new ByteRange(cellCode, (byte)startInd, args[0], target[0]);
                        else created = new ByteIndexedRange(cellCode, args[0], target[0], (byte)startInd, (byte)endInd);
                    }
                    else {
                        // Sequences over 7 codes are shortened when their tail repeats the last
                        // code: i moves back over equal codes, never below 0. For A V R R R R R R,
                        // i ends at 1 and A V R is kept.
                        if (args.length > 7) {
                            int b = args[args.length-1];
                            int i = args.length - 2;
                            if (args[i] == b) while (--i > 0 && args[i] == b);

                            // drop trailing repeats of the last code
                            if (i + 2 <= 7) {
                                int[] val = new int[i+2];
                                System.arraycopy(args, 0, val, 0, i + 2);
                                args = val;
                            }
                            else {
                                // More than 7 distinct-prefix codes remain, so a lookup over the
                                // untrimmed sequences replaces the range and is cached.
                                IntLookup look = new IntLookup(args, target, cellCode);
                                created = new ByteRangeView(look, (byte)startInd, (byte)endInd);
                                break result;
                            }
                        }

                        // The target gets the same trimming; a lookup built here uses args as
                        // already trimmed.
                        if (target.length > 7) {
                            int b = target[target.length-1];
                            int i = target.length - 2;
                            if (target[i] == b) while (--i > 0 && target[i] == b);

                            if (i + 2 <= 7) {
                                int[] val = new int[i+2];
                                System.arraycopy(target, 0, val, 0, i + 2);
                                target = val;
                            }
                            else {
                                IntLookup look = new IntLookup(args, target, cellCode);
                                created = new ByteRangeView(look, (byte)startInd, (byte)endInd);
                                break result;
                            }
                        }

                        if (startInd == endInd) created = new ByteRange(cellCode, args, target, (byte)startInd);
                        else created = new ByteIndexedRange(cellCode, args, target, (byte)startInd, (byte)endInd);
                    }
                }
                else {
                    // single codes are not cached
                    if (StringUtil.equalsIgnoreCase(parts[0], parts[1])) {
                        int cellCode = charToCode(parts[2].charAt(0));
                        int prev = charToCode(parts[3].charAt(0));
                        int next = charToCode(parts[4].charAt(0));
                        return new ByteRange(cellCode, (byte)IntParser.parse(parts[0]), prev, next);
                    }
                    else {
                        int cellCode = charToCode(parts[2].charAt(0));
                        int prev = charToCode(parts[3].charAt(0));
                        int next = charToCode(parts[4].charAt(0));

                        byte ind1 = (byte)IntParser.parse(parts[0]);
                        byte ind2 = (byte)IntParser.parse(parts[1]);

                        return new ByteIndexedRange(cellCode, prev, next, ind1, ind2);
                    }
                }
            }
        }
        synchronized (FormulaParamParser.class) {
            if (cache.get(config) == null) cache.put(config, created);
        }
        return created;
    }

    /**
     * Only upper-case A, V and R are accepted.
     */
    public static int charToCode(char c) {
        switch (c) {
            case 'A':
                return 96;
            case 'V':
                return 64;
            case 'R':
                return 32;
            default:
                throw new SheetStateException(5, "Invalid parameter configuration");
        }
    }

    /**
     * One code per character; an empty string gives an empty array.
     */
    public static int[] parseCodes(String s) {
        char[] chars = s.toCharArray();
        int[] codes = new int[chars.length];
        for (int i = 0; i < codes.length; i++) codes[i] = charToCode(chars[i]);
        return codes;
    }
}
