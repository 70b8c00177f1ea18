/*
 * Contact picker for phone numbers. prepareData reads contacts into the static list, mixes in
 * letter headers (entries with a null number), sorts them, prunes empty headers and records each
 * header's position in indexPositions. The activity shows that list, jumps by letter and returns
 * the picked numbers. The static fields outlive any one instance; prepareState goes from 0 to 1 in
 * startPrepare and to 2 in setPrepareFinished.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.wireless.tbcharge.ChargeHelper;
import com.taobao.wireless.tbcharge.KeyValuePair;
import com.taobao.wireless.tbcharge.R;
import com.taobao.wireless.tbcharge.chargebiz.view.IndexView;
import com.taobao.wireless.tbcharge.common.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 类PhoneNumberActivity.java的实现描述：手机联系人列表
 * 
 */
public class PhoneNumberActivity extends BaseActivity {
	static HashMap<String, Integer> indexPositions = new HashMap<String, Integer>();
	static ArrayList<ContactInfo> contacts = new ArrayList<ContactInfo>();
	static Handler handler = null;
	static int prepareState = 0;
	static ArrayList<ContactInfo> cachedList;

	public static void startPrepare(Context context) {
		prepareState = 1;
		new ContactDataLoadThread(context).start();
	}

	ListView listView = null;
	IndexView indexView = null;
	PhoneNumberListAdapter adapter = null;
	TextView indicatorView = null;
	int maxSelect = 5;
	ArrayList<ContactInfo> selectedItems = new ArrayList<ContactInfo>();
	int recentCount = 0;
	View.OnClickListener contactClickListener = new ContactItemClickListener(this);

	@Override
	public final String getPageName() {
		return "PhoneBook";
	}

	@Override
	protected final void onTitleButtonClick(View v) {
		Intent data = new Intent();
		int count = selectedItems.size();
		ArrayList<KeyValuePair> list = new ArrayList<KeyValuePair>();
		for (int i = 0; i < count; i++) {
			ContactInfo item = selectedItems.get(i);
			KeyValuePair pair = new KeyValuePair();
			pair.value = item.name;
			pair.key = item.number;
			int pairCount = list.size();
			boolean exist = false;
			for (int j = 0; j < pairCount; j++) {
				KeyValuePair p = list.get(j);
				if (p.key.equals(pair.key)) {
					if (p.value == null && pair.value == null) {
						exist = true;
						break;
					} else if (p.value != null && p.value.equals(pair.value)) {
						exist = true;
						break;
					}
				}
			}
			if (!exist) {
				list.add(pair);
			}
		}
		data.putExtra("selected_numbers", list);
		this.setResult(RESULT_OK, data);
		this.finish();
	}

	@Override
	protected final void onLeave() {
		super.onLeave();
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.phone_number_selector_activity_layout);
		setupTitleBar("联系人");
		this.setTitleButtonVisible(2, true);
		Button rightButton = (Button) findViewById(R.id.title_event_right);
		rightButton.setText("确定");
		// Assigned to the static field, so each onCreate replaces the handler left by an earlier
		// instance.
		handler = new NumberListHandler(PhoneNumberActivity.this);

		// 联系人选取
		Intent selectIntent = this.getIntent();
		maxSelect = selectIntent.getIntExtra("max_select", 5);

		indexView = (IndexView) findViewById(R.id.index_view);
		listView = (ListView) findViewById(R.id.list_view_main);
		this.indicatorView = (TextView) findViewById(R.id.index_view_indicator);

		// sendEmptyMessage only queues message 1, so it is handled after onCreate has looked up
		// the views above.
		handler.sendEmptyMessage(1);
		indexView.setOnIndexListener(new LetterIndexListener(this));
	}

	/**
	 * Builds sortKey from at most the first three characters of the name. Each character adds its
	 * first pinyin4j reading when it has one, otherwise the lower-cased character itself. Example:
	 * "Tom Smith" gives "tom"; a null or empty name gives "".
	 */
	private static void fillPinyin(ContactInfo info) {
		if (info.name == null || info.name.equals("")) {
			info.sortKey = "";
			return;
		}
		int nameLength = info.name.length();
		int letterCount = nameLength > 3 ? 3 : nameLength;
		info.sortKey = "";
		for (int j = 0; j < letterCount; j++) {
			String[] pinyinArray = PinyinHelper
					.toHanyuPinyinStringArray(info.name.charAt(j));
			if (pinyinArray != null && pinyinArray.length > 0) {
				info.sortKey += pinyinArray[0];
			} else {
				info.sortKey += info.name.toLowerCase().charAt(j);
			}
		}
	}

	// 读取联系人，插入字母分组标题并记录各标题位置
	static void prepareData(Context context) {
		Log.d("PhoneNumberActivity", "in prepareData");
		contacts.clear();
		indexPositions.clear();
		// ContactsContract exists from API level 5; older devices use the legacy Contacts.Phones
		// table. Both queries return the number in column 0 and the display name in column 1.
		if (Build.VERSION.SDK_INT >= 5) {
			Cursor cursor = context.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					new String[] { "data1", "display_name" }, null, null, "display_name");
			while (cursor.moveToNext()) {
				String name = cursor.getString(1);
				String number = cursor.getString(0);
				ContactInfo info = new ContactInfo();
				info.number = ChargeHelper.normalizePhone(number);
				// Numbers that normalizePhone rejects (null) are skipped. From here on, a null
				// number marks a section header, never a contact.
				if (info.number != null) {
					info.name = name;
					fillPinyin(info);
					contacts.add(info);
				}
			}
			cursor.close();
		} else {
			Cursor cursor = context.getContentResolver().query(
					Contacts.Phones.CONTENT_URI,
					new String[] { "number", "display_name" }, null, null, "display_name");
			while (cursor.moveToNext()) {
				String name = cursor.getString(1);
				String number = cursor.getString(0);
				ContactInfo info = new ContactInfo();
				info.number = ChargeHelper.normalizePhone(number);
				if (info.number != null) {
					info.name = name;
					fillPinyin(info);
					contacts.add(info);
				}
			}
			cursor.close();
		}
		Log.d("PhoneNumberActivity", "in prepareData read db done");
		// 分组标题没有号码
		for (char letter = 'A'; letter <= 'Z'; letter++) {
			ContactInfo header = new ContactInfo();
			header.name = String.valueOf(letter);
			// Header sort keys are lower-case, like the keys fillPinyin builds for Latin names.
			header.sortKey = header.name.toLowerCase();
			contacts.add(header);
		}
		ContactComparator comparator = new ContactComparator();
		Collections.sort(contacts, comparator);
		// 去掉没有联系人的分组标题
		for (int i = contacts.size() - 2; i >= 0; i--) {
			if (contacts.get(i).number == null && contacts.get(i + 1).number == null) {
				contacts.remove(i);
			}
		}
		// The loop never removes the last element, so a trailing header is dropped here. After the
		// loop the list holds at least one entry, because 26 headers were added.
		int size = contacts.size();
		if (contacts.get(size - 1).number == null) {
			contacts.remove(size - 1);
		}
		// Contacts that sort ahead of every header get a leading '#' header so they are reachable
		// from the index.
		if (contacts.size() > 0 && contacts.get(0).number != null) {
			ContactInfo header = new ContactInfo();
			header.name = "#";
			header.sortKey = header.name;
			contacts.add(0, header);
		}
		int count = contacts.size();
		// Positions are recorded only after all removals and the '#' insertion, since each of
		// those shifts later indexes.
		for (int i = 0; i < count; i++) {
			if (contacts.get(i).number == null) {
				indexPositions.put(contacts.get(i).name, i);
			}
		}
		Log.d("PhoneNumberActivity", "in prepareData out");
	}

	static int setPrepareFinished() {
		prepareState = 2;
		return 2;
	}
}
