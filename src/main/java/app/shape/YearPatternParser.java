/*
 * Handles one character of a date pattern: a run of 'r' or 'R' is written as "yyyy", and '!' is
 * written as a backslash. Before either, the literal text from start up to position is flushed to
 * the builder. Every other character goes to AbstractTokenizer.readToken. A handled character
 * returns -(next index) - 1.
 */
package app.shape;

public final class YearPatternParser extends androidx.fragment.app.z_2
{
    @Override
    public final int j(final char[] chars, int position, final int end, final int start, final StringBuilder sb, final FlagsHolder flagsHolder) {
        switch (chars[position]) {
            case 'R':
            case 'r': {
                if (start < position) {
                    sb.append(chars, start, position - start);
                }
                sb.append("yyyy");
                // Skip the rest of the run of 'r' / 'R' characters.
                while (++position < end && (chars[position] | 0x20) == 114) {
                }
                flagsHolder.flags = 17;
                return -position - 1;
            }
            case '!': {
                if (start < position) {
                    sb.append(chars, start, position - start);
                }
                sb.append('\\');
                return -position - 2;
            }
        }
        return AbstractTokenizer.readToken(chars, position, end, start, sb);
    }
}
