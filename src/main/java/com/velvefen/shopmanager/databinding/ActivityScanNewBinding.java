/*
 * Binds the activity_scan_new layout to a Toolbar and a ScanQrView under a RelativeLayout root.
 * inflate creates the tree and calls bind, which resolves both ids or throws with the name of the
 * first missing one.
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

import com.velvefen.shopmanager.R;
import com.velvefen.shopmanager.views.ScanQrView;

public final class ActivityScanNewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Declared as ScanQrView; the view with id z_xing_view must be that class or a subclass for the
   * lookup's cast to succeed.
   */
  @NonNull
  public final ScanQrView zXingView;

  private ActivityScanNewBinding(@NonNull RelativeLayout rootView, @NonNull Toolbar toolbar,
      @NonNull ScanQrView zXingView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.zXingView = zXingView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A given parent shapes layout parameters only. attachToParent true requires a non-null parent,
   * since addView is called on it directly.
   */
  @NonNull
  public static ActivityScanNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_scan_new, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanNewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.z_xing_view;
      ScanQrView zXingView = ViewBindings.findChildViewById(rootView, id);
      if (zXingView == null) {
        break missingId;
      }

      // The root cast happens last, so both lookups are validated before a non-RelativeLayout root
      // is rejected with ClassCastException.
      return new ActivityScanNewBinding((RelativeLayout) rootView, toolbar, zXingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
