/*
 * Feeds the installed-app list into a ListView with one row per entry, showing the icon, label,
 * package name and size in megabytes. Rows are recycled through a ViewHolder kept in the view's
 * tag. Tapping a row opens ShareDialog for that entry's APK file.
 */
package com.norverio.bluetooth.apkshare.backup.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norverio.bluetooth.apkshare.backup.R;
import com.norverio.bluetooth.apkshare.backup.utils.ApkSize;
import com.norverio.bluetooth.apkshare.backup.utils.InstalledApps;
import com.norverio.bluetooth.apkshare.backup.utils.ShareDialog;

import java.util.ArrayList;

public class ApplicationAdapter extends BaseAdapter {

	private Activity activity;
	
	/**
	 * Held by reference, so this is the same list the activity created.
	 */
	private ArrayList<InstalledApps> installedApps;
	
	
	public ApplicationAdapter(Activity activity, ArrayList<InstalledApps> installedApps) {
		this.activity = activity;
		this.installedApps = installedApps;
	}

	@Override
	public int getCount() {
		return installedApps.size();
	}

	@Override
	public Object getItem(int position) {
		return installedApps.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports the same ID, 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// child views are looked up once.
		if (convertView == null) {

			LayoutInflater li = activity.getLayoutInflater();
			convertView = li.inflate(R.layout.app_details, null);

			holder = new ViewHolder();
			
			holder.appIcon = convertView.findViewById(R.id.appIcon);
			holder.appName = convertView.findViewById(R.id.appName);
			holder.packageName = convertView.findViewById(R.id.packageName);
			holder.appSize = convertView.findViewById(R.id.appSize);
			
			convertView.setTag(holder);
			
			// These keyed tags store each child view on the row a second time; getView itself
			// reads only the holder from the plain tag.
			convertView.setTag(R.id.appIcon, holder.appIcon);
			convertView.setTag(R.id.appName, holder.appName);
			convertView.setTag(R.id.packageName, holder.packageName);
			convertView.setTag(R.id.appSize, holder.appSize);
			

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Runs for both new and recycled rows and overwrites whatever a recycled row last showed.
		holder.appIcon.setImageDrawable(installedApps.get(position).getIcon());
		holder.appName.setText(installedApps.get(position).getName());
		holder.packageName.setText(installedApps.get(position).getPackageName());
		// The size in bytes is converted by ApkSize, so 5242880 bytes shows as "5.00 MB".
		holder.appSize.setText(ApkSize.size(installedApps.get(position).getSize())+" MB");
		
		
		
		// Each bind sets a new listener that replaces the old one, so a recycled row acts on the
		// app now at its current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ShareDialog.share(activity, installedApps.get(position).getApkFile(), installedApps.get(position).getName(), installedApps.get(position).getPackageName());
				
			}
		});	
		
		return convertView;
	}
	
	/**
	 * Caches a row's four child views so that recycled rows skip findViewById.
	 */
	protected class ViewHolder {
		
		protected ImageButton appIcon;
		protected TextView appName;
		protected TextView packageName;
		protected TextView appSize;
		
	}

}
