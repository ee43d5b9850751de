// Small working replacement of the com.hoangcaodevsdk SDK, written from the app's calls: the drawer list adapter.
package com.hoangcaodevsdk.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

/** Section titles in bold on gray, settings with a check mark, the other rows as plain text. */
public class OptionAdapter extends ArrayAdapter<OptionItem> {

	private static final int PLAIN = 0, TOGGLE = 1, HEADER = 2;

	public OptionAdapter(Activity activity) {
		super(activity, 0);
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		final OptionItem item = getItem(position);
		return item.mIsHeader ? HEADER : item.mIsToggle ? TOGGLE : PLAIN;
	}

	@Override
	public boolean isEnabled(int position) {
		final OptionItem item = getItem(position);
		return !item.mIsHeader && !item.mIsDisabled;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OptionItem item = getItem(position);
		final int type = getItemViewType(position);
		TextView view = (TextView) convertView;
		if (view == null) {
			view = (TextView) LayoutInflater.from(getContext()).inflate(type == TOGGLE
					? android.R.layout.simple_list_item_checked : android.R.layout.simple_list_item_1, parent, false);
			if (type == HEADER) {
				view.setTypeface(Typeface.DEFAULT_BOLD);
				view.setTextColor(Color.WHITE);
				view.setBackgroundColor(Color.GRAY);
			}
		}
		view.setText(item.mTitle);
		if (type == TOGGLE) ((CheckedTextView) view).setChecked(item.mIsChecked);
		return view;
	}
}
