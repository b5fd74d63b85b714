/*
 * Follows an app's launch the way a user would see it. It builds the launcher intent's activity
 * through setup (create, start, resume), takes the first activity that one started, and repeats
 * until an activity starts none. It then prints the last activity's class and every visible text
 * under its window, depth first.
 */
package com.evlalor.camera.tupetemplate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric as a launcher does: the manifest's MAIN/LAUNCHER activity,
 * then each activity that it hands on to. Prints the screen left showing and its visible texts.
 * Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = null;
        while (intent != null) {
            System.out.println("starting " + intent.getComponent().getClassName());
            // The class comes from the intent's component name. asSubclass throws
            // ClassCastException if that class is not an Activity.
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Only the first started intent is followed; any later ones are left unread.
            intent = shadowOf(activity).getNextStartedActivity();
            if (activity.isFinishing())
                System.out.println(activity.getClass().getSimpleName() + " finished");
        }
        // With no launch intent the loop never runs, so activity is still null here.
        System.out.println("showing " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // A hidden view ends the walk for its whole subtree, because none of its children can be
        // shown either.
        if (!view.isShown())
            return;
        if (view instanceof TextView)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                printTexts(((ViewGroup) view).getChildAt(i));
    }
}
