// Stand-in for the NetEase NIM SDK login service: an account with a token logs in, else 302
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NimStore;

public class AuthService {
    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        // Any non-empty token logs in, while NIM checks the token against the account.
        if (info.getAccount() == null || info.getAccount().isEmpty() || info.getToken() == null || info.getToken().isEmpty()) {
            return new InvocationFuture<>(null, 302);
        }
        NimStore.account = info.getAccount();
        return new InvocationFuture<>(info, 200);
    }
}
