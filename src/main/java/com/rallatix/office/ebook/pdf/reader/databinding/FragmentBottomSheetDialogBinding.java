/*
 * Binds the fragment_bottom_sheet_dialog layout to typed view references: a CoordinatorLayout
 * root, three ImageViews, eight LinearLayout rows and three TextViews. Callers either inflate the
 * layout through one of the two inflate overloads, which both end in bind, or pass an already
 * inflated root straight to bind. bind looks up each child by ID in a fixed order and calls the
 * private constructor only after all fourteen are found, so a built instance never holds a null
 * view. If an ID is missing, bind stops with a NullPointerException that names that resource.
 */
package com.rallatix.office.ebook.pdf.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallatix.office.ebook.pdf.reader.R;

public final class FragmentBottomSheetDialogBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView imgBookMarkPdf;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivNightMode;

  @NonNull
  public final LinearLayout layPdfDelete;

  @NonNull
  public final LinearLayout layPdfGoToPage;

  @NonNull
  public final LinearLayout layPdfNightMode;

  @NonNull
  public final LinearLayout layPdfPrint;

  @NonNull
  public final LinearLayout layPdfSaveLocation;

  @NonNull
  public final LinearLayout layRenamePdf;

  @NonNull
  public final LinearLayout laySharePdf;

  @NonNull
  public final LinearLayout laySharePdfPicture;

  @NonNull
  public final TextView tvLastPdfModified;

  @NonNull
  public final TextView tvPdfFileName;

  @NonNull
  public final TextView tvPdfSize;

  /**
   * Private so that instances come only from bind after every lookup has succeeded; it stores the
   * references exactly as given and checks nothing itself.
   */
  private FragmentBottomSheetDialogBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView imgBookMarkPdf, @NonNull ImageView ivIcon, @NonNull ImageView ivNightMode,
      @NonNull LinearLayout layPdfDelete, @NonNull LinearLayout layPdfGoToPage,
      @NonNull LinearLayout layPdfNightMode, @NonNull LinearLayout layPdfPrint,
      @NonNull LinearLayout layPdfSaveLocation, @NonNull LinearLayout layRenamePdf,
      @NonNull LinearLayout laySharePdf, @NonNull LinearLayout laySharePdfPicture,
      @NonNull TextView tvLastPdfModified, @NonNull TextView tvPdfFileName,
      @NonNull TextView tvPdfSize) {
    this.rootView = rootView;
    this.imgBookMarkPdf = imgBookMarkPdf;
    this.ivIcon = ivIcon;
    this.ivNightMode = ivNightMode;
    this.layPdfDelete = layPdfDelete;
    this.layPdfGoToPage = layPdfGoToPage;
    this.layPdfNightMode = layPdfNightMode;
    this.layPdfPrint = layPdfPrint;
    this.layPdfSaveLocation = layPdfSaveLocation;
    this.layRenamePdf = layRenamePdf;
    this.laySharePdf = laySharePdf;
    this.laySharePdfPicture = laySharePdfPicture;
    this.tvLastPdfModified = tvLastPdfModified;
    this.tvPdfFileName = tvPdfFileName;
    this.tvPdfSize = tvPdfSize;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create layout params for the root;
    // attachToRoot is always false, because inflating with true would return the parent instead of
    // the layout root that bind needs.
    View root = inflater.inflate(R.layout.fragment_bottom_sheet_dialog, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and then requires a non-null parent even though the
      // parameter is marked nullable.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomSheetDialogBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // id always holds the ID of the lookup in progress, so a break leaves it naming the missing
    // view; for example, if imgBookMarkPdf and ivIcon are found but ivNightMode is not, the block
    // exits with id == R.id.ivNightMode.
    missingId: {
      id = R.id.imgBookMarkPdf;
      // findChildViewById yields null when no descendant has the ID; its result type is inferred
      // from the variable, so a view of another class under this ID ends in a ClassCastException
      // rather than a break.
      ImageView imgBookMarkPdf = ViewBindings.findChildViewById(rootView, id);
      if (imgBookMarkPdf == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.ivNightMode;
      ImageView ivNightMode = ViewBindings.findChildViewById(rootView, id);
      if (ivNightMode == null) {
        break missingId;
      }

      id = R.id.layPdfDelete;
      LinearLayout layPdfDelete = ViewBindings.findChildViewById(rootView, id);
      if (layPdfDelete == null) {
        break missingId;
      }

      id = R.id.layPdfGoToPage;
      LinearLayout layPdfGoToPage = ViewBindings.findChildViewById(rootView, id);
      if (layPdfGoToPage == null) {
        break missingId;
      }

      id = R.id.layPdfNightMode;
      LinearLayout layPdfNightMode = ViewBindings.findChildViewById(rootView, id);
      if (layPdfNightMode == null) {
        break missingId;
      }

      id = R.id.layPdfPrint;
      LinearLayout layPdfPrint = ViewBindings.findChildViewById(rootView, id);
      if (layPdfPrint == null) {
        break missingId;
      }

      id = R.id.layPdfSaveLocation;
      LinearLayout layPdfSaveLocation = ViewBindings.findChildViewById(rootView, id);
      if (layPdfSaveLocation == null) {
        break missingId;
      }

      id = R.id.layRenamePdf;
      LinearLayout layRenamePdf = ViewBindings.findChildViewById(rootView, id);
      if (layRenamePdf == null) {
        break missingId;
      }

      id = R.id.laySharePdf;
      LinearLayout laySharePdf = ViewBindings.findChildViewById(rootView, id);
      if (laySharePdf == null) {
        break missingId;
      }

      id = R.id.laySharePdfPicture;
      LinearLayout laySharePdfPicture = ViewBindings.findChildViewById(rootView, id);
      if (laySharePdfPicture == null) {
        break missingId;
      }

      id = R.id.tvLastPdfModified;
      TextView tvLastPdfModified = ViewBindings.findChildViewById(rootView, id);
      if (tvLastPdfModified == null) {
        break missingId;
      }

      id = R.id.tvPdfFileName;
      TextView tvPdfFileName = ViewBindings.findChildViewById(rootView, id);
      if (tvPdfFileName == null) {
        break missingId;
      }

      id = R.id.tvPdfSize;
      TextView tvPdfSize = ViewBindings.findChildViewById(rootView, id);
      if (tvPdfSize == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a CoordinatorLayout; any other type
      // throws ClassCastException here, even after all children were found.
      return new FragmentBottomSheetDialogBinding((CoordinatorLayout) rootView, imgBookMarkPdf,
          ivIcon, ivNightMode, layPdfDelete, layPdfGoToPage, layPdfNightMode, layPdfPrint,
          layPdfSaveLocation, layRenamePdf, laySharePdf, laySharePdfPicture, tvLastPdfModified,
          tvPdfFileName, tvPdfSize);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
