/*
 * Lists e-books with a thumbnail and name; tapping a row asks the system to view the e-book's URL
 * with ACTION_VIEW. onBindViewHolder puts the model's getImage() value both into a path TextView
 * and into Glide. The click listener reads that TextView back, so the same string serves as
 * thumbnail source and as document link.
 */
package com.weltanex.adapters;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.weltanex.R;
import com.weltanex.models.ModelEbooks;
import com.weltanex.utils.AppUtils;

import java.util.List;

public class EbooksAdapter extends RecyclerView.Adapter<EbooksAdapter.MyViewHolder> {

    private Activity activity;
    List<ModelEbooks> modelEbooksList;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * tvEbookPath carries the link the click handler opens; it is refilled on each bind.
         */
        public TextView tvEbookId, tvEbookName, tvEbookPath;
        public ImageView imgEbook;

        public MyViewHolder(View view) {
            super(view);
            tvEbookId = view.findViewById(R.id.tvEbookId);
            tvEbookName = view.findViewById(R.id.tvEbookName);
            tvEbookPath = view.findViewById(R.id.tvEbookPath);
            imgEbook = view.findViewById(R.id.imgEbook);

            // Uri.parse accepts any string without checking it, and whichever installed app claims
            // the resulting URI decides what opens.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Send Intent to View PDF file
                    //Using Direct URL
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(tvEbookPath.getText().toString()));
                    // startActivity throws ActivityNotFoundException if no installed app handles
                    // the URI (or the path is empty); the user is told so instead.
                    try {
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        AppUtils.showToastMessage(activity, "No app found to open this e-book");
                    }
                }
            });
        }
    }

    public EbooksAdapter(Activity activity, List<ModelEbooks> modelEbooksList) {
        this.activity = activity;
        this.modelEbooksList = modelEbooksList;
    }

    @Override
    public EbooksAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.list_item_ebooks, parent, false);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EbooksAdapter.MyViewHolder holder, int position) {
        // position comes from RecyclerView and stays below getItemCount(), so get does not go out
        // of range.
        final ModelEbooks modelEbooks = modelEbooksList.get(position);
        holder.tvEbookId.setText(modelEbooks.getId());
        holder.tvEbookName.setText(modelEbooks.getName());
        // The path view gets getImage(), the same value loaded as the thumbnail below.
        holder.tvEbookPath.setText(modelEbooks.getImage());
        // The PDF icon shows while loading and stays if the thumbnail cannot be loaded from that
        // URL.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_pdf)
                .error(R.drawable.ic_pdf);
        Glide.with(activity)
                .load(modelEbooks.getImage())
                .apply(options)
                .into(holder.imgEbook);
    }

    @Override
    public int getItemCount() {
        // Size of the list passed to the constructor, used by reference without copying.
        return modelEbooksList.size();
    }
}
