/*
 * Lists the entries of a PDF's table of contents, one row per PdfDocument.Bookmark in the given
 * list. The constructor casts the context to OnBookmarkSelectedListener, so the host must
 * implement it. A row tap passes that row's entry back, and the host then goes to that entry's
 * page.
 */
package app.pdf.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatix.office.ebook.pdf.reader.R;
import com.shockwave.pdfium.PdfDocument;

import java.util.List;

/**
 * Rows of a PDF's table of contents: each entry's title and its one-based page. A tap hands the
 * entry to the hosting activity, which implements OnBookmarkSelectedListener.
 */
public class PageAdapter extends RecyclerView.Adapter<PageAdapter.PageViewHolder> {
    private final Context context;
    private final List<PdfDocument.Bookmark> bookmarks;
    private final OnBookmarkSelectedListener listener;

    public PageAdapter(Context context, List<PdfDocument.Bookmark> bookmarks) {
        this.context = context;
        this.bookmarks = bookmarks;
        // The cast throws ClassCastException when the context does not implement
        // OnBookmarkSelectedListener.
        this.listener = (OnBookmarkSelectedListener) context;
    }

    @NonNull
    @Override
    public PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PageViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_contents, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PageViewHolder holder, int position) {
        final PdfDocument.Bookmark bookmark = bookmarks.get(position);
        holder.tvTitle.setText(bookmark.getTitle());
        // getPageIdx is zero-based, so an entry at index 0 shows as page "1".
        holder.tvPage.setText(String.valueOf(bookmark.getPageIdx() + 1));
        // The listener is rebuilt around the final bookmark on each bind, so a recycled holder
        // reports the entry it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBookmarkSelected(bookmark);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    public interface OnBookmarkSelectedListener {
        void onBookmarkSelected(PdfDocument.Bookmark bookmark);
    }

    public static class PageViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvPage;

        PageViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvContentsTitle);
            tvPage = itemView.findViewById(R.id.tvContentsPage);
        }
    }
}
