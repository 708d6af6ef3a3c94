package com.garnovex.haoxue

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.garnovex.haoxue.popu.AgreementPopu
import com.garnovex.haoxue.popu.ExitLoginPopu
import com.garnovex.haoxue.ui.fragemnt.InfoFragemnt1
import com.garnovex.haoxue.ui.fragemnt.MineFragemnt
import com.garnovex.haoxue.utils.BroadcastManager
import com.garnovex.haoxue.utils.BottomNavigationCloseAnim
import com.garnovex.haoxue.utils.MessageWrap
import com.garnovex.haoxue.utils.mStatusBarUtil
import com.garnovex.haoxue.utils.sharepre.SharedPreferetokenAndInfo
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

//公共类页面，status，bottom，viewpage，tab管理。
class MainActicity : AppCompatActivity() {

    private var exitTime: Long = 0

    companion object {
        var instans: MainActicity? = null
    }

    lateinit var vp: ViewPager2
    lateinit var bottomNavigationView: BottomNavigationView
    var screenBroadcastReceiver: ScreenBroadcastReceiver? = null
    var agreementPopu: AgreementPopu? = null
    /**
     * Built on first use, after setContentView, so R.id.root can be found.
     */
    val exitLoginPopu: ExitLoginPopu? by lazy {
        val v = findViewById<RelativeLayout>(R.id.root)
        ExitLoginPopu(this, v)
    }

    public fun getInstans(): MainActicity? {
        if (instans == null)
            instans = MainActicity()
        return instans
    }


    var infoFragemnt:InfoFragemnt1?=null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)
        vp = findViewById(R.id.vp)
        bottomNavigationView = findViewById(R.id.bottomNavigationView)
        mStatusBarUtil.setLightStatusBar(this@MainActicity, true, true)//状态栏字体是深色，不写默认为亮色
        mStatusBarUtil.setStatusBarColor(this@MainActicity, R.color.cfafafa)//设置状态栏背景色
         instans = this

        //放入vp
        var f: ArrayList<Fragment> = getFragemnt()
        var adapter = object : FragmentStateAdapter(this@MainActicity) {
            override fun createFragment(p: Int): Fragment {
                return f[p]
            }

            override fun getItemCount(): Int {
                return f.size
            }
        }
        vp.adapter = adapter
        // With only two pages this limit keeps both fragments alive, so infoFragemnt's views still
        // exist while the mine tab is shown.
        vp.offscreenPageLimit = 2;//ViewPager的缓存为2帧

        //设置不能滑动
        vp.isUserInputEnabled = false


        bottomNavigationView.labelVisibilityMode =
            NavigationBarView.LABEL_VISIBILITY_LABELED//所有的icon下面都有文字
        //去除系统默认的底部导航bottom被itemIconTint文字渲染着色的方法
        bottomNavigationView.itemIconTintList = null

        val bottomNavigationCloseAnim = BottomNavigationCloseAnim()
        bottomNavigationCloseAnim.close(bottomNavigationView)

        //把每个tab按钮对应到viewpage上
        bottomNavigationView.setOnNavigationItemSelectedListener(object :
            BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                when (item.itemId) {
                    R.id.navigation_info -> {//首页
                        vp.setCurrentItem(0, false)

                    }
                    R.id.navigation_mine -> {//我的
                        vp.setCurrentItem(2, false)
                    }

                }
                // Returning true lets the tapped item show as selected.
                return true
            }
        })

        screenBroadcastReceiver = ScreenBroadcastReceiver(this)
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)// 屏幕灭屏广播
        filter.addAction(Intent.ACTION_USER_PRESENT)// 屏幕解锁广播
        filter.addAction("wechatpay")//自定义
        filter.addAction("unreadinfo")//自定义
        BroadcastManager.getInstance().registerReceiver(
            this,
            screenBroadcastReceiver,
            filter
        )


        if (agreementPopu == null) {
            val v = findViewById<ConstraintLayout>(R.id.root_v)
            agreementPopu = AgreementPopu(this, v)
        }

        getURLScheme()
        // EventBus throws if the same subscriber registers twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus. getDefault().register(this)
        }
    }

    /**
     * 获取URLScheme传递的参数
     */
    private fun getURLScheme() {
        val intent = intent
        val scheme = intent.scheme
        val uri: String? = intent.dataString
        val data = intent.data
        if (data != null) {
            val uri = data.toString()
            val scheme = data.scheme
            val host = data.host
            val port = data.port
            val path = data.path
            val encodedPath = data.encodedPath
            val encodedQuery = data.query
            val cows = data.getQueryParameter("user_id")
          // When the link has no user_id, getQueryParameter returns null and that null is what
          // gets saved.
          SharedPreferetokenAndInfo(this).saveBindId(cows)
        }
    }

    //把几个fragemnt放入到viewpage
    private fun getFragemnt(): ArrayList<Fragment> {
        var p: ArrayList<Fragment> = ArrayList(2)

        // FragmentStateAdapter tags each fragment "f" plus its item id, which here is the
        // position, so "f0" finds the page-0 fragment the manager restored after recreation;
        // reusing it keeps infoFragemnt pointing at the fragment on screen.
        infoFragemnt = supportFragmentManager.findFragmentByTag("f0") as? InfoFragemnt1 ?: InfoFragemnt1()
        val bundle1 = Bundle()
        bundle1.putString("title", "info")
        infoFragemnt!!.setArguments(bundle1)
        val mineFragemnt = MineFragemnt()
        val bundle4 = Bundle()
        bundle4.putString("title", "我的")
        mineFragemnt!!.setArguments(bundle4)

        // List order is page order: index 0 is info and index 1 is mine, and the adapter hands out
        // f[p] by that position.
        p.add(infoFragemnt!!)
        p.add(mineFragemnt)

        return p
    }


    //捕获返回键
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only the first event of a press is handled, so holding back does not step through the
        // exit logic repeatedly.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.repeatCount == 0) {

            // setCurrentItem does not touch the bottom bar, so the first menu item is checked by
            // hand to keep both in step.
            if (vp.currentItem != 0) {
                vp.setCurrentItem(0, false)
                val item: MenuItem = bottomNavigationView.menu.getItem(0)
                item.setChecked(true)
            } else {
                //阻隔返回
                if ((System.currentTimeMillis() - exitTime) > 1500) {
                    exitTime = System.currentTimeMillis();
                    Toast.makeText(this@MainActicity, "再次返回键退出浩学", Toast.LENGTH_SHORT).show()
                } else {
                    // The home screen is brought forward instead of finishing, so this activity
                    // stays in the back stack.
                    val i = Intent(Intent.ACTION_MAIN)
                    i.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                    i.addCategory(Intent.CATEGORY_HOME)
                    startActivity(i)
                }
            }
            // The back key is consumed here, so the default handling never finishes the activity.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    //屏幕状态及自定义广播接收
    class ScreenBroadcastReceiver(mainActicity: MainActicity) :
        BroadcastReceiver() {
        /**
         * The receiver keeps only a weak reference, so being registered does not keep the activity
         * alive.
         */
        var mActivityRef: WeakReference<MainActicity>
        private var action: String? = null

        init {
            mActivityRef = WeakReference(mainActicity)
        }

        override fun onReceive(context: Context?, intent: Intent) {
            action = intent.action
            if (Intent.ACTION_SCREEN_ON == action) {    // 开屏
            } else if (Intent.ACTION_SCREEN_OFF == action) { // 锁屏
                //一锁屏时，这个锁屏幕是快捷方式的那种
                MyAppliction.instans.LockScreen = true
            } else if (Intent.ACTION_USER_PRESENT == action) { // 解锁
                //这个解锁是经过点亮屏幕，刷脸，或者密码，但是没到进入桌面的那一刻
            }

            // The extras are read whatever the action is, so one intent can trigger both the
            // payment and the unread handling.
            val iswx = intent.getBooleanExtra("iswechat", false)
            if (iswx) {
                //处理微信支付成功返回的逻辑
                val activity = mActivityRef.get()
                activity!!.infoFragemnt!!.setWechatScuess()
            }

            val unreadinfo = intent.getBooleanExtra("unread", false)
            if (unreadinfo) {
                //处理未读消息
                val activity = mActivityRef.get()
                activity!!.infoFragemnt!!.setUnread()
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(screenBroadcastReceiver)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus. getDefault().unregister(this)
        }
    }

    /**
     * 退出登录弹窗
     */
    fun ExitLogin() {
        val popupWindow: PopupWindow = exitLoginPopu!!.Popu
        // Showing only when hidden avoids opening the same popup twice.
        if (!popupWindow.isShowing) {
            exitLoginPopu!!.show()
        }
    }

    /**
     * MAIN delivery runs setUnread on the UI thread whatever thread posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun  eventMessagedd(eventBusMessage: MessageWrap) {

        if (eventBusMessage.message.toString().equals("unread")) {
            infoFragemnt!!.setUnread()
        }
    }

}
