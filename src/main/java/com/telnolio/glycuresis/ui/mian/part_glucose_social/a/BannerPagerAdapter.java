/*
 * Supplies pages for a looping banner carousel: it inflates one page per banner plus two extra,
 * and instantiateItem maps each page position back to a banner index and hands the view to the
 * listener to fill. The first page stands for the last banner and the last page for the first. The
 * listener must be set before pages are created, or those pages stay unbound.
 */
package com.telnolio.glycuresis.ui.mian.part_glucose_social.a;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telnolio.glycuresis.R;

import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {
    private List<View> items = new ArrayList<>();
    private ItemClickListener listener;

    public BannerPagerAdapter(Context context, int bannerCount) {
        initItems(context, bannerCount);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    private void initItems(Context context, int bannerCount) {
        // A null context or no banners leaves the list empty, so the pager reports 0 pages.
        if (context == null || bannerCount <= 0) {
            return;
        }

        View view;
        // 循环Item会添加到头和结尾，因此总共添加两个
        for (int i = 0; i < bannerCount + 2; i++) {
            view = LayoutInflater.from(context).inflate(R.layout.item_hot_active, null);
            items.add(view);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Views live in the list for the adapter's whole life, so removing here only detaches them
        // and instantiateItem can add the same view again.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = items.get(position);
        if (listener != null) {
            if (position == 0) {
                // Maps pager positions to banner indices; with 3 banners there are 5 pages, and
                // position 0 gives 5−2−1 = 2, position 4 gives 0, position 2 gives 1.
                listener.onItemBound(view, getCount() - 2 - 1);
            } else if (position == getCount() - 1) {
                listener.onItemBound(view, 0);
            } else {
                listener.onItemBound(view, position - 1);
            }
        }

        container.addView(view);

        return view;
    }

    public interface ItemClickListener {
        void onItemBound(View view, int position);
    }
}
