/*
 * Declares Retrofit GET calls to WeChat OAuth: getAccessToken trades an authorization code for a
 * token and openid, which getUserInfo takes to fetch the profile.
 */
package com.garnovex.haoxue.api;

import android.database.Observable;

import com.garnovex.haoxue.bean.WxBean;
import com.garnovex.haoxue.bean.WxUserInfoBean;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WxApi {
    /**
     * Ends in a slash, which Retrofit requires of a base URL; the relative paths below resolve
     * beneath it.
     */
    String BasicUrl = "https://api.weixin.qq.com/";

    /**
     * 通过code获取access_token
     */
    @GET("sns/oauth2/access_token")
    Observable<WxBean> getAccessToken(@Query("appid") String appid, @Query("secret") String secret, @Query("code") String code, @Query("grant_type") String grant_type);

    /**
     * 通过access_token，openid获取用户信息
     */
    @GET("sns/userinfo")
    Observable<WxUserInfoBean> getUserInfo(@Query("access_token") String access_token, @Query("openid") String openid);
}
