/*
 * Shows the signed-in user's income records as a paged list that can be filtered by type.
 * `initRefresh` wires pull-to-refresh and load-more: refresh resets `pageCurrent` to 1, and
 * load-more increments it. Both then call `initHttp`, which requests that page for the current
 * `type` and either replaces `list` (page 1) or appends to it. The first page also supplies
 * `typeList`, which feeds the header text and `TypeSelectPopu`. Picking a type calls back into
 * `typeSelect`, which stores the index and triggers a refresh.
 */
package com.garnovex.haoxue.ui

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.garnovex.haoxue.R
import com.garnovex.haoxue.adapter.MyProfitAdapter
import com.garnovex.haoxue.bean.MyProfit
import com.garnovex.haoxue.http.HttpModel
import com.garnovex.haoxue.http.model.IListener
import com.garnovex.haoxue.popu.ExitLoginPopu
import com.garnovex.haoxue.popu.TypeSelectPopu
import com.garnovex.haoxue.utils.RunAnimation
import com.garnovex.haoxue.utils.mStatusBarUtil
import com.garnovex.haoxue.utils.sharepre.SharedPreferetokenAndInfo
import com.garnovex.haoxue.vov.BaseActivity
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.MaterialHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener

class MyProfitActivty : BaseActivity(), View.OnClickListener,
    TypeSelectPopu.TypeSelectInterface {

    var httpModel: HttpModel? = null
    /**
     * Read once in `onCreate` from shared preferences and sent with every request; it is not
     * re-read on later refreshes.
     */
    var token: String = ""
    /**
     * 1-based page number sent with each request; `onFailure` steps it back so a failed load-more
     * asks for the same page next time.
     */
    var pageCurrent = 1
    /**
     * Gates `onLoadMore`: cleared when a page comes back empty, set again on every refresh.
     */
    var isLoad = true
    var list: ArrayList<MyProfit> = ArrayList()
    /**
     * Index into `typeList`, sent as a string; 0 until the user picks a type.
     */
    var type = 0
    var adatpter: MyProfitAdapter? = null

    var typeSelectPopu: TypeSelectPopu? = null
    var exitLoginPopu: ExitLoginPopu? = null
    var typeList:List<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.my_profit_activty)
        mStatusBarUtil.setStatusBarColor(
            this,
            R.color.cfafafa
        )
        httpModel = HttpModel()
        token = SharedPreferetokenAndInfo(this@MyProfitActivty).token
        initRefresh()
        // The popups are created once and anchored to `ll_root`; `TypeSelectPopu` reports choices
        // back through `typeSelect`.
        if (typeSelectPopu == null){
            typeSelectPopu = TypeSelectPopu(this, findViewById(R.id.ll_root))

            typeSelectPopu!!.setTypeSelectInterface(this)
        }

        if (exitLoginPopu == null) {
            exitLoginPopu = ExitLoginPopu(this, findViewById(R.id.ll_root))
        }
        // `autoRefresh` fires the refresh listener registered in `initRefresh`, so `initRefresh`
        // must run before this line.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(2000)

        initHttp()

        findViewById<RelativeLayout>(R.id.rl_type).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.iv_return).setOnClickListener(this)
    }
    fun initHttp(){
        httpModel!!.myIncomeDetails(this,token,type.toString(),pageCurrent.toString(),object :  IListener {
            override fun onSuccess(response: String?) {
                val json = JSON.parseObject(response)
                if (json.getIntValue("errorCode") == 0) {
                    val dataJson = JSON.parseObject(json.getString("data"))
                    val list1 = JSON.parseArray(dataJson.getString("list"),MyProfit::class.java) as ArrayList<MyProfit>
                    // Page 1 replaces `list` instead of appending, so a refresh or type change
                    // drops all earlier pages.
                    if (pageCurrent == 1) {
                        typeList = JSON.parseArray(dataJson.getString("typeList"),String::class.java)
                        // The header shows the first type name from the server's list until the
                        // user picks another.
                        findViewById<TextView>(R.id.tx_type).text = typeList?.get(0)
                        typeSelectPopu?.setData(typeList)
                        list = list1
                        if (list1.size == 0) {
                            isLoad = false
                            findViewById<LinearLayout>(R.id.ll_empty).visibility = View.VISIBLE
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                        } else {
                            // 列表数据不为空，就隐藏
                            findViewById<LinearLayout>(R.id.ll_empty).visibility = View.GONE
                        }
                        // When the response's `page` value is 1, load-more is switched off for
                        // this list.
                        val page = dataJson.getIntValue("page")
                        if (page == 1) {
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
                        }
                    } else {
                        // An empty later page stops further load-more calls and shows the footer's
                        // no-more-data state; otherwise the rows are appended.
                        if (list1.size == 0) {
                            isLoad = false
                            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                        } else {
                            list.addAll(list1)
                        }
                    }
                    // The first successful response creates and attaches the adapter and hands it
                    // the list; later responses only pass the updated list.
                    if (adatpter == null) {
                        val manager = LinearLayoutManager(this@MyProfitActivty)
                        manager.orientation = LinearLayoutManager.VERTICAL
                        findViewById<RecyclerView>(R.id.recy_view).layoutManager = manager
                        adatpter = MyProfitAdapter(this@MyProfitActivty)
                        adatpter!!.setData(list)
                        runOnUiThread { findViewById<RecyclerView>(R.id.recy_view).adapter = adatpter }
                    } else {
                        adatpter!!.setData(list)
                        // Only page-1 reloads replay the layout animation, so appended pages do
                        // not re-animate existing rows.
                        if (pageCurrent == 1) {
                            RunAnimation.runLayoutAnimation(findViewById<RecyclerView>(R.id.recy_view))
                        }
                    }
                }else if (json.getIntValue("errorCode") == 10106) {
                    if (!exitLoginPopu!!.Popu.isShowing) exitLoginPopu!!.show()
                }
            }
            override fun onFailure(t: Throwable?) {
                // Example: loading page 3 fails, so `pageCurrent` drops back to 2 and the next
                // load-more requests page 3 again; page 1 is never decremented.
                if (pageCurrent > 1) pageCurrent--
            }
        })
    }

    private fun initRefresh() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(MaterialHeader(this))
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshFooter(ClassicsFooter(this))
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                // State is reset before `initHttp` because `initHttp` reads `pageCurrent` to
                // choose between replace and append.
                isLoad = true
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
                pageCurrent = 1
                initHttp()
                // The header and footer are closed on timers, independent of when the response
                // arrives.
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh(2000)
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            }
        })
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                // Example: after page 2 loaded, a pull-up raises `pageCurrent` to 3 and requests
                // page 3; once `isLoad` is false, pull-ups do nothing.
                if (isLoad) {
                    pageCurrent++
                    initHttp()
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(2000)
                }
            }
        })
    }
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_return -> finish()
            R.id.rl_type -> {
                // A showing popup is dismissed first, so a tap always ends with a freshly shown
                // popup.
                if (typeSelectPopu!!.Popu.isShowing) typeSelectPopu!!.onDismiss()
                typeSelectPopu!!.show()
            }
        }
    }

    //类型选择
    override fun typeSelect(postion: Int) {
        // `typeList` is set only by a successful first-page response, and `postion` indexes into
        // it.
        findViewById<TextView>(R.id.tx_type).text = typeList!![postion]
        type = postion
        // Refreshing reloads from page 1 with the new `type`, replacing the list and `typeList`.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
    }
}
