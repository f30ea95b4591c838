/*
 * Both share methods build an ACTION_SEND intent and pass it to showTargets: plain text as
 * text/plain, or a PNG file stream with a subject and text. showTargets asks the package manager
 * for every activity that resolves the intent and lists them in a dialog through
 * ShareTargetAdapter. On a pick, it sets that activity as the intent's explicit component and
 * starts it. The context passed to each call, not the one kept in the field, shows the dialog and
 * starts the app.
 */
package com.brivolia.wifishare.util;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.erweima.wifimm.R;

import java.io.File;
import java.util.List;

/**
 * The share chooser: a dialog listing the installed apps that take the share, which starts the
 * one picked.
 */
public final class ShareMenu {
	final Context context;

	public ShareMenu(Context context) {
		this.context = context;
	}

	public void share(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		showTargets(context, intent);
	}

	public void shareWithImage(Context context, String title, String text, String imagePath) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		showTargets(context, intent);
	}

	private void showTargets(final Context context, final Intent intent) {
		// An empty list still shows the dialog, with no rows.
		final List<ResolveInfo> targets = context.getPackageManager().queryIntentActivities(intent, 0);
		new AlertDialog.Builder(context).setTitle(R.string.share)
				.setAdapter(new ShareTargetAdapter(this, targets), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ResolveInfo target = targets.get(which);
						intent.setComponent(new ComponentName(target.activityInfo.packageName,
								target.activityInfo.name));
						context.startActivity(intent);
					}
				}).show();
	}
}
