/*
 * Binds the activity_scan_meal_out_result layout: a ConstraintLayout root holding three
 * LinearLayouts, two CheckBoxes, six TextViews and one ImageView. inflate creates the tree and
 * passes it to bind. bind resolves twelve ids in a fixed order, aliases the root as main, and
 * returns a populated instance only when every lookup succeeds. Otherwise it throws a
 * NullPointerException naming the first id not found, so no field is ever left null.
 */
package com.velvefen.shopmanager.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvefen.shopmanager.R;

public final class ActivityScanMealOutResultBinding implements ViewBinding {
  /**
   * Same object as main; getRoot returns it typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llCheckGroup;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final LinearLayout llHead;

  /**
   * Not looked up: bind fills it by casting the root, so main and rootView refer to the same view.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final CheckBox mealCheck;

  @NonNull
  public final CheckBox sendCheck;

  @NonNull
  public final TextView tvAddress;

  /**
   * Declared as ImageView, so the view with the tvBack id must be an ImageView or a subclass.
   */
  @NonNull
  public final ImageView tvBack;

  @NonNull
  public final TextView tvOkBtn;

  @NonNull
  public final TextView tvOrderMark;

  @NonNull
  public final TextView tvTel;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvUserName;

  /**
   * Private, so instances come only from bind, where every looked-up argument has been
   * null-checked; main and rootView receive the same object.
   */
  private ActivityScanMealOutResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llCheckGroup, @NonNull LinearLayout llContent,
      @NonNull LinearLayout llHead, @NonNull ConstraintLayout main, @NonNull CheckBox mealCheck,
      @NonNull CheckBox sendCheck, @NonNull TextView tvAddress, @NonNull ImageView tvBack,
      @NonNull TextView tvOkBtn, @NonNull TextView tvOrderMark, @NonNull TextView tvTel,
      @NonNull TextView tvTime, @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.llCheckGroup = llCheckGroup;
    this.llContent = llContent;
    this.llHead = llHead;
    this.main = main;
    this.mealCheck = mealCheck;
    this.sendCheck = sendCheck;
    this.tvAddress = tvAddress;
    this.tvBack = tvBack;
    this.tvOkBtn = tvOkBtn;
    this.tvOrderMark = tvOrderMark;
    this.tvTel = tvTel;
    this.tvTime = tvTime;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanMealOutResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching so the parent only lends layout parameters; attachment, when
   * requested, is a separate addView call that needs a non-null parent.
   */
  @NonNull
  public static ActivityScanMealOutResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_scan_meal_out_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects a ConstraintLayout root containing all twelve ids. Any other root type throws
   * ClassCastException at the cast for main, after the three LinearLayout lookups and before
   * mealCheck is looked up.
   */
  @NonNull
  public static ActivityScanMealOutResultBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.llCheckGroup;
      LinearLayout llCheckGroup = ViewBindings.findChildViewById(rootView, id);
      if (llCheckGroup == null) {
        break missingId;
      }

      id = R.id.llContent;
      LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
      if (llContent == null) {
        break missingId;
      }

      id = R.id.llHead;
      LinearLayout llHead = ViewBindings.findChildViewById(rootView, id);
      if (llHead == null) {
        break missingId;
      }

      // This cast sits at main's position in the sequence and assigns no id. A failure here
      // therefore surfaces as ClassCastException, not as the missing-id message.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.mealCheck;
      CheckBox mealCheck = ViewBindings.findChildViewById(rootView, id);
      if (mealCheck == null) {
        break missingId;
      }

      id = R.id.sendCheck;
      CheckBox sendCheck = ViewBindings.findChildViewById(rootView, id);
      if (sendCheck == null) {
        break missingId;
      }

      id = R.id.tvAddress;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tvBack;
      ImageView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tvOkBtn;
      TextView tvOkBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvOkBtn == null) {
        break missingId;
      }

      id = R.id.tvOrderMark;
      TextView tvOrderMark = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderMark == null) {
        break missingId;
      }

      id = R.id.tvTel;
      TextView tvTel = ViewBindings.findChildViewById(rootView, id);
      if (tvTel == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // This second cast of the same root cannot fail, because the cast for main already
      // succeeded.
      return new ActivityScanMealOutResultBinding((ConstraintLayout) rootView, llCheckGroup,
          llContent, llHead, main, mealCheck, sendCheck, tvAddress, tvBack, tvOkBtn, tvOrderMark,
          tvTel, tvTime, tvUserName);
    }
    // id keeps the value set just before the failed lookup. If llHead is missing, the message
    // names llHead even though llCheckGroup and llContent were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
