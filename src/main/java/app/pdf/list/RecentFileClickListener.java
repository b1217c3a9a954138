/*
 * Opens the tapped recent document by passing the item at this row's current position to the
 * adapter's listener, if one is set.
 */
package app.pdf.list;

import android.view.View;

public final class RecentFileClickListener implements View.OnClickListener {
        public final DocumentListAdapter adapter;
        public final DocumentListAdapter.PdfViewHolder holder;

        @Override
        public final void onClick(View view) {

            int position = this.holder.getBindingAdapterPosition();
            // getBindingAdapterPosition is -1 while the row is not bound, and the size check
            // ignores positions that the list no longer has.
            if (adapter.listener != null && position >= 0
                    && position < adapter.items.size()) {
                adapter.listener.onPdfClick(adapter.items.get(position));
            }

        }

    public RecentFileClickListener(DocumentListAdapter pdfListAdapter2, DocumentListAdapter.PdfViewHolder pdfViewHolder) {
        this.adapter = pdfListAdapter2;
        this.holder = pdfViewHolder;
    }
}
