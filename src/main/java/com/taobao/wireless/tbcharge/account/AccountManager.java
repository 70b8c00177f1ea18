/*
 * Keeps the login state for the whole process in public fields and in a private SharedPreferences
 * file. login posts the request through send; on "ok" it copies the reply's results into the
 * session fields and saves the user name, plus the user and password when remember is set.
 * tryAutoLogin rebuilds such a request from the saved values. A "FAIL_NEED_CHECKCODE" reply, or a
 * successful fetchCheckCode, stores check-code data that callers read with getCheckCodeData before
 * they retry. isLoggedIn depends only on sessionId.
 */
package com.taobao.wireless.tbcharge.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpHelper;
import com.taobao.wireless.android.util.Urls;

import org.json.JSONObject;

import java.io.IOException;

/**
 * Process-wide holder of the sign-in session. Logs in through the app's server, keeps the
 * credentials of a remembered login for the automatic login at start, and serves check codes.
 */
public class AccountManager {
    private static AccountManager instance;

    public String userId;
    public volatile String sessionId;
    public String topSession;
    public String errorCode;
    public String userName;
    public String errorDetail;

    private final SharedPreferences prefs;
    private LoginListener listener;
    private volatile boolean autoLoggingIn = false;
    private volatile JSONObject checkCodeData;

    private AccountManager(Context context) {
        prefs = context.getSharedPreferences("account_manager", Context.MODE_PRIVATE);
        userName = prefs.getString("userName", null);
    }

    public static synchronized AccountManager getInstance(Context context) {
        if (instance == null) {
            // The application context is stored, so the singleton keeps no single activity alive;
            // later calls ignore their context argument.
            instance = new AccountManager(context.getApplicationContext());
        }
        return instance;
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    public boolean isLoggedIn() {
        return sessionId != null;
    }

    public boolean isAutoLoggingIn() {
        return autoLoggingIn;
    }

    /**
     * Blocking. Logs in with the credentials a remembered login saved, then tells the listener.
     */
    public void tryAutoLogin() {
        // Test-and-set under the lock: a call made while another is running returns at once and
        // does not notify the listener.
        synchronized (this) {
            if (autoLoggingIn) {
                return;
            }
            autoLoggingIn = true;
        }
        // Stays FAIL_OTHER when no credentials are saved, so the listener is still told.
        LoginResult result = LoginResult.FAIL_OTHER;
        try {
            String user = prefs.getString("autoUser", null);
            String pwd = prefs.getString("autoPwd", null);
            if (user != null && pwd != null) {
                BizRequest request = new BizRequest();
                request.putParam("user", user);
                request.putParam("pwd", pwd);
                request.putParam("checkCode", "");
                request.putParam("checkCodeId", "");
                result = login(request, true);
            }
        } finally {
            // Cleared before the listener runs, so the listener may start another auto login.
            autoLoggingIn = false;
        }
        LoginListener l = listener;
        if (l != null) {
            l.onLoginResult(result);
        }
    }

    /**
     * Blocking. Sends the request (user, pwd, checkCode, checkCodeId) to the login API and fills
     * the session fields on success.
     */
    public LoginResult login(BizRequest request, boolean remember) {
        request.setApiName("/api/recharge/login");
        // Reset so that a message from an earlier attempt is not read after this one.
        errorDetail = null;
        BizResponse response = send(request);
        if (response == null) {
            return LoginResult.NO_RESPONSE;
        }
        String status = response.getStatus();
        if ("ok".equals(status)) {
            JSONObject results = response.getResults("results");
            // String.valueOf turns a missing user parameter into the text "null", which is then
            // saved.
            String user = String.valueOf(request.buildParams().get("user"));
            userId = results.optString("userId");
            topSession = results.optString("topSession");
            errorCode = results.optString("ecode");
            userName = results.optString("userName", user);
            // sessionId is written after the other fields; because it is volatile, a thread that
            // sees it non-null also sees those fields.
            sessionId = results.optString("token");
            checkCodeData = null;
            // The user name is saved on every success, the credentials only when remember is true;
            // commit writes synchronously.
            SharedPreferences.Editor editor = prefs.edit().putString("userName", user);
            if (remember) {
                editor.putString("autoUser", user)
                        .putString("autoPwd", String.valueOf(request.buildParams().get("pwd")));
            }
            editor.commit();
            return LoginResult.SUCCESS;
        }
        // An empty server message leaves errorDetail null.
        errorDetail = response.getMessage().length() > 0 ? response.getMessage() : null;
        if ("FAIL_PASSWORD_WRONG".equals(status)) {
            return LoginResult.FAIL_PASSWORD_WRONG;
        }
        if ("FAIL_NEED_CHECKCODE".equals(status)) {
            checkCodeData = response.getResults("results");
            return LoginResult.FAIL_NEED_CHECKCODE;
        }
        return LoginResult.FAIL_OTHER;
    }

    /**
     * Ends the session and forgets the saved credentials.
     */
    public void logout(Context context) {
        clearSession();
        // userName stays both in memory and in prefs, so getUserName still returns the last user
        // after logout.
        prefs.edit().remove("autoUser").remove("autoPwd").commit();
    }

    public void clearSession() {
        // userName and checkCodeData are left as they are.
        sessionId = null;
        userId = null;
        topSession = null;
        errorCode = null;
    }

    public JSONObject getCheckCodeData() {
        return checkCodeData;
    }

    /**
     * Blocking. Asks for a new check code in place of the previous one (which may be null).
     */
    public void fetchCheckCode(String previousCheckCodeId) {
        BizRequest request = new BizRequest();
        request.setApiName("/api/recharge/get_checkcode");
        if (previousCheckCodeId != null) {
            request.putParam("checkCodeId", previousCheckCodeId);
        }
        BizResponse response = send(request);
        // A failed or refused fetch keeps the previous checkCodeData.
        if (response != null && "ok".equals(response.getStatus())) {
            checkCodeData = response.getResults("results");
        }
    }

    public String getUserName() {
        // Reads the saved name, which can differ from the userName field when the server returned
        // its own name.
        return prefs.getString("userName", null);
    }

    private BizResponse send(BizRequest request) {
        try {
            // A null stream from post makes parse return null, and a read or JSON failure becomes
            // null here, so login reports both as NO_RESPONSE.
            return BizResponse.parse(HttpHelper.instance.post(Urls.baseUrl + request.getApiName(),
                    request.buildParams(), null));
        } catch (IOException e) {
            return null;
        }
    }
}
