/*
 * Caches the icon and name views of one tile so that rebinding a reused row skips findViewById.
 * Each field is null if the layout lacks that id.
 */
package app.ralvoro.maker;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the views of one app tile (xxvdmk_adview_listitem).
 */
public class AdViewHolderView extends RecyclerView.ViewHolder {
    public ImageView appicon;
    public TextView appname;

    public AdViewHolderView(View itemView) {
        super(itemView);
        appicon = itemView.findViewById(R.id.appicon);
        appname = itemView.findViewById(R.id.appname);
    }
}
