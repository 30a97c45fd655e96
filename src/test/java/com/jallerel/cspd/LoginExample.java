/*
 * Resolves the launcher activity through the package manager instead of naming a class, and builds
 * it with the same launch intent Android would send. It fills email and password from system
 * properties, presses login, and waits until either the validation text shows or another screen is
 * started. On a refusal it prints the message. On success it opens the next screen and prints its
 * title and each project row's name with the id kept in that row's hint.
 */
package com.jallerel.cspd;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * The start: opens the launcher activity as Android does, logs in with -Demail and -Dpassword
 * and prints the screen that it reaches. Not part of the test run; run it with -Dtest=LoginExample.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginExample {

    @Test
    public void login() throws Exception {
        StubServer.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0).activityInfo.name;
        // setup runs create, start and resume, so the form views exist before they are filled.
        final Activity login = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();

        ((EditText) login.findViewById(R.id.editMerchantId)).setText(System.getProperty("email", ""));
        ((EditText) login.findViewById(R.id.editPassword)).setText(System.getProperty("password", ""));
        login.findViewById(R.id.loginBtnOne).performClick();
        final TextView validation = login.findViewById(R.id.txtValidation);
        // Either outcome ends the wait: a refused login shows the text, and an accepted one starts
        // the next activity.
        Screens.waitFor(() -> validation.getVisibility() == View.VISIBLE || Screens.opened(login));

        if (validation.getVisibility() == View.VISIBLE) {
            System.out.println(login.getClass().getSimpleName() + ": " + validation.getText());
            return;
        }
        Activity screen = Screens.follow(login);
        System.out.println(screen.getClass().getSimpleName() + ": " + ((AppCompatActivity) screen).getSupportActionBar().getTitle());
        ListView rows = screen.findViewById(R.id.listView);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Each row is built straight from the adapter with no recycled view, so no layout pass
            // is needed.
            View row = rows.getAdapter().getView(i, null, rows);
            // The project id is read from the hint, which is where the row keeps it.
            System.out.println("  " + ((TextView) row.findViewById(R.id.tvProjectName)).getText()
                    + " (" + ((TextView) row.findViewById(R.id.tvProjectId)).getHint() + ")");
        }
    }
}
