/*
 * Holds title and content entries under res, with a string id, unlike the integer id in
 * ConsultServiceAfterSaleBean.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

import java.util.List;

public class ConsultServiceQAndABean extends BaseBean {
    public List<TenIssueItemBean> res;

    public class TenIssueItemBean {
        public String title;
        public String content;
        public String id;

    }
}
