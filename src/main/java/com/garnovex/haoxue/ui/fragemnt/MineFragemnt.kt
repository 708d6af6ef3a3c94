/*
 * Shows the user's profile page and routes its menu taps. Each time the fragment resumes, it reads
 * the saved token. With no token, it resets the header, the counters and the badge to a logged-out
 * state. With a token, it requests the user info, the QR code URL and the unread message count,
 * and fills the views from the replies. The parsed UserInfoBean in bean is shared state: most menu
 * handlers return early while it is null, several pass it to the next screen as JSON, and the call
 * path reads its service_tel. The popups are built once and reused, and a sticky EventBus message
 * with the text mydata refreshes the header and requests the user info again.
 */
package com.garnovex.haoxue.ui.fragemnt

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.fragment.app.Fragment

import com.alibaba.fastjson.JSON
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.garnovex.haoxue.MainActicity
import com.garnovex.haoxue.R
import com.garnovex.haoxue.bean.UserInfoBean
import com.garnovex.haoxue.http.HttpModel
import com.garnovex.haoxue.http.model.IListener
import com.garnovex.haoxue.popu.ContactPopu
import com.garnovex.haoxue.popu.NoLginPopu
import com.garnovex.haoxue.popu.QrCodePopu
import com.garnovex.haoxue.ui.ApplyAgentActivty
import com.garnovex.haoxue.ui.CommissionActivity
import com.garnovex.haoxue.ui.IntegralActivity
import com.garnovex.haoxue.ui.MailActivity
import com.garnovex.haoxue.ui.MyAgentActivty
import com.garnovex.haoxue.ui.MyConsultActivty
import com.garnovex.haoxue.ui.MyDataActivity
import com.garnovex.haoxue.ui.Setting
import com.garnovex.haoxue.ui.WithdrawalActivity
import com.garnovex.haoxue.utils.CopyText
import com.garnovex.haoxue.utils.MessageWrap
import com.garnovex.haoxue.utils.Utils
import com.garnovex.haoxue.utils.sharepre.SharedPreferetokenAndInfo
import com.permissionx.guolindev.PermissionX
import com.zyao89.view.zloading.ZLoadingView

import me.jessyan.autosize.AutoSizeConfig

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

class MineFragemnt : Fragment(), View.OnClickListener, ContactPopu.CallPhoneInterFace {

    private var title: String? = ""
    /**
     * Set only by a getUserInfo reply with errorCode 0, and stays null until that reply arrives.
     */
    var bean: UserInfoBean? = null
    var contactPopu: ContactPopu? = null
    var noLogin: NoLginPopu? = null
    var qrCodePopu: QrCodePopu? = null
    /**
     * Root view kept from onCreateView. openDot, the scene transition and eventMessage read it
     * instead of calling requireView().
     */
    private var views: View? = null
    var httpModel: HttpModel? = null
    /**
     * Currency sign put before the commission amount. For example, new_money "12.5" shows as this
     * sign, a space, then 12.5.
     */
    var rmb: Char = '\u00A5'
    /**
     * Built lazily by the first openDot call and bound to iv_dot. Later calls only change its
     * number.
     */
    var badge: Badge? = null
    /**
     * Cached copy of the saved token, reloaded on every onResume. Each click handler checks it,
     * and it is set to empty when getUserInfo returns 10101 or 10106.
     */
    var token: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        title = bundle?.getString("title")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = View.inflate(context, R.layout.fragment_mine, null)
        views = view
        AutoSizeConfig.getInstance().setCustomFragment(true)
        // Each object here is created only when null. After the view is recreated for the same
        // fragment instance, the popups keep the anchors taken from the first onCreateView.
        if (contactPopu == null) {
            contactPopu = ContactPopu(activity, view.findViewById<LinearLayout>(R.id.mine_root))
            // Registers this fragment so that a call tap in the contact popup reaches
            // PhoneCallClik.
            contactPopu!!.setCallPhoneInterFace(this)
        }
        if (qrCodePopu == null) {
            qrCodePopu = QrCodePopu(activity as AppCompatActivity?, view.findViewById<LinearLayout>(R.id.mine_root))
        }
        if (noLogin == null) {
            noLogin = NoLginPopu(activity as AppCompatActivity, view.findViewById<LinearLayout>(R.id.mine_root))
        }
        if (httpModel == null) {
            httpModel = HttpModel()
        }
        view.findViewById<RelativeLayout>(R.id.rl_commission).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rl_contact).setOnClickListener(this)
        view.findViewById<ImageView>(R.id.iv_setting).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rl_wallet).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rl_intergral).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rl_daili).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rl_er_code).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rl_data).setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.rl_myconsult).setOnClickListener(this)
        view.findViewById<FrameLayout>(R.id.rl_message).setOnClickListener(this)
        // The spinner starts visible. onResume hides it when there is no token, and both
        // getUserInfo callbacks hide it once a reply or failure arrives.
        val loading = view.findViewById<ZLoadingView>(R.id.z_loading)
        loading.visibility = View.VISIBLE

        // Copies the loaded auth_code. Before the user info arrives, bean is null and the tap does
        // nothing.
        view.findViewById<LinearLayout>(R.id.ll_copy).setOnClickListener {
            bean?.let {
                CopyText.CopyAll(activity as Activity?,it.auth_code)
            }

        }

        // The guard keeps a second onCreateView from registering twice. Sticky events posted
        // earlier are delivered at registration, so eventMessage can run right here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return view
    }

    override fun onResume() {
        super.onResume()
        // Read on every resume, so a login or logout done in another screen shows up when the user
        // returns.
        token = SharedPreferetokenAndInfo(activity).token
        //没有登录
        if (token.isEmpty()) {
            requireView().findViewById<ZLoadingView>(R.id.z_loading).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tx_name).text = ""
            requireView().findViewById<TextView>(R.id.tx_no_login).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tx_no_login).text = "登录"
            requireView().findViewById<TextView>(R.id.tx_identity).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tx_yongjinprice).text = "0"
            requireView().findViewById<TextView>(R.id.tx_jifenprice).text = "0"
            requireView().findViewById<ImageView>(R.id.iv_header).setImageResource(R.mipmap.header_demo)
            requireView().findViewById<TextView>(R.id.tx_id).text = ""
            requireView().findViewById<ImageView>(R.id.iv_copy).visibility = View.GONE
            // Besides showing zero, this also creates the badge if no earlier call has.
            openDot(0)
        } else {
            initGetHttp()

            //获取二维码地址
            httpModel!!.myQrcode(token, object : IListener {
                override fun onSuccess(response: String?) {
                    val jsonObject = JSON.parseObject(response)
                    // Only errorCode 0 is handled. Other codes and failures leave the popup with
                    // whatever URL it had before.
                    if (jsonObject.getIntValue("errorCode") == 0) {
                        qrCodePopu!!.setUrl(jsonObject.getString("data"))
                    }
                }

                override fun onFailure(t: Throwable?) {
                }
            })
            httpModel!!.getMessageNum(token, object : IListener {
                override fun onSuccess(response: String?) {
                    val jsonObject=JSON.parseObject(response)
                    if (jsonObject.getIntValue("errorCode") == 0) {
                        // data is itself a JSON string, so it is parsed again to read num. For
                        // example, num 3 puts 3 on the badge.
                        val object1 = JSON.parseObject(jsonObject.getString("data"))
                        openDot(object1.getIntValue("num"))
                    }
                }

                override fun onFailure(t: Throwable?) {
                }
            })
        }


    }

    /**
     * Unregistering happens in onDestroy, not onDestroyView, so events can arrive while no view
     * exists and the handler writes to the last created view.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Fetches the user info and branches on errorCode. 10101 clears the stored token and resets
     * the header the same way onResume does with no token. 0 fills bean and the views. 10106
     * clears the token and calls MainActicity.instans.ExitLogin(). Any other code only hides the
     * spinner.
     */
    private fun initGetHttp() {
        Log.d("什么", if (token.isEmpty()) "no token" else "token set")
        httpModel!!.getUserInfo(token, object : IListener {
            // A reply that arrives after the view is destroyed is ignored.
            override fun onSuccess(response: String) {
                if (this@MineFragemnt.view == null) return
                requireView().findViewById<ZLoadingView>(R.id.z_loading).visibility = View.GONE
                val jsonObject = JSON.parseObject(response)
                val errorCode = jsonObject.getIntValue("errorCode")
                if (errorCode == 10101) {
                    SharedPreferetokenAndInfo(activity).CleanToken()
                    // Clearing the field as well sends every later tap down the openNoLogin path,
                    // and the next onResume reads the cleaned preference as empty too.
                    token = ""
                    requireView().findViewById<TextView>(R.id.tx_name).text = ""
                    requireView().findViewById<TextView>(R.id.tx_no_login).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tx_no_login).text = "登录"
                    requireView().findViewById<TextView>(R.id.tx_identity).visibility = View.GONE
                    requireView().findViewById<ImageView>(R.id.iv_copy).visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.tx_yongjinprice).text = "0"
                    requireView().findViewById<TextView>(R.id.tx_jifenprice).text = "0"
                    openDot(0)
                    requireView().findViewById<ImageView>(R.id.iv_header).setImageResource(R.mipmap.header_demo)
                    requireView().findViewById<TextView>(R.id.tx_id).text = ""
                } else if (jsonObject.getIntValue("errorCode") == 0) {
                    // data holds a JSON string whose userInfo field is parsed a second time into
                    // UserInfoBean.
                    val objectdata = JSON.parseObject(jsonObject.getString("data"))
                    bean = JSON.parseObject(objectdata.getString("userInfo"), UserInfoBean::class.java)
                    // The QR popup receives the same bean instance that the click handlers use.
                    qrCodePopu!!.setUseBean(bean)

                    // An empty image leaves the current header as it is, whether that is the
                    // placeholder or an avatar already set by eventMessage.
                    if (!bean!!.image.isEmpty()) {
                        Glide.with(activity!!).load(
                            bean!!.image
                        ).apply(RequestOptions.circleCropTransform())
                            .into(requireView().findViewById<ImageView>(R.id.iv_header))
                    }
                    requireView().findViewById<TextView>(R.id.tx_no_login).visibility = View.GONE
                    // An empty user_name shows a fixed placeholder label instead of a blank.
                    requireView().findViewById<TextView>(R.id.tx_name).text =
                        (if (bean!!.user_name.isEmpty()) "未完善信息" else bean!!.user_name)
                    requireView().findViewById<TextView>(R.id.tx_id).text =
                        "认证码:" + bean!!.auth_code
                    requireView().findViewById<ImageView>(R.id.iv_copy).visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.tx_identity).visibility = View.VISIBLE
                    // identity_type 1 and 2 both get the non-withdrawable commission label, and 3
                    // gets the withdrawable one. Any other value leaves both texts unchanged from
                    // before.
                    if (bean!!.identity_type == 1) {
                        requireView().findViewById<TextView>(R.id.tx_identity).text = "普通用户"
                        requireView().findViewById<TextView>(R.id.iv_yongjin).text =
                            "佣金(不可提现)"
                    } else if (bean!!.identity_type == 2) {
                        requireView().findViewById<TextView>(R.id.tx_identity).text = "实习代理"
                        requireView().findViewById<TextView>(R.id.iv_yongjin).text =
                            "佣金(不可提现)"
                    } else if (bean!!.identity_type == 3) {
                        requireView().findViewById<TextView>(R.id.tx_identity).text = "正式代理"
                        requireView().findViewById<TextView>(R.id.iv_yongjin).text = "佣金(可提现)"
                    }
                    // An empty new_money shows "0" without the sign. A value such as "8" shows as
                    // the sign, a space and 8.
                    requireView().findViewById<TextView>(R.id.tx_yongjinprice).text =
                        if (bean!!.new_money.isEmpty()) "0" else rmb.toString() + " " + bean!!.new_money
                    requireView().findViewById<TextView>(R.id.tx_jifenprice).text =
                        if (bean!!.point.isEmpty()) "0" else bean!!.point

                } else if (jsonObject.getIntValue("errorCode") == 10106) {
                    SharedPreferetokenAndInfo(activity).CleanToken()
                    token = ""
                    // Needs MainActicity.instans to be set, because the !! throws otherwise.
                    MainActicity.instans!!.ExitLogin()
                }
            }

            // Only the spinner is hidden, and every field keeps its previous text.
            override fun onFailure(t: Throwable) {
                if (this@MineFragemnt.view == null) return
                Log.d("什么请看看", "" + t.message)
                requireView().findViewById<ZLoadingView>(R.id.z_loading).visibility = View.GONE
            }

        })
    }

    /**
     * Shows num on a badge over iv_dot. views must already be set, so this can run only after
     * onCreateView.
     */
    fun openDot(num: Int) {

        if (badge == null) {
            badge = QBadgeView(activity).bindTarget(views!!.findViewById<ImageView>(R.id.iv_dot))
            badge!!.setBadgeGravity(Gravity.END or Gravity.TOP)
            badge!!.setBadgeTextSize(25f, false)
            badge!!.stroke(Color.parseColor("#ffffff"), 6f, false)
            // The drag callback is empty, so dragging the badge triggers nothing in this fragment.
            badge!!.setOnDragStateChangedListener { dragState, badge, targetView -> }

        }
        badge!!.setBadgeNumber(num)


    }

    /**
     * Dispatches taps by view id. Every branch except the QR code one first drops the tap when
     * Utils.isFastClick() returns false. A user without a token is then sent to openNoLogin().
     * Entries that need profile data return silently while bean is null.
     */
    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.rl_er_code -> {
                if (token.isEmpty()) {
                    openNoLogin()
                } else {
                    // A popup that is already showing is dismissed first, and then shown again.
                    if (qrCodePopu!!.Popu.isShowing) {
                        qrCodePopu!!.onDismiss()
                    }
                    qrCodePopu!!.show()
                }
            }
            R.id.iv_setting -> {
                if (!Utils.isFastClick()) {
                    return
                }
                if (token.isEmpty()) {
                    openNoLogin()
                } else {
                    if (bean == null) {
                        return
                    }
                    val intent = Intent(activity, Setting::class.java)
                    // Setting receives only the phone number, not the whole bean.
                    intent.putExtra("tel", bean!!.phone_num)
                    startActivity(intent)
                }
            }
            R.id.rl_contact -> {
                if (!Utils.isFastClick()) {
                    return
                }
                if (token.isEmpty()) {
                    openNoLogin()
                    return
                }
                if (bean == null) {
                    return
                }
                // The phone is set before the popup shows, and call() later dials the same
                // bean.service_tel.
                contactPopu!!.setPhone(bean!!.service_tel)
                if (contactPopu!!.isShowing) {
                    contactPopu!!.onDismiss()
                }
                contactPopu!!.show()
            }
            R.id.rl_daili -> {
                if (!Utils.isFastClick()) {
                    return
                }
                if (token.isEmpty()) {
                    openNoLogin()
                    return
                }
                if (bean == null) {
                    return
                }
                //申请代理
                if (bean!!.identity_type == 1) {
                    val intent = Intent(activity, ApplyAgentActivty::class.java)
                    intent.putExtra("data", JSON.toJSONString(bean))
                    intent.putExtra("type", bean!!.identity_type)
                    startActivity(intent)
                } else {
                    //我的代理
                    val intent = Intent(activity, MyAgentActivty::class.java)
                    intent.putExtra("data", JSON.toJSONString(bean))
                    startActivity(intent)
                }
            }
            R.id.rl_data -> {
                if (!Utils.isFastClick()) {
                    return
                }
                if (token.isEmpty()) {
                    openNoLogin()
                    return
                }
                if (bean == null) {
                    return
                }
                // From Lollipop on, iv_header is shared into MyDataActivity under the transition
                // name "mageHeader". The target layout must use the same name for the animation to
                // connect.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val intent = Intent(activity, MyDataActivity::class.java)
                    intent.putExtra("data", JSON.toJSONString(bean))
                    val options = ActivityOptionsCompat.makeSceneTransitionAnimation(
                            activity!!, views!!.findViewById<ImageView>(
                            R.id.iv_header
                    ), "mageHeader"
                    )
                    startActivity(intent, options.toBundle())
                } else {
                    val intent = Intent(activity, MyDataActivity::class.java)
                    intent.putExtra("data", JSON.toJSONString(bean))
                    startActivity(intent)
                }


            }
            R.id.rl_wallet -> {
                //钱包
                if (!Utils.isFastClick()) {
                    return
                }
                if (token.isEmpty()) {
                    openNoLogin()
                    return
                }
                if (bean == null) {
                    return
                }
                val intent = Intent(activity, WithdrawalActivity::class.java)
                intent.putExtra("data", JSON.toJSONString(bean))
                startActivity(intent)
            }
            R.id.rl_commission -> {
                if (!Utils.isFastClick()) {
                    return
                }
                if (token.isEmpty()) {
                    openNoLogin()
                    return
                }
                if (bean == null) {
                    return
                }
                val intent1 = Intent(activity, CommissionActivity::class.java)
                intent1.putExtra("data", JSON.toJSONString(bean))
                startActivity(intent1)
            }
            R.id.rl_intergral -> {
                if (!Utils.isFastClick()) {
                    return
                }
                if (token.isEmpty()) {
                    openNoLogin()
                    return
                }
                // This entry has no bean check, so the tap works before the user info arrives and
                // passes whatever toJSONString returns for the current bean.
                val intent2 = Intent(activity, IntegralActivity::class.java)
                intent2.putExtra("data", JSON.toJSONString(bean))
                startActivity(intent2)
            }
            R.id.rl_message -> {
                if (!Utils.isFastClick()) {
                    return
                }
                if (token.isEmpty()) {
                    openNoLogin()
                    return
                }
                // The message and consult screens open without any extras.
                startActivity(Intent(activity, MailActivity::class.java))
            }
            R.id.rl_myconsult -> {
                if (!Utils.isFastClick()) {
                    return
                }
                if (token.isEmpty()) {
                    openNoLogin()
                    return
                }
                if (bean == null) {
                    return
                }
                startActivity(Intent(activity, MyConsultActivty::class.java))
            }
            else -> {
            }
        }
    }

    /**
     * Shows the login popup, dismissing it first if it is already up. noLogin is created in
     * onCreateView, so this needs the view to exist.
     */
    fun openNoLogin() {
        if (noLogin!!.Popu.isShowing) {
            noLogin!!.onDismiss()
        }
        noLogin!!.show()
    }

/**
 * Callback from ContactPopu. It requests CALL_PHONE through PermissionX and calls call() only when
 * every requested permission is granted. A refusal shows a toast.
 */
override fun PhoneCallClik() {
    PermissionX.init(this).permissions(Manifest.permission.CALL_PHONE)
        .request { allGranted, _, _ ->
            if (allGranted) {
                call()
            } else {
                Toast.makeText(activity, "您拒绝了拨打电话权限", Toast.LENGTH_SHORT).show()
            }
        }
}

    /**
     * Dials bean.service_tel directly with ACTION_CALL. The only route here is through rl_contact,
     * which returns while bean is null. A SecurityException is caught and printed, and the user
     * sees nothing.
     */
    private fun call() {
        try {
            val intent = Intent(Intent.ACTION_CALL)
            val data: Uri = Uri.parse("tel:" + bean!!.service_tel)
            intent.data = data
            startActivity(intent)
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }

    /**
     * Sticky main-thread handler, so a mydata message posted before registration still arrives
     * when the fragment registers. It shows the avatar and nickname from the saved login bean at
     * once, then requests the user info again to refresh the rest. Last, it removes the sticky
     * events of every type so the message is not delivered again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun eventMessage(eventBusMessage: MessageWrap) {
        if (eventBusMessage.message == "mydata") {
            val bean = SharedPreferetokenAndInfo(activity).loginBean
            Glide.with(activity!!).load(bean.avatar).apply(RequestOptions.circleCropTransform())
                    .into(views!!.findViewById<ImageView>(R.id.iv_header))
            views!!.findViewById<TextView>(R.id.tx_name).text = bean.nickName
            initGetHttp()

            EventBus.getDefault().removeAllStickyEvents()
        }

    }

}
