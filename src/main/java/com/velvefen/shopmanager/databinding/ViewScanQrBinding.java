/*
 * View binding for a scanner layout whose only bound view is its root frame. inflate creates the
 * tree, and bind casts the root and stores it twice, as rootView and as flRoot.
 */
package com.velvefen.shopmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.velvefen.shopmanager.R;

/**
 * Binds the scanner view's layout, whose root FrameLayout is also flRoot, the frame that receives
 * the camera view.
 */
public final class ViewScanQrBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same object as rootView, since bind assigns both from one view.
   */
  @NonNull
  public final FrameLayout flRoot;

  private ViewScanQrBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flRoot) {
    this.rootView = rootView;
    this.flRoot = flRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout itself, the same object as flRoot.
    return rootView;
  }

  @NonNull
  public static ViewScanQrBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the XML layout size is not applied.
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the inflated frame is added to parent, which must then be non-null
   * despite the annotation.
   */
  @NonNull
  public static ViewScanQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's attach argument stays false, so the returned view is the layout root rather
    // than parent.
    View root = inflater.inflate(R.layout.view_scan_qr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewScanQrBinding bind(@NonNull View rootView) {
    // The explicit check is needed because no lookup would otherwise touch rootView. The
    // annotation alone does not stop a null at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // flRoot is the root itself, taken by cast because findChildViewById searches only below the
    // root. A root of another type throws ClassCastException here.
    FrameLayout flRoot = (FrameLayout) rootView;

    // A second cast of the same view; both fields end up pointing at one FrameLayout.
    return new ViewScanQrBinding((FrameLayout) rootView, flRoot);
  }
}
