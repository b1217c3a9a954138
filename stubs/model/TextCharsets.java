package model;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/* Stand-in for the crash reporter's text encodings: its default is UTF-8. */
public final class TextCharsets {
    public static final Charset DEFAULT = StandardCharsets.UTF_8;

    private TextCharsets() {
    }
}
