/*
 * Binds the activity_organize_images layout, whose root is a RelativeLayout, into a fixed set of
 * public final view fields. The two inflate methods produce the root view and forward it to bind.
 * bind requires all twelve listed descendants to be present (cards, a floating save button, a
 * progress bar, a RecyclerView, a toolbar and several containers) and builds the instance only
 * after the last check passes. The first absent id in lookup order ends binding with a
 * NullPointerException, so no partly filled binding exists.
 */
package com.rallatix.office.ebook.pdf.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallatix.office.ebook.pdf.reader.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ActivityOrganizeImagesBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot, typed as the RelativeLayout root.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView adsContainer;

  @NonNull
  public final FloatingActionButton floatBtnSave;

  @NonNull
  public final ImageView imgTapClose;

  @NonNull
  public final FrameLayout myTemplate;

  @NonNull
  public final ProgressBar progressOrganizePages;

  @NonNull
  public final RelativeLayout rLayTapMoreOptions;

  @NonNull
  public final RecyclerView recycleOrganizePages;

  @NonNull
  public final RelativeLayout relativeLayout2;

  /**
   * Held as a CardView, the type that bind's generic lookup for rlAddPdf assigns to; a view of
   * another class under that id fails with ClassCastException.
   */
  @NonNull
  public final CardView rlAddPdf;

  @NonNull
  public final CardView rlCreatePdf;

  /**
   * Held as a LinearLayout, while rlAddPdf and rlCreatePdf are CardViews; each field's type is
   * whatever bind assigns the lookup result to.
   */
  @NonNull
  public final LinearLayout rlCreatePdfParent;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Thirteen arguments: the root followed by the twelve looked-up views, in the order bind passes
   * them.
   */
  private ActivityOrganizeImagesBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView adsContainer, @NonNull FloatingActionButton floatBtnSave,
      @NonNull ImageView imgTapClose, @NonNull FrameLayout myTemplate,
      @NonNull ProgressBar progressOrganizePages, @NonNull RelativeLayout rLayTapMoreOptions,
      @NonNull RecyclerView recycleOrganizePages, @NonNull RelativeLayout relativeLayout2,
      @NonNull CardView rlAddPdf, @NonNull CardView rlCreatePdf,
      @NonNull LinearLayout rlCreatePdfParent, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.adsContainer = adsContainer;
    this.floatBtnSave = floatBtnSave;
    this.imgTapClose = imgTapClose;
    this.myTemplate = myTemplate;
    this.progressOrganizePages = progressOrganizePages;
    this.rLayTapMoreOptions = rLayTapMoreOptions;
    this.recycleOrganizePages = recycleOrganizePages;
    this.relativeLayout2 = relativeLayout2;
    this.rlAddPdf = rlAddPdf;
    this.rlCreatePdf = rlCreatePdf;
    this.rlCreatePdfParent = rlCreatePdfParent;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrganizeImagesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout attributes get no parent to build parameters from
    // until it is added to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrganizeImagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself, which bind needs; with
    // true, LayoutInflater would return the parent instead.
    View root = inflater.inflate(R.layout.activity_organize_images, parent, false);
    // parent must be non-null when attachToParent is true, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrganizeImagesBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // The twelve lookups run in declaration order, so with several views absent, the earliest in
    // this order is the one reported.
    missingId: {
      id = R.id.ads_container;
      CardView adsContainer = ViewBindings.findChildViewById(rootView, id);
      if (adsContainer == null) {
        break missingId;
      }

      id = R.id.floatBtnSave;
      FloatingActionButton floatBtnSave = ViewBindings.findChildViewById(rootView, id);
      if (floatBtnSave == null) {
        break missingId;
      }

      id = R.id.imgTapClose;
      ImageView imgTapClose = ViewBindings.findChildViewById(rootView, id);
      if (imgTapClose == null) {
        break missingId;
      }

      id = R.id.my_template;
      FrameLayout myTemplate = ViewBindings.findChildViewById(rootView, id);
      if (myTemplate == null) {
        break missingId;
      }

      id = R.id.progressOrganizePages;
      ProgressBar progressOrganizePages = ViewBindings.findChildViewById(rootView, id);
      if (progressOrganizePages == null) {
        break missingId;
      }

      id = R.id.rLayTapMoreOptions;
      RelativeLayout rLayTapMoreOptions = ViewBindings.findChildViewById(rootView, id);
      if (rLayTapMoreOptions == null) {
        break missingId;
      }

      // findChildViewById searches only this root's descendants, so ids shared with other layouts,
      // such as recycleOrganizePages or my_template, resolve to this layout's views.
      id = R.id.recycleOrganizePages;
      RecyclerView recycleOrganizePages = ViewBindings.findChildViewById(rootView, id);
      if (recycleOrganizePages == null) {
        break missingId;
      }

      id = R.id.relativeLayout2;
      RelativeLayout relativeLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout2 == null) {
        break missingId;
      }

      id = R.id.rlAddPdf;
      CardView rlAddPdf = ViewBindings.findChildViewById(rootView, id);
      if (rlAddPdf == null) {
        break missingId;
      }

      id = R.id.rlCreatePdf;
      CardView rlCreatePdf = ViewBindings.findChildViewById(rootView, id);
      if (rlCreatePdf == null) {
        break missingId;
      }

      id = R.id.rlCreatePdfParent;
      LinearLayout rlCreatePdfParent = ViewBindings.findChildViewById(rootView, id);
      if (rlCreatePdfParent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All lookups succeeded; the cast requires the root to be a RelativeLayout and otherwise
      // throws ClassCastException here.
      return new ActivityOrganizeImagesBinding((RelativeLayout) rootView, adsContainer,
          floatBtnSave, imgTapClose, myTemplate, progressOrganizePages, rLayTapMoreOptions,
          recycleOrganizePages, relativeLayout2, rlAddPdf, rlCreatePdf, rlCreatePdfParent, toolbar);
    }
    // id keeps the value set just before the failing lookup; for example, a missing progress bar
    // is reported by a name ending in id/progressOrganizePages.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
