/*
 * Rewrites one format character into a date pattern token. Each mapped letter first flushes the
 * pending literal run from start to index, then appends its replacement and records a code in
 * flags. Any other character goes to the shared tokenizer.
 */
package app.shape;

public final class DatePatternConverter
extends androidx.fragment.app.z_2 {
    @Override
    public final int j(char[] chars, int index, int limit, int start, StringBuilder stringBuilder, FlagsHolder flags) {
        int code;
        switch (chars[index]) {
            // 'N' and 'n' become 'd', 'M'/'m' become 's', 'P'/'p' become 'm', and 'H'/'h' become
            // 'M'.
            case 78:
            case 110: {
                if (start < index) {
                    stringBuilder.append(chars, start, index - start);
                }
                stringBuilder.append('d');
                code = 19;
                break;
            }
            // 'é' (233) becomes 'y', and 'ó' (243) further down becomes 'h'.
            case 233: {
                if (start < index) {
                    stringBuilder.append(chars, start, index - start);
                }
                stringBuilder.append('y');
                code = 17;
                break;
            }
            case 77:
            case 109: {
                if (start < index) {
                    stringBuilder.append(chars, start, index - start);
                }
                stringBuilder.append('s');
                code = 27;
                break;
            }
            case 80:
            case 112: {
                if (start < index) {
                    stringBuilder.append(chars, start, index - start);
                }
                stringBuilder.append('m');
                code = 26;
                break;
            }
            // 'S', 'D' and 'Y' in either case are copied with a leading backslash, so they are
            // escaped in the output pattern.
            case 83:
            case 115: 
            case 68:
            case 100:
            case 89:
            case 121: {
                if (start < index) {
                    stringBuilder.append(chars, start, index - start);
                }
                stringBuilder.append('\\');
                stringBuilder.append(chars[index]);
                code = 48;
                break;
            }
            case 72:
            case 104: {
                if (start < index) {
                    stringBuilder.append(chars, start, index - start);
                }
                stringBuilder.append('M');
                code = 18;
                break;
            }
            case 243: {
                if (start < index) {
                    stringBuilder.append(chars, start, index - start);
                }
                stringBuilder.append('h');
                code = 25;
                break;
            }
            default: {
                return AbstractTokenizer.readToken(chars, index, limit, start, stringBuilder);
            }
        }
        flags.code = (byte)code;
        // The result is negative for any index of 0 or more; for example, index 4 returns -6. The
        // tokenizer's result is returned unchanged.
        return -index - 2;
    }
}
