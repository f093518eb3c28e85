/*
 * Shows a centered XPopup with a title, a content text whose spans are clickable, and OK and
 * cancel buttons. Each button runs its callback and then dismisses the popup, and outside taps do
 * not close it. The companion's parseAgreeData builds such content from a JSON object. It reads
 * the privacy and user agreement entries under system_agreement and joins their titles with "、"
 * into a resource format string. It then turns each title into a span that opens WebPageActivity
 * for that agreement. Any failure while parsing yields an empty SpannableString instead of
 * throwing.
 */
package com.velvefen.shopmanager.views

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.method.LinkMovementMethod
import android.view.View

import com.alibaba.fastjson.JSONObject
import com.velvefen.shopmanager.R
import com.velvefen.shopmanager.activities.WebPageActivity
import com.velvefen.shopmanager.databinding.PopAgreementBinding
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.CenterPopupView

class AgreementPop(
    val context: Context,
    val tvTitleString: String? = null,
    val tvContentString: SpannableString? = null,
    val tvOkString: String? = null,
    val tvCancelString: String? = null,
    val ok: () -> Unit,
    val cancel: () -> Unit,
) {
    fun show() {
        XPopup.Builder(context)
            .dismissOnTouchOutside(false)
            .hasShadowBg(true)
            .asCustom(
                object : CenterPopupView(context) {

                    override fun onCreate() {
                        // popupImplView holds the layout from getImplLayoutId, so this binding
                        // must match R.layout.pop_agreement.
                        val binding = PopAgreementBinding.bind(popupImplView)
                        binding.tvTitle.text = tvTitleString
                        // Without LinkMovementMethod the content's ClickableSpans would not
                        // receive taps.
                        binding.tvContent.movementMethod = LinkMovementMethod.getInstance()
                        binding.tvContent.highlightColor = Color.TRANSPARENT
                        binding.tvContent.text = tvContentString
                        binding.tvOk.text = tvOkString
                        binding.tvCancel.text = tvCancelString

                        binding.tvOk.setOnClickListener {
                            ok()
                            dismiss()
                        }
                        binding.tvCancel.setOnClickListener {
                            cancel()
                            dismiss()
                        }
                    }

                    override fun getImplLayoutId(): Int {
                        return R.layout.pop_agreement
                    }
                }
            )
            .show()
    }

    companion object {
        fun parseAgreeData(context: Context, data: JSONObject): SpannableString {
            return try {
                val contentFormat = context.resources.getString(R.string.agree_content)
                val titles = mutableListOf<String>()
                // A missing system_agreement makes the next call throw, and the catch turns that
                // into an empty result. Missing inner entries come back null and are skipped.
                val system_agreement_data = data.getJSONObject("system_agreement")
                val privacy_agreement_data = system_agreement_data.getJSONObject("privacy_agreement")
                val user_agreement_data = system_agreement_data.getJSONObject("user_agreement")
                // The privacy title is added first, so titles "A" and "B" join to "A、B", which is
                // passed as the single format argument.
                if (privacy_agreement_data != null)
                    titles.add(privacy_agreement_data.getString("title") ?: "")
                if (user_agreement_data != null)
                    titles.add(user_agreement_data.getString("title") ?: "")
                val content = java.lang.String.format(
                    contentFormat,
                    titles.joinToString("、")
                )
                // Spans are placed by searching for each title in the formatted text, so each
                // title must appear there verbatim.
                SpannableString(content).apply {
                    spannableClick(context, this, privacy_agreement_data)
                    spannableClick(context, this, user_agreement_data)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                return SpannableString("")
            }
        }

        /**
         * A null entry adds no span. A title absent from the text gives index -1 and setSpan
         * throws, and the catch in parseAgreeData absorbs that.
         */
        private fun spannableClick(context: Context, spannableString: SpannableString, jsonObject: JSONObject?) {
            if (jsonObject != null) {
                val title = jsonObject.getString("title") ?: ""
                spannableString.setSpan(object : ClickableSpan() {
                    // agree_info_id and title are read from the JSON when the span is tapped, not
                    // when it is built; absent values become empty strings.
                    override fun onClick(widget: View) {
                        val intent = Intent(context, WebPageActivity::class.java)
                        intent.putExtra("url", "https://agreements.example/shop/AgreementDetails?id=${jsonObject.getString("agree_info_id") ?: ""}&isHideTitle=1")
                        intent.putExtra("title", jsonObject.getString("title") ?: "")
                        context.startActivity(intent)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        // The accent color without an underline marks the titles as links.
                        ds.color = context.resources.getColor(R.color.colorAccent)
                        ds.isUnderlineText = false
                        ds.clearShadowLayer()
                    }
                }, spannableString.lastIndexOf(title), spannableString.lastIndexOf(title) + title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
    }
}
