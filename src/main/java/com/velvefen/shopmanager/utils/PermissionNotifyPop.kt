/*
 * Shows a top-anchored popup explaining one permission type and closes it again. The object keeps
 * a single popup reference that show and dismiss share, so only the most recent popup it created
 * is tracked. show returns early when RemoteSharedPreference holds true under the type's value
 * key. Otherwise it closes any tracked popup and builds a new one, whose title, text and icon are
 * filled in onCreate according to the type.
 */
package com.velvefen.shopmanager.utils

import android.content.Context
import android.widget.FrameLayout
import com.velvefen.shopmanager.R
import com.velvefen.shopmanager.databinding.PopPermissionNotifyBinding
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.PositionPopupView
import com.lxj.xpopup.enums.PopupAnimation

object PermissionNotifyPop {

    /**
     * Set by show and cleared by dismiss; it is null when nothing is tracked.
     */
    private var xPopView: BasePopupView? = null

    /**
     * 消失Popup
     */
    fun dismiss() {
        try {
            xPopView?.run {
                // The reference is dropped only when the popup was still showing; a popup that is
                // already hidden stays referenced.
                if (isShow) {
                    xPopView!!.dismiss()
                    xPopView = null
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 显示 Popup
     * @param context 上下文
     */
    fun show(context: Context, type: PermissionNotifyType) {
        // A missing key reads as false, so the popup keeps appearing until that key is stored as
        // true.
        if (RemoteSharedPreference.getBoolean(type.value, false)) return
        // An earlier popup still showing is closed first, so none is left behind.
        dismiss()
        try {
            // Outside touches, dragging and the shadow are all off, so the popup closes only
            // through dismiss or the next show, and it is destroyed when it closes.
            xPopView = XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .hasShadowBg(false)
                .enableDrag(false)
                .isDestroyOnDismiss(true)
                .isCenterHorizontal(true)
                .popupAnimation(PopupAnimation.TranslateFromTop)
                .asCustom(object : PositionPopupView(context) {
                    override fun getImplLayoutId(): Int {
                        return R.layout.pop_permission_notify
                    }

                    override fun onCreate() {
                        val binding = PopPermissionNotifyBinding.bind(this.popupImplView)
                        var params = binding.root.layoutParams as FrameLayout.LayoutParams
                        // The width is the screen width minus dp2px(30), and isCenterHorizontal
                        // splits that remainder evenly between the two sides.
                        params.width = DisplayUtils.getScreenWidth() - dp2px(30)
                        binding.root.layoutParams = params
                        // Each of the four types gets its own title, text and icon; the Bluetooth
                        // icon comes from drawable rather than mipmap.
                        when (type) {
                            PermissionNotifyType.LOCATION -> {
                                binding.tvTitle.text = "位置权限使用说明"
                                binding.tvContent.text = "主要根据你的位置来定位你的位置和使用地图导航功能"
                                binding.ivIcon.setImageResource(R.mipmap.icon_permission_location)
                            }
                            PermissionNotifyType.CAMERA -> {
                                binding.tvTitle.text = "相机权限使用说明"
                                binding.tvContent.text = "主要用于实现扫码、拍摄等功能"
                                binding.ivIcon.setImageResource(R.mipmap.icon_permission_camera)
                            }
                            PermissionNotifyType.STORAGE -> {
                                binding.tvTitle.text = "存储权限使用说明"
                                binding.tvContent.text = "主要用于实现上传照片、保存照片、分享照片等功能"
                                binding.ivIcon.setImageResource(R.mipmap.icon_permission_storage)
                            }
                            PermissionNotifyType.BLUETOOTH -> {
                                binding.tvTitle.text = "蓝牙权限使用说明"
                                binding.tvContent.text = "主要用于扫描附近的蓝牙设备，实现绑定打印机设备等功能"
                                binding.ivIcon.setImageResource(R.drawable.icon_permission_bluetooth)
                            }
                            else -> {}
                        }
                    }
                })
                .show()
        } catch (e: Exception) {
            // A failure while building or showing is only printed, and show then returns normally.
            e.printStackTrace()
        }
    }
}
