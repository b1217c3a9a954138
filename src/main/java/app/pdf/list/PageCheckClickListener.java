package app.pdf.list;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.rallatix.office.ebook.pdf.reader.R;

/**
 * Toggles the tapped page in the adapter's selection and keeps the action mode in step: the first
 * tap starts it, the title counts the selected pages, and an empty selection ends it.
 */
public final class PageCheckClickListener implements View.OnClickListener {
    public final OrganizePagesAdapter adapter;
    public final OrganizePagesAdapter.PageViewHolder holder;

    public PageCheckClickListener(OrganizePagesAdapter adapter, OrganizePagesAdapter.PageViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        if (adapter.actionMode == null) {
            adapter.actionMode = ((AppCompatActivity) adapter.context).startSupportActionMode(adapter.callback);
        }
        if (adapter.selectedPositions.get(position, false)) {
            adapter.selectedPositions.delete(position);
        } else {
            adapter.selectedPositions.put(position, true);
        }
        adapter.notifyItemChanged(position);

        int count = adapter.selectedPositions.size();
        if (count == 0) {
            adapter.actionMode.finish();
        } else {
            adapter.actionMode.setTitle(count + " " + adapter.context.getString(R.string.selected));
            adapter.actionMode.invalidate();
        }
    }
}
