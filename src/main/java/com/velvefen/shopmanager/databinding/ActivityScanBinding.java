/*
 * Binds the activity_scan layout to its two required views, a Toolbar and a ZBarView, under a
 * RelativeLayout root. Callers get an instance from inflate, or from bind on an existing tree;
 * bind returns only when both ids resolve.
 */
package com.velvefen.shopmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.velvefen.shopmanager.R;

public final class ActivityScanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ZBarView zBarView;

  private ActivityScanBinding(@NonNull RelativeLayout rootView, @NonNull Toolbar toolbar,
      @NonNull ZBarView zBarView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.zBarView = zBarView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A given parent supplies layout parameters during inflation. attachToParent true with a null
   * parent throws at addView.
   */
  @NonNull
  public static ActivityScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks toolbar first and then z_bar_view, so when both are absent the error names toolbar.
   */
  @NonNull
  public static ActivityScanBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.z_bar_view;
      ZBarView zBarView = ViewBindings.findChildViewById(rootView, id);
      if (zBarView == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after both lookups pass, so a root of another type
      // throws ClassCastException rather than the missing-id exception.
      return new ActivityScanBinding((RelativeLayout) rootView, toolbar, zBarView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
