/*
 * Lists the video lectures of the course whose id is AppConstants.COURSE_ID in a single-column
 * list, with a text view shown in its place when there are none. onCreateView inflates root;
 * onResume runs init, which finds the views in root and sets a vertical LinearLayoutManager, then
 * posts the first load with the spinner showing. Pulling down calls onRefresh, which loads again.
 * Each load turns the JSON reply's "detailes" array into a new list of lecture models and hands it
 * to VideoLecturesAdapter, so a refresh replaces what was shown.
 */
package com.weltanex.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weltanex.R;
import com.weltanex.adapters.VideoLecturesAdapter;
import com.weltanex.models.ModelVideoLectures;
import com.weltanex.utils.AppConstants;
import com.weltanex.utils.AppUrls;
import com.weltanex.utils.AppUtils;
import com.weltanex.utils.VolleyCallback;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentVideos extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private ViewGroup root;
    private RecyclerView rvVideos;
    private LinearLayoutManager linearLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvEmptyVideos;

    public FragmentVideos() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stored for init, which reads the list, the empty text and the swipe layout from it on
        // each resume.
        root = (ViewGroup) inflater.inflate(R.layout.fragment_fragment_videos, container, false);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must run before the post because it assigns swipeRefreshLayout; since it runs on every
        // resume, the listener and layout manager are set anew each time.
        init();
        // Deferred to the view's message queue so it runs after onResume returns.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                getVideoLectures();
            }
        });
    }

    private void init() {
        rvVideos = root.findViewById(R.id.rvVideos);
        tvEmptyVideos = root.findViewById(R.id.tvEmptyVideos);
        swipeRefreshLayout = root.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Default vertical orientation, one lecture per row.
        linearLayoutManager = new LinearLayoutManager(getActivity());
        rvVideos.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onRefresh() {
        // No setRefreshing here because the swipe gesture has already shown the spinner.
        getVideoLectures();
    }

    private void getVideoLectures() {
        final ArrayList<ModelVideoLectures> modelVideoLecturesArrayList = new ArrayList<>();
        // When offline, the spinner stops, the dialog appears and the list keeps its previous
        // contents.
        if (AppUtils.isOnline(getActivity())) {
            // Sends the lecture URL with AppConstants.COURSE_ID; only onSuccess is implemented
            // here, so on this path the spinner is hidden only when a body comes back.
            AppUtils.getVideoLectures(AppUrls.URL_VIDEO_LECTURES, getActivity(), AppConstants.COURSE_ID, new VolleyCallback() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // Set before parsing so a malformed reply still stops the spinner.
                        swipeRefreshLayout.setRefreshing(false);
                        JSONObject jsonObjectData = new JSONObject(result);
                        boolean error = jsonObjectData.getBoolean("error");

                        // An error flag of true and an empty array both lead to the empty text,
                        // while a reply lacking either key throws to the catch and leaves the
                        // views unchanged.
                        if (!error && jsonObjectData.getJSONArray("detailes").length() > 0) {
                            tvEmptyVideos.setVisibility(View.GONE);
                            rvVideos.setVisibility(View.VISIBLE);
                            JSONArray jsonArrayDetailes = jsonObjectData.getJSONArray("detailes");

                            // A missing field stops the loop with the earlier items kept.
                            for (int i = 0; i < jsonArrayDetailes.length(); i ++) {
                                JSONObject jsonObjectDetailes = jsonArrayDetailes.getJSONObject(i);

                                ModelVideoLectures modelVideoLectures = new ModelVideoLectures();
                                modelVideoLectures.setId(jsonObjectDetailes.getString("id"));
                                modelVideoLectures.setName(jsonObjectDetailes.getString("name"));
                                modelVideoLectures.setVideos(jsonObjectDetailes.getString("videos"));
                                modelVideoLectures.setCategory(jsonObjectDetailes.getString("category"));
                                modelVideoLectures.setCourse(jsonObjectDetailes.getString("course"));
                                modelVideoLectures.setStatus(jsonObjectDetailes.getString("status"));
                                modelVideoLectures.setDescription(jsonObjectDetailes.getString("description"));
                                modelVideoLectures.setType(jsonObjectDetailes.getString("type"));
                                modelVideoLecturesArrayList.add(modelVideoLectures);

                                // Rebuilt after every item over the same list, so with three
                                // lectures the adapter is set three times and the last one holds
                                // all three.
                                VideoLecturesAdapter videoLecturesAdapter = new VideoLecturesAdapter(getActivity(), modelVideoLecturesArrayList);
                                rvVideos.setAdapter(videoLecturesAdapter);
                                videoLecturesAdapter.notifyDataSetChanged();
                            }
                        } else {
                            tvEmptyVideos.setVisibility(View.VISIBLE);
                            rvVideos.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        // Only logged, leaving any lectures set before the throw on screen.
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
