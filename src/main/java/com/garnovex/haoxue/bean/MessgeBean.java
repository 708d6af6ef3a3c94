package com.garnovex.haoxue.bean;

/**
 * Summary for one message category: name, icon, count and the latest message.
 */
public class MessgeBean {
    public String type_name;
    public int msg_type;
    public String msg_image;
    /**
     * count is the number of messages in this category.
     */
    public int count;

    /**
     * The latest message. It may be null when the category has none.
     */
    public Msg msg;
    public class Msg {
        public int message_id; // 消息id（去详情再标记已读时用到这个字段）
        public String msg_title;
        /**
         * Same codes as MailListBean, except that 1 here means a system announcement.
         */
        public int msg_type; // 消息类型，0：用户回复  1：系统公告  2：点赞
        public int is_read; // 是否已读
        public String send_date;
        public int media_type;
        public String avatar;
        public int lesson_id; // 课程id
        public int type; // 课程类型 1直播 2录播 3面授 4面授
        public String course_type; // 课程类型中文表达
        public String message_detail; // 消息内容【转化成文本格式】
    }
}
