/*
 * One class with three roles, chosen by the constructor and stored in kind. Kind 0 prepares an
 * HTML load: handleEvent sniffs a charset from a meta tag, records the encoding on the workbook
 * settings and then refuses the format. Kind 1 exports a workbook as a MIME multipart web archive
 * (.mht) written to the given ByteSource. Kind 2 keeps Android Resources and a package name so
 * getString can look up strings by name, and flush drops both held references.
 */
package app.shape;

import android.content.Context;
import android.content.res.Resources;

import java.util.Objects;
import app.io.ByteSource;
import app.io.FileInfo;
import app.io.LineReader;
import app.io.OutputCloser;
import com.rallatix.office.ebook.pdf.reader.office.libviewer.fc.doc.StringBuilders;
import app.util.StringUtil;

import com.rallatix.office.ebook.pdf.reader.R;

import java.util.Iterator;

public final class WebArchiveWriter implements FrameSink {
    public final int kind;
    public Object host;
    public Object data;

    @Override
    public final void flush() {
        this.host = null;
        this.data = null;
    }

    @Override
    public final void handleEvent(ByteSource source) {
        // Kind 0 takes the charset path; every other kind runs the archive export.
        int kind = this.kind;
        int found = 1;
        int partIndex = 0;
        String charsetName = null;
        switch (kind) {
            case 0: {
                // Sniffing runs only while the options still ask for the default encoding.
                if (((ConfigNode) this.data).useDefaultEncoding) {
                    LineReader reader = new LineReader(source, CharsetCodec.utf8(), 0);
                    int skipped = 0;
                    while (true) {
                        String line = reader.readLine();
                        // At most six non-matching lines are examined; the first line holding both
                        // "<meta" and "charset" ends the search.
                        if (line == null || skipped > 5) {
                            break;
                        }
                        String lower = line.toLowerCase();
                        int charsetIndex = lower.indexOf("charset");
                        if (!lower.trim().startsWith("<meta") && lower.indexOf("<meta") == -1 || charsetIndex <= -1) {
                            skipped++;
                            continue;
                        }
                        // Takes the text from "charset" to one character before the line end, then
                        // the part after '=', cut at the first double quote, single quote or
                        // slash. For content="text/html; charset=gb2312"> this yields gb2312.
                        String declaration = lower.substring(charsetIndex, lower.length() - charsetIndex - 1 + charsetIndex);
                        String value = declaration.trim().substring(declaration.indexOf("=") + 1);
                        int quoteIndex = value.indexOf(34);
                        if (quoteIndex != -1) {
                            value = value.substring(0, quoteIndex);
                        }
                        int apostropheIndex = value.indexOf(39);
                        charsetName = apostropheIndex != -1 ? value.substring(0, apostropheIndex) : value;
                        int slashIndex = charsetName.indexOf(47);
                        if (slashIndex != -1) {
                            charsetName = charsetName.substring(0, slashIndex);
                        }
                        break;
                    }
                    // Rewinds the source so the later reader sees the whole file, not just what
                    // the sniffer consumed.
                    source.seek(0L);
                    if (!StringUtil.isEmpty(charsetName)) {
                        charsetName = charsetName.trim();
                    }
                    if (!StringUtil.isEmpty(charsetName)) {
                        // A name the codec does not recognise falls back to UTF-8, and either way
                        // useDefaultEncoding is cleared so later calls skip sniffing. If no name
                        // was found, the options are left unchanged.
                        try {
                            ConfigNode options = (ConfigNode) this.data;
                            options.style = CharsetCodec.forName(charsetName);
                            options.useDefaultEncoding = false;
                        } catch (Exception e) {
                            ConfigNode options = (ConfigNode) this.data;
                            options.style = CharsetCodec.utf8();
                            options.useDefaultEncoding = false;
                        }
                    }
                }
                DocumentConfig properties = ((Workbook2) this.host).settings;
                properties.encoding = ((ConfigNode) this.data).style;
                properties.autoEncoding = false;
                // The HTML reader (HtmlTagParser and its importer) is not part of the engine: the
                // load refuses as FallbackSink refuses a format it has no reader for.
                throw new SheetStateException(4, "Unsupport file format: HTML");
            }
            default: {
                HtmlSaveOptions options = (HtmlSaveOptions) this.data;
                options.cancelled = false;
                options.exporting = true;
                String path;
                // The archive goes beside options.path, or beside the workbook's file name when
                // that is empty, named FileInfo.getBaseName plus ".mht". A fixed default path is
                // used when both are empty.
                if (StringUtil.isEmpty(options.path)) {
                    path = ((Workbook2) this.host).fileName;
                } else {
                    path = ((HtmlSaveOptions) this.data).path;
                }
                String archivePath = StringUtil.isEmpty(path) ? "c://main.mht" : FileInfo.getDirectory(path) + FileInfo.separator + FileInfo.getBaseName(path) + ".mht";
                ((HtmlSaveOptions) this.data).path = archivePath;
                MhtmlPart writer = new MhtmlPart();
                SheetExporter exporter = new SheetExporter((Workbook2) this.host, (HtmlSaveOptions) this.data);
                ((ExportTarget) exporter.target).writer = writer;
                exporter.handleEvent(null);
                exporter.dispose();
                // The parts come from the options' font list, and at least two are needed. The
                // last becomes firstPart and is written first; the one before it becomes
                // secondPart and is written last, in UTF-8. The last index is removed first so
                // that secondLast still points at the right entry.
                int size = (writer.parts = ((HtmlSaveOptions) this.data).font.parts).size();
                int last = size - 1;
                writer.firstPart = (ExportStream) writer.parts.get(last);
                int secondLast = size - 2;
                writer.secondPart = (ExportStream) writer.parts.get(secondLast);
                writer.parts.remove(last);
                writer.parts.remove(secondLast);
                (writer.writer = new OutputCloser(source)).writeLine("MIME-Version: 1.0");
                // After MIME-Version come the document type, the multipart boundary and a
                // plain-text preamble; then each part, closed by the delimiter followed by "--".
                writer.writer.writeLine("X-Document-Type: Workbook");
                writer.writer.writeLine(StringBuilders.of("Content-Type: multipart/related; boundary=\"").append(writer.boundary).append("\"")
                        .toString());
                writer.writer.newLine();
                writer.writer.writeLine("This document is a Single File Web Page, also known as a Web Archive file.  If you are seeing this message, your browser or editor doesn't support Web Archive files.  Please download a browser that supports Web Archive, such as Windows Internet Explorer.");
                writer.writer.newLine();
                writer.writer.flush(true, true);
                writer.writePart(writer.firstPart, writer.charset);
                for (; partIndex < writer.parts.size(); partIndex++) {
                    writer.writePart((ExportStream) writer.parts.get(partIndex), writer.charset);
                }
                writer.writePart(writer.secondPart, CharsetCodec.utf8());
                writer.writer.writeLine(writer.delimiter + "--");
                writer.writer.flush(true, true);
                return;
            }
        }
    }

    public WebArchiveWriter(Workbook2 workbook2, TextStyle textStyle) {
        this.kind = 0;
        this.host = workbook2;
        // A null style gets a new ConfigNode, another TextStyle is copied into one, and a
        // ConfigNode is used directly, so charset results write back into the caller's object.
        if (textStyle == null) {
            this.data = new ConfigNode();
        } else if (!(textStyle instanceof ConfigNode)) {
            TextStyle copy = new ConfigNode();
            this.data = copy;
            copy.copyFrom(textStyle);
        } else {
            this.data = (ConfigNode) textStyle;
        }
        workbook2.sheets.styles.get(15).setVerticalAlignment(1);
    }

    public WebArchiveWriter(Workbook2 workbook2, CopyableOptions copyableOptions) {
        this.kind = 1;
        this.host = workbook2;
        // An existing HtmlSaveOptions is reused as is. Any other options are wrapped. The font list
        // is reset either way.
        this.data = HtmlSaveOptions.class.isInstance(copyableOptions) ? (HtmlSaveOptions) copyableOptions : new HtmlSaveOptions(copyableOptions);
        ((HtmlSaveOptions) this.data).font = null;
    }

    public WebArchiveWriter(Context context) {
        this.kind = 2;
        Objects.requireNonNull(context);
        Resources resources = context.getResources();
        this.host = resources;
        // The package that owns this string resource becomes the package searched by getString.
        this.data = resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue);
    }

    public final String getString(String str) {
        int identifier = ((Resources) this.host).getIdentifier(str, "string", (String) this.data);
        // getIdentifier returns 0 when no string of that name exists, and that case is reported as
        // null.
        if (identifier == 0) {
            return null;
        }
        return ((Resources) this.host).getString(identifier);
    }
}
