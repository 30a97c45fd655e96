package com.jallerel.cspd;

import android.graphics.Bitmap;

/**
 * One cell of the saved photos grid. It goes through Gson from SendLaterActivity to
 * ShowPhotosActivity, so the bitmap is transient and only the path travels.
 */
public class GridViewItem {

    private String path;
    private boolean isDirectory;
    private transient Bitmap image;

    public GridViewItem(String path, boolean isDirectory, Bitmap image) {
        this.path = path;
        this.isDirectory = isDirectory;
        this.image = image;
    }

    public String getPath() {
        return path;
    }
}
