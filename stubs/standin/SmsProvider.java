/*
 * Stand-in for the phone's SMS provider (authority sms), for the balance replies that
 * BalanceSmsObserver and ChargeBalanceSmsObserver read from content://sms/inbox. Tests and the
 * start register it (Robolectric.setupContentProvider(SmsProvider.class, "sms")); receive puts a
 * new unread message in the inbox and notifies the observers of content://sms/.
 */
package standin;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

public class SmsProvider extends MemoryProvider {

	/** A message from address with this body arrives now, unread. */
	public static Uri receive(Context context, String address, String body) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("body", body);
		return context.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		// Only date and read get defaults; the platform SMS provider also marks inbox rows with a
		// type column.
		if (!row.containsKey("date")) {
			row.put("date", System.currentTimeMillis());
		}
		if (!row.containsKey("read")) {
			row.put("read", 0);
		}
		return super.insert(uri, row);
	}
}
