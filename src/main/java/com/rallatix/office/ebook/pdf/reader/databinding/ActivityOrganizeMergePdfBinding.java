/*
 * Binds the activity_organize_merge_pdf layout, whose root is a RelativeLayout, into eleven public
 * final view fields plus the private root. The inflate overloads create the view tree without
 * attaching it through the inflater, add it to the parent when asked, and pass the root to bind.
 * bind finds each descendant by id in declaration order and calls the private constructor only
 * when every lookup has returned a view. A missing id ends binding with a NullPointerException
 * naming that resource, so callers never see a binding with null fields.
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

public final class ActivityOrganizeMergePdfBinding implements ViewBinding {
  /**
   * Private and returned by getRoot as the RelativeLayout root.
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
  public final ProgressBar progressMergePdf;

  @NonNull
  public final RelativeLayout rLayTapMoreOptions;

  /**
   * Carries the same id as the RecyclerView in the organize-images layout, which works because
   * bind searches only within this layout's own root.
   */
  @NonNull
  public final RecyclerView recycleOrganizePages;

  /**
   * Held as a CardView, so the view with the rlAddPdf id must be one, or the generic lookup fails
   * with ClassCastException at assignment.
   */
  @NonNull
  public final CardView rlAddPdf;

  @NonNull
  public final CardView rlCreatePdf;

  @NonNull
  public final LinearLayout rlCreatePdfParent;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Twelve arguments, the root and then the eleven looked-up views, in the order bind supplies
   * them; private so that only checked views reach the fields.
   */
  private ActivityOrganizeMergePdfBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView adsContainer, @NonNull FloatingActionButton floatBtnSave,
      @NonNull ImageView imgTapClose, @NonNull FrameLayout myTemplate,
      @NonNull ProgressBar progressMergePdf, @NonNull RelativeLayout rLayTapMoreOptions,
      @NonNull RecyclerView recycleOrganizePages, @NonNull CardView rlAddPdf,
      @NonNull CardView rlCreatePdf, @NonNull LinearLayout rlCreatePdfParent,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.adsContainer = adsContainer;
    this.floatBtnSave = floatBtnSave;
    this.imgTapClose = imgTapClose;
    this.myTemplate = myTemplate;
    this.progressMergePdf = progressMergePdf;
    this.rLayTapMoreOptions = rLayTapMoreOptions;
    this.recycleOrganizePages = recycleOrganizePages;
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
  public static ActivityOrganizeMergePdfBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with a null parent and no attaching, so the returned root is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrganizeMergePdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root rather than the parent, which
    // is what bind must receive.
    View root = inflater.inflate(R.layout.activity_organize_merge_pdf, parent, false);
    // Calling with attachToParent true and a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrganizeMergePdfBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // Lookups run in field order; when several views are missing, only the first in this order is
    // named.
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

      // The only id that differs from the organize-images binding's list, apart from that
      // binding's relativeLayout2, which has no counterpart here.
      id = R.id.progressMergePdf;
      ProgressBar progressMergePdf = ViewBindings.findChildViewById(rootView, id);
      if (progressMergePdf == null) {
        break missingId;
      }

      id = R.id.rLayTapMoreOptions;
      RelativeLayout rLayTapMoreOptions = ViewBindings.findChildViewById(rootView, id);
      if (rLayTapMoreOptions == null) {
        break missingId;
      }

      id = R.id.recycleOrganizePages;
      RecyclerView recycleOrganizePages = ViewBindings.findChildViewById(rootView, id);
      if (recycleOrganizePages == null) {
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

      // Reached after all eleven lookups succeed; the cast requires a RelativeLayout root and
      // throws ClassCastException otherwise.
      return new ActivityOrganizeMergePdfBinding((RelativeLayout) rootView, adsContainer,
          floatBtnSave, imgTapClose, myTemplate, progressMergePdf, rLayTapMoreOptions,
          recycleOrganizePages, rlAddPdf, rlCreatePdf, rlCreatePdfParent, toolbar);
    }
    // id still holds the value from the failed lookup, so a missing toolbar is reported by a
    // qualified name ending in id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
