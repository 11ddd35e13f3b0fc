/*
 * Lists the packages the user already owns, showing each one's id, name and an image loaded by
 * Glide. Tapping a row opens PackageCoursesActivity. The id and name are read back from the row's
 * text views, the price and free status are empty, and the status is fixed to "Purchased". No
 * login or network check is made on the way.
 */
package com.weltanex.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.weltanex.R;
import com.weltanex.activities.PackageCoursesActivity;
import com.weltanex.models.ModelPackages;

import java.util.List;

public class MyPackagesAdapter extends RecyclerView.Adapter<MyPackagesAdapter.MyViewHolder> {

    private Activity activity;
    /**
     * Held by reference, so the adapter reads the caller's list directly.
     */
    List<ModelPackages> modelPackagesList;

    public MyPackagesAdapter(Activity activity, List<ModelPackages> modelPackagesList) {
        this.activity = activity;
        this.modelPackagesList = modelPackagesList;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.list_my_packages, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ModelPackages modelPackages = modelPackagesList.get(position);
        // The id is kept in a text view so that the click handler can read it back for the Intent.
        holder.tvPackageId.setText(modelPackages.getId());
        holder.tvPackageName.setText(modelPackages.getName());

        // The logo stands in both while the image loads and when loading fails.
        Glide.with(activity)
                .load(modelPackages.getImage())
                .apply(new RequestOptions()
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo))
                .into(holder.imgPackage);
    }

    @Override
    public int getItemCount() {
        return modelPackagesList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvPackageId, tvPackageName;
        public ImageView imgPackage;

        public MyViewHolder(View itemView) {
            super(itemView);

            imgPackage = itemView.findViewById(R.id.imgPackage);
            tvPackageId = itemView.findViewById(R.id.tvPackageId);
            tvPackageName = itemView.findViewById(R.id.tvPackageName);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PackageCoursesActivity.class);
                    intent.putExtra("PACKAGE_ID", tvPackageId.getText().toString());
                    intent.putExtra("PACKAGE_NAME", tvPackageName.getText().toString());
                    // Owned packages have no price or free status to pass, so both extras are sent
                    // as empty strings rather than left out.
                    intent.putExtra("PACKAGE_PRICE", "");
                    intent.putExtra("PACKAGE_FREE_STATUS", "");
                    // The status here is fixed to "Purchased", unlike PackagesAdapter, which
                    // chooses it from the button text.
                    intent.putExtra("PACKAGE_STATUS", "Purchased");
                    activity.startActivity(intent);
                }
            });
        }
    }
}
