/*
 * Shows all categories in the shared two-column store grid. StoreListActivity calls requestList on
 * start and on each pull, then hands the rows under "detailes" to createAdapter, which maps each
 * row to a ModelCategories for CategoriesAdapter.
 */
package com.weltanex.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.weltanex.adapters.CategoriesAdapter;
import com.weltanex.models.ModelCategories;
import com.weltanex.utils.AppUrls;
import com.weltanex.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every category of the store; a tap opens the category's courses.
 */
public class ViewAllCategoriesActivity extends StoreListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init("All Categories");
    }

    @Override
    protected void requestList() {
        // No progress bar is passed because the pull-to-refresh spinner already shows the load,
        // and categories are requested without a user id.
        AppUtils.getCategories(AppUrls.URL_CATEGORIES, this, null, listCallback("detailes"));
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(JSONArray rows) throws JSONException {
        // Rows keep the server's order. A missing key in any row throws, and the callback then
        // shows nothing new.
        List<ModelCategories> modelCategoriesList = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject object = rows.getJSONObject(i);
            ModelCategories category = new ModelCategories();
            category.setId(object.getString("id"));
            category.setName(object.getString("name"));
            category.setDescription(object.getString("description"));
            category.setImage(object.getString("image"));
            category.setPriority(object.getString("priority"));
            category.setStatus(object.getString("status"));
            category.setCreated_at(object.getString("created_at"));
            modelCategoriesList.add(category);
        }
        // A new adapter is built for each reply, replacing the old one.
        return new CategoriesAdapter(this, modelCategoriesList);
    }
}
