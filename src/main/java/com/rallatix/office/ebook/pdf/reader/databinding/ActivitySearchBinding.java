/*
 * Binds the five views of the activity_search layout, among them the app's own MaterialSearchView,
 * to typed final fields. The inflate overloads create the view tree, and bind looks up each child
 * by id. Only when all are present does bind call the private constructor. The first missing child
 * ends the call with a NullPointerException naming its id.
 */
package com.rallatix.office.ebook.pdf.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.searchview.MaterialSearchView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class ActivitySearchBinding implements ViewBinding {
  /**
   * Private root returned by getRoot; bind casts it to LinearLayout, so the layout's top element
   * must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final LinearLayout layNoDevicePdf;

  @NonNull
  public final CircularProgressIndicator progressDevicePdf;

  @NonNull
  public final RecyclerView recycleDevicePdf;

  /**
   * Typed as the app's own MaterialSearchView, so the layout must use that class under this id or
   * the lookup throws ClassCastException.
   */
  @NonNull
  public final MaterialSearchView searchBarPdf;

  private ActivitySearchBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull LinearLayout layNoDevicePdf,
      @NonNull CircularProgressIndicator progressDevicePdf,
      @NonNull RecyclerView recycleDevicePdf, @NonNull MaterialSearchView searchBarPdf) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.layNoDevicePdf = layNoDevicePdf;
    this.progressDevicePdf = progressDevicePdf;
    this.recycleDevicePdf = recycleDevicePdf;
    this.searchBarPdf = searchBarPdf;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a root with no parent and no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the returned view is the layout root that bind expects, even
    // when a parent supplies layout params.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    // A null parent with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Children are checked in a fixed order; for example, if progressDevicePdf and
    // recycleDevicePdf are both absent, only progressDevicePdf is reported.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.layNoDevicePdf;
      LinearLayout layNoDevicePdf = ViewBindings.findChildViewById(rootView, id);
      if (layNoDevicePdf == null) {
        break missingId;
      }

      id = R.id.progressDevicePdf;
      // The generic result type follows the declared CircularProgressIndicator, so a plain
      // ProgressBar with this id would throw ClassCastException.
      CircularProgressIndicator progressDevicePdf = ViewBindings.findChildViewById(rootView, id);
      if (progressDevicePdf == null) {
        break missingId;
      }

      id = R.id.recycleDevicePdf;
      RecyclerView recycleDevicePdf = ViewBindings.findChildViewById(rootView, id);
      if (recycleDevicePdf == null) {
        break missingId;
      }

      id = R.id.searchBarPdf;
      MaterialSearchView searchBarPdf = ViewBindings.findChildViewById(rootView, id);
      if (searchBarPdf == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded.
      return new ActivitySearchBinding((LinearLayout) rootView, appBar, layNoDevicePdf,
          progressDevicePdf, recycleDevicePdf, searchBarPdf);
    }
    // Resolves the id to a name like package:id/app_bar for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
