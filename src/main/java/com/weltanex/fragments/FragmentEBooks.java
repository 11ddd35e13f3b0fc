/*
 * Lists the e-books of the course whose id is AppConstants.COURSE_ID in a two-column grid, with a
 * text view shown instead when the reply holds none. onCreateView inflates root; onResume runs
 * init to look up the views, then posts the first load with the spinner on, and a swipe calls
 * onRefresh to load again. Each load parses the JSON reply into a new list, so refreshed results
 * replace the old ones.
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
import com.weltanex.adapters.EbooksAdapter;
import com.weltanex.models.ModelEbooks;
import com.weltanex.utils.AppConstants;
import com.weltanex.utils.AppUrls;
import com.weltanex.utils.AppUtils;
import com.weltanex.utils.VolleyCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentEBooks extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private ViewGroup root;
    private GridLayoutManager gridLayoutManager;
    private RecyclerView rvEbooks;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvEmptyEbooks;

    public FragmentEBooks() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in root because init, run later from onResume, finds every view through it.
        root = (ViewGroup) inflater.inflate(R.layout.fragment_fragment_ebooks, container, false);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeated on each resume, which sets a new layout manager and listener each time; it must
        // precede the post, which uses swipeRefreshLayout.
        init();
        // Runs after onResume returns, showing the spinner before the request starts.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getEbooks();
            }
        });
    }

    private void init() {
        //to get the view by its id
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        rvEbooks = root.findViewById(R.id.rvEbooks);
        tvEmptyEbooks = root.findViewById(R.id.tvEmptyEbooks);

        swipeRefreshLayout.setOnRefreshListener(this);
        // Two columns, so seven e-books take four rows, the last holding one.
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        rvEbooks.setLayoutManager(gridLayoutManager);
    }

    @Override
    public void onRefresh() {
        // The swipe already shows the spinner, so only the load is started.
        getEbooks();
    }

    private void getEbooks() {
        final ArrayList<ModelEbooks> modelEbooksArrayList = new ArrayList<>();
        if (AppUtils.isOnline(getActivity())) {
            // The request goes through the helper named getVideoLectures with the e-book URL and
            // course id; only onSuccess is implemented here, so this code handles only a returned
            // body.
            AppUtils.getVideoLectures(AppUrls.URL_EBOOKS, getActivity(), AppConstants.COURSE_ID, new VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // Turned off before parsing so a JSONException still leaves it hidden.
                        swipeRefreshLayout.setRefreshing(false);
                        JSONObject jsonObjectData = new JSONObject(result);
                        boolean error = jsonObjectData.getBoolean("error");

                        // An error flag of true or an empty "detailes" array shows the empty text,
                        // while a missing "error" or "detailes" key throws to the catch instead.
                        if (!error && jsonObjectData.getJSONArray("detailes").length() > 0) {
                            tvEmptyEbooks.setVisibility(View.GONE);
                            rvEbooks.setVisibility(View.VISIBLE);
                            JSONArray jsonArrayDetailes = jsonObjectData.getJSONArray("detailes");

                            // A missing field ends the loop with only the earlier items shown.
                            for (int i = 0; i < jsonArrayDetailes.length(); i ++) {
                                JSONObject jsonObjectDetailes = jsonArrayDetailes.getJSONObject(i);

                                ModelEbooks modelEbooks = new ModelEbooks();
                                modelEbooks.setId(jsonObjectDetailes.getString("id"));
                                modelEbooks.setName(jsonObjectDetailes.getString("name"));
                                modelEbooks.setImage(jsonObjectDetailes.getString("image"));
                                modelEbooks.setCategory(jsonObjectDetailes.getString("category"));
                                modelEbooks.setCourse(jsonObjectDetailes.getString("course"));
                                modelEbooks.setStatus(jsonObjectDetailes.getString("status"));
                                modelEbooksArrayList.add(modelEbooks);

                                // A new adapter is set over the growing list after each item,
                                // which is why items parsed before a throw stay visible.
                                EbooksAdapter ebooksAdapter = new EbooksAdapter(getActivity(), modelEbooksArrayList);
                                rvEbooks.setAdapter(ebooksAdapter);
                                ebooksAdapter.notifyDataSetChanged();
                            }
                        } else {
                            tvEmptyEbooks.setVisibility(View.VISIBLE);
                            rvEbooks.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        // Logged only; no empty text or dialog is shown for a malformed reply.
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
