/*
 * Drives the login screen against StubServer. submit fills the two fields and clicks, login builds
 * a fresh NewLogin first, and answer runs the main looper until the validation text appears. The
 * tests cover the local form checks, the settings and project list saved after a good login,
 * refused and repeated logins, an unparsable answer passed straight to loginResponse, and a login
 * with the server stopped.
 */
package com.jallerel.cspd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jallerel.cspd.beans.ProjectList;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NewLoginTest {

    @Before
    public void startServer() throws Exception {
        // Runs before each test, and start returns at once if the server already serves the port.
        StubServer.start();
    }

    /**
     * Static so the other screen tests can reuse it. Calling it again on the same activity submits
     * a second time on the screen the first call left.
     */
    static NewLogin submit(NewLogin login, String email, String password) {
        ((EditText) login.findViewById(R.id.editMerchantId)).setText(email);
        ((EditText) login.findViewById(R.id.editPassword)).setText(password);
        login.findViewById(R.id.loginBtnOne).performClick();
        return login;
    }

    static NewLogin login(String email, String password) {
        return submit(Robolectric.buildActivity(NewLogin.class).setup().get(), email, password);
    }

    private String answer(NewLogin login) {
        TextView validation = login.findViewById(R.id.txtValidation);
        // Waits up to the Screens timeout and fails with AssertionError if the text never becomes
        // visible.
        Screens.waitFor(() -> validation.getVisibility() == View.VISIBLE);
        return validation.getText().toString();
    }

    @Test
    public void formChecksShowEachMessageAndHideItAfterThreeSeconds() {
        // Written before the activity is built, because the screen fills the email field from this
        // stored id during setup.
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", 0).edit().putString("id", "last@mail.example").commit();
        NewLogin login = Robolectric.buildActivity(NewLogin.class).setup().get();
        assertEquals("last@mail.example", ((EditText) login.findViewById(R.id.editMerchantId)).getText().toString());

        // A single space counts as an empty email, so this input gets the message for both fields.
        assertEquals("Please enter email id and password", answer(submit(login, " ", "")));
        assertEquals("Please enter email id", answer(submit(login, "", "secret")));
        assertEquals("Please enter password", answer(submit(login, "user@mail.example", "")));

        // The last message has to turn INVISIBLE by itself; looping the main looper runs the
        // delayed hide.
        Screens.waitFor(() -> login.findViewById(R.id.txtValidation).getVisibility() == View.INVISIBLE);
    }

    @Test
    public void rightLoginSavesMerchantSettingsAndOpensProjectList() throws Exception {
        assertTrue(Screens.follow(login("user@mail.example", "secret")) instanceof ProjectListActivityNew);

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0);
        // These values come from the merchantDetails of this email's entry in
        // stubs/merchants.json.
        assertEquals("Harbour Builders", prefs.getString(NewLogin.COMPANYNAME, null));
        assertEquals("#1565C0", prefs.getString(NewLogin.HEADERCOLOR, null));
        assertEquals("#0D47A1", prefs.getString("STATUSBARCOLOR", null));
        assertEquals("Sites", prefs.getString(NewLogin.PROJECTALIAS, null));
        assertEquals("true", prefs.getString(NewLogin.SAVEIMAGE, null));
        assertEquals("user@mail.example", prefs.getString(NewLogin.EMAILID, null));
    }

    @Test
    public void loginDownloadsTheProjectListWithLetterIcons() throws Exception {
        Screens.follow(login("user@mail.example", "secret"));

        // The whole list is kept as one Gson JSON string under "DATE_LIST".
        String json = RuntimeEnvironment.getApplication().getSharedPreferences("App_settings", 0).getString("DATE_LIST", null);
        List<ProjectList> projects = new Gson().fromJson(json, new TypeToken<List<ProjectList>>() {}.getType());
        assertEquals(3, projects.size());
        assertEquals("101", projects.get(0).getProjectId());
        assertEquals("Kitchen Remodel", projects.get(0).getProjectName());
        // The icon follows the name's first letter: "Kitchen Remodel" gets icon_k, and the second
        // project, "Attic Insulation", gets icon_a.
        assertEquals(R.mipmap.icon_k, (int) projects.get(0).getImageDrawable());
        assertEquals(R.mipmap.icon_a, (int) projects.get(1).getImageDrawable());
    }

    @Test
    public void secondLoginPressSavesEachProjectOnce() throws Exception {
        // The refused try leaves the same activity on screen. The second press on it must not add
        // the projects again, so the saved count stays 3.
        NewLogin login = login("user@mail.example", "wrong");
        assertEquals("Invalid Credentials", answer(login));
        Screens.follow(submit(login, "user@mail.example", "secret"));

        String json = RuntimeEnvironment.getApplication().getSharedPreferences("App_settings", 0).getString("DATE_LIST", null);
        assertEquals(3, new Gson().fromJson(json, List.class).size());
    }

    @Test
    public void wrongPasswordOrUnknownEmailIsRefused() {
        assertEquals("Invalid Credentials", answer(login("user@mail.example", "wrong")));
        // A wrong password and an unknown email both give the same message.
        assertEquals("Invalid Credentials", answer(login("nobody@mail.example", "secret")));
    }

    @Test
    public void answerThatDoesNotParseInFullIsNoSuccess() {
        NewLogin login = Robolectric.buildActivity(NewLogin.class).setup().get();
        // Called directly, without the network; a body that is not JSON must show the refusal
        // text.
        login.loginResponse("<html>Service Unavailable</html>");
        assertEquals("Invalid Credentials", answer(login));

        // The success code without merchantDetails must open no screen and leave MyPrefs empty.
        login.loginResponse("{\"responseCode\":\"000\",\"description\":\"SUCCESS\"}");
        assertFalse(Screens.opened(login));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefs", 0).getAll().isEmpty());
    }

    @Test
    public void loginFailsWithNoServer() throws Exception {
        // Stopped first so the request cannot connect; finally restarts the server for the tests
        // after this one.
        StubServer.stop();
        try {
            assertEquals("Login Failed", answer(login("user@mail.example", "secret")));
        } finally {
            StubServer.start();
        }
    }
}
