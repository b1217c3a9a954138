/*
 * Turns a run of a/A pattern letters into a yyyy year token and passes any other character to
 * AbstractTokenizer.readToken.
 */
package app.shape;

import androidx.fragment.app.z_2;

public final class YearTokenParser extends z_2 {
    // Rewrites a run of 'a'/'A' pattern letters as a "yyyy" year token.
    @Override
    public final int j(char[] chars, int start, int end, int pending, StringBuilder builder, FlagsHolder holder) {
        if ((chars[start] | 32) != 'a') {
            return AbstractTokenizer.readToken(chars, start, end, pending, builder);
        } else {
            // Literal text between pending and start is copied first, so it stays ahead of the
            // token.
            if (pending < start) {
                builder.append(chars, pending, start - pending);
            }

            builder.append("yyyy");
            ++start;

            while (start < end && (chars[start] | 32) == 'a') {
                ++start;
            }

            holder.flags = 17;
            // A negative result gives the index after the run; a run at 0 to 1 returns -3.
            return -start - 1;
        }
    }
}
