/*
 * Declares client calls for login, SMS codes, profile, members, earnings, messages, consultations,
 * payments, chat rooms and agent requests. Every method is void and reports back only through the
 * IListener passed last, so results arrive as callbacks with the raw response string. Most methods
 * take a token; login, the SMS request and the app, reward and version queries do not. Parameter
 * lists broadly follow the endpoint methods of HttpInterface, but names and order differ in
 * places, for example getMyMember and agentApply.
 */
package com.garnovex.haoxue.http.model;

import android.app.Activity;

public interface ISendSmsModel {

    // 用户登录
    void Login(Activity activity, String verify, String phone, String myAuthCode, String shareAuthCode, IListener listener);

    // 短信验证码获取
    void loadsms(Activity activity, String phone, IListener listener);

    // 用户更换手机号
    void bindPhoneNumbe(Activity activity, String token, String oldPhoneNum, String newPhoneNum, String verify, IListener listener);

    // 头像上传
    void avatarUpload(Activity activity, String token, String path, IListener listener);

    // 用户信息编辑
    void EditUserInfo(Activity activity, String token, String avatar, String username, String province, String city, String gender, String birthday, String marriage, IListener listener);

    // 获取用户信息
    void getUserInfo(String token, IListener listener);

    /**
     * Same token-only shape as getUserInfo; HttpInterface has separate user/userInfo and
     * user/getUserInfo endpoints.
     */
    void userInfo(String token, IListener listener);

    /**
     * Token-only call; the HttpInterface method of the same name sends the token as a query
     * parameter.
     */
    void refreshUser(String token, IListener listener);

    // 退出登录
    void LoginOut(Activity activity, String token, IListener listener);

    // 获取会员列表（可根据会员 ID、会员昵称、时间排序查询）
    void getMyMember(Activity activity, String token, String user_id, String nick_name, String time, IListener listener);

    // 编辑备注名称
    void editMemberRemark(Activity activity, String token, String userId, String remark, IListener listener);

    // 提现申请
    void withdrawalApply(Activity activity, String token, String withdrawalAmount, IListener listener);

    // 团队收益明细
    void myIncomeDetails(Activity activity, String token, String timeType, String pageCurrent, IListener listener);

    // 佣金记录
    void myCommissionDetails(Activity activity, String token, String timeType, String clickDate, String pageCurrent, String pageSize, IListener listener);

    // 积分明细
    void myPointsDetails(Activity activity, String token, String timeType, String clickDate, String pageCurrent, String pageSize, IListener listener);

    // 用户首页获取消息总数
    void getMessageCount(String token, IListener listener);

    // 消息列表一键已读
    void message(String token, IListener listener);

    // 获取消息列表
    void getMessageList(String token, String type, String pageSize, String msgType, IListener listener);

    // 获取消息列表数量
    void getMessageNum(String token, IListener listener);

    // 删除消息
    void delMessage(String token, String user_id, IListener listener);

    // 是否显示会员中心的小红点
    void getAppInfo(IListener listener);

    // 获取咨询记录
    void myConsult(Activity activity, String token, String que_direction, IListener listener);

    // 咨询提交
    void addConsultQuestion(Activity activity, String token, String consultId, String consultName, String content, String orderSn, String payType, String conPayPrice, IListener listener);

    // 获取我的二维码
    void myQrcode(String token, IListener listener);

    /**
     * HttpUtil calls this from a new thread with the same token and queSn that
     * HttpInterface.updateCounselorInfo sends.
     */
    void updateCounselorInfo(String token, String queSn, IListener listener);

    /**
     * Token-only request; the HttpInterface counterpart is a GET on info/getInfoPage.
     */
    void getInfoPage(String token, IListener listener);

    /**
     * Token-only request with no other input.
     */
    void finishContent(String token, IListener listener);

    /**
     * Sends an order number and pay method; HttpInterface posts the token for this call as a form
     * field rather than a query parameter.
     */
    void afterPayInfo(Activity activity, String token, String orderSn, String payMethod, IListener listener);

    /**
     * Sends a price and pay method but no order number, unlike afterPayInfo, which needs orderSn.
     */
    void beforePayInfo(Activity activity, String token, String conPayPrice, String payMethod, IListener listener);

    /**
     * Amount and pay method go with the consultant id and question number; HttpInterface names the
     * last form key que_sn rather than queSn.
     */
    void rewardMoney(Activity activity, String token, String money, String payMethod, String consultantId, String queSn, IListener listener);

    /**
     * Needs no token; the HttpInterface counterpart is a parameterless GET.
     */
    void getRewardConf(IListener listener);

    /**
     * Scoped by question number, like updateCounselorInfo and confirmInfo.
     */
    void delUnreadNum(String token, String queSn, IListener listener);

    /**
     * Takes an Activity plus the order number; the endpoint itself receives only the token and
     * orderSn.
     */
    void intoRoom(Activity activity, String token, String orderSn, IListener listener);

    /**
     * Takes nothing but the listener, like getAppInfo and getRewardConf.
     */
    void checkVersion(IListener listener);

    /**
     * Token-only here; no document id is passed.
     */
    void readDoc(String token, IListener listener);

    /**
     * Pages through one question's history with a string pageNo; the HttpInterface method also
     * takes pageSize, which is not a parameter here.
     */
    void historyRecord(String token, String queSn, String pageNo , IListener listener);

    /**
     * isFinish travels as a string next to the question number.
     */
    void confirmInfo(String token, String queSn, String isFinish, IListener listener);

    /**
     * Sends a single type string with the token.
     */
    void agentPrivileges(String token, String type, IListener listener);

    /**
     * Takes name, phoneNum and WeChat, while the endpoint's form keys are type, name and tel, so
     * the parameters do not match one to one by name.
     */
    void agentApply(String token, String name, String phoneNum, String WeChat, IListener listener);
}
