// Stand-in for XPopup's com.lxj.xpopup.enums.PopupAnimation: the animation a popup is asked to use.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    /**
     * Only TranslateFromTop exists in this stub; XPopup's enum also has other values, such as
     * ScaleAlphaFromCenter.
     */
    TranslateFromTop
}
