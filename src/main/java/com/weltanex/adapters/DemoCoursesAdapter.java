/*
 * Lists demo courses with image, name and description. Tapping a row stores its id in the shared
 * AppConstants.COURSE_ID field and opens LecturesAndEbooksActivity. Unlike CoursesAdapter, there
 * is no login or purchase check, so every row opens lectures.
 */
package com.weltanex.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.weltanex.R;
import com.weltanex.activities.LecturesAndEbooksActivity;
import com.weltanex.models.ModelMyCourses;
import com.weltanex.utils.AppConstants;

import java.util.List;

public class DemoCoursesAdapter extends RecyclerView.Adapter<DemoCoursesAdapter.MyViewHolder> {

    private Activity activity;
    List<ModelMyCourses> modelCoursesList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCourseId, tvCourseName, tvMyCourseDescription;
        public ImageView imgCourse;

        public MyViewHolder(View view) {
            super(view);
            tvCourseId = view.findViewById(R.id.tvCourseId);
            tvCourseName = view.findViewById(R.id.tvCourseName);
            tvMyCourseDescription = view.findViewById(R.id.tvMyCourseDescription);
            imgCourse = view.findViewById(R.id.imgCourse);

            // The id is read from the row's TextView at click time, so a recycled holder sends the
            // course it is currently bound to.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, LecturesAndEbooksActivity.class);
                    // Must be set before startActivity, since the course id goes only through this
                    // static field and not through the intent.
                    AppConstants.COURSE_ID = tvCourseId.getText().toString();
                    activity.startActivity(intent);
                }
            });
        }
    }

    public DemoCoursesAdapter(Activity activity, List<ModelMyCourses> modelCoursesList) {
        this.activity = activity;
        this.modelCoursesList = modelCoursesList;
    }

    @Override
    public DemoCoursesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.list_item_demo_courses, parent, false);

        return new DemoCoursesAdapter.MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DemoCoursesAdapter.MyViewHolder holder, int position) {
        final ModelMyCourses modelCourses = modelCoursesList.get(position);
        // The id is written into a TextView so the click listener, created once per holder, can
        // read it back.
        holder.tvCourseId.setText(modelCourses.getId());
        holder.tvCourseName.setText(modelCourses.getName());
        holder.tvMyCourseDescription.setText(modelCourses.getDescription());
        // The logo is shown while the image loads and kept if loading fails.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo);
        Glide.with(activity)
                .load(modelCourses.getImage())
                .apply(options)
                .into(holder.imgCourse);
    }

    @Override
    public int getItemCount() {
        // Counts the constructor's list directly; callers that change that list must notify the
        // adapter.
        return modelCoursesList.size();
    }
}
