/*
 * Reads the chosen project's id and name from the "PROJECT_ID" preferences, shows the name as the
 * title, and starts the system camera for a result when the button is tapped. When the camera
 * returns RESULT_OK, onActivityResult takes the bitmap from the "data" extra and adds the last GPS
 * fix if fine location is granted. It then writes a PNG into /sdcard/SpotFoto whose name packs
 * project id, time, coordinates and description, and a toast reports the outcome. projectId is set
 * in onCreate and read in onActivityResult.
 */
package com.jallerel.cspd;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Takes the photos of the project chosen in the project list and saves them in /sdcard/SpotFoto,
 * named so that ShowPhotosActivity can read the date and description back from the file name.
 */
public class PictureActivity extends AppCompatActivity {

    /**
     * Request code that matches the camera's answer back to this activity in onActivityResult.
     */
    static final int REQUEST_IMAGE_CAPTURE = 1;
    EditText descriptionInput;
    /**
     * Loaded in onCreate; it is an empty string if no project was stored, and the file name then
     * starts with ":".
     */
    String projectId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);

        SharedPreferences prefs = getSharedPreferences("PROJECT_ID", Context.MODE_PRIVATE);
        projectId = prefs.getString("ProjectId", "");
        getSupportActionBar().setTitle(prefs.getString("ProjectName", ""));

        descriptionInput = findViewById(R.id.editDescription);
        Button takePhotoButton = findViewById(R.id.btnTakePhoto);
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or a cancelled capture returns without saving anything.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            Bitmap photo = (Bitmap) data.getExtras().get("data");

            // Zero stays when the permission is missing or no GPS fix is cached, giving
            // "Latitude0.0Longitude0.0" in the name.
            double latitude = 0;
            double longitude = 0;
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // Returns only a cached fix and does not ask for a new one, so the result can be
                // null.
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            }

            // For example, 15 Dec 2026 at 10:05 gives "2026121510:05", which is ten digits, a
            // colon and two digits.
            String time = new SimpleDateFormat("yyyyMMddHH:mm").format(new Date());
            String description = descriptionInput.getText().toString().trim();
            File directory = new File("/sdcard/SpotFoto");
            directory.mkdirs();
            // Example: project 101, that time, 52.5/13.25 and "Front door" give
            // "101:2026121510:05Latitude52.5Longitude13.25pngFront door.png". The literal "png"
            // marks where the description starts, so an empty description ends in "png.png".
            File file = new File(directory, projectId + ":" + time + "Latitude" + latitude + "Longitude" + longitude
                    + "png" + description + ".png");

            try {
                FileOutputStream out = new FileOutputStream(file);
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                Log.v("TAG", "photo saved" + file.getAbsolutePath());
                Toast.makeText(getApplicationContext(), "Photo saved", Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                // A failure to open or write the file shows this toast, and nothing is retried.
                Toast.makeText(getApplicationContext(), "Photo not saved", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
