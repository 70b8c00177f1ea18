/*
 * Validates the login form and starts a LoginTask with one BizRequest carrying user, pwd,
 * checkCode and checkCodeId. A blank username or password stops with a toast before any request is
 * built. The check-code id comes from whatever data AccountManager holds from the last fetch.
 */
package com.taobao.wireless.tbcharge.account;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.tbcharge.R;

import org.json.JSONObject;

final class LoginClickListener implements View.OnClickListener {
    final LoginActivity activity;

    LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        final EditText userNameText = (EditText) activity.findViewById(R.id.user_name);
        final String user = userNameText.getText().toString();
        if (user.trim().equals("")) {
            Toast.makeText(activity, "用户名不能为空!", Toast.LENGTH_LONG).show();
        } else {
            // The trimmed name is saved before the password is checked, so it enters the recent
            // list even when the attempt stops at the password toast. The request sends the
            // untrimmed text: " alice" is saved as "alice" but sent as " alice".
            activity.saveRecentUser(user.trim());
            final EditText passwordText = (EditText) activity.findViewById(R.id.user_passwd);
            final String pwd = passwordText.getText().toString();
            if (pwd.trim().equals("")) {
                Toast.makeText(activity, "密码不能为空!", Toast.LENGTH_LONG).show();
            } else {
                final EditText checkCodeText = (EditText) activity.findViewById(R.id.check_code);
                final String checkCode = checkCodeText.getText().toString().equals("") ? "" : checkCodeText.getText().toString();
                JSONObject checkCodeData = activity.loginManager.getCheckCodeData();
                // Stays empty when no check code has been fetched.
                String checkCodeId = "";
                if (checkCodeData != null) {
                    checkCodeId = checkCodeData.optString("checkCodeId");
                }
                BizRequest bizRequest = new BizRequest();
                bizRequest.putParam("user", user);
                bizRequest.putParam("pwd", pwd);
                bizRequest.putParam("checkCode", checkCode);
                bizRequest.putParam("checkCodeId", checkCodeId);
                final LoginTask task = new LoginTask(activity);
                // The task runs the login off the UI thread and reports the outcome back on it.
                task.execute(new BizRequest[]{bizRequest});
            }
        }
    }
}
