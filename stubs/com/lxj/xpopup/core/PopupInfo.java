// Stand-in for XPopup's com.lxj.xpopup.core.PopupInfo: the options the XPopup.Builder collects.
package com.lxj.xpopup.core;

import com.lxj.xpopup.enums.PopupAnimation;

public class PopupInfo {
    public boolean dismissOnTouchOutside = true;
    public boolean hasShadowBg = true;
    public boolean enableDrag = true;
    public boolean isDestroyOnDismiss = false;
    public boolean isCenterHorizontal = false;
    public PopupAnimation popupAnimation;
}
