package app.shape;

import app.io.ByteSource;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads a web archive into a workbook: message holds the archive's parts, and each html part
 * handed to loadHtml is imported with the archive's charset. styles holds the class styles of
 * the archive's stylesheets, which the html import receives with the other named styles.
 */
public final class MimeLoader {
    public Object workbook;
    public TextStyle options;
    public CharsetCodec charset = CharsetCodec.utf8();
    public Object message = new MimeMessage();
    public Object styleContext = new StyleContext();
    public Object styles;

    public MimeLoader(Workbook2 workbook, TextStyle options) {
        this.workbook = workbook;
        this.options = options;
    }

    /** The body of the part whose location ends in name (case ignored), or null. */
    public static ByteSource findPart(String name, ArrayList parts) {
        for (Object item : parts) {
            MimePart part = (MimePart) item;
            String location = part.location;
            if (location == null) {
                continue;
            }
            String last = location.substring(Math.max(location.lastIndexOf('/'), location.lastIndexOf('\\')) + 1);
            if (last.equalsIgnoreCase(name)) {
                return part.body;
            }
        }
        return null;
    }

    /** Imports one html part into the workbook. */
    public final void loadHtml(ByteSource source) {
        if (source == null) {
            return;
        }
        source.setPosition(0L);
        ConfigNode config = new ConfigNode();
        if (options != null) {
            config.copyFrom(options);
        }
        config.style = charset;
        config.useDefaultEncoding = false;
        HtmlTagParser parser = new HtmlTagParser(source, (Workbook2) workbook, config);
        if (styles != null) {
            parser.context.styles.putAll((HashMap) styles);
        }
        parser.parseDocument();
    }
}
