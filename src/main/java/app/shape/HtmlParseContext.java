package app.shape;

import app.io.ByteSource;
import java.util.HashMap;

/**
 * The state of one HTML import (HtmlTagParser.context; ExportJob and MimeLoader read it): the
 * source, workbook and options it was made for, the style entries found in the document's
 * comments (keyed by id), the embedded frames (key "sheetName\bbaseUrl" -> their source), the
 * linked-file registry and the sheet builder the tags are turned into cells by.
 * The tag-to-cell builder (startTag/endTag/processText/processXml and the tag code table) has no
 * code in the tree, so the import is refused here, as FallbackSink refuses a format it cannot
 * write: SheetStateException 4 "Unsupport file format: HTML".
 */
public final class HtmlParseContext {
    /** The tag and style-property codes the builder switches on; the table is not in the tree. */
    public static final StringIndex CODES = new StringIndex();

    public final ByteSource source;
    public final Workbook2 workbook;
    public final ConfigNode config;
    /** The linked resources of this parse (each HtmlTagParser puts its own map here). */
    public HashMap resourceMap;
    /** Style entries (ImageEntry etc.) by id; cleared when a frame's parser reuses the context. */
    public final HashMap styles = new HashMap();
    /** Embedded frames: "sheetName\bbaseUrl" -> the frame's ByteSource. */
    public final HashMap frames = new HashMap();
    /** The streams ExportJob checks before processEmbeddedFrames: the frame map itself. */
    public final HashMap streams = frames;
    /** The linked-file registry; ExportJob's factory replaces its entries. */
    public final LinkRegistry registry = new LinkRegistry();
    public SheetBuilder builder;
    /** The base URL of the frame being parsed; null outside a frame. */
    public String baseUrl;
    public boolean titleSet;
    public boolean keepMarkup;
    public boolean finished;
    /** Text put before "<ele>" when a comment block is parsed as XML (ends with "</html>"). */
    public String wrapperPrefix = "<html>";
    public int wrapperCount;

    public HtmlParseContext(ByteSource source, Workbook2 workbook, ConfigNode config) {
        this.source = source;
        this.workbook = workbook;
        this.config = config;
        throw unsupported();
    }

    static SheetStateException unsupported() {
        return new SheetStateException(4, "Unsupport file format: HTML");
    }

    /** The id of the current style group (the document's base path). */
    public String currentId() {
        return baseUrl;
    }

    public void startTag(String name, java.util.ArrayList attributes) {
        throw unsupported();
    }

    public void endTag(String name) {
        throw unsupported();
    }

    public void processText(String text) {
        throw unsupported();
    }

    public void processXml(String text) {
        throw unsupported();
    }

    /** Decodes the character entities of markup text; "&amp;" last so "&amp;lt;" stays "&lt;". */
    public static String unescape(String text) {
        if (text == null || text.indexOf('&') < 0) {
            return text;
        }
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
            .replace("&apos;", "'").replace("&nbsp;", "\u00a0").replace("&amp;", "&");
    }

    /** The registry of files an HTML document links to. */
    public static final class LinkRegistry {
        public HashMap entries = new HashMap();

        /** Resolving linked files needs the missing builder: refused like the import. */
        public void resolve() {
            throw unsupported();
        }
    }
}
