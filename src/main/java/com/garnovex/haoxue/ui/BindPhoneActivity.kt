/*
 * Lets the user replace the phone number bound to their account: an SMS code is requested for the
 * new number, and then the old number, the new number and the code are sent together with the
 * stored token. One shared TextWachers instance watches the three input fields and sets isEdit and
 * the submit button background, and onClick sends the submission only while isEdit is true. After
 * a code request succeeds, isMsgSend turns false and a TimeCount runs for 60 seconds, showing the
 * seconds left on the code button and allowing new requests when it finishes. Both server replies
 * treat errorCode 0 as success, 10106 as the cue for the exit-login popup, and anything else as a
 * toast of msg.
 */
package com.garnovex.haoxue.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.garnovex.haoxue.R
import com.garnovex.haoxue.http.HttpModel
import com.garnovex.haoxue.http.model.IListener
import com.garnovex.haoxue.popu.ExitLoginPopu
import com.garnovex.haoxue.utils.Utils
import com.garnovex.haoxue.utils.sharepre.SharedPreferetokenAndInfo
import com.garnovex.haoxue.vov.BaseActivity
import kotlinx.android.synthetic.main.bind_phone_activity.*

import java.lang.ref.WeakReference

class BindPhoneActivity : BaseActivity() ,View.OnClickListener{

    /**
     * Only TextWachers sets this; while it is false, tapping submit can pass every field check and
     * still send no request.
     */
    var isEdit=false
    /**
     * Gates SMS requests: a successful send clears it and TimeCount.onFinish sets it again, so no
     * second code can be requested during the countdown.
     */
    var isMsgSend = true
    /**
     * Holds the running countdown; each successful SMS send replaces it with a new one.
     */
    private var time: TimeCount? = null
    var exitLoginPopu: ExitLoginPopu? = null
    var httpModel: HttpModel? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bind_phone_activity)
        // The null checks keep any instance assigned before onCreate instead of replacing it.
        if (null == httpModel) {
            httpModel = HttpModel()
        }
        if (null == exitLoginPopu) {
            exitLoginPopu = ExitLoginPopu(this, findViewById<LinearLayout>(R.id.root))
        }

      // One watcher serves all three fields, so editing any of them re-evaluates the whole form.
      val t=  TextWachers(
            this
        )
        findViewById<EditText>(R.id.et_oldphone).addTextChangedListener(
            t
           )


        findViewById<EditText>(R.id.et_newphone).addTextChangedListener(
        t
        )

        findViewById<EditText>(R.id.et_code).addTextChangedListener(
           t )

        findViewById<RelativeLayout>(R.id.iv_return).setOnClickListener(this)
        findViewById<Button>(R.id.btn_code).setOnClickListener(this)
        findViewById<Button>(R.id.btn_sumbit).setOnClickListener(this)
    }

    /**
     * Handles the back area, the code request button and the submit button; v is assumed non-null.
     */
    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.iv_return->finish()

            R.id.btn_code->
            {
                // An empty new number stops the code request before any network call is made.
                if (findViewById<EditText>(R.id.et_newphone).text.toString().length == 0) {
                    Toast.makeText(this, "新手机号不能为空", Toast.LENGTH_SHORT).show()
                    return
                } else if (findViewById<EditText>(R.id.et_newphone).text.toString()
                        .substring(0, 1).toInt() != 1
                ) {
                    if (findViewById<EditText>(R.id.et_newphone).length() != 11) {
                        Toast.makeText(this, "请正确输入新手机号", Toast.LENGTH_SHORT).show();
                        return
                    }
                }
                // Taps during the countdown fall through here and do nothing.
                if (isMsgSend) {
                    httpModel!!.loadsms(this,
                        findViewById<EditText>(R.id.et_newphone).text.toString(),
                        object : IListener {
                            override fun onSuccess(res: String) {
                                val jb = JSON.parseObject(res)
                                // Only a zero errorCode starts the countdown; any other reply
                                // leaves isMsgSend true.
                                if (jb.getIntValue("errorCode") == 0) {
                                    isMsgSend = false
                                    // 60000 ms in total with a 1000 ms tick gives about sixty
                                    // onTick calls, and each shows the whole seconds left.
                                    time = TimeCount(60000, 1000, this@BindPhoneActivity);// 构造CountDownTimer对象
                                    time!!.start()
                                    JSON.parseObject(jb.getString("data"))
                                } else if (jb.getIntValue("errorCode") == 10106) {
                                    // The isShowing check stops a repeated reply from opening a
                                    // popup that is already on screen.
                                    if (!exitLoginPopu!!.Popu.isShowing) {
                                        exitLoginPopu!!.show()
                                    }
                                } else {
                                    Toast.makeText(
                                        this@BindPhoneActivity,
                                        jb.getString("msg"),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                            // Transport failures are silent: no toast appears, and isMsgSend stays
                            // true so the user can tap again.
                            override fun onFailure(t: Throwable) {

                            }
                        })

                }
            }

            R.id.btn_sumbit->
            {
                // The tap is dropped whenever Utils.isFastClick() returns false.
                if (!Utils.isFastClick()) {
                    return
                }
                 // The checks run in order and only the first failing one shows a toast; the
                 // request is sent only when all of them pass and isEdit is true.
                 if (et_oldphone.text.toString().length == 0) {
                    Toast.makeText(this, "原手机号不能为空", Toast.LENGTH_SHORT).show()
                } else if (et_oldphone.text.toString().substring(0, 1).toInt() != 1 && et_oldphone.length() != 11) {
                    Toast.makeText(this, "请正确输入原手机号", Toast.LENGTH_SHORT).show();
                } else if (et_newphone.text.toString().length == 0) {
                    Toast.makeText(this, "新手机号不能为空", Toast.LENGTH_SHORT).show()
                } else if (et_newphone.text.toString().substring(0, 1)
                        .toInt() != 1 && findViewById<EditText>(R.id.et_newphone).length() != 11
                ) {
                    Toast.makeText(this, "请正确输入新手机号", Toast.LENGTH_SHORT).show();
                } else
                    if (et_code.text.toString().length == 0) {
                            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show()
                    }else if(isEdit) {
                     // The token comes from SharedPreferetokenAndInfo, and the three field values
                     // are read at the moment of the tap.
                     httpModel!!.bindPhoneNumbe(this, SharedPreferetokenAndInfo(this).token,
                        et_oldphone.text.toString(), et_newphone.text.toString(), et_code.text.toString(),
                        object : IListener {
                            override fun onSuccess(res: String?) {
                                val jb: JSONObject = JSON.parseObject(res)
                                if (jb.getIntValue("errorCode") == 0) {
                                    Toast.makeText(this@BindPhoneActivity, "修改成功", Toast.LENGTH_SHORT).show()
                                    val intent = Intent()
                                    // The caller gets the new number under the key tel with result
                                    // code 22, and then the screen closes.
                                    intent.putExtra("tel", et_newphone.text.toString())

                                    this@BindPhoneActivity.setResult(22, intent)
                                    this@BindPhoneActivity.finish()
                                } else if (jb.getIntValue("errorCode") == 10106) {
                                    if (!exitLoginPopu!!.Popu.isShowing) {
                                        exitLoginPopu!!.show()
                                    }
                                } else {
                                    Toast.makeText(
                                        this@BindPhoneActivity,
                                        jb.getString("msg"),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }

                            // Failures here are silent too, and the screen stays open.
                            override fun onFailure(t: Throwable?) {

                            }
                        }
                    )
                }
            }
        }

    }


    /**
     * Recomputes the submit button background and isEdit after each edit in any of the three
     * fields; it holds the activity weakly, and afterTextChanged expects the activity to still be
     * reachable.
     */
    class TextWachers(bindPhoneActivity: BindPhoneActivity):TextWatcher{
        var mActivityRef: WeakReference<BindPhoneActivity> =
            WeakReference(bindPhoneActivity)

        override fun afterTextChanged(s: Editable?) {
            val activity: BindPhoneActivity = mActivityRef.get()!!
        // With all fields filled but neither phone valid, the button state is left unchanged
        when{
            // Any empty field resets the button to the unfilled background and clears isEdit,
            // which blocks submission.
            0 == activity.findViewById<EditText>(R.id.et_oldphone).text.toString().length ||
            0 == activity.findViewById<EditText>(R.id.et_newphone).text.toString().length ||
            0 == activity.findViewById<EditText>(R.id.et_code).text.toString().length ->
             {
                 activity.findViewById<Button>(R.id.btn_sumbit).setBackgroundResource(
                     R.drawable.login_btn_nofill )
                 activity.isEdit =false
            }
            // Example: old 13800000000, new 2, code 5 takes this branch and enables submission,
            // because only one of the two numbers has to pass.
            activity.findViewById<EditText>(R.id.et_oldphone).text.toString().substring(0,1).toInt() == 1 &&
            activity.findViewById<EditText>(R.id.et_oldphone).length() == 11 ->
            {
                activity.findViewById<Button>(R.id.btn_sumbit).setBackgroundResource(
                    R.drawable.login_btn )
                activity.isEdit =true
            }
            // This branch is reached only when the old number fails the previous test; a new
            // number that starts with 1 and has 11 characters enables submission.
            activity.findViewById<EditText>(R.id.et_newphone).text.toString().substring(0, 1)
                .toInt() == 1
                &&
                activity.findViewById<EditText>(R.id.et_newphone).length() == 11
            -> {
                activity.findViewById<Button>(R.id.btn_sumbit).setBackgroundResource(
                    R.drawable.login_btn )
                activity.isEdit =true
            }
        }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }


    /**
     * Drives the code button's countdown label and color, then reopens SMS requests when the time
     * runs out.
     */
    class TimeCount(millisInFuture: Long, countDownInterval: Long,bindPhoneActivity: BindPhoneActivity) :
        CountDownTimer(millisInFuture, countDownInterval) {
        var mActivityRef: WeakReference<BindPhoneActivity>? =
            WeakReference(bindPhoneActivity)
        /**
         * The activity is read once when the timer is built, so both callbacks use this field
         * rather than the weak reference; the activity must exist at construction or the !!
         * throws.
         */
        val activty:BindPhoneActivity = mActivityRef!!.get()!!

        override fun onFinish() {//计时完毕时触发
            // Allows a new code request and restores the white label color; from API 23 (M)
            // getColor takes the theme, and below that the one-argument form is used.
            activty.isMsgSend = true
            activty.findViewById<Button>(R.id.btn_code).setText("重新验证")
            activty.findViewById<Button>(R.id.btn_code).setTextColor(
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activty.resources.getColor(R.color.cffffff,activty. theme)
                }else{
                    activty.resources.getColor(R.color.cffffff)
                })
        }

        override fun onTick(millisUntilFinished: Long) {//计时过程显示
            //获取颜色

            activty.findViewById<Button>(R.id.btn_code).setTextColor(
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    activty.resources.getColor(R.color.caaaaaa,activty. theme)
                }else{
                    activty.resources.getColor(R.color.caaaaaa)
                })
            // Integer division drops the fraction, so 59999 ms left shows as 59s后重发.
            activty.findViewById<Button>(R.id.btn_code).setText((millisUntilFinished / 1000).toString() + "s后重发")
        }
    }
}
