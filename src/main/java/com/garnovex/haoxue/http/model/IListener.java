/*
 * Callback pair: onSuccess gets the raw response string, onFailure the thrown error.
 */
package com.garnovex.haoxue.http.model;

public interface IListener {
    void onSuccess(String data);
    void onFailure(Throwable errorMsg);
}
