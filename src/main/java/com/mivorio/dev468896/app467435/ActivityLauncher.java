package com.mivorio.dev468896.app467435;

import android.app.Activity;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Activity launcher utility.
 */
public final class ActivityLauncher {

    /**
     * Notifies the ad tracker, then starts the activity for the given intent.
     */
    public static void startIntentWithTracking(Activity activity, Intent intent) {
        // The tracker is told first, so the start is counted before the new activity begins.
        AdTracker.trackActivityStart();
        activity.startActivity(intent);
    }

    /**
     * Runs the activity whose name is specified by the class name.
     * Uses reflection to launch non-Activity classes with runIntent method.
     */
    public static void launchActivityByName(Activity activity, String className, String friendlyName) {
        // The name is resolved against the app's package. For example, "Foo" in package "a.b"
        // becomes "a.b.Foo".
        String fullClassName = activity.getPackageName() + "." + className;

        try {
            Class<?> clazz = Class.forName(fullClassName);

            // Activity subclasses are started through an intent. Any other class is created and
            // its runIntent methods are called.
            if (Activity.class.isAssignableFrom(clazz)) {
                Intent intent = new Intent(activity, clazz);
                // CLEAR_TOP brings an existing instance forward and closes the activities above
                // it, rather than stacking a duplicate.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startIntentWithTracking(activity, intent);
            } else {
                // This needs an accessible no-arg constructor; otherwise the exception is caught
                // below and nothing runs.
                Object clazzInstance = clazz.newInstance();
                Method[] methods = clazz.getDeclaredMethods();
                for (Method m : methods) {
                    // Every declared method named runIntent is called with the activity. An
                    // exception thrown inside one is swallowed and the loop goes on.
                    if (m.getName().equals("runIntent")) {
                        try {
                            m.invoke(clazzInstance, activity);
                        } catch (InvocationTargetException e) {
                            // no-op
                        }
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            // The message is built but not used, so an unknown class name just does nothing.
            String message = "Unknown class '" + fullClassName + "' for '" + friendlyName + "' activity.";
        } catch (InstantiationException | IllegalAccessException e) {
            // no-op
        }
    }
}
