/*
 * Lists every store package in the shared grid. StoreListActivity requests the list on start and
 * on each pull, and createAdapter turns the rows into ModelPackages for PackagesAdapter. Because
 * this is a BuyActivity, a recorded purchase reloads the list through onRefresh.
 */
package com.weltanex.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.weltanex.adapters.PackagesAdapter;
import com.weltanex.models.ModelPackages;
import com.weltanex.utils.AppConstants;
import com.weltanex.utils.AppUrls;
import com.weltanex.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every package of the store, each with its FREE / BUY / Purchased button.
 */
public class ViewAllPackagesActivity extends StoreListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init("All Packages");
    }

    @Override
    protected void requestList() {
        // Unlike the course and category lists, package replies keep their rows under "details",
        // not "detailes".
        AppUtils.getPackages(AppUrls.URL_PACKAGES, this, null, AppConstants.USER_ID, listCallback("details"));
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(JSONArray rows) throws JSONException {
        // A row missing any of these keys throws, and the callback only prints the error, leaving
        // the previous adapter in place.
        List<ModelPackages> modelPackagesList = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject object = rows.getJSONObject(i);
            ModelPackages packages = new ModelPackages();
            packages.setId(object.getString("id"));
            packages.setName(object.getString("name"));
            packages.setDescription(object.getString("description"));
            packages.setPrice(object.getString("price"));
            packages.setDuration(object.getString("duration"));
            packages.setImage(object.getString("image"));
            packages.setStatus(object.getString("status"));
            packages.setCreated_at(object.getString("created_at"));
            packages.setBuy_status(object.getString("buy_status"));
            modelPackagesList.add(packages);
        }
        // Each reply builds a new adapter over the freshly parsed list.
        return new PackagesAdapter(this, modelPackagesList);
    }
}
