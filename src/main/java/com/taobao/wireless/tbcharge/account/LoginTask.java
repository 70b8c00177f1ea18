/*
 * An AsyncTask that sends one BizRequest to AccountManager.login off the UI thread and turns the
 * returned LoginResult into UI feedback. A cancelable progress dialog is shown before the call and
 * dismissed when the result arrives. Success closes the login screen with RESULT_OK, while a
 * check-code demand reveals the check-code row and asks checkCodeHandler to fetch a code.
 */
package com.taobao.wireless.tbcharge.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.tbcharge.R;

final class LoginTask extends AsyncTask {
    private ProgressDialog progressDialog;

    final LoginActivity activity;

    LoginTask(LoginActivity activity) {
        this.activity = activity;
    }

    protected final Object doInBackground(Object... params) {
        BizRequest request = ((BizRequest[]) params)[0];
        // The checkbox state is read here, on the background thread, and passed as the second
        // argument to login.
        return activity.loginManager.login(request, activity.checkBox.isChecked());
    }

    protected final void onPostExecute(Object o) {
        LoginResult result = (LoginResult) o;
        progressDialog.dismiss();
        Log.d("login", "result errorCode = " + result);
        if (result == LoginResult.SUCCESS) {
            Toast.makeText(activity, "登录成功,欢迎你" + activity.loginManager.userName, Toast.LENGTH_LONG).show();
            // finish() is LoginActivity's override, so this also posts the callback that was
            // handed to start().
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            switch (result) {
                case NO_RESPONSE:
                    Toast.makeText(activity, "网络错误,请重试!", Toast.LENGTH_LONG).show();
                    break;
                case FAIL_PASSWORD_WRONG:
                    Toast.makeText(activity, "密码错误!", Toast.LENGTH_LONG).show();
                    break;
                case FAIL_NEED_CHECKCODE:
                    Toast.makeText(activity, "请输入正确的验证码!", Toast.LENGTH_LONG).show();
                    activity.findViewById(R.id.checkcode_layout).setVisibility(View.VISIBLE);
                    // The message carries the result as obj. CheckCodeHandler reads only what and
                    // starts a CheckCodeLoader.
                    activity.checkCodeHandler.sendMessage(activity.checkCodeHandler.obtainMessage(LoginActivity.HANDLER_CHECK_CODE_MESSAGE, result));
                    break;
                // Any other result shows AccountManager's errorDetail when it is set, otherwise a
                // generic failure toast.
                default:
                    if (activity.loginManager.errorDetail != null) {
                        Toast.makeText(activity, activity.loginManager.errorDetail, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, "登录失败,请检查您的输入!", Toast.LENGTH_LONG).show();
                    }
            }
        }
    }

    protected final void onPreExecute() {
        this.progressDialog = new ProgressDialog(activity);
        this.progressDialog.setMessage("登录中...");
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(true);
        this.progressDialog.show();
    }
}
