package com.norverio.bluetooth.apkshare.backup;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Installs a launcher app whose APK is a real file of the given size, and returns that file. */
    static File install(String packageName, String label, int bytes, boolean system) throws IOException {
        File apk = File.createTempFile(packageName, ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            byte[] content = new byte[bytes];
            for (int i = 0; i < bytes; i++) {
                content[i] = (byte) i;
            }
            out.write(content);
        }
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = packageName;
        app.nonLocalizedLabel = label;
        app.sourceDir = app.publicSourceDir = apk.getPath();
        app.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = app;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);

        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = packageName;
        launcher.activityInfo.name = packageName + ".Main";
        launcher.activityInfo.applicationInfo = app;
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(main, launcher);
        return apk;
    }

    static List<String> rows(MainActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.appList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.appName) + " | " + text(row, R.id.packageName) + " | " + text(row, R.id.appSize));
        }
        return rows;
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }

    @Test
    public void listsNonSystemLauncherAppsSortedByNameWithTheirSize() throws IOException {
        install("org.zeta.notes", "Zeta Notes", 3 * 1024 * 1024 / 2, false);
        install("com.android.settings", "Settings", 1024, true);
        install("org.alpha.mail", "alpha Mail", 512 * 1024, false);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        List<String> rows = rows(activity);
        rows.removeIf(row -> row.contains(activity.getPackageName()));
        List<String> expected = new ArrayList<>();
        expected.add("alpha Mail | org.alpha.mail | 0.50 MB");
        expected.add("Zeta Notes | org.zeta.notes | 1.50 MB");
        assertEquals(expected, rows);
    }
}
