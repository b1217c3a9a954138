package app.pdf.data;

import androidx.recyclerview.widget.DiffUtil;

import com.rallatix.office.ebook.pdf.reader.pdfreader.models.PdfDataType;

import java.util.List;

/**
 * Compares two file lists for DocumentListAdapter: the same path is the same row; its contents are the
 * same while its name, size, date and star are.
 */
public final class PdfListDiffCallback extends DiffUtil.Callback {
    private final List<PdfDataType> oldItems;
    private final List<PdfDataType> newItems;

    public PdfListDiffCallback(List<PdfDataType> oldItems, List<PdfDataType> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        return oldItems.get(oldPosition).getAbsolutePath().equals(newItems.get(newPosition).getAbsolutePath());
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        PdfDataType a = oldItems.get(oldPosition);
        PdfDataType b = newItems.get(newPosition);
        return a.getName().equals(b.getName()) && a.getLength().equals(b.getLength())
                && a.getLastModified() == b.getLastModified() && a.isStarred() == b.isStarred();
    }
}
