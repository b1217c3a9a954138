/*
 * Holds typed references to the views of the activity_main layout, whose root is a DrawerLayout.
 * Either inflate overload builds the view tree and passes its root to bind. bind looks up each
 * required descendant by id, binds the nested content view through ActivityMainContentBinding, and
 * only then calls the private constructor, so every public field of a finished instance is
 * non-null. A missing view stops binding with a NullPointerException that names its resource, and
 * a half-built binding is never returned.
 */
package com.rallatix.office.ebook.pdf.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.rallatix.office.ebook.pdf.reader.R;
import com.rallatix.office.ebook.pdf.reader.pdfreader.searchview.MaterialSearchView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; it holds the same object as drawerLayBrowsePdf.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  /**
   * Nested binding for the included content view, so its children are reached as content.navView
   * and so on rather than as fields of this class.
   */
  @NonNull
  public final ActivityMainContentBinding content;

  @NonNull
  public final CoordinatorLayout corLayBrowsePdf;

  /**
   * Always the root view itself, taken by cast in bind rather than found among the descendants.
   */
  @NonNull
  public final DrawerLayout drawerLayBrowsePdf;

  @NonNull
  public final FloatingActionButton fabBrowseButton;

  @NonNull
  public final NavigationView navigationSider;

  @NonNull
  public final MaterialSearchView searchBarPdf;

  @NonNull
  public final Toolbar toolbarBrowsePdf;

  /**
   * Private, so bind is the only way to get an instance, and bind passes only views it has already
   * checked for null.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull AppBarLayout appBar,
      @NonNull ActivityMainContentBinding content, @NonNull CoordinatorLayout corLayBrowsePdf,
      @NonNull DrawerLayout drawerLayBrowsePdf, @NonNull FloatingActionButton fabBrowseButton,
      @NonNull NavigationView navigationSider, @NonNull MaterialSearchView searchBarPdf,
      @NonNull Toolbar toolbarBrowsePdf) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.content = content;
    this.corLayBrowsePdf = corLayBrowsePdf;
    this.drawerLayBrowsePdf = drawerLayBrowsePdf;
    this.fabBrowseButton = fabBrowseButton;
    this.navigationSider = navigationSider;
    this.searchBarPdf = searchBarPdf;
    this.toolbarBrowsePdf = toolbarBrowsePdf;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's own layout parameters are not generated from one until the view
    // is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, because LayoutInflater would otherwise return
    // the parent instead of the inflated root, and bind needs the root; passing parent still lets
    // that root's layout parameters be built for it.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    // Lookups run in declaration order, so when several views are missing, the first one in this
    // order is the one reported.
    missingId: {
      id = R.id.app_bar;
      AppBarLayout appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.content;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // The nested bind throws its own exception naming the missing inner view, and that exception
      // leaves this method unchanged.
      ActivityMainContentBinding binding_content = ActivityMainContentBinding.bind(content);

      id = R.id.corLayBrowsePdf;
      CoordinatorLayout corLayBrowsePdf = ViewBindings.findChildViewById(rootView, id);
      if (corLayBrowsePdf == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the root is taken by cast; a root that
      // is not a DrawerLayout throws ClassCastException here.
      DrawerLayout drawerLayBrowsePdf = (DrawerLayout) rootView;

      id = R.id.fabBrowseButton;
      FloatingActionButton fabBrowseButton = ViewBindings.findChildViewById(rootView, id);
      if (fabBrowseButton == null) {
        break missingId;
      }

      id = R.id.navigationSider;
      NavigationView navigationSider = ViewBindings.findChildViewById(rootView, id);
      if (navigationSider == null) {
        break missingId;
      }

      id = R.id.searchBarPdf;
      MaterialSearchView searchBarPdf = ViewBindings.findChildViewById(rootView, id);
      if (searchBarPdf == null) {
        break missingId;
      }

      id = R.id.toolbarBrowsePdf;
      Toolbar toolbarBrowsePdf = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBrowsePdf == null) {
        break missingId;
      }

      return new ActivityMainBinding((DrawerLayout) rootView, appBar, binding_content,
          corLayBrowsePdf, drawerLayBrowsePdf, fabBrowseButton, navigationSider, searchBarPdf,
          toolbarBrowsePdf);
    }
    // id still holds the last value assigned before the break, so a missing toolbar, for example,
    // is reported by the qualified resource name ending in id/toolbarBrowsePdf.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
