/*
 * Retrofit service: each method maps to one relative path on the Retrofit instance's base URL and
 * returns an RxJava 1 Observable of the raw ResponseBody, leaving JSON parsing to callers. Nothing
 * is sent until that Observable is subscribed. @FormUrlEncoded methods send @Field values in a
 * form body, while @Query values, usually the token, go in the URL. EditUserInfo, LoginOut and
 * afterPayInfo put the token in the form body instead.
 */
package com.garnovex.haoxue.http.network;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

import rx.Observable;

public interface HttpInterface {

    // 手机号码登录
    @POST("login")
    @FormUrlEncoded
    Observable<ResponseBody> Login(@Field("verify") String verify, @Field("phone") String phone, @Field("myAuthCode") String myAuthCode, @Field("shareAuthCode") String shareAuthCode);
    // 发送短信 获取验证码
    @POST("sendSms")
    @FormUrlEncoded
    Observable<ResponseBody> sendSms(@Field("phone") String phoneNumber);
    // 用户更换手机号
    @POST("user/bindPhoneNumber")
    @FormUrlEncoded
    Observable<ResponseBody> bindPhoneNumber(@Query("token") String token, @Field("oldPhoneNum") String oldPhoneNum, @Field("newPhoneNum") String newPhoneNum, @Field("verify") String verify);
    // 头像上传
    @POST("user/avatarUpload")
    @Multipart
    Observable<ResponseBody> avatarUpload(@Query("token") String token, @Part MultipartBody.Part avatar);
    //  编辑获取用户信息 更新用户信息 user/editUserInfo
    @POST("user/editUserInfo")
    @FormUrlEncoded
    Observable<ResponseBody> EditUserInfo(@Field("token") String token, @Field("avatar") String avatar, @Field("username") String username, @Field("province") String province, @Field("city") String city, @Field("gender") String gender, @Field("birthday") String birthday, @Field("marriage") String marriage);
    // 获得用户信息接口
    @GET("user/userInfo")
    Observable<ResponseBody> userInfo(@Query("token") String token);
    // 退出登录
    @POST("logout")
    @FormUrlEncoded
    Observable<ResponseBody> LoginOut(@Field("token") String token);
    /**
     * GET with the token as a query parameter and no body.
     */
    @GET("refreshUser")
    Observable<ResponseBody> refreshUser(@Query("token") String token);
    /**
     * A separate path from user/userInfo, though both take only the token.
     */
    @GET("user/getUserInfo")
    Observable<ResponseBody> getUserInfo(@Query("token") String token);
    /**
     * Four form fields (type, sort, pageCurrent, pageSize) follow the query token; all are
     * strings, so callers format numbers themselves.
     */
    @POST("user/getMyMember")
    @FormUrlEncoded
    Observable<ResponseBody> getMyMember(@Query("token") String token, @Field("type") String type, @Field("sort") String sort, @Field("pageCurrent") String pageCurrent, @Field("pageSize") String pageSize);
    /**
     * Identifies the member by user_id and sends the new remark text, both as form fields.
     */
    @POST("user/editMemberRemark")
    @FormUrlEncoded
    Observable<ResponseBody> editMemberRemark(@Query("token") String token, @Field("user_id") String user_id, @Field("remark") String remark);
    /**
     * The amount is a string form field, so its decimal format is up to the caller.
     */
    @POST("user/withdrawalApply")
    @FormUrlEncoded
    Observable<ResponseBody> withdrawalApply(@Query("token") String token, @Field("amount") String amount);
    /**
     * Same paging pair as getMyMember, with type as a string form field.
     */
    @POST("user/myIncomeDetails")
    @FormUrlEncoded
    Observable<ResponseBody> myIncomeDetails(@Query("token") String token, @Field("type") String type, @Field("pageCurrent") String pageCurrent, @Field("pageSize") String pageSize);
    /**
     * Adds a date field to type and paging; myPointsDetails uses the same field set.
     */
    @POST("user/myCommissionDetails")
    @FormUrlEncoded
    Observable<ResponseBody> myCommissionDetails(@Query("token") String token, @Field("type") String type, @Field("date") String date, @Field("pageCurrent") String pageCurrent, @Field("pageSize") String pageSize);
    /**
     * Same fields as myCommissionDetails; only the path differs.
     */
    @POST("user/myPointsDetails")
    @FormUrlEncoded
    Observable<ResponseBody> myPointsDetails(@Query("token") String token, @Field("type") String type, @Field("date") String date, @Field("pageCurrent") String pageCurrent, @Field("pageSize") String pageSize);
    /**
     * Token-only GET.
     */
    @GET("user/getMessageCount")
    Observable<ResponseBody> getMessageCount(@Query("token") String token);
    /**
     * Token-only GET; ISendSmsModel labels its matching call as marking every message read.
     */
    @GET("user/message")
    Observable<ResponseBody> message(@Query("token") String token);
    /**
     * Paged POST; msg_type is sent as a string form field beside the paging values.
     */
    @POST("user/getMessageList")
    @FormUrlEncoded
    Observable<ResponseBody> getMessageList(@Query("token") String token, @Field("pageCurrent") String pageCurrent, @Field("pageSize") String pageSize, @Field("msg_type") String msg_type);
    /**
     * Token-only GET, a separate path from getMessageCount.
     */
    @GET("user/getMessageNum")
    Observable<ResponseBody> getMessageNum(@Query("token") String token);
    /**
     * ids is one string form field, so several ids must be joined into that single string by the
     * caller.
     */
    @POST("user/delMessage")
    @FormUrlEncoded
    Observable<ResponseBody> delMessage(@Query("token") String token, @Field("ids") String ids);
    /**
     * The Cache-Control header lets an OkHttp cache, if the client has one, reuse the reply for up
     * to 3600 seconds, which is one hour.
     */
    @GET("getAppInfo")
    @Headers("Cache-Control: public, max-age=3600")
    Observable<ResponseBody> getAppInfo();
    /**
     * Sends only paging values; ISendSmsModel.myConsult takes que_direction instead, so the two
     * signatures differ.
     */
    @POST("user/myConsult")
    @FormUrlEncoded
    Observable<ResponseBody> myConsult(@Query("token") String token, @Field("pageCurrent") String pageCurrent, @Field("pageSize") String pageSize);
    /**
     * consultId, consultName, content, orderSn, payType and conPayPrice all go as form fields;
     * only the token is in the URL.
     */
    @POST("info/addConsultQuestion")
    @FormUrlEncoded
    Observable<ResponseBody> addConsultQuestion(@Query("token") String token, @Field("consultId") String consultId, @Field("consultName") String consultName, @Field("content") String content, @Field("orderSn") String orderSn, @Field("payType") String payType, @Field("conPayPrice") String conPayPrice);
    // 获取我的二维码
    @GET("user/myQrcode")
    Observable<ResponseBody> myQrcode(@Query("token") String token);
    // 进入房间，打赏完成掉用这个接口
    @POST("info/updateCounselorInfo")
    @FormUrlEncoded
    Observable<ResponseBody> updateCounselorInfo(@Query("token") String token, @Field("queSn") String queSn);
    /**
     * Token-only GET.
     */
    @GET("info/finishContent")
    Observable<ResponseBody> finishContent(@Query("token") String token);
    /**
     * Token-only GET; the reply comes back raw as a ResponseBody.
     */
    @GET("info/getInfoPage")
    Observable<ResponseBody> getInfoPage(@Query("token") String token);
    /**
     * Unlike its neighbours, the token is a form field here, so it travels in the body instead of
     * the URL.
     */
    @POST("info/afterPayInfo")
    @FormUrlEncoded
    Observable<ResponseBody> afterPayInfo(@Field("token") String token, @Field("orderSn") String orderSn, @Field("payMethod") String payMethod);
    /**
     * The token stays in the query; only price and payment method go in the form.
     */
    @POST("info/beforePayInfo")
    @FormUrlEncoded
    Observable<ResponseBody> beforePayInfo(@Query("token") String token, @Field("conPayPrice") String conPayPrice, @Field("payMethod") String payMethod);
    /**
     * The question number key is que_sn here, while the other info/ endpoints use queSn.
     */
    @POST("info/rewardMoney")
    @FormUrlEncoded
    Observable<ResponseBody> rewardMoney(@Query("token") String token, @Field("money") String money, @Field("payMethod") String payMethod, @Field("consultantId") String consultantId, @Field("que_sn") String que_sn);
    /**
     * Uses the same queSn form key as updateCounselorInfo.
     */
    @POST("info/delUnreadNum")
    @FormUrlEncoded
    Observable<ResponseBody> delUnreadNum(@Query("token") String token, @Field("queSn") String queSn);
    /**
     * Parameterless GET; no token is sent.
     */
    @GET("info/getRewardConf")
    Observable<ResponseBody> getRewardConf();
    /**
     * Sends orderSn, not queSn, with the token.
     */
    @POST("info/intoRoom")
    @FormUrlEncoded
    Observable<ResponseBody> intoRoom(@Query("token") String token, @Field("orderSn") String orderSn);
    /**
     * Parameterless GET with no caching header, unlike getAppInfo.
     */
    @GET("checkVersion")
    Observable<ResponseBody> checkVersion();
    @POST("readDoc")
    @FormUrlEncoded
    Observable<ResponseBody> readDoc(@Query("token") String token, @Field("") String field);
    /**
     * pageNo and pageSize are both string form fields; the page key here is pageNo, not
     * pageCurrent as in the user/ list calls.
     */
    @POST("info/historyRecord")
    @FormUrlEncoded
    Observable<ResponseBody> historyRecord(@Query("token") String token, @Field("queSn") String queSn, @Field("pageNo") String pageNo, @Field("pageSize") String pageSize);
    /**
     * isFinish is sent as a string together with the question number.
     */
    @POST("info/confirmInfo")
    @FormUrlEncoded
    Observable<ResponseBody> confirmInfo(@Query("token") String token, @Field("queSn") String queSn, @Field("isFinish") String isFinish);
    /**
     * Sends one type string along with the query token.
     */
    @POST("user/agentPrivileges")
    @FormUrlEncoded
    Observable<ResponseBody> agentPrivileges(@Query("token") String token, @Field("type") String type);
    /**
     * Form keys are type, name and tel; ISendSmsModel.agentApply takes name, phoneNum and WeChat
     * with no type, so the parameters do not match by name.
     */
    @POST("user/agentApply")
    @FormUrlEncoded
    Observable<ResponseBody> agentApply(@Query("token") String token, @Field("type") String type, @Field("name") String name, @Field("tel") String tel);
}
