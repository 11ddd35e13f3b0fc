/*
 * Lists packages for sale, each with name, a rupee-marked price, a buy button and an image loaded
 * by Glide. It routes button taps by login state and by the button's text. Binding sets that text
 * from buy_status and price: a bought package always ends with the purchased string resource, and
 * an unbought one shows "FREE" when the price is "0" and "BUY" otherwise. A FREE tap calls
 * onFreePackageBuy and a BUY tap calls onClickPackageBuy on the host activity, which is chosen by
 * its local class name; a purchased tap replays the row click. A row tap opens
 * PackageCoursesActivity with the price, the button text and a purchase status.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.weltanex.R;
import com.weltanex.activities.BottomNavigationDrawerActivity;
import com.weltanex.activities.LoginActivity;
import com.weltanex.activities.PackageCoursesActivity;
import com.weltanex.activities.ViewAllPackagesActivity;
import com.weltanex.models.ModelPackages;
import com.weltanex.utils.AppConstants;

import java.util.List;

public class PackagesAdapter extends RecyclerView.Adapter<PackagesAdapter.MyViewHolder> {

    private Activity activity;
    /**
     * Held by reference, so the caller's list is read directly.
     */
    List<ModelPackages> modelPackagesList;

    public PackagesAdapter(Activity activity, List<ModelPackages> modelPackagesList) {
        this.activity = activity;
        this.modelPackagesList = modelPackagesList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.list_item_packages, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        final ModelPackages modelPackages = modelPackagesList.get(position);
        holder.tvPackageId.setText(modelPackages.getId());
        holder.tvPackageName.setText(modelPackages.getName());
        // Each bind sets the currency and price text again before the branches below, so a
        // recycled holder that showed "Free" gets the new price back.
        holder.tvCurrency.setText(R.string.tv_rupee_symbol);
        holder.tvPrice.setText(" " + modelPackages.getPrice());     // Price with added space for layout purposes
        // The two price views start with the same value, but only this one is read back as the
        // PACKAGE_PRICE extra, so the display view can be changed to "Free" without affecting what
        // is passed on.
        holder.tvPriceWithoutSpace.setText(modelPackages.getPrice());   // Price without space, passed on when the item is opened

        Glide.with(activity)
                .load(modelPackages.getImage())
                .apply(new RequestOptions()
                        .placeholder(R.drawable.logo)
                        .error(R.drawable.logo))
                .into(holder.imgPackage);

        // Only the exact string "1" counts as bought; any other value, such as "0", takes the else
        // branch.
        if (modelPackages.getBuy_status().equals("1")) {
            if (modelPackages.getPrice().equals("0")) {
                // INVISIBLE keeps the currency view's space in the layout, so the "Free" label
                // stays where the price would be.
                holder.tvCurrency.setVisibility(View.INVISIBLE);
                holder.tvPrice.setText("Free");
                holder.btnBuy.setVisibility(View.VISIBLE);
                holder.btnBuy.setText("FREE");
            }
            else {
                holder.tvCurrency.setVisibility(View.VISIBLE);
                holder.tvPrice.setVisibility(View.VISIBLE);
                holder.btnBuy.setVisibility(View.VISIBLE);
                holder.btnBuy.setText("BUY");
            }
            // These two lines run last for a bought package, so its button shows the purchased
            // text whatever the inner branch set. A free bought package still keeps the "Free"
            // label and the hidden currency from that branch.
            holder.btnBuy.setVisibility(View.VISIBLE);
            holder.btnBuy.setText(R.string.btn_purchased);
        }
        else {
            holder.btnBuy.setVisibility(View.VISIBLE);
            // The price is matched as text, so "0.00" or "00" counts as paid and the button reads
            // BUY.
            if (modelPackages.getPrice().equals("0")) {
                holder.tvCurrency.setVisibility(View.INVISIBLE);
                holder.tvPrice.setText("Free");
                holder.btnBuy.setVisibility(View.VISIBLE);
                holder.btnBuy.setText("FREE");
            }
            else {
                holder.tvCurrency.setVisibility(View.VISIBLE);
                holder.tvPrice.setVisibility(View.VISIBLE);
                holder.btnBuy.setVisibility(View.VISIBLE);
                holder.btnBuy.setText("BUY");
            }
        }

        // When the button is clicked to buy package
        holder.btnBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null USER_ID counts as logged out. The dialog's only button opens
                // LoginActivity, and cancelling it leaves the row as it was.
                if (AppConstants.USER_ID == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Error !")
                            .setMessage("You are not logged in. Please login and try again")
                            .setCancelable(true)
                            .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivity(intent);
                                }
                            });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
                else {
                    // The action is chosen from the button's current text, which binding set, not
                    // from the model fields.
                    if (holder.btnBuy.getText().toString().equals("FREE")) {
                        // getLocalClassName gives the class name relative to the app package, so
                        // this matches only when the host is ViewAllPackagesActivity; any other
                        // host is cast to BottomNavigationDrawerActivity.
                        if (activity.getLocalClassName().equals("activities.ViewAllPackagesActivity")) {
                            ((ViewAllPackagesActivity) activity).onFreePackageBuy(modelPackages.getId(), 0);
                        }
                        else {
                            ((BottomNavigationDrawerActivity) activity).onFreePackageBuy(modelPackages.getId(), 0);
                        }
                    }
                    else if (holder.btnBuy.getText().toString().equals(activity.getResources().getString(R.string.btn_purchased))) {
                        // Already purchased: open its course list as purchased, as the row tap does
                        holder.itemView.performClick();
                    } else {
                        // The price text is parsed and multiplied by 100 before the call; for
                        // example, "499" becomes 49900.0. Text that is not a number makes
                        // parseDouble throw NumberFormatException. Only the drawer activity's call
                        // takes the extra "PACKAGE" argument.
                        double price = Double.parseDouble(modelPackages.getPrice());
                        if (activity.getLocalClassName().equals("activities.ViewAllPackagesActivity")) {
                            ((ViewAllPackagesActivity) activity).onClickPackageBuy(modelPackages.getId(), price * 100);
                        }
                        else {
                            ((BottomNavigationDrawerActivity) activity).onClickPackageBuy(modelPackages.getId(), price * 100, "PACKAGE");
                        }

                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return modelPackagesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvPackageId, tvPackageName, tvCurrency, tvPrice, tvPriceWithoutSpace;
        public Button btnBuy;
        public ImageView imgPackage;

        public MyViewHolder(View itemView) {
            super(itemView);

            imgPackage = itemView.findViewById(R.id.imgPackage);
            tvPackageId = itemView.findViewById(R.id.tvPackageId);
            tvPackageName = itemView.findViewById(R.id.tvPackageName);
            tvCurrency = itemView.findViewById(R.id.tvCurrency);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            tvPriceWithoutSpace = itemView.findViewById(R.id.tvPriceWithoutSpace);
            btnBuy = itemView.findViewById(R.id.btnBuy);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens as purchased only when logged in and the button reads exactly
                    // "Purchased". Bound buttons get their purchased text from
                    // R.string.btn_purchased, so this branch depends on that resource reading the
                    // same. Both branches send the same extras except PACKAGE_STATUS.
                    if (AppConstants.USER_ID != null && btnBuy.getText().toString().equals("Purchased")) {
                        Intent intent = new Intent(activity, PackageCoursesActivity.class);
                        intent.putExtra("PACKAGE_ID", tvPackageId.getText().toString());
                        intent.putExtra("PACKAGE_NAME", tvPackageName.getText().toString());
                        // The price without the leading space is the one passed on.
                        intent.putExtra("PACKAGE_PRICE", tvPriceWithoutSpace.getText().toString());
                        // PACKAGE_FREE_STATUS carries the button's text, so it is "FREE", "BUY" or
                        // the purchased string.
                        intent.putExtra("PACKAGE_FREE_STATUS", btnBuy.getText().toString());
                        intent.putExtra("PACKAGE_STATUS", "Purchased");
                        activity.startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(activity, PackageCoursesActivity.class);
                        intent.putExtra("PACKAGE_ID", tvPackageId.getText().toString());
                        intent.putExtra("PACKAGE_NAME", tvPackageName.getText().toString());
                        intent.putExtra("PACKAGE_PRICE", tvPriceWithoutSpace.getText().toString());
                        intent.putExtra("PACKAGE_FREE_STATUS", btnBuy.getText().toString());
                        intent.putExtra("PACKAGE_STATUS", "Not Purchased");
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }
}
