// Stand-in for youth Banner 1.4 (not served): banner page click.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
