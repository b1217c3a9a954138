/*
 * Shows folders and files, keeping selection state in selectedItems, keyed by adapter position. A
 * non-null actionMode means selection mode. While it is active, a row tap goes to
 * SelectionClickListener instead of the Listener. Ending the action mode clears the selection,
 * drops actionMode and redraws every row, so taps open items again.
 */
package app.pdf.list;

import android.content.Context;
import android.text.format.Formatter;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.PdfDataType;

import java.util.ArrayList;

/**
 * Rows of a folder listing (folders and PDF files). A tap opens the row through the context's
 * Listener; a long press or a tap on the icon selects rows, with an action mode that counts them.
 */
public class DocumentSelectionAdapter extends RecyclerView.Adapter<DocumentSelectionAdapter.DocumentViewHolder> {
    public final Context context;
    public final ArrayList<PdfDataType> items;
    public final SparseBooleanArray selectedItems = new SparseBooleanArray();
    public Listener listener;
    public ActionMode actionMode;
    /**
     * Creating returns true so the mode starts. The other callbacks report nothing to prepare and
     * no items handled. Only destruction changes state.
     */
    public final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // The selection is cleared before notifyDataSetChanged, so the rebind draws every row
            // unselected.
            selectedItems.clear();
            actionMode = null;
            notifyDataSetChanged();
        }
    };

    public DocumentSelectionAdapter(Context context, ArrayList<PdfDataType> items) {
        this.context = context;
        this.items = items;
        // The listener is optional. Without it, taps outside selection mode do nothing, because
        // the click handler checks for null.
        if (context instanceof Listener) {
            listener = (Listener) context;
        }
    }

    @NonNull
    @Override
    public DocumentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DocumentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pdf, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DocumentViewHolder holder, int position) {
        PdfDataType item = items.get(position);
        holder.titleView.setText(item.getName());
        // A folder shows its item count and a file shows its size, both in the field the layout
        // uses for the modified date.
        if (item.isDirectory()) {
            holder.iconView.setImageResource(R.drawable.ic_file);
            holder.detailView.setText(String.valueOf(item.getNumItems()));
        } else {
            holder.iconView.setImageResource(R.drawable.ic_pdf_document);
            holder.detailView.setText(Formatter.formatShortFileSize(context, item.getLength()));
        }
        // Activation and background are set from the same flag on every bind, because holders are
        // recycled. Otherwise a highlight could remain on a row that is no longer selected. Zero
        // is a transparent background.
        holder.itemView.setActivated(selectedItems.get(position, false));
        holder.itemView.setBackgroundColor(selectedItems.get(position, false)
                ? context.getResources().getColor(R.color.colorLightGray) : 0);
        // One listener serves icon taps, long presses, and row taps made during selection mode.
        SelectionClickListener selectionClickListener = new SelectionClickListener(this, holder);
        holder.iconView.setOnClickListener(selectionClickListener);
        // Returning true consumes the long press, so no ordinary click follows it.
        holder.itemView.setOnLongClickListener(v -> {
            selectionClickListener.onClick(v);
            return true;
        });
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than taken from the bind, because rows may
            // have moved since. A value of -1 means the holder is no longer bound, and such a tap
            // is ignored.
            int current = holder.getBindingAdapterPosition();
            if (actionMode != null) {
                selectionClickListener.onClick(v);
            } else if (listener != null && current >= 0) {
                listener.onItemClick(items.get(current));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final class DocumentViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView detailView;
        public final ImageView iconView;

        public DocumentViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvPdfTitle);
            detailView = itemView.findViewById(R.id.tvLastPdfModified);
            iconView = itemView.findViewById(R.id.ivIcon);
            // The shared list_item_pdf layout has a star and a menu button that this list does not
            // use, so both are hidden.
            itemView.findViewById(R.id.imgStar).setVisibility(View.GONE);
            itemView.findViewById(R.id.imgMore).setVisibility(View.GONE);
        }
    }

    public interface Listener {
        void onItemClick(PdfDataType item);
    }
}
