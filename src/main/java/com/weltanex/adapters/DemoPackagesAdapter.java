/*
 * Lists packages with image and name. Tapping a row opens PackageCoursesActivity with the
 * package's id and name plus fixed extras that mark it as already purchased. The id and name are
 * written into the row's TextViews on bind and read back from them on click, so the same listener
 * works for whatever package a recycled holder shows.
 */
package com.weltanex.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.weltanex.R;
import com.weltanex.activities.PackageCoursesActivity;
import com.weltanex.models.ModelPackages;

import java.util.List;

public class DemoPackagesAdapter extends RecyclerView.Adapter<DemoPackagesAdapter.MyViewHolder> {

    private Activity activity;
    List<ModelPackages> modelPackagesList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvPackageId, tvPackageName;
        public ImageView imgPackage;

        public MyViewHolder(View view) {
            super(view);
            tvPackageId = view.findViewById(R.id.tvPackageId);
            tvPackageName = view.findViewById(R.id.tvPackageName);
            imgPackage = view.findViewById(R.id.imgPackage);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, PackageCoursesActivity.class);
                    intent.putExtra("PACKAGE_ID", tvPackageId.getText().toString());
                    intent.putExtra("PACKAGE_NAME", tvPackageName.getText().toString());
                    // Price and free status are sent empty and status as "Purchased" for every
                    // row, whatever the package's own data.
                    intent.putExtra("PACKAGE_PRICE", "");
                    intent.putExtra("PACKAGE_FREE_STATUS", "");
                    intent.putExtra("PACKAGE_STATUS", "Purchased");
                    activity.startActivity(intent);
                }
            });
        }
    }

    public DemoPackagesAdapter(Activity activity, List<ModelPackages> modelPackagesList) {
        this.activity = activity;
        this.modelPackagesList = modelPackagesList;
    }

    @Override
    public DemoPackagesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows use the list_my_packages layout, which must contain tvPackageId, tvPackageName and
        // imgPackage, or findViewById returns null.
        View view = LayoutInflater.from(activity).inflate(R.layout.list_my_packages, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DemoPackagesAdapter.MyViewHolder holder, int position) {
        final ModelPackages modelPackages = modelPackagesList.get(position);
        // getId() and getName() go straight into TextViews; the click listener relies on this for
        // its extras.
        holder.tvPackageId.setText(modelPackages.getId());
        holder.tvPackageName.setText(modelPackages.getName());
        // The logo appears while loading and remains if the image cannot be loaded.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo);
        Glide.with(activity)
                .load(modelPackages.getImage())
                .apply(options)
                .into(holder.imgPackage);
    }

    @Override
    public int getItemCount() {
        // Size of the list passed to the constructor, held by reference.
        return modelPackagesList.size();
    }
}
