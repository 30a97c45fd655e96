/*
 * Shows the project names saved under DATE_LIST in the Project_names file and opens
 * PictureActivity when any row is tapped.
 */
package com.jallerel.cspd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ProjectListTwo extends AppCompatActivity {

    private ArrayList<String> arrayList;
    String placeholder = "";
    ArrayList<String> savedNames;

    RequestParams requestParams = new RequestParams();
    HashMap<String,String> extraParams = new HashMap<>();

    ListView listView;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_list_two);

        savedNames = new ArrayList<String>();

        // Fills savedNames before the adapter below wraps it; the names come from a HashSet, so
        // their order is not the order they were saved in.
        retriveSharedValue();

        arrayList = new ArrayList<String>();

        arrayList.add("Jordan");

        listView = findViewById(R.id.listView);

        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,savedNames);

        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped position and name are not passed on; every row opens the same screen.
                Intent intent = new Intent(getApplicationContext(), PictureActivity.class);
                startActivity(intent);


            }
        });
    }


    private void retriveSharedValue() {

        // prefs is set here, so it is ready before the read below.
        prefs = getSharedPreferences("Project_names", Context.MODE_PRIVATE);

        Set<String> myDateList = prefs.getStringSet("DATE_LIST", null);

        // Appends each saved name; duplicates were already dropped when the set was stored.
        savedNames.addAll(myDateList);

        Log.v("TAG", "retrivesharedPreferencess" + myDateList);
    }



}
