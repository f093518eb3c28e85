/*
 * Inflates the head_layout layout, or wraps a view already inflated from it, and keeps typed
 * references to its RelativeLayout root, the head_back_button Button and the head_titleView
 * TextView. The rlHeader field is not looked up. bind takes it from the root itself, so rlHeader
 * and getRoot() return the same object.
 */
package com.velvefen.shopmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvefen.shopmanager.R;

public final class HeadLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button headBackButton;

  @NonNull
  public final TextView headTitleView;

  @NonNull
  public final RelativeLayout rlHeader;

  private HeadLayoutBinding(@NonNull RelativeLayout rootView, @NonNull Button headBackButton,
      @NonNull TextView headTitleView, @NonNull RelativeLayout rlHeader) {
    this.rootView = rootView;
    this.headBackButton = headBackButton;
    this.headTitleView = headTitleView;
    this.rlHeader = rlHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeadLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeadLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.head_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeadLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.head_back_button;
      Button headBackButton = ViewBindings.findChildViewById(rootView, id);
      if (headBackButton == null) {
        break missingId;
      }

      // head_titleView is checked only after head_back_button is found, so when both are missing
      // the message names head_back_button.
      id = R.id.head_titleView;
      TextView headTitleView = ViewBindings.findChildViewById(rootView, id);
      if (headTitleView == null) {
        break missingId;
      }

      // The root view itself fills this field, so no lookup or null check applies. id keeps its
      // last value, which does not matter because nothing after this point can break out of the
      // block.
      RelativeLayout rlHeader = (RelativeLayout) rootView;

      return new HeadLayoutBinding((RelativeLayout) rootView, headBackButton, headTitleView,
          rlHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
