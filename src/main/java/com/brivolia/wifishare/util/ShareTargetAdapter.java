/*
 * List adapter that shows share targets, drawing each ResolveInfo as its app label and icon in a
 * share_text_item row. It uses the owning ShareMenu's context both for inflation and for the
 * PackageManager.
 */
package com.brivolia.wifishare.util;

import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.erweima.wifimm.R;

import java.util.ArrayList;
import java.util.List;

final class ShareTargetAdapter extends BaseAdapter {
	private List<ResolveInfo> items = new ArrayList<ResolveInfo>();
	final ShareMenu owner;

	/**
	 * The given list replaces the empty default and is used directly; its elements are cast to
	 * ResolveInfo in getView.
	 */
	public ShareTargetAdapter(ShareMenu shareMenu, List items) {
		owner = shareMenu;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, but the label and icon are reloaded from the PackageManager on
		// every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(owner.context).inflate(
					R.layout.share_text_item, null);
		}
		ResolveInfo resolveInfo = items.get(position);
		String caption = resolveInfo.loadLabel(owner.context.getPackageManager()).toString();

		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		tvName.setText(caption);
		ImageView ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
		ivIcon.setImageDrawable(resolveInfo.loadIcon(owner.context.getPackageManager()));
		return convertView;
	}
}
