/*
 * Binds the four views of the activity_select_images layout to typed final fields. inflate builds
 * the tree and passes its root to bind, which finds each child by id before building the object. A
 * missing child raises a NullPointerException naming the first absent id.
 */
package com.rallatix.office.ebook.pdf.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallatix.office.ebook.pdf.reader.R;

public final class ActivitySelectImagesBinding implements ViewBinding {
  /**
   * Private root from getRoot; bind needs it to be a ConstraintLayout because it casts to one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressImgSelect;

  @NonNull
  public final RecyclerView recyclerSelectImgFromGallery;

  /**
   * Typed as Spinner; a view of another class under this id fails the lookup with
   * ClassCastException.
   */
  @NonNull
  public final Spinner spinnerGalleryDirectory;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances exist only after bind has found all four children.
   */
  private ActivitySelectImagesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progressImgSelect,
      @NonNull RecyclerView recyclerSelectImgFromGallery,
      @NonNull Spinner spinnerGalleryDirectory, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.progressImgSelect = progressImgSelect;
    this.recyclerSelectImgFromGallery = recyclerSelectImgFromGallery;
    this.spinnerGalleryDirectory = spinnerGalleryDirectory;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectImagesBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so bind gets the layout's root, not the parent.
    View root = inflater.inflate(R.layout.activity_select_images, parent, false);
    // attachToParent true requires a non-null parent for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectImagesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checks go in order and exit at the first null, so a single id is reported even if several
    // views are missing.
    missingId: {
      id = R.id.progressImgSelect;
      ProgressBar progressImgSelect = ViewBindings.findChildViewById(rootView, id);
      if (progressImgSelect == null) {
        break missingId;
      }

      id = R.id.recyclerSelectImgFromGallery;
      RecyclerView recyclerSelectImgFromGallery = ViewBindings.findChildViewById(rootView, id);
      if (recyclerSelectImgFromGallery == null) {
        break missingId;
      }

      id = R.id.spinnerGalleryDirectory;
      Spinner spinnerGalleryDirectory = ViewBindings.findChildViewById(rootView, id);
      if (spinnerGalleryDirectory == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all four lookups returned views.
      return new ActivitySelectImagesBinding((ConstraintLayout) rootView, progressImgSelect,
          recyclerSelectImgFromGallery, spinnerGalleryDirectory, toolbar);
    }
    // Turns the int id into a name like package:id/toolbar for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
