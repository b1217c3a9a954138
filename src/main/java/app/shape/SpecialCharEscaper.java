/*
 * Tokenizer step that treats space and no-break space (160) as separators and rewrites some
 * letters in a format string. D, Y, d and y get a backslash escape, J or j becomes d, and A or a
 * becomes y, each setting its own flag code in holder.
 */
package app.shape;

public final class SpecialCharEscaper extends androidx.fragment.app.z_2 {
    @Override // androidx.fragment.app.z_2
    public final boolean Q(char c) {
        return c == ' ' || c == 160;
    }

    @Override // androidx.fragment.app.z_2
    public final int j(char[] chars, int pos, int end, int start, StringBuilder sb, FlagsHolder holder) {
        char c = chars[pos];
        if (c == 'D' || c == 'Y' || c == 'd' || c == 'y') {
            // Pending literal text from start up to pos is flushed first, so the output keeps the
            // input order.
            if (start < pos) {
                sb.append(chars, start, pos - start);
            }
            sb.append('\\');
            sb.append(chars[pos]);
            holder.flags = (byte) 48;
            // Returns -(pos + 2), a negative result; for example, pos 5 gives -7.
            return (-pos) - 2;
        } else if (c == 'J' || c == 'j') {
            if (start < pos) {
                sb.append(chars, start, pos - start);
            }
            sb.append('d');
            holder.flags = (byte) 19;
            return (-pos) - 2;
        } else if (c == 'A' || c == 'a') {
            if (start < pos) {
                sb.append(chars, start, pos - start);
            }
            sb.append('y');
            holder.flags = (byte) 17;
            return (-pos) - 2;
        } else {
            // Any other character is left to the generic tokenizer.
            return AbstractTokenizer.readToken(chars, pos, end, start, sb);
        }
    }
}
