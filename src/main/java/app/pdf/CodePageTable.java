package app.pdf;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The Windows code page of each GDI font character set (a LOGFONT's lfCharSet, TextStyle2.codePage):
 * ANSI 0 is 1252, SHIFTJIS 128 is 932 and so on. DEFAULT (1) and SYMBOL (2) have no code page of their
 * own and are left out, so TextStyle2 falls back to 1252 for them.
 */
public final class CodePageTable {
    public static final Map<Integer, Integer> codePages;

    static {
        Map<Integer, Integer> m = new HashMap<>();
        int[][] pairs = {
            {0, 1252}, {77, 10000}, {128, 932}, {129, 949}, {130, 1361}, {134, 936}, {136, 950},
            {161, 1253}, {162, 1254}, {163, 1258}, {177, 1255}, {178, 1256}, {186, 1257},
            {204, 1251}, {222, 874}, {238, 1250}, {255, 437}};
        for (int[] p : pairs) {
            m.put(p[0], p[1]);
        }
        codePages = Collections.unmodifiableMap(m);
    }

    private CodePageTable() {
    }
}
