/*
 * Binds the activity_main_no_x5 layout, a RelativeLayout with two android.webkit.WebView views
 * under web_view and wv_pay, the same ids the ActivityMainBinding layout uses. The two bindings
 * therefore differ only in layout and WebView class. Inflating never attaches during inflation,
 * and bind checks web_view and then wv_pay before building the object.
 */
package com.velvefen.shopmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvefen.shopmanager.R;

public final class ActivityMainNoX5Binding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final WebView webView;

  @NonNull
  public final WebView wvPay;

  private ActivityMainNoX5Binding(@NonNull RelativeLayout rootView, @NonNull WebView webView,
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
  public static ActivityMainNoX5Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainNoX5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root, which bind needs, since bind casts
    // that root to RelativeLayout.
    View root = inflater.inflate(R.layout.activity_main_no_x5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainNoX5Binding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    missingId: {
      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.wv_pay;
      WebView wvPay = ViewBindings.findChildViewById(rootView, id);
      if (wvPay == null) {
        break missingId;
      }

      // Both views are non-null here; the cast fails with ClassCastException if the root passed to
      // bind is not a RelativeLayout.
      return new ActivityMainNoX5Binding((RelativeLayout) rootView, webView, wvPay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
