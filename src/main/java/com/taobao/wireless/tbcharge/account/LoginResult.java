/*
 * Results that AccountManager.login maps from the reply's status text; any status other than the
 * three it matches becomes FAIL_OTHER.
 */
package com.taobao.wireless.tbcharge.account;

/**
 * Outcome of a login attempt.
 */
public enum LoginResult {
    SUCCESS,
    // no reply from the server
    NO_RESPONSE,
    FAIL_PASSWORD_WRONG,
    // the server asks for a check code; its data is kept by AccountManager
    FAIL_NEED_CHECKCODE,
    // any other refusal; AccountManager.errorDetail holds the server's message
    FAIL_OTHER
}
