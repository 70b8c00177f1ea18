/*
 * Shared helpers for the charge app: channel and statistics setup, opening screens from link
 * types, contact name lookup and phone number checks. loadChannel fills clientSource and ttid from
 * config.properties, and initTbs passes clientSource to statistics, so loadChannel has to run
 * first for the configured channel to be used. For the phone, game and QQ link types, openLink
 * delegates to getChargeIntent, which picks a screen from the user's charge history.
 */
package com.taobao.wireless.tbcharge;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.wireless.tbcharge.chargebiz.activity.GameFirstChargeActivity;
import com.taobao.wireless.tbcharge.chargebiz.activity.GameSelectChargeActivity;
import com.taobao.wireless.tbcharge.chargebiz.activity.PhoneInputChargeActivity;
import com.taobao.wireless.tbcharge.chargebiz.activity.PhoneSelectChargeActivity;
import com.taobao.wireless.tbcharge.chargebiz.recharge.ChargeHistory;
import com.taobao.wireless.tbcharge.common.MsgDetailActivity;
import com.taobao.wireless.tbcharge.common.WebViewActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 通用功能和跳转方法
 */
public final class ChargeHelper {

	/**
	 * Maps a CLIENT_SOURCE value (column 0) to a ttid string (column 1). loadChannel scans the
	 * rows in order and takes the first row whose column 0 equals clientSource exactly, case
	 * included.
	 */
	private static String[][] channelTable = new String[][] { new String[] {
			"3G", "223200@chongzhi_android_1.0.0" }, new String[] { "360",
			"270200@chongzhi_android_1.0.0" }, new String[] { "Ucsky_web",
			"240200@chongzhi_android_1.0.0" }, new String[] { "Sina",
			"230200@chongzhi_android_1.0.0" }, new String[] {
			"Android_market_web", "218200@chongzhi_android_1.0.0" },
			new String[] { "Android_web", "207200@chongzhi_android_1.0.0" },
			new String[] { "Zhangshang_app_store",
					"217200@chongzhi_android_1.0.0" }, new String[] {
					"Jifeng_web", "220200@chongzhi_android_1.0.0" },
			new String[] { "Tencent_download",
					"500058@chongzhi_android_1.0.0" }, new String[] {
					"91_assistant", "208200@chongzhi_android_1.0.0" },
			new String[] { "android_market", "212200@chongzhi_android_1.0.0" },
			new String[] { "Wandoujia", "500063@chongzhi_android_1.0.0" },
			new String[] { "Qiku", "600352@chongzhi_android_1.0.0" },
			new String[] { "Lenovo_lephone_app_store",
					"203200chongzhi_android_1.0.0" }, new String[] {
					"Taobao_chongzhi_web", "700060@chongzhi_android_1.0.0" },
			new String[] { "Taobao_download_wap",
					"206200@chongzhi_android_1.0.0" }, new String[] {
					"Taobao_offical_web", "215200@chongzhi_android_1.0.0" },
			new String[] { "wosou", "700199@chongzhi_android_1.0.0" },
			new String[] { "qilizi", "700198@chongzhi_android_1.0.0" },
			new String[] { "baoping", "276200@chongzhi_android_1.0.0" },
			new String[] { "feipeng_download", "700072@chongzhi_android_1.0.0" },
			new String[] { "youyi_market", "222200@chongzhi_android_1.0.0" },
			new String[] { "antapp", "278200@chongzhi_android_1.0.0" },
			new String[] { "endu_web", "251200@chongzhi_android_1.0.0" },
			new String[] { "sohu", "238200@chongzhi_android_1.0.0" },
			new String[] { "163app", "600214@chongzhi_android_1.0.0" },
			new String[] { "dangle_web", "221200@chongzhi_android_1.0.0" },
			new String[] { "aimi_software", "250200@chongzhi_android_1.0.0" },
			new String[] { "anfeng_download",
					"279200@chongzhi_android_1.0.0" },
			new String[] { "wangwang",
					"220200@chongzhi_android_1.0.0" },
			new String[] { "anzhi_market", "219200@chongzhi_android_1.0.0" } };

	/**
	 * Keeps this default unless loadChannel finds clientSource in channelTable.
	 */
	public static String ttid = "default_ttid";
	/**
	 * -1 means the density has not been read yet. The first dipToPx call stores the density of the
	 * Context it is given, and later calls reuse that value.
	 */
	private static float density = -1f;
	public static final String[] rechargeAmounts = { "10", "20", "30", "50",
			"100", "200", "300", "500" };
	public static String TYPE_QQ = "QQ";
	public static String TYPE_GAME = "GAME";
	public static String TYPE_PHONE = "PHONE";

	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel. At density 1.5, 11 dip gives 16.5
	 * + 0.5 = 17.0, so the result is 17 px.
	 */
	public static int dipToPx(final Context context, final float dip) {
		if (density < 0) {
			density = context.getResources().getDisplayMetrics().density;
		}
		return (int) (dip * density + 0.5f);
	}
	
	/**
	 * Returns an Intent for the charge flow without starting it. A null or unrecognised type gives
	 * an Intent with no target class.
	 */
	public static Intent getChargeIntent(Context context, String type) {
		Intent intent = new Intent();
		if (type != null) {
			if (type.equals(TYPE_PHONE)) {
				// A user with no recent phone charges gets the input screen; anyone else gets the
				// selection screen.
				if (ChargeHistory.getInstance().getRecentCharges().size() == 0) {
					intent.setClass(context, PhoneInputChargeActivity.class);
				} else {
					intent.setClass(context, PhoneSelectChargeActivity.class);
				}

				intent.putExtra("is_root_activity", true);
				intent.putExtra("first_load", true);
			} else if (type.equals(TYPE_QQ)) {
				// QQ and game charging share the same two screens. Whether a history exists
				// decides between the first-time screen and the select screen, and the charge_type
				// extra tells the screen which flow it is in.
				if (ChargeHistory.getInstance().getQqHistory().size() > 0) {
					intent.setClass(context, GameSelectChargeActivity.class);
				} else {
					intent.setClass(context, GameFirstChargeActivity.class);
				}
				intent.putExtra("charge_type", TYPE_QQ);
			} else if (type.equals(TYPE_GAME)) {
				if (ChargeHistory.getInstance().getGameHistory().size() > 0) {
					intent.setClass(context, GameSelectChargeActivity.class);
				} else {
					intent.setClass(context, GameFirstChargeActivity.class);
				}
				intent.putExtra("charge_type", TYPE_GAME);
			}
		}

		return intent;
	}
	
	/**
	 * Returns the display name of the first contact row whose number matches. If no row matches,
	 * or the name is blank, it returns a fixed label instead.
	 */
	public static String getContactName(String phoneNumber, Context context) {

		String name = "";
		ContentResolver cr = context.getContentResolver();

		// ContactsContract exists from API level 5; older devices query the Contacts.Phones
		// provider with the same shape of query.
		if (android.os.Build.VERSION.SDK_INT >= 5) {
			String[] projection = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME };
			String selection = ContactsContract.CommonDataKinds.Phone.NUMBER
					+ " = ?";
			// The NUMBER column is compared with =, so only an identical stored string matches. A
			// number saved with spaces or a country prefix does not match the bare digits.
			Cursor cursor = cr.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					projection, selection,
					new String[] { String.valueOf(phoneNumber) }, null);
			if (cursor.moveToNext()) {
				name = cursor.getString(0);
			}
			cursor.close();

		} else {

			String[] projection = { Contacts.Phones.DISPLAY_NAME };
			String selection = Contacts.Phones.NUMBER + " = ?";

			Cursor cursor = cr.query(Contacts.Phones.CONTENT_URI, projection,
					selection,
					new String[] { String.valueOf(phoneNumber) },
					null);
			if (cursor.moveToNext()) {
				name = cursor.getString(0);
			}
			cursor.close();
		}

		// 如果号码没有联系人则不显示
		if (name == null || name.trim().equals("")) {
			// A missing row, an empty name or a name of only whitespace all end up here.
			return "未知号码";
		} else {
			return name;
		}
	}
	
	/**
	 * 初始化统计策略
	 */
	public static void initTbs(Activity activity) {
		TBS.setKey("YOUR_APP_KEY", "YOUR_APP_SECRET");
		// Uses clientSource as it stands at call time, which is "default" unless loadChannel has
		// already run.
		TBS.setChannel(clientSource);
		TBS.init(activity.getApplicationContext(), new TbsInitLogger());
	}
	
	public static void uninitTbs(){
		TBS.uninit();
	}

	public static String clientSource = "default";
	/**
	 * A missing asset or a read error is swallowed, leaving clientSource and ttid unchanged. A
	 * source that is not in channelTable updates clientSource but leaves ttid as it was.
	 */
	public static void loadChannel(Context context) {
		// 通过asset获得如下属性值
		AssetManager am = context.getAssets();
		try {
			Properties pro = new Properties();
			InputStream in = am.open("config.properties");
			pro.load(in);
			if (pro.containsKey("CLIENT_SOURCE")) {
				clientSource = pro.getProperty("CLIENT_SOURCE");
			}
			in.close();
			for (int i = 0, len = channelTable.length; i < len; ++i) {
				if (clientSource.equals(channelTable[i][0])) {
					ttid = channelTable[i][1];
					break;
				}
			}
		} catch (IOException e) {
		}
	}

	/**
	 * 打开链接
	 */
	public static void openLink(Context context, String linkUrl,
			String linkType, String adsTitle, String source) {
		// A click is recorded only when source is non-empty, using the context's class name as the
		// page name.
		if(source != null && source.length() > 0){
			TBS.Page.ctrlClicked(context.getClass().getName(), CT.Bar, source);
		}
		// Link types match by name without regard to case, or exactly by the numeric codes "2" to
		// "5". A null or unknown type matches no branch, so nothing opens. For example, "PHONE"
		// and "3" both open the phone charge flow.
		if ("http".equalsIgnoreCase(linkType)) {// web广告
			Intent intent = new Intent(context, WebViewActivity.class);
			intent.putExtra("url", linkUrl);
			//title为空的时候不设置
			if(!TextUtils.isEmpty(adsTitle)){
				intent.putExtra("title", adsTitle);
			}
			context.startActivity(intent);
		} else if ("msgDetail".equalsIgnoreCase(linkType)) {// 启动消息详情页面
			Intent intent = new Intent(context, MsgDetailActivity.class);
			intent.putExtra("data", linkUrl);
			context.startActivity(intent);
		} else if ("index".equalsIgnoreCase(linkType) || "2".equals(linkType)) {
			Intent intent = new Intent();
			intent.setClass(context, WelcomeActivity.class);
			// CLEAR_TOP reuses a WelcomeActivity already in the task and closes the screens above
			// it, rather than stacking a second copy.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(intent);
		} else if ("phone".equalsIgnoreCase(linkType) || "3".equals(linkType)) {// 话费充值
			context.startActivity(getChargeIntent(context, TYPE_PHONE));
		} else if ("game".equalsIgnoreCase(linkType) || "5".equals(linkType)) {// 游戏充值
			context.startActivity(getChargeIntent(context, TYPE_GAME));
		} else if ("qq".equalsIgnoreCase(linkType) || "4".equals(linkType)) {// QQ充值
			context.startActivity(getChargeIntent(context, TYPE_QQ));
		}
	}
	
	public static boolean isPhoneNumber(String phoneNumber){
		// Spaces and hyphens are removed first. The whole string must then be an optional 86-style
		// prefix followed by 11 digits starting with 1, so "+86 139-1234-5678" passes. A null
		// argument throws.
		phoneNumber = phoneNumber.replace(" ", "").replace("-", "");
		// +86 86 086 0086
		return phoneNumber.matches("(\\+86|86|086|0086)?1\\d{10}");
	}
	
	public static String normalizePhone(String phoneNumber){
		phoneNumber = phoneNumber.replace(" ", "").replace("-", "");
		if(phoneNumber.matches("(\\+86|86|086|0086)?1\\d{10}")){
			// Keeping the last 11 characters drops any accepted prefix, so "008613912345678"
			// becomes "13912345678". Input that fails the pattern gives null.
			return phoneNumber.substring(phoneNumber.length() - 11);
		}else{
			return null;
		}
	}
}
