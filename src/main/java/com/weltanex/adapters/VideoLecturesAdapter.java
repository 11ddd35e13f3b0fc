/*
 * Shows a list of video lectures and opens the chosen one in a player screen. onBindViewHolder
 * copies each model's id, name, path, description and type into the row's text views. The click
 * listeners set up in the holder later read those texts back to build the launch Intent, so the
 * views carry the row's data from binding to clicking. A type text of "0" opens WebViewActivity
 * and any other type opens YoutubePlayerViewActivity, in both cases with VIDEO_PATH, VIDEO_NAME
 * and VIDEO_DESCRIPTION extras.
 */
package com.weltanex.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weltanex.R;
import com.weltanex.activities.WebViewActivity;
import com.weltanex.activities.YoutubePlayerViewActivity;
import com.weltanex.models.ModelVideoLectures;

import java.util.List;

public class VideoLecturesAdapter extends RecyclerView.Adapter<VideoLecturesAdapter.MyViewHolder> {

    /**
     * Used both to inflate rows and as the context that starts the player activities.
     */
    private Activity activity;

    /**
     * Backing list, read by position; its size is the row count.
     */
    List<ModelVideoLectures> modelVideoLecturesList;

    public VideoLecturesAdapter(Activity activity, List<ModelVideoLectures> modelVideoLecturesList) {
        this.activity = activity;
        this.modelVideoLecturesList = modelVideoLecturesList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvVideoName, tvVideoId, tvVideoPath, tvVideoDescription, tvVideoType;

        public ImageButton imgBtnPlay;

        public MyViewHolder(View view) {
            super(view);
            tvVideoName = view.findViewById(R.id.tvVideoName);
            tvVideoId = view.findViewById(R.id.tvVideoId);
            tvVideoPath = view.findViewById(R.id.tvVideoPath);
            tvVideoType = view.findViewById(R.id.tvVideoType);
            tvVideoDescription = view.findViewById(R.id.tvVideoDescription);
            imgBtnPlay = view.findViewById(R.id.imgBtnPlay);

            // Listeners are attached once per holder, not on each bind. Because they read the text
            // views at click time, a recycled holder always launches whichever item was bound to
            // it last.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Exact string match: "0" goes to the web view, while any other value, an
                    // empty type included, goes to the YouTube player.
                    if (tvVideoType.getText().toString().equals("0")) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("VIDEO_PATH", tvVideoPath.getText().toString());
                        intent.putExtra("VIDEO_NAME", tvVideoName.getText().toString());
                        intent.putExtra("VIDEO_DESCRIPTION", tvVideoDescription.getText().toString());
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, YoutubePlayerViewActivity.class);
                        intent.putExtra("VIDEO_PATH", tvVideoPath.getText().toString());
                        intent.putExtra("VIDEO_NAME", tvVideoName.getText().toString());
                        intent.putExtra("VIDEO_DESCRIPTION", tvVideoDescription.getText().toString());
                        activity.startActivity(intent);
                    }
                }
            });

            // Same branching and extras as the row tap, so pressing play and tapping the row open
            // the same screen.
            imgBtnPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tvVideoType.getText().toString().equals("0")) {
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("VIDEO_PATH", tvVideoPath.getText().toString());
                        intent.putExtra("VIDEO_NAME", tvVideoName.getText().toString());
                        intent.putExtra("VIDEO_DESCRIPTION", tvVideoDescription.getText().toString());
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, YoutubePlayerViewActivity.class);
                        intent.putExtra("VIDEO_PATH", tvVideoPath.getText().toString());
                        intent.putExtra("VIDEO_NAME", tvVideoName.getText().toString());
                        intent.putExtra("VIDEO_DESCRIPTION", tvVideoDescription.getText().toString());
                        activity.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        View itemView = LayoutInflater.from(activity).inflate(R.layout.list_item_video_lectures, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final VideoLecturesAdapter.MyViewHolder holder, final int position) {
        // Every field is written on each bind, so a recycled row never keeps text from an earlier
        // item; the type text set here is what the click listeners branch on.
        ModelVideoLectures modelVideoLectures = modelVideoLecturesList.get(position);

        //Set details
        holder.tvVideoId.setText(modelVideoLectures.getId());
        holder.tvVideoName.setText(modelVideoLectures.getName());
        holder.tvVideoPath.setText(modelVideoLectures.getVideos());
        holder.tvVideoDescription.setText(modelVideoLectures.getDescription());
        holder.tvVideoType.setText(modelVideoLectures.getType());
    }

    @Override
    public int getItemCount() {
        return modelVideoLecturesList.size();
    }
}
