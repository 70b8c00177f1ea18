/*
 * The single callback through which tryAutoLogin reports its outcome.
 */
package com.taobao.wireless.tbcharge.account;

/**
 * Told the result of an automatic login. May be called from any thread.
 */
public interface LoginListener {
    void onLoginResult(LoginResult result);
}
