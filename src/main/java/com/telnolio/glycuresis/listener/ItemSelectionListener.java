package com.telnolio.glycuresis.listener;

import android.view.View;

/**
 * 列表选中监听器
 *
 */

public interface ItemSelectionListener {
    /**
     * 列表项被选中
     * @param view
     * @param position
     */
    void onItemSelected(View view, int position);
    /**
     * 列表项取消选中
     * @param view
     * @param position
     */
    void onItemDeselected(View view, int position);
}
