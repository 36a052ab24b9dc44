/*
 * Builds the app list for the main screen and offers helpers to look up, launch and uninstall apps
 * by package. getInstalledApps asks the PackageManager for every launcher activity and skips apps
 * flagged as system. For each remaining app it reads the label, the icon and the installed APK
 * path, then sorts the result by label ignoring case. The other methods work on package names
 * taken from entries in that list.
 */
package com.norverio.bluetooth.apkshare.backup.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GetInstalledApps {
	
	
	public static ArrayList<InstalledApps> getInstalledApps(Activity activity){
		
		final ArrayList<InstalledApps> installedApps = new ArrayList<InstalledApps>();
		
		Drawable icon;
		String apkName;
		String packageName;
		long size;
		File apkFile;
		
		final PackageManager pm = activity.getPackageManager();
		
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);

		// Matches launcher entry points only. An app with several launcher activities appears once
		// for each of them.
		List<ResolveInfo> apps = pm.queryIntentActivities(intent, 0);
		
		for (ResolveInfo rInfo : apps) {
		
			try {
			
				// isSystemPackage checks FLAG_SYSTEM, and apps carrying that flag are skipped.
				if(!isSystemPackage(rInfo.activityInfo.applicationInfo)){
					
					icon = rInfo.activityInfo.applicationInfo.loadIcon(pm);
					apkName = rInfo.activityInfo.applicationInfo.loadLabel(pm).toString();
					packageName = rInfo.activityInfo.applicationInfo.packageName;
					// publicSourceDir is the path of the installed APK. Its length in bytes
					// becomes the size, and the next line uses the same path as the file to copy
					// or share.
					size = new File(pm.getApplicationInfo(rInfo.activityInfo.applicationInfo.packageName, 0).publicSourceDir).length();
					apkFile = new File(pm.getApplicationInfo(rInfo.activityInfo.applicationInfo.packageName, 0).publicSourceDir);
					
					installedApps.add(new InstalledApps(icon, apkName, packageName, size, apkFile));
			
				}
				
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		Collections.sort(installedApps, new SortList());
		
		return installedApps;
	}
	
	/**
	 * Returns the package of the first app whose label equals appName when case and spaces are
	 * ignored, so "myapp" matches "My App". Returns null if no label matches.
	 */
	public static String getPackage(String appName, ArrayList<InstalledApps> apps) {

		String packageName = null;

		for (int i = 0; i < apps.size(); i++) {

			if (appName.replace(" ", "").equalsIgnoreCase(apps.get(i).getName().replace(" ", ""))) {
				packageName = apps.get(i).getPackageName();
				break;
			}
		}

		return packageName;

	}
	
    public static void openInstalledApp(Activity activity, String packageName){
    	
    	PackageManager packageManager = activity.getPackageManager();
    	
    	// Null when the package has no launch activity, in which case nothing starts.
    	Intent intent = packageManager.getLaunchIntentForPackage(packageName);
    	
		if (intent != null) {
		    activity.startActivity(intent);
		}
    }
    
	public static void removeInstalledApp(Activity activity, String packageName) {

		// ACTION_DELETE with a package: URI asks the system to show its uninstall prompt for that
		// package.
		Intent intent = new Intent(Intent.ACTION_DELETE);
		intent.setData(Uri.parse("package:" + packageName));
		if (intent != null) {
			activity.startActivity(intent);
		}
	}
    
    public static boolean isSystemPackage(ApplicationInfo applicationInfo){
    	
		// Nonzero when the FLAG_SYSTEM bit is set in the app's flags.
		return ( applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM ) != 0;
	 	
	 }
	
	
	/**
	 * Orders entries by label ignoring case, so "apple" sorts before "Banana".
	 */
	private static class SortList implements Comparator<InstalledApps>{

		@Override
		public int compare(InstalledApps lhs, InstalledApps rhs) {
			return lhs.getName().compareToIgnoreCase(rhs.getName());
		}

	}
}
