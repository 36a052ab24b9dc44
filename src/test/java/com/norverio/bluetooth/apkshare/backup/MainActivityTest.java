/*
 * Drives MainActivity under Robolectric through its app list, its permission toast, its banner
 * visibility and the rating dialog it shows on back. install() registers packages with the shadow
 * package manager before any activity is built, because the list is read right after setup().
 * Tests that change shared state, such as granted permissions or network info, build a fresh
 * activity afterwards. Results are read from Robolectric's shadows: toasts, dialogs and started
 * intents.
 */
package com.norverio.bluetooth.apkshare.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Installs a launcher app whose APK is a real file of the given size, and returns that file. */
    static File install(String packageName, String label, int bytes, boolean system) throws IOException {
        // The APK has to exist on disk because the list's size column comes from this file; bytes
        // seeded by the size are reproducible, which the save test relies on when it compares the
        // copy byte for byte.
        File apk = File.createTempFile(packageName, ".apk");
        byte[] content = new byte[bytes];
        new Random(bytes).nextBytes(content);
        Files.write(apk.toPath(), content);
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        // Both source paths point at the temp file, so either one the app reads leads to the same
        // bytes.
        app.sourceDir = app.publicSourceDir = apk.getPath();
        // The system flag lets the list test check that system apps are left out.
        app.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        ShadowPackageManager packageManager = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packageManager.installPackage(info);

        // The launcher entry is registered twice: once for the general MAIN/LAUNCHER query that
        // lists launcher apps, and once for the same query restricted to this package, which lets
        // a lookup of this one package's launcher activity succeed.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = app;
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addResolveInfoForIntent(main, launcher);
        packageManager.addResolveInfoForIntent(new Intent(main).setPackage(packageName), launcher);
        return apk;
    }

    @Test
    public void listsNonSystemLauncherAppsSortedByNameWithTheirSize() throws IOException {
        // 3 * 1024 * 1024 / 2 = 1572864 bytes shows as 1.50 MB, and 512 * 1024 = 524288 bytes as
        // 0.50 MB; Settings is flagged as a system app and so is absent from the expected rows.
        install("org.zeta.notes", "Zeta Notes", 3 * 1024 * 1024 / 2, false);
        install("com.android.settings", "Settings", 1024, true);
        install("org.alpha.mail", "alpha Mail", 512 * 1024, false);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        List<String> rows = AppStart.rows(activity);
        // The app under test is itself a launcher app in the list, so its own row is dropped
        // before comparing.
        rows.removeIf(row -> row.contains(activity.getPackageName()));
        List<String> expected = new ArrayList<>();
        // "alpha Mail" comes before "Zeta Notes" despite its lower-case first letter, so the sort
        // ignores case; plain String order would put 'Z' before 'a'.
        expected.add("alpha Mail | org.alpha.mail | 0.50 MB");
        expected.add("Zeta Notes | org.zeta.notes | 1.50 MB");
        assertEquals(expected, rows);
    }

    @Test
    public void toastsPermissionGrantedOnlyWhenAllAreGranted() {
        // With nothing granted, the check takes the denied path and no toast appears.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowToast.getTextOfLatestToast());

        // The permission check calls onPermissionGranted only when every requested permission is
        // granted; a single missing one sends it to onPermissionDenied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.ACCESS_NETWORK_STATE,
                "com.android.launcher.permission.INSTALL_SHORTCUT");
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("Permission Granted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void showsTheBannerOnlyWithAConnectedNetwork() {
        // Robolectric starts with a connected active network, so the banner is visible by default.
        MainActivity online = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, online.findViewById(R.id.adView).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as offline, and the banner view is then set to GONE.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, offline.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void backAsksForARatingUntilRated() {
        // One activity takes all three back presses, and the rating choice is kept in MyPrefs
        // between them.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The negative button only closes the dialog; the activity stays open.
        pressBackAndClick(activity, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());

        // The positive button stores hide = true and opens this app's market page.
        pressBackAndClick(activity, DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getBoolean("hide", false));
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.norverio.bluetooth.apkshare.backup", rate.getDataString());

        // Clearing the preferences removes the hide flag, so the next back press shows the dialog
        // again; its neutral button then finishes the activity.
        activity.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().clear().commit();
        pressBackAndClick(activity, DialogInterface.BUTTON_NEUTRAL);
        assertTrue(activity.isFinishing());
    }

    private static void pressBackAndClick(MainActivity activity, int button) {
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title is checked so the click goes to the rating dialog and not to an older one.
        assertEquals("Rate Us", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
        dialog.getButton(button).performClick();
        // Idling the main looper runs whatever the click posted, so the caller's assertions see
        // the dismissal, the saved preference and the started intent.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
