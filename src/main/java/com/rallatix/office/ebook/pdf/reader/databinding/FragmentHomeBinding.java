/*
 * Binds the fragment_home layout, a RelativeLayout root holding a ViewPager2 and a TabLayout.
 * corLayBrowsePdf is not a separate child but the root itself, so only two IDs are looked up. As
 * in the sibling bindings, inflate ends in bind, and a missing child raises a NullPointerException
 * naming its ID.
 */
package com.rallatix.office.ebook.pdf.reader.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.rallatix.office.ebook.pdf.reader.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout corLayBrowsePdf;

  @NonNull
  public final ViewPager2 pagerBrowsePdf;

  @NonNull
  public final TabLayout tabBrowsePdf;

  private FragmentHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout corLayBrowsePdf, @NonNull ViewPager2 pagerBrowsePdf,
      @NonNull TabLayout tabBrowsePdf) {
    this.rootView = rootView;
    this.corLayBrowsePdf = corLayBrowsePdf;
    this.pagerBrowsePdf = pagerBrowsePdf;
    this.tabBrowsePdf = tabBrowsePdf;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView below so that bind gets the RelativeLayout root, not the
    // parent.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    missingId: {
      // No lookup happens here: the root is cast and stored, so corLayBrowsePdf and getRoot()
      // return the same object and this step can never break. A root that is not a RelativeLayout
      // throws ClassCastException before id is assigned, and id is first set by the pager lookup
      // below.
      RelativeLayout corLayBrowsePdf = (RelativeLayout) rootView;

      id = R.id.pagerBrowsePdf;
      ViewPager2 pagerBrowsePdf = ViewBindings.findChildViewById(rootView, id);
      if (pagerBrowsePdf == null) {
        break missingId;
      }

      id = R.id.tabBrowsePdf;
      TabLayout tabBrowsePdf = ViewBindings.findChildViewById(rootView, id);
      if (tabBrowsePdf == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as corLayBrowsePdf.
      return new FragmentHomeBinding((RelativeLayout) rootView, corLayBrowsePdf, pagerBrowsePdf,
          tabBrowsePdf);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
