/*
 * Binds the three required children of the activity_main_content layout, whose root is a
 * LinearLayout, into final fields: two FrameLayouts and a BottomNavigationView. The inflate
 * overloads only inflate and delegate, and bind checks each id in turn. ActivityMainBinding calls
 * bind on its content child, so a failure here surfaces from that outer bind.
 */
package com.rallatix.office.ebook.pdf.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallatix.office.ebook.pdf.reader.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

public final class ActivityMainContentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout adsContainerBot;

  @NonNull
  public final FrameLayout myTemplate;

  @NonNull
  public final BottomNavigationView navView;

  /**
   * Reachable only through bind, which has null-checked all three views first.
   */
  private ActivityMainContentBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout adsContainerBot, @NonNull FrameLayout myTemplate,
      @NonNull BottomNavigationView navView) {
    this.rootView = rootView;
    this.adsContainerBot = adsContainerBot;
    this.myTemplate = myTemplate;
    this.navView = navView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached even when a parent is given, so the returned view is the layout root that
    // bind expects; attaching is a separate step.
    View root = inflater.inflate(R.layout.activity_main_content, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainContentBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // Checks run in field order: ads_container, then my_template, then nav_view, and the first
    // absent one is reported.
    missingId: {
      id = R.id.ads_container_bot;
      FrameLayout adsContainerBot = ViewBindings.findChildViewById(rootView, id);
      if (adsContainerBot == null) {
        break missingId;
      }

      id = R.id.my_template;
      FrameLayout myTemplate = ViewBindings.findChildViewById(rootView, id);
      if (myTemplate == null) {
        break missingId;
      }

      id = R.id.nav_view;
      BottomNavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root type throws
      // ClassCastException here, after all three lookups have succeeded.
      return new ActivityMainContentBinding((LinearLayout) rootView, adsContainerBot, myTemplate,
          navView);
    }
    // id holds the last value assigned before the break; for example, when only the bottom
    // navigation is absent, the message names nav_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
