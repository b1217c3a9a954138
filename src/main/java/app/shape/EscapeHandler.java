/*
 * Copies a character array into a builder while rewriting some characters, first flushing any
 * pending text from p up to index: h, H, Y and y gain a backslash prefix, t becomes h and å
 * becomes y, each setting its own flags byte; other characters go to AbstractTokenizer.readToken.
 */
package app.shape;

public final class EscapeHandler extends androidx.fragment.app.z_2 {
    @Override
    public final int j(char[] chars, int index, int size, int p, StringBuilder builder, FlagsHolder flagsHolder) {
        switch (chars[index]) {
            case 'h':
            case 'H':
            case 'Y':
            case 'y':
                if (p < index)
                    builder.append(chars, p, index - p);
                builder.append('\\');
                builder.append(chars[index]);
                flagsHolder.flags = (byte) 48;
                // The result is negative for every index of 0 or more, e.g. index 5 gives -7.
                return -index - 2;
            case 't':
                if (p < index)
                    builder.append(chars, p, index - p);
                builder.append('h');
                flagsHolder.flags = (byte) 25;
                return -index - 2;
            case '\u00e5':
                if (p < index)
                    builder.append(chars, p, index - p);
                builder.append('y');
                flagsHolder.flags = (byte) 17;
                return -index - 2;
            default:
                return AbstractTokenizer.readToken(chars, index, size, p, builder);
        }
    }
}
