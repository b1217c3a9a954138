package app.shape;

/**
 * The workbook's annotation list (Workbook3.getAnnotations makes it on first use with kind 1).
 */
public final class AnnotationStore extends RecordList2 {
    public final int kind;

    public AnnotationStore(int kind) {
        this.kind = kind;
    }
}
