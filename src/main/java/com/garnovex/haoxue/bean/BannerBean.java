/*
 * Wraps one image URL string so the XBanner widget can load it through getXBannerUrl.
 */
package com.garnovex.haoxue.bean;

import com.stx.xhb.androidx.entity.SimpleBannerInfo;

/**
 * XBanner 的图片数据
 */
public class BannerBean extends SimpleBannerInfo {
    private final String imageUrl;

    public BannerBean(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public Object getXBannerUrl() {
        return imageUrl;
    }
}
