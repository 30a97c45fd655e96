/*
 * ArrayAdapter for ProjectList rows: getView inflates project_list for each position and fills in
 * the icon, project name and project id from the item at that position.
 */
package com.jallerel.cspd.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallerel.cspd.R;
import com.jallerel.cspd.beans.ProjectList;

import java.util.ArrayList;

public class MyProjectListAdapter extends ArrayAdapter<ProjectList> {

	private final Activity context;

	private ArrayList<ProjectList> projectList;

	public MyProjectListAdapter(Activity context,
			ArrayList<ProjectList> projectList) {
		super(context, R.layout.project_list, projectList);

		this.context = context;
		this.projectList = projectList ;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {

		LayoutInflater inflater = context.getLayoutInflater();
		// A fresh row is inflated on every call; the recycled view passed in is not reused.
		View rowView = inflater.inflate(R.layout.project_list, null, true);
		
		ImageView icon = rowView.findViewById(R.id.ivProjectIcon);
		TextView projectName = rowView.findViewById(R.id.tvProjectName);
		TextView projectID = rowView.findViewById(R.id.tvProjectId);
		// getImageDrawable must return a drawable resource id, since setImageResource takes an id.
		icon.setImageResource(projectList.get(position).getImageDrawable());
		
		projectName.setText(projectList.get(position).getProjectName());
		// The id goes into the hint, which a TextView shows only while its text is empty.
		projectID.setHint(projectList.get(position).getProjectId());
		

		return rowView;

	}
}
