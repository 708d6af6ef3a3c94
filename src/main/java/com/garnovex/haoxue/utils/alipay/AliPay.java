/*
 * Starts an Alipay payment for a signed order string and reports only success back to the caller.
 * startPAY runs the blocking payV2 call on a new thread, then posts the result to the main looper.
 * There, status "9000" calls alipayResult, and any other result shows a failure toast.
 */
package com.garnovex.haoxue.utils.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：payV2 在子线程执行，resultStatus 为 9000 时回调 alipayResult（主线程）
 */
public class AliPay {
    AlipayReslutInterface alipayReslutInterface;

    /**
     * Must be set before a payment that can succeed, because the success path calls it directly.
     */
    public void setAlipayReslutInterface(AlipayReslutInterface alipayReslutInterface) {
        this.alipayReslutInterface = alipayReslutInterface;
    }

    public void startPAY(Activity activity, String orderInfo) {
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            PayTask alipay = new PayTask(activity);
            // true lets the SDK show its own loading indicator while the payment is in progress.
            Map<String, String> result = alipay.payV2(orderInfo, true);
            handler.post(() -> {
                if (result != null && "9000".equals(result.get("resultStatus"))) {
                    alipayReslutInterface.alipayResult();
                } else {
                    Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                }
            });
        }).start();
    }

    public interface AlipayReslutInterface {
        void alipayResult();
    }
}
