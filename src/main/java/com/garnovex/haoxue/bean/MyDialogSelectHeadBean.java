/*
 * Holds a list of image entries under res, each a url and id string.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

import java.util.List;

public class MyDialogSelectHeadBean extends BaseBean {
    public List<ImgBean> res;

    public class ImgBean {
        public String url;
        public String id;
    }
}
