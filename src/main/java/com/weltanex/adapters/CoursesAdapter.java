/*
 * Lists courses with image, name, price and a buy button. onBindViewHolder sets the button's label
 * from the course's buy_status and price, and that label later decides what a tap does. Row and
 * button taps check AppConstants.USER_ID for a logged-in user. Purchased courses open
 * LecturesAndEbooksActivity after the id is stored in the shared AppConstants.COURSE_ID, while
 * free and paid purchases go to the hosting activity's onFreeBuy or onClickBuy, so the adapter has
 * to run inside CoursesActivity or BottomNavigationDrawerActivity.
 */
package com.weltanex.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.weltanex.R;
import com.weltanex.activities.BottomNavigationDrawerActivity;
import com.weltanex.activities.CoursesActivity;
import com.weltanex.activities.LecturesAndEbooksActivity;
import com.weltanex.activities.LoginActivity;
import com.weltanex.models.ModelCourses;
import com.weltanex.utils.AppConstants;

import java.util.List;

public class CoursesAdapter extends RecyclerView.Adapter<CoursesAdapter.MyViewHolder> {

    private Activity activity;
    List<ModelCourses> modelCoursesList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCourseId, tvCourseName, tvCurrency, tvPrice;
        public ImageView imgCourse;
        public Button btnBuy;

        public MyViewHolder(View view) {
            super(view);
            tvCourseId = view.findViewById(R.id.tvCourseId);
            tvCourseName = view.findViewById(R.id.tvCourseName);
            tvCurrency = view.findViewById(R.id.tvCurrency);
            tvPrice = view.findViewById(R.id.tvPrice);
            imgCourse = view.findViewById(R.id.imgCourse);
            btnBuy = view.findViewById(R.id.btnBuy);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap does nothing for guests or for courses whose button text is not
                    // exactly "Purchased"; buying goes through the button instead.
                    if (AppConstants.USER_ID != null) {
                        if (btnBuy.getText().toString().equals("Purchased")) {

                            Intent intent = new Intent(activity, LecturesAndEbooksActivity.class);
                            // The course id travels through this static field, not an intent
                            // extra, and is taken from the row's id TextView.
                            AppConstants.COURSE_ID = tvCourseId.getText().toString();
                            activity.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    public CoursesAdapter(Activity activity, List<ModelCourses> modelCoursesList) {
        this.activity = activity;
        this.modelCoursesList = modelCoursesList;
    }

    @Override
    public CoursesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.list_item_courses, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CoursesAdapter.MyViewHolder holder, int position) {
        final ModelCourses modelCourses = modelCoursesList.get(position);
        holder.tvCourseId.setText(modelCourses.getId());
        holder.tvCourseName.setText(modelCourses.getName());
        holder.tvCurrency.setText(R.string.tv_rupee_symbol);
        // A leading space separates the price from the rupee symbol; for a price of "0" this text
        // is replaced by "Free" below.
        holder.tvPrice.setText(" " + modelCourses.getPrice());
        // getBuy_status() and getPrice() must be non-null here, since equals is called on them.
        if (modelCourses.getBuy_status().equals("1")) { // Paid courses
            if (modelCourses.getPrice().equals("0")) {
                // Each branch sets the currency visibility explicitly because holders are
                // recycled: a row reused after a free course would otherwise keep the symbol
                // hidden.
                holder.tvCurrency.setVisibility(View.INVISIBLE);
                holder.tvPrice.setText("Free");
                holder.btnBuy.setVisibility(View.VISIBLE);
                holder.btnBuy.setText("FREE");
            } else {
                holder.tvCurrency.setVisibility(View.VISIBLE);
                holder.tvPrice.setVisibility(View.VISIBLE);
                holder.btnBuy.setVisibility(View.VISIBLE);
                holder.btnBuy.setText("BUY");
            }
            // Runs after the inner if, so whatever that branch chose, every course with buy_status
            // "1" ends up showing the btn_purchased label; only price and currency follow the
            // price.
            holder.btnBuy.setVisibility(View.VISIBLE);
            holder.btnBuy.setText(R.string.btn_purchased);
        } else {
            holder.btnBuy.setVisibility(View.VISIBLE);
            if (modelCourses.getPrice().equals("0")) {
                holder.tvCurrency.setVisibility(View.INVISIBLE);
                holder.tvPrice.setText("Free");
                holder.btnBuy.setVisibility(View.VISIBLE);
                holder.btnBuy.setText("FREE");
            } else {
                holder.tvCurrency.setVisibility(View.VISIBLE);
                holder.tvPrice.setVisibility(View.VISIBLE);
                holder.btnBuy.setVisibility(View.VISIBLE);
                holder.btnBuy.setText("BUY");
            }
        }
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo);
        Glide.with(activity)
                .load(modelCourses.getImage())
                .apply(options)
                .into(holder.imgCourse);

        // Set on every bind, replacing the listener of a recycled holder, so it always captures
        // the course now shown.
        holder.btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guests get a cancelable dialog whose Login button opens LoginActivity; nothing
                // is bought.
                if (AppConstants.USER_ID == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Error !").setMessage("You are not logged in. Please login and try again")
                            .setCancelable(true)
                            .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Intent to login screen
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivity(intent);
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {
                    // The button's current label picks the action: "FREE" claims the course at
                    // amount 0, the btn_purchased label opens lectures, and any other label is
                    // treated as a paid purchase.
                    if (holder.btnBuy.getText().toString().equals("FREE")) {
                        // getLocalClassName gives the class name relative to the app package, so
                        // this matches only when hosted by CoursesActivity; any other host is cast
                        // to BottomNavigationDrawerActivity and throws ClassCastException if it is
                        // neither.
                        if (activity.getLocalClassName().equals("activities.CoursesActivity")) {
                            ((CoursesActivity) activity).onFreeBuy(modelCourses.getId(), 0);
                        } else {
                            ((BottomNavigationDrawerActivity) activity).onFreeBuy(modelCourses.getId(), 0);
                        }
                    } else if (holder.btnBuy.getText().toString().equals(activity.getResources().getString(R.string.btn_purchased))) {
                        Intent intent = new Intent(activity, LecturesAndEbooksActivity.class);
                        AppConstants.COURSE_ID = modelCourses.getId();
                        activity.startActivity(intent);
                    } else {
                        // The price string is parsed and multiplied by 100, e.g. "499" gives
                        // 49900.0 and "12.50" gives 1250.0; a non-numeric price throws
                        // NumberFormatException.
                        double price = Double.parseDouble(modelCourses.getPrice());
                        if (activity.getLocalClassName().equals("activities.CoursesActivity")) {
                            ((CoursesActivity) activity).onClickBuy(modelCourses.getId(), price * 100);
                        } else {
                            ((BottomNavigationDrawerActivity) activity).onClickBuy(modelCourses.getId(), price * 100);
                        }
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the list passed to the constructor, which is held by reference, not copied.
        return modelCoursesList.size();
    }
}
