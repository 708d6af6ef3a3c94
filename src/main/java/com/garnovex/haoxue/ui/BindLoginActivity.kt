/*
 * Runs a bind-and-login screen that collects a phone number, an SMS code and an id, then logs in
 * through HttpModel().Login. After a successful login it stores the token and LoginBean in
 * SharedPreferetokenAndInfo and opens MainActicity. A shared TextWatcher and the checkbox listener
 * apply the same four checks, recompute isEdit and switch the button background. onClick repeats
 * those checks before it sends anything. The code button starts a 60-second TimeCount, and
 * TimeCount.onFinish reopens the isMsgSend gate. App info, which holds the agreement texts, is
 * fetched in onCreate and fetched again when an agreement tap finds it missing.
 */
package com.garnovex.haoxue.ui

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.content.Intent

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.garnovex.haoxue.MainActicity
import com.garnovex.haoxue.R
import com.garnovex.haoxue.bean.AppInfo
import com.garnovex.haoxue.bean.LoginBean
import com.garnovex.haoxue.http.HttpModel
import com.garnovex.haoxue.http.model.IListener
import com.garnovex.haoxue.popu.AgreementPopu
import com.garnovex.haoxue.utils.Jupush
import com.garnovex.haoxue.utils.sharepre.SharedPreferetokenAndInfo
import com.garnovex.haoxue.vov.BaseActivity

import java.lang.ref.WeakReference

class BindLoginActivity : BaseActivity(), View.OnClickListener {
    /**
     * Countdown for the resend button; each new SMS request replaces it with a fresh timer.
     */
    private     var time: TimeCount?=null
     /**
      * Gate for SMS requests: set to false when a code is requested and set back to true only by
      * TimeCount.onFinish.
      */
     var isMsgSend=true
     /**
      * True only when the phone field is exactly 11 characters, the code and id fields are
      * non-empty and the checkbox is checked; both listeners keep it current and login refuses to
      * run while it is false.
      */
     var isEdit=false
    var agreementPopu:AgreementPopu?=null
    /**
     * Stays null until getAppInfo returns errorCode 0; the agreement taps read their titles and
     * documents from it.
     */
    var appInfo:AppInfo?=null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bind_login_activty)
        // Created once per activity instance and anchored on the root layout, which the popup
        // needs to display.
        if (agreementPopu == null) {
            agreementPopu = AgreementPopu(this, findViewById<ConstraintLayout>(R.id.root))

        }
        // Starts the app-info request early so the agreement texts are likely loaded before the
        // user taps a link.
        initInfo()
        // One watcher serves all three fields, so any edit re-evaluates every condition.
        val Wacher: TextWatcher = TextWachers(this)
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(Wacher)
        findViewById<EditText>(R.id.et_id).addTextChangedListener(Wacher)
        findViewById<EditText>(R.id.et_code).addTextChangedListener(Wacher)
        // Toggling the checkbox fires no text change, so this listener repeats the watcher's
        // checks; e.g. 11 phone characters, a code and an id plus a check enable the button, and
        // unchecking disables it again.
        findViewById<AppCompatCheckBox>(R.id.my_check).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked
                && findViewById<EditText>(R.id.et_phone).text.toString().length == 11
                && findViewById<EditText>(R.id.et_code).text.toString().length != 0
                && findViewById<EditText>(R.id.et_id).text.toString().length != 0
            ) {
                findViewById<Button>(R.id.btn_bindLogin).setBackgroundResource(R.drawable.login_btn)
                isEdit = true
            } else {
                findViewById<Button>(R.id.btn_bindLogin)
                    .setBackgroundResource(R.drawable.login_btn_nofill)
                isEdit = false
            }
        }
        findViewById<ImageView>(R.id.iv_return).setOnClickListener(this)
        findViewById<Button>(R.id.btn_code).setOnClickListener(this)
        findViewById<TextView>(R.id.tx_agreement1).setOnClickListener(this)
        findViewById<TextView>(R.id.tx_agreement2).setOnClickListener(this)
        findViewById<Button>(R.id.btn_bindLogin).setOnClickListener(this)
        // Tapping outside the inputs hides the soft keyboard
        findViewById<ConstraintLayout>(R.id.root).setOnClickListener {
            val manager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            if (manager.isActive) {
                manager.hideSoftInputFromWindow(this.window.decorView.windowToken, 0);
            }
        }
    }

    /**
     * The failure callback is empty, so a failed request leaves appInfo unchanged and shows no
     * message.
     */
    private fun initInfo() {

        HttpModel().getAppInfo(object : IListener {
            override fun onSuccess(res: String?) {
                val rootObj = JSON.parseObject(res)
                // Any other errorCode keeps the earlier appInfo, which may still be null.
                if (rootObj.getIntValue("errorCode") == 0) {
                    appInfo = JSON.parseObject(
                        rootObj.getString("data"),
                        AppInfo::class.java
                    )
                }
            }

            override fun onFailure(throwable: Throwable?) {

            }
        })
    }

    /**
     * Holds the activity through a WeakReference, so the registered watcher alone does not keep
     * the activity reachable.
     */
    class TextWachers(bindLoginActivity: BindLoginActivity) : TextWatcher {
        var mActivityRef: WeakReference<BindLoginActivity>

        init {
            mActivityRef = WeakReference<BindLoginActivity>(bindLoginActivity)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // The !! throws if the activity has already been collected when the text changes.
            val activity = mActivityRef.get()!!
            if (activity.findViewById<EditText>(R.id.et_phone).text.toString().length == 11
                && activity.findViewById<EditText>(R.id.et_code).text.toString().length != 0
                && activity.findViewById<EditText>(R.id.et_id).text.toString().length != 0
                && activity.findViewById<AppCompatCheckBox>(R.id.my_check).isChecked
            ) {
                activity.findViewById<Button>(R.id.btn_bindLogin)
                    .setBackgroundResource(R.drawable.login_btn)
                activity.isEdit = true
            } else {
                activity.findViewById<Button>(R.id.btn_bindLogin)
                    .setBackgroundResource(R.drawable.login_btn_nofill)
                activity.isEdit = false
            }
        }
    }

    /**
     * The v!! assumes a non-null view; clicks routed from the listeners set in onCreate always
     * pass one.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_return -> {
                finish()
            }
            R.id.btn_bindLogin -> {
                // The checks run in order and return at the first failure, so the user sees only
                // one toast per tap.
                if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11) {
                    Toast.makeText(this, "请正确输入手机号", Toast.LENGTH_SHORT).show()
                    return
                }
                if (findViewById<EditText>(R.id.et_code).text.toString().length == 0) {
                    Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show()
                    return
                }
                if (findViewById<EditText>(R.id.et_id).text.toString().length == 0) {
                    Toast.makeText(this, "请输入id", Toast.LENGTH_SHORT).show()
                    return
                }
                if (!findViewById<AppCompatCheckBox>(R.id.my_check).isChecked) {
                    Toast.makeText(this, "您还未同意服务协议和隐私政策", Toast.LENGTH_SHORT).show()
                    return
                }
                // Also requires isEdit, which the listeners derive from these same four
                // conditions.
                if (!isEdit)
                    return
                // Arguments are passed in the order code, phone, id, then an empty string.
                HttpModel().Login(
                    this,
                    findViewById<EditText>(R.id.et_code).text.toString(),
                    findViewById<EditText>(R.id.et_phone).text.toString(),
                    findViewById<EditText>(R.id.et_id).text.toString(), "",
                    object : IListener {
                        override fun onSuccess(res: String?) {
                            var rootObj: JSONObject? = JSON.parseObject(res)
                            // On errorCode 0 the data object is parsed twice: once as generic JSON
                            // to read the token, and once as LoginBean for the stored profile.
                            if (rootObj!!.getIntValue("errorCode") == 0) {
                                val tokenobj = JSON.parseObject(
                                    rootObj.getString("data")
                                )
                                val shared = SharedPreferetokenAndInfo(this@BindLoginActivity)
                                shared.token = tokenobj.getString("token")
                                shared.loginBean = JSON.parseObject(
                                    rootObj.getString("data"),
                                    LoginBean::class.java
                                )
                                // Tags the device with the logged-in user's id as a string, read
                                // back from the bean that was just stored.
                                Jupush.setTag(this@BindLoginActivity,shared.loginBean.userId.toString())
                                val intent =
                                    Intent(this@BindLoginActivity, MainActicity::class.java)
                                startActivity(intent)
                                // Finishing here removes this screen from the back stack, so Back
                                // from MainActicity does not return to it.
                                finish()
                            } else {
                                Toast.makeText(
                                    this@BindLoginActivity,
                                    rootObj.getString("msg"),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }

                        // Network failures are ignored, so nothing tells the user the login did
                        // not go through.
                        override fun onFailure(throwable: Throwable?) {

                        }
                    })
            }
            R.id.btn_code -> {
                // Only the phone length is checked; the code and id fields are not needed to
                // request an SMS.
                if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11) {
                    Toast.makeText(this, "请正确输入手机号", Toast.LENGTH_SHORT).show()
                    return
                }
                // While the gate is false, further taps do nothing and show no message.
                if (isMsgSend) {
                    isMsgSend = false
                    // 60 * 1000 = 60,000 ms in total, ticking every 1,000 ms.
                    time = TimeCount(1000 * 60.toLong(), 1000, this)
                    time?.start()
                    // The timer has already started before this request is sent, so the countdown
                    // runs whether or not the SMS succeeds.
                    HttpModel().loadsms(
                        this,
                        findViewById<EditText>(R.id.et_phone).text.toString(),
                        object : IListener {
                            override fun onSuccess(res: String?) {
                                val rootObj = JSON.parseObject(res)
                                if (rootObj.getIntValue("errorCode") == 0) {
                                    Toast.makeText(
                                        this@BindLoginActivity,
                                        "发送成功,请注意查收",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    JSON.parseObject(rootObj.getString("data"))
                                } else {
                                    Toast.makeText(
                                        this@BindLoginActivity,
                                        rootObj.getString("msg"),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }

                            override fun onFailure(throwable: Throwable?) {

                            }
                        })

                }
            }
            R.id.tx_agreement1 -> {
                // If the agreement data is not loaded yet, this shows a retry toast and refetches;
                // a later tap opens the popup once initInfo has filled appInfo.
                if (agreementPopu == null) return
                if (appInfo?.safeTitle.isNullOrBlank() || appInfo?.hideDoc.isNullOrBlank()) {
                    Toast.makeText(this, "正在请求数据,请稍后重试", Toast.LENGTH_SHORT).show()
                    initInfo()
                    return
                }
                agreementPopu?.let {
                    // Loads the title and document into the popup before opening it.
                    it.setData(appInfo?.safeTitle, appInfo?.safeDoc)
                    openPopu()
                }
            }
            R.id.tx_agreement2 -> {
                // Works the same way as the first agreement link but uses the hide* title and
                // document.
                if (agreementPopu == null) return
                if (appInfo?.hideTitle.isNullOrBlank() || appInfo?.hideDoc.isNullOrBlank()) {
                    Toast.makeText(this, "正在请求数据,请稍后重试", Toast.LENGTH_SHORT).show()
                    initInfo()
                    return
                }
                agreementPopu?.let {
                    it.setData(appInfo?.hideTitle, appInfo?.hideDoc)
                    openPopu()
                }
            }
        }
    }

    /**
     * Dismisses a popup that is already showing before calling show again, so a repeated tap
     * reopens it with the newly set data.
     */
    private fun openPopu() {

        if (agreementPopu!!.Popu.isShowing) {
            agreementPopu!!.onDismiss()
        }
        agreementPopu!!.show()
    }

    /**
     * Resolves the weak reference once in init and keeps the result in activty as a strong
     * reference for the timer's whole run.
     */
    class TimeCount(
        millisInFuture: Long,
        countDownInterval: Long,
        bindLoginActivity: BindLoginActivity
    ) : CountDownTimer(millisInFuture, countDownInterval) {
        var mActivityRef: WeakReference<BindLoginActivity>?
        val activty: BindLoginActivity

        init {
            mActivityRef = WeakReference(bindLoginActivity)
            // Throws if the activity is already gone when the timer is built; in practice it is
            // constructed from the live activity, so the reference is still set.
            activty = mActivityRef!!.get()!!
        }

        /**
         * Reopens the SMS gate and changes the button label to its resend text.
         */
        override fun onFinish() {
            activty.isMsgSend = true
            activty.findViewById<Button>(R.id.btn_code).text = "重新验证"
        }

        /**
         * Integer division truncates, so 59,400 ms remaining shows as 59.
         */
        override fun onTick(millisUntilFinished: Long) {
            activty.findViewById<Button>(R.id.btn_code).text =
                "" + millisUntilFinished / 1000 + "s后重发"
        }

    }
}
