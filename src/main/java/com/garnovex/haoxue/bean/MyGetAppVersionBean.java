/*
 * Holds version data under res: url, version and content strings plus integer versionCode and
 * type.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

public class MyGetAppVersionBean extends BaseBean {
    public AppVersion res;

    public class AppVersion {
        public String url;
        public String version;
        public String content;
        public int versionCode;
        public int type;
    }
}
