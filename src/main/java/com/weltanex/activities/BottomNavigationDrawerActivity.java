/*
 * Hosts the app's main tabs. Each bottom-navigation selection builds a fresh fragment, swaps it
 * into the frame and sets the title from the chosen item. Because this is a BuyActivity, a
 * purchase recorded from the store rows ends in onRefresh, which reselects the current tab to
 * rebuild it. onCreate must register the listener and assign bottomNavigationView before calling
 * onRefresh, since onRefresh reads the view's selected item.
 */
package com.weltanex.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.weltanex.R;
import com.weltanex.fragments.CoursesFragment;
import com.weltanex.fragments.DemoCoursesFragment;
import com.weltanex.fragments.MoreFragment;
import com.weltanex.fragments.StoreFragment;
import com.weltanex.utils.AppUtils;

/**
 * The main screen: four tabs, Store, My Courses, Demo and More, each a fragment. The store's
 * course and package rows buy through this activity.
 */
public class BottomNavigationDrawerActivity extends BuyActivity implements NavigationBarView.OnItemSelectedListener {

    private BottomNavigationView bottomNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_navigation_drawer);
        bottomNavigationView = findViewById(R.id.bottomNavigationView);
        bottomNavigationView.setOnItemSelectedListener(this);
        // On first start nothing was tapped, so the view's currently selected item decides which
        // tab fills the frame.
        onRefresh();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.navigation_my_courses:
                fragment = new CoursesFragment();
                break;
            case R.id.navigation_demo:
                fragment = new DemoCoursesFragment();
                break;
            case R.id.navigation_more:
                fragment = new MoreFragment();
                break;
            // Any id not matched above, the Store item included, falls back to the store tab.
            default:
                fragment = new StoreFragment();
                break;
        }
        setTitle(item.getTitle());
        // replace drops whatever fragment was there and adds no back-stack entry, so each switch
        // or refresh starts the tab from a new instance.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
        return true;
    }

    /** Shows the selected tab anew, so that its lists load again (after a purchase too). */
    @Override
    public void onRefresh() {
        onNavigationItemSelected(bottomNavigationView.getMenu().findItem(bottomNavigationView.getSelectedItemId()));
    }

    @Override
    public void onBackPressed() {
        // Back asks whether to close the whole app instead of stepping back through tabs.
        AppUtils.exitFromApp(BottomNavigationDrawerActivity.this);
    }
}
