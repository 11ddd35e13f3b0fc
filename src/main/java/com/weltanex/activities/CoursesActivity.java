/*
 * Lists the courses of one category, taken from the intent extras CATEGORY_ID and CATEGORY_NAME,
 * in the shared store grid. StoreListActivity drives the load: init sets up the screen and
 * triggers requestList, whose reply reaches createAdapter with the rows under "detailes".
 * getCourses turns each row into a ModelCourses, and ViewAllCoursesActivity reuses it with its own
 * adapter.
 */
package com.weltanex.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.weltanex.adapters.CoursesAdapter;
import com.weltanex.models.ModelCourses;
import com.weltanex.utils.AppConstants;
import com.weltanex.utils.AppUrls;
import com.weltanex.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The courses of one category (CATEGORY_ID, titled CATEGORY_NAME), each with its FREE / BUY /
 * Purchased button.
 */
public class CoursesActivity extends StoreListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init sets the layout and starts the first load, so it has to run after super.onCreate.
        init(getIntent().getStringExtra("CATEGORY_NAME"));
    }

    @Override
    protected void requestList() {
        // Both ids go into the form; the category id is read from the launching intent again on
        // every refresh.
        AppUtils.getCategoryCourses(AppUrls.URL_COURSES, this, getIntent().getStringExtra("CATEGORY_ID"),
                AppConstants.USER_ID, listCallback("detailes"));
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(JSONArray rows) throws JSONException {
        return new CoursesAdapter(this, getCourses(rows));
    }

    /**
     * A row missing any of these keys throws JSONException. The list callback only prints it, so
     * the previous adapter stays in place and no new rows show.
     */
    protected List<ModelCourses> getCourses(JSONArray rows) throws JSONException {
        List<ModelCourses> modelCoursesList = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject object = rows.getJSONObject(i);
            ModelCourses course = new ModelCourses();
            course.setId(object.getString("id"));
            course.setName(object.getString("name"));
            course.setDescription(object.getString("description"));
            course.setCategory(object.getString("category"));
            course.setPrice(object.getString("price"));
            course.setImage(object.getString("image"));
            course.setPriority(object.getString("priority"));
            course.setValidity(object.getString("validity"));
            course.setStatus(object.getString("status"));
            course.setCreated_at(object.getString("created_at"));
            course.setBuy_status(object.getString("buy_status"));
            modelCoursesList.add(course);
        }
        return modelCoursesList;
    }
}
