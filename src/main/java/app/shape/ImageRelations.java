/*
 * A sheet shape of kind 33 that holds image relationship names, paths and a picture.
 */
package app.shape;

import app.shape.StringIndex;

public final class ImageRelations extends SheetShape {

    /**
     * Gives the image relationship type in both its transitional and strict OOXML namespace form.
     */
    public static final StringIndex IMAGE_REL_TYPE = new StringIndex("http://schemas.openxmlformats." + "org/officeDocument/2006/relationships/image", "http://purl.oclc.org/ooxml/officeDocument/relationships/image");


    public String[] names = new String[5];
    public String[] paths = new String[5];
    public GroupShape2 picture;

    public ImageRelations(ShapeList doc) {
        super(doc, 33, doc);
    }
}
