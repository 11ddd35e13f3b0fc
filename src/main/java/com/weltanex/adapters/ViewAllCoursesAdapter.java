/*
 * Lists courses with price, image and a buy button, and routes a tap to login, a free enrolment, a
 * paid purchase or the course content. onBindViewHolder picks the button label from the course's
 * buy status and price, and the button's click handler branches on that same label text, so the
 * label is the state that links binding to clicking. Purchases and free enrolments are handed to
 * the hosting ViewAllCoursesActivity. Opening content stores the course id in
 * AppConstants.COURSE_ID before starting LecturesAndEbooksActivity, and a null
 * AppConstants.USER_ID is treated as not logged in.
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
import com.weltanex.activities.LecturesAndEbooksActivity;
import com.weltanex.activities.LoginActivity;
import com.weltanex.activities.ViewAllCoursesActivity;
import com.weltanex.models.ModelCourses;
import com.weltanex.utils.AppConstants;

import java.util.List;

public class ViewAllCoursesAdapter extends RecyclerView.Adapter<ViewAllCoursesAdapter.MyViewHolder> {

    /**
     * The button's free and paid paths cast this to ViewAllCoursesActivity, so any other Activity
     * here throws ClassCastException on those taps.
     */
    private Activity activity;

    List<ModelCourses> modelCoursesList;

    public ViewAllCoursesAdapter(Activity activity, List<ModelCourses> modelCoursesList) {
        this.activity = activity;
        this.modelCoursesList = modelCoursesList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCourseName, tvCurrency, tvPrice, tvCourseId;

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

            // A row tap acts only for a logged-in user whose button reads "Purchased"; in every
            // other case it does nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AppConstants.USER_ID != null) {
                        if (btnBuy.getText().toString().equals("Purchased")) {
                            Intent intent = new Intent(activity, LecturesAndEbooksActivity.class);
                            // The id travels through this static field rather than an Intent
                            // extra, so it is set before the activity starts.
                            AppConstants.COURSE_ID = tvCourseId.getText().toString();
                            activity.startActivity(intent);
                        }
                    }
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.list_item_courses, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewAllCoursesAdapter.MyViewHolder holder, final int position) {
        final ModelCourses modelCourses = modelCoursesList.get(position);

        //Set details
        holder.tvCourseId.setText(modelCourses.getId());
        holder.tvCourseName.setText(modelCourses.getName());

        //Set Price
        holder.tvCurrency.setText(R.string.tv_rupee_symbol);
        // The leading space separates the amount from the currency symbol, which sits in its own
        // view.
        holder.tvPrice.setText(" " + modelCourses.getPrice());

        // For a bought course the price branch below still runs, which sets the price text and
        // currency visibility, but the label is then overwritten with the purchased string.
        if (modelCourses.getBuy_status().equals("1")) {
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
            // Runs after either price branch, so a course with buy status "1" always shows the
            // purchased label, while a price of "0" still shows "Free" as its price.
            holder.btnBuy.setVisibility(View.VISIBLE);
            holder.btnBuy.setText(R.string.btn_purchased);
        } else {
            holder.btnBuy.setVisibility(View.VISIBLE);
            // A price of "0" hides the symbol and shows "Free"; any other price shows symbol and
            // amount with a BUY label. Each branch sets the currency visibility, so a recycled row
            // does not keep the last item's state.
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

        //Set Image
        Glide.with(activity).load(modelCourses.getImage())
                .apply(new RequestOptions().placeholder(R.drawable.logo).error(R.drawable.logo))
                .into(holder.imgCourse);

        // Set on every bind and captures this position's model, unlike the row listener, which
        // reads the id from the view.
        holder.btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-out user gets a dialog whose Login button opens LoginActivity; no
                // purchase call is made.
                if (AppConstants.USER_ID == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Error !")
                            .setMessage("You are not logged in. Please login and try again")
                            .setCancelable(true)
                            .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivity(intent);
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();
                } else {

                    // The action follows the label text, so these strings must match the labels
                    // set during binding.
                    if (holder.btnBuy.getText().toString().equals("FREE")) {
                        ((ViewAllCoursesActivity) activity).onFreeBuy(modelCourses.getId(), 0);
                    } else if (holder.btnBuy.getText().toString().equals(activity.getResources().getString(R.string.btn_purchased))) {

                        Intent intent = new Intent(activity, LecturesAndEbooksActivity.class);
                        AppConstants.COURSE_ID = modelCourses.getId();
                        activity.startActivity(intent);

                    } else {

                        // The price string is parsed and multiplied by 100 before being passed on,
                        // e.g. "499" becomes 49900.0; a non-numeric price throws
                        // NumberFormatException.
                        double price = Double.parseDouble(modelCourses.getPrice());
                        ((ViewAllCoursesActivity) activity).onClickBuy(modelCourses.getId(), price * 100);

                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return modelCoursesList.size();
    }
}
