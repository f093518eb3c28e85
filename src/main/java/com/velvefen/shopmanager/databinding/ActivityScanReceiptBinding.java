/*
 * Binds the activity_scan_receipt layout: a RelativeLayout root with four mask Views,
 * captureBtnBack, captureCropLayout, capturePreview, captureScanLine and tvMoney. inflate builds
 * the tree and hands it to bind. bind checks nine ids in order and either returns an instance with
 * all eleven fields set or throws naming the first id it could not find.
 */
package com.velvefen.shopmanager.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvefen.shopmanager.R;

public final class ActivityScanReceiptBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as plain View, so a widget of any class at bottom_mask satisfies the lookup; the same
   * holds for the other three masks.
   */
  @NonNull
  public final View bottomMask;

  @NonNull
  public final ImageView captureBtnBack;

  /**
   * Taken by casting the root in bind rather than by lookup, so it is the same object as rootView.
   */
  @NonNull
  public final RelativeLayout captureContainter;

  @NonNull
  public final RelativeLayout captureCropLayout;

  @NonNull
  public final SurfaceView capturePreview;

  @NonNull
  public final ImageView captureScanLine;

  @NonNull
  public final View leftMask;

  @NonNull
  public final View rightMask;

  @NonNull
  public final View topMask;

  @NonNull
  public final TextView tvMoney;

  /**
   * Private; bind passes the root twice, once as rootView and once as captureContainter.
   */
  private ActivityScanReceiptBinding(@NonNull RelativeLayout rootView, @NonNull View bottomMask,
      @NonNull ImageView captureBtnBack, @NonNull RelativeLayout captureContainter,
      @NonNull RelativeLayout captureCropLayout, @NonNull SurfaceView capturePreview,
      @NonNull ImageView captureScanLine, @NonNull View leftMask, @NonNull View rightMask,
      @NonNull View topMask, @NonNull TextView tvMoney) {
    this.rootView = rootView;
    this.bottomMask = bottomMask;
    this.captureBtnBack = captureBtnBack;
    this.captureContainter = captureContainter;
    this.captureCropLayout = captureCropLayout;
    this.capturePreview = capturePreview;
    this.captureScanLine = captureScanLine;
    this.leftMask = leftMask;
    this.rightMask = rightMask;
    this.topMask = topMask;
    this.tvMoney = tvMoney;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanReceiptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater does not attach, so the child is added at most once, by addView. That call needs
   * a non-null parent whenever attachToParent is true.
   */
  @NonNull
  public static ActivityScanReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_scan_receipt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: the root is a RelativeLayout containing all nine ids. The cast for
   * captureContainter runs after only two lookups, so a wrong root type throws ClassCastException
   * before the rest are checked.
   */
  @NonNull
  public static ActivityScanReceiptBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bottom_mask;
      View bottomMask = ViewBindings.findChildViewById(rootView, id);
      if (bottomMask == null) {
        break missingId;
      }

      id = R.id.capture_btn_back;
      ImageView captureBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (captureBtnBack == null) {
        break missingId;
      }

      // No id is assigned because this is a cast, not a lookup. id still holds capture_btn_back's
      // value, but it is read only on the break path, which this step never takes.
      RelativeLayout captureContainter = (RelativeLayout) rootView;

      id = R.id.capture_crop_layout;
      RelativeLayout captureCropLayout = ViewBindings.findChildViewById(rootView, id);
      if (captureCropLayout == null) {
        break missingId;
      }

      id = R.id.capture_preview;
      SurfaceView capturePreview = ViewBindings.findChildViewById(rootView, id);
      if (capturePreview == null) {
        break missingId;
      }

      id = R.id.capture_scan_line;
      ImageView captureScanLine = ViewBindings.findChildViewById(rootView, id);
      if (captureScanLine == null) {
        break missingId;
      }

      id = R.id.left_mask;
      View leftMask = ViewBindings.findChildViewById(rootView, id);
      if (leftMask == null) {
        break missingId;
      }

      id = R.id.right_mask;
      View rightMask = ViewBindings.findChildViewById(rootView, id);
      if (rightMask == null) {
        break missingId;
      }

      id = R.id.top_mask;
      View topMask = ViewBindings.findChildViewById(rootView, id);
      if (topMask == null) {
        break missingId;
      }

      // tv_money is checked last, so a layout lacking only this view resolves all eight others
      // before throwing.
      id = R.id.tv_money;
      TextView tvMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney == null) {
        break missingId;
      }

      return new ActivityScanReceiptBinding((RelativeLayout) rootView, bottomMask, captureBtnBack,
          captureContainter, captureCropLayout, capturePreview, captureScanLine, leftMask,
          rightMask, topMask, tvMoney);
    }
    // id is the value from the lookup that broke out. For example, a layout without right_mask
    // yields a message naming right_mask after the first six lookups succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
