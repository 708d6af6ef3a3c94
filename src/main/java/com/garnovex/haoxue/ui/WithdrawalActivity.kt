/*
 * Shows a withdrawal screen where the user enters an amount up to the balance carried in the
 * intent's "data" JSON. onResume parses that JSON into userInfoBean and sets isEdit and the layout
 * from identity_type. onClick then checks the entered amount against new_money with BigDecimal
 * and, when isEdit is true, sends it through HttpModel.withdrawalApply. On success the balance is
 * lowered locally and written back into the intent so a later onResume sees it, and a sticky
 * EventBus message announces the change. Users of other types are offered a link to
 * ApplyAgentActivty instead.
 */
package com.garnovex.haoxue.ui

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.transition.Transition
import android.transition.TransitionInflater
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.garnovex.haoxue.R
import com.garnovex.haoxue.bean.UserInfoBean
import com.garnovex.haoxue.http.HttpModel
import com.garnovex.haoxue.http.model.IListener
import com.garnovex.haoxue.popu.ExitLoginPopu
import com.garnovex.haoxue.utils.MessageWrap
import com.garnovex.haoxue.utils.Utils
import com.garnovex.haoxue.utils.mStatusBarUtil
import com.garnovex.haoxue.utils.sharepre.SharedPreferetokenAndInfo
import com.garnovex.haoxue.vov.BaseActivity

import java.math.BigDecimal

import org.greenrobot.eventbus.EventBus

class WithdrawalActivity : BaseActivity(), View.OnClickListener {

    /**
     * Parsed from the intent's "data" extra on every onResume and lowered locally after a
     * successful withdrawal; the click handlers assume it is already set.
     */
    var userInfoBean: UserInfoBean? = null
    /**
     * Character built from code 165 and shown in tx_mark in front of the amount field.
     */
    var rmb: Char = 165.toChar()
    /**
     * True only when identity_type is 3; it picks the submit button background and decides whether
     * a submit sends a request.
     */
    var isEdit = false
    var exitLoginPopu: ExitLoginPopu? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.withdrawl_activity)
        mStatusBarUtil.setStatusBarColor(this, R.color.cfafafa)
        findViewById<TextView>(R.id.tx_mark).text = rmb.toString()
        if (exitLoginPopu == null) {
            // The popup is anchored to ll_root and shown later when a withdrawal reply carries
            // errorCode 10106.
            exitLoginPopu = ExitLoginPopu(this, findViewById<LinearLayout>(R.id.ll_root))
        }

        findViewById<LinearLayout>(R.id.iv_return).setOnClickListener(this)
        findViewById<Button>(R.id.btn_sumbit).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_tip).setOnClickListener(this)
        findViewById<Button>(R.id.btn_all).setOnClickListener(this)

        // Taps on empty parts of the root use the decor view's window token, so the keyboard
        // closes whichever EditText has focus.
        findViewById<LinearLayout>(R.id.ll_root).setOnClickListener(object : View.OnClickListener {
            /*关闭小键盘*/
            override fun onClick(v: View?) {

                val manager: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                if (manager.isActive) {
                    manager.hideSoftInputFromWindow(window.decorView.windowToken, 0)
                }
            }
        })
    }

    private fun setupWindowAnimations() {
        if (Build.VERSION.SDK_INT >= 21) {
            val transition: Transition = TransitionInflater.from(this).inflateTransition(R.transition.explode)
            window.exitTransition = transition
            window.enterTransition = transition
            window.reenterTransition = transition
        }
    }

    override fun onResume() {
        super.onResume()

        // Reading the extra in onResume rather than onCreate picks up the updated JSON that a
        // successful withdrawal puts back into this intent.
        var intent = intent
        intent?.apply {
            var data = intent.getStringExtra("data")
            userInfoBean = JSON.parseObject(data, UserInfoBean::class.java)

            if (userInfoBean!!.identity_type == 3) {
                findViewById<LinearLayout>(R.id.ll_tip).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_all_price).visibility = View.VISIBLE
                findViewById<TextView>(R.id.all_price).text = "可提现金额 ${userInfoBean!!.new_money}元"
                findViewById<Button>(R.id.btn_sumbit).setBackgroundResource(R.drawable.login_btn)
                isEdit = true
            } else {
                findViewById<LinearLayout>(R.id.ll_tip).visibility = View.VISIBLE
                findViewById<Button>(R.id.btn_sumbit).setBackgroundResource(R.drawable.login_btn_nofill)
                isEdit = false
                findViewById<TextView>(R.id.tx_tip).text = "正式代理才可使用提现功能，我想成为正式代理。"
            }


        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            //返回
            R.id.iv_return -> {
                finish()
            }
            //填充最大值
            R.id.btn_all -> {
                if (!Utils.isFastClick()) return
                findViewById<EditText>(R.id.et_price).setText(userInfoBean!!.new_money)
            }
            //申请提现
            R.id.btn_sumbit -> {
                if (!Utils.isFastClick()) return
                // Amounts are compared as BigDecimal, so scale is ignored: a balance of "50.00"
                // and an input of 50 compare equal and pass. Input that is not a number returns
                // here without a message.
                val all_price = BigDecimal(userInfoBean!!.new_money)
                val input_price = findViewById<EditText>(R.id.et_price).text.toString().toBigDecimalOrNull() ?: return
                if (userInfoBean != null) {
                    if (all_price.compareTo(BigDecimal.ZERO) == 0) {
                        Toast.makeText(this, "无可提现金额", Toast.LENGTH_SHORT).show()
                        return
                    }
                    // compareTo gives -1 only when the balance is below the input. For example,
                    // with a balance of 30, an input of 30.5 is rejected and exactly 30 is
                    // allowed.
                    if (all_price.compareTo(input_price) == -1) {
                        Toast.makeText(this, "提现金额不能大于总佣金", Toast.LENGTH_SHORT).show()
                        return
                    }


                    // For users other than identity_type 3, a valid amount passes the checks
                    // above, but nothing is sent and no message is shown.
                    if (isEdit) {
                        var model = HttpModel()
                        // The raw text of et_price is sent, not input_price, so the server
                        // receives the string as typed, such as "20.50".
                        model.withdrawalApply(this, SharedPreferetokenAndInfo(this).getToken(), findViewById<EditText>(R.id.et_price).text.toString(), object : IListener {
                            override fun onSuccess(data: String?) {
                                var jsonObject: JSONObject = JSON.parseObject(data)

                                if (jsonObject.getIntValue("errorCode") == 0) {
                                    // The new balance is computed on the client rather than read
                                    // from the reply, for example 50.00 − 20 = 30.00.
                                    val subtract = all_price.subtract(input_price)
                                    userInfoBean!!.new_money = subtract.toString()
                                    // Writing the updated bean back into the intent stops onResume
                                    // from restoring the old balance when the screen comes back.
                                    this@WithdrawalActivity.intent.putExtra("data", JSON.toJSONString(userInfoBean))
                                    findViewById<TextView>(R.id.all_price).text = "可提现金额${userInfoBean!!.new_money}元"
                                    // Posted as sticky, so a subscriber that registers after this
                                    // point still receives the "mydata" message.
                                    EventBus.getDefault().postSticky(MessageWrap.getInstance("mydata"));
                                    findViewById<EditText>(R.id.et_price).setText("0")

                                    Toast.makeText(this@WithdrawalActivity, jsonObject.getString("msg"), Toast.LENGTH_LONG).show()

                                } else if (jsonObject.getIntValue("errorCode") == 10106) {
                                    // The isShowing check keeps show from being called again while
                                    // the popup is already on screen.
                                    if (!exitLoginPopu!!.Popu.isShowing) exitLoginPopu!!.show()
                                } else {
                                    Toast.makeText(this@WithdrawalActivity, jsonObject.getString("msg"), Toast.LENGTH_LONG).show()
                                }

                            }

                            override fun onFailure(t: Throwable?) {
                                // Failures are only logged; the user sees no message.
                                Log.d("你是", t!!.message.toString())
                            }
                        })

                    }
                }
            }

            //跳转至申请代理页
            R.id.ll_tip -> {
                if (!Utils.isFastClick()) return
                // Passes the same user JSON, plus identity_type under "type", to the agent
                // application screen.
                startActivity(Intent(this, ApplyAgentActivty::class.java).putExtra("data", JSON.toJSONString(userInfoBean)).putExtra("type", userInfoBean!!.identity_type))
            }

        }
    }


}
