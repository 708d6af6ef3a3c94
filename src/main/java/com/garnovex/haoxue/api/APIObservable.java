/*
 * Turns each BaseBean response into a success or failure callback. onNext routes on the response's
 * error code, and onError maps exceptions to a message with code -1. Subclasses override onSucceed
 * and onFailure, whose defaults only log.
 */
package com.garnovex.haoxue.api;

import android.util.Log;

import com.garnovex.haoxue.base.BaseBean;
import com.google.gson.JsonSyntaxException;

import io.reactivex.observers.ResourceObserver;

import java.net.ConnectException;

public class APIObservable extends ResourceObserver<BaseBean> {
    @Override
    public void onNext(BaseBean baseBean) {
        // Zero means success; any other code passes the server's msg and code on to onFailure.
        if (baseBean.error == 0) {
            onSucceed(baseBean);
        } else {
            onFailure(baseBean.msg, baseBean.error);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Kept for a null throwable and for any exception type not checked below.
        String errorMsg = "网络连接异常";
        if (e != null) {
            if (e instanceof JsonSyntaxException) {
                e.printStackTrace();
                errorMsg = APIError.API_ERROR_JSON_EXCEPTION;
            }
            if (e instanceof ConnectException) {
                errorMsg = APIError.API_ERROR_CONNECT_EXCEPTION;
            }
        }
        onFailure(errorMsg, -1);
    }

    @Override
    public void onComplete() {
        Log.i("====", "完成");
    }

    public void onSucceed(BaseBean baseBean) {
        Log.i("====", "成功");
    }

    public void onFailure(String msg, int error) {
        Log.i("====", msg);
    }
}
