/*
 * Holds a list of entries, each pairing an integer id with a cost kept as a string.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

import java.util.List;

public class ChatGetRewardCostBean extends BaseBean {
    public List<GetRewardCostBean> list;

    public class GetRewardCostBean {
        public int id;
        public String cost;

    }
}
