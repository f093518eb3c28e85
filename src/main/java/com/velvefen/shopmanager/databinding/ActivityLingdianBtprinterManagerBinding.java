/*
 * Wraps the view tree of the activity_lingdian_btprinter_manager layout, whose root is a
 * LinearLayout, and exposes its list, text views, buttons and progress bar as final fields.
 * Callers use either inflate overload, which inflates the layout and hands the root to bind, or
 * they call bind directly on a root they already hold. bind looks up each required child by id in
 * a fixed order. Only when every one is found does it pass them all to the private constructor;
 * the first missing id ends the search with a NullPointerException naming it.
 */
package com.velvefen.shopmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvefen.shopmanager.R;

public final class ActivityLingdianBtprinterManagerBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed through getRoot; bind casts the passed
   * root to LinearLayout before it is stored here.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView lingdianBTDeviceListView;

  @NonNull
  public final TextView lingdianBTPrinterConnectedTextView;

  @NonNull
  public final Button lingdianBTPrinterDisconnectButton;

  @NonNull
  public final Button lingdianPariedButton;

  @NonNull
  public final ProgressBar lingdianProgressBar;

  @NonNull
  public final Button lingdianSearchButton;

  @NonNull
  public final Button lingdianprintBackButton;

  @NonNull
  public final TextView lingdianprintTextView;

  /**
   * Private, so instances come only from bind, which calls this after all eight lookups have
   * returned non-null views; no field is null once an object exists.
   */
  private ActivityLingdianBtprinterManagerBinding(@NonNull LinearLayout rootView,
      @NonNull ListView lingdianBTDeviceListView,
      @NonNull TextView lingdianBTPrinterConnectedTextView,
      @NonNull Button lingdianBTPrinterDisconnectButton, @NonNull Button lingdianPariedButton,
      @NonNull ProgressBar lingdianProgressBar, @NonNull Button lingdianSearchButton,
      @NonNull Button lingdianprintBackButton, @NonNull TextView lingdianprintTextView) {
    this.rootView = rootView;
    this.lingdianBTDeviceListView = lingdianBTDeviceListView;
    this.lingdianBTPrinterConnectedTextView = lingdianBTPrinterConnectedTextView;
    this.lingdianBTPrinterDisconnectButton = lingdianBTPrinterDisconnectButton;
    this.lingdianPariedButton = lingdianPariedButton;
    this.lingdianProgressBar = lingdianProgressBar;
    this.lingdianSearchButton = lingdianSearchButton;
    this.lingdianprintBackButton = lingdianprintBackButton;
    this.lingdianprintTextView = lingdianprintTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLingdianBtprinterManagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLingdianBtprinterManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false as attachToRoot so inflate returns the layout root itself; parent, when
    // given, only supplies layout params, and attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_lingdian_btprinter_manager, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLingdianBtprinterManagerBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id.
    int id;
    // id is reassigned before every lookup, so when a lookup returns null and the block is left,
    // id still holds the id that failed.
    missingId: {
      id = R.id.lingdianBTDeviceListView;
      ListView lingdianBTDeviceListView = ViewBindings.findChildViewById(rootView, id);
      if (lingdianBTDeviceListView == null) {
        break missingId;
      }

      id = R.id.lingdianBTPrinterConnectedTextView;
      TextView lingdianBTPrinterConnectedTextView = ViewBindings.findChildViewById(rootView, id);
      if (lingdianBTPrinterConnectedTextView == null) {
        break missingId;
      }

      id = R.id.lingdianBTPrinterDisconnectButton;
      Button lingdianBTPrinterDisconnectButton = ViewBindings.findChildViewById(rootView, id);
      if (lingdianBTPrinterDisconnectButton == null) {
        break missingId;
      }

      id = R.id.lingdianPariedButton;
      Button lingdianPariedButton = ViewBindings.findChildViewById(rootView, id);
      if (lingdianPariedButton == null) {
        break missingId;
      }

      id = R.id.lingdianProgressBar;
      ProgressBar lingdianProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (lingdianProgressBar == null) {
        break missingId;
      }

      id = R.id.lingdianSearchButton;
      Button lingdianSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (lingdianSearchButton == null) {
        break missingId;
      }

      id = R.id.lingdianprint_back_button;
      Button lingdianprintBackButton = ViewBindings.findChildViewById(rootView, id);
      if (lingdianprintBackButton == null) {
        break missingId;
      }

      id = R.id.lingdianprint_textView;
      TextView lingdianprintTextView = ViewBindings.findChildViewById(rootView, id);
      if (lingdianprintTextView == null) {
        break missingId;
      }

      // Reached only when all eight views were found; the cast throws ClassCastException if the
      // root passed in is not a LinearLayout.
      return new ActivityLingdianBtprinterManagerBinding((LinearLayout) rootView,
          lingdianBTDeviceListView, lingdianBTPrinterConnectedTextView,
          lingdianBTPrinterDisconnectButton, lingdianPariedButton, lingdianProgressBar,
          lingdianSearchButton, lingdianprintBackButton, lingdianprintTextView);
    }
    // For example, if the first three lookups succeed and lingdianPariedButton is absent, id holds
    // R.id.lingdianPariedButton and the message ends with its resource name in the
    // package:type/entry form, that is id/lingdianPariedButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
