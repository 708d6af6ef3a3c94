/*
 * Implements the model interface by passing each call to a Retrofit HttpInterface and running the
 * resulting Observable through one shared send pipeline. The client is built lazily for the
 * current base URL and rebuilt when that URL changes. send reads the response body as text on an
 * IO thread and delivers it on the main thread, to onSuccess with the text or to onFailure with
 * the error. The Subscription returned by subscribe is not stored, so nothing here cancels a
 * request once it has started.
 */
package com.garnovex.haoxue.http;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.garnovex.haoxue.api.API;
import com.garnovex.haoxue.http.model.IListener;
import com.garnovex.haoxue.http.model.ISendSmsModel;
import com.garnovex.haoxue.http.network.HttpInterface;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;

/**
 * ISendSmsModel over HttpInterface: each call hands the raw response text to the listener on the main thread.
 */
public class HttpModel implements ISendSmsModel {
    /**
     * Page size sent by getMyMember, myIncomeDetails, myConsult and historyRecord.
     * myCommissionDetails, myPointsDetails and getMessageList take their page size from the caller
     * instead.
     */
    private static final String PAGE_SIZE = "10";
    /**
     * Cached client, together with the base URL it was built for below; both are read and written
     * only inside the synchronized service method.
     */
    private static HttpInterface service;
    private static String baseUrl;
    /**
     * Posts each task to the main looper, so observeOn(MAIN) runs the listener callbacks on the UI
     * thread. A new Handler is made for each task, but every one of them shares the main looper.
     */
    private static final Scheduler MAIN = Schedulers.from(command -> new Handler(Looper.getMainLooper()).post(command));

    /**
     * Synchronized so that two threads that both see a new URL cannot build and assign the client
     * at the same time.
     */
    private static synchronized HttpInterface service() {
        // The system property, when set, overrides API.BasicUrl. It is read on every call, so
        // changing it switches later requests to another server.
        String url = System.getProperty("haoxue.api.url", API.BasicUrl);
        // Retrofit rejects a base URL whose path does not end in a slash, so one is added when it
        // is missing.
        if (!url.endsWith("/")) url = url + "/";
        // Builds the client on first use, or again when the URL differs from the one it was last
        // built for; otherwise the cached client is reused.
        if (service == null || !url.equals(baseUrl)) {
            baseUrl = url;
            // No converter factory is added, so only Retrofit's built-in conversions apply, and
            // the calls here return a raw ResponseBody.
            service = new Retrofit.Builder()
                    .baseUrl(url)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(HttpInterface.class);
        }
        return service;
    }

    /**
     * Every public method ends up here. For a ResponseBody result, Retrofit's RxJava adapter
     * reports a non-2xx response as an HttpException, which reaches onFailure like a network
     * error.
     */
    private void send(Observable<ResponseBody> call, IListener listener) {
        call.map(body -> {
                    try {
                        // Reads the whole body into memory as a string and closes it, on the IO
                        // thread chosen below.
                        return body.string();
                    } catch (IOException e) {
                        // Exceptions.propagate wraps the checked IOException as an unchecked one,
                        // so it can leave the lambda and arrive at onError.
                        throw Exceptions.propagate(e);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(MAIN)
                .subscribe(new Subscriber<String>() {
                    // Nothing is needed on completion, because onNext has already delivered the
                    // body.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        listener.onFailure(e);
                    }

                    @Override
                    public void onNext(String s) {
                        listener.onSuccess(s);
                    }
                });
    }

    @Override
    public void Login(Activity activity, String verify, String phone, String myAuthCode, String shareAuthCode, IListener listener) {
        send(service().Login(verify, phone, myAuthCode, shareAuthCode), listener);
    }

    @Override
    public void loadsms(Activity activity, String phone, IListener listener) {
        send(service().sendSms(phone), listener);
    }

    @Override
    public void bindPhoneNumbe(Activity activity, String token, String oldPhoneNum, String newPhoneNum, String verify, IListener listener) {
        send(service().bindPhoneNumber(token, oldPhoneNum, newPhoneNum, verify), listener);
    }

    @Override
    public void avatarUpload(Activity activity, String token, String path, IListener listener) {
        // The file is read when the request body is written, so the path must still exist then.
        // The form field name avatar and the image/jpeg type stay the same whatever the file's
        // real format is.
        File file = new File(path);
        MultipartBody.Part part = MultipartBody.Part.createFormData("avatar", file.getName(),
                RequestBody.create(MediaType.parse("image/jpeg"), file));
        send(service().avatarUpload(token, part), listener);
    }

    @Override
    public void EditUserInfo(Activity activity, String token, String avatar, String username, String province, String city, String gender, String birthday, String marriage, IListener listener) {
        send(service().EditUserInfo(token, avatar, username, province, city, gender, birthday, marriage), listener);
    }

    @Override
    public void getUserInfo(String token, IListener listener) {
        send(service().getUserInfo(token), listener);
    }

    @Override
    public void userInfo(String token, IListener listener) {
        send(service().userInfo(token), listener);
    }

    @Override
    public void refreshUser(String token, IListener listener) {
        send(service().refreshUser(token), listener);
    }

    @Override
    public void LoginOut(Activity activity, String token, IListener listener) {
        send(service().LoginOut(token), listener);
    }

    @Override
    public void getMyMember(Activity activity, String token, String user_id, String nick_name, String time, IListener listener) {
        // Page size is fixed to PAGE_SIZE, while time is passed through exactly as the caller
        // gives it.
        send(service().getMyMember(token, user_id, nick_name, time, PAGE_SIZE), listener);
    }

    @Override
    public void editMemberRemark(Activity activity, String token, String userId, String remark, IListener listener) {
        send(service().editMemberRemark(token, userId, remark), listener);
    }

    @Override
    public void withdrawalApply(Activity activity, String token, String withdrawalAmount, IListener listener) {
        send(service().withdrawalApply(token, withdrawalAmount), listener);
    }

    @Override
    public void myIncomeDetails(Activity activity, String token, String timeType, String pageCurrent, IListener listener) {
        // pageCurrent comes from the caller and the page size is fixed to PAGE_SIZE.
        send(service().myIncomeDetails(token, timeType, pageCurrent, PAGE_SIZE), listener);
    }

    @Override
    public void myCommissionDetails(Activity activity, String token, String timeType, String clickDate, String pageCurrent, String pageSize, IListener listener) {
        // Unlike myIncomeDetails, this call takes pageSize from the caller.
        send(service().myCommissionDetails(token, timeType, clickDate, pageCurrent, pageSize), listener);
    }

    @Override
    public void myPointsDetails(Activity activity, String token, String timeType, String clickDate, String pageCurrent, String pageSize, IListener listener) {
        send(service().myPointsDetails(token, timeType, clickDate, pageCurrent, pageSize), listener);
    }

    @Override
    public void getMessageCount(String token, IListener listener) {
        send(service().getMessageCount(token), listener);
    }

    @Override
    public void message(String token, IListener listener) {
        send(service().message(token), listener);
    }

    @Override
    public void getMessageList(String token, String type, String pageSize, String msgType, IListener listener) {
        send(service().getMessageList(token, type, pageSize, msgType), listener);
    }

    @Override
    public void getMessageNum(String token, IListener listener) {
        send(service().getMessageNum(token), listener);
    }

    @Override
    public void delMessage(String token, String user_id, IListener listener) {
        send(service().delMessage(token, user_id), listener);
    }

    @Override
    public void getAppInfo(IListener listener) {
        send(service().getAppInfo(), listener);
    }

    @Override
    public void myConsult(Activity activity, String token, String que_direction, IListener listener) {
        // Sends the fixed page size along with the direction, and no page number.
        send(service().myConsult(token, que_direction, PAGE_SIZE), listener);
    }

    @Override
    public void addConsultQuestion(Activity activity, String token, String consultId, String consultName, String content, String orderSn, String payType, String conPayPrice, IListener listener) {
        send(service().addConsultQuestion(token, consultId, consultName, content, orderSn, payType, conPayPrice), listener);
    }

    @Override
    public void myQrcode(String token, IListener listener) {
        send(service().myQrcode(token), listener);
    }

    @Override
    public void updateCounselorInfo(String token, String queSn, IListener listener) {
        send(service().updateCounselorInfo(token, queSn), listener);
    }

    @Override
    public void getInfoPage(String token, IListener listener) {
        send(service().getInfoPage(token), listener);
    }

    @Override
    public void finishContent(String token, IListener listener) {
        send(service().finishContent(token), listener);
    }

    @Override
    public void afterPayInfo(Activity activity, String token, String orderSn, String payMethod, IListener listener) {
        send(service().afterPayInfo(token, orderSn, payMethod), listener);
    }

    @Override
    public void beforePayInfo(Activity activity, String token, String conPayPrice, String payMethod, IListener listener) {
        send(service().beforePayInfo(token, conPayPrice, payMethod), listener);
    }

    @Override
    public void rewardMoney(Activity activity, String token, String money, String payMethod, String consultantId, String queSn, IListener listener) {
        send(service().rewardMoney(token, money, payMethod, consultantId, queSn), listener);
    }

    @Override
    public void getRewardConf(IListener listener) {
        send(service().getRewardConf(), listener);
    }

    @Override
    public void delUnreadNum(String token, String queSn, IListener listener) {
        send(service().delUnreadNum(token, queSn), listener);
    }

    @Override
    public void intoRoom(Activity activity, String token, String orderSn, IListener listener) {
        send(service().intoRoom(token, orderSn), listener);
    }

    @Override
    public void checkVersion(IListener listener) {
        send(service().checkVersion(), listener);
    }

    @Override
    public void readDoc(String token, IListener listener) {
        // Always sends an empty string as the second argument, whatever the caller wants.
        send(service().readDoc(token, ""), listener);
    }

    @Override
    public void historyRecord(String token, String queSn, String pageNo, IListener listener) {
        // pageNo comes from the caller and the page size is fixed at ten, so each page holds ten
        // records.
        send(service().historyRecord(token, queSn, pageNo, PAGE_SIZE), listener);
    }

    @Override
    public void confirmInfo(String token, String queSn, String isFinish, IListener listener) {
        send(service().confirmInfo(token, queSn, isFinish), listener);
    }

    @Override
    public void agentPrivileges(String token, String type, IListener listener) {
        send(service().agentPrivileges(token, type), listener);
    }

    @Override
    public void agentApply(String token, String name, String phoneNum, String WeChat, IListener listener) {
        send(service().agentApply(token, name, phoneNum, WeChat), listener);
    }
}
