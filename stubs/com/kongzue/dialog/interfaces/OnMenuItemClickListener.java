// Stand-in for Kongzue Dialog V3 (com.kongzue.dialog.interfaces.OnMenuItemClickListener).
package com.kongzue.dialog.interfaces;

public interface OnMenuItemClickListener {
    void onClick(String text, int index);
}
