package com.garnovex.haoxue.api;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 接口管理：API 的单例
 */
public class APIManage {
    private static API api;

    public static synchronized API getApi() {
        if (api == null) {
            // The system property points the app at another server (e.g. a local one).
            String url = System.getProperty("haoxue.api.url", API.BasicUrl);
            if (!url.endsWith("/")) {
                url = url + "/";
            }
            api = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
                    .create(API.class);
        }
        return api;
    }
}
