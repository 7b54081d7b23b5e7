/*
 * Starts the app's launcher activity, Dashboard_000, through the package manager's launch intent,
 * then checks the section grid. The checks cover three buttons with their titles and subtitles, a
 * column count that depends on screen width, and icons that load off the main thread. They also
 * cover the intent that a tap starts. ActivityLauncher.launchActivityByName is also called
 * directly with a class that is not an activity and with an unknown name.
 */
package com.mivorio.dev468896.app467435;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /** Starts the launcher activity the manifest names, as Android does. */
    private static Dashboard_000 launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Going through the launch intent checks that the manifest's launcher entry names
        // Dashboard_000; the cast below throws if it names another activity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends android.app.Activity> cls =
                Class.forName(intent.getComponent().getClassName()).asSubclass(android.app.Activity.class);
        // setup() takes the activity through create, start and resume, and the idle step lets
        // posted layout work run.
        Dashboard_000 activity = (Dashboard_000) Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(View row, int id) {
        TextView view = (TextView) row.findViewById(id);
        // A subtitle that is not VISIBLE reads as "(hidden)", so an empty but shown text and a
        // hidden view stay apart.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "(hidden)";
    }

    @Test
    public void gridShowsOneButtonPerSection() throws Exception {
        Dashboard_000 activity = launch();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        assertEquals(3, grid.getChildCount());
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            shown.append(text(row, R.id.dashboard_title)).append('/')
                    .append(text(row, R.id.dashboard_subtitle)).append(';');
        }
        // The third section has its subtitle view hidden.
        assertEquals("News/Latest headlines;Radio/Live stream;Podcasts/(hidden);", shown.toString());
        assertEquals(2, grid.getNumColumns());
        // The icons come from the loader thread and are set on the main thread.
        ImageView icon = (ImageView) grid.getChildAt(0).findViewById(R.id.dashboard_thumbnail);
        // Polls up to 500 times with 20 ms sleeps, about 10 s, running the main looper each time
        // so the posted setImage call can land.
        for (int i = 0; i < 500 && icon.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(icon.getDrawable());
    }

    @Test
    public void wideGridHasThreeColumns() throws Exception {
        // The qualifier must be set before launch so that the wide resources are picked; the grid
        // then has three columns instead of two.
        RuntimeEnvironment.setQualifiers("w1100dp");
        GridView grid = (GridView) launch().findViewById(R.id.gridview);
        assertEquals(3, grid.getNumColumns());
    }

    @Test
    public void tapStartsTheSection() throws Exception {
        Dashboard_000 activity = launch();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getPackageName() + ".Rss68225", started.getComponent().getClassName());
        // The masked flag check passes only when FLAG_ACTIVITY_CLEAR_TOP is set, whatever other
        // flags the intent carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /** A section that is not an activity. */
    public static final class RunIntentSection {
        /**
         * Static so the test can read it after ActivityLauncher has created and called its own
         * instance.
         */
        static Activity ranWith;

        public void runIntent(Activity activity) {
            ranWith = activity;
        }
    }

    @Test
    public void nonActivityRunsItsIntentAndUnknownNameStartsNothing() throws Exception {
        Dashboard_000 activity = launch();
        // The name is given without the package, with $ marking the nested class.
        ActivityLauncher.launchActivityByName(activity, "DashboardTest$RunIntentSection", "Runner");
        assertSame(activity, RunIntentSection.ranWith);
        ActivityLauncher.launchActivityByName(activity, "NoSuchScreen", "None");
        // An unknown name starts no activity, and the call throws nothing into the test.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
