package app.shape;

/**
 * The run context of a workbook (Workbook2.context): long passes over the book (the pivot styler's
 * label and cell-style passes) call check() between steps, the same cancel check SheetPaginator's
 * loops make through the book's presenter.
 */
public final class WorkbookContext {
    public final Workbook2 book;

    public WorkbookContext(Workbook2 book) {
        this.book = book;
    }

    /** The cancel check: the book's presenter stops the work when the host has interrupted it. */
    public final void check() {
        if (this.book.defaultPresenter != null)
            this.book.defaultPresenter.P();
    }
}
