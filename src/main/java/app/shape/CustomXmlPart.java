package app.shape;

public final class CustomXmlPart extends SheetShape {
    public String customXmlType;
    public byte[] payload;

    /**
     * Each construction records event code 201.
     */
    public CustomXmlPart(ShapeList parent) {
        super(parent, 34, parent);
        customXmlType = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXml";
        AppState.events.record((short) 201);
    }

    /**
     * Reads setting 16644 with default 0 on every call. Nothing is cached.
     */
    public final int getStatus() {
        return this.properties.getAttributes().getInt(16644, 0);
    }


    /** getStatus under the name the shape copier reads it by: the 1-based picture index (property 16644). */
    public final int getPictureIndex() {
        return getStatus();
    }
}
