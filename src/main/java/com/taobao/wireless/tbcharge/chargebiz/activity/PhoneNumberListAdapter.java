/*
 * Builds the contact picker list of PhoneNumberActivity. The constructor fills the activity's
 * index view with # and the letters A to Z. getView inflates one of two layouts, chosen by
 * getItemViewType. Contact rows get the activity's contactClickListener and show name, number and
 * a check box that is ticked when the entry is in selectedItems. Title rows show only the name,
 * and every row view is tagged with its ContactInfo.
 */
package com.taobao.wireless.tbcharge.chargebiz.activity;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.taobao.wireless.tbcharge.R;

import java.util.ArrayList;

/**
 * Shows the activity's static cachedList first, then contacts, as one list. Positions below
 * recentCount map to cachedList.
 */
final class PhoneNumberListAdapter implements ListAdapter {

  final PhoneNumberActivity activity;

  public PhoneNumberListAdapter(PhoneNumberActivity phoneNumberActivity) {
    this.activity = phoneNumberActivity;
    ArrayList indexItems = new ArrayList();
    indexItems.add("#");
    // The char loop walks A through Z, so the index has 27 entries counting the leading #.
    for (char c = 'A'; c <= 'Z'; c++) {
      indexItems.add(String.valueOf(c));
    }
    phoneNumberActivity.indexView.setItems(indexItems);
    // recentCount is read once here, and getCount, getItem and getItemViewType all rely on it.
    // Changes to cachedList after construction are not picked up.
    phoneNumberActivity.recentCount = PhoneNumberActivity.cachedList.size();
  }

  @Override
  public final boolean areAllItemsEnabled() {
    return false;
  }

  @Override
  public final int getCount() {
    return PhoneNumberActivity.contacts.size() + this.activity.recentCount;
  }

  @Override
  public final Object getItem(int i) {
    if (i < this.activity.recentCount) {
      return PhoneNumberActivity.cachedList.get(i);
    }
    // With recentCount 2, position 5 reads contacts index 3.
    return PhoneNumberActivity.contacts.get(i - this.activity.recentCount);
  }

  @Override
  public final long getItemId(int i) {
    // The position itself is the id, so ids shift when the lists change; this agrees with
    // hasStableIds returning false.
    return i;
  }

  // Entries without a number are section titles (type 1), the rest are contacts (type 0).
  @Override
  public final int getItemViewType(int i) {
    if (i < this.activity.recentCount) {
      return PhoneNumberActivity.cachedList.get(i).number == null ? 1 : 0;
    }
    return PhoneNumberActivity.contacts.get(i - this.activity.recentCount).number == null ? 1 : 0;
  }

  @Override
  public final View getView(int i, View view, ViewGroup viewGroup) {
    ContactInfo contactInfo = (ContactInfo) getItem(i);
    if (getItemViewType(i) == 0) {
      // The list hands back only views of the same type, since getViewTypeCount returns 2. The
      // click listener is therefore set once, when a contact row is inflated.
      if (view == null) {
        view = View.inflate(this.activity, R.layout.phone_number_list_item, null);
        view.setOnClickListener(this.activity.contactClickListener);
      }
      ((TextView) view.findViewById(R.id.item_title)).setText(contactInfo.name);
      ((TextView) view.findViewById(R.id.item_number)).setText(contactInfo.number);
      ((CheckBox) view.findViewById(R.id.item_check_box)).setChecked(this.activity.selectedItems.contains(contactInfo));
      view.setTag(contactInfo);
    } else {
      if (view == null) {
        view = View.inflate(this.activity, R.layout.phone_number_list_title_item, null);
      }
      ((TextView) view).setText(contactInfo.name);
      view.setTag(contactInfo);
    }
    return view;
  }

  @Override
  public final int getViewTypeCount() {
    return 2;
  }

  @Override
  public final boolean hasStableIds() {
    return false;
  }

  @Override
  public final boolean isEmpty() {
    // isEmpty reports false even when both lists are empty.
    return false;
  }

  @Override
  public final boolean isEnabled(int i) {
    // Every position reports disabled, so rows are not selectable list items. Contact rows take
    // clicks through the listener set on the row view in getView.
    return false;
  }

  @Override
  public final void registerDataSetObserver(DataSetObserver dataSetObserver) {
  }

  @Override
  public final void unregisterDataSetObserver(DataSetObserver dataSetObserver) {
  }
}
