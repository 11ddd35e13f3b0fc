/*
 * Lists categories in a RecyclerView, each row showing an image, a name and the category id as
 * text. onBindViewHolder writes the model's values into the row's views. The click listener, set
 * once per holder, reads them back from those views and opens CoursesActivity with the category's
 * id and name.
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
import com.weltanex.activities.CoursesActivity;
import com.weltanex.models.ModelCategories;

import java.util.List;

public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.MyViewHolder> {

    private Activity activity;
    List<ModelCategories> modelCategoriesList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView imgCategory;
        public TextView tvCategoryName, imgCategoryId;

        public MyViewHolder(View view) {
            super(view);
            imgCategory = view.findViewById(R.id.imgCategory);
            imgCategoryId = view.findViewById(R.id.imgCategoryId);
            tvCategoryName = view.findViewById(R.id.tvCategoryName);

            // Reads the TextViews at click time rather than capturing a model, so a recycled
            // holder sends the category it is currently bound to.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CoursesActivity.class);
                    // Both extras are Strings, taken from the text shown in the row.
                    intent.putExtra("CATEGORY_ID", imgCategoryId.getText().toString());
                    intent.putExtra("CATEGORY_NAME", tvCategoryName.getText().toString());
                    activity.startActivity(intent);
                }
            });
        }
    }

    public CategoriesAdapter(Activity activity, List<ModelCategories> modelCategoriesList) {
        this.activity = activity;
        this.modelCategoriesList = modelCategoriesList;
    }

    @Override
    public CategoriesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.list_item_top_categories, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoriesAdapter.MyViewHolder holder, int position) {
        final ModelCategories modelCategories = modelCategoriesList.get(position);
        holder.imgCategoryId.setText(modelCategories.getId());
        holder.tvCategoryName.setText(modelCategories.getName());
        // The logo stands in while the image loads and stays if loading fails, for example on a
        // bad URL.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.logo)
                .error(R.drawable.logo);
        Glide.with(activity)
                .load(modelCategories.getImage())
                .apply(options)
                .into(holder.imgCategory);
    }

    @Override
    public int getItemCount() {
        // Reads the list passed to the constructor directly, so callers that change that list must
        // notify the adapter.
        return modelCategoriesList.size();
    }
}
