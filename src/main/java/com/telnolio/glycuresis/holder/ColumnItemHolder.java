/*
 * Adds the views of a column item to the shared item holder: a second image, two more title texts,
 * a group title with its layout, and a content layout.
 */
package com.telnolio.glycuresis.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telnolio.glycuresis.R;

public class ColumnItemHolder extends CommonItemHolder {
    public ImageView image2;
    public TextView title4Text;
    public TextView title5Text;
    public TextView groupTitleText;
    public LinearLayout groupLayout;
    public RelativeLayout contentLayout;

    public ColumnItemHolder(View itemView) {
        super(itemView);
        // This uses the same id as the inherited image field, so both fields point to the same
        // view whenever that id is present.
        image2 = (ImageView) itemView.findViewById(R.id.iv_image);
        title4Text = (TextView) itemView.findViewById(R.id.tv_title4);
        title5Text = (TextView) itemView.findViewById(R.id.tv_title5);
        groupTitleText = (TextView) itemView.findViewById(R.id.tv_group_title);
        groupLayout = (LinearLayout) itemView.findViewById(R.id.linear_gourp);
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.relative_content);
    }
}
