/*
 * Shows one scanned order from the "data" extra and lets the user post a meal-out confirmation
 * and/or a send request for it. initViews parses the nested JSON once, fills the views and sets
 * orderId, which send needs to be non-zero. The two checkboxes are shown only when the order
 * fields allow them. Their states are saved under "mealCheck" and "sendCheck", so the next order
 * starts with the same choices. Every reply from send is shown as a toast, and only success code
 * 1000 closes the screen.
 */
package com.velvefen.shopmanager.scanMeal

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.fastjson.JSONObject
import com.velvefen.shopmanager.api.OkHttpApi
import com.velvefen.shopmanager.databinding.ActivityScanMealOutResultBinding
import com.velvefen.shopmanager.utils.JSONCallBack
import com.velvefen.shopmanager.utils.RemoteSharedPreference

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import okhttp3.Call

/**
 * 扫码出餐结果
 *
 * 编号：
 * 送达时间：
 * 联系人：
 * 收货电话：尾号4
 *
 * 【】已出餐
 * 【】发送Keloop单
 */
class ScanMealOutResultActivity : AppCompatActivity() {

    val binding by lazy {
        ActivityScanMealOutResultBinding.inflate(layoutInflater)
    }

    /**
     * 0 means no order was parsed, and send refuses to post while it stays 0. It is set from
     * order_id as the first parsed field.
     */
    var orderId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initViews()
    }

    /**
     * 1：获取扫码结果
     * 2：更新界面
     */
    private fun initViews() {
        // A null or empty extra skips parsing entirely, leaving orderId at 0 and the views at
        // their layout defaults.
        intent.getStringExtra("data")?.let {
            if (it.isNotEmpty()) {
                // Any missing key or malformed JSON jumps to the catch. Views filled before the
                // failing field keep their values, and later ones stay at their defaults.
                try {
                    val jsonObject = org.json.JSONObject(it)
                    orderId = jsonObject.getInt("order_id")
                    val jsonContent = jsonObject.getString("order_content")// 订单详情
                    // order_content is a JSON string nested inside the outer object, so it is
                    // parsed a second time.
                    val contentObject = org.json.JSONObject(jsonContent)

                    val sendTime = contentObject.getLong("send_time")
                    val interval = contentObject.getString("send_time_interval")
                    // send_time > 0 marks a pre-order. The interval is preferred when it holds a
                    // comma, else send_time is shown. Otherwise it is an immediate order with an
                    // empty time string.
                    val timeStr = if (sendTime > 0) {
                        if (interval.contains(",")) formatTimeRangeStr(interval) else timestampToDate(sendTime)
                    } else {
                        ""
                    }
                    // An empty timeStr gives the immediate-order label. Otherwise the formatted
                    // time is wrapped, for example "预订单：05-01 12:00送达".
                    binding.tvTime.text = if (timeStr.isNotEmpty()) "预订单：${timeStr}送达" else "及时单：尽快送达"
                    val dailyNumber = jsonObject.getString("daily_number") ?: ""
                    // An empty daily_number clears the mark. Otherwise it is prefixed, so "12"
                    // becomes "#12".
                    binding.tvOrderMark.text = if (dailyNumber.isEmpty()) "" else "#$dailyNumber"
                    val name = contentObject.getString("contact_name") ?: ""
                    binding.tvUserName.text = name
                    val contactTel = contentObject.getString("contact_tel") ?: ""
                    // Only the last four characters are shown, and only when the number is longer
                    // than four. For example, "5550123456" gives "3456", and a number of four or
                    // fewer characters gives an empty tail.
                    val phoneTail =
                        if (contactTel.length > 4) contactTel.substring(contactTel.length - 4) else ""
                    binding.tvTel.text = "手机尾号：$phoneTail"
                    binding.tvAddress.text = contentObject.getString("address") // 地址

                    val mealState = contentObject.getInt("meal_state")
                    val shopOut = contentObject.getInt("shop_meal_out")
                    // The confirmation box appears only when meal_state is 2 and shop_meal_out is
                    // 1.
                    val showPackCheck = mealState == 2 && shopOut == 1 // 是否展示出餐确认
                    binding.mealCheck.visibility = if (showPackCheck) View.VISIBLE else View.GONE
                    // The saved choice applies only when the box is visible. A hidden box is
                    // forced unchecked, so send posts "0" for it.
                    binding.mealCheck.isChecked =
                        RemoteSharedPreference.getBoolean("mealCheck") && showPackCheck
                    val velvefenNo = contentObject.getString("velvefen_no") ?: ""
                    val showVelvefenBtn = velvefenNo.isEmpty() // velvefen_no为空才显示发送keloop按钮
                    binding.sendCheck.visibility = if (showVelvefenBtn) View.VISIBLE else View.GONE
                    binding.sendCheck.isChecked =
                        RemoteSharedPreference.getBoolean("sendCheck") && showVelvefenBtn

                    // The whole group is hidden when neither box is shown.
                    binding.llCheckGroup.visibility = if (showPackCheck || showVelvefenBtn) View.VISIBLE else View.GONE


                } catch (e: Exception) {
                    Toast.makeText(this, "数据解析失败，请返回重试！", Toast.LENGTH_SHORT).show()
                    e.printStackTrace()
                }
            }
        }

        binding.tvBack.setOnClickListener { finish() }
        binding.tvOkBtn.setOnClickListener { send() }

        // The listeners are attached after the initial isChecked values are set, so that setup
        // does not overwrite the saved preferences.
        binding.mealCheck.setOnCheckedChangeListener { _, isChecked ->
            RemoteSharedPreference.put("mealCheck", isChecked) // 保持上一次的选中状态
        }

        binding.sendCheck.setOnCheckedChangeListener { _, isChecked ->
            RemoteSharedPreference.put("sendCheck", isChecked)
        }

    }

    private fun send() {
        // Also reached when parsing failed before order_id was read.
        if (orderId == 0) {
            Toast.makeText(this, "订单信息获取失败，请返回重新扫码", Toast.LENGTH_SHORT).show()
            return
        }

        // Checkbox states become the "1"/"0" flags sent to the server.
        val shopMealOut = if (binding.mealCheck.isChecked) "1" else "0"
        val sendKL = if (binding.sendCheck.isChecked) "1" else "0"

        OkHttpApi.mealOutAndSendVelvefen(orderId.toString(), shopMealOut, sendKL, object : JSONCallBack() {
            override fun onError(call: Call?, e: Exception?, id: Int) {
                Toast.makeText(this@ScanMealOutResultActivity, "网络错误，请稍后再试", Toast.LENGTH_SHORT).show()
            }

            override fun onResponse(response: JSONObject?, id: Int) {
                val msg = response?.getString("msg") ?: "响应错误，请稍后再试"
                val code = response?.getIntValue("code")

                // The message is shown for every response. On any code other than 1000 the screen
                // stays open so the user can retry.
                Toast.makeText(this@ScanMealOutResultActivity, msg, Toast.LENGTH_SHORT).show()
                if (code != null && code == 1000) finish()
            }

        })
    }

    /**
     * "开始时间戳,结束时间戳"
     *
     * 得到"MM-dd HH:mm -- MM-dd HH:mm"
     */
    private fun formatTimeRangeStr(times: String): String {
        // Without a comma this returns "". Only the first two parts are used. A non-numeric part
        // throws, which is caught in initViews.
        if (!times.contains(",")) return ""
        // For example, "100,200" gives a start of 100 and an end of 200, each formatted by
        // timestampToDate.
        val parts = times.split(",")
        val startTime = java.lang.Long.parseLong(parts[0])
        val endTime = java.lang.Long.parseLong(parts[1])

        return "${timestampToDate(startTime)} -- ${timestampToDate(endTime)}"
    }

    /**
     * 时间戳转时间
     */
    private fun timestampToDate(timestamp: Long): String {
        // Timestamps are in seconds and are multiplied by 1000 for Date. They are formatted in the
        // device's default time zone and locale.
        val date = Date(timestamp * 1000)
        val sdf = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
        return sdf.format(date)
    }

}
