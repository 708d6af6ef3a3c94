/*
 * Drives the SMS-code step of login for the phone number passed in the "phone" intent extra. A
 * 60-second countdown starts as soon as the screen opens. The login button is styled as active,
 * and isEdit set, only while the code field is non-empty and the agreement box is checked. The
 * nested TimeCount rewrites the "again" label every second and sets isMsgSend when it ends, which
 * unlocks a loadsms resend. The agreement links open AgreementPopu with text from AppInfo, which
 * initInfo fetches. A successful Login stores the token and LoginBean, passes the userId to
 * Jupush.setTag and opens MainActicity.
 */
package com.garnovex.haoxue.ui

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.alibaba.fastjson.JSON
import com.garnovex.haoxue.MainActicity
import com.garnovex.haoxue.R
import com.garnovex.haoxue.bean.AppInfo
import com.garnovex.haoxue.bean.LoginBean
import com.garnovex.haoxue.http.HttpModel
import com.garnovex.haoxue.http.model.IListener
import com.garnovex.haoxue.popu.AgreementPopu
import com.garnovex.haoxue.utils.Jupush
import com.garnovex.haoxue.utils.Utils
import com.garnovex.haoxue.utils.sharepre.SharedPreferetokenAndInfo
import com.garnovex.haoxue.vov.BaseActivity

import java.lang.ref.WeakReference

class NormalLoginActivity : BaseActivity(), View.OnClickListener {
    /**
     * Holds the running countdown; onCreate and every accepted resend assign a fresh TimeCount
     * here.
     */
    private var time: TimeCount? = null
    /**
     * True only after a countdown's onFinish has run; the "again" click handler sends a new code
     * only while it is true.
     */
    var isMsgSend = true
    var agreementPopu: AgreementPopu? = null
    var appInfo: AppInfo? = null
    var phone: String? = ""
    /**
     * Mirrors "code field non-empty and agreement box checked"; the login request in onClick is
     * sent only while this is true.
     */
    var isEdit = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.normal_login_activty)
        // Locks the resend link until the first countdown (60000 ms total, onTick every 1000 ms)
        // calls onFinish.
        isMsgSend = false
        time = TimeCount(60000, 1000, this)
        time!!.start()
        if (agreementPopu == null) {
            // Created once and anchored on the root layout; openPopu reuses it for both agreement
            // texts.
            agreementPopu = AgreementPopu(this, findViewById(R.id.root_v))
        }
        phone = intent.getStringExtra("phone")
        // The fetch is asynchronous, so appInfo stays null until a successful response arrives;
        // onClick re-requests it if a needed text is still blank.
        initInfo()

        // Applies the enable rule once before the listeners are attached, so a field that already
        // holds text with the box checked starts in the active style.
        if (findViewById<AppCompatCheckBox>(R.id.my_check).isChecked) {
            if (findViewById<EditText>(R.id.et_code).text.toString().length != 0) {
                findViewById<Button>(R.id.btn_getcode).setBackgroundResource(R.drawable.login_btn)
                isEdit = true
            }
        }

        // Same rule as the text watcher below, so the two must be changed together. Example: with
        // "1234" typed, checking the box gives login_btn and isEdit = true; unchecking gives
        // login_btn_nofill and isEdit = false.
        findViewById<AppCompatCheckBox>(R.id.my_check).setOnCheckedChangeListener { buttonView, isChecked ->
            if (findViewById<EditText>(R.id.et_code).text.toString().length != 0 && isChecked) {
                if (findViewById<EditText>(R.id.et_code).text.toString().length != 0 && isChecked) {
                    findViewById<Button>(R.id.btn_getcode).setBackgroundResource(R.drawable.login_btn)
                    isEdit = true
                }
            } else {
                findViewById<Button>(R.id.btn_getcode).setBackgroundResource(R.drawable.login_btn_nofill)
                isEdit = false
            }
        }

        // Re-evaluates the rule after every edit, so clearing the field turns the button back to
        // the inactive style.
        findViewById<EditText>(R.id.et_code).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                if (findViewById<EditText>(R.id.et_code).text.toString().length != 0 && findViewById<AppCompatCheckBox>(
                        R.id.my_check
                    ).isChecked
                ) {
                    if (findViewById<EditText>(R.id.et_code).text.toString().length != 0 && findViewById<AppCompatCheckBox>(
                            R.id.my_check
                        ).isChecked
                    ) {
                        findViewById<Button>(R.id.btn_getcode).setBackgroundResource(R.drawable.login_btn)
                        isEdit = true
                    }
                } else {
                    findViewById<Button>(R.id.btn_getcode).setBackgroundResource(R.drawable.login_btn_nofill)
                    isEdit = false
                }
            }
        })
        findViewById<ImageView>(R.id.iv_return).setOnClickListener(this)
        findViewById<TextView>(R.id.again).setOnClickListener(this)
        findViewById<TextView>(R.id.tx_agreement01).setOnClickListener(this)
        findViewById<TextView>(R.id.tx_agreement02).setOnClickListener(this)
        findViewById<Button>(R.id.btn_getcode).setOnClickListener(this)
        // Tapping empty space on the root layout hides the soft keyboard; the isActive check skips
        // the call when no input method is active.
        findViewById<ConstraintLayout>(R.id.root_v).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                if (imm.isActive) {
                    imm.hideSoftInputFromWindow(
                        window.decorView.windowToken, 0
                    )
                }
            }

        })
    }

    /**
     * Only a response with errorCode 0 replaces appInfo; other codes and network failures leave
     * the previous value untouched.
     */
    private fun initInfo() {
        HttpModel().getAppInfo(object : IListener {
            override fun onSuccess(response: String?) {
                val json = JSON.parseObject(response)
                if (json.getIntValue("errorCode") == 0) {
                    appInfo = JSON.parseObject(json.getString("data"), AppInfo::class.java)
                }
            }

            override fun onFailure(t: Throwable?) {}

        })
    }

    /**
     * 计时器
     */
    class TimeCount(millisInFuture: Long, countDownInterval: Long, normalLoginActivity: NormalLoginActivity) : CountDownTimer(millisInFuture, countDownInterval) {
        /**
         * The constructor's activity is read back once in init, so activty is set before start()
         * can deliver any tick; both callbacks write straight to its "again" TextView.
         */
        var mActivityRef: WeakReference<NormalLoginActivity>?
        val activty: NormalLoginActivity
        /**
         * Reopens the resend gate and switches the label to the resend text in the cff6e6e colour.
         */
        override fun onFinish() { // 计时完毕时触发
            activty.isMsgSend = true
            activty.findViewById<TextView>(R.id.again).text = "重新发送"
            activty.findViewById<TextView>(R.id.again).setTextColor(ContextCompat.getColor(activty, R.color.cff6e6e))
        }

        override fun onTick(millisUntilFinished: Long) { // 计时过程显示
            activty.findViewById<TextView>(R.id.again).setTextColor(ContextCompat.getColor(activty, R.color.caaaaaa))
            // Integer division drops the remainder. For example, 59980 ms left shows "59s后重发", and
            // the last tick before onFinish can show 0 or 1 depending on timing.
            val textSpan = SpannableString((millisUntilFinished / 1000).toString() + "s后重发")
            // The underline covers the whole label, from index 0 to its length.
            textSpan.setSpan(UnderlineSpan(), 0, textSpan.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            activty.findViewById<TextView>(R.id.again).text = textSpan
        }

        /*
     * 参数 millisInFuture 表示以毫秒为单位 倒计时的总数 例如 millisInFuture=1000 表示1秒 参数
     * countDownInterval 表示 间隔 多少毫秒 调用一次 onTick 方法 例如: countDownInterval =1000 ; 表示每1000毫秒调用一次onTick()
     */
        init {
            mActivityRef = WeakReference(normalLoginActivity)
            activty = mActivityRef!!.get()!!
        }
    }

    override fun onClick(v: View?) {
        // Only the views registered in onCreate use this listener, so v is one of the five ids
        // handled below.
        when (v!!.id) {
            R.id.tx_agreement01 -> {//用户协议
                if (agreementPopu != null) {
                    // Both the title and the document must be non-blank before the popup opens.
                    // Otherwise the user gets a toast, a fresh initInfo request starts, and they
                    // must tap again once it returns.
                    if (appInfo?.safeTitle == null || appInfo?.safeTitle!!.isBlank() || appInfo?.safeDoc == null || appInfo?.safeDoc!!.isBlank()) {
                        Toast.makeText(this, "正在请求数据,请稍后重试", Toast.LENGTH_SHORT).show()
                        initInfo()
                        return
                    }
                    agreementPopu!!.setData(appInfo?.safeTitle, appInfo?.safeDoc)
                    openPopu()
                }
            }
            R.id.tx_agreement02 -> {
                //隐私政策
                if (agreementPopu != null) {
                    // Same guard as the user agreement, but checking the privacy title and
                    // document fields.
                    if (appInfo?.hideTitle == null || appInfo?.hideTitle!!.isBlank() || appInfo?.hideDoc == null || appInfo?.hideDoc!!.isBlank()) {
                        Toast.makeText(this, "正在请求数据,请稍后重试", Toast.LENGTH_SHORT).show()
                        initInfo()
                        return
                    }
                    agreementPopu!!.setData(appInfo?.hideTitle, appInfo?.hideDoc)
                    openPopu()
                }
            }
            R.id.iv_return -> {
                finish()
            }
            R.id.again -> {
                // The gate is closed and the countdown restarted before the request goes out, so
                // repeated taps during those 60 seconds send nothing.
                if (isMsgSend) {
                    isMsgSend = false
                    time = TimeCount(60000, 1000, this)
                    time!!.start()
                    // The success toast appears only when errorCode is 0; any other code shows the
                    // server's "msg", and a network failure shows nothing.
                    HttpModel().loadsms(this, phone.toString(), object : IListener {//发送验证码
                        override fun onSuccess(res: String) {
                            val json = JSON.parseObject(res)
                            if (json.getIntValue("errorCode") == 0) {
                                Toast.makeText(this@NormalLoginActivity, "发送成功,请注意查收", Toast.LENGTH_SHORT).show()
                            } else {
                                Toast.makeText(this@NormalLoginActivity, json.getString("msg"), Toast.LENGTH_SHORT).show()
                            }
                        }

                        override fun onFailure(t: Throwable) {}
                    })
                }
            }
            R.id.btn_getcode -> {//登录
                // A tap is dropped whenever Utils.isFastClick() returns false.
                if (!Utils.isFastClick()) {
                    return
                }
                // Checks run in order: empty code, then unchecked agreement. Each shows its own
                // toast and stops before any request.
                if (findViewById<EditText>(R.id.et_code).text.toString().length == 0) {
                    Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show()
                    return
                }
                if (!findViewById<AppCompatCheckBox>(R.id.my_check).isChecked) {
                    Toast.makeText(this, "您还未同意服务协议和隐私政策", Toast.LENGTH_SHORT).show()
                    return
                }
                // After the two checks above, isEdit should already be true; the request is still
                // gated on it.
                if (isEdit) {
                    // Sends the typed code and the phone number, with two empty strings for the
                    // remaining text parameters.
                    HttpModel().Login(this, findViewById<EditText>(R.id.et_code).text.toString(), phone.toString(), "", "", object : IListener {
                        override fun onSuccess(response: String?) {
                            val json = JSON.parseObject(response)
                            if (json.getIntValue("errorCode") == 0) {
                                // "data" is parsed twice: generically to read "token", then into
                                // LoginBean, whose userId becomes the push tag below.
                                val jsonObject = JSON.parseObject(json.getString("data"))
                                val sharedPreferetokenAndInfo = SharedPreferetokenAndInfo(this@NormalLoginActivity)
                                sharedPreferetokenAndInfo.token = jsonObject.getString("token")
                                sharedPreferetokenAndInfo.loginBean = JSON.parseObject(json.getString("data"), LoginBean::class.java)
                                Jupush.setTag(this@NormalLoginActivity, sharedPreferetokenAndInfo.loginBean.userId.toString())
                                val intent = Intent(this@NormalLoginActivity, MainActicity::class.java)
                                startActivity(intent)
                                // Finishing removes the login screen, so Back from MainActicity
                                // does not return here.
                                finish()
                            } else {
                                Toast.makeText(this@NormalLoginActivity, json.getString("msg"), Toast.LENGTH_SHORT).show()
                            }
                        }

                        // Login network failures are ignored, so the user sees no message and can
                        // simply tap again.
                        override fun onFailure(t: Throwable?) {}
                    })
                }
            }
        }
    }

    private fun openPopu() {
        // A popup that is already showing is dismissed first, so show() always starts from a
        // closed popup holding the data just set.
        if (agreementPopu!!.Popu.isShowing) {
            agreementPopu!!.onDismiss()
        }
        agreementPopu!!.show()
    }
}
