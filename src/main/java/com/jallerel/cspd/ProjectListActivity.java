/*
 * Shows project names in a list, filling it both from a string set saved in the Project_names
 * preferences and from a POST to the server's getProjectNameList endpoint. onCreate starts
 * projectListMethod, whose onPostExecute puts the email into requestParams and calls
 * makeHTTPCallOne; the response handler appends names, refreshes the adapter and saves the names
 * again. projectNames is the one list shared by the adapter, the response handler and both
 * preference helpers. Tapping a row stores that name under PROJECTNAME in the MyPrefs file.
 */
package com.jallerel.cspd;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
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

public class ProjectListActivity extends AppCompatActivity {

    TextView textView;
    ListView listView;
    String[] technologies;

    /**
     * Built from each id and name in a response and only logged; it is never reset, so repeated
     * responses keep appending to it.
     */
    String projectsInfo = "";
    SharedPreferences prefs;
    /**
     * Same file name that ProjectListActivityNew reads its colors from and clears on logout.
     */
    public static final String MYPREFSNAME = "MyPrefs";
    ArrayList<String> projectNames;

    /**
     * Form parameters for the POST; emailId is added in onPostExecute before the request is sent.
     */
    RequestParams requestParams = new RequestParams();
    HashMap<String,String> extraParams = new HashMap<>();
    String email;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#009688")));

        setContentView(R.layout.activity_project_list);

        projectNames = new ArrayList<String>();
        projectListMethod();
        // prefs has to be set here, before packagesharedPreferences and retriveSharedValue call
        // prefs.edit and prefs.getStringSet.
        prefs = getSharedPreferences("Project_names", Context.MODE_PRIVATE);
        // Replaces DATE_LIST with the names held right now; retriveSharedValue then reads that
        // same key back into projectNames.
        packagesharedPreferences();
        retriveSharedValue();

        listView = findViewById(R.id.listView);
        textView = findViewById(R.id.textView);

        technologies = getResources().getStringArray(R.array.array_technology);

        // ArrayAdapter keeps a reference to projectNames, so names added later by the response
        // handler appear once notifyDataSetChanged is called.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, android.R.id.text1,projectNames);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                for (String a:projectNames) {
                    Log.v("TAG", "ArrayList"+a);
                }

                String value = adapter.getItem(position);
                Toast.makeText(getApplicationContext(), value, Toast.LENGTH_SHORT).show();

                // Stores the chosen name in MyPrefs; apply writes it to disk in the background.
                SharedPreferences pr = getSharedPreferences(MYPREFSNAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pr.edit();
                edit.putString("PROJECTNAME", value);
                edit.apply();

                Log.v("TAG", value);



            }
        });





    }


    public void projectListMethod(){

        // onPostExecute runs on the main thread only after onCreate has returned, so listView and
        // its adapter exist by the time the request and its response handler run.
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

                requestParams.put("emailId", email);


                Log.v("TAG", email+email);

                triggerservercallOne();


            }

        }.execute(null, null, null);


    }

    public  void triggerservercallOne(){

        makeHTTPCallOne();

    }

    public void makeHTTPCallOne(){

        AsyncHttpClient client = new AsyncHttpClient();

        // The URL is the server_url resource with getProjectNameList appended directly, so the
        // resource has to supply any separator.
        client.post(getString(R.string.server_url) + "getProjectNameList", requestParams, new AsyncHttpResponseHandler() {

            // Expects a body like {"projectList":[{"projectId":"7","projectName":"A"}]}, which
            // adds A to the list and "Id= 7 \n Name= A \n " to projectsInfo; optString gives an
            // empty string for a missing field.
            @Override
            public void onSuccess(final String response) {
                Log.v("TAG", "JSON Response"+response);

                try {

                    //JSONArray
                    JSONArray json = new JSONObject(response).getJSONArray("projectList");

                    for (int i=0;i<json.length();i++){

                        JSONObject jsonObject = json.getJSONObject(i);
                        String projectid = jsonObject.optString("projectId");
                        String projectname = jsonObject.optString("projectName");

                        projectNames.add(projectname);

                        projectsInfo = projectsInfo + "Id= " + projectid+" \n Name= "+ projectname+" \n ";



                    }

                    Log.v("TAG", "Data"+projectsInfo);
                    ((ArrayAdapter) listView.getAdapter()).notifyDataSetChanged();
                    // Saves the enlarged list as a set, so a name repeated in the response or
                    // already loaded from preferences is stored once.
                    packagesharedPreferences();




                } catch (JSONException e) {
                    // A body without a projectList array, or a bad entry, ends here; names added
                    // before the error stay in the list but the adapter is not refreshed.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Throwable throwable, String errorResponse) {

                // When Http response code is '404'
                if(statusCode == 404){
                    Toast.makeText(getApplicationContext(), "Requested resource not found", Toast.LENGTH_LONG).show();
                }

                // When Http response code is '500'
                else if(statusCode == 500){
                    Toast.makeText(getApplicationContext(), "Something went wrong at server end", Toast.LENGTH_LONG).show();
                }

                // When Http response code other than 404, 500
                else{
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
     * Copies projectNames into a HashSet and stores it as DATE_LIST; the set drops duplicates and
     * keeps no order, so A, B, A is saved as two names in any order.
     */
    private void packagesharedPreferences() {

        SharedPreferences.Editor preferences = prefs.edit();

        Set set = new HashSet<String>(projectNames);

        preferences.putStringSet("DATE_LIST", set);

        preferences.apply();

        Log.v("TAG", "storesharedPreferences" + set);
    }


    /**
     * Appends every saved name to projectNames without clearing it, so names already in the list
     * stay and can appear twice.
     */
    private void retriveSharedValue() {

        Set<String> myDateList = prefs.getStringSet("DATE_LIST", null);

        projectNames.addAll(myDateList);

        Log.v("TAG", "retrivesharedPreferences" + myDateList);
    }
}
