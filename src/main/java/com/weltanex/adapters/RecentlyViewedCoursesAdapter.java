/*
 * Lists recently viewed courses with id, name and an image loaded by Glide. Tapping a row reads
 * the course id back from its text view, stores it in the static AppConstants.COURSE_ID and starts
 * LecturesAndEbooksActivity. No network call, login check or purchase check is made on the way.
 */
package com.weltanex.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.weltanex.R;
import com.weltanex.activities.LecturesAndEbooksActivity;
import com.weltanex.models.ModelRecentlyViewedCourses;
import com.weltanex.utils.AppConstants;

import java.util.List;

public class RecentlyViewedCoursesAdapter extends RecyclerView.Adapter<RecentlyViewedCoursesAdapter.MyViewHolder> {

    private Activity activity;
    /**
     * Held by reference, so the caller's list is read directly and its changes show once the
     * caller notifies the adapter.
     */
    List<ModelRecentlyViewedCourses> modelRecentlyViewedCoursesList;

    public RecentlyViewedCoursesAdapter(Activity activity, List<ModelRecentlyViewedCourses> modelRecentlyViewedCoursesList) {
        this.activity = activity;
        this.modelRecentlyViewedCoursesList = modelRecentlyViewedCoursesList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.list_item_recently_viewed_courses, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ModelRecentlyViewedCourses modelRecentlyViewedCourses = modelRecentlyViewedCoursesList.get(position);
        // The id is kept in a text view so the click handler can read it back when the row is
        // tapped.
        holder.tvCourseId.setText(modelRecentlyViewedCourses.getId());
        holder.tvCourseName.setText(modelRecentlyViewedCourses.getName());

        // The logo is shown while the image loads and when loading fails.
        Glide.with(activity)
                .load(modelRecentlyViewedCourses.getImage())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.logo)
                        .error(R.drawable.logo))
                .into(holder.imgCourse);
    }

    @Override
    public int getItemCount() {
        return modelRecentlyViewedCoursesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCourseId, tvCourseName;
        public ImageView imgCourse;

        public MyViewHolder(View itemView) {
            super(itemView);

            imgCourse = itemView.findViewById(R.id.imgCourse);
            tvCourseId = itemView.findViewById(R.id.tvCourseId);
            tvCourseName = itemView.findViewById(R.id.tvCourseName);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The Intent carries no extras; the course id reaches the next screen only
                    // through the static field.
                    Intent intent = new Intent(activity, LecturesAndEbooksActivity.class);
                    // Only COURSE_ID is set here. The start date, end date and description are
                    // not handed on, so the lectures screen shows none.
                    AppConstants.COURSE_ID = tvCourseId.getText().toString();
                    // COURSE_ID is assigned before this call, so it is already set when the new
                    // screen is created.
                    activity.startActivity(intent);
                }
            });
        }
    }
}
