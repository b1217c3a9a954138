package app.shape;

import app.util.TextUtil;

/**
 * The workbook's built-in document properties (Workbook3.getProperties, Workbook2.getSummary): DocumentProperty entries by name,
 * row 0 for the summary set and 1 for the document summary set, the property id in styleIndex (the custom properties
 * are NameTableWriter's, row 2).
 */
public final class GenericInverseLeaf extends ItemCollection {
    private static final String[] SUMMARY = {null, null, "Title", "Subject", "Author", "Keywords", "Comments", "Template",
            "LastSavedBy", "RevisionNumber", "TotalEditingTime", "LastPrinted", "CreatedTime", "LastSavedTime", "Pages",
            "Words", "Characters", null, "NameOfApplication", "Security"};
    private static final String[] DOCUMENT_SUMMARY = {null, null, "Category", "PresentationFormat", "Bytes", "Lines",
            "Paragraphs", "Slides", "Notes", "HiddenSlides", "MultimediaClips", "ScaleCrop", null, null, "Manager",
            "Company", "LinksUpToDate", "CharactersWithSpaces", null, null, null, null, null, null, null, null, null,
            "HyperlinkBase"};

    /** Whether the saved properties list the sheets (HeadingPairs and TitlesOfParts). */
    public boolean listsSheets = true;

    /** The named property; a known one that is not set yet is added with its empty value. */
    public final DocumentProperty getProperty(String name) {
        DocumentProperty cell = findItem(name);
        if (cell != null) {
            return cell;
        }
        for (int set = 0; set < 2; set++) {
            String[] names = set == 0 ? SUMMARY : DOCUMENT_SUMMARY;
            for (int id = 0; id < names.length; id++) {
                if (names[id] != null && names[id].equalsIgnoreCase(name)) {
                    return addItem(set, id, defaultValue(names[id]), names[id], false);
                }
            }
        }
        return addItem(1, -1, "", name, false);
    }

    private static Object defaultValue(String name) {
        switch (name) {
            case "TotalEditingTime":
                return 0.0;
            case "ScaleCrop":
            case "LinksUpToDate":
                return Boolean.FALSE;
            case "Pages": case "Words": case "Characters": case "Security": case "Bytes": case "Lines":
            case "Paragraphs": case "Slides": case "Notes": case "HiddenSlides": case "MultimediaClips":
            case "CharactersWithSpaces": case "RevisionNumber":
                return 0;
            default:
                return "";
        }
    }

    public final DocumentProperty get(String name) {
        return getProperty(name);
    }

    public final DocumentProperty child(String name) {
        return getProperty(name);
    }

    /** The named property when it is set, else null. */
    public final DocumentProperty find(String name) {
        return findItem(name);
    }

    private String text(String name) {
        DocumentProperty cell = findItem(name);
        return cell == null ? "" : TextUtil.toText(cell.value);
    }

    public final String getTitle() {
        return text("Title");
    }

    public final String getAuthor() {
        return text("Author");
    }

    public final String getSubject() {
        return text("Subject");
    }

    public final String getKeywords() {
        return text("Keywords");
    }

    /** The application that made the document. */
    public final String getApplicationName() {
        return text("NameOfApplication");
    }

    public final String getApplication() {
        return getApplicationName();
    }

    public final String getCreator() {
        return getApplicationName();
    }
}
