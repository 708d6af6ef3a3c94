/*
 * Shows a bottom popup where the user types a reward amount and submits it. The text watcher keeps
 * nowsPrice in step with the field and switches the button background between empty and filled. On
 * submit the amount is checked in order against empty input, number format, zero, the bean's max
 * and its min, and only a passing value reaches RewardInterFace before the popup closes. setData
 * must supply the GetRewardBean before submit, since the limits are read from it.
 */
package com.garnovex.haoxue.popu;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.bean.GetRewardBean;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 打赏的弹窗
 */

public class IMrewardOtherPopu extends PopupWindow implements PopupWindow.OnDismissListener {
    public PopupWindow Popu = null;
    Activity mContext;
    View mParent;
    EditText et_price;
    TextView tx_fuhao;
    char rmb = '\u00a5';
    Button btn_sumbit;
    /**
     * The latest field text, written in afterTextChanged. It is still null until the user first
     * types.
     */
    String nowsPrice ;
    /**
     * Holds the limits used on submit. setData ignores null, so a previously set bean stays in
     * place.
     */
    GetRewardBean getRewardBean;
    public IMrewardOtherPopu(Activity context, View mpaent) {
        this.mContext = context;
        this.mParent = mpaent;

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.imreward_other_popu, null);
        tx_fuhao = (TextView) view.findViewById(R.id.tx_fuhao);
        et_price = (EditText) view.findViewById(R.id.et_price);
        btn_sumbit = (Button) view.findViewById(R.id.btn_sumbit);
        tx_fuhao.setText(String.valueOf(rmb));
        Popu = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        Popu.setFocusable(true);
        Popu.setAnimationStyle(R.style.PopuBotom_TopAnim);
        Popu.setOutsideTouchable(true);
        Popu.setOnDismissListener(this);
        tx_fuhao.setText(String.valueOf(rmb));
        // The empty check reads the field itself. Any non-empty text has already gone through
        // afterTextChanged, so nowsPrice matches it.
        btn_sumbit.setOnClickListener((view1 -> {
            if(et_price.getText().toString().isEmpty()){
                Toast.makeText(context,"打赏金额不能为空",Toast.LENGTH_LONG).show();
            }else {
                //判断是否大于最大值   是否为0 大于0,是否小于最小值
                BigDecimal max = new BigDecimal(getRewardBean.max);
                // These constructors run before the input is parsed and outside the try, so only a
                // bad nowsPrice leads to the format toast.
                BigDecimal min = new BigDecimal(getRewardBean.min);
                BigDecimal selfPrice;
                try {
                    selfPrice = new BigDecimal(nowsPrice);
                } catch (NumberFormatException e) {
                    Toast.makeText(context,"打赏金额格式不正确",Toast.LENGTH_LONG).show();
                    return;
                }
                // compareTo ignores scale, so "0", "0.0" and "0.00" all count as zero here.
                if(selfPrice.compareTo(BigDecimal.ZERO) == 0){
                    Toast.makeText(context,"打赏金额不能为0",Toast.LENGTH_LONG).show();
                }else if(max.compareTo(selfPrice) == -1){
                    Toast.makeText(context,"打赏金额不能大于"+ new DecimalFormat("0.00").format(max), Toast.LENGTH_LONG).show();
                }else if( selfPrice.compareTo(min) == -1){
                    Toast.makeText(context,"打赏金额不能小于"+new DecimalFormat("0.00").format(min),Toast.LENGTH_LONG).show();
                }else {
                    // The caller receives the raw typed string, for example "10" rather than
                    // "10.00". The popup closes only after the callback returns.
                    rewardInterFace.rewardPrice(nowsPrice);
                    onDismiss();
                }
            }
        }));

        et_price.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stores the text on each edit so the submit handler can parse it without reading
                // the field again.
                nowsPrice = et_price.getText().toString();
                if(et_price.getText().toString().isEmpty()){
                    btn_sumbit.setBackgroundResource(R.drawable.login_btn_nofill);
                }else if (!et_price.getText().toString().isEmpty()){
                    btn_sumbit.setBackgroundResource(R.drawable.login_btn);
                }
    }
        });

    }

    //打赏接口
    RewardInterFace rewardInterFace ;
    /**
     * Called with the validated amount string. It must be set before a valid submit, because the
     * call is made directly.
     */
    public interface RewardInterFace{
        void rewardPrice(String toString);
    }

    public void setRewardInterFace(RewardInterFace rewardInterFace)
    {
        this.rewardInterFace = rewardInterFace ;
    }
    /**
     * Sets the Activity window's alpha, adding FLAG_DIM_BEHIND below full opacity and clearing it
     * at exactly 1.
     */
    public void backgroundAlpha(Float bgAlpha) {
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            mContext.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            mContext.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        mContext.getWindow().setAttributes(lp);
    }

    public void show()
    {
        backgroundAlpha(0.5f);
        // Anchored at the bottom with PopuBotom_TopAnim, unlike the centered popups.
        Popu.showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Also Popu's dismiss listener, so closing by outside touch or the back key restores the alpha
     * as well.
     */
    @Override
    public void onDismiss() {
        backgroundAlpha(1f);
        Popu.dismiss();
    }

    //设置打赏选择的展示
    public void setData(GetRewardBean getRewardBean)
    {
        if(getRewardBean != null){
            this.getRewardBean = getRewardBean;
        }

    }
}
