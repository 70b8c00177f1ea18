/*
 * Feedback form screen that validates the typed text, gathers two optional contact fields and
 * hands them to FeedbackSubmitTask. It does not extend BaseActivity, so it repeats the custom
 * title bar setup and the TBS.Page create, enter, leave and destroy calls itself. submitFeedback
 * does the network post and reports success as a boolean. The static helpers take the activity
 * explicitly, giving other classes a long toast and the left title button.
 */
package com.taobao.wireless.tbcharge.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.net.BizRequest;
import com.taobao.wireless.android.net.BizResponse;
import com.taobao.wireless.android.net.HttpHelper;
import com.taobao.wireless.android.util.Urls;
import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.account.AccountManager;

import java.io.IOException;

public class FeedbackActivity extends Activity {
    private EditText contentEditText;
    
    View panelView;
    Animation slideInAnimation;
    Animation slideOutAnimation;
    View feedbackOkView;
    View envelopeView;
    
    Animation.AnimationListener animationListener = new FeedbackAnimationListener(this);
    
    /**
     * Returns false for null content without sending any request. Otherwise it builds the
     * parameters, adding contact, source and session token only when present, posts them to the
     * feedback URL, and returns true only when the parsed response is non-null and its "status"
     * equals "ok". An IOException also yields false; other exceptions are not caught here.
     */
    final boolean submitFeedback(String content, String contact, String source) {
        boolean result;
        
        if (content == null) {
            result = false;
        } else {
            BizRequest request = new BizRequest();
            request.putParam("feedback", content);
            
            if (contact != null) {
                request.putParam("contact_info", contact);
            }
            
            if (source != null) {
                request.putParam("source", source);
            }
            
            AccountManager account = AccountManager.getInstance(getApplicationContext());
            if (account.isLoggedIn()) {
                // The session id is sent as "token" only for a logged-in user; feedback without it
                // is still posted.
                request.putParam("token", account.sessionId);
            }
            
            request.addCommonParams();
            
            try {
                BizResponse response = BizResponse.parse(HttpHelper.instance.post(Urls.feedbackUrl, request.buildParams(), null));
                // Calling "ok".equals rather than equals on the status keeps a null status from
                // throwing.
                if (response != null && "ok".equals(response.getString("status"))) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (IOException e) {
                result = false;
                e.printStackTrace();
            }
        }
        
        return result;
    }
    
    protected static String getPageName() {
        return "Feedback";
    }
    
    /**
     * Static, so a class holding a FeedbackActivity reference can show a long toast through it.
     */
    static void toastErrorMessage(FeedbackActivity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
    
    static View getTitleLeftButton(FeedbackActivity activity) {
        return activity.findViewById(R.id.title_event_left);
    }
    
    protected final void closeActivity() {
        finish();
    }
    
    protected final void onSubmitClicked() {
        TBS.Page.ctrlClicked("Feedback", CT.Button, "Feedback");
        
        // The text is trimmed, so input made only of whitespace counts as empty.
        String txt = contentEditText.getText().toString().trim();
        if (txt.equals("")) {
            Toast.makeText(this, "请输入您的意见或建议。", Toast.LENGTH_LONG).show();
        } else if (txt.length() < 5) {
            Toast.makeText(this, "内容不要少于5个字符哦。", Toast.LENGTH_LONG).show();
        } else {
            TBS.Page.ctrlClicked(FeedbackActivity.class.getName(), CT.Button, "submit");
            
            EditText textPhoneEdit = (EditText) findViewById(R.id.feedback_phone);
            String textPhone = textPhoneEdit.getText().toString();
            EditText textWangwangEdit = (EditText) findViewById(R.id.feedback_wangwang);
            String textWangwang = textWangwangEdit.getText().toString();
            
            // The keyboard is hidden through each of the three fields' window tokens, since any of
            // them may hold focus.
            InputMethodManager imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(textPhoneEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(textWangwangEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            imm = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(contentEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            // The contact string joins phone and wangwang with ";", so phone "123" with an empty
            // wangwang gives "123;".
            FeedbackSubmitTask task = new FeedbackSubmitTask(FeedbackActivity.this, txt, textPhone + ";" + textWangwang);
            // The task receives the trimmed content and the joined contact string.
            task.execute((Void[]) null);
        }
    }
    
    @Override
    public void finish() {
        super.finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, otherwise setFeatureInt below cannot apply the custom
        // title.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        TBS.Page.create(getClass().getName(), FeedbackActivity.getPageName());
        
        setContentView(R.layout.feedback_layout);
        this.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.base_title);
        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("意见反馈");
        
        ImageView imageView = new ImageView(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setBackgroundResource(R.drawable.title_sub_shadow_bg);
        addContentView(imageView, lp);
        
        FeedbackTitleClickListener listener = new FeedbackTitleClickListener(this);
        
        Button btnLeft = (Button) findViewById(R.id.title_event_left);
        btnLeft.setVisibility(View.VISIBLE);
        
        Button btnRight = (Button) findViewById(R.id.title_event_right);
        btnRight.setVisibility(View.VISIBLE);
        btnRight.setText("发送");
        
        // Both title buttons share one listener, which has to tell them apart.
        btnLeft.setOnClickListener(listener);
        btnRight.setOnClickListener(listener);
        
        contentEditText = (EditText) findViewById(R.id.feedback_content);
        // InputLimitWatcher follows the content field as it is edited.
        contentEditText.addTextChangedListener(new InputLimitWatcher(this));
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        TBS.Page.destroy(getClass().getName());
    }
    
    @Override
    protected void onPause() {
        TBS.Page.leave(getClass().getName());
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        TBS.Page.enter(getClass().getName());
    }
    
}
