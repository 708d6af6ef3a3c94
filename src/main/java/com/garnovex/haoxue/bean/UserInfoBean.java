package com.garnovex.haoxue.bean;

/**
 * Profile of the logged-in user.
 */
public class UserInfoBean {
    public int user_id; // 用户ID
    public String user_name;
    public String real_name; // 真实姓名
    public String phone_num; // 手机号
    public String image; // 头像
    public String birthday; // 生日
    public int marriage; // 婚姻状况 3已婚 2未婚 1离异 0未填写
    public String gender; // 性别 F:女 M:男
    public String province; // 省份
    public String city; // 城市
    /**
     * Points and money arrive as strings.
     */
    public String point; // 积分
    public String new_money; // 现金额
    public String income; // 总收益
    public int member_count; // 会员数量
    /**
     * 0 normal user, 1 lecturer, 2 agent, 3 free client.
     */
    public int identity_type; // 用户身份：0 普通用户，1 讲师,2 代理商,3自由取客
    public String service_tel; // 客服电话



    public String auth_code; // 邀请码


}
