/*
 * Inflates the activity_web layout, or wraps a view already inflated from it, and keeps typed
 * references to its FrameLayout root, the container FrameLayout and the iv_image ImageView. bind
 * checks both children in a fixed order before building the instance, so a binding exists only
 * when every view was found.
 */
package com.velvefen.shopmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvefen.shopmanager.R;

public final class ActivityWebBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView ivImage;

  private ActivityWebBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container,
      @NonNull ImageView ivImage) {
    this.rootView = rootView;
    this.container = container;
    this.ivImage = ivImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The single-argument overload reaches here with a null parent, so the root gets no parent
    // layout params and is not attached.
    View root = inflater.inflate(R.layout.activity_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.iv_image;
      // Reached only after container was found. If iv_image is missing, id now holds R.id.iv_image
      // and the exception below names that id.
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      return new ActivityWebBinding((FrameLayout) rootView, container, ivImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
