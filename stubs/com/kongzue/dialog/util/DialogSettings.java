// Stand-in for Kongzue Dialog V3 (com.kongzue.dialog.util.DialogSettings): the global dialog style.
package com.kongzue.dialog.util;

public class DialogSettings {

    public enum STYLE {
        STYLE_KONGZUE
    }

    public static STYLE style = STYLE.STYLE_KONGZUE;

    /** The stand-in's dialogs are built on demand, so there is nothing to prepare here. */
    public static void init() {
    }
}
