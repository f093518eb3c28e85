/*
 * Binds the activity_qr_scan layout. It looks up nine required child views in an inflated tree
 * once and keeps them in final fields, so callers can reach them without further lookups. The two
 * inflate methods build the tree through a LayoutInflater and pass it to bind. bind checks each
 * required id in a fixed order and either returns a fully populated instance or throws with the
 * name of the first id it could not find. The private constructor sets every field once and
 * nothing reassigns them, so an instance always matches the tree it was bound to.
 */
package com.velvefen.shopmanager.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvefen.shopmanager.R;

public final class ActivityQrScanBinding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind passes the same object here and as
   * captureContainter.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bottomMask;

  @NonNull
  public final ImageView captureBtnBack;

  /**
   * Not found by id: bind fills it by casting the root, so it refers to the same view as rootView.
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
  public final ImageView leftMask;

  @NonNull
  public final ImageView rightMask;

  @NonNull
  public final ImageView topMask;

  /**
   * Reached only from bind, which has already null-checked every view passed in.
   */
  private ActivityQrScanBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bottomMask,
      @NonNull ImageView captureBtnBack, @NonNull RelativeLayout captureContainter,
      @NonNull RelativeLayout captureCropLayout, @NonNull SurfaceView capturePreview,
      @NonNull ImageView captureScanLine, @NonNull ImageView leftMask,
      @NonNull ImageView rightMask, @NonNull ImageView topMask) {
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
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQrScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches, so a given parent only supplies layout parameters and the child
   * is added once, by addView. attachToParent true with a null parent fails with a
   * NullPointerException at addView.
   */
  @NonNull
  public static ActivityQrScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_qr_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a root that is a RelativeLayout with all eight looked-up ids below it; otherwise the
   * cast or the missing-id path throws.
   */
  @NonNull
  public static ActivityQrScanBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bottom_mask;
      ImageView bottomMask = ViewBindings.findChildViewById(rootView, id);
      if (bottomMask == null) {
        break missingId;
      }

      id = R.id.capture_btn_back;
      ImageView captureBtnBack = ViewBindings.findChildViewById(rootView, id);
      if (captureBtnBack == null) {
        break missingId;
      }

      // No id is assigned here because this step is a cast, not a lookup. A root that is not a
      // RelativeLayout throws ClassCastException at this point, before the remaining six ids are
      // checked.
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
      ImageView leftMask = ViewBindings.findChildViewById(rootView, id);
      if (leftMask == null) {
        break missingId;
      }

      id = R.id.right_mask;
      ImageView rightMask = ViewBindings.findChildViewById(rootView, id);
      if (rightMask == null) {
        break missingId;
      }

      id = R.id.top_mask;
      ImageView topMask = ViewBindings.findChildViewById(rootView, id);
      if (topMask == null) {
        break missingId;
      }

      return new ActivityQrScanBinding((RelativeLayout) rootView, bottomMask, captureBtnBack,
          captureContainter, captureCropLayout, capturePreview, captureScanLine, leftMask,
          rightMask, topMask);
    }
    // Converts the numeric id left by the failed lookup into its full package:type/name resource
    // string for the message. For example, a missing top_mask is reported only after the seven
    // earlier lookups succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
