package app.shape;

/**
 * One entry of [Content_Types].xml: a Default entry maps an extension to a content type, any
 * other entry overrides the content type of one part name.
 */
public final class ContentTypeEntry {
    public String partName;
    public String contentType;
    public String extension;
    public boolean isDefault;

    public ContentTypeEntry(String partName, String contentType, String extension, boolean isDefault) {
        this.partName = partName;
        this.contentType = contentType;
        this.extension = extension;
        this.isDefault = isDefault;
    }

    public ContentTypeEntry() {
    }
}
