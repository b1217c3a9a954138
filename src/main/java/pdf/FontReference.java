package pdf;

/** A use of a font resource in the written document, by the resource name it refers to. */
public final class FontReference {
    public String name;

    public FontReference(String name) {
        this.name = name;
    }
}
