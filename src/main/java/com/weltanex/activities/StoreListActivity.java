package com.weltanex.activities;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.weltanex.R;
import com.weltanex.utils.AppUtils;
import com.weltanex.utils.VolleyCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A store screen that lists one reply of the LiveDB in a two-column grid with pull-to-refresh and
 * an empty-state text (layout activity_view_all).
 */
public abstract class StoreListActivity extends BuyActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView rvList;
    private TextView tvEmptyList;

    protected void init(String title) {
        setContentView(R.layout.activity_view_all);
        AppUtils.setToolbar(this, title);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        rvList = findViewById(R.id.rvList);
        tvEmptyList = findViewById(R.id.tvEmptyList);

        swipeRefreshLayout.setOnRefreshListener(this);
        rvList.setLayoutManager(new GridLayoutManager(this, 2));

        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        if (AppUtils.isOnline(this)) {
            requestList();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            AppUtils.showNetworkErrorAlertDialog(this);
        }
    }

    /** Asks the LiveDB for the list, answering to listCallback. */
    protected abstract void requestList();

    /** An adapter over the rows of the list. */
    protected abstract RecyclerView.Adapter<?> createAdapter(JSONArray rows) throws JSONException;

    /** Shows the rows that the reply holds under key, or the empty text when it has none. */
    protected VolleyCallback listCallback(final String key) {
        return new VolleyCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    swipeRefreshLayout.setRefreshing(false);
                    JSONObject jsonObjectResponse = new JSONObject(result);
                    if (!jsonObjectResponse.getBoolean("error")) {
                        rvList.setVisibility(View.VISIBLE);
                        tvEmptyList.setVisibility(View.GONE);
                        rvList.setAdapter(createAdapter(jsonObjectResponse.getJSONArray(key)));
                    } else {
                        rvList.setVisibility(View.GONE);
                        tvEmptyList.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }
}
