/*
 * Runs the second step of a phone login, where the user enters the SMS code sent to the phone
 * number from the launching intent, accepts the agreements and logs in. onCreate starts a
 * 60-second TimeCount at once. Through isMsgSend, the resend link stays locked until that
 * countdown's onFinish releases it. TextWachers and the checkbox listener both recompute isEdit
 * and the login button background from the code field and checkbox, and the login click only sends
 * a request when isEdit is true. initInfo fetches appInfo in the background, and it supplies the
 * texts shown in AgreementPopu. A successful login saves the token and user to
 * SharedPreferetokenAndInfo and opens MainActicity in place of this screen.
 */
package com.garnovex.haoxue.ui

import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.content.Context
import android.content.Intent

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.ConstraintLayout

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

class NormalFristLoginActivity : BaseActivity(), View.OnClickListener {
    /**
     * Current resend countdown, replaced by a new instance on each resend after the previous one
     * has finished.
     */
    private var time: TimeCount? = null
    /**
     * Gate for the resend link: it becomes true only in a countdown's onFinish and goes false as
     * soon as a resend starts, so taps during the countdown do nothing.
     */
    var isMsgSend: Boolean = true

    /**
     * Phone number from the intent extra "phone", used by both the resend and the login requests.
     */
    var phone: String? = ""

    var agreementPopu: AgreementPopu? = null
    /**
     * Agreement titles and documents from the server; it stays null until initInfo succeeds, which
     * the agreement clicks check before opening the popup.
     */
    var appInfo: AppInfo? = null
    /**
     * True only while the code field is non-empty and the checkbox is checked; the watcher and
     * checkbox listener keep it in sync, and the login click requires it.
     */
    var isEdit: Boolean = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.normal_frist_login_activty)

        // The screen assumes a code was just sent, so the resend link starts locked for 60000 ms,
        // updating every 1000 ms.
        isMsgSend = false

        time = TimeCount(60000, 1000, this);

        time!!.start();

        phone = intent.getStringExtra("phone")

        if (agreementPopu == null) {
            agreementPopu = AgreementPopu(this, findViewById(R.id.rootdd))
        }

        initInfo()

        // Applies the enabled look once for any state already in the views, because the listeners
        // attached below only react to later changes.
        if (findViewById<AppCompatCheckBox>(R.id.checkbox).isChecked && findViewById<EditText>(R.id.et_code).text.toString().isNotEmpty()) {
            findViewById<Button>(R.id.btn_login).setBackgroundResource(R.drawable.login_btn)
            isEdit = true
        }
        var wachers = TextWachers(this)
        findViewById<EditText>(R.id.et_code).addTextChangedListener(wachers)
        findViewById<AppCompatCheckBox>(R.id.checkbox).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                if (findViewById<EditText>(R.id.et_code).text.toString().isNotEmpty() && isChecked) {
                    findViewById<Button>(R.id.btn_login).setBackgroundResource(R.drawable.login_btn)
                    isEdit = true
                } else {
                    findViewById<Button>(R.id.btn_login).setBackgroundResource(R.drawable.login_btn_nofill)
                    isEdit = false
                }
            }


        })
        findViewById<ImageView>(R.id.iv_return).setOnClickListener(this)
        findViewById<TextView>(R.id.again).setOnClickListener(this)


        findViewById<TextView>(R.id.tx_agreementa).setOnClickListener(this)
        findViewById<TextView>(R.id.tx_agreementb).setOnClickListener(this)
        findViewById<Button>(R.id.btn_login).setOnClickListener(this)
        // A saved bind value, when non-empty, pre-fills the recommend field that the login request
        // sends along.
        var bindId = SharedPreferetokenAndInfo(this).bind
        if (bindId.isNotEmpty()) {
            findViewById<EditText>(R.id.et_recommend).setText(bindId)
        }
        // Tapping empty space on the root layout hides the soft keyboard if the input method is
        // active.
        findViewById<ConstraintLayout>(R.id.rootdd).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                var imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if (imm.isActive) {
                    imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
                }
            }

        })
    }


    /**
     * Fetches app info asynchronously and keeps the result only when the response code is 0; a
     * failure leaves appInfo unchanged, so callers retry by calling this again.
     */
    private fun initInfo() {
        var httpModel = HttpModel()
        httpModel.getAppInfo(object : IListener {
            override fun onSuccess(res: String?) {
                var jsonObject = JSON.parseObject(res)
                if (jsonObject.getIntValue("errotCode") == 0) {
                    appInfo = JSON.parseObject(jsonObject.getString("data"), AppInfo::class.java)
                }
            }

            override fun onFailure(t: Throwable?) {
            }
        })
    }


    override fun onClick(v: View?) {
        // v is force-unwrapped; clicks arrive from the views registered with this listener in
        // onCreate.
        when (v!!.id) {
            R.id.iv_return -> {
                // On API 21 and above the screen closes with its exit transition.
                if (Build.VERSION.SDK_INT >= 21) {
                    finishAfterTransition();
                } else {
                    finish();
                }
            }
            R.id.again -> {
                if (isMsgSend) {
                    isMsgSend = false
                    time = TimeCount(60000, 1000, this);
                    time!!.start();
                    // The countdown restarts before the request is sent, so the link stays locked
                    // for 60 seconds even if sending fails, and onFailure shows nothing.
                    HttpModel().loadsms(this, phone.toString(),
                        object : IListener {
                            override fun onSuccess(res: String) {
                                var jsonObject = JSON.parseObject(res)
                                if (jsonObject.getIntValue("errotCode") == 0) {
                                    Toast.makeText(this@NormalFristLoginActivity, "发送成功,请注意查收", Toast.LENGTH_SHORT).show()
                                } else {
                                    Toast.makeText(
                                        this@NormalFristLoginActivity,
                                        jsonObject.getString("msg"),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }


                            }

                            override fun onFailure(t: Throwable) {

                            }
                        }

                    )
                }

            }
            R.id.btn_login -> {
                // All login checks and the request run only when Utils.isFastClick() returns true.
                if (Utils.isFastClick()) {
                    // The empty code and the unchecked box each get their own message here,
                    // telling the user why login does not proceed.
                    if (findViewById<EditText>(R.id.et_code).text.toString().isEmpty()) {
                        Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show()
                        return
                    }
                    if (!findViewById<AppCompatCheckBox>(R.id.checkbox).isChecked) {
                        Toast.makeText(this, "您还未同意服务协议和隐私政策", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // Sends the code, the phone, an empty string as the third argument and the
                    // recommend text.
                    if (isEdit) {
                        HttpModel().Login(this, findViewById<EditText>(R.id.et_code).text.toString(),
                            phone.toString(), "",
                            findViewById<EditText>(R.id.et_recommend).text.toString(),
                            object : IListener {
                                override fun onSuccess(res: String?) {
                                    var jsonObject = JSON.parseObject(res)
                                    if (jsonObject.getIntValue("errorCode") == 0) {
                                        var data =
                                            JSON.parseObject(jsonObject.getString("data"))
                                        var preferetokenAndInfo =
                                            SharedPreferetokenAndInfo(this@NormalFristLoginActivity)
                                        // The token and the parsed LoginBean come from the same
                                        // data object, and the bean must be stored before its
                                        // userId is read for the push tag.
                                        preferetokenAndInfo.token = data.getString("token")
                                        preferetokenAndInfo.loginBean = JSON.parseObject(
                                            jsonObject.getString("data"),
                                            LoginBean::class.java
                                        )
                                        Jupush.setTag(
                                            this@NormalFristLoginActivity,
                                            preferetokenAndInfo.loginBean.userId.toString()
                                        )
                                        val intent = Intent(
                                            this@NormalFristLoginActivity,
                                            MainActicity::class.java
                                        )
                                        // Finishing after startActivity removes this screen from
                                        // the back stack, so Back does not return to code entry.
                                        startActivity(intent)
                                        this@NormalFristLoginActivity.finish()
                                    } else {
                                        Toast.makeText(
                                            this@NormalFristLoginActivity,
                                            jsonObject.getString("msg"),
                                            Toast.LENGTH_SHORT
                                        ).show()
                                    }
                                }

                                override fun onFailure(t: Throwable?) {
                                }
                            })
                    }
                }
            }

            R.id.tx_agreementa -> {
                if (agreementPopu != null) {
                    // If either the title or the document is null or blank, no popup opens; a new
                    // fetch starts and the user must tap again after it completes.
                    if (appInfo?.safeTitle.isNullOrBlank() || appInfo?.safeDoc.isNullOrBlank()) {
                        Toast.makeText(this, "正在请求数据,请稍后重试", Toast.LENGTH_SHORT).show()
                        initInfo()
                        return
                    } else {
                        agreementPopu!!.setData(appInfo?.safeTitle, appInfo?.safeDoc)
                        openPopu()
                    }
                }
            }
            R.id.tx_agreementb -> {
                if (agreementPopu != null) {
                    // Same check and retry as above, for the hideTitle and hideDoc pair.
                    if (appInfo?.hideTitle.isNullOrBlank() || appInfo?.hideDoc.isNullOrBlank()) {
                        Toast.makeText(this, "正在请求数据,请稍后重试", Toast.LENGTH_SHORT).show()
                        initInfo()
                        return
                    } else {
                        agreementPopu!!.setData(appInfo?.hideTitle, appInfo?.hideDoc)
                        openPopu()
                    }

                }
            }
        }


    }


    /**
     * Dismisses a popup that is already showing before showing it again, so the content set just
     * before is displayed.
     */
    private fun openPopu() {
        if (agreementPopu!!.Popu.isShowing) {
            agreementPopu!!.onDismiss()
        }
        agreementPopu!!.show()
    }

    /**
     * Keeps only a weak reference to the activity; afterTextChanged force-unwraps it and throws if
     * the activity has been collected while the watcher is still called.
     */
    class TextWachers : TextWatcher {
        var mActivityRef: WeakReference<NormalFristLoginActivity>

        //在构造函数中，初始化引用对象
        constructor(normalFristLoginActivity: NormalFristLoginActivity) {
            mActivityRef = WeakReference(normalFristLoginActivity)
        }


        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable?) {
            var normalFristLoginActivity = mActivityRef.get()!!

            // Same rule as the checkbox listener: isEdit needs both a non-empty code and a checked
            // box.
            if (normalFristLoginActivity.findViewById<EditText>(R.id.et_code).text.toString().isNotEmpty() && normalFristLoginActivity.findViewById<AppCompatCheckBox>(
                    R.id.checkbox
                ).isChecked
            ) {
                normalFristLoginActivity.findViewById<Button>(R.id.btn_login)
                    .setBackgroundResource(R.drawable.login_btn)
                normalFristLoginActivity.isEdit = true
            } else {
                normalFristLoginActivity.findViewById<Button>(R.id.btn_login)
                    .setBackgroundResource(R.drawable.login_btn_nofill)
                normalFristLoginActivity.isEdit = false
            }

        }
    }

    /**
     * Drives the resend link text: each tick shows the remaining whole seconds, and onFinish
     * re-enables resending.
     */
    class TimeCount(
        millisInFuture: Long,
        countDownInterval: Long,
        normalLoginActivity: NormalFristLoginActivity
    ) : CountDownTimer(millisInFuture, countDownInterval) {

        var mActivityRef: WeakReference<NormalFristLoginActivity>?
        val activty: NormalFristLoginActivity

        init {
            mActivityRef = WeakReference(normalLoginActivity)
            // activty holds a strong reference taken at construction, and the methods below use it
            // rather than the weak reference.
            activty = mActivityRef!!.get()!!
        }


        /**
         * Sets isMsgSend before changing the text so that taps on the link work from now on; the
         * plain text set first is replaced by an underlined copy.
         */
        override fun onFinish() {
            activty.isMsgSend = true
            activty.findViewById<TextView>(R.id.again).text = "重新发送"
            val content: SpannableString = SpannableString("重新发送")
            content.setSpan(UnderlineSpan(), 0, content.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            activty.findViewById<TextView>(R.id.again).text = content
        }

        override fun onTick(millisUntilFinished: Long) {

            // The theme-aware getColor exists from API 23 (M), so older versions use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activty.findViewById<TextView>(R.id.again)
                    .setTextColor(activty.resources.getColor(R.color.caaaaaa, activty.theme));
            } else {
                activty.findViewById<TextView>(R.id.again)
                    .setTextColor(activty.resources.getColor(R.color.caaaaaa));
            }
            // Integer division truncates, so 59999 ms left shows 59 and 1500 ms shows 1.
            var content: SpannableString =
                SpannableString((millisUntilFinished / 1000).toString() + "s后重发")
            content.setSpan(UnderlineSpan(), 0, content.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            activty.findViewById<TextView>(R.id.again).text = content
        }

    }


}
