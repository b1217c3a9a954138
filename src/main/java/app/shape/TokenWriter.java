/*
 * Tokenizer step for format strings that rewrites some date letters. j reads chars[index]. For a
 * handled letter it flushes the pending literal run from start into builder, appends the
 * replacement, sets holder.flags and returns -index - 2. Every other character goes to
 * AbstractTokenizer.readToken.
 */
package app.shape;

public final class TokenWriter extends androidx.fragment.app.z_2 {
    // Escapes D, Y, d and y, turns J/j into y and T/t into d; anything else goes to the default tokenizer.
    public final int j(char[] chars, int index, int end, int start, StringBuilder builder, FlagsHolder holder) {
        int result;
        switch(chars[index]) {
        case 'D':
        case 'Y':
        case 'd':
        case 'y':
            // Only a non-empty pending run is copied. With start 2 and index 5, the three
            // characters at 2, 3 and 4 are appended before the escape.
            if(start < index) {
                builder.append(chars, start, index - start);
            }

            builder.append('\\');
            builder.append(chars[index]);
            // Each rewritten letter sets its own flags value: 48 for escaped letters, 17 for J or
            // j, and 19 for T or t.
            holder.flags = 48;
            // The result is always negative and encodes the position. Index 5 returns -7, and
            // -(-7) - 2 gives back 5; index 0 returns -2.
            result = -index - 2;
            return result;
        case 'E':
        case 'F':
        case 'G':
        case 'H':
        case 'I':
        case 'K':
        case 'L':
        case 'M':
        case 'N':
        case 'O':
        case 'P':
        case 'Q':
        case 'R':
        case 'S':
        case 'U':
        case 'V':
        case 'W':
        case 'X':
        case 'Z':
        case '[':
        case '\\':
        case ']':
        case '^':
        case '_':
        case '`':
        case 'a':
        case 'b':
        case 'c':
        case 'e':
        case 'f':
        case 'g':
        case 'h':
        case 'i':
        case 'k':
        case 'l':
        case 'm':
        case 'n':
        case 'o':
        case 'p':
        case 'q':
        case 'r':
        case 's':
        case 'u':
        case 'v':
        case 'w':
        case 'x':
        case 'z':
        // Listed letters and any other character fall through to the default tokenizer with the
        // same arguments.
        default:
            return AbstractTokenizer.readToken(chars, index, end, start, builder);
        case 'J':
        case 'j':
            if(start < index) {
                builder.append(chars, start, index - start);
            }

            builder.append('y');
            holder.flags = 17;
            result = -index - 2;
            return result;
        case 'T':
        case 't':
            if(start < index) {
                builder.append(chars, start, index - start);
            }

            builder.append('d');
            holder.flags = 19;
            result = -index - 2;
            return result;
        }
    }
}
