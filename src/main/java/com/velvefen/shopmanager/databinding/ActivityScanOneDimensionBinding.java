/*
 * Binds the activity_scan_one_dimension layout: an ImageButton and a ZBarView below a
 * RelativeLayout root. inflate builds the tree and defers to bind, which checks btn_back and then
 * z_xing_view and throws for the first one not found.
 */
package com.velvefen.shopmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.velvefen.shopmanager.R;

public final class ActivityScanOneDimensionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  /**
   * Declared as ZBarView although found by z_xing_view; the view at that id must be a ZBarView or
   * a subclass, or the lookup's cast throws.
   */
  @NonNull
  public final ZBarView zXingView;

  private ActivityScanOneDimensionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnBack, @NonNull ZBarView zXingView) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.zXingView = zXingView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanOneDimensionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only provides layout parameters during inflation. attachToParent true with a null
   * parent throws a NullPointerException at addView.
   */
  @NonNull
  public static ActivityScanOneDimensionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_scan_one_dimension, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanOneDimensionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_back;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.z_xing_view;
      ZBarView zXingView = ViewBindings.findChildViewById(rootView, id);
      if (zXingView == null) {
        break missingId;
      }

      return new ActivityScanOneDimensionBinding((RelativeLayout) rootView, btnBack, zXingView);
    }
    // If btn_back is missing, the message names it and z_xing_view is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
