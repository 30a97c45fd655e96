/*
 * Follows the whole path from login to a saved photo. It grants fine location, plants a GPS fix,
 * logs in, taps the first project row and follows to PictureActivity. It then enters a
 * description, checks the camera intent, and returns a 4x3 bitmap as the camera result. Last it
 * checks the single file written under /sdcard/SpotFoto and the toast, deleting files that start
 * with "101:" in finally so later runs find one match.
 */
package com.jallerel.cspd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PictureActivityTest {

    @Before
    public void startServer() throws Exception {
        StubServer.start();
    }

    @Test
    public void photoOfTappedProjectIsSavedAsPngNamedWithProjectTimeLocationAndDescription() throws Exception {
        // Granted on the application before the photo returns, so the permission check in
        // onActivityResult passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(52.5);
        location.setLongitude(13.25);
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Without this fix getLastKnownLocation gives null and the name would carry 0.0 for both
        // values.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        Activity list = Screens.follow(NewLoginTest.login("user@mail.example", "secret"));
        ListView rows = list.findViewById(R.id.listView);
        shadowOf(rows).performItemClick(0);
        PictureActivity picture = (PictureActivity) Screens.follow(list);
        assertEquals("Kitchen Remodel", picture.getSupportActionBar().getTitle());

        ((EditText) picture.findViewById(R.id.editDescription)).setText("Front door");
        picture.findViewById(R.id.btnTakePhoto).performClick();
        Intent camera = shadowOf(picture).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Bitmap photo = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        // Delivers RESULT_OK with the bitmap under "data" as the camera would, which runs
        // onActivityResult.
        shadowOf(picture).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        // Filtering by the project id prefix keeps other files in the shared folder out of the
        // count.
        File[] saved = new File("/sdcard/SpotFoto").listFiles((directory, name) -> name.startsWith("101:"));
        try {
            assertEquals(1, saved.length);
            // The time part depends on the clock, so it is matched by digit counts only. The file
            // name is the failure message.
            assertTrue(saved[0].getName(), saved[0].getName().matches("101:\\d{10}:\\d{2}Latitude52\\.5Longitude13\\.25pngFront door\\.png"));
            assertTrue(saved[0].length() > 0);
            assertEquals("Photo saved", ShadowToast.getTextOfLatestToast());
        } finally {
            for (File file : saved) {
                file.delete();
            }
        }
    }
}
