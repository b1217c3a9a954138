/*
 * Binds the fragment_recent layout, a LinearLayout root, to a FloatingActionButton plus the same
 * four list views, by the same IDs, as FragmentDevicePdfBinding: an empty-state layout, a progress
 * indicator, a RecyclerView and a SwipeRefreshLayout. The inflate overloads end in bind, which
 * looks up the five children starting with fabClear and builds the binding only if none is
 * missing. A missing child raises a NullPointerException with that view's resource name, so a
 * layout lacking the button fails before any list view is checked.
 */
package com.rallatix.office.ebook.pdf.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallatix.office.ebook.pdf.reader.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class FragmentRecentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FloatingActionButton fabClear;

  @NonNull
  public final LinearLayout layNoDevicePdf;

  @NonNull
  public final CircularProgressIndicator progressDevicePdf;

  @NonNull
  public final RecyclerView recycleDevicePdf;

  @NonNull
  public final SwipeRefreshLayout swipePdfRecycle;

  /**
   * Private, so the five children always come from bind's lookups.
   */
  private FragmentRecentBinding(@NonNull LinearLayout rootView,
      @NonNull FloatingActionButton fabClear, @NonNull LinearLayout layNoDevicePdf,
      @NonNull CircularProgressIndicator progressDevicePdf,
      @NonNull RecyclerView recycleDevicePdf, @NonNull SwipeRefreshLayout swipePdfRecycle) {
    this.rootView = rootView;
    this.fabClear = fabClear;
    this.layNoDevicePdf = layNoDevicePdf;
    this.progressDevicePdf = progressDevicePdf;
    this.recycleDevicePdf = recycleDevicePdf;
    this.swipePdfRecycle = swipePdfRecycle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here whatever the caller passes, so the root, not the parent, is
    // returned and bound.
    View root = inflater.inflate(R.layout.fragment_recent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecentBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // fabClear is checked first, so a layout missing both the button and the RecyclerView reports
    // R.id.fabClear.
    missingId: {
      id = R.id.fabClear;
      // The inferred type must match: a view under R.id.fabClear that is not a
      // FloatingActionButton throws ClassCastException instead of breaking.
      FloatingActionButton fabClear = ViewBindings.findChildViewById(rootView, id);
      if (fabClear == null) {
        break missingId;
      }

      id = R.id.layNoDevicePdf;
      LinearLayout layNoDevicePdf = ViewBindings.findChildViewById(rootView, id);
      if (layNoDevicePdf == null) {
        break missingId;
      }

      id = R.id.progressDevicePdf;
      CircularProgressIndicator progressDevicePdf = ViewBindings.findChildViewById(rootView, id);
      if (progressDevicePdf == null) {
        break missingId;
      }

      id = R.id.recycleDevicePdf;
      RecyclerView recycleDevicePdf = ViewBindings.findChildViewById(rootView, id);
      if (recycleDevicePdf == null) {
        break missingId;
      }

      id = R.id.swipePdfRecycle;
      SwipeRefreshLayout swipePdfRecycle = ViewBindings.findChildViewById(rootView, id);
      if (swipePdfRecycle == null) {
        break missingId;
      }

      // Casting requires the layout root to be a LinearLayout; any other type throws
      // ClassCastException.
      return new FragmentRecentBinding((LinearLayout) rootView, fabClear, layNoDevicePdf,
          progressDevicePdf, recycleDevicePdf, swipePdfRecycle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
