/*
 * Shows a pending applicant's name, gender, phone and address and lets the user accept or reject
 * the application. All values, including the applicant id, are read from the host in initData, so
 * the host must be a HomeStateActivity. Rejecting opens a full-screen dialog for a reason, then
 * sends that reason with the id through refusePrentice. Accepting sends the id through
 * agreePrentice. Either request closes the host activity once it succeeds.
 */
package com.garnovex.haoxue.home.fragment;

import android.app.Dialog;
import android.graphics.Color;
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
import com.garnovex.haoxue.home.activity.HomeStateActivity;
import com.garnovex.haoxue.presenter.MyAgreePrenticePresenter;
import com.garnovex.haoxue.presenter.MyRefusePrenticePresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;

public class HomeMyTeamApplySucceedFragment  extends BaseFragment {
    private TextView tvName,tvXB,tvPhone,tvDz;
    /**
     * Set from the host in initData and sent with both the accept and the reject request.
     */
    private String id;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_my_team_apply_succeed;
    }

    @Override
    public void initView() {
        tvName = rootView.findViewById(R.id.tvName);
        tvXB = rootView.findViewById(R.id.tvXB);
        tvPhone = rootView.findViewById(R.id.tvPhone);
        tvDz = rootView.findViewById(R.id.tvDz);
        setOnClickListener(R.id.tvJJ,R.id.tvTY);
    }

    @Override
    public void initData() {
        tvName.setText("申请人姓名："+((HomeStateActivity) getActivity()).name());
        tvXB.setText("申请人性别："+((HomeStateActivity) getActivity()).xb());
        tvPhone.setText("申请人手机："+((HomeStateActivity) getActivity()).phone());
        // The address is shown as is, without the label prefix used for the other three fields.
        tvDz.setText(((HomeStateActivity) getActivity()).dz());
        id = ((HomeStateActivity) getActivity()).ids();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Rejecting first asks for a reason; accepting sends its request at once.
            case R.id.tvJJ:
                textDialog();
                break;
            case R.id.tvTY:
                consent();
                break;
        }
    }

    private void textDialog(){
        Dialog dialog = new Dialog(getContext());
        dialog.setContentView(R.layout.dialog_edit_jj);
        // A transparent window background lets the dialog layout's own shape show, and
        // MATCH_PARENT on both sides makes the window fill the screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();//显示对话框

        EditText etText = dialog.findViewById(R.id.etText);
        TextView tvConfirm = dialog.findViewById(R.id.tvConfirm);
        ImageView ivClose = dialog.findViewById(R.id.ivClose);
        // Places the cursor after any text already in the field.
        etText.setSelection(etText.getText().length());

        // The reason is sent as typed, even if empty, and the dialog closes right away without
        // waiting for the request to finish.
        tvConfirm.setOnClickListener(v -> {
            refuse(etText.getText().toString());
            dialog.dismiss();
        });

        ivClose.setOnClickListener(v -> {
            dialog.dismiss();
        });
    }

    private void refuse(String txt){
        // Combines the app's stored ids and token with the applicant id and the reason.
        MyRefusePrenticePresenter p =
                new MyRefusePrenticePresenter(APP.TID, APP.USERID, APP.TOKEN, id,txt);
        addDisposable(APIManage.getApi()
                .refusePrentice(p)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                                   @Override
                                   public void onSucceed(BaseBean data) {
                                       // On success the whole host activity closes; on failure
                                       // only the base handling runs and the screen stays open.
                                       getActivity().finish();
                                   }

                                   @Override
                                   public void onFailure(String s, int code) {
                                       super.onFailure(s, code);
                                   }
                               }
                ));
    }

    private void consent(){
        // Same credentials as refuse, but without a reason.
        MyAgreePrenticePresenter p = new MyAgreePrenticePresenter(APP.TID, APP.USERID, APP.TOKEN, id);
        addDisposable(APIManage.getApi()
                .agreePrentice(p)
                .compose(RxThreadTransformer.applySchedulers())
                .subscribeWith(new APIObservable() {
                                    @Override
                                    public void onSucceed(BaseBean data) {
                                        // Closing the host ends the flow once the application is
                                        // accepted.
                                        getActivity().finish();
                                    }

                                    @Override
                                    public void onFailure(String s, int code) {
                                        super.onFailure(s, code);
                                    }
                                }
                ));
    }
}
