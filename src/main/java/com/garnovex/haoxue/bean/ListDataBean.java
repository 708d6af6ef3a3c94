package com.garnovex.haoxue.bean;

/**
 * 列表数据（LiveChatMsgListAdapter 中声明，未使用）
 */
public class ListDataBean {
}
