/*
 * Collects a name and phone number for an agent application and sends them through
 * HttpModel.agentApply. onCreate fills both fields from a UserInfoBean parsed out of the "data"
 * JSON extra, then attaches one TextChange watcher to both fields. The watcher sets isEdit and the
 * submit button's background. onClick only sends the request while isEdit is true. When errorCode
 * is zero, the server message is toasted and MainActicity is started one second later.
 */
package com.garnovex.haoxue.ui

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.transition.Transition
import android.transition.TransitionInflater
import android.view.View
import android.widget.Toast

import com.alibaba.fastjson.JSON
import com.garnovex.haoxue.MainActicity
import com.garnovex.haoxue.R
import com.garnovex.haoxue.bean.UserInfoBean
import com.garnovex.haoxue.http.HttpModel
import com.garnovex.haoxue.http.model.IListener
import com.garnovex.haoxue.utils.Utils
import com.garnovex.haoxue.utils.sharepre.SharedPreferetokenAndInfo
import com.garnovex.haoxue.vov.BaseActivity
import com.zyao89.view.zloading.ZLoadingDialog
import com.zyao89.view.zloading.Z_TYPE
import kotlinx.android.synthetic.main.fill_in_activity.*

import java.lang.ref.WeakReference

/**
 * 代理申请
 *
 * */
class FillInApplyActivity : BaseActivity(), View.OnClickListener {
    /**
     * Parsed from the "data" extra in onCreate. It stays null when the extra is absent or parses
     * to null, and then both fields start empty.
     */
    var userInfoBean: UserInfoBean? = null
    /**
     * Written only by TextChange.afterTextChanged. It is true when the name is non-empty and the
     * phone has exactly 11 characters, and it gates the submit request in onClick.
     */
    var isEdit = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fill_in_activity)
        if (intent != null) {
            userInfoBean = JSON.parseObject(intent.getStringExtra("data"), UserInfoBean::class.java)
            if (userInfoBean != null) {
                // real_name only fills the field when it is non-empty, while phone_num is set
                // without any check.
                if (userInfoBean!!.real_name != null && userInfoBean!!.real_name.isNotEmpty()) {
                    et_name.setText(userInfoBean!!.real_name)
                }
                et_phone.setText(userInfoBean!!.phone_num)
            }
        }
        iv_return.setOnClickListener(this)
        btn_sumbit.setOnClickListener(this)

        // One watcher can serve both fields because it rereads both fields on every change instead
        // of using the edited text.
        val textChange = TextChange(this)
        et_name.addTextChangedListener(textChange)
        et_phone.addTextChangedListener(textChange)
        // Called once by hand so the button background and isEdit match the filled-in values
        // before the user types anything.
        textChange.afterTextChanged(null)

    }

    /**
     * On API 21 and up, uses the inflated explode transition for the exit, enter and reenter
     * transitions of this window.
     */
    private fun setupWindowAnimations() {
        if (Build.VERSION.SDK_INT >= 21) {
            val explode: Transition = TransitionInflater.from(this).inflateTransition(R.transition.explode)
            window.exitTransition = explode
            window.enterTransition = explode
            window.reenterTransition = explode
        }

    }


    override fun onClick(v: View?) {

        when (v!!.id) {
            R.id.iv_return -> {
                finish()
            }
            R.id.btn_sumbit -> {
                // When Utils.isFastClick returns false, the tap is dropped before any dialog or
                // request.
                if (!Utils.isFastClick()) {
                    return
                }
                // When isEdit is false the tap does nothing and shows no message.
                if (isEdit) {
                    val dialog = ZLoadingDialog(this)
                    dialog.setLoadingBuilder(Z_TYPE.SNAKE_CIRCLE)//设置类型
                            .setLoadingColor(Color.WHITE)//颜色
                            .setDialogBackgroundColor(Color.parseColor("#00000000"))
                            .setHintText("提交申请中...") // 提示语
                            .show()
                    // The "1" is passed to agentApply as given, and the token comes from
                    // SharedPreferetokenAndInfo.
                    HttpModel().agentApply(SharedPreferetokenAndInfo(this).token, "1", et_name.text.toString(), et_phone.text.toString(), object : IListener {
                        override fun onSuccess(response: String?) {
                            dialog.cancel()
                            dialog.dismiss()
                            val json = JSON.parseObject(response)
                            // Both outcomes toast the server's msg, but only errorCode 0 goes on
                            // to MainActicity.
                            if (json.getIntValue("errorCode") == 0) {
                                Toast.makeText(this@FillInApplyActivity, json.getString("msg"), Toast.LENGTH_SHORT).show()
                                // The 1000 ms delay lets the toast appear before MainActicity
                                // starts. This activity is not finished here.
                                Handler().postDelayed(Runnable {
                                    startActivity(Intent(this@FillInApplyActivity, MainActicity::class.java))
                                }, 1000)
                            } else {
                                Toast.makeText(this@FillInApplyActivity, json.getString("msg"), Toast.LENGTH_SHORT).show()
                            }
                        }

                        // A failed request only closes the loading dialog. The user sees no
                        // message and can tap again.
                        override fun onFailure(t: Throwable?) {
                            dialog.cancel()
                            dialog.dismiss()
                        }
                    })
                }
            }
        }
    }

    /**
     * Holds the activity through a WeakReference, so the watcher attached to the activity's own
     * fields does not keep the activity strongly reachable.
     */
    class TextChange(fillInApplyActivity: FillInApplyActivity) : TextWatcher {
        var mActivityRef: WeakReference<FillInApplyActivity> = WeakReference(fillInApplyActivity)

        override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {


        }

        override fun afterTextChanged(editable: Editable?) {

            // Example: name "A" with phone "13800000000" (11 characters) gives the filled button
            // and isEdit true. A 10-character phone, or an empty name, gives the unfilled button
            // and isEdit false.
            if (mActivityRef.get()?.et_name?.text?.isNotEmpty()!!) {
                if (mActivityRef.get()?.et_phone?.length()==11) {
                    mActivityRef.get()?.btn_sumbit?.setBackgroundResource(R.drawable.login_btn)
                    mActivityRef.get()?.isEdit=true
                } else {
                    mActivityRef.get()?.btn_sumbit?.setBackgroundResource(R.drawable.login_btn_nofill)
                    mActivityRef.get()?.isEdit=false
                }
            } else {
                mActivityRef.get()?.btn_sumbit?.setBackgroundResource(R.drawable.login_btn_nofill)
                mActivityRef.get()?.isEdit=false
            }
        }

    }


}
