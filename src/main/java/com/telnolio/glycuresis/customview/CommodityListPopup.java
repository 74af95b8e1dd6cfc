/*
 * Holds one process-wide instance that shows a bottom popup listing shopping-cart goods with a
 * count and a text line, dimming the calling activity while it is open. show builds a fresh layout
 * and PopupWindow through initView only when none is showing, then anchors it at the bottom of the
 * screen. Dismissing it restores the window alpha through the dismiss listener, and detaching the
 * layout clears every view field. Because the instance outlives its popups, all popup state lives
 * in fields that are rebuilt on each show.
 */
package com.telnolio.glycuresis.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.adapter.ShoppingCartAdapter2;
import com.telnolio.glycuresis.bean.ShoppingCartBean;
import com.telnolio.glycuresis.customview.citypickview.popup.Dismissible;

import java.util.List;

/**
 * 单例
 * 商品列表弹窗
 */

public class CommodityListPopup implements Dismissible {
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile CommodityListPopup instance = null;
    private RecyclerView recyclerView;
    private ImageView closeButton;
    private PopupWindow popupWindow;
    private View contentView;

    private CommodityListPopup() {
    }

    public static CommodityListPopup getInstance() {
        // The first check skips locking once created; the second, inside the lock, stops two
        // threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (CommodityListPopup.class) {
                if (instance == null) {
                    instance = new CommodityListPopup();
                }
            }
        }
        return instance;
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    @Override
    public boolean isShowing() {
        // False both before the first show and after the detach listener has cleared popupWindow.
        return popupWindow != null && popupWindow.isShowing();
    }

    private TextView distText;

    /**
     * Each call while none is showing inflates a new layout and creates a new PopupWindow from the
     * given context. The context must be an Activity because the dimming step casts it.
     */
    public void show(Context context, List<ShoppingCartBean.ResultBean.GoodsBean> list, int commodiryNumber, String dist) {
        // A second call while the popup is open is ignored, so its list, count and text are not
        // applied.
        if (!isShowing()) {
            initView(context, list,commodiryNumber,dist);
            popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        }
    }

    private TextView numberText;

    private void initView(final Context context, List<ShoppingCartBean.ResultBean.GoodsBean> list, int commodiryNumber, String dist) {
        contentView = LayoutInflater.from(context).inflate(R.layout.pop_commoditylist, null);
        recyclerView = contentView.findViewById(R.id.recyclerview_commodity_list);
        closeButton = contentView.findViewById(R.id.iv_commodity_close);
        numberText = contentView.findViewById(R.id.tv_commodity_number);
        distText = contentView.findViewById(R.id.tv_commodity_dist);
        // Drops the views and popup once this layout leaves its window, so the shared instance
        // does not keep the activity alive.
        contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // The check ensures that a late detach of an older layout does not clear the
                // fields of a newer popup.
                if (contentView == v) {
                    recyclerView = null;
                    closeButton = null;
                    numberText = null;
                    distText = null;
                    popupWindow = null;
                    contentView = null;
                }
            }
        });
        // Full width, with the height following the list's content.
        popupWindow = new PopupWindow(contentView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        //设置动画
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(false);
        // Focusable with a background set lets the popup take key input, so the back key can close
        // it, while outside touches do not.
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                //弹窗消失后，改变popupWindow下方的背景透明度
                setWindowAlpha(context, 1f);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new ShoppingCartAdapter2(context, list));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The count is framed by the two characters, for example 3 gives 共3件.
        numberText.setText("共"+commodiryNumber+"件");
        distText.setText(dist);

        // Dims the activity to half opacity; the dismiss listener above sets it back to 1.
        setWindowAlpha(context, 0.5f);
    }

    /**
     * 设置弹窗下方窗口的背景透明度
     */
    private void setWindowAlpha(Context context, float alpha) {
        // Changes the alpha of the whole activity window, not only the area behind the popup.
        Activity activity = (Activity) context;
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
