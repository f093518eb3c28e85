/*
 * Binds the activity_scan_meal_out layout: a RelativeLayout root with two ImageViews, a
 * CheckedTextView and a ZBarView. inflate produces the tree and delegates to bind. bind resolves
 * the four ids in declaration order and throws for the first one that is absent, so a returned
 * instance never holds a null view.
 */
package com.velvefen.shopmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.velvefen.shopmanager.R;

public final class ActivityScanMealOutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivTip;

  /**
   * Declared as ImageView, so the view carrying the tvBack id must be an ImageView or a subclass
   * for the lookup's cast to succeed.
   */
  @NonNull
  public final ImageView tvBack;

  @NonNull
  public final CheckedTextView tvLighter;

  @NonNull
  public final ZBarView zBarView;

  private ActivityScanMealOutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivTip,
      @NonNull ImageView tvBack, @NonNull CheckedTextView tvLighter, @NonNull ZBarView zBarView) {
    this.rootView = rootView;
    this.ivTip = ivTip;
    this.tvBack = tvBack;
    this.tvLighter = tvLighter;
    this.zBarView = zBarView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanMealOutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is only consulted for layout parameters while inflating. Attaching happens through
   * addView, which needs a non-null parent whenever attachToParent is true.
   */
  @NonNull
  public static ActivityScanMealOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_scan_meal_out, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The generic lookups are unchecked casts. A view whose id matches but whose class differs from
   * the declared local type throws ClassCastException at the assignment instead of breaking out.
   */
  @NonNull
  public static ActivityScanMealOutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ivTip;
      ImageView ivTip = ViewBindings.findChildViewById(rootView, id);
      if (ivTip == null) {
        break missingId;
      }

      id = R.id.tvBack;
      ImageView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tv_lighter;
      CheckedTextView tvLighter = ViewBindings.findChildViewById(rootView, id);
      if (tvLighter == null) {
        break missingId;
      }

      id = R.id.z_bar_view;
      ZBarView zBarView = ViewBindings.findChildViewById(rootView, id);
      if (zBarView == null) {
        break missingId;
      }

      return new ActivityScanMealOutBinding((RelativeLayout) rootView, ivTip, tvBack, tvLighter,
          zBarView);
    }
    // id holds whichever lookup returned null. For example, if ivTip and tvBack are found but
    // tv_lighter is not, the message names tv_lighter and z_bar_view is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
