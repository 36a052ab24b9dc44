package com.norverio.bluetooth.apkshare.backup;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's start with Robolectric as its host: launches MainActivity as Android's launcher would and
 * prints what the screen then shows. Run by {@code mvn -B -q test-compile exec:exec}, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        // JUnitCore runs this class under RobolectricTestRunner, which builds the simulated
        // Android environment that MainActivity needs; main alone has no such environment.
        Result result = JUnitCore.runClasses(AppStart.class);
        if (!result.wasSuccessful()) {
            // Only the first failure's trace is printed. The exit code of 1 is what makes the exec
            // step fail.
            System.err.println(result.getFailures().get(0).getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        // setup() takes the activity through create, start and resume, as a launch would, so the
        // list is filled before it is read.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println(activity.getTitle());
        for (String row : rows(activity)) {
            System.out.println("  " + row);
        }
    }

    /** Each row of the app list as it shows: name | package | size. */
    static List<String> rows(MainActivity activity) {
        ListView list = (ListView) activity.findViewById(R.id.appList);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Passing a null convertView builds a new row for every position, so rows off screen
            // are read as well.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row, R.id.appName) + " | " + text(row, R.id.packageName) + " | " + text(row, R.id.appSize));
        }
        return rows;
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
