// Stand-in for Kongzue Dialog V3 (com.kongzue.dialog.v3.BottomMenu): a dialog at the bottom of the
// screen listing the items and a 取消 (cancel) button.
package com.kongzue.dialog.v3;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;

public class BottomMenu extends BaseDialog {

    private OnDialogButtonClickListener onCancelButtonClickListener;

    public static BottomMenu show(AppCompatActivity context, String[] menuTextList,
                                  OnMenuItemClickListener onMenuItemClickListener) {
        BottomMenu menu = new BottomMenu();
        int pad = dp(context, 15);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFF2F2F2);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < menuTextList.length; i++) {
            final int index = i;
            final String text = menuTextList[i];
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(0xFFE0E0E0);
                list.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView item = button(context, text, pad);
            item.setOnClickListener(v -> {
                menu.doDismiss();
                if (onMenuItemClickListener != null) onMenuItemClickListener.onClick(text, index);
            });
            list.addView(item);
        }
        root.addView(list);

        TextView cancel = button(context, "取消", pad);
        cancel.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelParams.topMargin = dp(context, 8);
        cancel.setOnClickListener(v -> {
            OnDialogButtonClickListener l = menu.onCancelButtonClickListener;
            if (l == null || !l.onClick(menu, v)) menu.doDismiss();
        });
        root.addView(cancel, cancelParams);

        // This stub builds a plain Dialog, shows it at once and never reads DialogSettings.style,
        // unlike Kongzue Dialog V3, which shows its menus through a dialog fragment drawn in the
        // chosen style.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menu.dialog = dialog;
        dialog.show();
        return menu;
    }

    /** false: the back key and taps outside do not close the menu. */
    public BottomMenu setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public BottomMenu setOnCancelButtonClickListener(OnDialogButtonClickListener listener) {
        this.onCancelButtonClickListener = listener;
        return this;
    }

    private static TextView button(AppCompatActivity context, String text, int pad) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF333333);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    private static int dp(AppCompatActivity context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
