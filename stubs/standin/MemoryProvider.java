/*
 * Base of the content provider stand-ins (contacts, SMS inbox) that tests and the start register
 * under Robolectric: one table of rows in memory, queried by "column = ?" and ordered by
 * "column [desc]"; every insert notifies the observers of the new row's URI.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MemoryProvider extends ContentProvider {

	private final List<ContentValues> rows = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		List<ContentValues> hits = new ArrayList<ContentValues>();
		// Only a single "column = ?" selection is understood, matched as a string against the
		// first argument; a real provider accepts any SQL WHERE clause.
		String column = selection == null ? null : selection.substring(0, selection.indexOf('=')).trim();
		for (ContentValues row : rows) {
			if (column == null || selectionArgs[0].equals(row.getAsString(column))) {
				hits.add(row);
			}
		}
		if (sortOrder != null) {
			final String[] order = sortOrder.trim().split("\\s+");
			Comparator<ContentValues> byColumn = new Comparator<ContentValues>() {
				@Override
				@SuppressWarnings("unchecked")
				public int compare(ContentValues a, ContentValues b) {
					return ((Comparable<Object>) a.get(order[0])).compareTo(b.get(order[0]));
				}
			};
			Collections.sort(hits, order.length > 1 && order[1].equalsIgnoreCase("desc")
					? Collections.reverseOrder(byColumn) : byColumn);
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : hits) {
			Object[] values = new Object[projection.length];
			for (int i = 0; i < projection.length; i++) {
				values[i] = row.get(projection[i]);
			}
			cursor.addRow(values);
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri row;
		synchronized (this) {
			ContentValues copy = new ContentValues(values);
			copy.put("_id", (long) rows.size() + 1);
			rows.add(copy);
			row = ContentUris.withAppendedId(uri, rows.size());
		}
		getContext().getContentResolver().notifyChange(row, null);
		return row;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletes nothing and reports 0 rows, unlike a real provider; update below likewise
		// changes nothing.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
