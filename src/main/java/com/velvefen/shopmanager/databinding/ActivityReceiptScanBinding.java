/*
 * Binds the activity_receipt_scan layout, whose RelativeLayout root holds a Toolbar, two TextViews
 * and a ZBarView from the bingoogolapple qrcode library. inflate builds the tree and passes it to
 * bind. bind looks up the four ids in order and returns an instance only when all are present;
 * otherwise it throws with the name of the first missing id.
 */
package com.velvefen.shopmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.velvefen.shopmanager.R;

public final class ActivityReceiptScanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvMoney;

  @NonNull
  public final TextView tvMoneyTitle;

  @NonNull
  public final ZBarView zBarView;

  private ActivityReceiptScanBinding(@NonNull RelativeLayout rootView, @NonNull Toolbar toolbar,
      @NonNull TextView tvMoney, @NonNull TextView tvMoneyTitle, @NonNull ZBarView zBarView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.tvMoney = tvMoney;
    this.tvMoneyTitle = tvMoneyTitle;
    this.zBarView = zBarView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityReceiptScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * With attachToParent true the parent must be non-null, because it is used directly for addView.
   * The inflater itself never attaches, so the child is added exactly once.
   */
  @NonNull
  public static ActivityReceiptScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_receipt_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a RelativeLayout. The final cast throws ClassCastException otherwise, but
   * only after all four lookups have succeeded.
   */
  @NonNull
  public static ActivityReceiptScanBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_money;
      TextView tvMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney == null) {
        break missingId;
      }

      id = R.id.tv_money_title;
      TextView tvMoneyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMoneyTitle == null) {
        break missingId;
      }

      id = R.id.z_bar_view;
      ZBarView zBarView = ViewBindings.findChildViewById(rootView, id);
      if (zBarView == null) {
        break missingId;
      }

      return new ActivityReceiptScanBinding((RelativeLayout) rootView, toolbar, tvMoney,
          tvMoneyTitle, zBarView);
    }
    // Reached only by a break, so id holds the id of the lookup that returned null. For example,
    // it holds tv_money when the toolbar was found but tv_money was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
