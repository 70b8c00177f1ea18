/*
 * Stand-in for the phone's contacts provider (authority com.android.contacts), for the phone-number
 * lookups of ChargeHelper.getContactName and PhoneNumberActivity.prepareData. Tests and the start
 * register it (Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts"))
 * and fill it with add.
 */
package standin;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

public class ContactsProvider extends MemoryProvider {

	/** Adds a contact's phone number (columns display_name, data1). */
	public static Uri add(Context context, String name, String number) {
		ContentValues values = new ContentValues();
		values.put(Phone.DISPLAY_NAME, name);
		values.put(Phone.NUMBER, number);
		return context.getContentResolver().insert(Phone.CONTENT_URI, values);
	}
}
