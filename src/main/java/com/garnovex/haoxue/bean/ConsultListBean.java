/*
 * Plain mutable row holder whose fields default to 0 and null, so an unset row has type 0 and no
 * text.
 */
package com.garnovex.haoxue.bean;

/**
 * 咨询页列表的一行：type 为列表的 view type，comText 为用户气泡的文字
 */
public class ConsultListBean {
    private int type;
    private String comText;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getComText() {
        return comText;
    }

    public void setComText(String comText) {
        this.comText = comText;
    }
}
