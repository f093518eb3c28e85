/*
 * Shows an agreement dialog that cannot be cancelled, with a notice sentence holding two tappable
 * phrases and two buttons, and reports each choice to an IAgreementDialog listener. onCreateView
 * inflates the layout. onViewCreated then sizes the window, finds the views and calls
 * setAgreementContent, which attaches every click handler. Each handler dereferences the listener
 * with !!, so setIAgreementDialog must be called before the user can tap anything. The second
 * button works in two steps: only its second tap reports disagreement.
 */
package com.velvefen.shopmanager.views

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.DialogFragment

import com.velvefen.shopmanager.R
import com.velvefen.shopmanager.utils.CommonUtils

class AgreementDialog : DialogFragment() {
    private var listener: IAgreementDialog? = null
    private var mview: View? = null
    private var tvAgreement: TextView? = null
    private var ll1: LinearLayoutCompat? = null
    private var ll2: LinearLayoutCompat? = null
    private var tvBtn1: TextView? = null
    private var tvBtn2: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mview = inflater.inflate(R.layout.dialog_agreement, container, false)
        return mview
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Assumes the fragment is shown as a dialog, so both the dialog and its window exist once
        // the view is created.
        val window = dialog!!.window!!
        // A transparent window background plus 25 dp of side padding on the decor view lets the
        // layout's own background show at full width minus those margins.
        window.setBackgroundDrawableResource(R.color.transparent)
        window.decorView.setPadding(CommonUtils.dp2px(25f),0,CommonUtils.dp2px(25f),0)
        val lp = window.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.attributes = lp

        // 配置控件
        tvAgreement=view.findViewById(R.id.tv_agreement)
        ll1=view.findViewById(R.id.ll_1)
        ll2=view.findViewById(R.id.ll_2)
        tvBtn1=view.findViewById(R.id.tv_btn_1)
        tvBtn2=view.findViewById(R.id.tv_btn_2)
        setAgreementContent()

        // Back presses and outside taps do not close the dialog, and nothing in this class
        // dismisses it, so closing it is left to the listener.
        setCancelable(false)
    }

    private fun setAgreementContent(){
        val text1 = "您可阅读用户协议、隐私政策了解详细信息。"
        val spannableString = SpannableString(text1)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener!!.onClickUserAgreement()
            }
            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#1292FF")
                ds.isUnderlineText = false
                ds.clearShadowLayer()
                ds.setFakeBoldText(true)
            }
        }, text1.lastIndexOf("用户协议"), text1.lastIndexOf("用户协议")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                listener!!.onClickPrivacy()
            }
            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#1292FF")
                ds.isUnderlineText = false
                ds.clearShadowLayer()
                ds.setFakeBoldText(true)
            }
        }, text1.lastIndexOf("隐私政策"), text1.lastIndexOf("隐私政策")+4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod routes taps to the ClickableSpans, and the transparent highlight
        // hides the press color behind them.
        tvAgreement!!.movementMethod = LinkMovementMethod.getInstance()
        tvAgreement!!.highlightColor = Color.TRANSPARENT
        tvAgreement!!.text = spannableString

        tvBtn1!!.setOnClickListener {
            listener!!.onAgree()
        }
        // The first tap hides ll1, shows ll2 and renames the button. The nested listener then
        // replaces this one, so the next tap calls onDisagree.
        tvBtn2!!.setOnClickListener {
            ll1!!.visibility=View.GONE
            ll2!!.visibility=View.VISIBLE
            tvBtn2!!.text="退出应用"
            tvBtn2!!.setOnClickListener {
                listener!!.onDisagree()
            }
        }
    }

    fun setIAgreementDialog(listener: IAgreementDialog?){
        this.listener = listener
    }

    interface IAgreementDialog {
        fun onClickUserAgreement()
        fun onClickPrivacy()
        fun onAgree()
        fun onDisagree()
    }


    companion object {
        fun newInstance(args: Bundle?): AgreementDialog {
            val dialog = AgreementDialog()
            dialog.setArguments(args)
            return dialog
        }
    }
}
