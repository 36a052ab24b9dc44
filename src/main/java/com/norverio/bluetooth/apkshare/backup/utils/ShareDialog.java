/*
 * Offers two actions for one app's APK from a small dialog. Save starts GetApk to copy the file
 * into the backup folder, and share sends it through a system chooser. On API 17 and below, share
 * uses shareApk, a plain send of the file. Above that it uses sendApp, which builds a chooser of
 * targeted send intents carrying the file or a store link. The dialog is a static field shared by
 * all calls, so the click handlers dismiss whichever dialog share created most recently.
 */
package com.norverio.bluetooth.apkshare.backup.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.norverio.bluetooth.apkshare.backup.R;
import com.norverio.bluetooth.apkshare.backup.getapk.GetApk;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareDialog {

	/**
	 * Overwritten on every share call; the click handlers read it at click time, not when they are
	 * created.
	 */
	private static AlertDialog dialog;

	public static void share(final Activity activity, final File apkFile, final String apkName, final String packagename) {

		try {
			// Falls back to the default theme when building with the dark theme throws an Error.
			dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK).create();
		} catch (Error e) {
			dialog = new AlertDialog.Builder(activity).create();
		}
		dialog.setTitle(apkName);

		LayoutInflater li = activity.getLayoutInflater();
		View view = li.inflate(R.layout.share_dialog, null);

		dialog.setView(view);

		TextView save = view.findViewById(R.id.save);
		TextView share = view.findViewById(R.id.share);

		save.setClickable(true);
		share.setClickable(true);

		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The dialog closes before the copy starts, so GetApk's progress dialog is the
				// only one on screen.
				dialog.dismiss(); 

				new GetApk(activity, apkFile, apkName).execute();

			}
		});

		share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dialog.dismiss(); 

				// API 17 and below use the plain file send, and newer releases use the custom
				// chooser.
				if (Build.VERSION.SDK_INT <= 17) 
				{
					shareApk(activity, apkFile.getAbsolutePath(), apkName);
				}
				else 
				{
					sendApp(activity, packagename, apkFile.getAbsolutePath(), apkName);
				}
			}
		});

		dialog.show();
	}
		public static void shareApk(Activity activity, String filePath, String fileName){
			// A file: URI that points straight at the installed APK path.
			Uri fileUri = Uri.parse("file://"+filePath);
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			shareIntent.setType("application/apk");
			shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, fileName);
			// setFlags replaces the flags added above, leaving only the new-task,
			// exclude-from-recents and read-grant flags.
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS|Intent.FLAG_GRANT_READ_URI_PERMISSION);
			activity.startActivityForResult(Intent.createChooser(shareIntent , "Share Via..."), 1);
		}

		public static void sendApp(Context activity, String packname, String filePath, String fileName) {
			PackageManager packageManager = activity.getPackageManager();
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			// Lists every activity that accepts a plain-text send, and each one becomes its own
			// targeted intent.
			List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(sendIntent, 0);
			List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
			for (int j = 0; j < resolveInfoList.size(); j++) {
				ResolveInfo resolveInfo = resolveInfoList.get(j);
				String packageName = resolveInfo.activityInfo.packageName;
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				// Pins the intent to that single activity so the chooser can list it directly.
				intent.setComponent(new ComponentName(packageName,	resolveInfo.activityInfo.name));
				intent.setType("*/*");
				// Targets whose package contains the bluetooth name also get the APK as a stream,
				// so the file itself can be sent.
				if (packageName.contains("android.bluetooth"))
				{
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
				}
				// Based on the package name, a target gets one of two store-link texts or is
				// dropped. Mail packages are dropped because the mailto base intent reaches them.
				if (packageName.contains("twitter")) {
					intent.putExtra(Intent.EXTRA_TEXT,	"twitter"+"https://play.google.com/store/apps/details?id="+packname);
				}else if (packageName.contains("android.email")|| packageName.contains("android.gm")|| packageName.contains("Gmail")) {
					// mail apps are reached through the mailto chooser below
					continue;
				}else {
					intent.putExtra(Intent.EXTRA_TEXT, "largeTextForFacebookWhatsapphttps://play.google.com/store/apps/details?id="	+ packname);
				}
				// The label and icon come from the target's ResolveInfo, so the chooser shows it
				// like a normal entry.
				intentList.add(new LabeledIntent(intent, packageName,resolveInfo.loadLabel(packageManager), resolveInfo.icon));
			}
			Uri fileUri = Uri.parse("file://" + filePath);
			// The chooser's base intent is a mailto SENDTO, so its own matches are mail apps; the
			// targeted intents are added beside them.
			Intent shareIntent = new Intent(Intent.ACTION_SENDTO,	Uri.parse("mailto:"));
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, fileName);
			// As in shareApk, setFlags replaces the flags added just above.
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
					| Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// These puts overwrite the stream and subject set a few lines earlier. The stream
			// becomes Uri.fromFile of the same path, and the subject becomes the package name.
			shareIntent.putExtra(Intent.EXTRA_STREAM,	Uri.fromFile(new File(filePath)));
			shareIntent.putExtra(Intent.EXTRA_SUBJECT, packname);
			shareIntent.putExtra(Intent.EXTRA_TEXT,	"https://play.google.com/store/apps/details?id=" + packname);
			// EXTRA_INITIAL_INTENTS adds the targeted LabeledIntents to the chooser's list.
			Intent openInChooser = Intent.createChooser(shareIntent,"ShareWith...").putExtra(Intent.EXTRA_INITIAL_INTENTS,intentList.toArray(new LabeledIntent[intentList.size()]));
			activity.startActivity(openInChooser);
		}

}
