/*
 * Caches the views of one grouped list row in public fields, looked up once in the constructor so
 * binding code can set titles, units and times without repeated lookups.
 */
package com.telnolio.glycuresis.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;

public class GroupHolder extends CommonItemHolder {
    public TextView titleView;
    public LinearLayout groupLayout;
    public RelativeLayout contentLayout;
    public ImageView arrowIcon;
    public TextView unitText;
    public TextView timeText;

    /**
     * The casts assume the layout gives these ids these widget types; a mismatch throws
     * ClassCastException.
     */
    public GroupHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.tv_group_title);
        groupLayout = (LinearLayout) itemView.findViewById(R.id.linear_gourp);
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.relative_content);
        unitText = (TextView) itemView.findViewById(R.id.tv_unit);
        timeText = (TextView) itemView.findViewById(R.id.tv_time);
    }
}
