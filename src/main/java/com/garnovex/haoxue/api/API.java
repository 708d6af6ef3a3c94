package com.garnovex.haoxue.api;

import com.garnovex.haoxue.base.BaseBean;
import com.garnovex.haoxue.bean.BinPhoneBean;
import com.garnovex.haoxue.bean.ChatGetMoveOrderReasonListBean;
import com.garnovex.haoxue.bean.ChatGetRewardCostBean;
import com.garnovex.haoxue.bean.ChatListBean;
import com.garnovex.haoxue.bean.ConsultActivityListBean;
import com.garnovex.haoxue.bean.ConsultActivityMsgBean;
import com.garnovex.haoxue.bean.ConsultGetTicketPriceBean;
import com.garnovex.haoxue.bean.ConsultGroupListBean;
import com.garnovex.haoxue.bean.ConsultServiceAfterSaleBean;
import com.garnovex.haoxue.bean.ConsultServiceQAndABean;
import com.garnovex.haoxue.bean.HomeGetIndexTextBean;
import com.garnovex.haoxue.bean.HomePlaceAllListBean;
import com.garnovex.haoxue.bean.HomePlaceDetailsBean;
import com.garnovex.haoxue.bean.LivePlayBackBean;
import com.garnovex.haoxue.bean.LivePosterBean;
import com.garnovex.haoxue.bean.LiveRoomMsgBean;
import com.garnovex.haoxue.bean.LoginBean;
import com.garnovex.haoxue.bean.MyActivityListBean;
import com.garnovex.haoxue.bean.MyCardBean;
import com.garnovex.haoxue.bean.MyCreatePayBean;
import com.garnovex.haoxue.bean.MyCredentialBean;
import com.garnovex.haoxue.bean.MyDialogSelectHeadBean;
import com.garnovex.haoxue.bean.MyGetAppVersionBean;
import com.garnovex.haoxue.bean.MyGetPayOrderSnBean;
import com.garnovex.haoxue.bean.MyGetQrImgBean;
import com.garnovex.haoxue.bean.MyGetUserInfoBean;
import com.garnovex.haoxue.bean.MyGetUserWalletBean;
import com.garnovex.haoxue.bean.MyInviteListBean;
import com.garnovex.haoxue.bean.MyMasterApplyListBean;
import com.garnovex.haoxue.bean.MyMasterListBean;
import com.garnovex.haoxue.bean.MyOrderMyMsgBean;
import com.garnovex.haoxue.bean.MyPrenticeListBean;
import com.garnovex.haoxue.bean.MySelectIMGBean;
import com.garnovex.haoxue.bean.MyStationBean;
import com.garnovex.haoxue.bean.MyStationPrenticeListBean;
import com.garnovex.haoxue.bean.MyTeacherSystemMsgBean;
import com.garnovex.haoxue.bean.MyTeamBean;
import com.garnovex.haoxue.bean.OrderCheckBean;
import com.garnovex.haoxue.bean.OrderGetRemarkLabelBean;
import com.garnovex.haoxue.bean.OrderMyOrderBean;
import com.garnovex.haoxue.bean.WXLoginBean;
import com.garnovex.haoxue.presenter.ConsultGetTicketPricePresenter;
import com.garnovex.haoxue.presenter.ConsultGroupListPresenter;
import com.garnovex.haoxue.presenter.HomePlaceAllListPresenter;
import com.garnovex.haoxue.presenter.HomeUserApplyPresenter;
import com.garnovex.haoxue.presenter.HomePlaceDetailsPresenter;
import com.garnovex.haoxue.presenter.LiveGiveTicketPresenter;
import com.garnovex.haoxue.presenter.LivePosterPresenter;
import com.garnovex.haoxue.presenter.LiveRoomMsgPresenter;
import com.garnovex.haoxue.presenter.LiveUseTicketPresenter;
import com.garnovex.haoxue.presenter.MyActivityListPresenter;
import com.garnovex.haoxue.presenter.MyAgreePrenticePresenter;
import com.garnovex.haoxue.presenter.MyCancelPrenticePresenter;
import com.garnovex.haoxue.presenter.MyChangeCredNamePresenter;
import com.garnovex.haoxue.presenter.MyChooseMasterPresenter;
import com.garnovex.haoxue.presenter.MyChooseStationPresenter;
import com.garnovex.haoxue.presenter.MyCredentialPresenter;
import com.garnovex.haoxue.presenter.MyGetMyCardPresenter;
import com.garnovex.haoxue.presenter.MyGetUserInfoPresenter;
import com.garnovex.haoxue.presenter.MyHeadImgPresenter;
import com.garnovex.haoxue.presenter.MyInviteListPresenter;
import com.garnovex.haoxue.presenter.MyMasterApplyListPresenter;
import com.garnovex.haoxue.presenter.MyMasterListPresenter;
import com.garnovex.haoxue.presenter.MyPrenticeListPresenter;
import com.garnovex.haoxue.presenter.MyRefusePrenticePresenter;
import com.garnovex.haoxue.presenter.MyStationPrenticeListPresenter;
import com.garnovex.haoxue.presenter.MyStationPresenter;
import com.garnovex.haoxue.presenter.MySystemMsgPresenter;
import com.garnovex.haoxue.presenter.MySystemReadMsgPresenter;
import com.garnovex.haoxue.presenter.MyTeamDelMasterPresenter;
import com.garnovex.haoxue.presenter.MyTeamPresenter;
import com.garnovex.haoxue.presenter.MyUpdateUserMsgPresenter;
import com.garnovex.haoxue.presenter.MyUploadFeedbackParameter;
import com.garnovex.haoxue.presenter.NullPresenter;
import com.garnovex.haoxue.presenter.OrderCheckStatusPresenter;
import com.garnovex.haoxue.presenter.OrderMainOverPresenter;
import com.garnovex.haoxue.presenter.OrderMoveOrderReasonPresenter;
import com.garnovex.haoxue.presenter.OrderSendNoPresenter;
import com.garnovex.haoxue.presenter.OrderSendPresenter;
import com.garnovex.haoxue.presenter.OrderStartMoveOrderReasonPresenter;
import com.garnovex.haoxue.presenter.WXLoginParameter;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 接口
 */
public interface API {
    /**
     * 服务器地址
     */
    String BasicUrl = "https://admin1.app-backend.example";

    /**
     * 注册
     */
    @POST("/api/v1/user/register")
    Observable<BaseBean> register(@Body RequestBody body);

    /**
     * 登录
     */
    @POST("/api/v1/user/login")
    Observable<LoginBean> login(@Body RequestBody body);

    /**
     * 获取IM签名
     */
    @POST("/api/v1/im/get_usersig")
    Observable<LoginBean> getUserSig(@Body RequestBody body);

    /**
     * 常见问答
     */
    @POST("/api/v1/index/get_qa")
    Observable<ConsultServiceQAndABean> getQA(@Body MyGetUserInfoPresenter presenter);

    /**
     * 售后问题
     */
    @POST("/api/v1/index/get_sale_ques")
    Observable<ConsultServiceAfterSaleBean> getSaleQues(@Body MyGetUserInfoPresenter presenter);

    /**
     * 查询订单状态
     */
    @POST("/api/v1/order/get_order_status")
    Observable<OrderCheckBean> checkOrderStatus(@Body OrderCheckStatusPresenter presenter);

    /**
     * 取消订单
     */
    @POST("/api/v1/order/cancel_order")
    Observable<BaseBean> cancelOrder(@Body OrderCheckStatusPresenter presenter);

    /**
     * 更换订单原因列表
     */
    @POST("/api/v1/order/move_order_reason")
    Observable<ChatGetMoveOrderReasonListBean> moveOrderReason(@Body OrderMoveOrderReasonPresenter presenter);

    /**
     * 更换订单
     */
    @POST("/api/v1/order/move_order")
    Observable<BaseBean> moveOrder(@Body OrderStartMoveOrderReasonPresenter presenter);

    /**
     * 确认更换订单
     */
    @POST("/api/v1/order/sure_move")
    Observable<BaseBean> sureMove(@Body RequestBody body);


    /**
     * 首页文本
     */
    @POST("/api/v1/index/get_index_text")
    Observable<HomeGetIndexTextBean> getIndexText(@Body NullPresenter presenter);

    /**
     * 首页所有站点
     */
    @POST("/api/v1/station/station_list")
    Observable<HomePlaceAllListBean> getStationList(@Body HomePlaceAllListPresenter presenter);

    /**
     * 首页站点消息详情
     */
    @POST("/api/v1/station/station_msg")
    Observable<HomePlaceDetailsBean> stationMsg(@Body HomePlaceDetailsPresenter presenter);

    /**
     * 直播海报
     */
    @POST("/api/v1/live/live_poster")
    Observable<LivePosterBean> livePoster(@Body LivePosterPresenter presenter);

    /**
     * 评价订单
     */
    @POST("/api/v1/order/remark_order")
    Observable<BaseBean> remarkOrder(@Body RequestBody body);

    /**
     * 获取悬赏费用
     */
    @POST("/api/v1/order/get_reward_cost")
    Observable<ChatGetRewardCostBean> getRewardCost(@Body RequestBody body);

    /**
     * 发起悬赏订单
     */
    @POST("/api/v1/order/reward_order")
    Observable<ChatListBean> rewardOrder(@Body RequestBody body);

    /**
     * 结束问诊
     */
    @POST("/api/v1/order/over_order")
    Observable<BaseBean> overOrder(@Body OrderMainOverPresenter presenter);

    /**
     * 订单详情
     */
    @POST("/api/v1/order/order_msg")
    Observable<MyOrderMyMsgBean> orderMsg(@Body RequestBody body);

    /**
     * 确认结束订单
     */
    @POST("/api/v1/order/sure_over")
    Observable<BaseBean> sureOver(@Body RequestBody body);

    /**
     * 快速报单
     */
    @POST("/api/v1/order/create_order")
    Observable<BaseBean> sendOrder(@Body OrderSendPresenter presenter);

    /**
     * 快速发单
     */
    @POST("/api/v1/order/create_order")
    Observable<BaseBean> sendNoOrder(@Body OrderSendNoPresenter presenter);

    /**
     * 订单投诉
     */
    @POST("/api/v1/order/complaint_order")
    Observable<BaseBean> complaintOrder(@Body RequestBody body);

    /**
     * 聊天记录
     */
    @POST("/api/v1/user/chat_list")
    Observable<ChatListBean> chatList(@Body RequestBody body);

    /**
     * 直播间信息
     */
    @POST("/api/v1/live/live_room_msg")
    Observable<LiveRoomMsgBean> getLiveRoomMsg(@Body LiveRoomMsgPresenter presenter);

    /**
     * 记录直播时间
     */
    @POST("/api/v1/live/record_live_time")
    Observable<BaseBean> recordLiveTimes(@Body RequestBody body);

    /**
     * 拿到获取直播回放信息
     */
    @POST("/api/v1/live/playback_msg")
    Observable<LivePlayBackBean> playBack(@Body RequestBody body);

    /**
     * 上传图片
     */
    @Multipart
    @POST("/api/v1/index/upload_img")
    Observable<MySelectIMGBean> uploadImg(@Part MultipartBody.Part file);


    /**
     * 获取评价标签
     */
    @POST("/api/v1/order/get_remark_label")
    Observable<OrderGetRemarkLabelBean> getRemarkLabel(@Body RequestBody body);

    /**
     * 我的订单列表
     */
    @POST("/api/v1/order/my_order")
    Observable<OrderMyOrderBean> myOrder(@Body RequestBody body);

    /**
     * 活动中心通知
     */
    @POST("/api/v1/index/activity_list")
    Observable<ConsultActivityListBean> activityList(@Body RequestBody body);

    /**
     * 我的-活动列表
     */
    @POST("/api/v1/index/activity_list")
    Observable<MyActivityListBean> activityList(@Body MyActivityListPresenter presenter);

    /**
     * 活动中心通知详情
     */
    @POST("/api/v1/index/activity_msg")
    Observable<ConsultActivityMsgBean> activityMsg(@Body RequestBody body);

    /**
     * 获取支付订单号
     */
    @POST("/api/v1/pay/get_pay_order_sn")
    Observable<MyGetPayOrderSnBean> getPayOrderSn(@Body RequestBody body);

    /**
     * 创建支付
     */
    @POST("/api/v1/pay/create_pay")
    Observable<MyCreatePayBean> createPay(@Body RequestBody body);

    /**
     * 获取支付状态
     */
    @POST("/api/v1/pay/get_pay_status")
    Observable<BaseBean> getPayStatus(@Body RequestBody body);

    /**
     * 我的-抓取用户消息
     */
    @POST("/api/v1/user/get_user_info")
    Observable<MyGetUserInfoBean> getUserInfo(@Body MyGetUserInfoPresenter presenter);

    /**
     * 我的-请求微信二维码图片
     */
    @POST("/api/v1/user/get_qr_img")
    Observable<MyGetQrImgBean> getQrImg(@Body NullPresenter presenter);

    /**
     * 用户可提现
     */
    @POST("/api/v1/user/user_wallet")
    Observable<MyGetUserWalletBean> getUserWallet(@Body RequestBody body);

    /**
     * 我的-系统公告
     */
    @POST("/api/v1/user/user_system_msg")
    Observable<MyTeacherSystemMsgBean> teacherSystemMsg(@Body MySystemMsgPresenter presenter);

    /**
     * 阅读系统消息
     */
    @POST("/api/v1/user/read_msg")
    Observable<BaseBean> readMsg(@Body MySystemReadMsgPresenter presenter);

    /**
     * 解除订阅
     */
    @POST("/api/v1/user/unsubscribe")
    Observable<BaseBean> unsubscribe(@Body RequestBody body);

    /**
     * 更换头像
     */
    @POST("/api/v1/user/head_img")
    Observable<BaseBean> headImg(@Body MyHeadImgPresenter presenter);

    /**
     * 头像列表
     */
    @POST("/teacher/v1/user/head_img_list")
    Observable<MyDialogSelectHeadBean> headImgList(@Body NullPresenter presenter);

    /**
     * 修改个人信息
     */
    @POST("/api/v1/user/update_user_msg")
    Observable<BaseBean> updateUserMsg(@Body MyUpdateUserMsgPresenter presenter);

    /**
     * 我的-改手机号（校验手机）
     */
    @POST("/api/v1/user/check_mobile_code")
    Observable<BaseBean> checkMobileCode(@Body RequestBody body);

    /**
     * 我的-修改密码
     */
    @POST("/api/v1/user/password")
    Observable<BaseBean> changePassword(@Body RequestBody body);

    /**
     * 我的-收到赠送的卡劵数
     */
    @POST("/api/v1/user/my_ticket")
    Observable<MyCardBean> myTicket(@Body MyGetMyCardPresenter presenter);

    /**
     * 获取卡券价格
     */
    @POST("/api/v1/user/get_ticket_price")
    Observable<ConsultGetTicketPriceBean> getTicketPrice(@Body ConsultGetTicketPricePresenter presenter);

    /**
     * 购买卡券
     */
    @POST("/api/v1/user/buy_ticket")
    Observable<BaseBean> buyTicket(@Body ConsultGetTicketPricePresenter presenter);

    /**
     * 赠送卡券
     */
    @POST("/api/v1/user/give_ticket")
    Observable<BaseBean> giveTicket(@Body LiveGiveTicketPresenter presenter);

    /**
     * 使用卡券
     */
    @POST("/api/v1/user/use_ticket")
    Observable<BaseBean> useTicket(@Body LiveUseTicketPresenter presenter);

    /**
     * 我的-专家中心-查看中心
     */
    @POST("/teacher/v2/user/my_station")
    Observable<MyStationBean> myStation(@Body MyStationPresenter presenter);

    /**
     * 我的-专家中心-选择站点
     */
    @POST("/api/v1/user/choose_station")
    Observable<BaseBean> chooseStation(@Body MyChooseStationPresenter presenter);

    /**
     * 我的-专家中心-申请区域代表
     */
    @POST("/teacher/v2/user/choose_master")
    Observable<BaseBean> chooseMaster(@Body MyChooseMasterPresenter presenter);

    /**
     * 首页-报名-提交报名表
     */
    @POST("/teacher/v2/user/user_apply")
    Observable<BaseBean> userApply(@Body HomeUserApplyPresenter presenter);

    /**
     * 我的-团队信息
     */
    @POST("/teacher/v2/user/my_team")
    Observable<MyTeamBean> myTeam(@Body MyTeamPresenter presenter);

    /**
     * 专家中心搜索专家
     */
    @POST("/teacher/v2/user/group_list")
    Observable<ConsultGroupListBean> groupList(@Body ConsultGroupListPresenter presenter);

    /**
     * 我的-专家团队-区域代表申请列表
     */
    @POST("/teacher/v2/user/master_apply_list")
    Observable<MyMasterApplyListBean> masterApplyList(@Body MyMasterApplyListPresenter presenter);

    /**
     * 我的-专家团队-区域代表列表
     */
    @POST("/teacher/v2/user/master_list")
    Observable<MyMasterListBean> masterList(@Body MyMasterListPresenter presenter);

    /**
     * 我的-专家团队-区域代表成员列表
     */
    @POST("/teacher/v2/user/station_prentice_list")
    Observable<MyStationPrenticeListBean> stationPrenticeList(@Body MyStationPrenticeListPresenter presenter);

    /**
     * 我的-专家团队-区域代表申请-同意区域代表的申请
     */
    @POST("/teacher/v2/user/sure_master_apply")
    Observable<BaseBean> sureMasterApply(@Body MyAgreePrenticePresenter presenter);

    /**
     * 我的-专家团队-区域代表申请-拒绝区域代表的申请
     */
    @POST("/teacher/v2/user/refuse_master_apply")
    Observable<BaseBean> refuseMasterApply(@Body MyRefusePrenticePresenter presenter);

    /**
     * 我的-专家团队-区域成员申请列表
     */
    @POST("/teacher/v2/user/my_prentice_list")
    Observable<MyPrenticeListBean> myPrenticeList(@Body MyPrenticeListPresenter presenter);

    /**
     * 我的-专家团队-区域成员申请-同意
     */
    @POST("/teacher/v2/user/agree_prentice")
    Observable<BaseBean> agreePrentice(@Body MyAgreePrenticePresenter presenter);

    /**
     * 我的-专家团队-区域成员申请-拒绝
     */
    @POST("/teacher/v2/user/refuse_prentice")
    Observable<BaseBean> refusePrentice(@Body MyRefusePrenticePresenter presenter);

    /**
     * 我的-反馈
     */
    @POST("/teacher/v2/user/tickling")
    Observable<BaseBean> tickling(@Body MyUploadFeedbackParameter presenter);

    /**
     * 我的-专家团队-解除区域代表
     */
    @POST("/teacher/v2/user/del_master")
    Observable<BaseBean> delMaster(@Body MyTeamDelMasterPresenter presenter);

    /**
     * 取消成为区域代表
     */
    @POST("/teacher/v2/user/cancel_prentice")
    Observable<BaseBean> cancelPrentice(@Body MyCancelPrenticePresenter presenter);

    /**
     * 去修改实名
     */
    @POST("/teacher/v2/user/change_cred_name")
    Observable<BaseBean> changeCredName(@Body MyChangeCredNamePresenter presenter);

    /**
     * 我的凭证
     */
    @POST("/teacher/v2/user/my_credential")
    Observable<MyCredentialBean> myCredential(@Body MyCredentialPresenter presenter);

    /**
     * 获取应用版本
     */
    @POST("/api/v1/index/get_c_app_version")
    Observable<MyGetAppVersionBean> getAppVersion(@Body RequestBody body);

    /**
     * 发送验证码（登录注册）
     */
    @POST("/api/v1/user/sendSms")
    Observable<BaseBean> sendSms(@Body RequestBody body);

    /**
     * 微信登陆
     */
    @POST("/api/v1/user/wx_login")
    Observable<WXLoginBean> weChatLogin(@Body WXLoginParameter presenter);

    /**
     * 微信绑定手机号
     */
    @POST("/api/v1/user/bind_mobile")
    Observable<BinPhoneBean> wxBinPhone(@Body RequestBody body);

    /**
     * 首页-我的邀请列表
     */
    @POST("/api/v1/user/invite_list")
    Observable<MyInviteListBean> inviteList(@Body MyInviteListPresenter presenter);

}
