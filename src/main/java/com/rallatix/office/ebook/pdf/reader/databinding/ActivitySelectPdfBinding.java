/*
 * Binds the eight views of the activity_select_pdf layout, including an EditText, the app's
 * MaterialSearchView and a RecyclerView, to typed final fields. Either inflate overload creates
 * the tree and hands its root to bind. bind resolves each child by id in a fixed order and builds
 * the object only when all are present. A missing child ends the call with a NullPointerException
 * that names its resource id.
 */
package com.rallatix.office.ebook.pdf.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.searchview.MaterialSearchView;

public final class ActivitySelectPdfBinding implements ViewBinding {
  /**
   * Private root returned by getRoot; bind casts it to ConstraintLayout, so the layout must start
   * with one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Held as a FrameLayout here; the same ads_container id is a CardView in the organize-pages
   * binding, so each field type follows its own layout.
   */
  @NonNull
  public final FrameLayout adsContainer;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final FrameLayout myTemplate;

  @NonNull
  public final RecyclerView recycleSelectPdfFile;

  /**
   * Held as a CardView; the lookup casts to that class, so the layout must use a CardView under
   * rlDone.
   */
  @NonNull
  public final CardView rlDone;

  @NonNull
  public final RelativeLayout rlTop;

  @NonNull
  public final MaterialSearchView searchBarPdf;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so only bind creates instances, after all eight children are found.
   */
  private ActivitySelectPdfBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adsContainer, @NonNull EditText etSearch,
      @NonNull FrameLayout myTemplate, @NonNull RecyclerView recycleSelectPdfFile,
      @NonNull CardView rlDone, @NonNull RelativeLayout rlTop,
      @NonNull MaterialSearchView searchBarPdf, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.adsContainer = adsContainer;
    this.etSearch = etSearch;
    this.myTemplate = myTemplate;
    this.recycleSelectPdfFile = recycleSelectPdfFile;
    this.rlDone = rlDone;
    this.rlTop = rlTop;
    this.searchBarPdf = searchBarPdf;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectPdfBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach false so the returned view is the layout root bind expects.
    View root = inflater.inflate(R.layout.activity_select_pdf, parent, false);
    // A null parent with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectPdfBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups stop at the first null; if etSearch and rlTop are both missing, only etSearch is
    // reported.
    missingId: {
      id = R.id.ads_container;
      FrameLayout adsContainer = ViewBindings.findChildViewById(rootView, id);
      if (adsContainer == null) {
        break missingId;
      }

      id = R.id.etSearch;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.my_template;
      FrameLayout myTemplate = ViewBindings.findChildViewById(rootView, id);
      if (myTemplate == null) {
        break missingId;
      }

      id = R.id.recycleSelectPdfFile;
      RecyclerView recycleSelectPdfFile = ViewBindings.findChildViewById(rootView, id);
      if (recycleSelectPdfFile == null) {
        break missingId;
      }

      id = R.id.rlDone;
      CardView rlDone = ViewBindings.findChildViewById(rootView, id);
      if (rlDone == null) {
        break missingId;
      }

      id = R.id.rlTop;
      RelativeLayout rlTop = ViewBindings.findChildViewById(rootView, id);
      if (rlTop == null) {
        break missingId;
      }

      id = R.id.searchBarPdf;
      // Needs the app's MaterialSearchView class under this id, or the assignment throws
      // ClassCastException.
      MaterialSearchView searchBarPdf = ViewBindings.findChildViewById(rootView, id);
      if (searchBarPdf == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeeded.
      return new ActivitySelectPdfBinding((ConstraintLayout) rootView, adsContainer, etSearch,
          myTemplate, recycleSelectPdfFile, rlDone, rlTop, searchBarPdf, toolbar);
    }
    // Maps the int id to a readable name like package:id/rlDone for the error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
