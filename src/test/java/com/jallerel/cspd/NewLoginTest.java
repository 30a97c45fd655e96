package com.jallerel.cspd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewLoginTest {

    private String submit(NewLogin login, String email, String password) {
        ((EditText) login.findViewById(R.id.editMerchantId)).setText(email);
        ((EditText) login.findViewById(R.id.editPassword)).setText(password);
        login.findViewById(R.id.loginBtnOne).performClick();
        return ((TextView) login.findViewById(R.id.txtValidation)).getText().toString();
    }

    @Test
    public void formChecksShowEachMessageAndHideItAfterThreeSeconds() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("Login", 0).edit().putString("id", "last@mail.example").commit();
        NewLogin login = Robolectric.buildActivity(NewLogin.class).setup().get();
        assertEquals("last@mail.example", ((EditText) login.findViewById(R.id.editMerchantId)).getText().toString());

        assertEquals("Please enter email id and password", submit(login, " ", ""));
        assertEquals("Please enter email id", submit(login, "", "secret"));
        TextView validation = login.findViewById(R.id.txtValidation);
        assertEquals(View.VISIBLE, validation.getVisibility());
        assertEquals("Please enter password", submit(login, "user@mail.example", ""));

        Thread.sleep(3300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, validation.getVisibility());
    }
}
