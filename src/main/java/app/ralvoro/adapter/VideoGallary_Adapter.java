/*
 * Backs a grid of video files. Each cell is an ImageView, either recycled or inflated from the
 * item layout, and it holds a mini thumbnail decoded from the path at that position.
 */
package app.ralvoro.adapter;

import android.content.Context;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import app.ralvoro.maker.R;

/**
 * One grid cell per video path, showing the video's thumbnail over a placeholder.
 */
public class VideoGallary_Adapter extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list is kept by reference, not copied, and getCount and getView read it on
     * every call. A caller that changes the list needs notifyDataSetChanged so the grid catches
     * up.
     */
    private final ArrayList<String> videos;

    public VideoGallary_Adapter(Context context, ArrayList<String> videos) {
        this.context = context;
        this.videos = videos;
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused as it is, so the item layout's root must be an
        // ImageView or this cast fails. The thumbnail is decoded again on every bind.
        ImageView thumb = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.xxvdmk_video_item, parent, false));
        // Null when no frame can be read; the placeholder background then shows.
        thumb.setImageBitmap(ThumbnailUtils.createVideoThumbnail(videos.get(position),
                MediaStore.Video.Thumbnails.MINI_KIND));
        return thumb;
    }
}
