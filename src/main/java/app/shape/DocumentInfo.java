package app.shape;

/**
 * The package a workbook was loaded from. While the package readers run, container's target is
 * the open zip archive; details and revisionData hold the package's parts kept after loading.
 */
public final class DocumentInfo {
    public CallbackAdapter2 container;
    public Object details;
    public Object revisionData;
}
