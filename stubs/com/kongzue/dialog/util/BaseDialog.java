// Stand-in for Kongzue Dialog V3 (com.kongzue.dialog.util.BaseDialog): the base of its dialogs,
// holding the shown android.app.Dialog.
package com.kongzue.dialog.util;

import android.app.Dialog;

public abstract class BaseDialog {

    protected Dialog dialog;

    public void doDismiss() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
