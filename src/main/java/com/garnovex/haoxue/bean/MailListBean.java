package com.garnovex.haoxue.bean;

import java.util.ArrayList;

/**
 * One page of messages.
 */
public class MailListBean {

    /**
     * Current page number as the server sends it.
     */
    public int page;
    public ArrayList<Messge> list;

    public class Messge {
        /**
         * Not the id used to delete a message or mark it read. That is mes_txt_id.
         */
        public int message_id; // 消息id（去详情再标记已读时用到这个字段）
        public String msg_title;
        public String msg_subtitle;//只有系统消息才有这个字段
        public int msg_type; // 消息类型，0：用户回复  1：系统消息  2：点赞
        /**
         * is_read is an int flag.
         */
        public int is_read; // 是否已读
        public String send_date;
        /**
         * media_type is passed through as an int code.
         */
        public int media_type;
        public String avatar;
        public int lesson_id; // 课程id
        public String img_url; // 如果是直播类型 显示的封面图片
        /**
         * Both 3 and 4 mean face-to-face classes.
         */
        public int type; // 课程类型 1直播 2录播 3面授 4面授
        public String course_type; // 课程类型中文表达
        public int user_id;
        public String message_detail; // 消息内容【转化成文本格式】
        public String read_time; // 阅读时间
        public int is_delete; // 是否被用户删除
        /**
         * Use this id, not message_id, when deleting a message or marking it read.
         */
        public int mes_txt_id; // 消息详情id 这个用来作删除消息或点击这条消息标记为已读使用的id值

        //-----------以下字段只使用在界面展示,与后台无关
        public boolean shrink = true;  //navbar收缩背景和箭头方向
        /**
         * Local UI state only. It starts false on every new object and is never sent to the
         * server.
         */
        public boolean isEidt = false; // 是否处于编辑状态
    }
}
