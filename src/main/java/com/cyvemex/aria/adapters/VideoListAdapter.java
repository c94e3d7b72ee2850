/*
 * Binds VideoItem rows for a ListView: getView reuses a recycled row when given one, otherwise
 * inflates the layout passed to the constructor, then fills the row's title and duration text
 * views.
 */
package com.cyvemex.aria.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cyvemex.aria.R;
import com.cyvemex.aria.models.VideoItem;

import java.util.List;

/** Shows each video's title and duration; works on the very list it is given. */
public class VideoListAdapter extends ArrayAdapter<VideoItem> {
    private final int layout;

    public VideoListAdapter(Context context, int layout, List<VideoItem> videos, int listMode) {
        super(context, layout, videos);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row must come from this same layout, since both view ids are looked up in it.
        View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layout, parent, false);
        VideoItem video = getItem(position);
        ((TextView) row.findViewById(R.id.video_title)).setText(video.getVideoTitle());
        ((TextView) row.findViewById(R.id.video_duration)).setText(video.getVideoDuration());
        return row;
    }
}
