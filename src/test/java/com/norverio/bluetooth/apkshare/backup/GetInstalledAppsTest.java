/*
 * Checks GetInstalledApps' static helpers against one installed launcher app: the list built from
 * the activity, finding a package by its label, launching it and asking for its removal. Each
 * started intent is read back from the activity's shadow, so each assertion takes the one intent
 * the call before it started.
 */
package com.norverio.bluetooth.apkshare.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norverio.bluetooth.apkshare.backup.utils.GetInstalledApps;
import com.norverio.bluetooth.apkshare.backup.utils.InstalledApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class GetInstalledAppsTest {

    @Test
    public void findsOpensAndRemovesAnAppByItsNameOrPackage() throws Exception {
        MainActivityTest.install("org.alpha.mail", "Alpha Mail", 100, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<InstalledApps> apps = GetInstalledApps.getInstalledApps(activity);

        // The label matches despite the surrounding spaces, the missing inner space and the
        // different case, so the lookup ignores case and spaces here.
        assertEquals("org.alpha.mail", GetInstalledApps.getPackage(" alphamail ", apps));
        assertNull(GetInstalledApps.getPackage("Beta Mail", apps));

        // An unknown package starts nothing, so the next started activity is null.
        GetInstalledApps.openInstalledApp(activity, "org.unknown");
        assertNull(shadowOf(activity).getNextStartedActivity());
        GetInstalledApps.openInstalledApp(activity, "org.alpha.mail");
        assertEquals("org.alpha.mail", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        // Removal starts an ACTION_DELETE intent whose data is the package URI.
        GetInstalledApps.removeInstalledApp(activity, "org.alpha.mail");
        Intent remove = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, remove.getAction());
        assertEquals("package:org.alpha.mail", remove.getDataString());
    }
}
