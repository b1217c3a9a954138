/*
 * Shows files for a picker. A tap either toggles the row in selectedPositions or hands the file to
 * the ItemClickListener. The multiSelection flag, fixed at construction, decides which. The
 * selection is keyed by adapter position and is only read back through getSelectedPositions.
 */
package app.pdf.list;

import android.text.format.Formatter;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.PdfDataType;

import java.util.ArrayList;
import java.util.List;

/**
 * The files a picker offers. In multi-selection a tap marks or unmarks a row (the caller reads
 * getSelectedPositions); otherwise a tap picks the file through the ItemClickListener.
 */
public class PdfListAdapter extends RecyclerView.Adapter<PdfListAdapter.PdfViewHolder> {
    public List<PdfDataType> items;
    public final ItemClickListener listener;
    public final boolean multiSelection;
    /**
     * Keys are adapter positions. Unselecting stores false rather than deleting the key, so false
     * entries can remain.
     */
    public final SparseBooleanArray selectedPositions = new SparseBooleanArray();

    public PdfListAdapter(List<PdfDataType> items, ItemClickListener listener, boolean multiSelection) {
        // A null list becomes an empty one, so getItemCount never fails.
        this.items = items == null ? new ArrayList<>() : items;
        this.listener = listener;
        this.multiSelection = multiSelection;
    }

    /**
     * Only true entries are returned, in ascending order, because SparseBooleanArray keeps its
     * keys sorted. For example, tapping rows 3, 1 and then 3 again leaves {1: true, 3: false},
     * which returns [1].
     */
    public List<Integer> getSelectedPositions() {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < selectedPositions.size(); i++) {
            if (selectedPositions.valueAt(i)) {
                positions.add(selectedPositions.keyAt(i));
            }
        }
        return positions;
    }

    @NonNull
    @Override
    public PdfViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PdfViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pdf, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PdfViewHolder holder, int position) {
        PdfDataType pdf = items.get(position);
        holder.titleView.setText(pdf.getName());
        holder.detailView.setText(Formatter.formatShortFileSize(holder.itemView.getContext(), pdf.getLength()));
        // Lower-casing the path makes ".PDF" and ".pdf" choose the same icon.
        String path = pdf.getAbsolutePath().toLowerCase();
        // The first matching suffix wins. For example, "report.XLSX" gets the Excel icon. There is
        // no PowerPoint case, so ".ppt" falls through to ic_file.
        holder.iconView.setImageResource(path.endsWith(".pdf") ? R.drawable.ic_pdf_document
                : path.endsWith(".xls") || path.endsWith(".xlsx") ? R.drawable.ic_excel_document
                : path.endsWith(".doc") || path.endsWith(".docx") ? R.drawable.ic_word_document
                : path.endsWith(".txt") ? R.drawable.ic_txt_document : R.drawable.ic_file);
        // The background is reset on every bind because holders are recycled. Zero is transparent.
        holder.itemView.setBackgroundColor(selectedPositions.get(position, false)
                ? holder.itemView.getResources().getColor(R.color.colorLightGray) : 0);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time. A value of -1, meaning the holder is not bound, is
            // ignored.
            int current = holder.getBindingAdapterPosition();
            if (current < 0) {
                return;
            }
            if (multiSelection) {
                // Toggling and then notifying this one row redraws its background from the new
                // flag.
                selectedPositions.put(current, !selectedPositions.get(current, false));
                notifyItemChanged(current);
            } else {
                // The listener is called without a null check, so a single-selection adapter needs
                // a non-null one.
                listener.onItemClick(items.get(current));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static final class PdfViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView detailView;
        public final ImageView iconView;

        public PdfViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvPdfTitle);
            detailView = itemView.findViewById(R.id.tvLastPdfModified);
            iconView = itemView.findViewById(R.id.ivIcon);
            // The star and menu button of the shared layout are not used here, so both are hidden.
            itemView.findViewById(R.id.imgStar).setVisibility(View.GONE);
            itemView.findViewById(R.id.imgMore).setVisibility(View.GONE);
        }
    }

    public interface ItemClickListener {
        void onItemClick(PdfDataType pdf);
    }

    /** What a picker with a selection is. */
    public interface SelectionListener {
    }
}
