/*
 * Binds the views of the activity_pdf_viewer layout, including the PDFView and both toolbars, to
 * typed final fields. An inflate overload builds the view tree, and bind then finds the eleven
 * required children by id in a fixed order. It calls the private constructor only when none is
 * missing. A missing child ends the call with a NullPointerException that names the first absent
 * id.
 */
package com.rallatix.office.ebook.pdf.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallatix.office.ebook.pdf.reader.R;
import com.github.barteksc.pdfviewer.PDFView;

public final class ActivityPdfViewerBinding implements ViewBinding {
  /**
   * Private root, returned by getRoot; bind requires the layout's top element to be a
   * ConstraintLayout because it casts to one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout adsContainer;

  @NonNull
  public final ActionMenuView bottomMenuAction;

  /**
   * Typed as plain View, so a view of any class with the divider id passes the lookup.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout layBottomMenuBar;

  @NonNull
  public final FrameLayout myTemplate;

  /**
   * Only located here; this class does nothing to load a document into the PDFView.
   */
  @NonNull
  public final PDFView pdfView;

  @NonNull
  public final ProgressBar progressOpenPdf;

  @NonNull
  public final RelativeLayout relativeLayout;

  /**
   * toolbar and toolbarBottom are found by separate ids, so each field refers to its own Toolbar
   * instance.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final Toolbar toolbarBottom;

  @NonNull
  public final TextView tvPdfPageNumbers;

  /**
   * Private, so a binding exists only after bind has found every child.
   */
  private ActivityPdfViewerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout adsContainer, @NonNull ActionMenuView bottomMenuAction,
      @NonNull View divider, @NonNull LinearLayout layBottomMenuBar,
      @NonNull FrameLayout myTemplate, @NonNull PDFView pdfView, @NonNull ProgressBar progressOpenPdf,
      @NonNull RelativeLayout relativeLayout, @NonNull Toolbar toolbar,
      @NonNull Toolbar toolbarBottom, @NonNull TextView tvPdfPageNumbers) {
    this.rootView = rootView;
    this.adsContainer = adsContainer;
    this.bottomMenuAction = bottomMenuAction;
    this.divider = divider;
    this.layBottomMenuBar = layBottomMenuBar;
    this.myTemplate = myTemplate;
    this.pdfView = pdfView;
    this.progressOpenPdf = progressOpenPdf;
    this.relativeLayout = relativeLayout;
    this.toolbar = toolbar;
    this.toolbarBottom = toolbarBottom;
    this.tvPdfPageNumbers = tvPdfPageNumbers;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPdfViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent layout params; the caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPdfViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false even when a parent is given, so the returned view is the layout
    // root that bind needs, not the parent.
    View root = inflater.inflate(R.layout.activity_pdf_viewer, parent, false);
    // A null parent here with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPdfViewerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checks run in declaration order and exit at the first null, so if, say, both pdfView and
    // toolbar are absent, only pdfView is reported.
    missingId: {
      id = R.id.ads_container;
      FrameLayout adsContainer = ViewBindings.findChildViewById(rootView, id);
      if (adsContainer == null) {
        break missingId;
      }

      id = R.id.bottomMenuAction;
      ActionMenuView bottomMenuAction = ViewBindings.findChildViewById(rootView, id);
      if (bottomMenuAction == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.layBottomMenuBar;
      LinearLayout layBottomMenuBar = ViewBindings.findChildViewById(rootView, id);
      if (layBottomMenuBar == null) {
        break missingId;
      }

      id = R.id.my_template;
      FrameLayout myTemplate = ViewBindings.findChildViewById(rootView, id);
      if (myTemplate == null) {
        break missingId;
      }

      id = R.id.pdfView;
      // The lookup's generic type is taken from the assignment; a view with this id of another
      // class fails with a ClassCastException.
      PDFView pdfView = ViewBindings.findChildViewById(rootView, id);
      if (pdfView == null) {
        break missingId;
      }

      id = R.id.progressOpenPdf;
      ProgressBar progressOpenPdf = ViewBindings.findChildViewById(rootView, id);
      if (progressOpenPdf == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarBottom;
      Toolbar toolbarBottom = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBottom == null) {
        break missingId;
      }

      id = R.id.tvPdfPageNumbers;
      TextView tvPdfPageNumbers = ViewBindings.findChildViewById(rootView, id);
      if (tvPdfPageNumbers == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeeded.
      return new ActivityPdfViewerBinding((ConstraintLayout) rootView, adsContainer,
          bottomMenuAction, divider, layBottomMenuBar, myTemplate, pdfView, progressOpenPdf,
          relativeLayout, toolbar, toolbarBottom, tvPdfPageNumbers);
    }
    // Maps the int id to a name like package:id/pdfView for a readable error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
