// Stand-in for XPopup's com.lxj.xpopup.core.BasePopupView: a full-screen overlay added to the current
// activity's content view; it inflates the subclass's layout once and hands it to onCreate().
// show() and dismiss() may be called from any thread: the work is done on the main thread.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {

    public PopupInfo popupInfo = new PopupInfo();
    private final FrameLayout implContainer;
    private boolean created;

    public BasePopupView(Context context) {
        super(context);
        implContainer = new FrameLayout(context);
        // Taps on the content stop here; taps on the rest of the overlay reach the listener below.
        implContainer.setClickable(true);
        setOnClickListener(v -> {
            if (popupInfo.dismissOnTouchOutside) dismiss();
        });
    }

    /** The layout inflated as the popup's content. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, after the content is inflated on the first show. */
    protected void onCreate() {
    }

    /** Called after each dismiss. */
    protected void onDismiss() {
    }

    /** Where the content sits inside the overlay. */
    abstract int contentGravity();

    /** The root view inflated from getImplLayoutId(). */
    public android.view.View getPopupImplView() {
        return implContainer.getChildAt(0);
    }

    public boolean isShow() {
        return getParent() != null;
    }

    public BasePopupView show() {
        if (offMain(this::show)) return this;
        if (isShow()) return this;
        Activity activity = findActivity(getContext());
        if (activity == null || activity.isFinishing()) return this;
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (!created) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), implContainer, true);
            addView(implContainer, new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, contentGravity()));
        }
        setBackgroundColor(popupInfo.hasShadowBg ? 0x7F000000 : Color.TRANSPARENT);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (!created) {
            created = true;
            onCreate();
        }
        return this;
    }

    public void dismiss() {
        if (offMain(this::dismiss)) return;
        if (!isShow()) return;
        ((ViewGroup) getParent()).removeView(this);
        if (popupInfo.isDestroyOnDismiss) {
            implContainer.removeAllViews();
            removeAllViews();
            created = false;
        }
        onDismiss();
    }

    /** Off the main thread, hands work to the main thread and answers true. */
    private static boolean offMain(Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) return false;
        new Handler(Looper.getMainLooper()).post(work);
        return true;
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
