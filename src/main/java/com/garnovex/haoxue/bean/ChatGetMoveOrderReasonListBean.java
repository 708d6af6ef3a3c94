/*
 * Holds a list of reason entries, each an integer id with a content string, beside the inherited
 * error and msg.
 */
package com.garnovex.haoxue.bean;

import com.garnovex.haoxue.base.BaseBean;

import java.util.List;

public class ChatGetMoveOrderReasonListBean extends BaseBean {
    public List<MoveOrderReasonList> list;

    public class MoveOrderReasonList {
        public String content;
        public int id;
    }
}
