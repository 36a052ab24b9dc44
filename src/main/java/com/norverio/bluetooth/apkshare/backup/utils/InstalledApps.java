/*
 * Holds one listed app as immutable data: its icon, label, package name, APK size in bytes and
 * installed APK file. GetInstalledApps fills it, and the adapter and the share dialog read it.
 */
package com.norverio.bluetooth.apkshare.backup.utils;

import android.graphics.drawable.Drawable;

import java.io.File;

public class InstalledApps {
	
	private Drawable icon;
	private String name;
	private String packageName;
	/**
	 * Size in bytes, taken from the APK file's length; ApkSize converts it to megabytes for
	 * display.
	 */
	private long size;
	private File apkFile;
	
	public InstalledApps(Drawable icon, String name, String packageName, long size, File apkFile) {
		
		this.icon = icon;
		this.name = name;
		this.packageName = packageName;
		this.size = size;
		this.apkFile = apkFile;
	}
	
	public Drawable getIcon() {
		return icon;
	}
	
	public String getName() {
		return name;
	}
	
	public String getPackageName() {
		return packageName;
	}
	
	public long getSize() {
		return size;
	}
	
	public File getApkFile() {
		return apkFile;
	}
}
