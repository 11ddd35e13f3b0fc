/*
 * Lists the courses inside one package, with id, name, purchase status text and an image loaded by
 * Glide. A row reacts to a tap only when its status text is exactly "Purchased". The course id and
 * AppConstants.USER_ID are then sent to the recently-viewed endpoint through AppUtils. On a reply
 * whose "error" flag is false, COURSE_ID is set and LecturesAndEbooksActivity is started. Rows
 * with any other status ignore the tap, and when offline the network error dialog appears and no
 * request is sent.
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
import com.weltanex.models.ModelPackageCourses;
import com.weltanex.utils.AppConstants;
import com.weltanex.utils.AppUrls;
import com.weltanex.utils.AppUtils;
import com.weltanex.utils.VolleyCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageCoursesAdapter extends RecyclerView.Adapter<PackageCoursesAdapter.MyViewHolder> {

    private Activity activity;
    /**
     * Held by reference, so the caller's list is the data source.
     */
    List<ModelPackageCourses> modelPackageCoursesList;

    public PackageCoursesAdapter(Activity activity, List<ModelPackageCourses> modelPackageCoursesList) {
        this.activity = activity;
        this.modelPackageCoursesList = modelPackageCoursesList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.list_item_package_courses, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ModelPackageCourses modelPackageCourses = modelPackageCoursesList.get(position);
        // The id is stored in a text view so the click handler can read it back when the row is
        // tapped.
        holder.tvCourseId.setText(modelPackageCourses.getId());
        holder.tvCourseName.setText(modelPackageCourses.getName());
        // The status text is both shown to the user and tested by the click handler, so the
        // model's value must read exactly "Purchased" for the row to open.
        holder.tvCoursePurchaseStatus.setText(modelPackageCourses.getPurchasedStatus());

        // The logo is shown while the image loads and when loading fails.
        Glide.with(activity)
                .load(modelPackageCourses.getImage())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.logo)
                        .error(R.drawable.logo))
                .into(holder.imgCourse);
    }

    @Override
    public int getItemCount() {
        return modelPackageCoursesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCourseId, tvCourseName, tvCoursePurchaseStatus;
        public ImageView imgCourse;

        public MyViewHolder(View itemView) {
            super(itemView);

            imgCourse = itemView.findViewById(R.id.imgCourse);
            tvCourseId = itemView.findViewById(R.id.tvCourseId);
            tvCourseName = itemView.findViewById(R.id.tvCourseName);
            tvCoursePurchaseStatus = itemView.findViewById(R.id.tvCoursePurchaseStatus);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // equals is case-sensitive and exact, so "purchased" or "Purchased " with a
                    // trailing space leaves the row without any response to taps.
                    if (tvCoursePurchaseStatus.getText().toString().equals("Purchased")) {
                        addToRecentlyViewedCourses(AppConstants.USER_ID, tvCourseId.getText().toString());
                    }
                }
            });
        }
    }

    /**
     * This works like the version in MyCoursesAdapter but sets only COURSE_ID. The start date, end
     * date and description are not handed on, so the lectures screen shows none.
     */
    private void addToRecentlyViewedCourses(final String strUserId, final String strMyCourseId) {

        // When offline, no request is sent; only the dialog is shown.
        if (AppUtils.isOnline(activity)) {
            AppUtils.addToRecentlyViewedCourses(AppUrls.URL_ADD_TO_RECENTLY_VIEW, activity, strUserId, strMyCourseId,
                    new VolleyCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // A missing or non-boolean "error" key throws JSONException, which
                                // is caught below, so no screen opens.
                                boolean error = jsonObject.getBoolean("error");

                                // A reply with error true leaves the user on this screen with
                                // nothing shown.
                                if (!error) {
                                    Intent intent = new Intent(activity, LecturesAndEbooksActivity.class);
                                    // Set before startActivity so the value is in place when the
                                    // new screen is created.
                                    AppConstants.COURSE_ID = strMyCourseId;
                                    activity.startActivity(intent);
                                }

                            } catch (JSONException e) {
                                // A reply that is not valid JSON lands here and is only logged.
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
