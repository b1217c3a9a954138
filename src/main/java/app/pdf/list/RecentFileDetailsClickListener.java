/*
 * Shows the options bottom sheet for a recent document when its details control is tapped, passing
 * the file's absolute path and a from-recent flag as the fragment arguments.
 */
package app.pdf.list;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import app.pdf.contents.PdfOptionsSheet;

public final class RecentFileDetailsClickListener implements View.OnClickListener {
    public final DocumentListAdapter adapter;
    public final DocumentListAdapter.PdfViewHolder holder;

    public RecentFileDetailsClickListener(DocumentListAdapter pdfListAdapter2, DocumentListAdapter.PdfViewHolder pdfViewHolder) {
        this.adapter = pdfListAdapter2;
        this.holder = pdfViewHolder;
    }

    @Override
    public final void onClick(View view) {

        int position = this.holder.getBindingAdapterPosition();

        if (position >= 0) {
            // The same position is read again; it must lie inside the current items list before
            // that list is indexed.
            int adapterPosition = this.holder.getBindingAdapterPosition();

            if (adapterPosition >= 0 && adapterPosition < adapter.items.size()) {
                String absolutePath = adapter.items.get(adapterPosition).getAbsolutePath();
                Bundle bundle = new Bundle();
                bundle.putString("com.rallatix.office.ebook.pdf.reader.pdfreader.FROM_RECENT", absolutePath);
                bundle.putBoolean("fromRecent", true);
                PdfOptionsSheet bottomSheetRecent = new PdfOptionsSheet();
                bottomSheetRecent.setArguments(bundle);
                // adapter.context must be an AppCompatActivity, because the sheet is shown through
                // its support fragment manager; logTag becomes the fragment tag.
                bottomSheetRecent.show(((AppCompatActivity) adapter.context).getSupportFragmentManager(), bottomSheetRecent.logTag);
            }

        }
    }
}
