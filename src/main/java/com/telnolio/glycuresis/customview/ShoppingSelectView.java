/*
 * Builds a vertical list of product spec choices from a GoodsDetailBean. For each spec,
 * addSpecViews adds a label TextView and a SpecGroupView containing one RadioButton per option. An
 * option is drawn checked in bold red when its product id is empty or is_select is 1, and is
 * hidden when is_select is 2. One map from option text to product id is shared by all groups.
 * setGoodsDetail copies the spec list and rebuilds every child view, so the listener must be set
 * before it is called.
 */
package com.telnolio.glycuresis.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telnolio.glycuresis.R;
import com.telnolio.glycuresis.bean.GoodsDetailBean;
import com.telnolio.glycuresis.listener.MessageListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Product spec selection view
 */

public class ShoppingSelectView extends LinearLayout {
    /**
     * These sizes are in dp, converted by dpToPx. The two text sizes set below are in sp.
     */
    private int labelMargin = 18;
    private int itemSpacing = 18;
    private int optionHeight = 32;
    private int optionMargin = 18;
    private int labelBottomMargin = 10;
    private int optionPadding = 15;
    private List<GoodsDetailBean.ResultBean.PageProductBasicBean.SpecBean> specs = new ArrayList<GoodsDetailBean.ResultBean.PageProductBasicBean.SpecBean>();
    private Context context;
    private MessageListener selectedListener;
    private GoodsDetailBean goodsDetail;

    public ShoppingSelectView(Context context) {
        super(context);
        init(context);
    }

    public ShoppingSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        this.context = context;
    }

    public void addSpecViews(List<String> preValue) {
        if (specs.size() < 0) {
            return;
        }
        // Keys are option texts across all specs, so the same text in two specs keeps the later
        // product id.
        final Map<String, String> specProductMap = new HashMap<String, String>();
        // Rebuilds from scratch, so repeated calls do not stack views.
        removeAllViews();
        for (int i = 0; i < specs.size(); i++) {
            GoodsDetailBean.ResultBean.PageProductBasicBean.SpecBean spec = specs.get(i);
            //Add Label
            TextView label = new TextView(context);
            LayoutParams labelParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int margin = dpToPx(context, labelMargin);
            label.setText(spec.getType_name());
            // Margins are set on the left, top and right, with a smaller gap below the label.
            labelParams.setMargins(margin, margin, margin, dpToPx(context, labelBottomMargin));
            label.setLayoutParams(labelParams);
            label.setTextColor(context.getResources().getColor(R.color.value_333333));
            label.setTextSize(13);
            addView(label);

            //Add content
            SpecGroupView optionNoColumns = new SpecGroupView(context);
            optionNoColumns.setTitle(spec.getType_name());
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, margin, 0);
            optionNoColumns.setLayoutParams(params);
            for (int j = 0; j < spec.getType_info().size(); j++) {

                // preValue must hold at least as many entries as there are specs, since entry i is
                // read for spec i.
                final String s = preValue.get(i);

                RadioButton radioButton = new RadioButton(context);
                LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dpToPx(context, optionHeight));
                int optionPaddingVirtical = dpToPx(context, 4);
                int optionPaddingHorizent = dpToPx(context, 12);
                radioButton.setPadding(optionPaddingHorizent, optionPaddingVirtical, optionPaddingHorizent, optionPaddingVirtical);
                ViewGroup.MarginLayoutParams maginParams = new ViewGroup.MarginLayoutParams(layoutParams);
                maginParams.leftMargin = dpToPx(context, optionMargin);
                // Only the options of the last spec get a bottom margin, which spaces the end of
                // the list.
                if (i == specs.size() - 1) {
                    maginParams.bottomMargin = dpToPx(context, optionMargin);
                }
                radioButton.setTextSize(12);
                radioButton.setLayoutParams(maginParams);
                radioButton.setGravity(Gravity.CENTER);
                radioButton.setBackgroundResource(R.drawable.cb_bg_color);
                radioButton.setButtonDrawable(android.R.color.transparent);
                radioButton.setText(spec.getType_info().get(j).getSpec_value());
                specProductMap.put(spec.getType_info().get(j).getSpec_value(), spec.getType_info().get(j).getProduct_id());
                // An empty product id or is_select of 1 marks the option as chosen.
                if (TextUtils.isEmpty(spec.getType_info().get(j).getProduct_id()) || spec.getType_info().get(j).getIs_select() == 1) {
                    radioButton.setChecked(true);
                    radioButton.setTextColor(getResources().getColor(R.color.value_f2302f));
                    radioButton.getPaint().setFakeBoldText(true);
                } else {
                    radioButton.setChecked(false);
                    radioButton.setTextColor(getResources().getColor(R.color.value_666666));
                    radioButton.getPaint().setFakeBoldText(false);
                }
                if (spec.getType_info().get(j).getIs_select() == 2) {
                    radioButton.setVisibility(GONE);
                }
                // Every group receives the same map instance, which is still being filled as later
                // specs are processed.
                optionNoColumns.addOption(radioButton, specProductMap);
                if (selectedListener != null) {
                    // The group is given its spec index i. It is wired only if a listener was set
                    // before this call.
                    optionNoColumns.setOptionListener(selectedListener, i);
                }
            }
            addView(optionNoColumns);
        }
    }

    /**
     * Converts a dp value to pixels
     */
    private int dpToPx(Context context, float dp) {
        float d = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 18dp at density 2.75 is 49.5 + 0.5,
        // which gives 50px.
        return (int) (dp * d + 0.5f);
    }


    public void setGoodsDetail(GoodsDetailBean goodsDetail, List<String> preValue) {
        this.goodsDetail = goodsDetail;
        specs.clear();
        // Copies the returned spec list into a new ArrayList, so later changes to this view's list
        // do not affect the bean's list.
        this.specs = new ArrayList<GoodsDetailBean.ResultBean.PageProductBasicBean.SpecBean>(this.goodsDetail.getResult().getPage_product_basic().getSpec());
        addSpecViews(preValue);
    }

    public void setOnSelectedListener(MessageListener linstenr) {
        this.selectedListener = linstenr;
    }
}
