/*
 * One history entry: a sender header string plus an inner MsgCopy with type, sender, body and two
 * time strings.
 */
package com.garnovex.haoxue.bean;

public class ImHistoryBean {

    public String sendHead;
    public MsgCopy msgCopy;

    public class MsgCopy{
        public String msgType;
        public String fromAccount; //consult_id 员工  user_id 学员
        public String body;
        public String msgTimestamp;
        public String time;
    }

}
