/*
 * Hosts a customer service screen with two tabs, common questions and after-sale questions, each
 * swapping its child fragment into flPage, plus a phone row that asks for confirmation before
 * opening the dialer. initView finds the views and creates both child fragments once, and initData
 * sets the starting icons and backgrounds and then selects the questions tab. Each tab selection
 * first resets both tabs to the plain look and then highlights the chosen one, so those steps must
 * stay in that order.
 */
package com.garnovex.haoxue.consult.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.base.BaseFragment;

public class ConsultServiceFragment extends BaseFragment {

    private ImageView imgTabQA, imgTabAS;

    private LinearLayout llTabQA, llTabAS;

    private TextView tvTabQA, tvTabAS;

    /**
     * Both child fragments are created once in initView and reused on every tab switch, so
     * switching back shows the same instance again.
     */
    private ConsultServiceQAndAFragment consultServiceQAndAFragment;

    private ConsultServiceAfterSaleFragment consultServiceAfterSaleFragment;

    @Override
    public void initView() {

        llTabQA = (LinearLayout) rootView.findViewById(R.id.llTabQA);
        llTabAS = (LinearLayout) rootView.findViewById(R.id.llTabAS);
        imgTabQA = (ImageView) rootView.findViewById(R.id.imgTabQA);
        imgTabAS = (ImageView) rootView.findViewById(R.id.imgTabAS);
        tvTabQA = (TextView) rootView.findViewById(R.id.tvTabQA);
        tvTabAS = (TextView) rootView.findViewById(R.id.tvTabAS);

        consultServiceQAndAFragment = new ConsultServiceQAndAFragment();
        consultServiceAfterSaleFragment = new ConsultServiceAfterSaleFragment();

        // llTabPhone has no field because only its click is needed.
        setOnClickListener( R.id.llTabQA, R.id.llTabAS, R.id.llTabPhone);
    }

    @Override
    public void initData() {

        imgTabQA.setBackgroundResource(R.mipmap.ic_consult_service_q_and_a_s);
        imgTabAS.setBackgroundResource(R.mipmap.ic_consult_service_after_sale_s);

        llTabAS.setBackgroundResource(R.drawable.shape_corners_white_bk_bg_5);
        llTabQA.setBackgroundResource(R.drawable.shape_corners_white_bk_bg_5);

        // Selecting the questions tab here means flPage already holds a list before the first tap.
        selectTabQABG();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.llTabAS: //售后问题
                selectTabAS();
                break;

            case R.id.llTabPhone://联系客服
                // The same string is shown as the dialog text and used as the tel: number.
                callPhone("400-0000000");
                break;

            case R.id.llTabQA://常见问题
                selectTabQABG();
                break;
        }
    }

    //常见问题
    private void selectTabQABG() {
        imgTabQA.setBackgroundResource(R.mipmap.ic_consult_service_q_and_a_s);
        imgTabQA.setBackgroundResource(R.mipmap.ic_consult_service_after_sale_s);

        // Both labels and both tab backgrounds are reset to the plain style first, so whichever
        // tab was active before loses its highlight.
        tvTabQA.setTextColor(Color.BLACK);
        tvTabAS.setTextColor(Color.BLACK);

        llTabAS.setBackgroundResource(R.drawable.shape_corners_white_bk_bg_5);
        llTabQA.setBackgroundResource(R.drawable.shape_corners_white_bk_bg_5);
        imgTabAS.setBackgroundResource(R.mipmap.ic_consult_service_after_sale_s);

        // The green background, selected icon and white text are applied last so they override the
        // reset above.
        llTabQA.setBackgroundResource(R.drawable.shape_corners_green_bk_bg_5);
        imgTabQA.setBackgroundResource(R.mipmap.ic_consult_service_q_and_a);
        tvTabQA.setTextColor(Color.WHITE);

        switchFragment(consultServiceQAndAFragment);
    }

    //售后问题
    private void selectTabAS() {
        imgTabQA.setBackgroundResource(R.mipmap.ic_consult_service_q_and_a_s);
        imgTabQA.setBackgroundResource(R.mipmap.ic_consult_service_after_sale_s);

        // Same reset as in selectTabQABG, which clears the questions tab's highlight before the
        // after-sale tab is marked.
        tvTabQA.setTextColor(Color.BLACK);
        tvTabAS.setTextColor(Color.BLACK);

        llTabQA.setBackgroundResource(R.drawable.shape_corners_white_bk_bg_5);
        llTabAS.setBackgroundResource(R.drawable.shape_corners_white_bk_bg_5);
        imgTabQA.setBackgroundResource(R.mipmap.ic_consult_service_q_and_a_s);

        // The green background, selected icon and white text are applied after the reset so the
        // after-sale tab ends up highlighted.
        llTabAS.setBackgroundResource(R.drawable.shape_corners_green_bk_bg_5);

        imgTabAS.setBackgroundResource(R.mipmap.ic_consult_service_after_sale);
        tvTabAS.setTextColor(Color.WHITE);

        switchFragment(consultServiceAfterSaleFragment);
    }

    private void switchFragment(BaseFragment targetFragment) {
        // replace removes whatever child is in flPage and adds the target; commit schedules the
        // transaction, so the swap takes effect after this call returns.
        getChildFragmentManager().beginTransaction().replace(R.id.flPage, targetFragment).commit();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_consult_service;
    }

    /*确认后打开拨号界面*/
    private void callPhone(String msg) {

        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_my_call_phone);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // -1 is MATCH_PARENT, so together with the transparent window background the dialog fills
        // the screen and only the layout's own drawing is visible.
        dialog.getWindow().setLayout(-1, -1);
        dialog.show();

        ImageView ivClose = dialog.findViewById(R.id.ivClose);
        TextView tvText = dialog.findViewById(R.id.tvText);
        TextView tvYes = dialog.findViewById(R.id.tvYes);

        tvText.setText(msg);

        ivClose.setOnClickListener(v -> dialog.dismiss());

        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call;
        // the dialog is dismissed before the dialer starts.
        tvYes.setOnClickListener(v -> {
            dialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + msg));
            startActivity(intent);
        });
    }
}
