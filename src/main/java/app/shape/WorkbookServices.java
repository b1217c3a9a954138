package app.shape;

/** A workbook's services (Workbook3.services): the context that holds its resource loader. */
public final class WorkbookServices {
    public final ServiceContext context = new ServiceContext();
}
