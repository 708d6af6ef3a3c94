/*
 * Holds a list of entries, each with title and content strings and an integer id.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

import java.util.List;

public class ConsultServiceAfterSaleBean extends BaseBean {
    public List<AIAnswerBean> list;

    public class AIAnswerBean {
        public String title;
        public String content;
        public int id;
    }
}
