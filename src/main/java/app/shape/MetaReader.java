package app.shape;

import chart.render2.ChartUtils;

/**
 * Reads an ODF package's meta.xml (office:meta) into the workbook's document properties: title,
 * subject, description, keywords, the initial and the last author, the dates and the generator.
 */
public final class MetaReader {
    /** The elements of office:document-meta OdfPackageReader looks for: office:meta only. */
    public static final StringIndex metaElementNames = new StringIndex("meta");

    /** The office:meta children read, in the order readMetaElement switches on them. */
    public static final StringIndex PROPERTY_NAMES = new StringIndex("title", "subject", "description", "keyword",
            "initial-creator", "creator", "creation-date", "date", "generator", "editing-cycles");

    /** The document property each of PROPERTY_NAMES fills. */
    private static final String[] PROPERTIES = {"Title", "Subject", "Comments", "Keywords", "Author", "LastSavedBy",
            "CreatedTime", "LastSavedTime", "NameOfApplication", "RevisionNumber"};

    public final SheetContext2 context;

    public MetaReader(SheetContext2 context) {
        this.context = context;
    }

    /** Reads one office:meta element and its property children; the reader ends past it. */
    public final void readMetaElement(XmlReader reader) {
        if (reader.isEmptyElement()) {
            reader.skip();
            return;
        }
        GenericInverseLeaf properties = this.context.document.sheets.getProperties();
        reader.enter();
        while (ChartUtils.readBoolean(reader)) {
            int index = PROPERTY_NAMES.indexOf(reader.current.name);
            if (index < 0) {
                reader.skip();
                continue;
            }
            String text = readElementText(reader);
            if (index == 3) {
                // Each keyword is an element of its own; they are kept as one list.
                String keywords = properties.getKeywords();
                text = keywords.length() == 0 ? text : keywords + " " + text;
            }
            if (index == 9) {
                properties.getProperty(PROPERTIES[index]).value = NumberUtil.toInt(text);
            } else if (index == 6 || index == 7) {
                DateValue date = parseDate(text);
                if (date != null) {
                    properties.getProperty(PROPERTIES[index]).value = date;
                }
            } else {
                properties.getProperty(PROPERTIES[index]).value = text;
            }
        }
    }

    /** An ODF date and time ("2024-05-06T07:08:09", fractions and a zone left out), or null. */
    static DateValue parseDate(String text) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{4})-(\\d{2})-(\\d{2})(?:T(\\d{2}):(\\d{2})(?::(\\d{2}))?)?").matcher(text.trim());
        if (!m.lookingAt()) {
            return null;
        }
        int hour = m.group(4) == null ? 0 : Integer.parseInt(m.group(4));
        int minute = m.group(5) == null ? 0 : Integer.parseInt(m.group(5));
        int second = m.group(6) == null ? 0 : Integer.parseInt(m.group(6));
        return new DateValue(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)), hour, minute, second);
    }

    /** The text an element holds (its text nodes, children included); the reader ends past the element. */
    public static String readElementText(XmlReader reader) {
        StringBuilder text = new StringBuilder();
        if (reader.isEmptyElement()) {
            reader.skip();
            return "";
        }
        int depth = 0;
        reader.read();
        while (true) {
            int kind = reader.current.index;
            if (kind == XmlReader.NONE) {
                break;
            }
            if (kind == XmlReader.TEXT || kind == XmlReader.WHITESPACE && depth >= 0 && reader.current.value != null
                    && reader.current.value.length() > 0 && reader.current.value.trim().length() == 0 && text.length() > 0) {
                text.append(reader.current.value);
            } else if (kind == XmlReader.ELEMENT && !reader.isEmptyElement()) {
                depth++;
            } else if (kind == XmlReader.END_ELEMENT) {
                if (depth == 0) {
                    reader.read();
                    break;
                }
                depth--;
            }
            reader.read();
        }
        return text.toString();
    }
}
