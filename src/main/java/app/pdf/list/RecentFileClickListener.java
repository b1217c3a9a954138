package app.pdf.list;

import android.view.View;

public final class RecentFileClickListener implements View.OnClickListener {
        public final PdfListAdapter2 adapter;
        public final PdfListAdapter2.PdfViewHolder holder;

        @Override
        public final void onClick(View view) {

            int getBindingAdapterPosition = this.holder.getBindingAdapterPosition();
            PdfListAdapter2 adapter = this.adapter;
            // The position is -1 once the holder is unbound. The upper bound check also covers a
            // list that has shrunk since the bind.
            if (adapter.listener != null && getBindingAdapterPosition >= 0
                    && getBindingAdapterPosition < adapter.items.size()) {
                adapter.listener.onPdfClick(adapter.items.get(getBindingAdapterPosition));
            }

        }

    public RecentFileClickListener(PdfListAdapter2 pdfListAdapter2, PdfListAdapter2.PdfViewHolder pdfViewHolder) {
        this.adapter = pdfListAdapter2;
        this.holder = pdfViewHolder;
    }
}
