/*
 * Shows an incoming apprentice application to the user and lets them accept or refuse it. The
 * applicant's name, sex, phone and the application id all come from the hosting HomeStateActivity,
 * so this fragment only works inside that activity. Refusing opens a full-screen dialog that
 * collects a reason before the refuse request is sent, while accepting sends the agree request at
 * once. When either request succeeds, the host activity finishes and the status screen closes.
 */
package com.garnovex.haoxue.home.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnovex.haoxue.R;
import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.app.APP;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.base.BaseFragment;
import com.garnovex.haoxue.presenter.MyAgreePrenticePresenter;
import com.garnovex.haoxue.presenter.MyRefusePrenticePresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;

public class HomeMyTeachingApplySucceedFragment extends BaseFragment {
    private TextView tv, tvName, tvXB, tvPhone, tvDz;
    /**
     * Application id, taken from the host in initData and sent with both the agree and the refuse
     * request.
     */
    private String id;

    @Override
    public void initView() {
        tv = rootView.findViewById(R.id.tv);
        tvName = rootView.findViewById(R.id.tvName);
        tvXB = rootView.findViewById(R.id.tvXB);
        tvPhone = rootView.findViewById(R.id.tvPhone);
        tvDz = rootView.findViewById(R.id.tvDz);
        setOnClickListener(R.id.tvJJ, R.id.tvTY);
    }

    @Override
    public void initData() {
        // Writes into the views looked up in initView, so initView must run first; each cast
        // assumes the host is HomeStateActivity.
        tvName.setText("申请人姓名：" + ((HomeStateActivity) getActivity()).name());
        tvXB.setText("申请人性别：" + ((HomeStateActivity) getActivity()).xb());
        tvPhone.setText("申请人手机：" + ((HomeStateActivity) getActivity()).phone());
        // The address and the top text view are hidden rather than filled, so the host's dz value
        // is not shown here.
        tvDz.setVisibility(View.GONE);
        tv.setVisibility(View.GONE);
        id = ((HomeStateActivity) getActivity()).ids();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvJJ:
                textDialog();
                break;
            case R.id.tvTY:
                consent();
                break;
            default:
                break;
        }
    }

    // 拒绝弹框
    private void textDialog() {
        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_edit_jj);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // The transparent background and MATCH_PARENT size let the dialog layout draw its own
        // frame over the whole window instead of the default dialog box.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
        EditText etText = dialog.findViewById(R.id.etText);
        TextView tvConfirm = dialog.findViewById(R.id.tvConfirm);
        ImageView ivClose = dialog.findViewById(R.id.ivClose);

        etText.setSelection(etText.getText().length());  // 将光标定位到文字最后

        // The reason is read only when confirm is tapped, so an empty field sends an empty string;
        // the dialog closes as soon as the request starts, not when it returns.
        tvConfirm.setOnClickListener(view -> {
            refuse(etText.getText().toString());
            dialog.dismiss();
        });
        ivClose.setOnClickListener(view -> {
            dialog.dismiss();
        });
    }

    private void refuse(String txt) {
        // Sends the app-wide ids and token together with the application id and the typed reason.
        MyRefusePrenticePresenter presenter = new MyRefusePrenticePresenter(APP.TID, APP.USERID, APP.TOKEN, id, txt);
        addDisposable(APIManage.getApi().refuseMasterApply(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        // On failure the default APIObservable handling runs and the screen stays
                        // open.
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(String strMsg, int code) {
                        super.onFailure(strMsg, code);
                    }
                }));
    }

    // 同意
    private void consent() {
        // Unlike refuse, this sends no reason and shows no confirmation dialog.
        MyAgreePrenticePresenter presenter = new MyAgreePrenticePresenter(APP.TID, APP.USERID, APP.TOKEN, id);
        addDisposable(APIManage.getApi().sureMasterApply(presenter)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                    @Override
                    public void onSucceed(BaseBean data) {
                        getActivity().finish();
                    }

                    @Override
                    public void onFailure(String strMsg, int code) {
                        super.onFailure(strMsg, code);
                    }
                }));
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_my_team_apply_succeed;
    }
}
