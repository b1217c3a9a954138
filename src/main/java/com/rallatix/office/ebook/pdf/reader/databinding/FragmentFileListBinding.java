/*
 * Binds the fragment_file_list layout, rooted in a ConstraintLayout, to an empty-state
 * LinearLayout, a platform ProgressBar and a RecyclerView. Unlike the list bindings built on
 * SwipeRefreshLayout, it has no refresh container. inflate delegates to bind, which looks up the
 * three children in order and throws a NullPointerException with the missing view's resource name
 * as soon as one lookup returns null.
 */
package com.rallatix.office.ebook.pdf.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallatix.office.ebook.pdf.reader.R;

public final class FragmentFileListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout layNoBrowserData;

  @NonNull
  public final ProgressBar progressBrowsePdf;

  @NonNull
  public final RecyclerView recyclerBrowsePdf;

  private FragmentFileListBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout layNoBrowserData, @NonNull ProgressBar progressBrowsePdf,
      @NonNull RecyclerView recyclerBrowsePdf) {
    this.rootView = rootView;
    this.layNoBrowserData = layNoBrowserData;
    this.progressBrowsePdf = progressBrowsePdf;
    this.recyclerBrowsePdf = recyclerBrowsePdf;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFileListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root; a true attachToParent then
    // adds it to the parent, which must be non-null.
    View root = inflater.inflate(R.layout.fragment_file_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFileListBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // Each lookup sets id first, so after a break id is the one that failed, e.g.
    // R.id.progressBrowsePdf when layNoBrowserData exists but the progress bar does not.
    missingId: {
      id = R.id.layNoBrowserData;
      LinearLayout layNoBrowserData = ViewBindings.findChildViewById(rootView, id);
      if (layNoBrowserData == null) {
        break missingId;
      }

      id = R.id.progressBrowsePdf;
      // ProgressBar here is the android.widget class, not a Material indicator, so the view under
      // this ID must be a ProgressBar or a subclass of it.
      ProgressBar progressBrowsePdf = ViewBindings.findChildViewById(rootView, id);
      if (progressBrowsePdf == null) {
        break missingId;
      }

      id = R.id.recyclerBrowsePdf;
      RecyclerView recyclerBrowsePdf = ViewBindings.findChildViewById(rootView, id);
      if (recyclerBrowsePdf == null) {
        break missingId;
      }

      // The cast ties this binding to a ConstraintLayout root; other root types throw
      // ClassCastException.
      return new FragmentFileListBinding((ConstraintLayout) rootView, layNoBrowserData,
          progressBrowsePdf, recyclerBrowsePdf);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
