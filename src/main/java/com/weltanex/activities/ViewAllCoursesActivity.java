/*
 * Lists every popular course by reusing CoursesActivity's row parsing with its own endpoint and
 * ViewAllCoursesAdapter.
 */
package com.weltanex.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.weltanex.adapters.ViewAllCoursesAdapter;
import com.weltanex.utils.AppConstants;
import com.weltanex.utils.AppUrls;
import com.weltanex.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Every course of the store, the "view all" of the store's popular courses.
 */
public class ViewAllCoursesActivity extends CoursesActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate titles the screen from the CATEGORY_NAME extra; this call overrides that
        // title.
        setTitle("All Courses");
    }

    @Override
    protected void requestList() {
        // The reply's rows sit under "detailes", the same key the category lists use.
        AppUtils.getCourses(AppUrls.URL_POPULAR_COURSES, this, null, AppConstants.USER_ID, listCallback("detailes"));
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(JSONArray rows) throws JSONException {
        return new ViewAllCoursesAdapter(this, getCourses(rows));
    }
}
