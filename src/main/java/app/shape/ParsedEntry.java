/*
 * Reads one entry from a WireReader as a sequence of tagged fields. It fills a new ParsedEntry
 * until a tag with field number 0 ends it. The entry's style is taken from the table store's
 * currentTable before any field is read.
 */
package app.shape;

import java.util.ArrayList;

public final class ParsedEntry {

    public ParsedEntry(TableStore layoutstate)
    {
        context = layoutstate;
    }

    public TableStore context;
    public PropertyBag style;
    public ArrayList keywords;
    public ArrayList references;
    public String title;

    public static ParsedEntry parse(TableStore layoutstate, WireReader codedinputstream, int i)
    {
        ParsedEntry pagetemplateparser = new ParsedEntry(layoutstate);
        pagetemplateparser.style = layoutstate.currentTable;
        // When i is negative, pushLimit is called before the fields are read.
        if (i < 0)
            codedinputstream.pushLimit();
        // The loop exits only through the return for field 0.
        do
        {
            IndexRange tag = codedinputstream.readTag();
            // Fields 3, 8 and 11 are kept. Fields 1 and 10 are read and discarded. Any other field
            // is skipped using the tag's minIndex.
            switch (tag.maxIndex)
            {
            default:
                codedinputstream.skipField(tag.minIndex);
                break;

            case 0: // '\0'
                return pagetemplateparser;

            case 10: // '\n'
                codedinputstream.readBool();
                break;

            case 8: // '\b'
                pagetemplateparser.keywords = ListParser.read(codedinputstream);
                break;

            case 3:
                pagetemplateparser.title = codedinputstream.readString();
                // Line separators (U+2028) in the title become newlines.
                if (pagetemplateparser.title != null)
                    pagetemplateparser.title = pagetemplateparser.title.replace('\u2028', '\n');
                break;

            case 1:
                codedinputstream.readRawVarint32();
                break;

            case 11: // '\013'
                pagetemplateparser.references = ListParser.read(codedinputstream);
                break;
            }
        } while (true);
    }
}
