/*
 * Binds the fragment_device_pdf layout, whose root is a LinearLayout, to typed references for an
 * empty-state LinearLayout, a CircularProgressIndicator, a RecyclerView and a SwipeRefreshLayout.
 * Both inflate overloads funnel into bind, which looks the four children up in declaration order
 * and builds the instance only when all are present. Otherwise it throws a NullPointerException
 * naming the first missing ID.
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

public final class FragmentDevicePdfBinding implements ViewBinding {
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
   * Only bind calls this, so every field comes from a successful lookup.
   */
  private FragmentDevicePdfBinding(@NonNull LinearLayout rootView,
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
  public static FragmentDevicePdfBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDevicePdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent for layout params without attaching, then attaches by hand when
    // asked, so bind always receives the layout root itself rather than the parent.
    View root = inflater.inflate(R.layout.fragment_device_pdf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDevicePdfBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // A break leaves id at the failing lookup: a layout lacking only swipePdfRecycle passes the
    // first three lookups and exits with id == R.id.swipePdfRecycle.
    missingId: {
      id = R.id.layNoDevicePdf;
      LinearLayout layNoDevicePdf = ViewBindings.findChildViewById(rootView, id);
      if (layNoDevicePdf == null) {
        break missingId;
      }

      id = R.id.progressDevicePdf;
      // The inferred type must match the view inflated under this ID; anything that is not a
      // CircularProgressIndicator throws ClassCastException instead of breaking.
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

      // Assumes the layout's top element is a LinearLayout; another root type throws
      // ClassCastException.
      return new FragmentDevicePdfBinding((LinearLayout) rootView, layNoDevicePdf,
          progressDevicePdf, recycleDevicePdf, swipePdfRecycle);
    }
    // Only reached via break; the resource name makes the message readable instead of a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
