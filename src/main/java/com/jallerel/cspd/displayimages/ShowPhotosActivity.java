/*
 * Full-screen viewer for the photos listed by SendLaterActivity. It reads the JSON list stored
 * under "gridItems" and the "position" extra, loads that file with Glide, and shows a date and
 * time plus optional descriptions parsed from the file name, with an "n of m" counter. Horizontal
 * flings, routed through a GestureDetector, move to the next or previous photo and wrap at either
 * end; each fling branch repeats the display steps of onCreate. currentUri tracks the shown file
 * so the share menu item can send it.
 */
package com.jallerel.cspd.displayimages;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jallerel.cspd.GridViewItem;
import com.jallerel.cspd.R;

import java.io.File;
import java.lang.reflect.Type;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShowPhotosActivity extends AppCompatActivity implements GestureDetector.OnGestureListener {

    /**
     * Cached list size, used by onFling to wrap around.
     */
    int itemCount;
    GestureDetector gestureDetector;
    /**
     * Zero-based index of the shown photo; pageNumber is set to this plus one.
     */
    int position;

    List<GridViewItem> gridItems;
    SharedPreferences preferences;
    public static final String MyPREFERENCES = "MyPrefs";
    public static final String HEADERCOLOR="headercolor";
    public static final String BACKCOLOR = "backcolor";
    public static final String HEADERTEXTCOLOR= "headertxtcolor";
    public static final String TEXTCOLOR="textcolor";
    public static final String IMAGEURL="imageurl";
    public static final String COMPANYNAME="CompanyName";
    public static final String IMAGE="image";
    /**
     * Set in onCreate and on every fling, so it names the photo on screen when shareImage runs.
     */
    Uri currentUri;
    TextView detailsView;
    TextView countView;
    int pageNumber=0;
    String currentPath;
    ImageView imageView;


    /**
     * Applies the stored header and background colors and the title. Color.parseColor throws
     * IllegalArgumentException on an unparseable value, including the empty default. The status
     * bar color is set in onCreate instead.
     */
    public void customizeApp(){

        preferences = getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        String headercolor=preferences.getString("headercolor","");
        String backgroundcolor=preferences.getString("backcolor","");
        String headertxtcolor=preferences.getString("headertxtcolor","");
        String companyname=preferences.getString("CompanyName","");
        String txtcolor=preferences.getString("textcolor","");

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(headercolor)));

        // activity_swipe_images must declare a LinearLayout with this id.
        LinearLayout layout =  findViewById(R.id.showPhotosRelativeLayout);
        layout.setBackgroundColor(Color.parseColor(backgroundcolor.trim()));

        getSupportActionBar().setTitle(Html.fromHtml("<b>" + "<font color=" + headertxtcolor + ">" + companyname + "</font></b>"));
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swipe_images);
        detailsView = findViewById(R.id.txtDetails);
        countView=findViewById(R.id.txtCount);
        // Must run after setContentView, since it looks up views in activity_swipe_images.
        customizeApp();
        // The activity itself receives the gesture callbacks; onTouchEvent feeds events into this
        // detector.
        gestureDetector=new GestureDetector(this,this);
        imageView= findViewById(R.id.ivSelectedImage);

       // Defaults to 0 when the extra is missing.
       position = getIntent().getIntExtra("position", 0);
        SharedPreferences prefs =  getApplicationContext().getSharedPreferences(MyPREFERENCES, Context.MODE_PRIVATE);
        String statusColor=prefs.getString("STATUSBARCOLOR","#009688");
        Log.v("TAG","statusBarColor:"+statusColor);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(statusColor));
        }

        // Written by SendLaterActivity's click handler just before it started this activity. The
        // list must be present and hold an entry at position, or the calls below fail.
        String data = prefs.getString("gridItems", "");
        Type type = new TypeToken<List<GridViewItem>>(){}.getType();
        gridItems = new Gson().fromJson(data, type);
        itemCount = gridItems.size();
        String imagePath = gridItems.get(position).getPath();
        Uri uri = Uri.fromFile(new File(imagePath));
        currentUri=uri;

        Glide.with(this).load(uri).into(imageView);

        // file names carry the timestamp before "Latitude" and an optional description between "png" markers
        if(imagePath.contains(":")){
            currentPath=imagePath;
            // A path containing ':' must also contain "Latitude", or indexOf returns -1 and
            // substring throws.
            String nameToLatitude=imagePath.substring(0,imagePath.indexOf("Latitude"));
            // The appended ':' makes lastIndexOf land on this added colon, so the timestamp is
            // everything after the first colon up to "Latitude".
            String nameWithColon=nameToLatitude+":";

            String timestamp=nameWithColon.substring(nameWithColon.indexOf(":")+1,nameWithColon.lastIndexOf(":"));

            // The timestamp needs at least eight characters for the substrings below. Tracing
            // "12345678901234": "1234-5678901234", then "1234-56-78901234", date "1234-56-78",
            // time "901234", details "1234-56-78, 901234".
            String year=timestamp.substring(0,4);

            String afterYear=timestamp.substring(4,timestamp.length());
            String  withYearDash=year+"-"+afterYear;

            String yearMonth=withYearDash.substring(0,7);

            String afterMonth=withYearDash.substring(7,withYearDash.length());
            String  withMonthDash=yearMonth+"-"+afterMonth;
            String date=withMonthDash.substring(0,10);
            String time=withMonthDash.substring(10,withMonthDash.length());
            String dateCommaTime=date+","+time;

            // The first 11 characters are the date plus its comma; a space is inserted before the
            // time.
            String details=dateCommaTime.substring(0,11)+" "+dateCommaTime.substring(11,dateCommaTime.length());

            // The lazy group captures text after "png" up to the next any-character-plus-"png", so
            // "pngRoof leak.png" gives "Roof leak". Each non-empty capture adds a "Description-"
            // line.
            Pattern regex = Pattern.compile("png(.*?).png");
            Matcher m = regex.matcher(currentPath);
            while (m.find()){
                String matchedStr=m.group(1);
                Log.v("TAG","description"+matchedStr);
                if(!matchedStr.equals(null)&&!matchedStr.equals("")){

                    details=details+"\nDescription-"+m.group(1);
                }
            }

             detailsView.setTypeface(null, Typeface.BOLD);
             detailsView.setText(details);
        }else{
            detailsView.setTypeface(null, Typeface.BOLD);
            detailsView.setText("");
        }
        // The counter is 1-based: position 2 in a list of 5 shows "(3 of 5)".
        pageNumber=position+1;
        countView.setText("("+pageNumber+" of "+gridItems.size()+")");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        // share_menu's share item is handled in onOptionsItemSelected.
        inflater.inflate(R.menu.share_menu, menu);

        return (super.onCreateOptionsMenu(menu));
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // A left swipe, where the finger ends more than 50 pixels left of where it started,
        // advances and the reverse goes back. Flings with less horizontal travel change nothing
        // but are still reported as handled.
        if(e1.getX()-e2.getX()>50){
            // Wraps from the last photo to the first: with 5 items, position 4 becomes 0.
            if(position<itemCount-1){
                position=position+1;
            }else{
                position=0;
            }

            String imagePath = gridItems.get(position).getPath();
            Uri uri = Uri.fromFile(new File(imagePath));
            currentUri=uri;
            Glide.with(this).load(uri).into(imageView);
            // Same file-name parsing as onCreate, so the same "Latitude" and eight-character
            // timestamp requirements apply.
            if(imagePath.contains(":")) {
                currentPath=imagePath;
                String nameToLatitude = imagePath.substring(0, imagePath.indexOf("Latitude"));
                String nameWithColon = nameToLatitude + ":";

                String timestamp = nameWithColon.substring(nameWithColon.indexOf(":") + 1, nameWithColon.lastIndexOf(":"));

                String year = timestamp.substring(0, 4);

                String afterYear = timestamp.substring(4, timestamp.length());
                String withYearDash = year + "-" + afterYear;

                String yearMonth = withYearDash.substring(0, 7);

                String afterMonth = withYearDash.substring(7, withYearDash.length());
                String withMonthDash = yearMonth + "-" + afterMonth;
                String date = withMonthDash.substring(0, 10);
                String time = withMonthDash.substring(10, withMonthDash.length());
                String dateCommaTime = date + "," + time;
                String details = dateCommaTime.substring(0, 11) + " " + dateCommaTime.substring(11, dateCommaTime.length());

                Pattern regex = Pattern.compile("png(.*?).png");
                Matcher m = regex.matcher(currentPath);
                while (m.find()){
                    String matchedStr=m.group(1);
                    Log.v("TAG","description"+matchedStr);
                    if(!matchedStr.equals(null)&&!matchedStr.equals("")){

                        details=details+"\nDescription-"+m.group(1);
                    }
                }
                detailsView.setTypeface(null, Typeface.BOLD);
                detailsView.setText(details);
            }else{
                detailsView.setTypeface(null, Typeface.BOLD);
                detailsView.setText("");
            }
            pageNumber=position+1;

            countView.setText("("+pageNumber+" of "+gridItems.size()+")");
        }else if(e2.getX()-e1.getX()>50){
            if(position>0){
                position=position-1;
            }else{

                // Wraps from the first photo to the last: with 5 items, position 0 becomes 4.
                position=itemCount-1;
            }
            String imagePath = gridItems.get(position).getPath();
            Uri uri = Uri.fromFile(new File(imagePath));
            currentUri=uri;
            Glide.with(this).load(uri).into(imageView);
            // Mirrors the left-swipe branch for the new position.
            if(imagePath.contains(":")) {
                currentPath=imagePath;
                String nameToLatitude = imagePath.substring(0, imagePath.indexOf("Latitude"));
                String nameWithColon = nameToLatitude + ":";

                String timestamp = nameWithColon.substring(nameWithColon.indexOf(":") + 1, nameWithColon.lastIndexOf(":"));

                String year = timestamp.substring(0, 4);

                String afterYear = timestamp.substring(4, timestamp.length());
                String withYearDash = year + "-" + afterYear;

                String yearMonth = withYearDash.substring(0, 7);

                String afterMonth = withYearDash.substring(7, withYearDash.length());
                String withMonthDash = yearMonth + "-" + afterMonth;
                String date = withMonthDash.substring(0, 10);
                String time = withMonthDash.substring(10, withMonthDash.length());
                String dateCommaTime = date + "," + time;
                String details = dateCommaTime.substring(0, 11) + " " + dateCommaTime.substring(11, dateCommaTime.length());

                Pattern regex = Pattern.compile("png(.*?).png");
                Matcher m = regex.matcher(currentPath);
                while (m.find()){
                    String matchedStr=m.group(1);
                    Log.v("TAG","description"+matchedStr);
                    if(!matchedStr.equals(null)&&!matchedStr.equals("")){

                        details=details+"\nDescription-"+m.group(1);
                    }
                }
                detailsView.setTypeface(null, Typeface.BOLD);
                detailsView.setText(details);
            }else{
                detailsView.setTypeface(null, Typeface.BOLD);
                detailsView.setText("");
            }
            pageNumber=position+1;

            countView.setText("("+pageNumber+" of "+gridItems.size()+")");
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        // Only the share item is acted on; every item still goes to super.
        if (itemId == R.id.share) {
            shareImage(currentUri);
        }
        return (super.onOptionsItemSelected(item));
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector decides whether the event sequence is a fling and then calls onFling on
        // this activity.
        return gestureDetector.onTouchEvent(event);
    }

    public void shareImage(Uri uri) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.setType("image/*");
        startActivity(shareIntent);
    }
}
