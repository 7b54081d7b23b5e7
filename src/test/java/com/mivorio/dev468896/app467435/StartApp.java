/*
 * Starts the app's launcher activity under Robolectric with StandInServer running, then prints the
 * activity's class name and every non-empty visible text in its window, depth-first in view order.
 */
package com.mivorio.dev468896.app467435;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/**
 * The README's start command (mvn -B -q test -Dtest=StartApp): Robolectric plays Android's part. With the
 * stand-in server running it starts the app's launcher activity and prints the texts the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start();
        try {
            Context app = RuntimeEnvironment.getApplication();
            // The launch intent comes from the manifest's launcher entry, so the activity class is
            // looked up by name rather than written into the code.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            // Idles the main looper so posted work fills the screen before it is printed.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Screen " + activity.getClass().getSimpleName() + ":");
            print(activity.getWindow().getDecorView());
        } finally {
            server.stop();
        }
    }

    private static void print(View view) {
        // An invisible or gone view is skipped along with its whole subtree, so its children never
        // print even when they are VISIBLE themselves.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so texts print in the order the layout holds
            // them.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
