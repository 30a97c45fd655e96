/*
 * Checks the screens reached after login and the older project list screens. Most tests log in
 * against StubServer through NewLoginTest.login and Screens.follow, and the rest build a screen
 * directly; each then inspects views, menus, preferences and toasts. They cover the list's
 * merchant colours and title, logout, the save-image menu flag for two merchants, names shared
 * between ProjectListActivity, ProjectListApiTest and ProjectListTwo, how ProjectListActivityNew
 * shows whatever "App_settings" holds, and two plain layouts.
 */
package com.jallerel.cspd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jallerel.cspd.displayimages.SwipeImagesActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProjectListScreensTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void projectListShowsRowsInMerchantColours() throws Exception {
        AppCompatActivity list = (AppCompatActivity) Screens.follow(NewLoginTest.login("user@mail.example", "secret"));

        // The title is the merchant's project alias, "Sites".
        assertEquals("Sites", list.getSupportActionBar().getTitle().toString());
        assertEquals(Color.parseColor("#0D47A1"), list.getWindow().getStatusBarColor());
        // Both sides go through parseColor, so the exact ARGB value of the root background is
        // compared.
        assertEquals(Color.parseColor("#E3F2FD"), ((ColorDrawable) list.findViewById(R.id.projectListNew).getBackground()).getColor());
        ListView rows = list.findViewById(R.id.listView);
        assertEquals(3, rows.getAdapter().getCount());
        // This is the third row, index 2, and its id is read from the hint.
        View row = rows.getAdapter().getView(2, null, rows);
        assertEquals("Bathroom Tiles", ((TextView) row.findViewById(R.id.tvProjectName)).getText().toString());
        assertEquals("103", ((TextView) row.findViewById(R.id.tvProjectId)).getHint().toString());
    }

    @Test
    public void logoutClearsMerchantSettingsAndShowsLoginWithLastId() throws Exception {
        Activity list = Screens.follow(NewLoginTest.login("user@mail.example", "secret"));

        // Screens.menu builds the options menu without an action bar, and picking item1 must clear
        // MyPrefs and finish the list.
        list.onOptionsItemSelected(Screens.menu(list).findItem(R.id.item1));

        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0).getAll().isEmpty());
        assertTrue(list.isFinishing());
        // The login screen that logout started is built from its intent and must show the last
        // email.
        Activity login = Screens.follow(list);
        assertEquals("user@mail.example", ((EditText) login.findViewById(R.id.editMerchantId)).getText().toString());
    }

    @Test
    public void showImagesFollowsTheMerchantsSaveImageFlag() throws Exception {
        Activity list = Screens.follow(NewLoginTest.login("user@mail.example", "secret"));
        Menu menu = Screens.menu(list);
        // For this merchant SAVEIMAGE is "true", so show images is visible while the two other
        // items stay hidden.
        assertTrue(menu.findItem(R.id.itemShowImages).isVisible());
        assertFalse(menu.findItem(R.id.itemProjList).isVisible());
        assertFalse(menu.findItem(R.id.itemSkipPhotos).isVisible());
        list.onOptionsItemSelected(menu.findItem(R.id.itemShowImages));
        assertTrue(Screens.follow(list) instanceof SendLaterActivity);

        // A second merchant logs in within the same test, and its menu hides show images according
        // to its own flag.
        Activity other = Screens.follow(NewLoginTest.login("shop@mail.example", "letmein"));
        assertFalse(Screens.menu(other).findItem(R.id.itemShowImages).isVisible());
    }

    @Test
    public void oldProjectListShowsFetchedNamesAndStoresTheTappedOne() {
        ProjectListActivity old = Robolectric.buildActivity(ProjectListActivity.class).setup().get();
        ListView rows = old.findViewById(R.id.listView);
        // The rows arrive from an asynchronous fetch, so the test waits until all three are in.
        Screens.waitFor(() -> rows.getCount() == 3);

        // Tapping index 1 toasts the name and stores it under "PROJECTNAME" in MyPrefs.
        shadowOf(rows).performItemClick(1);
        assertEquals("Attic Insulation", ShadowToast.getTextOfLatestToast());
        assertEquals("Attic Insulation", old.getSharedPreferences("MyPrefs", 0).getString("PROJECTNAME", null));
        // ProjectListTwo, built afterwards, reads the three names the old list saved.
        assertEquals(3, Robolectric.buildActivity(ProjectListTwo.class).setup().get().savedNames.size());
    }

    @Test
    public void apiCheckSavesFetchedNamesAndListsThemInProjectListTwo() throws Exception {
        ProjectListApiTest check = Robolectric.buildActivity(ProjectListApiTest.class).setup().get();
        // The first press starts another activity, which is followed and left. The fetch then
        // fills projectNames before the second press.
        check.findViewById(R.id.btnProjectList).performClick();
        Screens.follow(check);
        Screens.waitFor(() -> check.projectNames.size() == 3);
        // The second press comes after the names are in and must open ProjectListTwo.
        check.findViewById(R.id.btnProjectList).performClick();

        Activity saved = Screens.follow(check);
        assertTrue(saved instanceof ProjectListTwo);
        ListView rows = saved.findViewById(R.id.listView);
        assertEquals(3, rows.getAdapter().getCount());
        assertTrue(((ProjectListTwo) saved).savedNames.contains("Kitchen Remodel"));
        shadowOf(rows).performItemClick(0);
        // Tapping a saved row leads on to the photo screen.
        assertTrue(Screens.follow(saved) instanceof PictureActivity);
    }

    @Test
    public void projectListOpensWhateverTheOtherScreensSaved() throws Exception {
        Screens.follow(NewLoginTest.login("user@mail.example", "secret"));
        ProjectListApiTest check = Robolectric.buildActivity(ProjectListApiTest.class).setup().get();
        check.findViewById(R.id.btnProjectList).performClick();
        Screens.follow(check);
        // After both the login and the API screen have saved names, the new list shows exactly
        // three rows.
        ListView rows = Robolectric.buildActivity(ProjectListActivityNew.class).setup().get().findViewById(R.id.listView);
        assertEquals(3, rows.getAdapter().getCount());

        // Clearing "App_settings" empties the list, so the list reads only that store.
        RuntimeEnvironment.getApplication().getSharedPreferences("App_settings", 0).edit().clear().commit();
        rows = Robolectric.buildActivity(ProjectListActivityNew.class).setup().get().findViewById(R.id.listView);
        assertEquals(0, rows.getAdapter().getCount());
    }

    @Test
    public void plainScreensOpenTheirLayouts() throws Exception {
        AppCompatActivity send = Robolectric.buildActivity(SendActivity.class).setup().get();
        View bar = send.findViewById(android.support.v7.appcompat.R.id.action_bar_container);
        // The action bar container's mBackground field is read by reflection to get the colour it
        // is drawn with.
        Field background = bar.getClass().getDeclaredField("mBackground");
        background.setAccessible(true);
        assertEquals(Color.parseColor("#009688"), ((ColorDrawable) background.get(bar)).getColor());
        // Only checks that the layout is inflated, by finding its image view.
        assertNotNull(Robolectric.buildActivity(SwipeImagesActivity.class).setup().get().findViewById(R.id.ivSelectedImage));
    }
}
