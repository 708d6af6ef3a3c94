/*
 * Bottom sheet listing reward amounts horizontally and reporting the chosen one through
 * RewardInterFace. setData fills RewardAdapter from GetRewardBean.conf and clears the selection.
 * The adapter calls priceSlect when an amount is tapped, which stores it in nowsPrice. The submit
 * button hands nowsPrice to the callback without closing the sheet.
 */
package com.garnovex.haoxue.popu;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.adapter.RewardAdapter;
import com.garnovex.haoxue.bean.GetRewardBean;

import java.util.ArrayList;

/**
 * 打赏金额选择
 */
public class RewardPopu extends PopupWindow implements PopupWindow.OnDismissListener, RewardAdapter.PriceInterface {
    public PopupWindow Popu = null;
    Activity mContext;
    View mParent;
    RecyclerView recy_view;
    RewardAdapter rewardAdapter;
    GetRewardBean getRewardBean;
    /**
     * An empty string means no amount is chosen, and the submit button checks exactly that.
     */
    String nowsPrice = "";

    public RewardPopu(Activity context, View parent) {
        this.mContext = context;
        this.mParent = parent;
        View view = LayoutInflater.from(context).inflate(R.layout.reward_popu, null);
        recy_view = view.findViewById(R.id.recy_view);
        recy_view.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is built here but attached to the RecyclerView only in setData, so the list
        // stays empty until setData succeeds once.
        rewardAdapter = new RewardAdapter(context);
        rewardAdapter.setPriceInterface(this);
        Popu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Popu.setFocusable(true);
        Popu.setAnimationStyle(R.style.PopuBotom_TopAnim);
        Popu.setOutsideTouchable(true);
        Popu.setOnDismissListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(v -> onDismiss());
        view.findViewById(R.id.btn_sumbit).setOnClickListener(v -> {
            // An empty choice only shows a toast. A set choice goes to rewardInterFace, which must
            // be set by then, and the sheet remains open.
            if (nowsPrice.isEmpty()) {
                Toast.makeText(context, "请选择打赏金额", Toast.LENGTH_SHORT).show();
            } else {
                rewardInterFace.rewardPrice(nowsPrice);
            }
        });
    }

    //打赏接口
    RewardInterFace rewardInterFace;

    public interface RewardInterFace {
        void rewardPrice(String price);
    }

    public void setRewardInterFace(RewardInterFace rewardInterFace) {
        this.rewardInterFace = rewardInterFace;
    }

    //设置打赏选择的展示
    public void setData(GetRewardBean getRewardBean) {
        // A null bean or null conf returns before any change, leaving the previous amounts and
        // selection in place.
        if (getRewardBean == null || getRewardBean.conf == null) return;
        this.getRewardBean = getRewardBean;
        // One flag per conf entry, all 0; e.g. three amounts give [0, 0, 0]. nowsPrice is cleared
        // alongside, so the stored amount matches the fresh flags.
        ArrayList<Integer> isSelst = new ArrayList<>();
        for (int i = 0; i < getRewardBean.conf.size(); i++) {
            isSelst.add(0);
        }
        nowsPrice = "";
        rewardAdapter.setData(getRewardBean, isSelst);
        // Attaches the adapter only on the first call; later calls just pass new data to the
        // adapter already attached.
        if (recy_view.getAdapter() == null) {
            recy_view.setAdapter(rewardAdapter);
        }
    }

    @Override
    public void priceSlect(int position) {
        // position indexes the conf list given to setData; e.g. conf 5, 10, 20 and position 1 give
        // nowsPrice "10".
        nowsPrice = String.valueOf(getRewardBean.conf.get(position));
    }

    public void backgroundAlpha(Float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // 1f clears the dim flag, and show's 0.5f sets it.
        if (bgAlpha == 1) {
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mContext.getWindow().setAttributes(lp);
    }

    public void show() {
        backgroundAlpha(0.5f);
        Popu.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onDismiss() {
        backgroundAlpha(1f);
        Popu.dismiss();
    }
}
