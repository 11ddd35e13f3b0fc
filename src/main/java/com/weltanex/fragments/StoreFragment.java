/*
 * Builds a store screen with four sections: categories, popular courses, packages and, when a user
 * id is set, recently viewed courses. onCreateView inflates the layout into root, and each
 * onResume calls init to look up views from root before starting one AppUtils request per section,
 * so init must run first. Each VolleyCallback parses the JSON reply into model objects, fills that
 * section's RecyclerView through a new adapter, and toggles the list against its empty text.
 * Categories, courses and packages show at most four items, and three "view all" buttons open the
 * full list screens.
 */
package com.weltanex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weltanex.R;
import com.weltanex.activities.ViewAllCategoriesActivity;
import com.weltanex.activities.ViewAllCoursesActivity;
import com.weltanex.activities.ViewAllPackagesActivity;
import com.weltanex.adapters.CategoriesAdapter;
import com.weltanex.adapters.CoursesAdapter;
import com.weltanex.adapters.PackagesAdapter;
import com.weltanex.adapters.RecentlyViewedCoursesAdapter;
import com.weltanex.models.ModelCategories;
import com.weltanex.models.ModelCourses;
import com.weltanex.models.ModelPackages;
import com.weltanex.models.ModelRecentlyViewedCourses;
import com.weltanex.utils.AppConstants;
import com.weltanex.utils.AppUrls;
import com.weltanex.utils.AppUtils;
import com.weltanex.utils.VolleyCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener, so the three "view all" buttons share the single onClick
 * handler below.
 */
public class StoreFragment extends Fragment implements View.OnClickListener {

    /**
     * All view fields are null until the first onResume runs init, and every later resume
     * reassigns them from the same root.
     */
    private RecyclerView rvCategories, rvCourses, rvRecentlyViewedCourses, rvPackages;
    private Button btnViewAllCategories, btnViewAllCourses, btnViewAllPackages;
    private ProgressBar progressBarCategories, progressBarCourses, progressBarPackages;
    private TextView tvEmptyCategories, tvEmptyCourses, tvEmptyPackages;
    /**
     * Each section gets its own two-column grid manager, because a layout manager can belong to
     * only one RecyclerView at a time.
     */
    private GridLayoutManager gridLayoutManagerCategories, gridLayoutManagerCourses, gridLayoutManagerRecentlyViewedCourses, gridLayoutManagerPackages;
    /**
     * Set in onCreateView and read by init; init would throw a NullPointerException if called
     * before the view exists.
     */
    private ViewGroup root;
    /**
     * Wraps the whole recently viewed section. onResume shows or hides it by AppConstants.USER_ID,
     * and the request callback may hide it again.
     */
    private LinearLayout llRecentlyViewedCourses;


    /**
     * Fragments are re-created by the framework through a public no-argument constructor, so this
     * one must stay.
     */
    public StoreFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        root = (ViewGroup) inflater.inflate(R.layout.fragment_store, container, false);
        return root;
    }

   /**
    * Fetches popular courses and shows at most the first four. The list is created fresh on each
    * call, so repeated resumes do not pile up duplicate items. It is final because the callback
    * captures it.
    */
   private void getPopularCourses() {
        // get courses
        final ArrayList<ModelCourses> modelCoursesArrayList = new ArrayList<>();

        // When offline, no request is sent and a network error dialog is shown, so the section
        // keeps whatever it showed before.
        if (AppUtils.isOnline(getActivity())) {
            // The course progress bar and the current user id are handed to the helper; only a
            // reply passed to onSuccess reaches the parsing below.
            AppUtils.getCourses(AppUrls.URL_POPULAR_COURSES, getActivity(), progressBarCourses, AppConstants.USER_ID, new VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A false "error" flag shows the list and hides the empty text; true does
                        // the reverse. A missing flag makes getBoolean throw, and the views then
                        // stay as they were.
                        if(!jsonObject.getBoolean("error")) {
                            rvCourses.setVisibility(View.VISIBLE);
                            tvEmptyCourses.setVisibility(View.GONE);
                            JSONArray jsonArray = jsonObject.getJSONArray("detailes");
                            // Caps the section at four entries. Ten courses in the reply show the
                            // first four; three courses show all three. An empty array sets no
                            // adapter, so the list stays visible with any adapter left from an
                            // earlier resume.
                            if (jsonArray.length() >= 4) {
                                for (int i = 0; i < 4; i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    ModelCourses course = new ModelCourses();
                                    // getString throws on any missing key, which ends the loop.
                                    // Because an adapter is set after each item, a third object
                                    // without "price" still leaves the first two on screen.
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
                                    modelCoursesArrayList.add(course);
                                    // Each pass replaces the adapter with a new one over the same
                                    // growing list, so after the loop the grid holds every item
                                    // added.
                                    CoursesAdapter adapter = new CoursesAdapter(getActivity(), modelCoursesArrayList);
                                    rvCourses.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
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
                                    modelCoursesArrayList.add(course);
                                    CoursesAdapter adapter = new CoursesAdapter(getActivity(), modelCoursesArrayList);
                                    rvCourses.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }else {
                            rvCourses.setVisibility(View.GONE);
                            tvEmptyCourses.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is only printed; the user sees no message, and the views
                        // keep the state set before the failure.
                        e.printStackTrace();
                    }
                }
            });
        }else {
            AppUtils.showNetworkErrorAlertDialog(getActivity());
        }
    }




    /**
     * init runs on every resume before the requests, because the callbacks and visibility toggles
     * below use the fields it assigns. When offline with a user id set, four network error dialogs
     * are requested in one resume, one per fetch.
     */
    @Override
    public void onResume() {
        super.onResume();
        init();
        getCategories();
        getPopularCourses();
        getPackages();
        // With no user id, the recently viewed section is hidden and never requested.
        if (AppConstants.USER_ID != null){
            llRecentlyViewedCourses.setVisibility(View.VISIBLE);
            getRecentlyViewedCourses();
        }else {
            llRecentlyViewedCourses.setVisibility(View.GONE);
        }

    }

    /**
     * Same flow as getPopularCourses, but it reads the "details" array with the package fields,
     * including duration, and uses the package progress bar and empty text.
     */
    private void getPackages() {
        // get packages
        final ArrayList<ModelPackages> modelPackagesArrayList = new ArrayList<>();

        if (AppUtils.isOnline(getActivity())) {
            // The current user id goes with the request, and each package's buy_status is read
            // from the reply.
            AppUtils.getPackages(AppUrls.URL_PACKAGES, getActivity(), progressBarPackages, AppConstants.USER_ID, new VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if(!jsonObject.getBoolean("error")) {
                            rvPackages.setVisibility(View.VISIBLE);
                            tvEmptyPackages.setVisibility(View.GONE);
                            JSONArray jsonArray = jsonObject.getJSONArray("details");
                            // Shows at most four packages. Six returned give the first four; two
                            // give both.
                            if (jsonArray.length() >= 4) {
                                for (int i = 0; i < 4; i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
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
                                    modelPackagesArrayList.add(packages);
                                    // A new adapter per item means the grid shows every package
                                    // parsed so far, even if a later object throws.
                                    PackagesAdapter adapter = new PackagesAdapter(getActivity(), modelPackagesArrayList);
                                    rvPackages.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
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
                                    modelPackagesArrayList.add(packages);
                                    PackagesAdapter adapter = new PackagesAdapter(getActivity(), modelPackagesArrayList);
                                    rvPackages.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }else {
                            rvPackages.setVisibility(View.GONE);
                            tvEmptyPackages.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException e) {
                        // Parse errors are only logged, so the package views keep whatever
                        // visibility was set before the exception.
                        e.printStackTrace();
                    }
                }
            });
        }else {
            AppUtils.showNetworkErrorAlertDialog(getActivity());
        }
    }

    /**
     * Unlike the other sections, this one has no progress bar, no empty text and no four-item cap:
     * every entry in "details" is shown, and no buy_status is read.
     */
    private void getRecentlyViewedCourses() {
        final ArrayList<ModelRecentlyViewedCourses> modelRecentlyViewedArrayList = new ArrayList<>();

        if (AppUtils.isOnline(getActivity())){
            // Sent only when onResume found a non-null USER_ID, which is passed to the helper.
            AppUtils.getRecentlyViewedCourses(AppUrls.URL_RECENTLY_VIEWED, getActivity(), AppConstants.USER_ID, new VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (!jsonObject.getBoolean("error")){
                            // Shown again on success even though onResume already made it visible,
                            // so the section reappears if a prior reply had hidden it.
                            llRecentlyViewedCourses.setVisibility(View.VISIBLE);
                            JSONArray jsonArray = jsonObject.getJSONArray("details");
                            // An empty array adds nothing and sets no adapter, so the section
                            // stays visible with its previous contents.
                            for (int i = 0; i<jsonArray.length(); i++){
                                JSONObject object = jsonArray.getJSONObject(i);
                                ModelRecentlyViewedCourses courses = new ModelRecentlyViewedCourses();
                                courses.setId(object.getString("id"));
                                courses.setName(object.getString("name"));
                                courses.setDescription(object.getString("description"));
                                courses.setCategory(object.getString("category"));
                                courses.setPrice(object.getString("price"));
                                courses.setImage(object.getString("image"));
                                courses.setPriority(object.getString("priority"));
                                courses.setValidity(object.getString("validity"));
                                courses.setStatus(object.getString("status"));
                                courses.setCreated_at(object.getString("created_at"));
                                modelRecentlyViewedArrayList.add(courses);
                                RecentlyViewedCoursesAdapter adapter = new RecentlyViewedCoursesAdapter(getActivity(), modelRecentlyViewedArrayList);
                                rvRecentlyViewedCourses.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        }else {
                            // An error reply hides the whole section, heading included, rather
                            // than showing an empty message.
                            llRecentlyViewedCourses.setVisibility(View.GONE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }else {
            AppUtils.showNetworkErrorAlertDialog(getActivity());
        }
    }


    /**
     * Fetches categories with the same four-item cap and visibility toggling as courses. This
     * request sends no user id.
     */
    private void getCategories() {
        // get categories
        final ArrayList<ModelCategories> modelCategoriesArrayList = new ArrayList<>();

        if (AppUtils.isOnline(getActivity())) {

            // The category progress bar goes to the helper; the callback reads the "detailes"
            // array from the reply.
            AppUtils.getCategories(AppUrls.URL_CATEGORIES, getActivity(), progressBarCategories, new VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if(!jsonObject.getBoolean("error")) {
                            rvCategories.setVisibility(View.VISIBLE);
                            tvEmptyCategories.setVisibility(View.GONE);
                            JSONArray jsonArray = jsonObject.getJSONArray("detailes");
                            // Caps the grid at four categories, which fill two rows of the
                            // two-column layout. Fewer than four are all shown.
                            if (jsonArray.length() >= 4) {
                                for (int i = 0; i < 4; i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    ModelCategories category = new ModelCategories();
                                    category.setId(object.getString("id"));
                                    category.setName(object.getString("name"));
                                    category.setDescription(object.getString("description"));
                                    category.setImage(object.getString("image"));
                                    category.setPriority(object.getString("priority"));
                                    category.setStatus(object.getString("status"));
                                    category.setCreated_at(object.getString("created_at"));
                                    modelCategoriesArrayList.add(category);
                                    // Rebuilt per item over the shared list, so the adapter that
                                    // remains holds every category added.
                                    CategoriesAdapter adapter = new CategoriesAdapter(getActivity(), modelCategoriesArrayList);
                                    rvCategories.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            } else {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    ModelCategories category = new ModelCategories();
                                    category.setId(object.getString("id"));
                                    category.setName(object.getString("name"));
                                    category.setDescription(object.getString("description"));
                                    category.setImage(object.getString("image"));
                                    category.setPriority(object.getString("priority"));
                                    category.setStatus(object.getString("status"));
                                    category.setCreated_at(object.getString("created_at"));
                                    modelCategoriesArrayList.add(category);
                                    CategoriesAdapter adapter = new CategoriesAdapter(getActivity(), modelCategoriesArrayList);
                                    rvCategories.setAdapter(adapter);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }else {
                            rvCategories.setVisibility(View.GONE);
                            tvEmptyCategories.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        // A JSONException is only printed, and any categories already bound stay
                        // visible.
                        e.printStackTrace();
                    }
                }
            });
        }else {
            AppUtils.showNetworkErrorAlertDialog(getActivity());
        }
    }

    /**
     * Looks every view up from root, so it depends on onCreateView having run. Repeat calls
     * re-register the same listener and swap in fresh grid managers.
     */
    private void init() {
        btnViewAllCategories = root.findViewById(R.id.btnViewAllCategories);
        btnViewAllCourses = root.findViewById(R.id.btnViewAllCourses);
        btnViewAllPackages = root.findViewById(R.id.btnViewAllPackages);
        rvCategories = root.findViewById(R.id.rvCategories);
        rvCourses = root.findViewById(R.id.rvCourses);
        rvRecentlyViewedCourses = root.findViewById(R.id.rvRecentlyViewedCourses);
        rvPackages = root.findViewById(R.id.rvPackages);
        tvEmptyCategories = root.findViewById(R.id.tvEmptyCategories);
        tvEmptyCourses = root.findViewById(R.id.tvEmptyCourses);
        tvEmptyPackages = root.findViewById(R.id.tvEmptyPackages);
        progressBarCategories = root.findViewById(R.id.progressBarCategories);
        progressBarCourses = root.findViewById(R.id.progressBarCourses);
        progressBarPackages = root.findViewById(R.id.progressBarPackages);
        llRecentlyViewedCourses = root.findViewById(R.id.llRecentlyViewedCourses);
        // Only these three buttons use this fragment as their listener, so onClick receives no
        // other views.
        btnViewAllCourses.setOnClickListener(this);
        btnViewAllCategories.setOnClickListener(this);
        btnViewAllPackages.setOnClickListener(this);
        // Two spans per row: four items show as a two-by-two grid.
        gridLayoutManagerCategories = new GridLayoutManager(getActivity(), 2);
        rvCategories.setLayoutManager(gridLayoutManagerCategories);
        gridLayoutManagerCourses = new GridLayoutManager(getActivity(), 2);
        rvCourses.setLayoutManager(gridLayoutManagerCourses);
        gridLayoutManagerRecentlyViewedCourses = new GridLayoutManager(getActivity(), 2);
        rvRecentlyViewedCourses.setLayoutManager(gridLayoutManagerRecentlyViewedCourses);
        gridLayoutManagerPackages = new GridLayoutManager(getActivity(), 2);
        rvPackages.setLayoutManager(gridLayoutManagerPackages);
    }

    /**
     * Picks the target screen by the clicked view's id. Each case opens a new activity with an
     * explicit Intent from the hosting activity.
     */
    @Override
    public void onClick(View view) {
        // Any id other than the three buttons' falls through the switch with no action.
        switch (view.getId()){
            case R.id.btnViewAllCategories:
                startActivity(new Intent(getActivity(), ViewAllCategoriesActivity.class));
                break;
            case R.id.btnViewAllCourses:
                startActivity(new Intent(getActivity(), ViewAllCoursesActivity.class));
                break;
            case R.id.btnViewAllPackages:
                startActivity(new Intent(getActivity(), ViewAllPackagesActivity.class));
                break;
        }
    }
}
