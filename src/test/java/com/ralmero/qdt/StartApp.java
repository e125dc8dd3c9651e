/*
 * Runs the app's start the way a device does and prints the screens left open. start() works in
 * rounds: it builds every pending activity, advances two seconds of main-looper time, then gathers
 * the activities those started. print() walks the view tree for rows, and collect() flattens each
 * row's texts and switch states into one line.
 */
package com.ralmero.qdt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command, no test: starts the app under Robolectric as Android does (QDTApp
 * from the manifest, then the launcher activity), lets the splash time pass and prints what is
 * then on screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageManager packageManager = app.getPackageManager();
        // An install grants an app of this target every permission that its manifest asks for.
        shadowOf(app).grantPermissions(packageManager.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);

        List<Activity> activities = new ArrayList<Activity>();
        List<Intent> starts = new ArrayList<Intent>();
        // The manifest's launcher entry is where the rounds begin.
        starts.add(packageManager.getLaunchIntentForPackage(app.getPackageName()));
        while (!starts.isEmpty()) {
            for (Intent intent : starts) {
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
                activities.add(Robolectric.buildActivity(type, intent).setup().get());
            }
            // Two seconds covers the splash delay, which StartTest places between 1.9 and 2.1
            // seconds of looper time.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            starts.clear();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                // getNextStartedActivity hands back the latest start first, so inserting each one
                // at the front restores start order. On a first launch General is built before
                // Help, which leaves Help last, on top.
                starts.add(0, next);
            }
        }

        for (Activity activity : activities) {
            // Finished activities, such as the splash once it has moved on, are left out; the rest
            // print in start order.
            if (activity.isFinishing()) {
                continue;
            }
            System.out.println("Open: " + activity.getClass().getSimpleName());
            if (activity instanceof AppCompatActivity) {
                System.out.println("  title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
            }
            print(activity.findViewById(android.R.id.content));
        }
    }

    /** Prints each row that has an id of the app's, with its texts and check state. */
    private static void print(View view) {
        // getId() > 0 drops views without an id before getResourcePackageName is called, since
        // that call throws for an id that is no resource. The package test drops framework ids
        // such as android.R.id.content.
        if (view.getId() > 0 && view.getResources().getResourcePackageName(view.getId()).equals("com.ralmero.qdt") && view instanceof ViewGroup) {
            StringBuilder row = new StringBuilder("  " + view.getResources().getResourceEntryName(view.getId()) + ":");
            collect((ViewGroup) view, row);
            System.out.println(row);
        }
        // Recursion covers every group, so a row nested inside another row prints as its own line
        // after its parent.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * For example, a row whose children are a label "Haptic" and a checked switch prints as "
     * <entry name>: | Haptic [on]".
     */
    private static void collect(ViewGroup group, StringBuilder row) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // CompoundButton extends TextView, so it is tested first; a switch therefore adds only
            // its state, never its label.
            if (child instanceof CompoundButton) {
                row.append(((CompoundButton) child).isChecked() ? " [on]" : " [off]");
            } else if (child instanceof TextView && child.getVisibility() == View.VISIBLE && ((TextView) child).getText().length() > 0) {
                row.append(" | ").append(((TextView) child).getText());
            } else if (child instanceof ViewGroup && child.getId() <= 0) {
                // Groups without an id are descended, so their texts join this row. Groups with an
                // id are skipped here because print() gives them their own row.
                collect((ViewGroup) child, row);
            }
        }
    }
}
