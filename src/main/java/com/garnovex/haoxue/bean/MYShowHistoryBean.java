/*
 * Maps a message-history record with Gson: sender and receiver accounts and a list of message
 * bodies, each with a type string and a content object holding text. Each field is bound to its
 * capitalized JSON key through @SerializedName. Every level has its own objectFromData helper,
 * which parses a JSON string into that level only.
 */
package com.garnovex.haoxue.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MYShowHistoryBean {

    /**
     * MsgBody : [{"MsgContent":{"Text":"8888"},"MsgType":"TIMTextElem"}]
     */

    @SerializedName("From_Account")
    public String from_Account;
    @SerializedName("To_Account")
    public String to_Account;
    @SerializedName("MsgBody")
    public List<MsgBodyBean> msgBody;

    /**
     * Builds a new Gson on each call; Gson returns null when the string is null or empty.
     */
    public static MYShowHistoryBean objectFromData(String str) {

        return new Gson().fromJson(str, MYShowHistoryBean.class);
    }

    public static class MsgBodyBean {
        /**
         * MsgContent : {"Text":"8888"}
         * MsgType : TIMTextElem
         */

        @SerializedName("MsgContent")
        public MsgContentBean msgContent;
        @SerializedName("MsgType")
        public String msgType;

        public static MsgBodyBean objectFromData(String str) {

            return new Gson().fromJson(str, MsgBodyBean.class);
        }

        public static class MsgContentBean {
            /**
             * Text : 8888
             */

            @SerializedName("Text")
            public String text;

            public static MsgContentBean objectFromData(String str) {

                return new Gson().fromJson(str, MsgContentBean.class);
            }
        }
    }
}
