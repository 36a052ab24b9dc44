/*
 * Tests the dialog that opens when an app in MainActivity's list is tapped: saving that app's APK
 * to external storage, and sharing it through a chooser. Setup points external storage at a
 * temporary folder, installs one app, builds the activity and clicks the first row, so each test
 * begins with Alpha Mail's dialog open. Saving runs as an AsyncTask; the tests make it run inline,
 * then idle the main looper so its result and toast arrive before the assertions.
 */
package com.norverio.bluetooth.apkshare.backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.ListView;

import com.norverio.bluetooth.apkshare.backup.utils.ShareDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {

    @Rule
    public TemporaryFolder storage = new TemporaryFolder();

    private File apk;
    private MainActivity activity;

    @Before
    public void startAndTapAnApp() throws Exception {
        // Redirected first, so the backup folder is created inside the folder JUnit deletes after
        // each test.
        ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
        apk = MainActivityTest.install("org.alpha.mail", "Alpha Mail", 5000, false);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.appList);
        // A ListView here has no child views until it is laid out; populateItems creates them so
        // getChildAt(0) is not null.
        shadowOf(list).populateItems();
        list.getChildAt(0).performClick(); // Alpha Mail sorts before this app
    }

    @Test
    public void savesTheApkUnderApkBackUp() throws Exception {
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's title is the tapped app's label.
        assertEquals("Alpha Mail", shadowOf(choice).getTitle());

        // Runnable::run makes the task's background work run on the calling thread; idling the
        // main looper then delivers its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        choice.findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The copy is named after the label plus ".apk" inside "Apk BackUp", and its bytes must
        // equal the source APK's.
        File saved = new File(storage.getRoot(), "Apk BackUp/Alpha Mail.apk");
        assertArrayEquals(Files.readAllBytes(apk.toPath()), Files.readAllBytes(saved.toPath()));
        // A successful save also dismisses the dialog.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("Alpha Mail.apk under the ApkBackUp Folder Generated.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saysSoWhenTheApkCannotBeSaved() {
        assertTrue(apk.delete()); // the app went away after the list was made

        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.save).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // A failed copy leaves no file at the target path, and the toast names the label.
        assertFalse(new File(storage.getRoot(), "Apk BackUp/Alpha Mail.apk").exists());
        assertEquals("Alpha Mail.apk could not be saved.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTheApkByMailWithOneIntentForEachSendingAppButMail() {
        // Four apps that take text/plain ACTION_SEND are registered in this order; Gmail is not
        // among the three initial intents, because mail is already covered by the chooser's main
        // mailto: intent.
        String bluetooth = share("com.android.bluetooth");
        String twitter = share("com.twitter.android");
        share("com.google.android.gm");
        String other = share("org.other.chat");

        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("ShareWith...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The main intent is mailto: and carries the APK's file URI as its stream.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals(Uri.fromFile(apk), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        // The initial intents keep the registration order: bluetooth, twitter, then the other app.
        Parcelable[] apps = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(3, apps.length);
        Intent toBluetooth = (Intent) apps[0];
        assertEquals(bluetooth, toBluetooth.getComponent().getPackageName());
        assertEquals(Uri.fromFile(apk), toBluetooth.getParcelableExtra(Intent.EXTRA_STREAM));
        // Unlike bluetooth, twitter gets text ending in the Play Store link for the package and no
        // attached stream.
        Intent toTwitter = (Intent) apps[1];
        assertEquals(twitter, toTwitter.getComponent().getPackageName());
        assertTrue(toTwitter.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=org.alpha.mail"));
        assertNull(toTwitter.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals(other, ((Intent) apps[2]).getComponent().getPackageName());
    }

    @Test
    public void sharesTheApkViaSendOnOlderAndroid() {
        // Called directly with the path and the label, without going through the dialog.
        ShareDialog.shareApk(activity, apk.getAbsolutePath(), "Alpha Mail");

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertNull(shadowOf(activity).getNextStartedActivity()); // one share screen, not two
        assertEquals("Share Via...", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/apk", send.getType());
        assertEquals(Uri.parse("file://" + apk.getAbsolutePath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Registers an app that takes ACTION_SEND text/plain. */
    private String share(String packageName) {
        // The label is set to the package name so the resolved entry has one; the helper returns
        // the package name so tests can compare against it.
        ResolveInfo info = new ResolveInfo();
        info.nonLocalizedLabel = packageName;
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Send";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
        return packageName;
    }
}
