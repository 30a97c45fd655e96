/*
 * Lists saved projects and lets the user pick one, styled with colors kept in the MyPrefs
 * preferences. retriveSharedValue rebuilds projectList from JSON text in the App_settings file
 * with Gson, and that list backs MyProjectListAdapter. onCreate then applies status bar, action
 * bar, title and background colors; a tap stores the project's id and name in the PROJECT_ID file
 * and opens PictureActivity. The options menu logs out by clearing MyPrefs, or opens
 * SendLaterActivity when the image flag allows.
 */
package com.jallerel.cspd;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.jallerel.cspd.adapters.MyProjectListAdapter;
import com.jallerel.cspd.beans.ProjectList;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ProjectListActivityNew extends AppCompatActivity {

    public static final String MyPREFERENCES = "MyPrefs" ;
    SharedPreferences prefs;

    ListView listView;
    SharedPreferences.Editor prefsEditor;
    ArrayList<ProjectList> savedProjects;
    ArrayList<ProjectList> projectList;

    private ArrayList<ProjectList> arrayList;

    RequestParams requestParams = new RequestParams();


    /**
     * Keys of MyPrefs entries; the color values must be strings Color.parseColor accepts, such as
     * #RRGGBB.
     */
    public static final String HEADERCOLOR= "headercolor";
    public static final String TEXTCOLOR= "textcolor";
    public static final String HEADERTEXTCOLOR= "headertxtcolor";
    public static final String BACKCOLOR= "backcolor";
    public static final String COMPANYNAME= "CompanyName";
    public static final String IMAGEURL= "imageurl";
    public static final String IMAGE= "image";
    public static final String PROJECTALIAS= "Projects";
    /**
     * Used as a key, so the image flag is stored under the literal text false.
     */
    public static final String SAVEIMAGE= "false";


    SharedPreferences appSettings;

    /**
     * Any value other than exactly "false" leaves the show-images menu item visible.
     */
    String showImages = "false";
    String imageSetting;

    String pendingText= "";







    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_project_list_new);

        savedProjects = new ArrayList<ProjectList>();

        //To retrieve the value of Projects in ListView
        retriveSharedValue();

        //To retrieve the colors of the views

        prefs = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);

        // Falls back to #009688 when nothing is stored, and again below when the stored value is a
        // single space.
        String statusColor = prefs.getString("STATUSBARCOLOR", "#009688");

        if(statusColor.equals(null) || statusColor.equals(" ")){
            statusColor = "#009688";
        }

        Log.v("TAG","statusBarColor:"+statusColor);


        // setStatusBarColor exists from Lollipop on, and the window only paints the status bar
        // background when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(statusColor));

        }


        String headercolor = prefs.getString(HEADERCOLOR, "");
        String backcolor = prefs.getString(BACKCOLOR, "");
        String headertxtcolor = prefs.getString(HEADERTEXTCOLOR, "");
        String companyname = prefs.getString(COMPANYNAME, "");
        String txtcolor = prefs.getString(TEXTCOLOR, "");
        String imageurl = prefs.getString(IMAGEURL, "");
        String projects = prefs.getString(PROJECTALIAS, "");
        // A stored text of null, or an empty or missing alias, gives the title Choose Projects.
        if(projects.equals("null") || projects.equals("")){
            projects = "Choose Projects";
        }

        // Decides whether the saved-images menu item is shown
        showImages = prefs.getString(SAVEIMAGE, "false");
        imageSetting = prefs.getString(IMAGE, "");


        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(headercolor)));
        // The title is HTML, so a header text color of #FFFFFF and alias Sites give <b><font
        // color=#FFFFFF>Sites</font></b>, shown as bold text in that color.
        getSupportActionBar().setTitle(Html.fromHtml("<b><font color="+headertxtcolor+">"+projects+"</font></b>"));


        final RelativeLayout relativeLayout = findViewById(R.id.projectListNew);

        // trim removes spaces around the stored value, which Color.parseColor would otherwise
        // reject.
        relativeLayout.setBackgroundColor(Color.parseColor(backcolor.trim()));



        arrayList = new ArrayList<ProjectList>();

        listView = findViewById(R.id.listView);

        // projectList was filled by retriveSharedValue at the start of onCreate, which has to stay
        // ahead of this line; the click handler indexes the same list.
        final MyProjectListAdapter adapter = new MyProjectListAdapter(this,projectList);

        listView.setAdapter(adapter);





        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position is used directly as an index into projectList, so a row's place in the
                // adapter must match its place in the list.
                String projectId = projectList.get(position).getProjectId();
                String projectName = projectList.get(position).getProjectName();


                // This local prefs hides the field and points at the separate PROJECT_ID file that
                // keeps the chosen project.
                SharedPreferences prefs = getSharedPreferences("PROJECT_ID" , Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("ProjectId", projectId);//projectId:project number is stored
                edit.putString("ProjectName", projectName);
                Log.v("TAG", "projectName"+projectName);
                edit.apply();

                Intent intent = new Intent(getApplicationContext(), PictureActivity.class);
                startActivity(intent);



            }
        });



    }


    // Loads the saved project list from App_settings for the ListView

    private void retriveSharedValue() {

        // Reads DATE_LIST as JSON text and turns it into ProjectList objects; the TypeToken
        // carries the generic List<ProjectList> type Gson needs. With no stored key projectList
        // stays the empty list made below.
        Gson gson = new Gson();
        String json;

        // Kept in a field because packagesharedPreferences writes through it, so this method has
        // to run first.
        appSettings = getSharedPreferences("App_settings", Context.MODE_PRIVATE);

        json = appSettings.getString("DATE_LIST", null);

        projectList = new ArrayList<ProjectList>();

        Type type = new TypeToken<List<ProjectList>>() {}.getType();
        if (json != null) projectList = gson.fromJson(json, type);

        for (int i=0; i<projectList.size();i++) {
            Log.v("TAG", "retrieve" + projectList.get(i).getProjectName()+projectList.get(i).getProjectId());
        }
    }



    /**
     * Serializes savedProjects with Gson and stores the text under DATE_LIST, the key
     * retriveSharedValue reads back.
     */
    private void packagesharedPreferences() {

        SharedPreferences.Editor preferences = appSettings.edit();

        Gson gson = new Gson();
        String json = gson.toJson(savedProjects);

        preferences.putString("DATE_LIST", json);

        preferences.apply();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);

        // The project list and skip-photos items never show on this screen.
        menu.findItem(R.id.itemProjList).setVisible(false);
        menu.findItem(R.id.itemSkipPhotos).setVisible(false);

        if(showImages.equals("false")) {

            menu.findItem(R.id.itemShowImages).setVisible(false);
        }

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        Intent intent = null;

        switch(item.getItemId()) {
            case R.id.item1:
                // Logout wipes every MyPrefs entry, colors and alias included; commit writes
                // synchronously before the login screen starts.
                prefs = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                prefsEditor = prefs.edit();
                prefsEditor.clear();
                prefsEditor.commit();
                finish();
                intent = new Intent(this, NewLogin.class);
                startActivity(intent);


                return true;


            case R.id.itemProjList:
                // Handled even though onCreateOptionsMenu hides it; it would open a fresh copy of
                // this screen.
                intent = new Intent(this, ProjectListActivityNew.class);
                startActivity(intent);


                return true;


            case R.id.itemShowImages:
                // start an activity

                intent = new Intent(this,SendLaterActivity.class);
                startActivity(intent);




                return true;


            default:
                return super.onOptionsItemSelected(item);
        }


    }
}
