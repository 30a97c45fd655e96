/*
 * Runs the same project-name request as ProjectListActivity when a button is tapped, then hands
 * the saved names to ProjectListTwo. onClick starts projectListMethod, which only schedules the
 * work, so the logging, save and reload after it run before any response arrives. The response
 * handler later appends names to projectNames and projectsInfo, and they reach the Project_names
 * preferences when packagesharedPreferences next runs, on a later tap.
 */
package com.jallerel.cspd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProjectListApiTest extends AppCompatActivity {

    SharedPreferences prefs;
    Button fetchButton;
    /**
     * Grows with each response and is only logged.
     */
    String projectsInfo = "";
    ArrayList<String> projectNames;

    RequestParams requestParams = new RequestParams();
    HashMap<String, String> extraParams = new HashMap<>();
    String email;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_list_api_test);

        // Same file and DATE_LIST key that ProjectListTwo reads.
        prefs = getSharedPreferences("Project_names", Context.MODE_PRIVATE);

        projectNames = new ArrayList<String>();

        fetchButton = findViewById(R.id.btnProjectList);

        fetchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Returns at once; the email, the POST and its response all come later on the main
                // thread.
                projectListMethod();

                Log.v("TAG", "data" + projectsInfo);

                for (String a : projectNames) {
                    Log.v("TAG", "ArrayList" + a);
                }

                // Saving before reading means retriveSharedValue appends the just-saved set back
                // onto projectNames, so each name is then in the list twice; the HashSet on the
                // next save keeps one copy.
                packagesharedPreferences();
                retriveSharedValue();

                // ProjectListTwo reads DATE_LIST as written by the save above.
                Intent intent = new Intent(ProjectListApiTest.this, ProjectListTwo.class);
                startActivity(intent);



            }
        });

    }

    public void projectListMethod() {

        new AsyncTask<Void, Void, String>() {


            @Override
            protected void onPreExecute() {

            }

            @Override
            protected String doInBackground(Void... params) {

                email = "user@mail.example";

                return "";
            }

            @Override
            protected void onPostExecute(String result) {

                // onPostExecute runs on the main thread after doInBackground, so email is already
                // set.
                requestParams.put("emailId", email);


                Log.v("TAG", email + email);

                triggerservercallOne();


            }

        }.execute(null, null, null);


    }

    public void triggerservercallOne() {

        makeHTTPCallOne();

    }

    public void makeHTTPCallOne() {

        AsyncHttpClient client = new AsyncHttpClient();

        client.post(getString(R.string.server_url) + "getProjectNameList", requestParams, new AsyncHttpResponseHandler() {

            // Reads the projectList array; a missing projectId or projectName becomes an empty
            // string, and a JSON error stops the loop with earlier entries kept.
            @Override
            public void onSuccess(final String response) {
                Log.v("TAG", "JSON Response" + response);

                try {

                    //JSONArray
                    JSONArray json = new JSONObject(response).getJSONArray("projectList");

                    for (int i = 0; i < json.length(); i++) {

                        JSONObject jsonObject = json.getJSONObject(i);
                        String projectid = jsonObject.optString("projectId");
                        String projectname = jsonObject.optString("projectName");

                        // Unlike ProjectListActivity, this handler neither refreshes a view nor
                        // saves the names.
                        projectNames.add(projectname);

                        projectsInfo = projectsInfo + "Id= " + projectid + " \n Name= " + projectname + " \n ";


                    }

                    Log.v("TAG", "Data" + projectsInfo);


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, String errorResponse) {

                // When Http response code is '404'
                if (statusCode == 404) {
                    Toast.makeText(getApplicationContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
                }

                // When Http response code is '500'
                else if (statusCode == 500) {
                    Toast.makeText(getApplicationContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
                }

                // When Http response code other than 404, 500
                else {
                    Toast.makeText(
                            getApplicationContext(),
                            "Error Occured \n Most Common Error: \n1. Device not connected to Internet\n2. Web App is not deployed in App server\n3. App server is not running\n HTTP Status code : "
                                    + statusCode, Toast.LENGTH_LONG)
                            .show();
                }


            }
        });
    }


    /**
     * Adds every name from DATE_LIST to projectNames without clearing the list first.
     */
    private void retriveSharedValue() {

        Set<String> myDateList = prefs.getStringSet("DATE_LIST", null);

        projectNames.addAll(myDateList);

        Log.v("TAG", "retrivesharedPreferences" + myDateList);
    }

    /**
     * Converts projectNames to a HashSet, dropping duplicates and order, and stores it as
     * DATE_LIST; apply updates the in-memory preferences at once, so the read in
     * retriveSharedValue sees it.
     */
    private void packagesharedPreferences() {

        SharedPreferences.Editor preferences = prefs.edit();

        Set set = new HashSet<String>(projectNames);

        preferences.putStringSet("DATE_LIST", set);

        preferences.apply();

        Log.v("TAG", "storesharedPreferences" + set);
    }


}
