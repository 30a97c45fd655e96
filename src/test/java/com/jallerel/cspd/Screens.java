package com.jallerel.cspd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.view.menu.MenuBuilder;
import android.view.Menu;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** Does the host's part between screens: runs the main looper and opens the activities started. */
public class Screens {

    /** Runs the main looper in a tight loop (loopj keeps its handler weakly) until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Whether the activity has started another screen; requests with no component (permissions) are passed over. */
    public static boolean opened(Activity from) {
        Intent next;
        while ((next = shadowOf(from).peekNextStartedActivity()) != null && next.getComponent() == null) {
            shadowOf(from).getNextStartedActivity();
        }
        return next != null;
    }

    /** Opens the screen that the given activity started, as Android would. */
    public static Activity follow(Activity from) throws ClassNotFoundException {
        waitFor(() -> opened(from));
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The options menu of the activity, as its action bar builds it. */
    public static Menu menu(Activity screen) {
        Menu menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        return menu;
    }
}
