/*
 * Scans the SpotFoto directory on external storage for photos, shows them newest first in a
 * four-column RecyclerView grid through MyAdapter, and opens ShowPhotosActivity for a tapped cell.
 * onCreate themes the screen from SharedPreferences via customizeApp, builds the item list with
 * createGridItems, which filters through ImageFileFilter and isImageFile, and attaches the adapter
 * only when that list is non-empty. On a tap the whole list is serialized to JSON under the
 * "gridItems" preference key and the index goes in the "position" extra. ShowPhotosActivity reads
 * both back, so that write must finish before it starts. LoadData repeats the scan off the UI
 * thread behind a progress dialog.
 */
package com.jallerel.cspd;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jallerel.cspd.adapters.MyAdapter;
import com.jallerel.cspd.displayimages.ShowPhotosActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SendLaterActivity extends AppCompatActivity{

    /**
     * Shared by onCreate, the item click listener and LoadData; the listener serializes whatever
     * list this field holds at the moment of the tap.
     */
    List<GridViewItem> gridItems;
    /**
     * Name of the SharedPreferences file; the other constants hold the same key strings that
     * customizeApp reads as literals.
     */
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String HEADERCOLOR="headercolor";
    public static final String BACKCOLOR = "backcolor";
    public static final String HEADERTEXTCOLOR= "headertxtcolor";
    public static final String TEXTCOLOR="textcolor";
    public static final String IMAGEURL="imageurl";
    public static final String COMPANYNAME="CompanyName";
    public static final String IMAGE="image";
    SharedPreferences preferences;
    boolean imagesLoaded = false;

    /**
     * Reads theme values from the "MyPrefs" preferences and applies them to the status bar, action
     * bar and root layout. Color.parseColor throws IllegalArgumentException on a string it cannot
     * parse, including the empty default, so the header and background color keys must be set
     * before this screen opens.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void customizeApp(){

        preferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        String statusColor=preferences.getString("STATUSBARCOLOR","#009688");
        Log.v("TAG","statusBarColor:"+statusColor);
        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(statusColor));
        }
        String headercolor=preferences.getString("headercolor","");
        String backgroundcolor=preferences.getString("backcolor","");
        String headertxtcolor=preferences.getString("headertxtcolor","");
        String companyname=preferences.getString("CompanyName","");
        String txtcolor=preferences.getString("textcolor","");
        String imageUrl=preferences.getString("imageurl","");
        String imagename=preferences.getString("image","");

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(headercolor)));

        RelativeLayout layout =  findViewById(R.id.sendLaterLinearLayout);
        // The trim lets a stored value with surrounding spaces, such as " #FFFFFF", still parse.
        layout.setBackgroundColor(Color.parseColor(backgroundcolor.trim()));

       // The title is built as HTML so the company name shows bold in the header text color;
       // headertxtcolor "#FFFFFF" yields <b><font color=#FFFFFF>name</font></b>.
       getSupportActionBar().setTitle(Html.fromHtml("<b>" + "<font color=" + headertxtcolor + ">" + companyname + "</font></b>"));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_later);

        // Must run after setContentView because it looks up sendLaterLinearLayout, which exists
        // only once the layout is inflated.
        customizeApp();

        RecyclerView rv= findViewById(R.id.imagegallery);

        rv.setHasFixedSize(true);
        rv.setLayoutManager(new GridLayoutManager(getApplicationContext(),4));

        rv.addOnItemTouchListener(
                new RecyclerItemClickListener(getApplicationContext(),rv, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        String imagePath = gridItems.get(position).getPath();
                        SharedPreferences prefs =  getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
                        Gson gson = new Gson();
                        // The full list is stored, not just the tapped item, so the viewer can
                        // page through every photo.
                        String json = gson.toJson(gridItems);
                        SharedPreferences.Editor editor = prefs.edit();
                        // The key is removed and committed before the new value is written; commit
                        // writes synchronously, so the JSON is in place before startActivity
                        // below.
                        editor.remove("gridItems").commit();
                        editor.putString("gridItems", json);
                        editor.commit();
                        Intent showMaximazedImageIntent = new Intent(getApplicationContext(), ShowPhotosActivity.class);
                        // Index into the stored list; ShowPhotosActivity uses it to choose the
                        // first photo shown and its "n of m" counter.
                        showMaximazedImageIntent.putExtra("position", position);
                        startActivity(showMaximazedImageIntent);
                    }
                    @Override
                    public void onLongItemClick(View view, int position) {

                    }
                })
        );

        // The list is built after the listener is registered, but the listener reads gridItems
        // only when a cell is tapped.
        gridItems = createGridItems("/sdcard/SpotFoto");
        int itemCount=gridItems.size();
        // With no items no adapter is set, so the grid stays empty and only the toast appears.
        if(itemCount>0) {
           Log.v("Tag", "executed" + itemCount);

            MyAdapter adapter = new MyAdapter(getApplicationContext(), gridItems);
            rv.setAdapter(adapter);
        }else{
            Log.v("Tag", "not executed" + itemCount);
            Toast.makeText(getApplicationContext(),"No photos to display",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns an empty list when the path is missing or not a directory. listFiles is given
     * ImageFileFilter, so only .jpg and .png files, and subdirectories, become items.
     */
    private List<GridViewItem> createGridItems(String directoryPath) {
        List<GridViewItem> items = new ArrayList<>();

        File directory = new File(directoryPath);
        if(directory.isDirectory()) {
            final File[] files = directory.listFiles(new ImageFileFilter());

            // listFiles returns null when the directory cannot be read, so both null and zero
            // files fall to the toast.
            if(files != null && files.length>0) {
                // oldest first; the list is reversed below
                Arrays.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File file1, File file2) {
                        // A three-way comparison is used instead of casting the difference of two
                        // long timestamps to int, which could overflow and flip the sign.
                        long k = file1.lastModified();
                        long l = file2.lastModified();
                        return k < l ? -1 : (k == l ? 0 : 1);
                    }

                });
                for (int i = 0; i < files.length; i++) {
                    String imagePath = files[i].getAbsolutePath();
                    // only the path of the image is stored, no bitmap
                    items.add(new GridViewItem(imagePath, false, null));
                }
            }else{
                Toast.makeText(getApplicationContext()," is empty. Please load some images in it !",Toast.LENGTH_LONG).show();
            }
        }

        // Reversing turns the oldest-first order into newest first: files modified at 100, 300 and
        // 200 sort to 100, 200, 300 and end as 300, 200, 100. An empty list stays empty.
        Collections.reverse(items);
        return items;
    }

    /**
     * Case-sensitive suffix test: "a.jpg" and "b.png" pass, but "c.JPG" and "d.jpeg" do not.
     */
    private static boolean isImageFile(String filePath) {
        if (filePath.endsWith(".jpg") || filePath.endsWith(".png"))
            return true;
        return false;
    }

    /**
     * Directories are accepted before the suffix check, so every subdirectory of the scanned
     * folder is kept whatever its name.
     */
    public static class ImageFileFilter implements FileFilter {
        @Override
        public boolean accept(File file) {
            if (file.isDirectory())
                return true;

            if (isImageFile(file.getAbsolutePath())) {
                return true;
            }
            return false;
        }
    }

    /**
     * Runs createGridItems on a background thread between showing and hiding a "Loading Images"
     * dialog. It reassigns gridItems, while the grid's adapter keeps the list it was given in
     * onCreate.
     */
    public class LoadData extends AsyncTask<Void, Void, Void> {

        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Void... arg0) {

                gridItems = createGridItems("/sdcard/SpotFoto");

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.hide();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is created in onPreExecute, which runs on the UI thread before
            // doInBackground, so onPostExecute finds it set.
            progressDialog = new ProgressDialog(SendLaterActivity.this);
            progressDialog.setMessage("Loading Images");
            progressDialog.show();

        }
    }
}
