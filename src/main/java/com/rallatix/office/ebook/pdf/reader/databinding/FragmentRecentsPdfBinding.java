/*
 * Binds the fragment_recents_pdf layout, whose root is a FrameLayout, to an empty-state
 * LinearLayout, a platform ProgressBar, a RecyclerView and a SwipeRefreshLayout. Its IDs differ
 * from those of the other list bindings. inflate creates the hierarchy and hands the root to bind,
 * which finds the four children in declaration order. It then either builds the binding or throws
 * a NullPointerException naming the first ID it could not find.
 */
package com.rallatix.office.ebook.pdf.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallatix.office.ebook.pdf.reader.R;

public final class FragmentRecentsPdfBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout layNoRecentPdf;

  @NonNull
  public final ProgressBar progressRecentPdfHistory;

  @NonNull
  public final RecyclerView recyclerRecentPdfHistory;

  @NonNull
  public final SwipeRefreshLayout swipeRecentPdfRefresh;

  /**
   * Private; every argument is a view that bind has already found.
   */
  private FragmentRecentsPdfBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout layNoRecentPdf, @NonNull ProgressBar progressRecentPdfHistory,
      @NonNull RecyclerView recyclerRecentPdfHistory,
      @NonNull SwipeRefreshLayout swipeRecentPdfRefresh) {
    this.rootView = rootView;
    this.layNoRecentPdf = layNoRecentPdf;
    this.progressRecentPdfHistory = progressRecentPdfHistory;
    this.recyclerRecentPdfHistory = recyclerRecentPdfHistory;
    this.swipeRecentPdfRefresh = swipeRecentPdfRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecentsPdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecentsPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent without attaching gives the root layout params from that container while
    // still returning the root itself for bind.
    View root = inflater.inflate(R.layout.fragment_recents_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecentsPdfBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // id tracks the current lookup; e.g. with layNoRecentPdf and progressRecentPdfHistory found
    // but recyclerRecentPdfHistory absent, the break leaves id == R.id.recyclerRecentPdfHistory.
    missingId: {
      id = R.id.layNoRecentPdf;
      LinearLayout layNoRecentPdf = ViewBindings.findChildViewById(rootView, id);
      if (layNoRecentPdf == null) {
        break missingId;
      }

      id = R.id.progressRecentPdfHistory;
      ProgressBar progressRecentPdfHistory = ViewBindings.findChildViewById(rootView, id);
      if (progressRecentPdfHistory == null) {
        break missingId;
      }

      id = R.id.recyclerRecentPdfHistory;
      RecyclerView recyclerRecentPdfHistory = ViewBindings.findChildViewById(rootView, id);
      if (recyclerRecentPdfHistory == null) {
        break missingId;
      }

      id = R.id.swipeRecentPdfRefresh;
      SwipeRefreshLayout swipeRecentPdfRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRecentPdfRefresh == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root and throws ClassCastException for any other type.
      return new FragmentRecentsPdfBinding((FrameLayout) rootView, layNoRecentPdf,
          progressRecentPdfHistory, recyclerRecentPdfHistory, swipeRecentPdfRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning null so that bind keeps its @NonNull contract.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
