/*
 * Response wrapper with an error code, two messages and a static nested Data whose fields are
 * package-private.
 */
package com.garnovex.haoxue.bean;

public class IsNewUser {

    public int errorCode;
    public String errorMsg;
    public Data data;

    public String msg;

    public static class Data {
        int isNewUser;
        int verify;
    }
}
