/*
 * Binds each BookmarkData in the given list to a row showing its title and page number. The
 * constructor casts the context to OnBookmarkDataSelectedListener, so only an activity that
 * implements it can host this adapter. A row tap passes that row's bookmark straight to the
 * activity.
 */
package app.pdf.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.BookmarkData;

import java.util.List;

/**
 * Rows of the bookmarks saved for one PDF: title and page. A tap hands the bookmark to the
 * hosting activity, which implements OnBookmarkDataSelectedListener.
 */
public class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.BookmarkViewHolder> {
    private final Context context;
    private final List<BookmarkData> bookmarks;
    private final LinearLayout emptyView;
    private final OnBookmarkDataSelectedListener listener;

    public BookmarkAdapter(Context context, List<BookmarkData> bookmarks, LinearLayout emptyView) {
        this.context = context;
        this.bookmarks = bookmarks;
        this.emptyView = emptyView;
        // The cast throws ClassCastException if the context does not implement
        // OnBookmarkDataSelectedListener.
        this.listener = (OnBookmarkDataSelectedListener) context;
    }

    @NonNull
    @Override
    public BookmarkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and false gives the row RecyclerView layout params but leaves
        // attaching it to RecyclerView.
        return new BookmarkViewHolder(LayoutInflater.from(context).inflate(R.layout.list_item_bookmark, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BookmarkViewHolder holder, int position) {
        final BookmarkData bookmark = bookmarks.get(position);
        holder.tvTitle.setText(bookmark.getTitle());
        // The stored page number is shown as it is, with no offset added.
        holder.tvPage.setText(String.valueOf(bookmark.getPageNumber()));
        // The listener is rebuilt on every bind around the final bookmark. A recycled holder
        // therefore reports the bookmark it now shows, not an earlier one.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBookmarkDataSelected(bookmark);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }

    public interface OnBookmarkDataSelectedListener {
        void onBookmarkDataSelected(BookmarkData bookmarkData);
    }

    public static class BookmarkViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvPage;

        BookmarkViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvBookmarkTitle);
            tvPage = itemView.findViewById(R.id.tvBookmarkPage);
        }
    }
}
