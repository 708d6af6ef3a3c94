/*
 * Fetches a user's order status and passes the outcome to a caller-supplied listener. checkOrder
 * builds the request from the user id and token and applies RxThreadTransformer's schedulers. It
 * then casts success data to OrderCheckBean, or forwards the failure's message and code.
 */
package com.garnovex.haoxue.model;

import com.garnovex.haoxue.api.APIManage;
import com.garnovex.haoxue.api.APIObservable;
import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.OrderCheckBean;
import com.garnovex.haoxue.presenter.OrderCheckStatusPresenter;
import com.garnovex.haoxue.utils.RxThreadTransformer;

import io.reactivex.disposables.Disposable;

public class ConsultModel {

    public void checkOrder(String userId, String token, OnNetResponseListener listener) {
        OrderCheckStatusPresenter param = new OrderCheckStatusPresenter(userId, token);

        Disposable observable = APIManage.getApi().checkOrderStatus(param)
                .compose(RxThreadTransformer.applySchedulers()).subscribeWith(new APIObservable() {
            @Override
            public void onSucceed(BaseBean data) {
                // The cast requires the checkOrderStatus response type to be OrderCheckBean.
                OrderCheckBean orderCheckBean = (OrderCheckBean) data;
                listener.onNetResponseSucceed(orderCheckBean);
            }

            @Override
            public void onFailure(String message, int code) {
                super.onFailure(message, code);
                listener.onNetResponseError(message, code);
            }
        });
    }

    /**
     * Receives either the parsed order status or the failure message and code from checkOrder.
     */
    public interface OnNetResponseListener {
        void onNetResponseSucceed(OrderCheckBean bean);

        void onNetResponseError(String error, int code);
    }
}
