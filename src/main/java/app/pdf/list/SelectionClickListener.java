/*
 * Toggles the clicked row's selection in its DocumentSelectionAdapter and keeps the contextual
 * action mode in step. The first click starts the mode, each toggle updates its title with the
 * selection count, and clearing the last selection finishes it.
 */
package app.pdf.list;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatix.office.ebook.pdf.reader.R;

public final class SelectionClickListener implements View.OnClickListener {
    public final DocumentSelectionAdapter.DocumentViewHolder holder;
    public final DocumentSelectionAdapter adapter;

    public SelectionClickListener(final DocumentSelectionAdapter adapter, final DocumentSelectionAdapter.DocumentViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(final View v) {
        final int position = holder.getAdapterPosition();
        // A holder that has been removed from the adapter or is awaiting layout has no position,
        // so the click is ignored.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }

        // The adapter's context must be an AppCompatActivity for this cast.
        if (adapter.actionMode == null) {
            // Start the contextual action mode on the first selection
            adapter.actionMode = ((AppCompatActivity) adapter.context).startSupportActionMode(adapter.actionModeCallback);

        }
        // Update the selection state in our SparseArray then notify the RecyclerView of the change
        final boolean isSelected = adapter.selectedItems.get(position, false);
        if (isSelected) {

            adapter.selectedItems.delete(position);
        } else {

            adapter.selectedItems.put(position, true);
        }
        adapter.notifyItemChanged(position);


        // Manage the Contextual Action Bar (CAB) state/lifespan
        final int selectionCount = adapter.selectedItems.size();
        // With two rows selected, the title reads the count 2, a space and the "selected" string
        // resource; invalidate then asks the mode to refresh its menu.
        if (selectionCount == 0) {

            adapter.actionMode.finish();
        } else {

            adapter.actionMode.setTitle(selectionCount + " " + adapter.context.getString(R.string.selected));
            adapter.actionMode.invalidate();
        }
    }
}
