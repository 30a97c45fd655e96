/*
 * Binds a list of GridViewItem file paths to a RecyclerView. Each cell inflates
 * activity_show_photos and its ViewHolder finds the R.id.img ImageView; onBindViewHolder has Glide
 * load the file at that position into it with a cross-fade. The list is held by reference, so
 * getItemCount follows the caller's list.
 */
package com.jallerel.cspd.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jallerel.cspd.GridViewItem;
import com.jallerel.cspd.R;

import java.io.File;
import java.util.List;

public class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder>{

    Context context;
    LayoutInflater inflater;
    List<GridViewItem> gridItems;

    public MyAdapter(Context context,List<GridViewItem> list) {
        this.context = context;
        this.gridItems = list;
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return gridItems.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {

            String imagePath = gridItems.get(i).getPath();
            // Each path becomes a file URI so Glide reads the image straight from storage.
            Uri uri = Uri.fromFile(new File(imagePath));

            Glide.with(context).load(uri).crossFade().into(viewHolder.imageView);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.activity_show_photos, viewGroup, false);

        return new ViewHolder(convertView);
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        /**
         * Looked up once per holder so that binding does not search the view tree again.
         */
        ImageView imageView;
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img);
        }
    }
}
