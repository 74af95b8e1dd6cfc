/*
 * Opens GalleryActivity on the tapped image of the nine-image grid, passing the full-size url list
 * and the tapped index. The grid's current bitmaps are handed over through the static
 * NineGridTestLayout.imageMap.
 */
package com.telnolio.glycuresis.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.customview.NineGridTestLayout;
import com.telnolio.glycuresis.customview.RatioImageView;
import com.telnolio.glycuresis.ui.mian.part_glucose_manager.GalleryActivity;

import java.util.ArrayList;

/**
 * 图片点击事件
 */
class ImageClickListener implements NineGridTestLayout.OnClickImageListener {

    final ConversationBinder binder;
    /**
     * Full-size urls in the same order as the grid's resized urls, so index points at the same
     * image; the urlList argument is not used.
     */
    final ArrayList fullUrls;

    ImageClickListener(ConversationBinder binder, ArrayList<String> fullUrls) {
        this.binder = binder;
        this.fullUrls = fullUrls;
    }

    @Override
    public void onImageClick(RatioImageView imageView, int index, String url, ArrayList<String> urlList) {
        Intent intent = new Intent(binder.adapter.context, GalleryActivity.class);
        intent.putStringArrayListExtra("list", fullUrls);
        NineGridTestLayout.imageMap = binder.nineGrid.getBitmaps();
        intent.putExtra("ID", index);
        // The animation override that follows casts the adapter's context to FragmentActivity, so
        // that context must be one.
        binder.getContext().startActivity(intent);
        ((FragmentActivity) binder.adapter.context).overridePendingTransition(R.anim.activity_photo_enter, -1);
    }
}
