/*
 * Shows the send layout and paints the action bar with the fixed color #009688, the same value
 * ProjectListActivity uses.
 */
package com.jallerel.cspd;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SendActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#009688")));

    }
}
