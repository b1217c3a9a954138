/*
 * Reads the source document into a list of lines, then lays them out top to bottom on pages of the
 * chosen size, font and colours, and saves the result. createPdfFromTextFile drives everything:
 * readLines supplies the raw lines, printable replaces what the font cannot encode, and wrap
 * splits each line into pieces no wider than the text area. Each piece is shown on its own
 * baseline. The page loop keeps the open content stream and the current baseline y between pieces,
 * and opens a new page whenever no stream exists yet or y has dropped below the bottom margin.
 */
package com.rallatix.office.ebook.pdf.reader.pdfreader.utils;

import android.app.Activity;
import android.graphics.Color;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.TextToPDFOptions;

import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the text of a .txt, .doc or .docx file into a new PDF in the PDF folder, named after the
 * options' file name. Lines are wrapped to the page width and run onto as many pages as needed.
 */
public class TextToPDFUtils {

    /**
     * Space in points kept clear on every side of the page; the text area is the page size minus
     * twice this in each direction.
     */
    private static final float MARGIN = 50f;
    /**
     * Line spacing as a multiple of the font size; at 12 pt the baseline moves down 15.6 points
     * per line.
     */
    private static final float LEADING = 1.3f;

    private final Activity activity;

    public TextToPDFUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * fileExtension (".txt", ".doc" or ".docx") tells how the source file is read.
     */
    public void createPdfFromTextFile(TextToPDFOptions options, String fileExtension) throws IOException {
        // All source text is read before any page is made, so a read failure throws before a file
        // is saved.
        List<String> lines = readLines(options, fileExtension);
        String outputPath = new DirectoryUtils(activity).getOrCreatePdfDirectory().getPath() + "/"
                + options.getOutFileName() + activity.getString(R.string.pdf_ext);

        // Any family that is not a Standard 14 font name falls back to Times Roman in fontName.
        PDType1Font font = new PDType1Font(fontName(options.getFontFamily()));
        float fontSize = options.getFontSize();
        float leading = fontSize * LEADING;
        PDRectangle pageSize = pageSize(options.getPageSize());
        // Usable line width, e.g. 612 - 100 = 512 points on a LETTER page.
        float width = pageSize.getWidth() - 2 * MARGIN;

        try (PDDocument document = new PDDocument()) {
            PDPageContentStream stream = null;
            // Only meaningful once stream is set; the first piece always opens a page because
            // stream is still null.
            float y = 0;
            for (String line : lines) {
                for (String part : wrap(font, fontSize, width, printable(font, line))) {
                    // Starting at height - MARGIN and dropping by leading per piece, a LETTER page
                    // at 12 pt holds 45 pieces (baselines 742 down to 55.6) before y reaches 40,
                    // falls below 50 and a new page starts.
                    if (stream == null || y < MARGIN) {
                        if (stream != null) {
                            // The text object must be ended before its stream is closed; the
                            // finished page keeps what was written to it.
                            stream.endText();
                            stream.close();
                        }
                        PDPage page = new PDPage(pageSize);
                        document.addPage(page);
                        stream = new PDPageContentStream(document, page);
                        int pageColor = options.getPageColor();
                        // White pages skip the fill; otherwise a full-page rectangle is painted
                        // before any text so the text lands on top. Components scale from 0–255 to
                        // 0–1, e.g. 0xFF336699 gives 0.2, 0.4, 0.6.
                        if (pageColor != Color.WHITE) {
                            stream.setNonStrokingColor(Color.red(pageColor) / 255f, Color.green(pageColor) / 255f, Color.blue(pageColor) / 255f);
                            stream.addRect(0, 0, pageSize.getWidth(), pageSize.getHeight());
                            stream.fill();
                        }
                        // The fill colour is set to the font colour after the background fill,
                        // because text is drawn with the non-stroking colour.
                        int fontColor = options.getFontColor();
                        stream.setNonStrokingColor(Color.red(fontColor) / 255f, Color.green(fontColor) / 255f, Color.blue(fontColor) / 255f);
                        stream.beginText();
                        stream.setFont(font, fontSize);
                        stream.setLeading(leading);
                        y = pageSize.getHeight() - MARGIN;
                        // Places the first baseline at the top left of the text area; later
                        // newLine calls move down by the leading set just above.
                        stream.newLineAtOffset(MARGIN, y);
                    }
                    stream.showText(part);
                    // newLine moves by the stream's leading, and y is tracked alongside so the
                    // page-break test knows where the baseline is.
                    stream.newLine();
                    y -= leading;
                }
            }
            // When no line was read, one blank page is added so the saved document still has a
            // page; otherwise the last page's text object and stream are closed before saving.
            if (stream == null) {
                document.addPage(new PDPage(pageSize));
            } else {
                stream.endText();
                stream.close();
            }
            document.save(new File(outputPath));
        }
    }

    private List<String> readLines(TextToPDFOptions options, String fileExtension) throws IOException {
        List<String> lines = new ArrayList<>();
        // The input stream is closed when this block exits, including by the early return for
        // plain text.
        try (InputStream in = activity.getContentResolver().openInputStream(options.getInFileUri())) {
            String text;
            if (".docx".equals(fileExtension)) {
                try (XWPFWordExtractor extractor = new XWPFWordExtractor(new XWPFDocument(in))) {
                    text = extractor.getText();
                }
            } else if (".doc".equals(fileExtension)) {
                try (WordExtractor extractor = new WordExtractor(in)) {
                    text = extractor.getText();
                }
            } else {
                // Plain text, and any extension other than .doc or .docx, is decoded as UTF-8;
                // readLine drops the line terminators.
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    lines.add(line);
                }
                return lines;
            }
            // Word text is split on CRLF, LF or a lone CR; split drops trailing empty strings, so
            // blank lines at the very end are not kept while blank lines inside the text remain.
            for (String line : text.split("\\r?\\n|\\r")) {
                lines.add(line);
            }
        }
        return lines;
    }

    /**
     * Tabs become spaces, and characters the standard font cannot show become '?'.
     */
    private static String printable(PDType1Font font, String line) {
        String text = line.replace("\t", "    ");
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            try {
                // encode throws when the font's encoding has no code for the character; such
                // characters become '?' here, so showText later receives only text the font can
                // encode.
                font.encode(String.valueOf(c));
                out.append(c);
            } catch (IllegalArgumentException | IOException e) {
                out.append('?');
            }
        }
        return out.toString();
    }

    private static List<String> wrap(PDType1Font font, float fontSize, float width, String text) throws IOException {
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        // Limit -1 keeps empty strings, so runs of spaces and leading or trailing spaces survive
        // wrapping, and an empty line yields one empty piece that still takes a line on the page.
        for (String word : text.split(" ", -1)) {
            String candidate = current.length() == 0 ? word : current + " " + word;
            // When adding the word would overflow, the line so far is emitted and the word starts
            // a new line; nothing is emitted while current is still empty.
            if (current.length() > 0 && textWidth(font, fontSize, candidate) > width) {
                parts.add(current.toString());
                current.setLength(0);
                candidate = word;
            }
            // A single word wider than the line is cut where it reaches the margin.
            while (textWidth(font, fontSize, candidate) > width && candidate.length() > 1) {
                // Searches down from one character short of the whole word for the longest prefix
                // that fits; end stops at 1, so each cut emits at least one character and the loop
                // always shortens candidate.
                int end = candidate.length() - 1;
                while (end > 1 && textWidth(font, fontSize, candidate.substring(0, end)) > width) {
                    end--;
                }
                parts.add(candidate.substring(0, end));
                candidate = candidate.substring(end);
            }
            // What remains after cutting, which fits unless it is a single character, becomes the
            // start of the next line.
            current.setLength(0);
            current.append(candidate);
        }
        // The last line is always added, so wrap never returns an empty list.
        parts.add(current.toString());
        return parts;
    }

    private static float textWidth(PDType1Font font, float fontSize, String text) throws IOException {
        // getStringWidth gives thousandths of the font size; 5000 units at 12 pt is 60 points.
        return font.getStringWidth(text) / 1000f * fontSize;
    }

    private static Standard14Fonts.FontName fontName(String family) {
        for (Standard14Fonts.FontName name : Standard14Fonts.FontName.values()) {
            // Matches the enum constant name exactly, e.g. "HELVETICA_BOLD"; null or any other
            // text falls through to Times Roman.
            if (name.name().equals(family)) {
                return name;
            }
        }
        return Standard14Fonts.FontName.TIMES_ROMAN;
    }

    private static PDRectangle pageSize(String name) {
        // Null and unrecognised names both give A4.
        if (name == null) {
            return PDRectangle.A4;
        }
        switch (name) {
            case "A3":
                return PDRectangle.A3;
            case "A5":
                return PDRectangle.A5;
            case "LETTER":
                return PDRectangle.LETTER;
            case "LEGAL":
                return PDRectangle.LEGAL;
            default:
                return PDRectangle.A4;
        }
    }
}
