/*
 * Adapts a list of account maps to drop-down rows, each showing the map's username entry. The list
 * is fetched from SdkStore when the adapter is built and again on every notifyDataSetChanged.
 */
package com.lorretra.xysdk.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import com.lorretra.xysdk.request.SdkStore;
import com.lorretra.xysdk.tools.ResourceUtil;

/**
 * The remembered accounts (SdkStore.getRememberedAccounts) shown in the login drop-down.
 */
final class UsernameAdapter extends BaseAdapter {
	final LoginDialog dialog;
	ArrayList<HashMap<String, String>> accounts;

	UsernameAdapter(LoginDialog dialog) {
		this.dialog = dialog;
		accounts = SdkStore.getRememberedAccounts();
	}

	@Override
	public final void notifyDataSetChanged() {
		// Re-read before observers are told, so getCount and getView see the accounts saved now
		// rather than the list taken at construction.
		accounts = SdkStore.getRememberedAccounts();
		super.notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return accounts.size();
	}

	@Override
	public final Object getItem(int position) {
		return accounts.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// The item layout is inflated only when no recycled row is offered. A recycled row keeps
		// its old text until the setText below, which runs for every row.
		if (convertView == null) {
			convertView = LayoutInflater.from(dialog).inflate(
					ResourceUtil.getResId(dialog.getApplicationContext(), "layout", "xysdk_pop_item_view"), parent, false);
		}
		TextView text = (TextView) convertView.findViewById(ResourceUtil.getResId(dialog.getApplicationContext(), "id",
				"xysdk_pop_item_text"));
		text.setText(accounts.get(position).get("username"));
		return convertView;
	}
}
