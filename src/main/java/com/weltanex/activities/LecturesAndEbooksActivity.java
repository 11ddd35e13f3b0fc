package com.weltanex.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.weltanex.R;
import com.weltanex.fragments.FragmentEBooks;
import com.weltanex.fragments.FragmentVideos;
import com.weltanex.utils.AppConstants;
import com.weltanex.utils.AppUtils;

/**
 * A course's video lectures and e-books, in two tabs, for AppConstants.COURSE_ID; above them the
 * course description and validity that My Courses hands on. The hand-over is taken once, so a
 * course opened from any other list shows none; the layout keeps the texts over a recreate.
 */
public class LecturesAndEbooksActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lectures_and_ebooks);
        AppUtils.setToolbar(this, "Lectures & E-Books");
        TextView tvCourseDescription = findViewById(R.id.tvCourseDescription);
        TextView tvCourseDates = findViewById(R.id.tvCourseDates);
        tvCourseDescription.setText(AppConstants.COURSE_DESCRIPTION);
        if (AppConstants.COURSE_START_DATE != null) {
            tvCourseDates.setText("Valid from " + AppConstants.COURSE_START_DATE + " to " + AppConstants.COURSE_END_DATE);
        }
        AppConstants.COURSE_DESCRIPTION = AppConstants.COURSE_START_DATE = AppConstants.COURSE_END_DATE = null;

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? new FragmentVideos() : new FragmentEBooks();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Video Lectures" : "E-Books";
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
    }
}
