/*
 * Login screen that reads the username, password and optional check code through the listener
 * classes in this package and runs the login on a LoginTask. It keeps recently used names in
 * private shared preferences for a pick-list dialog. start() stores a static callback before
 * launching the screen, and finish() posts that callback once, after a successful login or a back
 * press alike.
 */
package com.taobao.wireless.tbcharge.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.common.BaseActivity;

import java.util.ArrayList;

public class LoginActivity extends BaseActivity {
    /**
     * Message code that LoginTask sends to checkCodeHandler to start a check-code fetch.
     */
    final static int HANDLER_CHECK_CODE_MESSAGE = 1;
    // posted once when the login screen is closed
    private static Runnable finishCallback = null;
    private static Handler finishHandler = new Handler();
    /**
     * Recent names in memory, most recent first. getRecentUsers fills the list lazily from
     * preferences, and saveRecentUser updates it.
     */
    private ArrayList recentUsers = null;
    AccountManager loginManager;
    CheckBox checkBox = null;

    private DialogInterface.OnClickListener userSelectListener = new SelectUserListener(this);

    Handler checkCodeHandler = new CheckCodeHandler(this);


    /**
     * Overwrites any earlier callback, so only the runnable from the latest start call is posted
     * when the screen finishes.
     */
    public static void start(Context context, Runnable runnable) {
        finishCallback = runnable;
        Intent intent = new Intent();
        intent.setClass(context.getApplicationContext(), LoginActivity.class);
        context.startActivity(intent);
    }

    @Override
    public final String getPageName() {
        return "Login";
    }

    // the title button opens the SMS composer for registration
    @Override
    protected final void onTitleButtonClick(View button) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:5550100"));
        intent.putExtra("sms_body", "TB");
        startActivity(intent);
        super.onTitleButtonClick(button);
    }

    /**
     * Removes every copy of newUser, puts it in front and writes up to five space-joined names
     * under one preference key. Returns the commit result, or false for null or empty input.
     * Example: with list [a, b, c] and newUser b, the loop runs i=2..0 and removes index 1, so
     * j=2; the list becomes [b, a, c], j becomes 3, and "b a c" is stored. With five names and a
     * new one, j reaches 6 and is capped to 5, so the sixth name stays only in memory.
     */
    public final boolean saveRecentUser(String newUser) {
        boolean result = false;
        if (newUser != null && !newUser.equals("")) {
            if (recentUsers == null) {
                recentUsers = new ArrayList();
            }
            int i = recentUsers.size();
            int j = i;
            i--;

            while (i >= 0) {
                if (newUser.equals(recentUsers.get(i))) {
                    recentUsers.remove(i);
                    j--;
                }
                i--;
            }

            // most recent first, at most 5 names are stored
            recentUsers.add(0, newUser);
            if (++j > 5) {
                j = 5;
            }

            final SharedPreferences sharedPreferences = getSharedPreferences("charge_default_preference", MODE_PRIVATE);
            String user = "";
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // The key is rewritten on each pass with the growing string. The last write holds all
            // j names and is the one committed.
            for (i = 0; i < j; i++) {
                user = user + (String) recentUsers.get(i);
                if (i != j - 1) {
                    user = user + " ";
                }
                editor.putString("recent_login_user_names_in_LoginActivity", user);
            }
            result = editor.commit();

        }
        return result;
    }

    /**
     * Loads once per activity instance. It splits the stored string on spaces and skips blank
     * pieces, so a missing key yields an empty list.
     */
    public final ArrayList getRecentUsers() {
        if (recentUsers == null) {
            final SharedPreferences sharedPreferences = getSharedPreferences("charge_default_preference", MODE_PRIVATE);
            final String recentUserNames = sharedPreferences.getString("recent_login_user_names_in_LoginActivity", "");
            recentUsers = new ArrayList();
            String[] names = recentUserNames.split(" ");

            for (String name : names) {
                if (name != null && !name.trim().equals("")) {
                    recentUsers.add(name);
                }
            }
        }
        return recentUsers;
    }

    @Override
    public void finish() {
        // Cleared after posting so that a repeated finish does not run the callback twice.
        if (finishCallback != null) {
            finishHandler.post(finishCallback);
            finishCallback = null;
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.login_layout);
        setupTitleBar("用户登录");
        ((Button) findViewById(R.id.title_event_right)).setText("注册");
        setTitleButtonVisible(2, true);
        loginManager = AccountManager.getInstance(this);
        EditText editText = (EditText) findViewById(R.id.user_name);
        String usernameStr = loginManager.getUserName();
        if (usernameStr != null) {
            editText.setText(usernameStr);
        }
        findViewById(R.id.changecheckcode).setOnClickListener(new ChangeCheckCodeListener(this));

        findViewById(R.id.tw_login).setOnClickListener(new LoginClickListener(this));

        checkBox = (CheckBox) this.findViewById(R.id.Check);

        // The dropdown button appears only when at least one name was saved earlier.
        final View btnUsername = findViewById(R.id.btn_username);
        final int recentUserCount = getRecentUsers().size();
        if (recentUserCount > 0) {
            btnUsername.setOnClickListener(new ShowUserDropdownListener(this));
            btnUsername.setVisibility(View.VISIBLE);
        } else {
            btnUsername.setVisibility(View.GONE);
        }
    }

    @Override
    protected Dialog onCreateDialog(int dialogId) {
        Dialog dialog = null;
        switch (dialogId) {
            // Dialog 122 is the recent-user pick list. Its items are copied from getRecentUsers
            // when the dialog is created, index 0 is preselected, and SelectUserListener maps the
            // chosen position back into that list.
            case 122:
                final ArrayList usernames = getRecentUsers();
                final int usernamesSize = usernames.size();
                final String[] items = new String[usernamesSize];
                for (int i = 0; i < usernamesSize; i++) {
                    items[i] = (String) usernames.get(i);
                }
                dialog = new AlertDialog.Builder(this)
                        .setTitle("请选择账号")
                        .setSingleChoiceItems(items, 0, userSelectListener)
                        .create();
                break;
            default:
                dialog = super.onCreateDialog(dialogId);
                break;
        }
        return dialog;
    }
}
