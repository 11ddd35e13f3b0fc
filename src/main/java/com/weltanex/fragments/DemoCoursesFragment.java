/*
 * Shows two two-column grids, demo courses and demo packages, each filled from its own JSON
 * endpoint, and each paired with a text view that replaces the grid when there is nothing to list.
 * onCreateView inflates the layout into root; onResume then runs init to look up the views from
 * root, before posting a load of both lists. A swipe calls onRefresh, which starts the same two
 * loads. Both loads share one refresh spinner, so the first response to arrive hides it. Each load
 * builds a new list per call, so a refresh replaces the shown items rather than adding to them.
 */
package com.weltanex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weltanex.R;
import com.weltanex.adapters.DemoCoursesAdapter;
import com.weltanex.adapters.DemoPackagesAdapter;
import com.weltanex.models.ModelMyCourses;
import com.weltanex.models.ModelPackages;
import com.weltanex.utils.AppUrls;
import com.weltanex.utils.AppUtils;
import com.weltanex.utils.VolleyCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DemoCoursesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Inflated in onCreateView, and init reads every other view from it, so init must not run
     * before onCreateView.
     */
    private ViewGroup root;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvDemoCourses, rvDemoPackages;
    private GridLayoutManager gridLayoutManagerDemoCourses, gridLayoutManagerDemoPackages;
    /**
     * Each is shown in place of its matching grid when a load reports an error or an empty array.
     */
    private TextView tvEmptyDemoCourses, tvEmptyDemoPackages;

    public DemoCoursesFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // init runs on every resume, so the listener and fresh layout managers are set again each
        // time the fragment returns; it has to come before the post because it assigns
        // swipeRefreshLayout.
        init();
        // Posting puts the block on the view's message queue, so it runs after onResume returns,
        // and the spinner is shown before both requests start.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getDemoCourses();
                getDemoPackages();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_demo_courses, container, false);
        return root;
    }

    private void init() {
        // To get the view by its ids
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        rvDemoCourses = root.findViewById(R.id.rvDemoCourses);
        rvDemoPackages = root.findViewById(R.id.rvDemoPackages);
        tvEmptyDemoCourses = root.findViewById(R.id.tvEmptyDemoCourses);
        tvEmptyDemoPackages = root.findViewById(R.id.tvEmptyDemoPackages);

        swipeRefreshLayout.setOnRefreshListener(this);

        // Two spans per row, so for example five courses fill three rows with one cell in the
        // last.
        gridLayoutManagerDemoCourses = new GridLayoutManager(getActivity(), 2);
        rvDemoCourses.setLayoutManager(gridLayoutManagerDemoCourses);

        gridLayoutManagerDemoPackages = new GridLayoutManager(getActivity(), 2);
        rvDemoPackages.setLayoutManager(gridLayoutManagerDemoPackages);
    }

    @Override
    public void onRefresh() {
        // The gesture has already shown the spinner, so unlike onResume this does not set it.
        getDemoCourses();
        getDemoPackages();
    }

    /**
     * Fetches the packages list and, on a parsed reply, shows either the grid or the empty text;
     * offline it hides the spinner and shows the network dialog instead. Because getDemoCourses is
     * also called, an offline refresh shows that dialog once from each loader.
     */
    private void getDemoPackages() {
        final ArrayList<ModelPackages> modelPackagesArrayList = new ArrayList<>();
        if (AppUtils.isOnline(getActivity())) {
            AppUtils.getMyPackages(AppUrls.URL_DEMO_PACKAGES, getActivity(), new VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // Hidden first so it stops even when the parsing below throws.
                        swipeRefreshLayout.setRefreshing(false);
                        JSONObject jsonObjectData = new JSONObject(result);
                        boolean error = jsonObjectData.getBoolean("error");

                        // This endpoint's array key is "details", while getDemoCourses reads
                        // "detailes"; getJSONArray throws when the key is absent, which goes to
                        // the catch and leaves both views as they were.
                        if (!error && jsonObjectData.getJSONArray("details").length() > 0) {
                            rvDemoPackages.setVisibility(View.VISIBLE);
                            tvEmptyDemoPackages.setVisibility(View.GONE);
                            JSONArray jsonArrayDetailes = jsonObjectData.getJSONArray("details");

                            for (int i = 0; i < jsonArrayDetailes.length(); i ++) {
                                JSONObject jsonObjectDetailes = jsonArrayDetailes.getJSONObject(i);

                                ModelPackages modelPackages = new ModelPackages();
                                modelPackages.setId(jsonObjectDetailes.getString("id"));
                                modelPackages.setName(jsonObjectDetailes.getString("name"));
                                modelPackages.setDescription(jsonObjectDetailes.getString("description"));
                                modelPackages.setPrice(jsonObjectDetailes.getString("price"));
                                modelPackages.setDuration(jsonObjectDetailes.getString("duration"));
                                modelPackages.setImage(jsonObjectDetailes.getString("image"));
                                modelPackages.setStatus(jsonObjectDetailes.getString("status"));
                                modelPackages.setCreated_at(jsonObjectDetailes.getString("created_at"));
                                modelPackagesArrayList.add(modelPackages);

                                // A new adapter over the growing list is set after each item, so
                                // if item 2 of 3 lacks "price" the grid keeps item 1 and the catch
                                // logs the exception.
                                DemoPackagesAdapter demoPackagesAdapter = new DemoPackagesAdapter(getActivity(), modelPackagesArrayList);
                                rvDemoPackages.setAdapter(demoPackagesAdapter);
                                demoPackagesAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // An error flag of true, or no packages, hides the grid in favour of
                            // the empty text.
                            rvDemoPackages.setVisibility(View.GONE);
                            tvEmptyDemoPackages.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        // Only logged; the spinner is already off, and the views keep whatever
                        // state was set before the throw.
                        e.printStackTrace();
                    }
                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(false);
            AppUtils.showNetworkErrorAlertDialog(getActivity());
        }
    }

    /**
     * Same flow as getDemoPackages, but for courses: the array is read under "detailes", and each
     * item carries category and validity instead of duration.
     */
    private void getDemoCourses() {
        final ArrayList<ModelMyCourses> modelMyCoursesArrayList = new ArrayList<>();
        if (AppUtils.isOnline(getActivity())) {
            AppUtils.getDemoCourses(AppUrls.URL_DEMO_COURSES, getActivity(), new VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        swipeRefreshLayout.setRefreshing(false);
                        JSONObject jsonObjectData = new JSONObject(result);
                        boolean error = jsonObjectData.getBoolean("error");

                        if (!error && jsonObjectData.getJSONArray("detailes").length() > 0) {
                            rvDemoCourses.setVisibility(View.VISIBLE);
                            tvEmptyDemoCourses.setVisibility(View.GONE);
                            // A missing field stops the loop with only the earlier items shown.
                            JSONArray jsonArrayDetailes = jsonObjectData.getJSONArray("detailes");

                            for (int i = 0; i < jsonArrayDetailes.length(); i ++) {
                                JSONObject jsonObjectDetailes = jsonArrayDetailes.getJSONObject(i);

                                ModelMyCourses myCourses = new ModelMyCourses();
                                myCourses.setId(jsonObjectDetailes.getString("id"));
                                myCourses.setName(jsonObjectDetailes.getString("name"));
                                myCourses.setDescription(jsonObjectDetailes.getString("description"));
                                myCourses.setCategory(jsonObjectDetailes.getString("category"));
                                myCourses.setPrice(jsonObjectDetailes.getString("price"));
                                myCourses.setImage(jsonObjectDetailes.getString("image"));
                                myCourses.setValidity(jsonObjectDetailes.getString("validity"));
                                myCourses.setStatus(jsonObjectDetailes.getString("status"));
                                myCourses.setCreated_at(jsonObjectDetailes.getString("created_at"));
                                modelMyCoursesArrayList.add(myCourses);

                                // Rebuilt per item over the same list, so after the loop the grid
                                // shows every parsed course.
                                DemoCoursesAdapter demoCoursesAdapter = new DemoCoursesAdapter(getActivity(), modelMyCoursesArrayList);
                                rvDemoCourses.setAdapter(demoCoursesAdapter);
                                demoCoursesAdapter.notifyDataSetChanged();
                            }
                        } else {
                            rvDemoCourses.setVisibility(View.GONE);
                            tvEmptyDemoCourses.setVisibility(View.VISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(false);
            AppUtils.showNetworkErrorAlertDialog(getActivity());
        }
    }
}
