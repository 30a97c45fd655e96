/*
 * Fills /sdcard/SpotFoto with four files of set ages before each test and deletes them after, then
 * reaches SendLaterActivity through login and the show images menu. touch sends a down, a move and
 * an up as a fling, and tap sends a down and an up on one grid cell, then follows to
 * ShowPhotosActivity. The tests check the grid's order and layout, an empty folder, and the
 * viewer's counter, details read from file names, wrap-around flings and the share intent.
 */
package com.jallerel.cspd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jallerel.cspd.displayimages.ShowPhotosActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SavedPhotosTest {

    static final File FOLDER = new File("/sdcard/SpotFoto");
    File front;
    File bare;
    File plain;
    File notes;

    /**
     * age is taken from the current time to set the last-modified time. A .txt name stays empty,
     * and every other name gets 4x3 PNG bytes, plain.jpg included.
     */
    private File file(String name, long age) throws Exception {
        File file = new File(FOLDER, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!name.endsWith(".txt")) {
                Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    @Before
    public void createPhotos() throws Exception {
        StubServer.start();
        FOLDER.mkdirs();
        // Ages in milliseconds: notes is newest at 1000, then front 2000000, bare 3000000 and
        // plain 4000000.
        notes = file("notes.txt", 1000);
        front = file("101:2026121509:30Latitude0.0Longitude0.0pngFront door.png", 2000000);
        bare = file("102:2026121510:05Latitude0.0Longitude0.0png.png", 3000000);
        plain = file("plain.jpg", 4000000);
    }

    @After
    public void removePhotos() {
        // Runs even when a test already deleted some files; delete on a missing file returns
        // false.
        for (File file : new File[] {notes, front, bare, plain}) {
            file.delete();
        }
    }

    private static SendLaterActivity showImages() throws Exception {
        Activity list = Screens.follow(NewLoginTest.login("user@mail.example", "secret"));
        // Only this merchant has the show images item visible.
        list.onOptionsItemSelected(Screens.menu(list).findItem(R.id.itemShowImages));
        return (SendLaterActivity) Screens.follow(list);
    }

    private static void touch(View view, float fromX, float toX) {
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        // Moves from fromX to toX at a fixed height within 20 ms, through the midpoint, so the
        // gesture reads as a fling.
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    private static ShowPhotosActivity tap(SendLaterActivity grid, int position) throws Exception {
        RecyclerView cells = grid.findViewById(R.id.imagegallery);
        View cell = cells.getChildAt(position);
        // The touch lands on the cell's horizontal centre, 5 px below its top, with down and up 20
        // ms apart so it reads as a tap.
        float x = cell.getLeft() + cell.getWidth() / 2f;
        long start = SystemClock.uptimeMillis();
        cells.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, cell.getTop() + 5, 0));
        cells.dispatchTouchEvent(MotionEvent.obtain(start, start + 20, MotionEvent.ACTION_UP, x, cell.getTop() + 5, 0));
        return (ShowPhotosActivity) Screens.follow(grid);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void gridListsPhotosNewestFirstAndTapOpensViewerAtThatPhoto() throws Exception {
        SendLaterActivity grid = showImages();
        RecyclerView cells = grid.findViewById(R.id.imagegallery);
        List<String> paths = new ArrayList<>();
        for (GridViewItem item : grid.gridItems) {
            paths.add(item.getPath());
        }
        // Newest first by last-modified time, and notes.txt is left out.
        assertEquals(List.of(front.getPath(), bare.getPath(), plain.getPath()), paths);
        assertEquals(3, cells.getAdapter().getItemCount());
        // The grid lays the cells out in four columns.
        assertEquals(4, ((GridLayoutManager) cells.getLayoutManager()).getSpanCount());
        assertEquals(Color.parseColor("#E3F2FD"), ((ColorDrawable) grid.findViewById(R.id.sendLaterLinearLayout).getBackground()).getColor());

        ShowPhotosActivity viewer = tap(grid, 1);
        // The tapped index travels to the viewer as the "position" extra.
        assertEquals(1, viewer.getIntent().getIntExtra("position", -1));
        // The counter is one-based, so index 1 shows "(2 of 3)".
        assertEquals("(2 of 3)", text(viewer, R.id.txtCount));
        // The name "102:2026121510:05..." gives date 2026-12-15 and time 10:05; nothing follows
        // "png", so no description line is added.
        assertEquals("2026-12-15, 10:05", text(viewer, R.id.txtDetails));
    }

    @Test
    public void folderWithNoPhotosShowsNoPhotosToDisplay() throws Exception {
        front.delete();
        bare.delete();
        plain.delete();
        showImages();
        assertEquals("No photos to display", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void viewerFlingsWrapAtBothEndsAndSharesTheShownPhoto() throws Exception {
        ShowPhotosActivity viewer = tap(showImages(), 2);
        assertEquals("(3 of 3)", text(viewer, R.id.txtCount));
        // plain.jpg has no such name pattern, so the details stay empty.
        assertEquals("", text(viewer, R.id.txtDetails));

        // A leftward fling from 300 to 100 on the last photo wraps to the first.
        touch(viewer.getWindow().getDecorView(), 300, 100);
        assertEquals("(1 of 3)", text(viewer, R.id.txtCount));
        // Front's name has text after "png", which is shown on a second line after "Description-".
        assertEquals("2026-12-15, 09:30\nDescription-Front door", text(viewer, R.id.txtDetails));
        // A rightward fling on the first photo wraps back to the last, and the next one steps back
        // to the second.
        touch(viewer.getWindow().getDecorView(), 100, 300);
        assertEquals("(3 of 3)", text(viewer, R.id.txtCount));
        touch(viewer.getWindow().getDecorView(), 100, 300);
        assertEquals("(2 of 3)", text(viewer, R.id.txtCount));

        viewer.onOptionsItemSelected(Screens.menu(viewer).findItem(R.id.share));
        Intent share = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // The share carries a file Uri for the photo on screen, which is bare.
        assertEquals(Uri.fromFile(bare), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
