/*
 * Handles phone-number login. Once the number has 11 characters, the get-code button looks filled,
 * and tapping it calls HttpModel.loadsms for that number. The data in the response decides whether
 * NormalFristLoginActivity or NormalLoginActivity opens next, and both receive the phone number.
 * The isexit extra read in onCreate decides whether the return icon and the back key also open
 * MainActicity. Tapping the root view hides the soft keyboard, and the underlined link opens
 * BindLoginActivity.
 */
package com.garnovex.haoxue.ui

import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.garnovex.haoxue.MainActicity
import com.garnovex.haoxue.R
import com.garnovex.haoxue.http.HttpModel
import com.garnovex.haoxue.http.model.IListener
import com.garnovex.haoxue.utils.Utils
import com.garnovex.haoxue.vov.BaseActivity
import kotlinx.android.synthetic.main.login_activty.*

class LoginActivity : BaseActivity() {
    // Read from the "isexit" extra and false by default. When it is true, leaving this screen
    // opens MainActicity.
    var isExit: Boolean = false
    // Set by the et_phone watcher to whether the text is exactly 11 characters, and checked again
    // before loadsms is called.
    var isEdit=false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activty)
        // Assigning flags replaces any paint flags already set, which is why anti-aliasing is
        // switched back on in the next line.
        btn_bindwechat.paint.flags = Paint.UNDERLINE_TEXT_FLAG //下划线
        btn_bindwechat.paint.isAntiAlias = true//抗锯齿
        if (intent != null) {

            isExit = intent.getBooleanExtra("isexit", false)

        }
        //点击其它地方隐藏软键盘
        root.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                //得到InputMethodManager的实例
                if (imm.isActive) {
                    //如果开启
                    imm.hideSoftInputFromWindow(
                        this@LoginActivity.getWindow().getDecorView().getWindowToken(), 0)
                    //关闭软键盘
                }
            }

        })

        et_phone.addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Only the length is checked here. The first digit is checked in the get-code
                // click handler.
                if (et_phone.text.toString().length==11){
                    btn_getcode.setBackgroundResource(R.drawable.login_btn)
                    isEdit=true
                }else{
                    btn_getcode.setBackgroundResource(R.drawable.login_btn_nofill)
                    isEdit=false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        btn_getcode.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                    // When Utils.isFastClick returns false, the tap is ignored.
                    if (!Utils.isFastClick()) {
                        return
                    }
                val phone: String  = et_phone.text.toString()
                val s: String
                // s holds the first character, or "" when the field is empty.
                s = if (et_phone.text.length == 0) {//手机号为空
                    ""
                } else {
                    phone.substring(0, 1)
                }
                // The empty check must come first, so Integer.parseInt in the next branch never
                // receives the empty s. Example: "13800000000" gives s "1" with length 11 and
                // reaches loadsms. "23800000000" or a 10-digit number gets the "请正确输入手机号码" toast.
                if (phone.isEmpty()) {
                    Toast.makeText(this@LoginActivity, "手机号码不能为空", Toast.LENGTH_SHORT).show()
                } else if (Integer.parseInt( s) == 1 && phone.length == 11) {
                    //校验手机号码
                    if (isEdit) {
                        // loadsms receives this activity and the phone string checked above.
                        HttpModel().loadsms(this@LoginActivity, phone, object : IListener {
                            override fun onSuccess(res: String) {
                                val json = JSON.parseObject(res)
                                // A non-zero errorCode only toasts the server msg, and the user
                                // stays on this screen.
                                if (json.getIntValue("errorCode") == 0) {
                                     val jsonData = JSON.parseObject(json.getString("data"))
                                     // isNewUser 1 leads to the first-login screen with only the
                                     // phone. Any other value leads to NormalLoginActivity, which
                                     // also receives the server's verify value.
                                     if (jsonData.getIntValue("isNewUser") == 1) { //如果为新用户
                                        val intent = Intent(this@LoginActivity, NormalFristLoginActivity::class.java)
                                        intent.putExtra("phone", phone)
                                         // Scene transition options are used only from API 21.
                                         // Older devices start the activity without them.
                                         if (Build.VERSION.SDK_INT >= 21) {
                                             startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this@LoginActivity).toBundle())
                                         } else {
                                             startActivity(intent)
                                         }
                                    } else {
                                        val intent = Intent(this@LoginActivity, NormalLoginActivity::class.java)
                                        intent.putExtra("phone", phone)
                                        intent.putExtra("verify", jsonData.getIntValue("verify"))
                                         if (Build.VERSION.SDK_INT >= 21) {
                                             startActivity(intent, ActivityOptions.makeSceneTransitionAnimation(this@LoginActivity).toBundle())
                                         } else {
                                             startActivity(intent)
                                         }
                                    }
                                } else {
                                    Toast.makeText(this@LoginActivity, json.getString("msg"), Toast.LENGTH_SHORT).show()
                                }
                            }

                            // A failed request is ignored, with no toast and no change of state.
                            override fun onFailure(t: Throwable) {
                            }
                        })
                    }

                } else {
                    Toast.makeText(this@LoginActivity, "请正确输入手机号码", Toast.LENGTH_SHORT).show()
                }
            }

        })

        btn_bindwechat.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                if (!Utils.isFastClick()) {
                    return
                }
                val intent = Intent(this@LoginActivity, BindLoginActivity::class.java)
                startActivity(intent)
            }

        })


        iv_return.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                // With isExit set, MainActicity is started and this activity stays in the back
                // stack. Otherwise this activity just finishes.
                if (isExit) {
                    val intent1 = Intent(this@LoginActivity, MainActicity::class.java)
                    startActivity(intent1)
                } else {
                    finish()
                }
            }

        })


    }


    override fun onBackPressed() {
        // super.onBackPressed finishes the activity by default, so with isExit true MainActicity
        // is launched while this screen closes.
        super.onBackPressed()
        if (isExit) {
            startActivity(Intent(this, MainActicity::class.java))
        } else {
            finish()
        }
    }




}
