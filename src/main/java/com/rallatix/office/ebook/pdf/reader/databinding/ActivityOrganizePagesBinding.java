/*
 * Binds the views of the activity_organize_pages layout to typed final fields, so callers reach
 * them without repeated id lookups. Either inflate overload builds the view tree and hands its
 * root to bind. bind looks up each required child by id and only then calls the private
 * constructor. A missing child stops it with an exception naming that id. The object holds no
 * other state, and each field is fixed once it is built.
 */
package com.rallatix.office.ebook.pdf.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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

public final class ActivityOrganizePagesBinding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed through getRoot; bind casts the root to
   * RelativeLayout, so the layout's top element must be one.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Held as a CardView in this layout, while the same ads_container id is a FrameLayout in other
   * bindings, so each binding's field type has to match its own layout.
   */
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
  public final RelativeLayout rLayInfoTapMoreOptions;

  @NonNull
  public final RecyclerView recycleOrganizePages;

  @NonNull
  public final CardView rlCreatePdf;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances come only from bind, after every child has been found non-null.
   */
  private ActivityOrganizePagesBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView adsContainer, @NonNull FloatingActionButton floatBtnSave,
      @NonNull ImageView imgTapClose, @NonNull FrameLayout myTemplate,
      @NonNull ProgressBar progressOrganizePages,
      @NonNull RelativeLayout rLayInfoTapMoreOptions, @NonNull RecyclerView recycleOrganizePages,
      @NonNull CardView rlCreatePdf, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.adsContainer = adsContainer;
    this.floatBtnSave = floatBtnSave;
    this.imgTapClose = imgTapClose;
    this.myTemplate = myTemplate;
    this.progressOrganizePages = progressOrganizePages;
    this.rLayInfoTapMoreOptions = rLayInfoTapMoreOptions;
    this.recycleOrganizePages = recycleOrganizePages;
    this.rlCreatePdf = rlCreatePdf;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrganizePagesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and stays detached until
    // the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrganizePagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when a parent is given: the parent still supplies layout params, and
    // attaching happens separately below, so bind gets the layout's own root rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_organize_pages, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrganizePagesBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in a fixed order and stop at the first null, so only one missing id is reported
    // even when several are absent.
    missingId: {
      id = R.id.ads_container;
      // The view type is taken from the assignment, so a view with this id but another class fails
      // here with a ClassCastException rather than a null.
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

      id = R.id.rLayInfoTapMoreOptions;
      RelativeLayout rLayInfoTapMoreOptions = ViewBindings.findChildViewById(rootView, id);
      if (rLayInfoTapMoreOptions == null) {
        break missingId;
      }

      id = R.id.recycleOrganizePages;
      RecyclerView recycleOrganizePages = ViewBindings.findChildViewById(rootView, id);
      if (recycleOrganizePages == null) {
        break missingId;
      }

      id = R.id.rlCreatePdf;
      CardView rlCreatePdf = ViewBindings.findChildViewById(rootView, id);
      if (rlCreatePdf == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned a view.
      return new ActivityOrganizePagesBinding((RelativeLayout) rootView, adsContainer,
          floatBtnSave, imgTapClose, myTemplate, progressOrganizePages, rLayInfoTapMoreOptions,
          recycleOrganizePages, rlCreatePdf, toolbar);
    }
    // Turns the numeric id into its resource name, such as package:id/toolbar, so the message
    // names the view instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
