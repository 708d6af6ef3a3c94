/*
 * Holds the failure messages that APIObservable.onError reports for connection and parse errors.
 */
package com.garnovex.haoxue.api;

class APIError {
    static final String API_ERROR_CONNECT_EXCEPTION = "连接异常";
    static final String API_ERROR_JSON_EXCEPTION = "数据解析异常";
}
