package app.shape;

/**
 * The character format a text run or span carries into a text block; an inherited format takes
 * its values from the enclosing block and is not copied (CommentShape.applyRunFormat/applySpanFormat).
 */
public class Format {
    public boolean inherited;
}
