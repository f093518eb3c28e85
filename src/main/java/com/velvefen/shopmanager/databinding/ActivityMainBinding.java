/*
 * Binds the activity_main layout, a RelativeLayout holding two WebView instances of the
 * com.tencent.smtt.sdk type under the ids web_view and wv_pay. The inflate overloads inflate the
 * layout without attaching it and pass the root to bind. bind finds web_view first and then
 * wv_pay, and builds the binding only when both exist.
 */
package com.velvefen.shopmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvefen.shopmanager.R;
import com.tencent.smtt.sdk.WebView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView webView;

  @NonNull
  public final WebView wvPay;

  private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull WebView webView,
      @NonNull WebView wvPay) {
    this.rootView = rootView;
    this.webView = webView;
    this.wvPay = wvPay;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    missingId: {
      id = R.id.web_view;
      // The generic lookup casts to the declared type, so a view of another class under web_view
      // throws ClassCastException here rather than a NullPointerException.
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.wv_pay;
      WebView wvPay = ViewBindings.findChildViewById(rootView, id);
      if (wvPay == null) {
        break missingId;
      }

      return new ActivityMainBinding((RelativeLayout) rootView, webView, wvPay);
    }
    // If web_view is missing, wv_pay is never looked up and the message names web_view; a message
    // naming wv_pay means web_view was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
