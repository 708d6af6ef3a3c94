/*
 * Drives an APIObservable directly through onNext and onError and records which callback fired.
 * Error 0 must reach onSucceed with the same bean, while any other code reaches onFailure with the
 * server's msg and code. Transport or parse exceptions fail with a local message and code -1.
 */
package com.garnovex.haoxue.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garnovex.haoxue.base.BaseBean;
import com.google.gson.JsonSyntaxException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ConnectException;

@RunWith(RobolectricTestRunner.class)
public class APIObservableTest {
    /**
     * These hold the last values handed to each callback. They start null or 0 in each test,
     * because JUnit makes a new instance per test method.
     */
    private BaseBean succeeded;
    private String failedMsg;
    private int failedCode;

    private final APIObservable observer = new APIObservable() {
        @Override
        public void onSucceed(BaseBean baseBean) {
            succeeded = baseBean;
        }

        @Override
        public void onFailure(String msg, int error) {
            failedMsg = msg;
            failedCode = error;
        }
    };

    private static BaseBean bean(int error, String msg) {
        BaseBean bean = new BaseBean();
        bean.error = error;
        bean.msg = msg;
        return bean;
    }

    @Test
    public void errorZeroSucceedsAndAnyOtherCodeFailsWithTheServersMsg() {
        BaseBean ok = bean(0, "ok");
        observer.onNext(ok);
        assertEquals(ok, succeeded);
        assertNull(failedMsg);

        // Cleared so the null check below shows the failing bean did not also reach onSucceed.
        succeeded = null;
        observer.onNext(bean(40003, "抱歉，你的账户余额不足"));
        assertNull(succeeded);
        assertEquals("抱歉，你的账户余额不足", failedMsg);
        assertEquals(40003, failedCode);
    }

    @Test
    public void transportAndParseErrorsFailWithLocalCode() {
        observer.onError(new ConnectException("refused"));
        assertEquals(APIError.API_ERROR_CONNECT_EXCEPTION, failedMsg);
        assertEquals(-1, failedCode);

        observer.onError(new JsonSyntaxException("bad"));
        assertEquals(APIError.API_ERROR_JSON_EXCEPTION, failedMsg);

        // An exception type with no specific mapping falls back to the generic network message.
        observer.onError(new IllegalStateException());
        assertEquals("网络连接异常", failedMsg);
        assertEquals(-1, failedCode);
    }
}
