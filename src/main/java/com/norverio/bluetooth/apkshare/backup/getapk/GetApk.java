/*
 * Copies one APK file into an "Apk BackUp" folder on external storage in the background, while a
 * modal dialog shows the percent done. onPreExecute builds and shows the dialog on the UI thread.
 * doInBackground copies the file in 1 KB chunks and publishes a percent string after each chunk,
 * which onProgressUpdate applies to the bar. onPostExecute closes the dialog and shows a toast
 * with the outcome. The dialog and its views are fields because the later callbacks use what
 * onPreExecute created.
 */
package com.norverio.bluetooth.apkshare.backup.getapk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norverio.bluetooth.apkshare.backup.R;
import com.norverio.bluetooth.apkshare.backup.utils.ApkSize;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class GetApk extends AsyncTask <String, String, String>{

	private ProgressBar progressBar;
	private TextView progressFile;
	private TextView remainingFile; 
	private File file;
	private Activity activity;
	private String apkName;
	/**
	 * Resolved when the task object is built. The copy goes to PARENT_PATH/apkName.apk and
	 * overwrites any existing file of that name.
	 */
	private final String PARENT_PATH = Environment.getExternalStorageDirectory() + "/Apk BackUp";
	private AlertDialog dialog;
	/**
	 * Running byte count across chunks; it starts at zero because a task instance runs only once.
	 */
	private long progress = 0;
	
	public GetApk(Activity activity, File file, String apkName) {
		this.activity = activity;
		this.file = file;
		this.apkName = apkName;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// If building with the dark theme throws an Error, the dialog falls back to the default
		// theme.
		try {
			dialog = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK).create();
		} catch (Error e) {
			dialog = new AlertDialog.Builder(activity).create();
		}
		dialog.setTitle("Processing...");
		LayoutInflater li = activity.getLayoutInflater();
		View view = li.inflate(R.layout.apk_progress, null);
		
		dialog.setView(view);
		
		progressBar = view.findViewById(R.id.progressBar1);
		progressFile = view.findViewById(R.id.progressFile);
		remainingFile = view.findViewById(R.id.remainingFile);
		// The total size is shown up front, so a 10485760-byte file reads "10.00 MB".
		remainingFile.setText(ApkSize.size(file.length()) + " MB");
		
		progressBar.setIndeterminate(false);
		progressBar.setMax(100);
		
		// The dialog cannot be cancelled, so it stays up until onPostExecute dismisses it.
		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected String doInBackground(String... params) {
		
		// Creates the folder and any missing parents before the output stream opens.
		makeDir(new File(PARENT_PATH));
		
		try {
	        InputStream in = new FileInputStream(file);
	        OutputStream out = new FileOutputStream(PARENT_PATH + "/" + apkName + ".apk");

	        byte[] buffer = new byte[1024];
	        int read;
	        while ((read = in.read(buffer)) != -1) {
	        	progress += read;
	        	// Percent of bytes read so far. For a 2048-byte file, the first 1024-byte chunk
	        	// gives 1024*100/2048 = 50. An empty file never enters the loop, so the division
	        	// never sees a zero length.
	        	publishProgress("" + (int)((progress*100)/ file.length()));
	            out.write(buffer, 0, read);
	        }
	        
	        out.close();
	        in.close(); 

		} catch (Exception e) {
			e.printStackTrace();
			return e.toString();
		}
		
		// Null tells onPostExecute that the copy succeeded.
		return null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		dialog.dismiss();

		if (result != null) {
			Toast.makeText(activity, apkName + ".apk could not be saved.", Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(activity, apkName + ".apk under the ApkBackUp Folder Generated.", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onProgressUpdate(String... progress) {
		// The argument is the percent string published by doInBackground, and the text mirrors the
		// bar's value.
		progressBar.setProgress(Integer.parseInt(progress[0]));
		progressFile.setText(progressBar.getProgress()+"%");
	}
	
	/**
	 * If the folder cannot be made, the FileOutputStream in doInBackground throws and the task
	 * reports failure.
	 */
	private void makeDir(File file) {
		if (!file.exists()) {
			file.mkdirs();
		}
	}
}
