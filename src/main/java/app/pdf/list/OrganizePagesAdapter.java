/*
 * Shows PDF page thumbnails in a grid and lets the user delete a selected set of pages through an
 * action mode. The selection is held in selectedPositions, keyed by adapter position. Binding
 * shows a page's overlay when its position is a key there, and getSelectedPositions turns those
 * keys into a list that both binding and the action mode read. The action mode callback darkens
 * the status bar when it starts. On delete it removes the selected pages from the shared list with
 * item or range notifications, and on finish it clears the selection, rebinds those rows and
 * restores the status bar.
 */
package app.pdf.list;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.ShareAsPictureActivity;
import com.rallatix.office.ebook.pdf.reader.pdfreader.models.PDFPage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class OrganizePagesAdapter extends RecyclerView.Adapter<OrganizePagesAdapter.PageViewHolder> {
     /**
      * Backing list stored by reference, not copied, so the deletions in the action mode change
      * the caller's list too.
      */
     public List<PDFPage> pages;
     /**
      * Selection keyed by adapter position; the code here reads only which keys exist, never the
      * stored boolean.
      */
     public SparseBooleanArray selectedPositions = new SparseBooleanArray();
     public Context context;
     /**
      * The action mode currently running, set back to null in onDestroyActionMode.
      */
     public ActionMode actionMode;
     public ActionModeCallback callback;

    public OrganizePagesAdapter(ShareAsPictureActivity activity, ArrayList<PDFPage> pages) {
        this.pages = pages;
        this.context = activity;
        // context must be assigned before this line, because the callback's field initializer and
        // constructor read it to reach the window and colour resources, and it must be an Activity
        // for that cast to work.
        this.callback = new ActionModeCallback();
        pages.size();
    }

    
    /**
     * Copies every key of selectedPositions into a new list in ascending key order, since
     * SparseBooleanArray keeps its keys sorted; e.g. keys {7, 2, 4} come back as [2, 4, 7].
     * Callers may sort or edit the result without touching the selection.
     */
    public final ArrayList<Integer> getSelectedPositions() {
        final int n = this.selectedPositions.size();
        final ArrayList<Integer> selectedPositions = new ArrayList<Integer>();
        for (int i = 0; i < n; ++i) {
            selectedPositions.add(this.selectedPositions.keyAt(i));
        }
        return selectedPositions;
    }

    @Override
    public final int getItemCount() {
        return this.pages.size();
    }

    @Override
    public final PageViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int n) {
        return new PageViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_item_organize_pages_grid, viewGroup, false));
    }

    @Override
    public final void onBindViewHolder(final PageViewHolder pageViewHolder, final int n) {
        final PDFPage pdfPage = this.pages.get(n);
        Picasso imageLoader = Picasso.with(context);
        Uri thumbnailUri = pdfPage.getThumbnailUri();
        // Center crop needs a target size; fit() takes it from the ImageView once it is laid out.
        imageLoader.load(thumbnailUri).fit().centerCrop().into(pageViewHolder.pageImageView, null);
        pageViewHolder.pageNumberView.setText(String.valueOf(pdfPage.getPageNumber()));
        // The overlay is visible only when this row's position is a selection key; the check
        // rebuilds the key list on every bind.
        pageViewHolder.organizeLayout.setVisibility(this.getSelectedPositions().contains(n) ? View.VISIBLE : View.GONE);
        // A new listener is made on each bind, so it always refers to the holder now showing this
        // row.
        pageViewHolder.mainLayout.setOnClickListener(new PageCheckClickListener(this, pageViewHolder));
    }

    public final class PageViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mainLayout;
        public TextView pageNumberView;
        public ImageView pageImageView;
        public LinearLayout organizeLayout;


        public PageViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.rLayMain);
            pageNumberView = itemView.findViewById(R.id.tvPageNumber);
            pageImageView = itemView.findViewById(R.id.imgPdfImage);
            organizeLayout = itemView.findViewById(R.id.layOrgnizePage);
        }
    }


    /**
     * Runs the delete action mode and the status bar look: entering clears the light-status-bar
     * flag and fades the bar from primary to gray, and leaving reverses both.
     */
    public final class ActionModeCallback implements ActionMode.Callback {
        /**
         * The system UI flags are read once when the callback is built, then edited in place on
         * each enter and leave.
         */
        public int savedSystemUiVisibility;
        public View decorView = ((Activity) context).getWindow().getDecorView();
        public int primaryColor;
        public int grayColor;

        public ActionModeCallback() {
            this.savedSystemUiVisibility = decorView.getSystemUiVisibility();
            this.primaryColor = context.getResources().getColor(R.color.colorPrimaryDark);
            this.grayColor = context.getResources().getColor(R.color.colorDarkerGray);
        }

        @Override
        public final boolean onActionItemClicked(final ActionMode actionMode, final MenuItem menuItem) {
            if (menuItem.getItemId() == R.id.action_delete) {
                final ArrayList<Integer> selectedPositions = getSelectedPositions();
                // The run check below counts a value as consecutive only when it is one less than
                // the value before it, so it needs the highest position first; removing high
                // indices first also keeps the lower pending indices valid.
                Collections.sort(selectedPositions, new DescendingIntComparator());

                // Remove runs of consecutive positions at once so range notifications can be used
                while (!selectedPositions.isEmpty()) {
                    if (selectedPositions.size() == 1) {
                        final int intValue = selectedPositions.get(0);
                        // intValue is a primitive int, so List.remove(int) removes by index rather
                        // than searching for an Integer object.
                        pages.remove(intValue);
                        notifyItemRemoved(intValue);
                        selectedPositions.remove(0);
                    } else {
                        int n;
                        int i;
                        // Counts the run that starts at element 0: n grows while each next value
                        // is exactly one below the previous one. Example: [7, 4, 3, 2] gives n = 1
                        // because 4 is not 6; once 7 is removed, [4, 3, 2] gives n = 3.
                        for (n = 1, i = 1; selectedPositions.size() > i && selectedPositions.get(i).equals(selectedPositions.get(i - 1) - 1); ++i) {
                            ++n;
                        }
                        if (n == 1) {
                            final int intValue2 = selectedPositions.get(0);
                            pages.remove(intValue2);
                            notifyItemRemoved(intValue2);
                        } else {
                            // The run's lowest position is its last element. Removing that index n
                            // times deletes the whole run because the later items shift down into
                            // it; e.g. index 2 removed three times drops old positions 2, 3 and 4,
                            // followed by one notifyItemRangeRemoved(2, 3).
                            final int intValue3 = selectedPositions.get(n - 1);
                            for (int j = 0; j < n; ++j) {
                                pages.remove(intValue3);
                            }
                            notifyItemRangeRemoved(intValue3, n);
                        }
                        // Drops the n handled positions from the front of the work list; the outer
                        // loop ends when the list is empty.
                        for (int k = 0; k < n; ++k) {
                            selectedPositions.remove(0);
                        }
                    }
                }
                // Finishing the mode calls onDestroyActionMode, which clears the selection and
                // restores the status bar.
                actionMode.finish();
            }
            return true;
        }

        @Override
        public final void onDestroyActionMode(final ActionMode actionMode) {
            // getSelectedPositions returns a snapshot, so clearing the array on the first pass
            // does not end the loop early; each previously selected position still gets
            // notifyItemChanged and rebinds without its overlay.
            for (final Integer n : getSelectedPositions()) {
                selectedPositions.clear();
                notifyItemChanged(n);
            }
            // Sets the light-status-bar flag again, which was cleared when the mode was created.
            this.savedSystemUiVisibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            this.decorView.setSystemUiVisibility(this.savedSystemUiVisibility);
            // Fades the status bar from gray back to primary over 300 ms, setting the colour on
            // every animation frame.
            final ValueAnimator ofObject = ValueAnimator.ofObject(new ArgbEvaluator(),
                    this.grayColor, this.primaryColor);
            ofObject.setDuration(300L);
            ofObject.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(final ValueAnimator valueAnimator) {
                   ((Activity) OrganizePagesAdapter.this.context).getWindow().setStatusBarColor((Integer) valueAnimator.getAnimatedValue());
                }
            });
            ofObject.start();
            OrganizePagesAdapter.this.actionMode = null;
        }

        @Override
        public final boolean onPrepareActionMode(final ActionMode actionMode, final Menu menu) {
            // Returning false tells the action mode that the menu inflated in onCreateActionMode
            // was not changed.
            return false;
        }

        @Override
        public final boolean onCreateActionMode(final ActionMode actionMode, final Menu menu) {
            actionMode.getMenuInflater().inflate(R.menu.activity_organize_pages_action_mode, menu);
            // Clears the light-status-bar flag, so the status bar icons are drawn light over the
            // darker gray.
            this.savedSystemUiVisibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            this.decorView.setSystemUiVisibility(this.savedSystemUiVisibility);
            final ValueAnimator ofObject = ValueAnimator.ofObject(new ArgbEvaluator(),
                    this.primaryColor, this.grayColor);
            ofObject.setDuration(300L);
            // ActionModeAnimatorListener receives each frame of the fade from primary to gray.
            ofObject.addUpdateListener(new ActionModeAnimatorListener(this));
            ofObject.start();
            // Returning true lets the action mode start.
            return true;
        }
    }

}
