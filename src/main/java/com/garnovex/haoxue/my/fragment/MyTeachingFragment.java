/*
 * Shows the current user's team: the leader's avatar, name and stats above a list of members,
 * loaded once by the myTeam request in initData. On success the response sets `id`, fills the
 * header through setUserInfo and refills `list`, which the adapter shares, so notifyDataSetChanged
 * redraws the rows. Tapping tvZJ opens MyTeachingDelMasterActivity with that leader id, which is
 * still null until a team response has arrived. Tapping tvGroup runs an order check that opens
 * ConsultPagerActivity with one of three page codes, and when an order exists it also overwrites
 * the global APP.TID.
 */
package com.garnovex.haoxue.my.fragment;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.base.BaseFragment;
import com.garnovex.haoxue.bean.MyTeamBean;
import com.garnovex.haoxue.bean.OrderCheckBean;
import com.garnovex.haoxue.consult.activity.ConsultPagerActivity;
import com.garnovex.haoxue.model.ConsultModel;
import com.garnovex.haoxue.my.activity.MyTeachingDelMasterActivity;
import com.garnovex.haoxue.my.adapter.MyTeachingListAdapter;
import com.garnovex.haoxue.presenter.MyTeamPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;

import java.util.ArrayList;
import java.util.List;

public class MyTeachingFragment extends BaseFragment {

    private ImageView ivHead;
    private TextView tvUserName;
    private TextView tvTotals;
    private TextView tvHighs;
    private TextView tvNews;
    private TextView tvLows;
    private TextView tvID;
    private TextView tvListTitle;

    private RecyclerView recyclerView;
    /**
     * The adapter holds this same list instance, so the list is cleared and refilled in place and
     * never reassigned.
     */
    private List<MyTeamBean.MemberBean> list = new ArrayList<>();
    private MyTeachingListAdapter adapter;

    /**
     * Leader id from the last successful team response; it is forwarded when tvZJ is tapped and
     * stays null before any response arrives.
     */
    private String id;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_teaching;
    }

    @Override
    public void initView() {
        ivHead = rootView.findViewById(R.id.ivHead);
        tvUserName = rootView.findViewById(R.id.tvUserName);
        tvTotals = rootView.findViewById(R.id.tvTotals);
        tvHighs = rootView.findViewById(R.id.tvHighs);
        tvNews = rootView.findViewById(R.id.tvNews);
        tvLows = rootView.findViewById(R.id.tvLows);
        tvID = rootView.findViewById(R.id.tvID);
        tvListTitle = rootView.findViewById(R.id.tvListTitle);

        recyclerView = rootView.findViewById(R.id.recyclerView);
        adapter = new MyTeachingListAdapter(list, getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        setOnClickListener(R.id.tvZJ,R.id.tvGroup);
    }

    @Override
    public void initData() {
        getMyTeam();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvZJ:
                // Passes the leader id, the current global APP.TID and the fixed value 2 as given.
                MyTeachingDelMasterActivity.start(getContext(),id,APP.TID,2);
                break;
            case R.id.tvGroup:
                checkOrder();
                break;
        }
    }

    private void getMyTeam(){
        // The request is built from the session globals held on APP, and the trailing 1 is passed
        // as given.
        MyTeamPresenter presenter = new MyTeamPresenter(APP.USERID,APP.TOKEN,APP.TID,1);
        addDisposable(APIManage.getApi().myTeam(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        // The generic response is cast to MyTeamBean; res.leader supplies the id
                        // and the profile, while the counts and costs come straight from res.
                        MyTeamBean bean = (MyTeamBean) data;
                        id = bean.res.leader.id;
                        setUserInfo(bean.res.leader.head_img,bean.res.leader.name,bean.res.leader.city,bean.res.consult_num,bean.res.reward_num,bean.res.consult_cost,bean.res.reward_cost,bean.res.member_count);
                        // Clearing before addAll replaces the rows instead of appending to them:
                        // with 3 rows shown, a reply listing 2 members leaves exactly 2.
                        list.clear();
                        list.addAll(bean.res.member);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String msg, int errorCode) {
                        // The base failure handling runs first; beyond that, only error code 404
                        // shows msg as a toast, and every other code is only logged.
                        super.onFailure(msg, errorCode);
                        Log.e("",""+errorCode);
                        if(errorCode == 404){
                            showToast(msg);
                        }
                    }
                })
        );
    }

    private void  checkOrder(){
        // The outcome picks the page code. Error code 100 opens page 41, and any other error opens
        // nothing. On success, res equal to 1 stores t_id and opens 42, and any other res opens
        // 43.
        new ConsultModel().checkOrder(APP.USERID, APP.TOKEN, new ConsultModel.OnNetResponseListener() {
            @Override
            public void onNetResponseError(String msg, int errorCode) {
                if (errorCode == 100){
                    ConsultPagerActivity.start(getContext(),41);
                }
            }

            @Override
            public void onNetResponseSucceed(OrderCheckBean bean) {
                if (bean.res != 1){
                    //没有订单
                    ConsultPagerActivity.start(getContext(),43);
                }else {
                    //有订单
                    APP.TID = bean.t_id;
                    ConsultPagerActivity.start(getContext(),42);
                }
            }
        });
    }

    /**
     * Every value arrives as a string and is joined to a fixed unit suffix, so a consult_num of
     * "5" is shown as "5（次）".
     */
    private void setUserInfo(String head_img,String name,String city,String consult_num,String reward_num,String consult_cost,String reward_cost,String member_count){
        // Glide shows ic_login whenever the load fails or head_img is null, and the circle crop
        // makes the avatar round.
        RequestOptions options = RequestOptions.circleCropTransform();
        Glide.with(this)
                .load(head_img)
                .error(R.mipmap.ic_login)
                .fallback(R.mipmap.ic_login)
                .apply(options)
                .into(ivHead);
        tvUserName.setText(name);
        // Despite its name, tvID shows the city followed by a fixed role label.
        tvID.setText(city + "助教");
        tvTotals.setText(consult_num + "（次）");
        tvHighs.setText(reward_num + "（次）");
        tvNews.setText(consult_cost + "(学习币)");
        tvLows.setText(reward_cost + "（学习币）");
        tvListTitle.setText("团队成员：" + member_count + "人");
    }
}
