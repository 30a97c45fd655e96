/*
 * Login screen for an Android app: on a button press it checks that both fields are filled, then
 * starts two background POSTs to the server URL from resources. One POST fetches the project list
 * for the entered email, and the other sends the email and password. Both tasks form-encode their
 * JSON parameters through getPostDataString and hand the first response line back on the main
 * thread. The project reply becomes ProjectList items, each with a letter icon from
 * getProjectLogo, and is saved as Gson JSON under DATE_LIST in App_settings. A successful login
 * reply goes to loginResponse, which stores merchant branding and options in MyPrefs and the
 * preferenceName file, then opens ProjectListActivityNew; failures show a message that a timer
 * hides after three seconds.
 */
package com.jallerel.cspd;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.jallerel.cspd.beans.ProjectList;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the input views and the values that the two AsyncTask inner classes read from
 * its fields; merchantId, loginEmailId and password must be set before each task is executed,
 * which the click handler does.
 */
public class NewLogin extends AppCompatActivity {
    /**
     * Name of the preferences file that loginResponse fills with merchant details; EMAILID,
     * MerchantCode, BACKCOLOR, TEXTCOLOR, HEADERCOLOR, HEADERTEXTCOLOR, IMAGEURL, COMPANYNAME and
     * PROJECTALIAS are keys in it.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String EMAILID = "emailid";
    public static final String MerchantCode = "merchantCode";
    public static String STATUSBARCOLOR;
    public static final String BACKCOLOR = "backcolor";
    public static final String TEXTCOLOR = "textcolor";
    public static final String HEADERCOLOR = "headercolor";
    public static final String HEADERTEXTCOLOR = "headertxtcolor";
    /**
     * Its value is the key under which loginResponse stores the saveImage flag in MyPrefs; the
     * length, width and image description values are instead written through setPreference under
     * the literal names "LENGTH", "WIDTH" and "IMAGEDESCRIPTION", and noImage under the literal
     * "NOIMAGE".
     */
    public static final String SAVEIMAGE = "false";
    public static final String LENGTH = "false";
    public static final String WIDTH = "false";
    public static final String NOIMAGE = "false";
    public static final String IMAGEDESCRIPTION = "false";
    public static final String PROJECTALIAS = "Projects";
    public static final String IMAGEURL = "imageurl";
    public static final String COMPANYNAME = "CompanyName";
    /**
     * Separate preferences file, written only by setPreference.
     */
    private static final String PREFS_NAME = "preferenceName";
    /**
     * Editor for MyPrefs, created in loginResponse on a successful reply.
     */
    SharedPreferences.Editor myPrefsEditor;
    SharedPreferences myPrefs;
    EditText merchantIdInput;
    EditText passwordInput;
    Button loginButton;
    /**
     * HTTP status of the latest login POST, written on the background thread by SendPostRequest.
     */
    int lastResponseCode;
    String merchantId;
    String loginEmailId;
    String password;
    String merchantCode;
    TextView validationText;
    /**
     * Text summary to which ProjectListRequest appends one Id/Name pair per project; nothing in
     * this class clears it.
     */
    String projectInfo = "";
    SharedPreferences appSettings;
    /**
     * Projects from the latest successful project-list reply; ProjectListRequest clears and
     * refills it on the main thread, then persists it.
     */
    ArrayList<ProjectList> projectList;
    ProjectList currentProject;
    RequestParams requestParams = new RequestParams();
    RequestParams bodyParams = new RequestParams();

    /**
     * Id saved by the last login POST that did not fail, read in onCreate to prefill the email
     * field.
     */
    String savedLoginId = null;

    /**
     * Replaces the DATE_LIST entry in App_settings with projectList serialized by Gson as a JSON
     * array, so an empty list stores "[]". The first commit persists the removal; the put is then
     * written by apply and again by commit.
     */
    private void packagesharedPreferences() {
        SharedPreferences.Editor prefsEditor = appSettings.edit();
        prefsEditor.remove("DATE_LIST");
        prefsEditor.commit();
        Gson gson = new Gson();
        String json = gson.toJson(projectList);
        prefsEditor.putString("DATE_LIST", json);
        prefsEditor.apply();
        prefsEditor.commit();

    }

    /**
     * Reads DATE_LIST back and deserializes it into a List<ProjectList> through a TypeToken, which
     * carries the generic element type Gson needs; when nothing is stored, Gson returns null for
     * the null string. The result is kept only in the local variable.
     */
    private void retriveSharedValue() {
        Gson gson = new Gson();
        String json = appSettings.getString("DATE_LIST", null);
        ArrayList<ProjectList> arrayItems = new ArrayList<>();
        Type type = new TypeToken<List<ProjectList>>() {
        }.getType();
        arrayItems = gson.fromJson(json, type);
    }

    /**
     * Stores one string in the preferenceName file and returns the result of the synchronous
     * commit, true when it was written; loginResponse uses it for the length, width and image
     * description values.
     */
    public static boolean setPreference(Context context, String name,
                                        String value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME,
                MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(name, value);
        return editor.commit();
    }

    public String getPostDataString(JSONObject params) throws UnsupportedEncodingException, JSONException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        Iterator<String> itr = params.keys();
        while (itr.hasNext()) {
            String key = itr.next();
            Object value = params.get(key);
            // The flag puts "&" before every pair except the first.
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(key, "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(value.toString(), "UTF-8"));
        }
        return result.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        // App_settings holds the serialized project list; the Login file read next holds the last
        // login id.
        appSettings = getSharedPreferences("App_settings", Context.MODE_PRIVATE);
        projectList = new ArrayList<ProjectList>();
        SharedPreferences getSharedPrefs = getSharedPreferences("Login", Context.MODE_PRIVATE);
        // With the empty default, no saved id leaves the email field blank.
        savedLoginId = getSharedPrefs.getString("id", "");
        // Runtime permissions exist from Android M on. Because the four checks are joined with &&,
        // the request is made only when none of the four permissions is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //RequestPermissions

            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, 101);
        }

        // setStatusBarColor exists from Lollipop on, and the color shows only when the window
        // draws the system bar backgrounds, hence the flag first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor("#128c7e"));
        }

        //changing action bar color for current View
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#009688")));
        merchantIdInput = findViewById(R.id.editMerchantId);
        if (savedLoginId != null) {
            merchantIdInput.setText(savedLoginId);
            Log.v("Tag", "emailId testing" + savedLoginId);
        }

        validationText = findViewById(R.id.txtValidation);
        passwordInput = findViewById(R.id.editPassword);
        loginButton = findViewById(R.id.loginBtnOne);
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Either field being empty after trimming shows a message and sends nothing, so
                // whitespace-only input counts as empty.
                if (!(merchantIdInput.getText().toString().trim().length() > 0)
                        || !(passwordInput.getText().toString().trim().length() > 0)) {

                    String message = "Please enter";

                    // Chooses the message by which fields are empty: both, only the email, or else
                    // only the password.
                    if (!(merchantIdInput.getText().toString().trim().length() > 0) && !(passwordInput.getText().toString().trim().length() > 0)) {
                        message = "Please enter email id and password";
                    } else if (!(merchantIdInput.getText().toString().trim().length() > 0)) {
                        message = "Please enter email id";
                    } else {
                        message = "Please enter password";
                    }

                    validationText.setVisibility(View.VISIBLE);
                    validationText.setText(message);
                    // hide the message again after three seconds
                    Timer splashTimer = new Timer(false);
                    splashTimer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    validationText.setVisibility(View.INVISIBLE);
                                }
                            });

                        }
                    }, 3000);


                } else {

                    // merchantId must be set before the project task is executed, since its
                    // doInBackground reads this field.
                    merchantId = merchantIdInput.getText().toString().trim();

                    // execute returns at once and the list is filled later in onPostExecute, so
                    // the loop below logs the list left by an earlier press, which is empty on the
                    // first press.
                    ProjectListRequest projectListTask = new ProjectListRequest();
                    projectListTask.execute(new String[]{});

                    //Logging the projectId of each entry currently in projectList.
                    for (ProjectList newlist : projectList) {
                        Log.v("TAG", "ArrayList" + newlist.getProjectId());

                    }

                    // The login task reads loginEmailId and password from these fields on its
                    // background thread, so they are assigned before execute.
                    loginEmailId = merchantIdInput.getText().toString().trim();
                    password = passwordInput.getText().toString().trim();

                    SendPostRequest sendPostRequest = new SendPostRequest();

                    sendPostRequest.execute(new String[]{});
                }
            }

        });
    }

    /**
     * Parses the login reply JSON, keeping responseCode, description and one set of merchant
     * fields from the merchantDetails array. With several entries the last one overwrites the
     * others, and an empty array leaves them all null. Success requires responseCode "000" and
     * description "SUCCESS"; the values are then stored and ProjectListActivityNew is started,
     * otherwise "Invalid Credentials" shows for three seconds.
     */
    public void loginResponse(String jobj) {

        // Read from the view again, so the stored email is the trimmed text at the time the reply
        // arrives.
        String emailId = merchantIdInput.getText().toString().trim();
        String responseCode = null;
        String description = null;

        String merchantCode = null;
        String merchantName = null;
        String headerColor = null;
        String bgcolor = null;
        String textColor = null;
        String headerTextColor = null;
        String merchantLogoFileName = null;
        String saveImage = null;
        String length = null;
        String width = null;
        String noImage = null;
        String projectAliases = null;
        String prefImageDescription = null;
        String statusBarColor = null;
        String label1Alias = null;
        String label2Alias = null;


        try {
            JSONObject jsnobject = new JSONObject(jobj);
            responseCode = jsnobject.getString("responseCode");
            Log.v("TAG", "responseCode" + responseCode);
            description = jsnobject.getString("description");
            Log.v("TAG", "description" + description);

            JSONArray merchantDetails = jsnobject.getJSONArray("merchantDetails");

            for (int i = 0; i < merchantDetails.length(); i++) {

                JSONObject jsnMerchantObj = merchantDetails.getJSONObject(i);
                merchantName = jsnMerchantObj.getString("merchantName");
                headerColor = jsnMerchantObj.getString("headerColor");
                Log.v("TAG", "headerColor" + headerColor);
                bgcolor = jsnMerchantObj.getString("bgColor");
                Log.v("TAG", "bgcolor" + bgcolor);
                textColor = jsnMerchantObj.getString("textColor");
                Log.v("TAG", "textColor" + textColor);
                headerTextColor = jsnMerchantObj.getString("headerTextColor");
                Log.v("TAG", "headerTextColor" + headerTextColor);
                merchantLogoFileName = jsnMerchantObj.getString("merchantLogoFileName");
                merchantCode = jsnMerchantObj.getString("merchantCode");

                prefImageDescription = jsnMerchantObj.getString("description1");
                Log.v("TAG", "imageDescription" + prefImageDescription);

                saveImage = jsnMerchantObj.getString("saveImage");
                Log.v("TAG", "saveImage" + saveImage);

                length = jsnMerchantObj.getString("length");
                width = jsnMerchantObj.getString("width");
                Log.v("TAG", "Des:" + prefImageDescription + "length:" + length + "width:" + width);

                projectAliases = jsnMerchantObj.getString("projectAliases");

                noImage = jsnMerchantObj.getString("noImage");
                Log.v("TAG", "noImage" + noImage);
                statusBarColor = jsnMerchantObj.getString("statusbarColor");
                Log.v("TAG", "statusBarColor" + statusBarColor);
                label1Alias = jsnMerchantObj.getString("label1Alias");
                Log.v("TAG", "label1Alias:" + label1Alias);
                label2Alias = jsnMerchantObj.getString("label2Alias");
                Log.v("TAG", "label2Alias:" + label1Alias);

            }

        } catch (JSONException e) {
            // an answer that does not parse in full is no success
            responseCode = null;
        }

        // The constant-first equals tolerates the null responseCode left by a failed parse. When
        // responseCode is "000", the whole try block completed, so description is non-null there.
        if ("000".equals(responseCode) && description.equals("SUCCESS")) {

            // Branding and options go to MyPrefs in one batch written by the commit below, while
            // length, width and image description are committed one by one to the preferenceName
            // file through setPreference.
            myPrefs = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
            myPrefsEditor = myPrefs.edit();
            myPrefsEditor.putString(MerchantCode, merchantCode);
            myPrefsEditor.putString(COMPANYNAME, merchantName);
            myPrefsEditor.putString(HEADERCOLOR, headerColor);
            Log.v("TAG", "headerColorTest" + headerColor);
            myPrefsEditor.putString(BACKCOLOR, bgcolor);
            myPrefsEditor.putString(TEXTCOLOR, textColor);
            myPrefsEditor.putString(HEADERTEXTCOLOR, headerTextColor);
            myPrefsEditor.putString(IMAGEURL, merchantLogoFileName);
            myPrefsEditor.putString(EMAILID, emailId);
            myPrefsEditor.putString(SAVEIMAGE, saveImage);
            Log.v("TAG", "prefImageDescription" + prefImageDescription);
            NewLogin.setPreference(getApplicationContext(), "LENGTH", length);
            NewLogin.setPreference(getApplicationContext(), "WIDTH", width);
            NewLogin.setPreference(getApplicationContext(), "IMAGEDESCRIPTION", prefImageDescription);
            myPrefsEditor.putString(PROJECTALIAS, projectAliases);
            myPrefsEditor.putString("NOIMAGE", noImage);
            myPrefsEditor.putString("STATUSBARCOLOR", statusBarColor);
            myPrefsEditor.putString("label1Alias", label1Alias);
            myPrefsEditor.putString("label2Alias", label2Alias);
            myPrefsEditor.commit();

            // Reads the code back after the synchronous commit into the instance field, which the
            // local merchantCode shadows inside this method.
            this.merchantCode = myPrefs.getString(MerchantCode, "");
            Intent view = new Intent(getApplicationContext(), ProjectListActivityNew.class);
            startActivity(view);
        } else {
            // A reply that arrived with HTTP 200 but fails parsing or the success check ends here.
            validationText.setVisibility(View.VISIBLE);
            validationText.setText("Invalid Credentials");
            // hide the message again after three seconds
            Timer splashTimer = new Timer(false);
            splashTimer.schedule(new TimerTask() {

                @Override
                public void run() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            validationText.setVisibility(View.INVISIBLE);
                        }
                    });

                }
            }, 3000);


        }

    }

    /**
     * Maps a project name's first character, case-insensitively, to a letter icon resource. For
     * example, 'q' is upper-cased to 'Q', which shares icon_p with 'P', and a non-letter such as
     * '7' falls to the camera icon.
     */
    public Integer getProjectLogo(char firstLetter) {
        switch (Character.toUpperCase(firstLetter)) {
            case 'A':
                return R.mipmap.icon_a;
            case 'B':
                return R.mipmap.icon_b;
            case 'C':
                return R.mipmap.icon_c;
            case 'D':
                return R.mipmap.icon_d;
            case 'E':
                return R.mipmap.icon_e;
            case 'F':
                return R.mipmap.icon_f;
            case 'G':
                return R.mipmap.icon_g;
            case 'H':
                return R.mipmap.icon_h;
            case 'I':
                return R.mipmap.icon_i;
            case 'J':
                return R.mipmap.icon_j;
            case 'K':
                return R.mipmap.icon_k;
            case 'L':
                return R.mipmap.icon_l;
            case 'M':
                return R.mipmap.icon_m;
            case 'N':
                return R.mipmap.icon_n;
            case 'O':
                return R.mipmap.icon_o;
            case 'P':
            case 'Q':
                return R.mipmap.icon_p;
            case 'R':
                return R.mipmap.icon_r;
            case 'S':
                return R.mipmap.icon_s;
            case 'T':
                return R.mipmap.icon_t;
            case 'U':
                return R.mipmap.icon_u;
            case 'V':
                return R.mipmap.icon_v;
            case 'W':
                return R.mipmap.icon_w;
            case 'X':
                return R.mipmap.icon_x;
            case 'Y':
                return R.mipmap.icon_y;
            case 'Z':
                return R.mipmap.icon_z;

            default:
                return R.mipmap.camera;
        }
    }

    /**
     * Login request: POSTs the entered email and password as a form body to the merchantLogin
     * endpoint and passes the reply text to onPostExecute, where any non-failure reply goes to
     * loginResponse.
     */
    public class SendPostRequest extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                // The path is appended to server_url as is, so that resource must end with a slash
                // for the URL to be well formed.
                URL url = new URL(getString(R.string.server_url) + "merchantLogin/");


                JSONObject postDataParams = new JSONObject();
                postDataParams.put("emailId", loginEmailId);
                postDataParams.put("password", password);

                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Both timeouts are 15 seconds; exceeding either one throws, and the catch turns
                // that into "null".
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);


                // Closing the writer and the stream finishes the body before getResponseCode sends
                // the request and waits for the status.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();
                lastResponseCode = responseCode;

                // A status other than 200 returns "fail", and any exception, such as a bad URL or
                // an I/O error, returns "null"; onPostExecute treats both strings as a failed
                // request.
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line = "";

                    // only the first line of the response is read
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                        break;
                    }
                    in.close();

                    // An empty body with status 200 yields an empty string, which onPostExecute
                    // passes on and loginResponse rejects when JSON parsing fails.
                    return sb.toString();

                } else {
                    return "fail";
                }
            } catch (Exception e) {
                return "null";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            Log.v("TAG", "JSON Response" + result);
            if (result.equals("fail") || result.equals("null")) {
                validationText.setVisibility(View.VISIBLE);
                validationText.setText("Login Failed");
                // hide the message again after three seconds
                Timer splashTimer = new Timer(false);
                splashTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                validationText.setVisibility(View.INVISIBLE);
                            }
                        });

                    }
                }, 3000);


            } else {

                // The typed id is saved untrimmed before the reply is checked, so even a reply
                // later rejected as invalid credentials prefills the field on the next onCreate.
                SharedPreferences getSharedPrefs = getSharedPreferences("Login", Context.MODE_PRIVATE);
                SharedPreferences.Editor saveId = getSharedPrefs.edit();
                saveId.putString("id", merchantIdInput.getText().toString());
                saveId.commit();

                Log.v("TAG", "Login Response check" + result);

                loginResponse(result); //calling method for parsing the jsonObject.

            }

        }

    }

    /**
     * Project list request: POSTs only the email, as emailId, to getProjectNameList and, on a
     * success reply, rebuilds projectList and saves it to App_settings. It shows the same "Login
     * Failed" message as the login task when the request itself fails.
     */
    public class ProjectListRequest extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... arg0) {
            try {
                URL url = new URL(getString(R.string.server_url) + "getProjectNameList");

                JSONObject postDataParams = new JSONObject();
                postDataParams.put("emailId", merchantId);

                Log.e("params", postDataParams.toString());
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setReadTimeout(15000 /* milliseconds */);
                conn.setConnectTimeout(15000 /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);


                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = conn.getResponseCode();
                // Same result strings as the login task: "fail" for a non-200 status and "null"
                // for any exception.
                if (responseCode == HttpURLConnection.HTTP_OK) {

                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(
                                    conn.getInputStream()));
                    StringBuffer sb = new StringBuffer("");
                    String line = "";

                    // only the first line of the response is read
                    while ((line = in.readLine()) != null) {
                        sb.append(line);
                        break;
                    }
                    in.close();

                    return sb.toString();

                } else {
                    return "fail";
                }
            } catch (Exception e) {
                return "null";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            Log.v("TAG", "projectListResponse" + result);
            if (result.equals("fail") || result.equals("null")) {
                validationText.setVisibility(View.VISIBLE);
                validationText.setText("Login Failed");
                // hide the message again after three seconds
                Timer splashTimer = new Timer(false);
                splashTimer.schedule(new TimerTask() {

                    @Override
                    public void run() {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                validationText.setVisibility(View.INVISIBLE);
                            }
                        });

                    }
                }, 3000);


            } else {

                String responseCode = null;
                String description = null;
                String projectId = null;
                String projectName = null;
                
                // A JSONException before the clear leaves projectList untouched; one inside the
                // loop leaves it partly refilled and skips the save to DATE_LIST. Either way the
                // error is only printed.
                try  {
                    JSONObject jsnobject = new JSONObject(result);
                    responseCode = jsnobject.getString("responseCode");
                    Log.v("TAG", "responseCode" + responseCode);
                    description = jsnobject.getString("description");
              
                    // Only a "000" code with description "SUCCESS" replaces the list; any other
                    // reply keeps the previous projects.
                    if (responseCode.equals("000") && description.equals("SUCCESS")) {
                        JSONArray jsonProjectListObj = jsnobject.optJSONArray("projectList");
                        // Cleared first, so repeated logins do not pile up duplicates of the same
                        // projects.
                        projectList.clear();

                        for (int i = 0; i < jsonProjectListObj.length(); i++) {

                            JSONObject jsnProjectObj = jsonProjectListObj.getJSONObject(i);
                            // optString returns "" for a missing key instead of throwing.
                            projectId = jsnProjectObj.optString("projectId");
                            Log.v("TAG", "id" + projectId);
                            projectName = jsnProjectObj.optString("projectName");
                            Log.v("TAG", "name" + projectName);

                            currentProject = new ProjectList();

                            // The icon comes from the name's first character; for example,
                            // "Quarry" gives icon_p through getProjectLogo.
                            char ch = projectName.charAt(0);
                            Integer logoCode = getProjectLogo(ch);
                            currentProject.setImageDrawable(logoCode);
                            currentProject.setProjectId(projectId);
                            currentProject.setProjectName(projectName);
                            projectList.add(currentProject); //adding the project to projectList.
                            projectInfo += "Id= " + projectId + " \n " + "Name= " + projectName + " \n ";

                        }
                        for (int i = 0; i < projectList.size(); i++) {
                            Log.v("TAG", "projectId:" + projectList.get(i).getProjectId());
                            Log.v("TAG", "projectName:" + projectList.get(i).getProjectName());
                        }

                        // Saved after the loop, so DATE_LIST matches the whole refilled list;
                        // retriveSharedValue then reads it back.
                        packagesharedPreferences(); //saving projectList arrayList to shared Preference by converting to Json(Gson).
                        retriveSharedValue();
                    }

                }
                catch(JSONException e){
                    e.printStackTrace();
                }

            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
