/*
 * Holds a shape's reference formula, either as compiled bytes or as plain text, and resolves it to
 * a StyleSink target. parseText compiles text into rawBytes. It keeps the text, with file-protocol
 * prefixes stripped, when the external-book token it finds has zero size and resolves to nothing.
 * reparse parses the bytes against the workbook's first sheet and caches the resolved area in
 * parsed, saving the old value in previous. toText renders the bytes back to a string, and
 * formatReference builds a quoted '[file]sheet'! prefix for a reference.
 */
package app.shape;

import android.support.v4.media.FormulaFunctions;
import android.support.v4.media.g_2;
import app.util.StringUtil;
import app.util.TextUtil;
import java.util.HashMap;

public final class ExternalReference extends ImageSettings {
    public ImageStreamBase context;
    /**
     * Compiled formula bytes; while null, text is the only form and toText returns it unchanged.
     */
    public byte[] rawBytes;
    /**
     * Null means either not yet resolved or resolution gave no reference, so getParsed retries
     * reparse on each call in both cases.
     */
    public StyleSink parsed = null;
    /**
     * Value parsed held before the latest reparse or parseText.
     */
    public StyleSink previous;
    public String text;

    public ExternalReference(ImageStreamBase context) {
        this.context = context;
    }

    @Override
    public final String[] toStringArray(FormulaTextBuilder formulaTextBuilder) {
        String[] strings = new String[1];
        strings[0] = this.toText(formulaTextBuilder);
        return strings;
    }

    @Override
    public final byte getKind() {
        return (byte) 1;
    }

    /**
     * When writeChunk reports true the bytes are replaced by the support's payload; in the special
     * case the default handler's value is set to this reference before the write.
     */
    public final void writeBytes(g_2 formulaSupport) {
        if (this.rawBytes != null) {
            if (formulaSupport.isSpecialCase()) {
                formulaSupport.getDefaultHandler().value = this;
            }
            if (formulaSupport.writeChunk(0, -1, this.rawBytes)) {
                this.rawBytes = formulaSupport.getPayload();
            }
        }
    }

    public final String toText(FormulaTextBuilder formulaTextBuilder) {
        if (this.rawBytes == null) {
            return this.text;
        }
        formulaTextBuilder.value = this;
        StringBuilder temp = new StringBuilder();
        formulaTextBuilder.parseBytes(rawBytes, 0, -1, temp);

        // Only the first character of the rendered text is dropped, so "=Sheet1!A1" becomes
        // "Sheet1!A1"; output shorter than two characters falls back to text.
        return temp.length() < 2 ? this.text : temp.substring(1, 1 + temp.length() - 1);
    }

    @Override
    public final void reparse() {
        if (this.rawBytes != null) {
            this.previous = this.parsed;
            Worksheet2 sheet2 = this.context.document.book.getSheet(0);
            RenderFlags flags = new RenderFlags();
            flags.showFill = false;
            flags.enabled = true;
            Traversal temp = new Traversal(sheet2, 3, flags);
            temp.row = 0;
            temp.column = (short) 0;
            temp.assign(12, this);
            Selectable parse = FormulaParser.parse(temp, this.rawBytes, -1);
            Object result = null;
            if (parse != null) {
                Selectable resolved = FormulaFunctions.resolveChain(temp, parse);
                if (resolved.isReference()) {
                    AreaRef ref = ((ReferenceValue) resolved).area;
                    result = ref != null ? ref.resolve(temp) : ref;
                }
                // Disposed only when parsing produced a node, before parsed is assigned.
                temp.dispose();
            }
            this.parsed = (StyleSink) result;
        }
    }

    public final StyleSink getParsed() {
        if (this.parsed == null) {
            reparse();
        }
        return this.parsed;
    }

    @Override
    public final FormulaParser2 evaluate(FormulaParser2 parser) {
        if (this.text != null) {
            if (parser == null) {
                parser = new FormulaParser2(this.context.document.book.book, 1, false);
                parser.checked = false;
                parser.prepare();
            }
            parseText(parser, this.text);
        }
        reparse();
        return parser;
    }

    public final void parseText(FormulaParser2 parser, String text) {
        this.text = text;
        this.previous = this.parsed;
        // Cleared before compiling, so a failed parse leaves parsed null while rawBytes keeps its
        // old bytes.
        this.parsed = null;
        parser.value = this;
        char[] some = text.toCharArray();
        // A leading '=' is skipped, so "=A1" is scanned from index 1; text must be non-empty for
        // some[0].
        parser.resetParser(some, some[0] == '=' ? 1 : 0, some.length);
        MatchNode matcher = parser.parseFormula();
        if (matcher == null) {
            return;
        }
        matcher = matcher.skip(some, parser);
        if (matcher == null) {
            return;
        }

        FormulaToken xti = FormulaPtgUtil.getXTIPtg(matcher);
        // Compiles whenever there is no such token, its size is non-zero, or it resolves to
        // something.
        if (xti == null || xti.size(parser) != 0 || xti.resolve(parser) != null) {
            this.rawBytes = parser.compileFormula(matcher, some, false);
        } else {
            String text2 = "file:///";
            this.text = StringUtil.replace(StringUtil.replace(text, text2, ""), "file:\\\\\\", "");
        }
    }

    public static String formatReference(Workbook2 workbook, HashMap refs, String bookId, String sheetName, String suffix) {
        StringBuilder result = new StringBuilder();
        if (bookId != null || sheetName != null) {
            result.append('\'');
            String fileName = null;
            if (bookId != null) {
                fileName = ((PackageRelationship) refs.get(bookId)).location;
            } else {
                Worksheet2 index = workbook.sheets.getSheetByName(sheetName);
                if (index == null) {
                    fileName = workbook.fileName;
                    if (StringUtil.isBlank(fileName)) {
                        fileName = "book1.xlsx";
                    }
                }
            }
            if (fileName != null) {
                String fileNameBuilder = "file:///";
                if (fileName.startsWith(fileNameBuilder)) {
                    // drop protocol prefix
                    fileName = fileName.substring(fileNameBuilder.length());
                }
                char[] chars = fileName.toCharArray();
                // Tracks where the last path segment starts so '[' lands before the bare file
                // name; it moves past each slash, backslash or a drive colon.
                int argIndex = result.length();

                int i = 0;
                while (i < chars.length) {
                    char ch = chars[i];
                    switch (ch) {
                        case '%':
                            // decode %XX escapes below 0x80
                            int max = i + 2;
                            // Both hex digits must exist and decode to at most 127, otherwise the
                            // '%' is copied literally.
                            if (max < chars.length) {
                                int firstDigit = NumberFormatUtil.hexValue(chars[i + 1]) << 4;
                                int joinedDigit = firstDigit + NumberFormatUtil.hexValue(chars[max]);
                                if (joinedDigit <= 127) {
                                    result.append((char) joinedDigit);
                                    i = max;
                                    break;
                                }
                            }
                            result.append(ch);
                            break;
                        case '\'':
                            // quotes are doubled inside the quoted name
                            result.append(ch);
                            result.append(ch);
                            break;
                        case '/':
                            ch = '\\';
                            result.append(ch);
                            argIndex = result.length();
                            break;
                        case ':':
                            result.append(ch);
                            // A colon at index 1, as in "C:", marks a drive prefix.
                            if (i == 1) {
                                argIndex = result.length();
                            }
                            break;
                        case '\\':
                            ch = '\\';
                            result.append(ch);
                            argIndex = result.length();
                            break;
                        default:
                            result.append(ch);
                            break;
                    }
                    i++;
                }
                result.insert(argIndex, '[');
                result.append(']');
            }
            if (sheetName != null) {
                String single = "''";
                // Single quotes inside the sheet name are doubled, matching the file-name
                // handling, since the whole prefix is wrapped in quotes.
                result.append(StringUtil.replace(sheetName, "'", single));
            }
            result.append('\'');
            result.append('!');
        }
        result.append(suffix);
        return TextUtil.finish(result);
    }
}
