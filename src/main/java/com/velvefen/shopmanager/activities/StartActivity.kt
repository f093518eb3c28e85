/*
 * Runs the launch screen, which gates entry behind a service agreement, a network check and an
 * update check before it opens BaseWebActivity. onCreate reads the stored "agree" flag. Without
 * it, checkAgreement fetches the agreement text and shows it in a popup. Accepting stores the flag
 * and moves on to checkNetWork, which either shows the error panel or calls getNewVersion. A newer
 * remote version brings up an update dialog, and every other outcome calls launchMainActivity. The
 * error panel's refresh button re-enters the same gate, so a failed step can be retried without
 * restarting the activity.
 */
package com.velvefen.shopmanager.activities

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.velvefen.shopmanager.R
import com.velvefen.shopmanager.api.UriConstant
import com.velvefen.shopmanager.services.DownloadService
import com.velvefen.shopmanager.utils.HttpGetUtils
import com.velvefen.shopmanager.utils.JSONCallBack
import com.velvefen.shopmanager.utils.RemoteSharedPreference
import com.velvefen.shopmanager.views.AgreementPop
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call

class StartActivity : AppCompatActivity() {
    /**
     * Main-looper handler whose pending callbacks and messages are cleared on launch and on
     * destroy.
     */
    private val mHandler: Handler

    private var llNetError: LinearLayout? = null
    private var btnRefresh: Button? = null
    private var tvNetError: TextView? = null
    private var tvVersion: TextView? = null
    /**
     * Time of the last accepted back press, used for the press-twice-to-exit rule in onKeyDown.
     */
    private var exitTime: Long = 0

    /**
     * Set from the caller's "ismainreset" extra, and cleared after its first use in checkNetWork.
     */
    private var isMainReset: Boolean = false

    init {
        mHandler = Handler(Looper.getMainLooper())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_start)

        isMainReset = intent.getBooleanExtra("ismainreset", false)

        initView()

        // The stored "agree" flag decides which step runs first. Once it is true, later launches
        // skip the agreement popup.
        val agree: Boolean = RemoteSharedPreference.getBoolean("agree", false)
        if (agree) {
            this.checkNetWork()
        } else {
            this.checkAgreement()
        }
    }

    private fun initView() {
        btnRefresh = findViewById<Button?>(R.id.btn_refresh)
        tvNetError = findViewById<TextView?>(R.id.tv_net_error)
        llNetError = findViewById<LinearLayout?>(R.id.ll_net_error)
        tvVersion = findViewById<TextView?>(R.id.tv_version)

        // Until the agreement is accepted, refresh asks for it again.
        btnRefresh!!.setOnClickListener(View.OnClickListener { v: View? ->
            if (RemoteSharedPreference.getBoolean("agree", false)) checkNetWork() else checkAgreement()
        })

        // The displayed version is the same literal sent in the agreement request's Version
        // header, and getNewVersion compares against 349.
        tvVersion!!.setText("版本号:3.4.9")
    }

    private fun checkAgreement() {
        // Requests the agreement text with type "3". A network error, a code other than 1000, or a
        // parse exception shows the error panel. A null code shows neither the popup nor the
        // panel.
        OkHttpUtils.get()
            .url(UriConstant.GET_AGREE)
            .addHeader("Device", "Android")
            .addHeader("Version", "3.4.9")
            .addHeader("PackageName", getPackageName())
            .addHeader("My-Header", getResources().getString(R.string.oem_header))
            .addParams("type", "3")
            .build()
            .execute(object : StringCallback() {
                override fun onError(call: Call, e: Exception, id: Int) {
                    llNetError!!.visibility = View.VISIBLE
                }

                override fun onResponse(response: String, id: Int) {
                    try {
                        val result: JSONObject = JSON.parseObject(response)
                        val code = result.getInteger("code")
                        if (code != null) {
                            if (code == 1000) {
                                // The agreement payload sits two levels deep, under data.data.
                                val data = result.getJSONObject("data").getJSONObject("data")
                                val spanString: SpannableString = AgreementPop.parseAgreeData(
                                    this@StartActivity,
                                    data
                                )
                                // An empty parsed agreement shows no popup.
                                if (spanString.length > 0) {
                                    showAgreePop(spanString)
                                }
                            } else {
                                llNetError!!.visibility = View.VISIBLE
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        llNetError!!.visibility = View.VISIBLE
                    }
                }
            })
    }

    private fun showAgreePop(spanString: SpannableString) {
        // "同意" persists agreement and continues to the network check. "不同意" swaps in the reminder
        // popup, and the two popups alternate until the user accepts or exits.
        val pop = AgreementPop(
            this@StartActivity, "服务协议和隐私政策", spanString,
            "同意", "不同意",
            {
                RemoteSharedPreference.put("agree", true)
                checkNetWork()
            },
            {
                showReAgreePop(spanString)
            })
        pop.show()
    }

    private fun showReAgreePop(spanString: SpannableString) {
        val pop = AgreementPop(
            this@StartActivity,
            "温馨提示",
            SpannableString("您需要同意隐私政策，才能继续使用我们的服务哦"),
            "去同意", "退出",
            {
                showAgreePop(spanString)
            },
            {
                // Exiting from the reminder finishes the activity without storing agreement.
                finish()
            })
        pop.show()
    }

    private fun checkNetWork() {
        if (isMainReset) {
            // Shown once; refresh then checks the network.
            isMainReset = false
            llNetError!!.visibility = View.VISIBLE
        } else {
            // No network shows the error panel. Otherwise the panel is hidden before the version
            // request.
            if (!HttpGetUtils.isOpenNetwork(getApplicationContext())) {
                llNetError!!.visibility = View.VISIBLE
            } else {
                llNetError!!.visibility = View.GONE
                getNewVersion()
            }
        }
    }

    private fun getNewVersion() {
        // The request is tagged with this class so that onDestroy can cancel it. An error or a
        // null body skips straight to launching.
        OkHttpUtils
            .get()
            .url(getString(R.string.url_updata))
            .tag(StartActivity::class.java)
            .build()
            .execute(object : JSONCallBack() {
                override fun onError(call: Call, e: Exception, id: Int) {
                    loadSplashAd()
                }

                override fun onResponse(jsonObject: JSONObject?, id: Int) {
                    var jsonObject: JSONObject? = jsonObject
                    if (jsonObject == null) {
                        loadSplashAd()
                        return
                    }
                    val oem = getString(R.string.oem)
                    // With oem "0", the version fields sit under "data". Otherwise they are read
                    // from the top-level object.
                    if (oem == ("0")) {
                        jsonObject = jsonObject.getJSONObject("data")
                    }
                    if (jsonObject != null) {
                        // getIntValue yields 0 for a missing field, which also leads to launching.
                        // For example, 350 exceeds 349 and shows the update dialog, while 349
                        // launches directly.
                        val versionCode = jsonObject.getIntValue("versionCode")
                        if (versionCode > 349) {
                            showUpdate(jsonObject)
                        } else {
                            loadSplashAd()
                        }
                    } else {
                        loadSplashAd()
                    }
                }
            })
    }

    private fun loadSplashAd() {
        // Only forwards to launchMainActivity.
        launchMainActivity()
    }

    protected override fun onDestroy() {
        // Cancels only requests tagged in getNewVersion. The agreement request carries no tag.
        OkHttpUtils.getInstance().cancelTag(StartActivity::class.java)
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            // The first back press shows a toast and records its time. A second press within 2000
            // ms finishes the activity, for example presses at 10000 and 11500 ms.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show()
                exitTime = System.currentTimeMillis()
                return true
            }
            finish()
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun launchMainActivity() {
        val intent = Intent(this, BaseWebActivity::class.java)
        startActivity(intent)
        // Clears pending handler work before finishing. overridePendingTransition(0, 0) then
        // suppresses the transition animation.
        mHandler.removeCallbacksAndMessages(null)
        finish()
        overridePendingTransition(0, 0)
    }

    private fun downApkInApp(url: String) {
        val intent = Intent(this, DownloadService::class.java)
        intent.putExtra("url", url)
        // Starts the download service with the given URL and continues to the main screen at once,
        // without waiting for the download.
        this.startService(intent)
        launchMainActivity()
    }

    private fun showUpdate(data: JSONObject) {
        val builder = AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
        builder.setTitle("检测到新版本")
        // A message with the description is added only when one is present.
        if (!TextUtils.isEmpty(data.getString("description"))) {
            builder.setMessage(
                """
    更新内容如下:
    ${data.getString("description")}
    """.trimIndent()
            )
        }
        // Upgrading starts the download from "downUrl". Cancelling or dismissing the dialog
        // launches the main screen, so every choice leaves this activity.
        builder.setPositiveButton(
            "升级") { dialog, which ->
            val url = data.getString("downUrl")
            downApkInApp(url)
        }
            .setNegativeButton(
                "取消") { dialog, which -> launchMainActivity() }
            .setOnCancelListener(object : DialogInterface.OnCancelListener {
                override fun onCancel(dialog: DialogInterface?) {
                    launchMainActivity()
                }
            })
            .show()
    }
}
