/*
 * Fills a RecyclerView with the user's consultation orders, one card per MyConsultBean in the list
 * handed to setData. Each bind writes the order fields, restores the content's expanded or
 * collapsed state from the bean, and picks the buttons to show from the order state through
 * lateinit. Taps go three ways: history and continue-consult open activities directly, while pay
 * and reward go out through MyConsultInterface with the row position. Continue-consult on an order
 * with no team id first asks the server for a room in refeTeam. Call setData to show rows, and
 * setMyConsultInterface before pay or reward can be tapped.
 */
package com.garnovex.haoxue.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.MyConsultBean;
import com.garnovex.haoxue.http.HttpModel;
import com.garnovex.haoxue.http.model.IListener;
import com.garnovex.haoxue.ui.IMActivity;
import com.garnovex.haoxue.ui.ImHistoryActivty;
import com.garnovex.haoxue.ui.MyConsultActivty;
import com.garnovex.haoxue.utils.sharepre.SharedPreferetokenAndInfo;

import java.util.List;

public class MyConsultAdapter extends RecyclerView.Adapter< MyConsultAdapter.MyConsultViewHolder> {

    /**
     * Serves as the inflater and Glide context and starts the chat activities; the constructor
     * only accepts MyConsultActivty.
     */
    private Activity activity;
    /**
     * Held by reference, so positions passed to MyConsultInterface index the same list that
     * getData returns.
     */
    private List<MyConsultBean> data;

    /**
     * Supplies the login token for refeTeam, and the stored chat token and accid used when an
     * order already has a team id.
     */
    SharedPreferetokenAndInfo sharedPreferetokenAndInfo;
    public MyConsultAdapter(MyConsultActivty activity, SharedPreferetokenAndInfo sharedPreferetokenAndInfo) {
        this.activity = activity;
        this.sharedPreferetokenAndInfo = sharedPreferetokenAndInfo;
    }

    MyConsultInterface myConsultInterface;
    public void setMyConsultInterface(MyConsultInterface myConsultInterface){
        this.myConsultInterface = myConsultInterface;
    }
    /**
     * Currency sign put in tx_fuhao ahead of each price.
     */
    char rmb = 165;//源字符

    @NonNull
    @Override
    public MyConsultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        @SuppressLint("ResourceType")
        View view = LayoutInflater.from(activity).inflate(R.layout.my_consult_item,parent,false);
        // Replaces the inflated params so each card spans the list's width and its height follows
        // its content, which matters once the content text is expanded.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MyConsultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyConsultViewHolder holder, int position) {
        if (holder instanceof MyConsultViewHolder){
            MyConsultBean myConsultBean = data.get(position);
            holder.tx_order.setText("订单编号: "+myConsultBean.order_sn);//订单号
            holder.tx_time.setText("(日期: "+myConsultBean.add_time+")");//创建时间
            holder.tx_consult.setText(myConsultBean.que_direction);//历史咨询方向
            holder.tx_fuhao.setText(String.valueOf(rmb));//人民币符号
            // An absent or empty amount shows as "0" rather than a blank price; the consultant
            // name likewise falls back to an empty string.
            holder.tx_price.setText(myConsultBean.order_amount == null || myConsultBean.order_amount.isEmpty()?"0":myConsultBean.order_amount);//价格
            holder.counsult_name.setText(myConsultBean.consultant_name == null ? "" : myConsultBean.consultant_name);//咨询师姓名
            holder.tx_content.setText(myConsultBean.que_content);//咨询内容
            // Expansion lives in the bean's is_extension flag rather than in the view, so a
            // recycled holder reopens in the state its current row had.
            showExtension(holder, myConsultBean.is_extension);
            // Must run on every bind: it sets the visibility of every button and the state color,
            // overwriting whatever the recycled holder showed for a previous order.
            lateinit(holder, myConsultBean);//各种按钮状态
            holder.pay_state.setText(myConsultBean.order_state);//订单状态
            // With no avatar, the pending Glide load on this reused ImageView is cancelled before
            // the placeholder is set, so an earlier row's image cannot arrive later and replace
            // it.
            if (myConsultBean.consultant_avatar != null){
                Glide.with(activity).load(myConsultBean.consultant_avatar).apply(RequestOptions.circleCropTransform()).into(holder.iv_header);
            }else {
                Glide.with(activity).clear(holder.iv_header);
                holder.iv_header.setImageResource(R.mipmap.header_demo);
            }
            // A tap flips is_extension and redraws only this holder through showExtension; no
            // notify call is needed because the bean already holds the new state for later binds.
            holder.ll_consult_content.setOnClickListener(v->{  //咨询内容展开按钮
                if (myConsultBean.is_extension){
                    data.get(position).is_extension = false;
                    myConsultBean.is_extension = false;
                    showExtension(holder, false);
                }else {
                    data.get(position).is_extension = true;
                    showExtension(holder, true);
                }
            });

            holder.btn_history.setOnClickListener(v->{ //聊天记录按钮
                Intent i = new Intent(activity, ImHistoryActivty.class);
                i.putExtra("queSn",data.get(position).que_sn);
                activity.startActivity(i);
            });

            holder.btn_pay.setOnClickListener(v->{    //去支付按钮
                myConsultInterface.goPay(position);
            });

            holder.btn_reward.setOnClickListener(v->{   //打赏按钮
                myConsultInterface.goReward(position);
            });

            // An order without a team id has no chat room yet, so refeTeam asks the server for
            // one; otherwise the chat opens at once with the team id and the stored login
            // credentials.
            holder.jixu_consult.setOnClickListener(v->{ //继续咨询按钮
                if (data.get(position).team_id.isEmpty()){
                    refeTeam(String.valueOf(data.get(position).order_sn));
                }else{
                    Intent intent = new Intent(activity,IMActivity.class);
                    intent.putExtra("isMyconsult",true);
                    intent.putExtra("orderSn",data.get(position).order_sn);
                    intent.putExtra("queSn", data.get(position).que_sn);
                    intent.putExtra("yxToken",sharedPreferetokenAndInfo.getLoginBean().yxToken);//进入云信的token
                    intent.putExtra("userAccid",sharedPreferetokenAndInfo.getLoginBean().userAccid);//进入云信的accid
                    intent.putExtra("teamId", data.get(position).team_id);

                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * Asks the server, through HttpModel.intoRoom with the user's token, for the chat room of the
     * given order. On errorCode 0 the nested data object supplies the chat token, accid and
     * team_id passed to IMActivity; any other code, or a failed request, opens nothing.
     */
    private void refeTeam(String order_id){
        HttpModel httpModel = new HttpModel();
        httpModel.intoRoom(activity, sharedPreferetokenAndInfo.getToken(), order_id, new IListener() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);

                int errorCode = jsonObject.getIntValue("errorCode");
                if (errorCode == 0){
                    JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                    Intent intent = new Intent(activity,IMActivity.class);
                    intent.putExtra("orderSn",order_id);
                    intent.putExtra("yxToken",data.getString("yxToken"));
                    intent.putExtra("userAccid",data.getString("userAccid"));
                    intent.putExtra("teamId", data.getString("team_id"));
                    activity.startActivity(intent);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {


            }
        });
    }

    /**
     * Collapsed content is cut to two lines ending in an ellipsis, with the down arrow; expanded
     * content has no line limit or ellipsis, with the up arrow. Both branches set all three
     * properties because holders are reused.
     */
    private void showExtension(MyConsultViewHolder holder, boolean expanded) {
        if (expanded){
            holder.tx_content.setMaxLines(Integer.MAX_VALUE);//设置最大显示行数
            holder.tx_content.setEllipsize(null); //显示完
            holder.iv_content.setImageResource(R.mipmap.tops);
        }else {
            holder.tx_content.setMaxLines(2);//设置保留的行数
            holder.tx_content.setEllipsize(TextUtils.TruncateAt.END); //超出部份打折号显示
            holder.iv_content.setImageResource(R.mipmap.down1);
        }
    }

    //各种按钮状态
    private void lateinit(MyConsultViewHolder holder, MyConsultBean myConsultBean){
        // Three exclusive cases by order_state. Free or paid orders get the grey state color, plus
        // a reward or already-rewarded button chosen by is_reward == 1. A pending-payment order
        // adds the pay button. Any other state shows only continue-consult and hides both reward
        // buttons. For example, a paid order with is_reward 1 shows ready_reward and hides
        // btn_reward.
        if (myConsultBean.order_state.equals("免费") || myConsultBean.order_state.equals("已支付")){
            holder.pay_state.setTextColor(ContextCompat.getColor(activity, R.color.cc1c0c0));
            holder.btn_pay.setVisibility(View.GONE);//无去支付按钮
            holder.jixu_consult.setVisibility(View.GONE);//无继续咨询按钮
            if (myConsultBean.is_reward == 1){
                holder.ready_reward.setVisibility(View.VISIBLE);//已打赏按钮
                holder.btn_reward.setVisibility(View.GONE);//无打赏按钮
            }else {
                holder.ready_reward.setVisibility(View.GONE);//无已打赏按钮
                holder.btn_reward.setVisibility(View.VISIBLE);//有打赏按钮
            }
        }else if(myConsultBean.order_state.equals("待支付")){
            holder.pay_state.setTextColor(ContextCompat.getColor(activity, R.color.cf07d7d));
            holder.btn_pay.setVisibility(View.VISIBLE);//有去支付按钮
            holder.jixu_consult.setVisibility(View.GONE);//无继续咨询按钮
            if (myConsultBean.is_reward == 1){
                holder.ready_reward.setVisibility(View.VISIBLE);//有已打赏按钮
                holder.btn_reward.setVisibility(View.GONE);//无打赏按钮
            }else {
                holder.ready_reward.setVisibility(View.GONE);//无已打赏按钮
                holder.btn_reward.setVisibility(View.VISIBLE);//有打赏按钮
            }
        }else {
            holder.pay_state.setTextColor(ContextCompat.getColor(activity, R.color.ceeaa5a));
            holder.btn_pay.setVisibility(View.GONE);//无去支付按钮
            holder.jixu_consult.setVisibility(View.VISIBLE);//有继续咨询按钮
            holder.ready_reward.setVisibility(View.GONE);//无已打赏按钮
            holder.btn_reward.setVisibility(View.GONE);//无打赏按钮
        }

        // Chat history is offered only when is_finish is exactly 1, independent of the payment
        // state above.
        if (myConsultBean.is_finish == 1 ){
            holder.btn_history.setVisibility(View.VISIBLE);//有聊天记录按钮
        }else {
            holder.btn_history.setVisibility(View.GONE);//无聊天记录按钮
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before setData is first
        // called.
        return data == null ? 0 : data.size();
    }

    public void setData(List<MyConsultBean> data){
        this.data = data;
        // Rebinds every row, as the adapter keeps no record of which orders changed.
        notifyDataSetChanged();
    }
    public List<MyConsultBean> getData(){
        return data;
    }


    /**
     * Looks up every child view once, so binding only writes to cached references.
     */
    class MyConsultViewHolder extends RecyclerView.ViewHolder{
        //控件
        TextView tx_order,tx_consult,counsult_name,tx_time,tx_price;
        ImageView iv_header;
        TextView pay_state,tx_fuhao;
        LinearLayout ll_consult_content;
        TextView tx_content;
        ImageView iv_content;
        Button btn_pay,btn_history,ready_reward,btn_reward,jixu_consult;

        public MyConsultViewHolder(@NonNull View itemView) {
            super(itemView);
            tx_order = itemView.findViewById(R.id.tx_order);
            tx_consult = itemView.findViewById(R.id.tx_consult);
            counsult_name = itemView.findViewById(R.id.counsult_name);
            tx_time = itemView.findViewById(R.id.tx_time);
            tx_price = itemView.findViewById(R.id.tx_price);
            iv_header = itemView.findViewById(R.id.iv_header);
            pay_state = itemView.findViewById(R.id.pay_state);
            tx_fuhao = itemView.findViewById(R.id.tx_fuhao);
            ll_consult_content = itemView.findViewById(R.id.ll_consult_content);
            tx_content = itemView.findViewById(R.id.tx_content);
            iv_content = itemView.findViewById(R.id.iv_content);
            btn_pay = itemView.findViewById(R.id.btn_pay);
            btn_history = itemView.findViewById(R.id.btn_history);
            ready_reward = itemView.findViewById(R.id.ready_reward);
            btn_reward = itemView.findViewById(R.id.btn_reward);
            jixu_consult = itemView.findViewById(R.id.jixu_consult);
        }
    }


    //去支付和去打赏功能
    public interface MyConsultInterface{
        /**
         * Both calls receive the adapter position of the tapped row, to be looked up in getData().
         */
        void goPay(int postion);//去支付按钮
        void goReward(int position);//去打赏按钮
    }
}
