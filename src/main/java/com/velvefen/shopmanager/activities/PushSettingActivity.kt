/*
 * Shows the state of push delivery and offers buttons to repair it. The activity subscribes to
 * EventBus for its whole lifetime, from onCreate to onDestroy. Push results arrive as
 * MessageEvents on the main thread and set the connection and alias rows to a success or failure
 * text. On opening, it stores the alias extra, shows the saved push ids and the media volume, and
 * requests the current alias through TagAliasOperatorHelper. onResume reports the app's
 * background-restriction state. The reconnect and reset buttons show a progress dialog that the
 * subscribers dismiss when a result arrives.
 */
package com.velvefen.shopmanager.activities

import android.app.ActivityManager
import android.app.ProgressDialog
import android.app.usage.UsageStatsManager
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import cn.jpush.android.api.JPushInterface
import com.velvefen.shopmanager.R
import com.velvefen.shopmanager.app.MyApplication
import com.velvefen.shopmanager.databinding.ActivityPushSettingBinding
import com.velvefen.shopmanager.model.MessageEvent
import com.velvefen.shopmanager.push.PushUtils
import com.velvefen.shopmanager.push.jpush.TagAliasOperatorHelper
import com.velvefen.shopmanager.utils.CommonUtils
import com.velvefen.shopmanager.utils.RemoteSharedPreference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PushSettingActivity : AppCompatActivity(), View.OnClickListener  {
    /**
     * Comes from the launching intent's "alias" extra and is written to RemoteSharedPreference in
     * initView. The buttons later read the alias back from preferences, not from this field.
     */
    private var alias: String? = null
    /**
     * Inflated lazily on first access, which is the setContentView call in onCreate. Every view
     * reference in the activity goes through this binding.
     */
    val binding by lazy { ActivityPushSettingBinding.inflate(layoutInflater) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Registration comes before getAllTags, so any MessageEvent posted in response already has
        // this activity as a subscriber.
        EventBus.getDefault().register(this)
        initView()
        JPushInterface.getConnectionState(MyApplication.instance)
            getAllTags()
    }
    /**
     * Created in initView. The reconnect and reset buttons show it, and only setPushConnectState
     * and reconnectComplete dismiss it.
     */
    private var progressDialog: ProgressDialog? = null
    private fun initView() {
        binding.head.headBackButton.setOnClickListener(this)
        binding.btnReconnect.setOnClickListener(this)
        binding.btnReset.setOnClickListener(this)
        binding.btnIntoSetting.setOnClickListener(this)
        binding.head.headTitleView.text = "推送设置"
        progressDialog = ProgressDialog(this)
        // The extra is stored on every opening of the screen, so the value saved by the most
        // recent launch is the one used.
        alias = intent.getStringExtra("alias")

        RemoteSharedPreference.put("alias", alias)
        // Multiplication comes before integer division so the percentage does not truncate to
        // zero. For example, volume 7 of a maximum 15 gives 700 / 15 = 46%.
        binding.tvVolume.text =
            "${getSystemMediaVolume() * 100 / getSystemMaxMediaVolume()}%"

        val jPushId:String = RemoteSharedPreference.getString("jPushId")
        val gPushId:String = RemoteSharedPreference.getString("gPushId")
        // Both ids are shown one per line, and a tap copies the whole two-line text to the
        // clipboard.
        binding.tvPushState.text = "$jPushId\n$gPushId"
        binding.tvPushState.setOnClickListener {
            val clipboardManager =
                getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboardManager.text = binding.tvPushState.text
            Toast.makeText(
                this, "已复制到粘贴板", Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume replaces the previous listener, so only one is ever active. The Uri from
        // fromParts targets this app's own details page in system settings.
        binding.tvBatteryState.setOnClickListener {
            val intent = Intent()
            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            val uri = Uri.fromParts("package", this.packageName, null)
            intent.data = uri
            startActivity(intent)
        }
        val am = getSystemService(ActivityManager::class.java)!!
        // Text is written only above API 30 (R); on older versions this row keeps whatever it
        // already showed. When the app is background-restricted, the standby bucket is not
        // consulted at all.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            if (am.isBackgroundRestricted) {
                binding.tvBatteryState.text = "后台被限制"
            } else {
                val usageStatsManager =
                    getSystemService(UsageStatsManager::class.java)!!
                val bucket = usageStatsManager.appStandbyBucket
                Log.d("MainActivity", "bucket:$bucket")
                // ACTIVE and WORKING_SET share one text, while FREQUENT, RARE and RESTRICTED share
                // another. For example, a RARE bucket displays the same text as FREQUENT, and any
                // unmatched value falls to else.
                when (bucket) {
                    5 -> binding.tvBatteryState.text =
                        "不做限制" //豁免的应用不受限制
                    UsageStatsManager.STANDBY_BUCKET_ACTIVE -> binding.tvBatteryState.text =
                        "可能被后台限制"
                    UsageStatsManager.STANDBY_BUCKET_WORKING_SET -> binding.tvBatteryState.text =
                        "可能被后台限制"
                    UsageStatsManager.STANDBY_BUCKET_FREQUENT -> binding.tvBatteryState.text = "被后台限制"
                    UsageStatsManager.STANDBY_BUCKET_RARE -> binding.tvBatteryState.text =
                        "被后台限制"
                    UsageStatsManager.STANDBY_BUCKET_RESTRICTED -> binding.tvBatteryState.text =
                        "被后台限制"
                    else ->
                        binding.tvBatteryState.text = "未知"
                }
            }
        }
    }

    /**
     * Both volume helpers read STREAM_MUSIC, so the displayed percentage compares levels of a
     * single stream.
     */
    private fun getSystemMediaVolume(): Int {
        val mAudio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return mAudio.getStreamVolume(AudioManager.STREAM_MUSIC)
    }

    private fun getSystemMaxMediaVolume(): Int {
        val mAudio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return mAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    }

   /**
    * Asks for the current alias with ACTION_GET and isAliasAction set. The reset button later
    * sends the same 100 with ACTION_SET.
    */
   private fun getAllTags() {
        val tagAliasBean = TagAliasOperatorHelper.TagAliasBean()
        tagAliasBean.action = TagAliasOperatorHelper.ACTION_GET
        tagAliasBean.isAliasAction = true
        TagAliasOperatorHelper.getInstance().handleAction(MyApplication.instance, 100, tagAliasBean)
    }

    /**
     * All three subscribers receive every MessageEvent and filter on its action string. success
     * chooses normal or abnormal, and detail is appended to the abnormal text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setPushConnectState(messageEvent: MessageEvent) {
        if (messageEvent.action.equals("setPushConnectState")) {
            // The dialog is dismissed only if it is showing, so an event that arrives without a
            // pending reconnect changes just the text row.
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
            if (messageEvent.success) {
                binding.tvConnectionState.text = "正常"
                binding.tvConnectionState.setTextColor(resources.getColor(R.color.text_green))
            } else {
                binding.tvConnectionState.text = "异常(" + messageEvent.detail + ")"
                binding.tvConnectionState.setTextColor(resources.getColor(R.color.text_red))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setPushState(messageEvent: MessageEvent) {
        if (messageEvent.action == "setPushState") {
            if (messageEvent.success) {
                binding.tvAliasState.text = "正常"
                binding.tvAliasState.setTextColor(resources.getColor(R.color.text_green))
            } else {
                binding.tvAliasState.text = "异常(" + messageEvent.detail + ")"
                binding.tvAliasState.setTextColor(resources.getColor(R.color.text_red))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reconnectComplete(messageEvent: MessageEvent) {
        if (messageEvent.action == "reconnectComplete") {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
            if (messageEvent.success) {
                binding.tvAliasState.text = "正常"
                binding.tvAliasState.setTextColor(resources.getColor(R.color.text_green))
            } else {
                binding.tvAliasState.text = "异常(" + messageEvent.detail + ")"
                binding.tvAliasState.setTextColor(resources.getColor(R.color.text_red))
            }
        }
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the two volume keys refresh the percentage. Every key, these included, is still
        // passed on to super.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            binding.tvVolume.text =
                "${getSystemMediaVolume() * 100 / getSystemMaxMediaVolume()}%"
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun  onClick(v:View) {
        when (v.id) {
            R.id.btn_into_setting -> {
               startActivity(Intent(this,KeepAliveSettingActivity::class.java))
            }
            R.id.btn_reconnect -> {
                // The comparison is against the success text that the subscribers write. When the
                // connection already shows it, the button does nothing beyond a toast.
                if ((binding.tvConnectionState.text == "正常")) {
                    CommonUtils.toast("当前连接正常")
                    return
                }
                // The dialog stays up until a setPushConnectState or reconnectComplete event
                // arrives.
                progressDialog!!.setMessage("重连中……")
                progressDialog!!.show()
                PushUtils.initPush(applicationContext)
                val alias = RemoteSharedPreference.getString("alias")
                // The topic is set only when a non-empty alias was stored; an empty stored value
                // skips it after initPush.
                if (alias.isNotEmpty()) {
                    PushUtils.setTopic(applicationContext, alias)
                }
            }
            R.id.btn_reset -> {
                if (binding.tvAliasState.text=="正常"){
                    CommonUtils.toast("当前状态正常")
                    return
                }
                // Push is resumed first if it was stopped, before the alias is set again.
                if (JPushInterface.isPushStopped(applicationContext)){
                    JPushInterface.resumePush(applicationContext);
                }
                progressDialog!!.setMessage("重连中……")
                progressDialog!!.show()
                val tagAliasBean = TagAliasOperatorHelper.TagAliasBean()
                tagAliasBean.action = TagAliasOperatorHelper.ACTION_SET
                // The alias is read from preferences, so it is the value stored by the most recent
                // launch of this screen.
                tagAliasBean.alias=RemoteSharedPreference.getString("alias")
                tagAliasBean.isAliasAction =true
                TagAliasOperatorHelper.getInstance().handleAction(MyApplication.instance, 100, tagAliasBean)
            }


            R.id.head_back_button -> {
                finish()
            }

        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so no events reach this activity after it is
        // destroyed.
        EventBus.getDefault().unregister(this)
    }


}
