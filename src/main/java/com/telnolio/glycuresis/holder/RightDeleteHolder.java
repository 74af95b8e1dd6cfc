/*
 * Adds one view to the shared item holder: the delete icon for a row's right-side slide-to-delete,
 * looked up by id like the inherited fields.
 */
package com.telnolio.glycuresis.holder;

import android.view.View;
import android.widget.ImageView;

import com.telnolio.glycuresis.R;

/**
 * 右侧滑删除itemHolder
 */

public class RightDeleteHolder extends CommonItemHolder{
    public ImageView deleteIcon;
    public RightDeleteHolder(View itemView) {
        super(itemView);
        deleteIcon = (ImageView) itemView.findViewById(R.id.iv_item_right_delete);
    }
}
