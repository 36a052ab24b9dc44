/*
 * Lists the launchable non-system apps on one screen, shows ads on create and on resume, and asks
 * for storage, contacts and network permissions at runtime on API 23 and above. onCreate loads the
 * app list once through GetInstalledApps and hands it to ApplicationAdapter, which handles row
 * taps. Leaving the screen is gated by a rate prompt. onBackPressed depends on showRateDialog
 * having loaded the shared preferences into mypref. Only once the "hide" flag is true does back
 * switch to the two-press exit toast.
 */
package com.norverio.bluetooth.apkshare.backup;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.norverio.bluetooth.apkshare.backup.adapters.ApplicationAdapter;
import com.norverio.bluetooth.apkshare.backup.utils.AdsManager;
import com.norverio.bluetooth.apkshare.backup.utils.GetInstalledApps;
import com.norverio.bluetooth.apkshare.backup.utils.InstalledApps;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    private ListView appListView;
    private ArrayList<InstalledApps> installedApps;
    private Toast toast;
    private ApplicationAdapter adapter;
    /**
     * Assigned in showRateDialog, not in onCreate, so it stays null until the first back press.
     */
    SharedPreferences mypref;
    private String packagename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main);


            AdsManager.onCreateAd(this);

        packagename = getPackageName();
        // The list is read only once here, so apps installed or removed later appear only when the
        // activity is created again.
        installedApps = GetInstalledApps.getInstalledApps(MainActivity.this);
        appListView = (ListView) findViewById(R.id.appList);
        adapter = new ApplicationAdapter(this, installedApps);
        appListView.setAdapter(adapter);
        // A single Toast is kept so onBackPressed can check whether it is still on screen and
        // treat a second press as exit.
        toast = Toast.makeText(MainActivity.this, "press again for exit", Toast.LENGTH_SHORT);

        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Toast.makeText(MainActivity.this, "Permission Granted", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPermissionDenied(ArrayList<String> arrayList) {

            }
        };
        // Runtime permission requests exist only from API 23; on older releases the manifest
        // grants permissions at install time.
        if(Build.VERSION.SDK_INT >= 23){
            new TedPermission(this)
                    .setPermissionListener(permissionlistener)
                    .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_CONTACTS,
                            Manifest.permission.WRITE_CONTACTS,
                            Manifest.permission.ACCESS_NETWORK_STATE,
                            "com.android.launcher.permission.INSTALL_SHORTCUT")
                    .check();

        }
        else{
            System.out.println("CODMOB: Device not marshmallow");
        }



    }

    @Override
    protected void onResume() {
        super.onResume();
            AdsManager.onResumeAd(this);

    }

    @Override
    public void onBackPressed() {
        // This must run first because it assigns mypref, which the next line reads. While "hide"
        // is false the dialog is shown and back does nothing else.
        showRateDialog();
        if (mypref.getBoolean("hide", false)) {
            // On the first press the toast is not visible, so it is shown. A press while it is
            // still visible cancels it and lets the activity close.
            if (toast.getView().getWindowVisibility() != View.VISIBLE) {
                toast.show();
            } else {
                toast.cancel();
                super.onBackPressed();
            }
        }
    }

    public void showRateDialog() {
        // The private "MyPrefs" file is reloaded on every call. Only the Rate Us button sets
        // "hide", so pressing NO or Exit brings the dialog back on the next back press.
        mypref = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        if (!mypref.getBoolean("hide", false)) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            final SharedPreferences.Editor editor = mypref.edit();
            alertDialog.setTitle("Rate Us");
            // The dialog cannot be cancelled, so the user has to pick one of the three buttons.
            alertDialog.setCancelable(false);
            alertDialog.setMessage("Rate Us 5 Star To serve you better !!");
            alertDialog.setPositiveButton("Rate Us", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    editor.putBoolean("hide", true);
                    // commit writes synchronously, so the flag is stored before the store page
                    // opens.
                    editor.commit();
                    // Builds a market: URI for this app's own package name.
                    String url1 = "market://details?id=" + packagename;
                    Intent irate = new Intent(Intent.ACTION_VIEW);
                    irate.setData(Uri.parse(url1));
                    startActivity(irate);
                }
            });
            alertDialog.setNegativeButton("NO             ", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            alertDialog.setNeutralButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Closes the activity directly and skips the back-press toast.
                    finish();
                }
            });
            alertDialog.show();
        }
    }
}
