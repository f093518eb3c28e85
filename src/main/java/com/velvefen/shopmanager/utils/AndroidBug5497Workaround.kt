/*
 * Resizes an activity's content child to the visible window height while the soft keyboard covers
 * part of it. assistActivity builds an instance that is held only by the global layout listener it
 * registers in init. On every layout pass, the visible height is compared with the last one before
 * any layout params are touched.
 */
package com.velvefen.shopmanager.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * 软键盘弹出时让页面缩到键盘上方（全屏/沉浸式下 adjustResize 不生效的问题）。
 * Listens for global layout on the content view's child: when the visible height shrinks by more
 * than a quarter of the root height the keyboard is taken as shown and the child is given the
 * visible height; otherwise it goes back to filling its parent.
 */
class AndroidBug5497Workaround private constructor(activity: Activity) {

    private val mChildOfContent: View =
        (activity.findViewById<View>(android.R.id.content) as FrameLayout).getChildAt(0)
    /**
     * Starts at zero, so the first layout pass always runs the check.
     */
    private var usableHeightPrevious = 0

    init {
        mChildOfContent.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
    }

    private fun possiblyResizeChildOfContent() {
        val usableHeightNow = computeUsableHeight()
        // Skipping unchanged heights keeps the requestLayout below from firing the listener again
        // and again.
        if (usableHeightNow != usableHeightPrevious) {
            val params = mChildOfContent.layoutParams
            val usableHeightSansKeyboard = mChildOfContent.rootView.height
            val heightDifference = usableHeightSansKeyboard - usableHeightNow
            // With a root of 1920 px and 1100 px visible, the difference is 820, which is over
            // 480, so the child gets 1100. With 1800 px visible, the difference is 120 and the
            // child goes back to MATCH_PARENT.
            params.height = if (heightDifference > usableHeightSansKeyboard / 4) {
                // 键盘弹出
                usableHeightNow
            } else {
                // 键盘收起
                FrameLayout.LayoutParams.MATCH_PARENT
            }
            mChildOfContent.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    /**
     * 当前可见区域高度
     */
    private fun computeUsableHeight(): Int {
        val r = Rect()
        mChildOfContent.getWindowVisibleDisplayFrame(r)
        return r.bottom - r.top
    }

    companion object {
        fun assistActivity(activity: Activity) {
            AndroidBug5497Workaround(activity)
        }
    }
}
