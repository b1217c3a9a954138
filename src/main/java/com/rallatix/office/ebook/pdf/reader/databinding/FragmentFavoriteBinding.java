/*
 * Binds the fragment_favorite layout, over a LinearLayout root, to the same four view fields, with
 * the same IDs and types, that FragmentDevicePdfBinding uses. Code written against one of these
 * bindings can read layNoDevicePdf, progressDevicePdf, recycleDevicePdf and swipePdfRecycle by the
 * same names on the other, but the two classes share no type beyond ViewBinding. Inflation always
 * ends in bind, which checks every child before the constructor runs and reports the first missing
 * one by resource name.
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
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class FragmentFavoriteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layNoDevicePdf;

  @NonNull
  public final CircularProgressIndicator progressDevicePdf;

  @NonNull
  public final RecyclerView recycleDevicePdf;

  @NonNull
  public final SwipeRefreshLayout swipePdfRecycle;

  /**
   * Private; bind is the only creator, so no field is ever null.
   */
  private FragmentFavoriteBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layNoDevicePdf,
      @NonNull CircularProgressIndicator progressDevicePdf,
      @NonNull RecyclerView recycleDevicePdf, @NonNull SwipeRefreshLayout swipePdfRecycle) {
    this.rootView = rootView;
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
  public static FragmentFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so the returned view is the layout root; the addView below
    // does the attaching when requested and needs a non-null parent then.
    View root = inflater.inflate(R.layout.fragment_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFavoriteBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // Lookups run in field order, so with two IDs absent the message names whichever comes first,
    // e.g. progressDevicePdf before recycleDevicePdf.
    missingId: {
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

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new FragmentFavoriteBinding((LinearLayout) rootView, layNoDevicePdf,
          progressDevicePdf, recycleDevicePdf, swipePdfRecycle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
