/*
 * Shows the activity_swipe_images layout, the one ShowPhotosActivity also uses, with no data or
 * gestures of its own.
 */
package com.jallerel.cspd.displayimages;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jallerel.cspd.R;

public class SwipeImagesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipe_images);
    }

}
