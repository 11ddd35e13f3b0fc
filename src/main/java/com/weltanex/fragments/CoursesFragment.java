/*
 * Shows a logged-in user's purchased courses and packages in two two-column grids, or a login
 * prompt when AppConstants.USER_ID is null. Views are looked up in init on every onResume, after
 * which a posted task shows the right section and fetches both lists; a pull to refresh fetches
 * both again. Each fetch checks connectivity, calls AppUtils with a URL and the user id, and
 * parses the JSON reply in a VolleyCallback into models for MyCoursesAdapter or MyPackagesAdapter.
 * Both fetches share one swipe spinner, and whichever reply handler runs first stops it.
 */
package com.weltanex.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weltanex.R;
import com.weltanex.activities.LoginActivity;
import com.weltanex.adapters.MyCoursesAdapter;
import com.weltanex.adapters.MyPackagesAdapter;
import com.weltanex.models.ModelMyCourses;
import com.weltanex.models.ModelPackages;
import com.weltanex.utils.AppConstants;
import com.weltanex.utils.AppUrls;
import com.weltanex.utils.AppUtils;
import com.weltanex.utils.VolleyCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoursesFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    //Views
    private GridLayoutManager gridLayoutManager, gridLayoutManagerPackages;
    /**
     * Single spinner shared by both fetches and the pull gesture.
     */
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvMyCourses, rvMyPackages;
    private TextView tvEmptyMyCourses, tvEmptyMyPackages;
    private LinearLayout llLoginOrRegister;
    private Button btnLoginOrRegister;
    /**
     * Containers hidden together for a logged-out user and shown together for a logged-in one.
     */
    private RelativeLayout rvPurchasedCourses, rvPurchasedpackages;
    /**
     * Set in onCreateView and used by init for every lookup, so init only works once the view has
     * been inflated.
     */
    private ViewGroup root;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        root = (ViewGroup) inflater.inflate(
                R.layout.fragment_courses, container, false);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so views are looked up again and new layout managers are created
        // each time the fragment returns to the foreground.
        init();
        // Posted to the swipe layout's message queue so the branch runs after the current pass,
        // letting setRefreshing(true) take effect on an attached view.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                // Logged out: only the login prompt is shown and no request is sent. Logged in:
                // both sections are shown, the spinner starts and both requests go out.
                if (AppConstants.USER_ID == null) {
                    llLoginOrRegister.setVisibility(View.VISIBLE);
                    rvPurchasedCourses.setVisibility(View.GONE);
                    rvPurchasedpackages.setVisibility(View.GONE);
                } else {
                    rvPurchasedCourses.setVisibility(View.VISIBLE);
                    rvPurchasedpackages.setVisibility(View.VISIBLE);
                    swipeRefreshLayout.setRefreshing(true);
                    getMyCourses();
                    getPackages();
                }
            }
        });

        btnLoginOrRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                // Finishing the host activity means pressing back in the login screen does not
                // return here.
                getActivity().finish();
            }
        });
    }

    private void init() {
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        rvMyCourses = root.findViewById(R.id.rvMyCourses);
        rvMyPackages = root.findViewById(R.id.rvMyPackages);
        tvEmptyMyCourses = root.findViewById(R.id.tvEmptyMyCourses);
        tvEmptyMyPackages = root.findViewById(R.id.tvEmptyMyPackages);
        btnLoginOrRegister = root.findViewById(R.id.btnLoginOrRegister);
        llLoginOrRegister = root.findViewById(R.id.llLoginOrRegister);
        rvPurchasedCourses = root.findViewById(R.id.rvPurchasedCourses);
        rvPurchasedpackages = root.findViewById(R.id.rvPurchasedpackages);

        // This fragment handles the pull gesture through onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);

        // Two columns per grid; each RecyclerView gets its own layout manager, since one instance
        // cannot serve two lists.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        rvMyCourses.setLayoutManager(gridLayoutManager);
        gridLayoutManagerPackages = new GridLayoutManager(getActivity(), 2);
        rvMyPackages.setLayoutManager(gridLayoutManagerPackages);
    }

    @Override
    public void onRefresh() {
        // Fetches both lists again; the spinner the gesture started is stopped by whichever reply
        // handler or offline branch runs first.
        getMyCourses();
        getPackages();
    }

    private void getMyCourses() {
        // A fresh list on each call, so a refresh replaces the shown courses instead of appending
        // to them.
        final List<ModelMyCourses> modelMyCoursesArrayList = new ArrayList<>();
        if (AppUtils.isOnline(getActivity())) {
            AppUtils.getMyCourses(AppUrls.URL_MY_COURSES, getActivity(),
                    AppConstants.USER_ID, new VolleyCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                // Stopped before parsing, so a malformed reply still ends the
                                // spinner.
                                swipeRefreshLayout.setRefreshing(false);
                                JSONObject jsonObject = new JSONObject(result);
                                boolean error = jsonObject.getBoolean("error");
                                // When "error" is true or the details array is empty, the
                                // empty-state text is shown. A missing "error" or "details" key
                                // throws JSONException, which is only logged.
                                if (!error && jsonObject.getJSONArray("details").length() > 0) {
                                    rvMyCourses.setVisibility(View.VISIBLE);
                                    tvEmptyMyCourses.setVisibility(View.GONE);
                                    // Only the courses reply hides the login prompt.
                                    llLoginOrRegister.setVisibility(View.GONE);
                                    JSONArray jsonArray = jsonObject.getJSONArray("details");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        ModelMyCourses modelMyCourses = new ModelMyCourses();
                                        // Each getString throws JSONException on a missing key,
                                        // which ends the loop; courses added before that stay on
                                        // screen because the adapter is set after every add.
                                        modelMyCourses.setId(object.getString("id"));
                                        modelMyCourses.setName(object.getString("name"));
                                        modelMyCourses.setDescription(object.getString("description"));
                                        modelMyCourses.setCategory(object.getString("category"));
                                        modelMyCourses.setPrice(object.getString("price"));
                                        modelMyCourses.setImage(object.getString("image"));
                                        modelMyCourses.setPriority(object.getString("priority"));
                                        modelMyCourses.setValidity(object.getString("validity"));
                                        modelMyCourses.setStatus(object.getString("status"));
                                        modelMyCourses.setCreated_at(object.getString("created_at"));
                                        modelMyCourses.setUser_id(object.getString("user_id"));
                                        modelMyCourses.setTrasaction_id(object.getString("trasaction_id"));
                                        modelMyCourses.setStart_date(object.getString("start_date"));
                                        modelMyCourses.setEnd_date(object.getString("end_date"));
                                        modelMyCoursesArrayList.add(modelMyCourses);
                                        // The adapter is rebuilt over the same growing list on
                                        // each pass, so after the last pass it holds every parsed
                                        // course; three entries give three adapters, the last
                                        // showing three cards.
                                        MyCoursesAdapter myCoursesAdapter = new MyCoursesAdapter(getActivity(), modelMyCoursesArrayList);
                                        rvMyCourses.setAdapter(myCoursesAdapter);
                                        myCoursesAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    rvMyCourses.setVisibility(View.GONE);
                                    tvEmptyMyCourses.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            // When offline, the spinner stops, a dialog is shown and no request is sent.
            swipeRefreshLayout.setRefreshing(false);
            AppUtils.showNetworkErrorAlertDialog(getActivity());
        }
    }

    private void getPackages() {
        // A fresh list per call, as in getMyCourses, so refreshing does not duplicate packages.
        final List<ModelPackages> modelPackagesArrayList = new ArrayList<>();
        if (AppUtils.isOnline(getActivity())) {
            AppUtils.getPackages(AppUrls.URL_MY_PACKAGES, getActivity(),
                    AppConstants.USER_ID, new VolleyCallback() {
                        @Override
                        public void onSuccess(String result) {
                            try {
                                // Stopped before parsing for the same reason as in getMyCourses.
                                swipeRefreshLayout.setRefreshing(false);
                                JSONObject jsonObject = new JSONObject(result);
                                boolean error = jsonObject.getBoolean("error");
                                // Same rules as getMyCourses: "error" true or no packages shows
                                // the empty text, and a missing key throws and is only logged. A
                                // package carries a duration instead of a course's category,
                                // validity and dates.
                                if (!error && jsonObject.getJSONArray("details").length() > 0) {
                                    // Unlike the courses branch, the login prompt's visibility is
                                    // left unchanged here.
                                    rvMyPackages.setVisibility(View.VISIBLE);
                                    tvEmptyMyPackages.setVisibility(View.GONE);
                                    JSONArray jsonArray = jsonObject.getJSONArray("details");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject object = jsonArray.getJSONObject(i);
                                        ModelPackages modelPackages = new ModelPackages();
                                        modelPackages.setId(object.getString("id"));
                                        modelPackages.setName(object.getString("name"));
                                        modelPackages.setDescription(object.getString("description"));
                                        modelPackages.setPrice(object.getString("price"));
                                        modelPackages.setDuration(object.getString("duration"));
                                        modelPackages.setImage(object.getString("image"));
                                        modelPackages.setStatus(object.getString("status"));
                                        modelPackages.setCreated_at(object.getString("created_at"));
                                        modelPackagesArrayList.add(modelPackages);
                                        // Rebuilt on each pass like the courses adapter, so the
                                        // final adapter shows every parsed package.
                                        MyPackagesAdapter myPackagesAdapter = new MyPackagesAdapter(getActivity(), modelPackagesArrayList);
                                        rvMyPackages.setAdapter(myPackagesAdapter);
                                        myPackagesAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    rvMyPackages.setVisibility(View.GONE);
                                    tvEmptyMyPackages.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            // Each fetch checks connectivity on its own, so with no connection both calls stop the
            // spinner and each one shows its own network dialog.
            swipeRefreshLayout.setRefreshing(false);
            AppUtils.showNetworkErrorAlertDialog(getActivity());
        }
    }
}
