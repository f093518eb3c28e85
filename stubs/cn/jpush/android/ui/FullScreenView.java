// Stand-in for the push SDK's FullScreenView (cn.jpush.android.ui): the root view of the rich-push
// web view layout (jpush_webview_layout); a plain FrameLayout here.
package cn.jpush.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FullScreenView extends FrameLayout {
    public FullScreenView(Context context) {
        super(context);
    }

    public FullScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
