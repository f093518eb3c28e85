/*
 * Robolectric tests that show AgreementDialog in a bare AppCompatActivity and check how its two
 * links and two buttons reach the IAgreementDialog listener. Each test gets a fresh dialog from
 * show(), whose listener appends a name for every callback to calls, so the assertions check which
 * callbacks ran and in what order. The first test clicks both clickable spans in the agreement
 * text and then the first button, and expects user, privacy and agree in that order. The second
 * test checks that the first press of the second button only swaps the visible panel and relabels
 * the button, and that only a second press reports disagreement.
 */
package com.velvefen.shopmanager.views

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.velvefen.shopmanager.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AgreementDialogTest {

    /**
     * Callback names in the order they ran. JUnit builds a new test-class instance for every test
     * method, so the list starts empty in each test.
     */
    private val calls = mutableListOf<String>()

    private fun show(): View {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = AgreementDialog.newInstance(null)
        dialog.setIAgreementDialog(object : AgreementDialog.IAgreementDialog {
            override fun onClickUserAgreement() { calls += "user" }
            override fun onClickPrivacy() { calls += "privacy" }
            override fun onAgree() { calls += "agree" }
            override fun onDisagree() { calls += "disagree" }
        })
        dialog.show(activity.supportFragmentManager, "agreement")
        // DialogFragment.show commits its fragment transaction asynchronously, so the main looper
        // is idled to run it. Without this, the dialog and its view would not exist yet when the
        // asserts and requireView run.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.dialog!!.isShowing)
        // The dialog is not cancelable, so a back press or an outside touch cannot dismiss it
        // before the user makes a choice.
        assertTrue(!dialog.isCancelable)
        return dialog.requireView()
    }

    @Test
    fun linksCallListenerAndAgreeAgrees() {
        val view = show()
        val text = view.requireViewById<TextView>(R.id.tv_agreement)
        val spanned = text.text as Spanned
        // getSpans makes no promise about the order of the spans it returns. Sorting them by start
        // offset puts them in text order, so the expected list reads user agreement first, then
        // privacy policy.
        val spans = spanned.getSpans(0, spanned.length, ClickableSpan::class.java)
            .sortedBy { spanned.getSpanStart(it) }
        assertEquals(listOf("用户协议", "隐私政策"), spans.map { spanned.substring(spanned.getSpanStart(it), spanned.getSpanEnd(it)) })
        // The spans are clicked in text order, so calls gets "user" and then "privacy" before the
        // button click adds "agree".
        spans.forEach { it.onClick(text) }
        view.requireViewById<View>(R.id.tv_btn_1).performClick()
        assertEquals(listOf("user", "privacy", "agree"), calls)
    }

    @Test
    fun disagreeFirstShowsSecondTextThenDisagrees() {
        val view = show()
        val button = view.requireViewById<TextView>(R.id.tv_btn_2)
        // The first press must not reach the listener: it hides ll_1 and shows ll_2 as a second
        // chance to agree.
        button.performClick()
        assertEquals(View.GONE, view.requireViewById<View>(R.id.ll_1).visibility)
        assertEquals(View.VISIBLE, view.requireViewById<View>(R.id.ll_2).visibility)
        assertEquals("退出应用", button.text.toString())
        assertTrue(calls.isEmpty())
        // Only this second press, made while ll_2 is showing, calls onDisagree.
        button.performClick()
        assertEquals(listOf("disagree"), calls)
    }
}
