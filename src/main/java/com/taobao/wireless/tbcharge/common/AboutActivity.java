package com.taobao.wireless.tbcharge.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.android.net.HttpHelper;
import com.taobao.wireless.android.upgrade.UpgradeChecker;
import com.taobao.wireless.android.util.DeviceInfo;
import com.taobao.wireless.tbcharge.R;

/**
 * 关于界面。
 *
 */
public class AboutActivity extends BaseActivity implements OnClickListener {
	private View appRecommendView = null;
	private View feedbackView = null;
	private View tellFriendView = null;
	private View checkUpdateView = null;
	
	@Override
	public final String getPageName() {
		return "About";
	}
	
	@Override
	public void onClick(View v) {
		// Views are compared by reference, so this works only for the exact instances stored in
		// onCreate. A click from any other view falls through every branch and does nothing.
		if (v == appRecommendView) {
			TBS.Page.ctrlClicked(getPageName(), CT.Button, "RecommendApp");
			Intent intent = new Intent();
			intent.setClass(this, AppRecommendActivity.class);
			startActivity(intent);
			
		} else if (v == feedbackView) {
			TBS.Page.ctrlClicked(getPageName(), CT.Button, "FeedBack");
			Intent intent = new Intent();
			intent.setClass(this, FeedbackActivity.class);
			startActivity(intent);
			
		} else if (v == tellFriendView) {
			TBS.Page.ctrlClicked(getPageName(), CT.Button, "TellFriend");
			
			// An "smsto:" URI with no number lets the user choose the recipient in the messaging
			// app, while the "sms_body" extra prefills the text.
			Uri uri = Uri.parse("smsto:");
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			String content = "我在使用示例应用。充值快捷实惠，还可以批量充，推荐给你，下载地址：http://m.download.example/p/8";
			intent.putExtra("sms_body", content);
			startActivity(intent);
			
		} else if (v == checkUpdateView) {
			TBS.Page.ctrlClicked(getPageName(), CT.Button, "CheckUpgrade");
			
			UpgradeChecker checker = new UpgradeChecker(this, HttpHelper.instance);
			// Passes the installed package name and version name from DeviceInfo to the checker.
			checker.checkUpgrade(DeviceInfo.packageName, DeviceInfo.versionName, false);
			
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.about_page_layout);
        setupTitleBar("关于");
        
        TextView tv = (TextView)findViewById(R.id.about_version_date_time);
        String appCopyrightYears = getResources().getString(R.string.app_copyright_date_time);
        tv.setText("V"+DeviceInfo.versionName+" ("+appCopyrightYears+")");
        
        // 事件
        appRecommendView = this.findViewById(R.id.app_recommendation);
        // These rows can only be found after setContentView; before it, findViewById returns null
        // and setOnClickListener would throw.
        appRecommendView.setOnClickListener(this);
        
        feedbackView = this.findViewById(R.id.feedback);
        feedbackView.setOnClickListener(this);
        
        tellFriendView = this.findViewById(R.id.friends_recommendation);
        tellFriendView.setOnClickListener(this);
        
        checkUpdateView = this.findViewById(R.id.check_update);
        checkUpdateView.setOnClickListener(this);
    }
	
}
