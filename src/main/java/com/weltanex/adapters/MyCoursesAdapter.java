/*
 * Shows the user's own courses as a list, each row with id, name, description, start and end date
 * and an image loaded by Glide. A tap on a row reads those values back from the row's text views
 * and sends the course id with AppConstants.USER_ID to the recently-viewed endpoint through
 * AppUtils. Only when the reply parses and its "error" flag is false are the course id, dates and
 * description written to static AppConstants fields and LecturesAndEbooksActivity started. When
 * offline, a network error dialog is shown and no request is made.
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
import com.weltanex.models.ModelMyCourses;
import com.weltanex.utils.AppConstants;
import com.weltanex.utils.AppUrls;
import com.weltanex.utils.AppUtils;
import com.weltanex.utils.VolleyCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCoursesAdapter extends RecyclerView.Adapter<MyCoursesAdapter.MyViewHolder>{

    private Activity activity;
    /**
     * Held by reference, not copied, so the caller's list is what the adapter reads; its changes
     * show once the caller notifies the adapter.
     */
    List<ModelMyCourses> modelMyCoursesList;

    public MyCoursesAdapter(Activity activity, List<ModelMyCourses> modelMyCourseList) {
        this.activity = activity;
        this.modelMyCoursesList = modelMyCourseList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row layout parameters from
        // the RecyclerView and leaves the attaching to it.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.list_item_my_courses, parent, false);
        return new MyCoursesAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ModelMyCourses modelMyCourses = modelMyCoursesList.get(position);
        // The bound text views double as the row's data: the click handler reads the id, dates and
        // description back from them rather than from the list.
        holder.tvMyCourseId.setText(modelMyCourses.getId());
        holder.tvMyCourseName.setText(modelMyCourses.getName());
        holder.tvMyCourseDescription.setText(modelMyCourses.getDescription());
        holder.tvMyStartDate.setText(modelMyCourses.getStart_date());
        holder.tvMyEndDate.setText(modelMyCourses.getEnd_date());

        // The logo is shown while the image loads and also when loading fails, so a missing or bad
        // image URL still leaves a picture in the row.
        Glide.with(activity)
                .load(modelMyCourses.getImage())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.logo)
                        .error(R.drawable.logo))
                .into(holder.imgMyCourse);
    }

    @Override
    public int getItemCount() {
        return modelMyCoursesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvMyCourseId, tvMyCourseName, tvMyCourseDescription, tvMyStartDate, tvMyEndDate;
        public ImageView imgMyCourse;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvMyCourseId = itemView.findViewById(R.id.tvMyCourseId);
            tvMyCourseName = itemView.findViewById(R.id.tvMyCourseName);
            tvMyCourseDescription = itemView.findViewById(R.id.tvMyCourseDescription);
            tvMyStartDate = itemView.findViewById(R.id.tvMyStartDate);
            tvMyEndDate = itemView.findViewById(R.id.tvMyEndDate);
            imgMyCourse = itemView.findViewById(R.id.imgMyCourse);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The values are read from the views at click time, so a recycled holder sends
                    // whatever its current row was bound with.
                    addToRecentlyViewedCourses(AppConstants.USER_ID, tvMyCourseId.getText().toString(),
                            tvMyStartDate.getText().toString(), tvMyEndDate.getText().toString(),
                            tvMyCourseDescription.getText().toString());
                }
            });
        }
    }


    private void addToRecentlyViewedCourses(final String strUserId, final String strMyCourseId,
                                             final String strStartDate, final String strEndDate, final String strDescription) {

        // When offline, nothing is sent and the user sees only the network error dialog.
        if (AppUtils.isOnline(activity)) {
            AppUtils.addToRecentlyViewedCourses(AppUrls.URL_ADD_TO_RECENTLY_VIEW, activity, strUserId, strMyCourseId,
                    new VolleyCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // getBoolean throws JSONException when the key is missing or not a
                                // boolean; the catch below then logs it and no screen opens.
                                boolean error = jsonObject.getBoolean("error");

                                // A reply with error true makes the tap do nothing visible.
                                if (!error) {
                                    Intent intent = new Intent(activity, LecturesAndEbooksActivity.class);
                                    // The course details go through these static fields, not
                                    // Intent extras, and are set before startActivity so they are
                                    // already in place when the new screen is created.
                                    AppConstants.COURSE_ID = strMyCourseId;
                                    AppConstants.COURSE_START_DATE = strStartDate;
                                    AppConstants.COURSE_END_DATE = strEndDate;
                                    AppConstants.COURSE_DESCRIPTION = strDescription;
                                    activity.startActivity(intent);
                                }

                            } catch (JSONException e) {
                                // A reply that is not valid JSON also ends here and is only
                                // logged.
                                e.printStackTrace();
                            }
                        }
                    });
        }
        else {
            AppUtils.showNetworkErrorAlertDialog(activity);
        }
    }
}
