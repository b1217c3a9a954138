/*
 * Binds a list of documents to RecyclerView rows. Each row shows the name, the modification date
 * with the file size, a star state and, in list layout only, an icon picked from the path's
 * extension. Grid or list layout is read once from the default shared preferences in the
 * constructor, and both view creation and the view holder use it. The items list is replaced
 * either wholesale with a full refresh or through a computed diff that reports per-row changes.
 * Click listeners built on each bind receive this adapter and the row's holder. The constructing
 * activity must implement OnPdfClickListener.
 */
package app.pdf.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.BatchingListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.PdfDataType;
import com.rallatix.office.ebook.pdf.reader.pdfreader.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import com.rallatix.office.ebook.pdf.reader.pdfreader.data.DbHelper;
import app.pdf.data.PdfListDiffCallback;

public final class DocumentListAdapter extends RecyclerView.Adapter {
    /**
     * Backing rows; setItems, filter and applyDiff store the passed list itself rather than a
     * copy.
     */
    public List<PdfDataType> items = new ArrayList<>();
    public OnPdfClickListener listener;
    /**
     * Read only in the constructor, so a later change to the preference applies only to a newly
     * built adapter.
     */
    public boolean gridMode;
    public Context context;
    /**
     * Holds the DbHelper instance obtained from the context in the constructor.
     */
    public DbHelper selectionMenu;

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A null list starts as empty; a context that does not implement OnPdfClickListener is
     * rejected with a RuntimeException after the preference and DbHelper have been read.
     */
    public DocumentListAdapter(FragmentActivity forListView, List<PdfDataType> list) {
        items = list == null ? new ArrayList<>(): list;
        context = forListView;
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        gridMode = sharedPref.getBoolean("prefs_grid_view_enabled", false);
        selectionMenu = DbHelper.getInstance(context);
        if (context instanceof OnPdfClickListener) {
            listener = (OnPdfClickListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnPdfClickListener");
        }


    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater;
        View view;
        // Only the row layout resource differs between the branches; the view holder then looks up
        // the same child ids in either layout.
        if (gridMode) {
            inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.list_item_pdf_grid, parent, false);
        } else {
            inflater = LayoutInflater.from(parent.getContext());
            view = inflater.inflate(R.layout.list_item_pdf, parent, false);
        }

        // Return a new holder instance
        return new PdfViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PdfViewHolder viewHolder = (PdfViewHolder) holder;
        PdfDataType pdf = items.get(position);
        String pdfUri = pdf.getAbsolutePath();
        Long length = pdf.getLength();
        String title = pdf.getName();
        viewHolder.titleView.setText(title);
        // The second text line joins the formatted modification time and the short file size with
        // " | " between them.
        viewHolder.modifiedView.setText(Utils.formatDateToHumanReadable(pdf.getLastModified()) + " | " +
                Formatter.formatShortFileSize(context, length.longValue()));
        // The star drawable is set on every bind because holders are recycled and would otherwise
        // keep the previous row's star.
        if (pdf.isStarred()) {
            viewHolder.starView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_action_star_yellow));
        } else {
            viewHolder.starView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_action_star));
        }
        // Matching is case-sensitive against the whole path, so "report.PDF" falls through to the
        // generic file icon; in grid mode the icon view is left untouched.
        if (!gridMode) {
            if (pdfUri.endsWith(".doc") || pdfUri.endsWith(".docx")) {
                viewHolder.iconView.setImageResource(R.drawable.ic_word_document);
            } else if (pdfUri.endsWith(".pdf")) {
                viewHolder.iconView.setImageResource(R.drawable.ic_pdf_document);
            } else if (pdfUri.endsWith(".xls") || pdfUri.endsWith(".xlsx")) {
                viewHolder.iconView.setImageResource(R.drawable.ic_excel_document);
            } else if (pdfUri.endsWith(".ppt") || pdfUri.endsWith(".pptx")) {
                viewHolder.iconView.setImageResource(R.drawable.ic_ppt_document);
            } else if (pdfUri.endsWith(".txt")) {
                viewHolder.iconView.setImageResource(R.drawable.ic_txt_document);
            } else {
                viewHolder.iconView.setImageResource(R.drawable.ic_file);
            }
        }

        // here is the selection starred listener
        View.OnClickListener starViewOnClickListener = new StarClickListener(this, pdfUri,viewHolder);
        // Each bind attaches new listeners that replace those left from the holder's previous
        // item; they are given the adapter and holder, not a fixed position.
        viewHolder.starView.setOnClickListener(starViewOnClickListener);


        View.OnClickListener openListener = new RecentFileClickListener(this,viewHolder);
        viewHolder.itemLayout.setOnClickListener(openListener);

        //here is the selection menu listener
        View.OnClickListener selectionLayoutOnClickListener = new RecentFileDetailsClickListener(this, viewHolder);
        viewHolder.moreView.setOnClickListener(selectionLayoutOnClickListener);
    }



    /**
     * Replaces the list and redraws every row at once, without item-level change notifications.
     */
    public void setItems(ArrayList<PdfDataType> pdfs) {

        items = pdfs;
        notifyDataSetChanged();
    }

    /**
     * Computes the differences between the current and new lists, with move detection enabled, and
     * reports them to the RecyclerView as item-level changes.
     */
    public void applyDiff(List<PdfDataType> newItems) {

        // A null current or incoming list counts as empty, so passing null removes every row.
        if (items == null) {
            items = new ArrayList<>();
        }
        final List<PdfDataType> nextItems = (newItems != null) ? newItems : new ArrayList<>();

        final PdfListDiffCallback callback = new PdfListDiffCallback(items, nextItems);
        final DiffUtil.DiffResult result = DiffUtil.calculateDiff(callback, true);
        // Batching merges adjacent operations of the same kind into one range notification before
        // AdapterListUpdateCallback forwards it to this adapter.
        final BatchingListUpdateCallback updateCallback = new BatchingListUpdateCallback(
                new AdapterListUpdateCallback(this));
        // The diff is built against the old list, which stays in items until the updates are
        // dispatched; the new list is stored only afterwards.
        result.dispatchUpdatesTo(updateCallback);

        // Finally, assign the new list to adapter field
        items = nextItems;
    }

    /**
     * Replaces the activity listener taken in the constructor.
     */
    public void setPdfClickListener(OnPdfClickListener listener) {
        this.listener = listener;
    }

    /** Shows a new list of files. */
    public void updatePdfData(List<PdfDataType> pdfs) {
        // Goes through the diff path, unlike filter, so changes are reported row by row.
        applyDiff(pdfs);
    }

    /** Shows the rows that match a search, keeping the full list with the caller. */
    public void filter(List<PdfDataType> pdfs) {
        // Stored directly with a full refresh, so the adapter then holds the caller's list object
        // itself.
        items = pdfs;
        notifyDataSetChanged();
    }

    /**
     * Caches a row's child views once per inflated row; being an inner class lets it read the
     * adapter's layout mode.
     */
    public final class PdfViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView modifiedView;
        public ImageView starView;

        public ImageView iconView;
        public RelativeLayout itemLayout;
        public ImageView moreView;


        public PdfViewHolder(View itemView) {
            super(itemView);
            if (gridMode) {
                final ImageView PdfImageView = itemView.findViewById(R.id.imgPdfImage);
            } else {
                iconView = itemView.findViewById(R.id.ivIcon);
            }
            // These ids are looked up whatever the layout mode, so both row layouts must define
            // them for binding to work.
            titleView = itemView.findViewById(R.id.tvPdfTitle);
            modifiedView = itemView.findViewById(R.id.tvLastPdfModified);
            TextView pdfSizeView = itemView.findViewById(R.id.tvPdfSize);
            starView = itemView.findViewById(R.id.imgStar);
            // findViewById gives null when the inflated layout lacks this id; onBindViewHolder
            // only uses iconView in list mode.
            iconView = itemView.findViewById(R.id.ivIcon);
            itemLayout = itemView.findViewById(R.id.rLayPdf);
            moreView = itemView.findViewById(R.id.imgMore);
        }
    }

    /**
     * Callback for opening a document; the constructor takes it from the hosting activity.
     */
    public interface OnPdfClickListener {
        void onPdfClick(PdfDataType pdf);
    }
}
