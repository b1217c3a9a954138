/*
 * Flips the starred state of one file path. The new state is read from the database, stored there,
 * copied into the adapter's row model and the row's icon, then posted on EventBus so other lists
 * can update.
 */
package app.pdf.list;

import android.view.View;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.DataUpdatedEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Stars or unstars the row's file in the database and tells the other lists.
 */
public final class StarClickListener implements View.OnClickListener {
    public final DocumentListAdapter adapter;
    public final String path;
    public final DocumentListAdapter.PdfViewHolder holder;

    public StarClickListener(DocumentListAdapter adapter, String path, DocumentListAdapter.PdfViewHolder holder) {
        this.adapter = adapter;
        this.path = path;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The new state is the opposite of what the database holds, not of what the row shows.
        boolean starred = !adapter.selectionMenu.isStared(path);
        if (starred) {
            adapter.selectionMenu.addStaredPDF(path);
        } else {
            adapter.selectionMenu.removeStaredPDF(path);
        }
        // The bounds check skips the model update when the holder is unbound (-1) or the list has
        // since shrunk. The database and the event are still updated.
        int position = holder.getBindingAdapterPosition();
        if (position >= 0 && position < adapter.items.size()) {
            adapter.items.get(position).setStarred(starred);
        }
        // The icon is changed in place, with no notifyItemChanged.
        holder.starView.setImageResource(starred ? R.drawable.ic_action_star_yellow : R.drawable.ic_action_star);
        EventBus.getDefault().post(new DataUpdatedEvent.DevicePDFStaredEvent(path, starred));
    }
}
